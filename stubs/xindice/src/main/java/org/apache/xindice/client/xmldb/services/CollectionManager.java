/*
 * Stand-in for the embedded XML:DB driver of the database: makes child collections, and keeps
 * the collection's indexer definitions as files <name>.index in its folder.
 */
package org.apache.xindice.client.xmldb.services;

import java.io.File;

import org.apache.xindice.client.xmldb.CollectionImpl;
import org.apache.xindice.client.xmldb.XMLResourceImpl;
import org.w3c.dom.Document;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.Service;
import org.xmldb.api.base.XMLDBException;

public class CollectionManager implements Service {

    private CollectionImpl collection;

    public String getName() {
        return "CollectionManager";
    }

    public String getVersion() {
        return "1.0";
    }

    public void setCollection(Collection col) {
        collection = (CollectionImpl) col;
    }

    /** Makes the child collection; one that exists already is an error. */
    public Collection createCollection(String name, Document configuration) throws XMLDBException {
        if (!new File(collection.getDirectory(), name).mkdir()) {
            throw new XMLDBException(ErrorCodes.INVALID_COLLECTION, "cannot create collection " + name);
        }
        return collection.getChildCollection(name);
    }

    /** Keeps the definition, an element such as &lt;index name="..." pattern="..."/&gt;, under its name. */
    public void createIndexer(Document configuration) throws XMLDBException {
        String name = configuration.getDocumentElement().getAttribute("name");
        CollectionImpl.write(new File(collection.getDirectory(), name + ".index"),
                XMLResourceImpl.serialize(configuration));
    }

    public String[] listIndexers() {
        return collection.list(".index");
    }

    public String getProperty(String name) {
        return null;
    }

    public void setProperty(String name, String value) throws XMLDBException {
        throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
    }
}
