/*
 * Stand-in for the database's CORBA server: a Collection object over an XML:DB collection; a
 * document travels as its XML in UTF-8 bytes.
 */
package org.apache.xindice.server;

import static org.apache.xindice.server.XindiceServer.activate;
import static org.apache.xindice.server.XindiceServer.deactivate;
import static org.apache.xindice.server.XindiceServer.fail;

import java.nio.charset.StandardCharsets;

import org.apache.xindice.client.corba.db.APIException;
import org.apache.xindice.client.corba.db.Collection;
import org.apache.xindice.client.corba.db.CollectionHelper;
import org.apache.xindice.client.corba.db.CollectionManager;
import org.apache.xindice.client.corba.db.CollectionManagerHelper;
import org.apache.xindice.client.corba.db.CollectionManagerPOA;
import org.apache.xindice.client.corba.db.CollectionPOA;
import org.apache.xindice.client.corba.db.DocumentSet;
import org.apache.xindice.client.corba.db.DocumentSetHelper;
import org.apache.xindice.client.corba.db.DocumentSetPOA;
import org.apache.xindice.client.corba.db.EncodedBuffer;
import org.apache.xindice.client.corba.db.NamedVal;
import org.omg.PortableServer.POA;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.ResourceIterator;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;
import org.xmldb.api.modules.XPathQueryService;

class CollectionServant extends CollectionPOA {

    private final POA poa;
    private final org.xmldb.api.base.Collection col;

    private CollectionServant(POA poa, org.xmldb.api.base.Collection col) {
        this.poa = poa;
        this.col = col;
    }

    static Collection reference(POA poa, org.xmldb.api.base.Collection col) {
        return col == null ? null : CollectionHelper.narrow(activate(poa, new CollectionServant(poa, col)));
    }

    public String getName() throws APIException {
        try {
            return col.getName();
        } catch (XMLDBException e) {
            throw fail(e);
        }
    }

    public String getCanonicalName() throws APIException {
        try {
            String name = "";
            for (org.xmldb.api.base.Collection c = col; c != null; c = c.getParentCollection()) {
                name = "/" + c.getName() + name;
            }
            return name;
        } catch (XMLDBException e) {
            throw fail(e);
        }
    }

    /** The stand-in has no collection management beyond remove. */
    public CollectionManager getCollectionManager() {
        return CollectionManagerHelper.narrow(activate(poa, new CollectionManagerPOA() {
            public void remove() {
                deactivate(poa, this);
            }
        }));
    }

    public Collection getParentCollection() throws APIException {
        try {
            return reference(poa, col.getParentCollection());
        } catch (XMLDBException e) {
            throw fail(e);
        }
    }

    public String[] listCollections() throws APIException {
        try {
            return col.listChildCollections();
        } catch (XMLDBException e) {
            throw fail(e);
        }
    }

    public Collection getCollection(String name) throws APIException {
        try {
            org.xmldb.api.base.Collection child = col.getChildCollection(name);
            if (child == null) {
                throw new APIException("no such collection: " + name);
            }
            return reference(poa, child);
        } catch (XMLDBException e) {
            throw fail(e);
        }
    }

    /** Stores the document under the name, or under a new id when the name is empty. */
    public String insertDocument(String name, EncodedBuffer buffer) throws APIException {
        try {
            XMLResource res = (XMLResource) col.createResource(name.length() == 0 ? null : name,
                    XMLResource.RESOURCE_TYPE);
            res.setContent(new String(buffer.buf, StandardCharsets.UTF_8));
            col.storeResource(res);
            return res.getId();
        } catch (XMLDBException e) {
            throw fail(e);
        }
    }

    public void removeDocument(String id) throws APIException {
        try {
            col.removeResource(col.getResource(id));
        } catch (XMLDBException e) {
            throw fail(e);
        }
    }

    public EncodedBuffer getDocument(String id, long timestamp) throws APIException {
        try {
            Resource res = col.getResource(id);
            if (res == null) {
                throw new APIException("no such document: " + id);
            }
            return buffer((String) res.getContent());
        } catch (XMLDBException e) {
            throw fail(e);
        }
    }

    private static EncodedBuffer buffer(String xml) {
        return new EncodedBuffer(xml.getBytes(StandardCharsets.UTF_8));
    }

    public void setDocument(String id, EncodedBuffer buffer) throws APIException {
        insertDocument(id, buffer);
    }

    public DocumentSet getDocuments() throws APIException {
        try {
            return DocumentSetHelper.narrow(activate(poa, new Documents(col.listResources())));
        } catch (XMLDBException e) {
            throw fail(e);
        }
    }

    public String[] listDocuments() throws APIException {
        try {
            return col.listResources();
        } catch (XMLDBException e) {
            throw fail(e);
        }
    }

    public int getDocumentCount() throws APIException {
        try {
            return col.getResourceCount();
        } catch (XMLDBException e) {
            throw fail(e);
        }
    }

    public String createNewOID() throws APIException {
        try {
            return col.createId();
        } catch (XMLDBException e) {
            throw fail(e);
        }
    }

    public EncodedBuffer queryCollection(String type, String query, NamedVal[] parameters, long timestamp)
            throws APIException {
        return query(type, query, null);
    }

    public EncodedBuffer queryDocument(String type, String query, NamedVal[] parameters, String key,
            long timestamp) throws APIException {
        return query(type, query, key);
    }

    /** Runs the XPath on the collection, or on the document with the key; the hits in one document. */
    private EncodedBuffer query(String type, String xpath, String key) throws APIException {
        if (!type.equals("XPath")) {
            throw new APIException("unknown query type: " + type);
        }
        try {
            XPathQueryService service = (XPathQueryService) col.getService("XPathQueryService", "1.0");
            ResourceSet hits = key == null ? service.query(xpath) : service.queryResource(xpath, key);
            StringBuilder xml = new StringBuilder("<result>");
            for (ResourceIterator i = hits.getIterator(); i.hasMoreResources();) {
                xml.append(i.nextResource().getContent());
            }
            return buffer(xml.append("</result>").toString());
        } catch (XMLDBException e) {
            throw fail(e);
        }
    }

    public EncodedBuffer invokeXMLObject(String path) throws APIException {
        throw new APIException("this server has no XML objects: " + path);
    }

    public void remove() {
        deactivate(poa, this);
    }

    /** The documents of the collection, one after another. */
    private class Documents extends DocumentSetPOA {

        private final String[] ids;
        private int next = 0;

        Documents(String[] ids) {
            this.ids = ids;
        }

        public boolean hasMoreDocuments() {
            return next < ids.length;
        }

        public EncodedBuffer getNextDocument(long stamp) throws APIException {
            if (next >= ids.length) {
                throw new APIException("no more documents");
            }
            return getDocument(ids[next++], stamp);
        }

        public void remove() {
            deactivate(poa, this);
        }
    }
}
