/*
 * Stand-in for the embedded XML:DB driver of the database: an XML document, or a node that a
 * query found in one, held as text or as the DOM that it was given.
 */
package org.apache.xindice.client.xmldb;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xindice.xml.dom.DOMParser;
import org.w3c.dom.Node;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXNotSupportedException;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;

public class XMLResourceImpl implements XMLResource {

    private final Collection parent;
    private String id;
    private String text;
    private Node node;

    public XMLResourceImpl(Collection parent, String id, String text) {
        this.parent = parent;
        this.id = id;
        this.text = text;
    }

    public Collection getParentCollection() {
        return parent;
    }

    public String getId() {
        return id;
    }

    void setId(String id) {
        this.id = id;
    }

    public String getDocumentId() {
        return id;
    }

    public String getResourceType() {
        return RESOURCE_TYPE;
    }

    /** The XML as text; a DOM given to the resource is written out as it is now. */
    public Object getContent() throws XMLDBException {
        return node != null ? serialize(node) : text;
    }

    public void setContent(Object value) {
        text = value.toString();
        node = null;
    }

    /** A new DOM of the content each time. */
    public Node getContentAsDOM() throws XMLDBException {
        try {
            return DOMParser.toDocument((String) getContent());
        } catch (Exception e) {
            throw new XMLDBException(ErrorCodes.VENDOR_ERROR, e.getMessage(), e);
        }
    }

    public void setContentAsDOM(Node content) {
        node = content;
    }

    /**
     * SAX access always throws NOT_IMPLEMENTED in this stub, whereas an XML:DB XMLResource streams
     * its content to the handler.
     */
    public void getContentAsSAX(ContentHandler handler) throws XMLDBException {
        throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
    }

    public ContentHandler setContentAsSAX() throws XMLDBException {
        throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
    }

    public void setSAXFeature(String feature, boolean value) throws SAXNotSupportedException {
        throw new SAXNotSupportedException(feature);
    }

    public boolean getSAXFeature(String feature) throws SAXNotSupportedException {
        throw new SAXNotSupportedException(feature);
    }

    /** The node as XML text, without an XML declaration. */
    public static String serialize(Node node) throws XMLDBException {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(node), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new XMLDBException(ErrorCodes.VENDOR_ERROR, e.getMessage(), e);
        }
    }
}
