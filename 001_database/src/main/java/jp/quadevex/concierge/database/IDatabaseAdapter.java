/*
 * Declares per-collection operations: adding and removing update listeners, converting between DOM
 * documents and the database's data objects, and defining an index by name and pattern.
 */
package jp.quadevex.concierge.database;

import jp.quadevex.concierge.event.ICCGUpdateListener;

import org.w3c.dom.Document;

/**
 * <b>データベースアダプタのインタフェース</b><br>
 * 文書の操作は {@link jp.quadevex.concierge.mdocument.IDocumentService} にある。
 */
public interface IDatabaseAdapter {

	void addListener(ICCGUpdateListener listener);

	void removeListener(ICCGUpdateListener listener);

	Document convertFromData(Object obj);

	Object convertToData(Document doc);

	void addIndex(String name, String pattern);
}
