/*
 * Client-side CORBA proxy for a database. It offers the database name, its manager, the list of
 * collection names, lookup of a collection by path, and servant release. Each method sends a
 * request through the ORB and unmarshals the reply with the matching helper class, or calls the
 * colocated servant directly when _is_local is true. A loop restarts the call on
 * RemarshalException or when no local servant is handed out. Replies and servant handles are
 * released in finally blocks. User exceptions on the wire are turned back into APIException by
 * repository id. Any other user exception becomes CORBA UNKNOWN.
 */
package org.apache.xindice.client.corba.db;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * <code>_DatabaseStub</code> is the CORBA client stub for
 * <code>Database</code>.
 */
public class _DatabaseStub extends ObjectImpl implements Database {

    /**
     * Repository ids for narrowing and is-a checks: the Database interface, then
     * ServantManagement, which supplies remove.
     */
    static final String _ids_list[] =
        { "IDL:org/apache/xindice/client/corba/db/Database:1.0",
          "IDL:org/apache/xindice/client/corba/db/ServantManagement:1.0" };

    public String[] _ids()
    {
        // Hands out the shared static array, not a copy.
        return _ids_list;
    }

    /**
     * Operations class a colocated servant must implement for _servant_preinvoke to return it.
     */
    private final static Class    _opsClass = DatabaseOperations.class;

