/*
 * Connects to the database through an object reference read from a file, lists its collections,
 * inserts each XML file given after the third argument, prints the XPath result and then every
 * document in the collection. The arguments are the reference file, the collection name, the XPath
 * and then any number of files.
 */
package jp.quadevex.concierge.examples;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.xindice.client.corba.db.Collection;
import org.apache.xindice.client.corba.db.Database;
import org.apache.xindice.client.corba.db.DatabaseHelper;
import org.apache.xindice.client.corba.db.DocumentSet;
import org.apache.xindice.client.corba.db.EncodedBuffer;
import org.apache.xindice.client.corba.db.NamedVal;
import org.omg.CORBA.ORB;

/**
 * A CORBA client of the database server: inserts XML files into a collection, runs an XPath query
 * on it and reads its documents.
 */
public class DatabaseClient {

    public static void main(String[] args) throws Exception {
        // Fewer than three arguments ends with exit status 2 before any ORB is made.
        if (args.length < 3) {
            System.err.println("usage: DatabaseClient <ior-file> <collection> <xpath> [<xml-file>...]");
            System.exit(2);
        }
        ORB orb = ORB.init(new String[0], System.getProperties());
        // trim removes surrounding whitespace such as a final newline, which is not part of the
        // stringified reference.
        Database db = DatabaseHelper.narrow(orb.string_to_object(Files.readString(Path.of(args[0])).trim()));
        System.out.println("Collections of " + db.getName() + ": " + String.join(", ", db.listCollections()));

        Collection col = db.getCollection(args[1]);
        for (int i = 3; i < args.length; i++) {
            // An empty name lets the server choose the document id, which is printed.
            String id = col.insertDocument("", new EncodedBuffer(Files.readAllBytes(Path.of(args[i]))));
            System.out.println("Inserted " + args[i] + " as " + id);
        }
        // The whole result arrives as one UTF-8 XML text; no parameters are passed and the
        // timestamp is 0.
        EncodedBuffer result = col.queryCollection("XPath", args[2], new NamedVal[0], 0);
        System.out.println(args[2] + ": " + new String(result.buf, StandardCharsets.UTF_8));

        System.out.println(col.getDocumentCount() + " document(s) in " + col.getCanonicalName() + ":");
        DocumentSet docs = col.getDocuments();
        while (docs.hasMoreDocuments()) {
            System.out.println(new String(docs.getNextDocument(0).buf, StandardCharsets.UTF_8));
        }
        // remove is a remote call on the server's objects, so it has to come before orb.destroy.
        docs.remove();
        col.remove();
        orb.destroy();
    }
}
