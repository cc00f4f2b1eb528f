/*
 * Client-side CORBA proxy for the database manager, with three operations: reading the manager's
 * name, shutting it down, and releasing the servant. Each method either marshals a request through
 * the ORB and reads the reply, or calls the servant's operations object directly when the object
 * is colocated. Every method loops until one of those paths returns or throws. It restarts when
 * the ORB asks for remarshalling or declines to hand over the local servant. Remote user
 * exceptions come back as APIException when their repository id matches, and as CORBA UNKNOWN
 * otherwise.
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
 * <code>_DatabaseManagerStub</code> is the CORBA client stub for
 * <code>DatabaseManager</code>.
 */
public class _DatabaseManagerStub extends ObjectImpl implements DatabaseManager {

    /**
     * Repository ids this stub reports to the ORB: the manager interface first, then the inherited
     * ServantManagement interface whose remove operation it also carries.
     */
    static final String _ids_list[] =
        { "IDL:org/apache/xindice/client/corba/db/DatabaseManager:1.0",
          "IDL:org/apache/xindice/client/corba/db/ServantManagement:1.0" };

    public String[] _ids()
    {
        // Returns the shared static array itself, not a copy, so every stub instance hands out the
        // same array.
        return _ids_list;
    }

    /**
     * Operations interface passed to _servant_preinvoke so a colocated servant is only handed back
     * if it implements it.
     */
    private final static Class    _opsClass = DatabaseManagerOperations.class;

    /**
     * getName
     * @return String
     */
    public java.lang.String getName() throws APIException {

        // The loop only ends by return or throw; each continue re-checks _is_local, so a retry may
        // take the other branch.
        while (true) {
            if (!this._is_local()) {
                InputStream _is = null;
                try {
                    // true requests a reply, which carries the name string read below.
                    OutputStream _os = this._request("getName", true);
                    _is = this._invoke(_os);
                    return _is.read_string();
                } catch(final RemarshalException e) {
                    // The ORB asked for the request to be sent again, so the call restarts with a
                    // freshly built request.
                    continue;
                } catch (final ApplicationException e) {
                    String _id = e.getId();
                    // APIException is the one user exception recognised here; its body is
                    // unmarshalled from the exception's stream and rethrown typed.
                    if ( org.apache.xindice.client.corba.db.APIExceptionHelper.id().equals(_id)) {
                        throw APIExceptionHelper.read(e.getInputStream());
                    }
                    throw new UNKNOWN("Unexcepected User Exception: " + _id);
                } finally {
                    // Runs on every exit, including when _is is still null because _invoke threw,
                    // returning the reply stream to the ORB.
                    this._releaseReply(_is);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("getName", _opsClass);
                // null means the servant can't be used locally for this call, so the loop tries
                // again.
                if( _so == null )
                    continue;
                DatabaseManagerOperations _self = (DatabaseManagerOperations) _so.servant;
                try {
                    return _self.getName();
                } finally {
                    // Must pair with the preinvoke above and run even if the servant throws.
                    this._servant_postinvoke(_so);
                }
            }
        }
    }

    /**
     * shutdown db manager
     */
    public void shutdown() {

        while (true) {
            if (!this._is_local()) {
                InputStream _is = null;
                try {
                    // false marks a one-way request, so the call returns right after _invoke and
                    // reads no reply data.
                    OutputStream _os = this._request("shutdown", false);
                    _is = this._invoke(_os);
                    return;
                } catch(final RemarshalException e) {
                    continue;
                } catch (final ApplicationException e) {
                    String _id = e.getId();
                    // No user exceptions are recognised for shutdown, so any application exception
                    // id is reported as UNKNOWN.
                    throw new UNKNOWN("Unexcepected User Exception: " + _id);
                } finally {
                    this._releaseReply(_is);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("shutdown", _opsClass);
                if( _so == null )
                    continue;
                DatabaseManagerOperations _self = (DatabaseManagerOperations) _so.servant;
                try {
                    _self.shutdown();
                    return;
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
                    OutputStream _os = this._request("remove", true);
                    _is = this._invoke(_os);
                    return;
                } catch(final RemarshalException e) {
                    continue;
                } catch (final ApplicationException e) {
                    String _id = e.getId();
                    throw new UNKNOWN("Unexcepected User Exception: " + _id);
                } finally {
                    this._releaseReply(_is);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("remove", _opsClass);
                if( _so == null )
                    continue;
                // remove is called through the ServantManagementOperations type, although the
                // preinvoke lookup passed DatabaseManagerOperations.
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
