/*
 * Exercises XindicePlugin inside an Equinox OSGi framework made once per class, with a fresh
 * plug-in, temporary database directory, "books" adapter and listener for each test. The tests
 * expect writes to be accepted at once and finished later, so each one waits for the listener's
 * event through next before it checks files or queries. stored counts the .xml files under
 * db/<collection> of the current directory to see what reached disk. stopPlugin stops the plug-in
 * after each test unless the test stopped it itself and cleared the field.
 */
package jp.quadevex.concierge.database;

import static org.junit.Assert.*;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import jp.quadevex.concierge.event.CCGUpdateEvent;
import jp.quadevex.concierge.event.CCGUpdateType;
import jp.quadevex.concierge.event.ICCGUpdateListener;
import jp.quadevex.concierge.mdocument.IDocumentService;

import org.eclipse.osgi.launch.EquinoxFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.modules.XMLResource;

/** The plug-in as its host uses it: started in an OSGi framework, stopped under a display. */
public class XindicePluginTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Framework framework;
	private static BundleContext context;
	private XindicePlugin plugin;
	private File dir;
	private IDatabaseAdapter adapter;
	private IDocumentService service;
	/**
	 * A blocking queue lets next wait, with a timeout, for an event the plug-in delivers later.
	 */
	private LinkedBlockingQueue<CCGUpdateEvent> events = new LinkedBlockingQueue<CCGUpdateEvent>();
	/**
	 * One listener object for the whole test, so listenersAndConversion can add the same instance
	 * twice and then remove it.
	 */
	private ICCGUpdateListener listener = events::add;

	@BeforeClass
	public static void startFramework() throws Exception {
		HashMap<String, String> config = new HashMap<String, String>();
		// A new temporary storage area keeps the framework's bundle cache apart from other runs.
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString());
		framework = new EquinoxFactory().newFramework(config);
		// init without start: the framework is then in the STARTING state and already has a bundle
		// context, which is all the plug-in needs.
		framework.init();
		context = framework.getBundleContext();
	}

	@AfterClass
	public static void stopFramework() throws Exception {
		framework.stop();
	}

	@Before
	public void startPlugin() throws Exception {
		plugin = new XindicePlugin();
		plugin.start(context);
		dir = tmp.newFolder("xdb");
		// The directory is set before getInstance, because oneAdapterPerDirectoryAndCollection
		// shows that adapters belong to the directory set at the time.
		plugin.setProperty("Database Directory", dir.getPath());
		adapter = plugin.getInstance("books");
		// The tests rely on the adapter also being the document service.
		service = (IDocumentService) adapter;
		adapter.addListener(listener);
	}

	@After
	public void stopPlugin() throws Exception {
		// Null when a test has stopped the plug-in itself, so it is not stopped twice.
		if (plugin != null) {
			plugin.stop(context);
		}
	}

	private static Document doc(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	private static ArrayList<Document> list(Document... docs) {
		return new ArrayList<Document>(Arrays.asList(docs));
	}

	/**
	 * Takes the oldest event, waiting up to ten seconds, and fails unless it has the expected
	 * type, the books collection and the sender "test" that every write here passes.
	 */
	private CCGUpdateEvent next(CCGUpdateType type) throws Exception {
		CCGUpdateEvent e = events.poll(10, TimeUnit.SECONDS);
		assertNotNull("no event", e);
		assertEquals(type, e.type);
		assertEquals("books", e.collection);
		assertEquals("test", e.sender);
		return e;
	}

	private static String key(Document d) {
		// The tests expect the plug-in to set the ccgkey attribute on the root element; an absent
		// attribute reads as an empty string.
		return d.getDocumentElement().getAttribute("ccgkey");
	}

	private int stored(String collection) {
		// File.list gives null when the folder does not exist, which counts as 0 stored documents.
		String[] names = new File(dir, "db/" + collection).list((d, n) -> n.endsWith(".xml"));
		return names == null ? 0 : names.length;
	}

	@Test
	public void appendThenQuery() throws Exception {
		Document a = doc("<book id='1'><title>Java</title></book>");
		// Two documents in one call are expected to give one ADD_DOCUMENT event covering both.
		assertTrue(service.append(list(a, doc("<book id='2'><title>XML</title></book>")), "test"));
		CCGUpdateEvent e = next(CCGUpdateType.ADD_DOCUMENT);
		assertTrue(e.success);
		assertEquals(2, e.documents.size());
		// The appended DOM itself gains a key, which lets it be matched against query results.
		assertFalse(key(a).isEmpty());

		ArrayList<Document> found = service.query("/book[title='Java']");
		assertEquals(1, found.size());
		assertEquals(key(a), key(found.get(0)));
		assertEquals(2, service.query("//title").size());
		assertNull(service.query("/book[")); // a malformed XPath gives null
	}

	@Test
	public void updateStoresNewContentUnderNewKey() throws Exception {
		Document a = doc("<book id='1'><title>Java</title></book>");
		service.append(list(a), "test");
		next(CCGUpdateType.ADD_DOCUMENT);
		String oldKey = key(a);
		// The first child of book is title, so this changes the title of the already stored DOM to
		// "Java 17".
		a.getDocumentElement().getFirstChild().setTextContent("Java 17");
		service.update(list(a), "test");
		assertTrue(next(CCGUpdateType.UPD_DOCUMENT).success);

		// The update gives a new key and replaces the old file: one file remains, the old title no
		// longer matches and the new one finds the same key.
		assertNotEquals(oldKey, key(a));
		assertEquals(1, stored("books"));
		assertEquals(0, service.query("/book[title='Java']").size());
		assertEquals(key(a), key(service.query("/book[title='Java 17']").get(0)));
	}

	@Test
	public void deleteAndDocumentExists() throws Exception {
		Document a = doc("<book id='5'/>");
		service.append(list(a, doc("<book/>")), "test");
		next(CCGUpdateType.ADD_DOCUMENT);
		// Expected to match the id attribute: 5 exists, 6 does not, and the second book has no id
		// at all.
		assertTrue(service.documentExists(5));
		assertFalse(service.documentExists(6));

		service.delete(list(a), "test");
		assertTrue(next(CCGUpdateType.DEL_DOCUMENT).success);
		assertFalse(service.documentExists(5));
		// Of the two appended documents only the one without id is left on disk.
		assertEquals(1, stored("books"));
	}

	@Test
	public void updateOrDeleteOfAGoneResourceFails() throws Exception {
		Document a = doc("<book/>");
		service.append(list(a), "test");
		next(CCGUpdateType.ADD_DOCUMENT);
		service.delete(list(a), "test");
		assertTrue(next(CCGUpdateType.DEL_DOCUMENT).success);

		// The key on a still names the deleted resource, so this update and the second delete are
		// expected to report success false in their events.
		service.update(list(a), "test");
		assertFalse(next(CCGUpdateType.UPD_DOCUMENT).success);
		service.delete(list(a), "test");
		assertFalse(next(CCGUpdateType.DEL_DOCUMENT).success);
	}

	@Test
	public void listenersAndConversion() throws Exception {
		adapter.addListener(listener); // the same listener twice is kept once
		Document a = doc("<book><title>Java</title></book>");
		// convertToData gives an XML:DB XMLResource whose DOM content keeps the title text.
		XMLResource res = (XMLResource) adapter.convertToData(a);
		assertEquals("Java", ((Document) res.getContentAsDOM()).getDocumentElement().getTextContent());

		service.append(list(a), "test");
		next(CCGUpdateType.ADD_DOCUMENT);
		// Reads the stored resource directly through the XML:DB DatabaseManager, so
		// convertFromData is checked on data the plug-in wrote itself.
		XMLResource stored = (XMLResource) DatabaseManager.getCollection("xmldb:xindice-embed:///db/books")
				.getResource(key(a));
		assertEquals(key(a), key(adapter.convertFromData(stored)));

		adapter.removeListener(listener);
		service.append(list(doc("<book/>")), "test");
		// Had the duplicate been kept, one removeListener would leave a copy behind and this
		// append would put an event in the queue within the second.
		assertNull(events.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void addIndexKeepsTheFirstDefinitionOfAName() throws Exception {
		adapter.addIndex("title", "title");
		// The second definition, with pattern book@id, is expected to leave title.index as the
		// first call wrote it.
		adapter.addIndex("title", "book@id");
		String[] indexes = new File(dir, "db/books").list((d, n) -> n.endsWith(".index"));
		assertEquals(1, indexes.length);
		String def = new String(Files.readAllBytes(new File(dir, "db/books/title.index").toPath()));
		assertTrue(def, def.contains("pattern=\"title\""));
	}

	@Test
	public void oneAdapterPerDirectoryAndCollection() throws Exception {
		// Adapters are kept per directory and collection: the same name returns the same object,
		// another name a different one.
		assertSame(adapter, plugin.getInstance("books"));
		assertNotSame(adapter, plugin.getInstance("papers"));

		// a new directory registers its database, and its adapters write there
		File other = tmp.newFolder("other");
		plugin.setProperty("Database Directory", other.getPath());
		IDatabaseAdapter moved = plugin.getInstance("books");
		assertNotSame(adapter, moved);
		moved.addListener(listener);
		((IDocumentService) moved).append(list(doc("<book/>")), "test");
		assertTrue(next(CCGUpdateType.ADD_DOCUMENT).success);
		// The write went to the new directory: stored looks under dir, so it counts 0 in the old
		// one and 1 once dir points at other.
		assertEquals(0, stored("books"));
		dir = other;
		assertEquals(1, stored("books"));
	}

	@Test
	public void properties() throws Exception {
		assertEquals(Arrays.asList("Database Directory"), plugin.getProperties());
		assertEquals(dir.getPath(), plugin.getProperty("Database Directory"));
		// The local database directory is the Database Directory plus db, and the books folder is
		// expected there once startPlugin has run.
		assertEquals(dir.getPath() + File.separator + "db", plugin.getLocalDatabaseDirectory());
		assertTrue(new File(plugin.getLocalDatabaseDirectory(), "books").isDirectory());
		assertEquals(IDatabasePlugin.PROP_TYPE_PATH, plugin.getPropertyType("Database Directory"));
		// A property the plug-in does not know is typed as a string, and setting it adds it to
		// getProperties.
		assertEquals(IDatabasePlugin.PROP_TYPE_STRING, plugin.getPropertyType("User"));

		plugin.setProperty("User", "guest");
		assertEquals("guest", plugin.getProperty("User"));
		assertTrue(plugin.getProperties().contains("User"));
	}

	@Test
	public void stopWritesWhatIsQueued() throws Exception {
		// Twenty appends are queued without waiting; stop is expected to store all twenty files
		// and deliver all twenty events before it returns.
		for (int i = 0; i < 20; i++) {
			service.append(list(doc("<book id='" + i + "'/>")), "test");
		}
		plugin.stop(context);
		// Cleared so stopPlugin does not stop it a second time.
		plugin = null;
		assertEquals(20, stored("books"));
		assertEquals(20, events.size());
	}

	@Test
	public void stopWithoutADatabase() throws Exception {
		// Started and stopped with no directory or adapter ever set; afterwards getDefault is
		// expected to give null.
		XindicePlugin fresh = new XindicePlugin();
		fresh.start(context);
		fresh.stop(context);
		assertNull(XindicePlugin.getDefault());
	}

	@Test
	public void aMissingDirectoryPromptsOnTheHostsDisplay() throws Exception {
		// Display.getDefault creates a display bound to the calling thread when none exists, and
		// its timers run only while that thread dispatches events.
		Display display = Display.getDefault(); // the thread that runs the host's UI
		String gone = new File(dir, "gone").getPath();
		plugin.setProperty("Database Directory", gone);
		// Posts an Escape press and release, then schedules itself again in 500 ms, so a dialog
		// that opens late is still cancelled.
		Runnable escape = new Runnable() {
			public void run() {
				for (int type : new int[] {SWT.KeyDown, SWT.KeyUp}) {
					Event e = new Event();
					e.type = type;
					e.keyCode = SWT.ESC;
					display.post(e);
				}
				display.timerExec(500, this);
			}
		};
		// First Escape after one second; the test relies on getInstance running the event loop for
		// its dialog, since timers fire only then.
		display.timerExec(1000, escape);
		assertNull(plugin.getInstance("books")); // the dialog was cancelled
		// A negative delay cancels the repeating timer so it stops posting keys.
		display.timerExec(-1, escape);
		// Cancelling leaves the display alive and keeps the missing directory as the setting
		// rather than resetting it.
		assertFalse(display.isDisposed());
		assertEquals(gone, plugin.getProperty("Database Directory"));
	}

	@Test
	public void messages() {
		assertEquals("Closing the databases...", XindicePlugin.getString("XindicePlugin.7"));
		// An unknown key comes back between exclamation marks instead of throwing.
		assertEquals("!XindicePlugin.99!", XindicePlugin.getString("XindicePlugin.99"));
	}
}
