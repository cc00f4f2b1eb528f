/*
 * Stand-in for the embedded XML:DB driver of the database: evaluates an XPath on each document
 * of the collection; each node found is a resource that carries its document's id.
 */
package org.apache.xindice.client.xmldb;

import java.util.ArrayList;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NodeList;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.ResourceIterator;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;
import org.xmldb.api.modules.XPathQueryService;

public class XPathQueryServiceImpl implements XPathQueryService {

    private Collection collection;

    public String getName() {
        return "XPathQueryService";
    }

    public String getVersion() {
        return "1.0";
    }

    public void setCollection(Collection col) {
        collection = col;
    }

    /**
     * Each call scans every document and parses it anew, and the indexer definitions that
     * CollectionManager keeps are never consulted, whereas Xindice uses its indexers to narrow the
     * documents a query looks at.
     */
    public ResourceSet query(String xpath) throws XMLDBException {
        ResultSet result = new ResultSet();
        for (String id : collection.listResources()) {
            result.list.addAll(queryResource(xpath, id).list);
        }
        return result;
    }

    public ResultSet queryResource(String xpath, String id) throws XMLDBException {
        ResultSet result = new ResultSet();
        XMLResource doc = (XMLResource) collection.getResource(id);
        if (doc == null) {
            throw new XMLDBException(ErrorCodes.NO_SUCH_RESOURCE, id);
        }
        try {
            XPathExpression expr = XPathFactory.newInstance().newXPath().compile(xpath);
            NodeList hits = (NodeList) expr.evaluate(doc.getContentAsDOM(), XPathConstants.NODESET);
            for (int i = 0; i < hits.getLength(); i++) {
                XMLResourceImpl hit = new XMLResourceImpl(collection, id, null);
                hit.setContentAsDOM(hits.item(i));
                result.list.add(hit);
            }
        } catch (XPathExpressionException e) {
            throw new XMLDBException(ErrorCodes.VENDOR_ERROR, e.getMessage(), e);
        }
        return result;
    }

    /**
     * No prefix can be bound in this stub, so an XPath with a prefixed name fails to compile and
     * comes back as VENDOR_ERROR, whereas Xindice keeps the mappings and applies them to its
     * queries.
     */
    public void setNamespace(String prefix, String uri) throws XMLDBException {
        throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
    }

    public String getNamespace(String prefix) throws XMLDBException {
        throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
    }

    public void removeNamespace(String prefix) throws XMLDBException {
        throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
    }

    public void clearNamespaces() throws XMLDBException {
        throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
    }

    public String getProperty(String name) {
        return null;
    }

    public void setProperty(String name, String value) throws XMLDBException {
        throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
    }

    /** The resources that a query found, in document order. */
    static class ResultSet implements ResourceSet {

        final ArrayList<Resource> list = new ArrayList<Resource>();

        public Resource getResource(long index) {
            return list.get((int) index);
        }

        public void addResource(Resource res) {
            list.add(res);
        }

        public void removeResource(long index) {
            list.remove((int) index);
        }

        public ResourceIterator getIterator() {
            return new ResourceIterator() {
                private int next = 0;

                public boolean hasMoreResources() {
                    return next < list.size();
                }

                public Resource nextResource() {
                    return list.get(next++);
                }
            };
        }

        public Resource getMembersAsResource() throws XMLDBException {
            throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
        }

        public long getSize() {
            return list.size();
        }

        public void clear() {
            list.clear();
        }
    }
}
