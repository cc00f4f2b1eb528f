/*
 * Calls every Collection operation through the stubs on both ORB branches and checks the results
 * against the two files ServerTestBase wrote. Changes are made either on disk or through the stub
 * and then read back through the stub.
 */
package org.apache.xindice.client.corba.db;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.junit.Test;

/** _CollectionStub: every operation, on the collection "books" of two documents b1 and b2. */
public class CollectionStubTest extends ServerTestBase {

	private static EncodedBuffer xml(String text) {
		return new EncodedBuffer(text.getBytes(StandardCharsets.UTF_8));
	}

	private static String text(EncodedBuffer buffer) {
		return new String(buffer.buf, StandardCharsets.UTF_8);
	}

	@Test
	public void collections() throws Exception {
		// A folder made on disk after the server started is expected to appear as child collection
		// 2020.
		new File(tmp.getRoot(), "db/books/2020").mkdir();
		Collection books = db.getCollection("books");
		assertEquals("books", books.getName());
		assertEquals("/db/books", books.getCanonicalName());
		assertArrayEquals(new String[] { "2020" }, books.listCollections());
		Collection child = books.getCollection("2020");
		assertEquals("/db/books/2020", child.getCanonicalName());
		assertEquals("books", child.getParentCollection().getName());
		// The parent of books is db, whose parent is null, so canonical names stop at /db.
		assertNull(books.getParentCollection().getParentCollection());
		assertThrows(APIException.class, () -> books.getCollection("1999"));
		assertRemoved(books.getCollectionManager());
		assertRemoved(books);
	}

	@Test
	public void documents() throws Exception {
		Collection books = db.getCollection("books");
		assertEquals("b3", books.insertDocument("b3", xml("<book id=\"3\"/>")));
		// An empty name lets the server choose the id, which the test can only take from the
		// return value.
		String id = books.insertDocument("", xml("<book id=\"4\"/>"));
		// Two files written by ServerTestBase plus b3 and the new document make 4.
		assertEquals(4, books.getDocumentCount());
		assertEquals(Set.of("b1", "b2", "b3", id), Set.of(books.listDocuments()));

		// setDocument replaces the content of b3, which then reads back unchanged.
		books.setDocument("b3", xml("<book id=\"33\"/>"));
		assertEquals("<book id=\"33\"/>", text(books.getDocument("b3", 0)));
		books.removeDocument(id);
		// Removing the new document brings the count from 4 to 3 and makes getDocument fail for
		// its id.
		assertEquals(3, books.getDocumentCount());
		assertThrows(APIException.class, () -> books.getDocument(id, 0));

		DocumentSet docs = books.getDocuments();
		// A DocumentSet made after the changes is expected to start with b1 as written.
		assertEquals("<book id=\"1\"><title>Java</title></book>", text(docs.getNextDocument(0)));
		// Two calls are expected to give two different ids.
		assertNotEquals(books.createNewOID(), books.createNewOID());
	}

	@Test
	public void queries() throws Exception {
		Collection books = db.getCollection("books");
		NamedVal[] none = new NamedVal[0];
		// Hits come inside one result element; over the whole collection only the title of b1
		// equals Java.
		assertEquals("<result><title>Java</title></result>", text(books.queryCollection("XPath", "//title[.='Java']", none, 0)));
		// queryDocument restricts the XPath to b2, so //title yields only its title.
		assertEquals("<result><title>XML</title></result>", text(books.queryDocument("XPath", "//title", none, "b2", 0)));
		// No XML objects are served, so this call is expected to fail.
		assertThrows(APIException.class, () -> books.invokeXMLObject("/db/books/obj"));
	}
}
