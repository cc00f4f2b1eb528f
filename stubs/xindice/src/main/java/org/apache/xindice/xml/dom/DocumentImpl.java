/*
 * Stand-in for the DOM document of the database, handing on to Xerces' DOM.
 */
package org.apache.xindice.xml.dom;

public class DocumentImpl extends org.apache.xerces.dom.DocumentImpl {

    private static final long serialVersionUID = 1L;
}
