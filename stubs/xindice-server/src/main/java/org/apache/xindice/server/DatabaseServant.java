/*
 * Stand-in for the database's CORBA server: the Database object, and its DatabaseManager.
 */
package org.apache.xindice.server;

import static org.apache.xindice.server.XindiceServer.activate;
import static org.apache.xindice.server.XindiceServer.deactivate;
import static org.apache.xindice.server.XindiceServer.fail;

import org.apache.xindice.client.corba.db.APIException;
import org.apache.xindice.client.corba.db.Collection;
import org.apache.xindice.client.corba.db.DatabaseManager;
import org.apache.xindice.client.corba.db.DatabaseManagerHelper;
import org.apache.xindice.client.corba.db.DatabaseManagerPOA;
import org.apache.xindice.client.corba.db.DatabasePOA;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.xmldb.api.base.Database;
import org.xmldb.api.base.XMLDBException;

class DatabaseServant extends DatabasePOA {

    private final ORB orb;
    private final POA poa;
    private final Database database;

    DatabaseServant(ORB orb, POA poa, Database database) {
        this.orb = orb;
        this.poa = poa;
        this.database = database;
    }

    private org.xmldb.api.base.Collection collection(String path) throws XMLDBException {
        return database.getCollection(database.getName() + "://" + path, null, null);
    }

    public String getName() throws APIException {
        try {
            return collection("/db").getName();
        } catch (XMLDBException e) {
            throw fail(e);
        }
    }

    public DatabaseManager getDatabaseManager() {
        return DatabaseManagerHelper.narrow(activate(poa, new Manager()));
    }

    public String[] listCollections() throws APIException {
        try {
            return collection("/db").listChildCollections();
        } catch (XMLDBException e) {
            throw fail(e);
        }
    }

    /** @param path relative to /db, or from the root when it starts with "/" */
    public Collection getCollection(String path) throws APIException {
        try {
            org.xmldb.api.base.Collection col = collection(path.startsWith("/") ? path : "/db/" + path);
            if (col == null) {
                throw new APIException("no such collection: " + path);
            }
            return CollectionServant.reference(poa, col);
        } catch (XMLDBException e) {
            throw fail(e);
        }
    }

    public void remove() {
        deactivate(poa, this);
    }

    private class Manager extends DatabaseManagerPOA {

        public String getName() throws APIException {
            try {
                return database.getName();
            } catch (XMLDBException e) {
                throw fail(e);
            }
        }

        public void shutdown() {
            orb.shutdown(false);
        }

        public void remove() {
            deactivate(poa, this);
        }
    }
}
