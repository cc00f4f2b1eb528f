/*
 * Runs on both ORB branches of ServerTestBase: reads the two books documents, Java first and then
 * XML, expects an APIException with "no more documents" once the set is spent, and checks that
 * remove ends each object.
 */
package org.apache.xindice.client.corba.db;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.omg.CORBA.portable.ObjectImpl;

/** _DocumentSetStub and _ServantManagementStub. */
public class DocumentSetStubTest extends ServerTestBase {

	@Test
	public void documentSet() throws Exception {
		DocumentSet docs = db.getCollection("books").getDocuments();
		assertTrue(docs.hasMoreDocuments());
		assertTrue(new String(docs.getNextDocument(0).buf, StandardCharsets.UTF_8).contains("Java"));
		assertTrue(new String(docs.getNextDocument(0).buf, StandardCharsets.UTF_8).contains("XML"));
		assertFalse(docs.hasMoreDocuments());
		assertEquals("no more documents", assertThrows(APIException.class, () -> docs.getNextDocument(0)).message);
		assertRemoved(docs);
	}

	@Test
	public void servantManagement() throws Exception {
		CollectionManager manager = db.getCollection("books").getCollectionManager();
		// as ServantManagementHelper.narrow makes it of a reference of no known type
		_ServantManagementStub object = new _ServantManagementStub();
		// Taking over the manager's delegate gives a plain stub on the same reference, so remove
		// goes through _ServantManagementStub itself.
		object._set_delegate(((ObjectImpl) manager)._get_delegate());
		assertRemoved(object);
	}
}
