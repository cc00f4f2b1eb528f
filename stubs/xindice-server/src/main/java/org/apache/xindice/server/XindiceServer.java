/*
 * Stand-in for the database's CORBA server: servants over the embedded XML:DB driver stand-in,
 * which does the storing and the XPath.
 * Usage: XindiceServer <db-home> <ior-file> -- writes the IOR of the Database object to the file
 * and serves until DatabaseManager.shutdown.
 */
package org.apache.xindice.server;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.xindice.client.corba.db.APIException;
import org.apache.xindice.client.xmldb.DatabaseImpl;
import org.omg.CORBA.INTERNAL;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.ORB;
import org.omg.CORBA.UserException;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

public class XindiceServer {

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: XindiceServer <db-home> <ior-file>");
            System.exit(2);
        }
        ORB orb = ORB.init(new String[0], System.getProperties());
        Files.writeString(Path.of(args[1]), orb.object_to_string(start(orb, args[0])));
        System.out.println("Serving " + args[0] + "; the IOR is in " + args[1]);
        orb.run();
        orb.destroy();
    }

    /** Serves the database in <db-home>/db on the ORB; returns the reference of its Database. */
    public static org.omg.CORBA.Object start(ORB orb, String dbHome) throws Exception {
        POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        poa.the_POAManager().activate();
        DatabaseImpl database = new DatabaseImpl();
        database.setProperty("db-home", dbHome);
        return activate(poa, new DatabaseServant(orb, poa, database));
    }

    static org.omg.CORBA.Object activate(POA poa, Servant servant) {
        try {
            return poa.servant_to_reference(servant);
        } catch (UserException e) {
            throw new INTERNAL(e.toString());
        }
    }

    /** ServantManagement.remove: the object is gone afterwards. */
    static void deactivate(POA poa, Servant servant) {
        try {
            poa.deactivate_object(poa.servant_to_id(servant));
        } catch (UserException e) {
            throw new OBJECT_NOT_EXIST(e.toString());
        }
    }

    static APIException fail(Exception e) {
        return new APIException(String.valueOf(e.getMessage()));
    }
}
