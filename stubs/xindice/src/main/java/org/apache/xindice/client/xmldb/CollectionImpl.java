/*
 * Stand-in for the embedded XML:DB driver of the database: a collection is a folder, each
 * document in it the file <id>.xml, each child collection a sub-folder.
 */
package org.apache.xindice.client.xmldb;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.apache.xindice.client.xmldb.services.CollectionManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.Service;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;

public class CollectionImpl implements Collection {

    private final File root;
    private final File dir;
    private boolean open = true;

    public CollectionImpl(File root, File dir) {
        this.root = root;
        this.dir = dir;
    }

    public File getDirectory() {
        return dir;
    }

    public String getName() {
        return dir.getName();
    }

    public Service[] getServices() throws XMLDBException {
        return new Service[] { getService("XPathQueryService", "1.0"), getService("CollectionManager", "1.0") };
    }

    public Service getService(String name, String version) throws XMLDBException {
        Service service;
        if (name.equals("XPathQueryService")) {
            service = new XPathQueryServiceImpl();
        } else if (name.equals("CollectionManager")) {
            service = new CollectionManager();
        } else {
            return null;
        }
        service.setCollection(this);
        return service;
    }

    public Collection getParentCollection() {
        return dir.equals(root) ? null : new CollectionImpl(root, dir.getParentFile());
    }

    public int getChildCollectionCount() {
        return listChildCollections().length;
    }

    public String[] listChildCollections() {
        ArrayList<String> names = new ArrayList<String>();
        for (File f : files()) {
            if (f.isDirectory()) {
                names.add(f.getName());
            }
        }
        return names.toArray(new String[0]);
    }

    public Collection getChildCollection(String name) {
        File child = new File(dir, name);
        return child.isDirectory() ? new CollectionImpl(root, child) : null;
    }

    public int getResourceCount() {
        return listResources().length;
    }

    public String[] listResources() {
        return list(".xml");
    }

    /** Names of the files in this folder that end in the suffix, without it. */
    public String[] list(String suffix) {
        ArrayList<String> names = new ArrayList<String>();
        for (File f : files()) {
            if (f.isFile() && f.getName().endsWith(suffix)) {
                names.add(f.getName().substring(0, f.getName().length() - suffix.length()));
            }
        }
        return names.toArray(new String[0]);
    }

    private File[] files() {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    public Resource createResource(String id, String type) throws XMLDBException {
        if (!XMLResource.RESOURCE_TYPE.equals(type)) {
            throw new XMLDBException(ErrorCodes.UNKNOWN_RESOURCE_TYPE, type);
        }
        return new XMLResourceImpl(this, id, null);
    }

    public void removeResource(Resource res) throws XMLDBException {
        if (res == null || !file(res.getId()).delete()) {
            throw new XMLDBException(ErrorCodes.NO_SUCH_RESOURCE, "no such resource");
        }
    }

    public void storeResource(Resource res) throws XMLDBException {
        XMLResourceImpl xr = (XMLResourceImpl) res;
        if (xr.getId() == null || xr.getId().length() == 0) {
            xr.setId(createId());
        }
        write(file(xr.getId()), (String) xr.getContent());
    }

    public Resource getResource(String id) throws XMLDBException {
        File f = file(id);
        if (!f.isFile()) {
            return null;
        }
        try {
            return new XMLResourceImpl(this, id, Files.readString(f.toPath(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new XMLDBException(ErrorCodes.VENDOR_ERROR, e.getMessage(), e);
        }
    }

    private File file(String id) {
        return new File(dir, id + ".xml");
    }

    /** Writes the text to a file of this database. */
    public static void write(File file, String text) throws XMLDBException {
        try {
            Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new XMLDBException(ErrorCodes.VENDOR_ERROR, e.getMessage(), e);
        }
    }

    public String createId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * This only clears the flag and no method here checks it, so a closed collection goes on
     * reading and writing its folder, unlike Xindice, whose collections throw COLLECTION_CLOSED
     * once closed.
     */
    public void close() {
        open = false;
    }

    public String getProperty(String name) {
        return null;
    }

    public void setProperty(String name, String value) throws XMLDBException {
        throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
    }
}
