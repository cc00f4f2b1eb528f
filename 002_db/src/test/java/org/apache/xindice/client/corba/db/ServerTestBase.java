package org.apache.xindice.client.corba.db;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.xindice.server.XindiceServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;
import org.omg.CORBA.ORB;

/**
 * Starts the server stand-in on a database with the collection "books" of two documents. The
 * client reaches it through a second ORB on loopback (the stubs' remote branch), or through the
 * server's own ORB (their local branch).
 */
@RunWith(Parameterized.class)
public abstract class ServerTestBase {

	@Parameters(name = "{0}")
	public static Object[] branches() {
		return new Object[] { "remote", "local" };
	}

	@Parameter
	public String branch;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected ORB server;
	protected ORB client;
	protected Database db;

	@Before
	public void startServer() throws Exception {
		// Two files make the collection books; the server reads this folder under the temporary
		// root.
		File books = new File(tmp.getRoot(), "db/books");
		books.mkdirs();
		Files.writeString(new File(books, "b1.xml").toPath(), "<book id=\"1\"><title>Java</title></book>");
		Files.writeString(new File(books, "b2.xml").toPath(), "<book id=\"2\"><title>XML</title></book>");
		server = ORB.init(new String[0], System.getProperties());
		org.omg.CORBA.Object ref = XindiceServer.start(server, tmp.getRoot().getPath());
		// Local branch: the client and the server share one ORB.
		client = server;
		if (branch.equals("remote")) {
			client = ORB.init(new String[0], System.getProperties());
			// A round trip through the stringified IOR gives a remote reference on the second ORB.
			ref = client.string_to_object(server.object_to_string(ref));
		}
		db = DatabaseHelper.narrow(ref);
	}

	/** After ServantManagement.remove the object no longer exists. */
	protected static void assertRemoved(ServantManagement object) {
		object.remove();
		// _non_existent asks whether the servant is still active.
		assertTrue(object._non_existent());
	}

	@After
	public void stopServer() {
		// The shared ORB must be destroyed only once.
		if (client != server) {
			client.destroy();
		}
		server.destroy();
	}
}
