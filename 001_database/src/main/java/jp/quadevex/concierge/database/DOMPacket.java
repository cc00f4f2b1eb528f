/*
 * Bundles a document list, an update kind and the object that asked, in public fields set by the
 * constructor and open to change.
 */
package jp.quadevex.concierge.database;

import java.util.ArrayList;

import jp.quadevex.concierge.event.CCGUpdateType;

import org.w3c.dom.Document;

/**
 * <b>書き込みキューの1要求</b><br>
 */
public class DOMPacket {

	public ArrayList<Document> documents;
	public CCGUpdateType type;
	public Object sender;

	public DOMPacket(ArrayList<Document> documents, CCGUpdateType type, Object sender) {
		this.documents = documents;
		this.type = type;
		this.sender = sender;
	}
}
