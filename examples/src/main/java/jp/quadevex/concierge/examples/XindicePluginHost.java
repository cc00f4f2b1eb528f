/*
 * Runs the plug-in as a host would: an Equinox framework is only initialised, for its bundle
 * context, the plug-in is started on it, pointed at a directory and asked for one collection's
 * adapter. The XML files are parsed namespace-aware and appended in a single call, and the main
 * thread waits on a latch that the listener counts down before it queries and prints each match.
 * The finally block stops the plug-in and then the framework, also when a step throws or the query
 * gives null.
 */
package jp.quadevex.concierge.examples;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jp.quadevex.concierge.database.IDatabaseAdapter;
import jp.quadevex.concierge.database.IDatabasePlugin;
import jp.quadevex.concierge.database.XindicePlugin;
import jp.quadevex.concierge.mdocument.IDocumentService;

import org.eclipse.osgi.launch.EquinoxFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.w3c.dom.Document;

/**
 * Does the host application's part for the plug-in: starts it in an embedded OSGi framework,
 * appends XML files to a collection, queries it and stops the plug-in.
 */
public class XindicePluginHost {

    public static void main(String[] args) throws Exception {
        // At least one XML file is needed, so four arguments at minimum; otherwise exit status 2.
        if (args.length < 4) {
            System.err.println("usage: XindicePluginHost <directory> <collection> <xpath> <xml-file>...");
            System.exit(2);
        }
        Map<String, String> config = new HashMap<String, String>();
        config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString());
        Framework framework = new EquinoxFactory().newFramework(config);
        framework.init();
        BundleContext context = framework.getBundleContext();

        XindicePlugin plugin = new XindicePlugin();
        plugin.start(context);
        try {
            IDatabasePlugin database = plugin;
            // The directory is set before getInstance, since the plug-in gives adapters per
            // directory and collection.
            database.setProperty("Database Directory", args[0]);
            IDatabaseAdapter adapter = database.getInstance(args[1]);
            IDocumentService service = (IDocumentService) adapter;

            // One count suffices because all files go in one append, which the plug-in reports
            // with one event.
            CountDownLatch done = new CountDownLatch(1);
            adapter.addListener(event -> {
                System.out.println(event.type + (event.success ? " succeeded: " : " failed: ")
                        + event.documents.size() + " document(s) in " + event.collection);
                done.countDown();
            });
            ArrayList<Document> documents = new ArrayList<Document>();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            for (int i = 3; i < args.length; i++) {
                documents.add(factory.newDocumentBuilder().parse(new File(args[i])));
            }
            service.append(documents, "XindicePluginHost");
            // Waits for that event, or at most 30 seconds, so that the query normally runs after
            // the documents are stored.
            done.await(30, TimeUnit.SECONDS);

            ArrayList<Document> found = service.query(args[2]);
            // A null result means the XPath could not be run, as with a malformed expression;
            // return still passes through finally.
            if (found == null) {
                System.out.println("the query failed: " + args[2]);
                return;
            }
            System.out.println(found.size() + " document(s) match " + args[2]);
            for (Document doc : found) {
                StringWriter out = new StringWriter();
                // newTransformer without a stylesheet copies its input, so each DOM is written out
                // as XML text.
                TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
                System.out.println(out);
            }
        } finally {
            // The plug-in is stopped first so it can finish queued writes while the framework and
            // its context are still up.
            plugin.stop(context);
            framework.stop();
        }
    }
}
