/*
 * Client-side CORBA proxy for objects that expose only remove, which releases the servant. The
 * call goes to the ORB as a two-way request or directly to a colocated servant. It loops until one
 * path completes.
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
 * <code>_ServantManagementStub</code>  a callback for object cleanup.
 */
public class _ServantManagementStub extends ObjectImpl implements ServantManagement {

    /**
     * Single repository id, since this interface has no further base interface listed.
     */
    static final String _ids_list[] =
        { "IDL:org/apache/xindice/client/corba/db/ServantManagement:1.0" };

    public String[] _ids()
    {
        return _ids_list;
    }

    /**
     * Colocated servants must implement ServantManagementOperations to be called directly.
     */
    private final static Class    _opsClass = ServantManagementOperations.class;

    /**
     * A callback for the servant (if any) for this object.
     */
    public void remove() {

        // Restarts on remarshal or when no local servant is handed out, re-checking locality each
        // time.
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
                    // No user exceptions are recognised for remove, so any application exception
                    // id is reported as UNKNOWN.
                    throw new UNKNOWN("Unexcepected User Exception: " + _id);
                } finally {
                    this._releaseReply(_is);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("remove", _opsClass);
                if( _so == null )
                    continue;
                // Here the lookup type and the cast type are the same interface.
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
