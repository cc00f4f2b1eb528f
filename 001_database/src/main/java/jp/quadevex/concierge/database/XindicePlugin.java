/*
 * Embeds an Apache Xindice XML database in an Eclipse UI plug-in and hands out adapters over its
 * collections. A directory becomes the db-home of a freshly instantiated Xindice driver registered
 * with the XML:DB DatabaseManager. That directory comes from the "Database Directory" property, or
 * from a directory dialog when that value is empty or not a directory. Collections are looked up
 * under the embedded URI, created with a compressed BTreeFiler when absent, and wrapped in
 * XindiceAdapters cached per directory and collection. Registering a new directory first closes
 * and drops the cached adapters. Stopping the plug-in closes them under a progress dialog and
 * deregisters the database.
 */
package jp.quadevex.concierge.database;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import jp.quadevex.concierge.database.xindice.XindiceAdapter;

import org.apache.xindice.client.xmldb.services.CollectionManager;
import org.apache.xindice.xml.dom.DOMParser;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Database;

public class XindicePlugin extends AbstractUIPlugin
                           implements IDatabasePlugin {

	//The shared instance.
	private static XindicePlugin plugin;

	private static String XINDICE = "XML DB (Apache Xindice)";
	/**
	 * Collection names are appended directly to this root URI to address a collection.
	 */
	private static String XINDICE_EMBEDDED_URI = "xmldb:xindice-embed:///db/";
	/**
	 * Seeded by the constructor with an empty "Database Directory"; setProperty may add other
	 * keys, but only that one drives any behaviour.
	 */
	private Hashtable<String, String> properties = new Hashtable<String, String>();
	/**
	 * Keyed by directory, a dash and collection name, so the same collection under two directories
	 * gets two adapters.
	 */
	private Hashtable<String, XindiceAdapter> adapters = new Hashtable<String, XindiceAdapter>();
	/**
	 * Stays null until a registration succeeds, and is set back to null when one fails.
	 */
	private Database database = null;

	/**
	 * Asks the root collection's CollectionManager service to create the collection from an XML
	 * configuration; any exception, including a missing root or service, yields null.
	 */
	private Collection addCollection(String collectionname) {
		try {
			Collection col = DatabaseManager.getCollection(XINDICE_EMBEDDED_URI);
			CollectionManager service = (CollectionManager) col.getService("CollectionManager", "1.0");
			String colstr =
				"<collection compressed=\"true\" name=\"" + collectionname + "\">"
				+ "   <filer class=\"org.apache.xindice.core.filer.BTreeFiler\"/>"
				+ "</collection>";
			return service.createCollection(collectionname, DOMParser.toDocument(colstr));
		} catch (Exception e) {
			return null;
		}
	}
	private Collection getCollection(String collectionname) throws Exception {
		String uri = XINDICE_EMBEDDED_URI + collectionname;
		Collection col = DatabaseManager.getCollection(uri);
		// A null lookup means the collection does not exist yet, so creation is attempted; the
		// result can still be null.
		if (col == null) {
			col = addCollection(collectionname);
		}
		return col;
	}

	private String openDialog() {
		// The calling UI thread's display is reused; one created here is disposed with the shell.
		Display current = Display.getCurrent();
		Display disp = (current != null) ? current : new Display();
		Shell shell = new Shell(disp);
		DirectoryDialog ddlg = new DirectoryDialog(shell);
		ddlg.setText(XindicePlugin.getString("XindicePlugin.8"));
		ddlg.setMessage(XindicePlugin.getString("XindicePlugin.9"));
		// Returns null when the user cancels the dialog.
		String path = ddlg.open();
		shell.dispose();
		if (current == null) {
			disp.dispose();
		}
		return path;
	}
	
	private void registerDatabase(String dbhome) {
		File f = new File(dbhome);
		// Missing or non-directory paths return silently, leaving any earlier database and its
		// adapters registered.
		if (!f.exists() || !f.isDirectory()) {
    		return;
		}
		String driver = "org.apache.xindice.client.xmldb.DatabaseImpl";
		try {
			// Loading the driver by name means a missing Xindice class surfaces as an exception in
			// the catch below.
			Class c = Class.forName(driver);
			if (database != null) {
				// close the adapters bound to the previously registered database
				Enumeration<XindiceAdapter> en = adapters.elements();
				while (en.hasMoreElements()) {
					XindiceAdapter xa = en.nextElement(); 
					xa.close();
				}
				adapters.clear();
				// The old instance is deregistered before the new one is registered, so this
				// plug-in keeps at most one Xindice database in the DatabaseManager.
				DatabaseManager.deregisterDatabase(database);
			}
			database = (Database) c.newInstance();
			database.setProperty("db-home", dbhome);
			DatabaseManager.registerDatabase(database);
		} catch (Exception e) {
			// With database null, the next getInstance call tries to register the stored directory
			// again.
			database = null;
			System.err.println(e.getMessage());
		}
	}
	public XindicePlugin() {
		super();
		plugin = this;
		// The empty value makes the first getInstance call prompt for a directory.
		properties.put("Database Directory", "");
	}

	/* (non-Javadoc)
	 * @see jp.quadevex.concierge.database.IDatabasePlugin#getDatabaseName()
	 */
	public String getDatabaseName() {
		return XINDICE;
	}

	/* (non-Javadoc)
	 * @see jp.quadevex.concierge.database.IDatabasePlugin#setProperty(java.lang.String, java.lang.String)
	 */
	public void setProperty(String property, String value) {
		String oldp = properties.get(property);
		// An unchanged value is a no-op, so re-setting the same directory keeps the cached
		// adapters open.
		if (oldp != null && oldp.compareTo(value) == 0) {
			return;
		}
		properties.put(property, value);
		
		// A new directory registers its database; registerDatabase first closes the adapters of
		// the one registered before.
		if (property.compareTo("Database Directory") == 0) {
			registerDatabase(properties.get("Database Directory"));
		}
	}

	/* (non-Javadoc)
	 * @see jp.quadevex.concierge.database.IDatabasePlugin#getProperty(java.lang.String)
	 */
	public String getProperty(String property) {
		return properties.get(property);
	}
	public String getLocalDatabaseDirectory() {
		// Appends the platform separator and "db", so "/home/u/xdb" becomes "/home/u/xdb/db" on
		// Unix.
		return properties.get("Database Directory") + System.getProperty("file.separator") + "db";
	}
	public ArrayList<String> getProperties() {
		ArrayList<String> props = new ArrayList<String>();
		// Only key names are returned, in whatever order the Hashtable enumerates them.
		Enumeration<String> e = properties.keys();
		while (e.hasMoreElements()) {
			props.add(e.nextElement());
		}
		return props;
	}
	/* (non-Javadoc)
	 * @see jp.quadevex.concierge.database.IDatabasePlugin#getInstance(java.lang.String)
	 */
	public IDatabaseAdapter getInstance(String collection) {
		// An empty or non-directory path prompts the user; a picked directory is set as by
		// setProperty, and cancelling the dialog returns null without touching the stored property.
		String dbhome = properties.get("Database Directory");
		if (dbhome == null || dbhome.length() == 0) {
			String path = openDialog();
			if (path == null) {
				return null;
			}
			setProperty("Database Directory", path);
		} else {
			File dbf = new File(dbhome);
			if (!dbf.isDirectory()) {
				String path = openDialog();
				if (path == null) {
					return null;
				}
				setProperty("Database Directory", path);
			}
		}
		// Covers a directory whose registration failed earlier or was skipped because setProperty
		// saw an unchanged value.
		if (database == null) {
			registerDatabase(properties.get("Database Directory"));
		}
		try {
			String dbhome2 = properties.get("Database Directory");
			// For directory "/data/x" and collection "notes" the key is "/data/x-notes".
			String akey = dbhome2 + "-" + collection;
			XindiceAdapter adapter = adapters.get(akey);
			if (adapter == null) {
				Collection col = getCollection(collection);
				// Nothing is cached here, so a later call retries the lookup and creation.
				if (col == null) {
					return null;
				}
				adapter = new XindiceAdapter(col);
				adapters.put(akey, adapter);
			}
			return adapter;
		} catch (Exception e) {
			// Failures from the lookup or the adapter constructor are logged, and the method falls
			// through to return null.
			System.err.println("Instance could not be created.");
		}
		return null;
	}
	/* (non-Javadoc)
	 * @see jp.quadevex.concierge.database.IDatabasePlugin#getPropertyDescription(java.lang.String)
	 */
	public String getPropertyDescription(String property) {
		return null;
	}

	/* (non-Javadoc)
	 * @see jp.quadevex.concierge.database.IDatabasePlugin#getPropertyType(java.lang.String)
	 */
	public Byte getPropertyType(String property) {
		// Only the directory is reported as a path property; every other name is treated as a
		// plain string.
		if (property.compareTo("Database Directory") == 0) {
			return PROP_TYPE_PATH;
		}
		return PROP_TYPE_STRING;
	}

	/**
	 * This method is called upon plug-in activation
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(null);
		try {
			// Runs on a forked thread with no cancel button; each closed adapter reports one unit
			// of the adapters.size() total work.
			dialog.run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask(XindicePlugin.getString("XindicePlugin.7"), adapters.size());
					Enumeration<XindiceAdapter> e = adapters.elements();
					while (e.hasMoreElements()) {
						XindiceAdapter adp = e.nextElement();
						adp.close();
						monitor.worked(1);
					}
				}
			});
		} catch (Exception ie) {
			
		}
		// Deregistration runs only if a database was ever registered.
		if (database != null) {
			// Runs even when closing the adapters threw, because that exception is swallowed
			// above.
			DatabaseManager.deregisterDatabase(database);
		}
		super.stop(context);
		// After stop, getDefault returns null until a new instance is constructed.
		plugin = null;
	}

	/**
	 * Returns the shared instance.
	 */
	public static XindicePlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin("jp.quadevex.concierge.database.xindice", path);
	}
	static final String BUNDLE_NAME = "jp.quadevex.concierge.database.xindice.messages";
	/**
	 * Loaded at class initialization, so a missing bundle fails loading of the whole class.
	 */
	static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back wrapped in exclamation marks, e.g. "XindicePlugin.7"
			// becomes "!XindicePlugin.7!".
			return '!' + key + '!';
		}
	}
}
