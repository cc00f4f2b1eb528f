/*
 * Maps document ids to DOM documents in a ConcurrentHashMap, so threads can add, drop and look up
 * entries without locking; an unknown id gives null.
 */
package jp.quadevex.concierge.database.cache;

import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Document;

/**
 * <b>文書IDごとのDOMのキャッシュ</b><br>
 * 書き込みスレッドと問い合わせるスレッドの両方から使われる。
 */
public class DomCache {

	private ConcurrentHashMap<String, Document> docs = new ConcurrentHashMap<String, Document>();

	public void add(String id, Document doc) {
		docs.put(id, doc);
	}

	public void delete(String id) {
		docs.remove(id);
	}

	public Document query(String id) {
		return docs.get(id);
	}
}
