/*
 * Declares document operations: three write calls taking a document list and sender, an XPath
 * query returning documents, an id check and close.
 */
package jp.quadevex.concierge.mdocument;

import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * <b>文書サービスのインタフェース</b><br>
 * 追加・更新・削除は要求を受け付けるだけで、結果はリスナに届く。
 */
public interface IDocumentService {

	boolean append(ArrayList<Document> documents, Object sender);

	boolean delete(ArrayList<Document> documents, Object sender);

	boolean update(ArrayList<Document> documents, Object sender);

	ArrayList<Document> query(String xpath);

	boolean documentExists(long id);

	void close();
}
