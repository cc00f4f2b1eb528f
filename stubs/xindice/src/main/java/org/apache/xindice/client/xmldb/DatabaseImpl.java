/*
 * Stand-in for the embedded XML:DB driver of the database, which no registry serves.
 * The root collection /db is the folder <db-home>/db; a collection is a folder, a document a file.
 */
package org.apache.xindice.client.xmldb;

import java.io.File;
import java.util.Properties;

import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Database;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.XMLDBException;

public class DatabaseImpl implements Database {

    private final Properties properties = new Properties();

    public String getName() {
        return "xindice-embed";
    }

    /**
     * @param uri such as "xindice-embed:///db/books"
     * @return the collection, or null when it does not exist
     */
    public Collection getCollection(String uri, String user, String password) throws XMLDBException {
        String home = properties.getProperty("db-home");
        if (home == null) {
            throw new XMLDBException(ErrorCodes.VENDOR_ERROR, "db-home is not set");
        }
        String path = uri.substring(uri.indexOf("://") + 3);
        path = path.substring(path.indexOf('/') + 1);
        File root = new File(home, "db");
        root.mkdirs();
        if (!(path + "/").startsWith("db/")) {
            return null;
        }
        File dir = new File(home, path);
        return dir.isDirectory() ? new CollectionImpl(root, dir) : null;
    }

    public boolean acceptsURI(String uri) {
        return uri.contains(getName() + "://");
    }

    public String getConformanceLevel() {
        return "0";
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    public void setProperty(String name, String value) {
        properties.setProperty(name, value);
    }
}
