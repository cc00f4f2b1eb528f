/*
 * Carries the outcome of one update to listeners: its kind, whether it succeeded, who asked, the
 * collection name and the documents, all fixed at construction.
 */
package jp.quadevex.concierge.event;

import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * <b>更新の結果</b><br>
 */
public class CCGUpdateEvent {

	public final CCGUpdateType type;
	public final boolean success;
	public final Object sender;
	public final String collection;
	public final ArrayList<Document> documents;

	public CCGUpdateEvent(CCGUpdateType type, boolean success, Object sender, String collection,
			ArrayList<Document> documents) {
		this.type = type;
		this.success = success;
		this.sender = sender;
		this.collection = collection;
		this.documents = documents;
	}
}