    /**
     * Get the name of the database instance
     * @return Name of the database
     * @exception org.apache.xindice.client.corba.db.APIException
     */
    public java.lang.String getName() throws APIException {

        // Loops until a path returns or throws; a retry re-checks whether the object is local.
        while (true) {
            if (!this._is_local()) {
                InputStream _is = null;
                try {
                    OutputStream _os = this._request("getName", true);
                    _is = this._invoke(_os);
                    // The name is read from the reply before the finally block releases the
                    // stream.
                    return _is.read_string();
                } catch(final RemarshalException e) {
                    // Remarshal request from the ORB: rebuild and resend the whole call.
                    continue;
                } catch (final ApplicationException e) {
                    String _id = e.getId();
                    // Only an APIException id is decoded into the typed exception; any other id
                    // falls through to UNKNOWN.
                    if ( org.apache.xindice.client.corba.db.APIExceptionHelper.id().equals(_id)) {
                        throw APIExceptionHelper.read(e.getInputStream());
                    }
                    throw new UNKNOWN("Unexcepected User Exception: " + _id);
                } finally {
                    // Releases the reply even when _is is null because the invocation failed
                    // before a reply arrived.
                    this._releaseReply(_is);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("getName", _opsClass);
                // No local servant available this time, so the loop retries and may go remote.
                if( _so == null )
                    continue;
                DatabaseOperations _self = (DatabaseOperations) _so.servant;
                try {
                    // Colocated call: the servant's result is returned directly, with no
                    // marshalling.
                    return _self.getName();
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        }
    }

    /**
     * Get our manager instance
     * @return Database Manager instance
     * @exception org.apache.xindice.client.corba.db.APIException
     */
    public org.apache.xindice.client.corba.db.DatabaseManager getDatabaseManager() throws APIException {

        while (true) {
            if (!this._is_local()) {
                InputStream _is = null;
                try {
                    OutputStream _os = this._request("getDatabaseManager", true);
                    _is = this._invoke(_os);
                    // DatabaseManagerHelper reads an object reference from the reply and returns
                    // it typed as DatabaseManager.
                    return DatabaseManagerHelper.read(_is);
                } catch(final RemarshalException e) {
                    continue;
                } catch (final ApplicationException e) {
                    String _id = e.getId();
                    if ( org.apache.xindice.client.corba.db.APIExceptionHelper.id().equals(_id)) {
                        throw APIExceptionHelper.read(e.getInputStream());
                    }
                    throw new UNKNOWN("Unexcepected User Exception: " + _id);
                } finally {
                    this._releaseReply(_is);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("getDatabaseManager", _opsClass);
                if( _so == null )
                    continue;
                DatabaseOperations _self = (DatabaseOperations) _so.servant;
                try {
                    // Locally the servant's own returned reference is passed through unchanged.
                    return _self.getDatabaseManager();
                } finally {
                    // Pairs with the preinvoke; runs whether the servant returns or throws.
                    this._servant_postinvoke(_so);
                }
            }
        }
    }

    /**
     * Get the list of collection names from the database
     *
     * @return An array of collection names
     * @exception org.apache.xindice.client.corba.db.APIException
     */
    public java.lang.String[] listCollections() throws APIException {

        while (true) {
            if (!this._is_local()) {
                InputStream _is = null;
                try {
                    OutputStream _os = this._request("listCollections", true);
                    _is = this._invoke(_os);
                    // NamesHelper decodes the returned name sequence into a String array.
                    return NamesHelper.read(_is);
                } catch(final RemarshalException e) {
                    continue;
                } catch (final ApplicationException e) {
                    String _id = e.getId();
                    if ( org.apache.xindice.client.corba.db.APIExceptionHelper.id().equals(_id)) {
                        throw APIExceptionHelper.read(e.getInputStream());
                    }
                    throw new UNKNOWN("Unexcepected User Exception: " + _id);
                } finally {
                    this._releaseReply(_is);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("listCollections", _opsClass);
                if( _so == null )
                    continue;
                DatabaseOperations _self = (DatabaseOperations) _so.servant;
                try {
                    // The stub makes no copy of the array the servant returns.
                    return _self.listCollections();
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        }
    }

    /**
     * Get a collection from the database
     *
     * @param path The path of the desired collection
     * @return An instance of the collection inside this database.
     * @exception org.apache.xindice.client.corba.db.APIException
     */
    public org.apache.xindice.client.corba.db.Collection getCollection(final String path) throws APIException {

        while (true) {
            if (!this._is_local()) {
                InputStream _is = null;
                try {
                    OutputStream _os = this._request("getCollection", true);
                    // The path argument must be written after _request and before _invoke, in the
                    // order the operation declares its parameters; NameHelper marshals it.
                    NameHelper.write(_os,path);
                    _is = this._invoke(_os);
                    // CollectionHelper reads the reply as a Collection object reference.
                    return CollectionHelper.read(_is);
                } catch(final RemarshalException e) {
                    continue;
                } catch (final ApplicationException e) {
                    String _id = e.getId();
                    if ( org.apache.xindice.client.corba.db.APIExceptionHelper.id().equals(_id)) {
                        throw APIExceptionHelper.read(e.getInputStream());
                    }
                    throw new UNKNOWN("Unexcepected User Exception: " + _id);
                } finally {
                    this._releaseReply(_is);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("getCollection", _opsClass);
                if( _so == null )
                    continue;
                DatabaseOperations _self = (DatabaseOperations) _so.servant;
                try {
                    // Locally the path is passed to the servant exactly as the caller gave it.
                    return _self.getCollection(path);
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        }
    }

    /**
     * remove()
     * A callback for the servant (if any) for this object.
     */
    public void remove() {

        while (true) {
            if (!this._is_local()) {
                InputStream _is = null;
                try {
                    // Unlike a one-way call, remove waits for a reply, so the caller knows the
                    // server handled it.
                    OutputStream _os = this._request("remove", true);
                    _is = this._invoke(_os);
                    return;
                } catch(final RemarshalException e) {
                    continue;
                } catch (final ApplicationException e) {
                    String _id = e.getId();
                    // remove recognises no user exceptions, so every application exception id
                    // becomes UNKNOWN.
                    throw new UNKNOWN("Unexcepected User Exception: " + _id);
                } finally {
                    this._releaseReply(_is);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("remove", _opsClass);
                if( _so == null )
                    continue;
                // remove is called through ServantManagementOperations, though the preinvoke
                // lookup named DatabaseOperations.
                ServantManagementOperations _self = (ServantManagementOperations) _so.servant;
                try {
                    _self.remove();
                    return;
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        }
    }

}
