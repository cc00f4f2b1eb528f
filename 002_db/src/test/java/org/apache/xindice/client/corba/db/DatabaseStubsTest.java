package org.apache.xindice.client.corba.db;

import static org.junit.Assert.*;

import org.junit.Test;
import org.omg.CORBA.BAD_INV_ORDER;

/** _DatabaseStub and _DatabaseManagerStub; 003_db runs it too, on its own versions of them. */
public class DatabaseStubsTest extends ServerTestBase {

	@Test
	public void database() throws Exception {
		assertEquals("db", db.getName());
		assertArrayEquals(new String[] { "books" }, db.listCollections());
		assertEquals("books", db.getCollection("books").getName());
		// A full path under /db names the same collection.
		assertEquals("books", db.getCollection("/db/books").getName());
		assertRemoved(db);
	}

	@Test
	public void missingCollectionRaisesAPIException() {
		APIException e = assertThrows(APIException.class, () -> db.getCollection("papers"));
		assertEquals("no such collection: papers", e.message);
	}

	/**
	 * The timeout stops the test if run never returns.
	 */
	@Test(timeout = 10000)
	public void databaseManager() throws Exception {
		DatabaseManager manager = db.getDatabaseManager();
		assertEquals("xindice-embed", manager.getName());
		assertRemoved(manager);

		db.getDatabaseManager().shutdown();
		try {
			// run blocks until shutdown; once shutdown has finished, run throws BAD_INV_ORDER
			// instead.
			server.run(); // returns once the server is shut down
		} catch (BAD_INV_ORDER e) {
			// shut down already
		}
	}
}
