/*
 * Client-side CORBA proxy for an iterator over documents. A caller asks hasMoreDocuments and then
 * fetches each document with getNextDocument, passing a timestamp. It calls remove to release the
 * server-side object. Each call either marshals a request through the ORB or, when colocated,
 * invokes the servant directly. A loop retries on RemarshalException or when no local servant is
 * handed out. APIException is rebuilt from matching user-exception replies, and other user
 * exceptions become UNKNOWN.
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
 * <code>_DocumentSetStub</code> is the CORBA client stub for an iterator
 * over Documents.
 */
public class _DocumentSetStub extends ObjectImpl implements DocumentSet {

    /**
     * Repository ids: the DocumentSet interface, then ServantManagement for remove.
     */
    static final String _ids_list[] =
        { "IDL:org/apache/xindice/client/corba/db/DocumentSet:1.0",
          "IDL:org/apache/xindice/client/corba/db/ServantManagement:1.0" };

    public String[] _ids()
    {
        // Returns the shared static array, not a copy.
        return _ids_list;
    }

    /**
     * Operations type a colocated servant must implement.
     */
    private final static Class    _opsClass = DocumentSetOperations.class;

    /**
     * hasMoreDocuments
     * @return true or false
     * @exception org.apache.xindice.client.corba.db.APIException
     */
    public boolean hasMoreDocuments() throws APIException {

        // Each continue restarts the call and re-checks whether the object is local.
        while (true) {
            if (!this._is_local()) {
                InputStream _is = null;
                try {
                    OutputStream _os = this._request("hasMoreDocuments", true);
                    _is = this._invoke(_os);
                    // The reply carries only the boolean answer; it is read before the finally
                    // block releases the stream.
                    return _is.read_boolean();
                } catch(final RemarshalException e) {
                    continue;
                } catch (final ApplicationException e) {
                    String _id = e.getId();
                    if ( org.apache.xindice.client.corba.db.APIExceptionHelper.id().equals(_id)) {
                        // A matching id is decoded into the typed APIException; other ids fall
                        // through to UNKNOWN.
                        throw APIExceptionHelper.read(e.getInputStream());
                    }
                    throw new UNKNOWN("Unexcepected User Exception: " + _id);
                } finally {
                    // Releases the reply on every exit, including when _is is still null.
                    this._releaseReply(_is);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("hasMoreDocuments", _opsClass);
                // No local servant available this time; the loop tries again.
                if( _so == null )
                    continue;
                DocumentSetOperations _self = (DocumentSetOperations) _so.servant;
                try {
                    return _self.hasMoreDocuments();
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        }
    }

    /**
     * getNextDocument
     * @param stamp timestamp
     * @return EncodedBuffer containing the next document.
     * @exception org.apache.xindice.client.corba.db.APIException
     */
    public org.apache.xindice.client.corba.db.EncodedBuffer getNextDocument(final long stamp) throws APIException {

        while (true) {
            if (!this._is_local()) {
                InputStream _is = null;
                try {
                    OutputStream _os = this._request("getNextDocument", true);
                    // The timestamp is the only argument and must be written before _invoke;
                    // TimestampHelper marshals it as its declared type.
                    TimestampHelper.write(_os,stamp);
                    _is = this._invoke(_os);
                    // EncodedBufferHelper unmarshals the returned document buffer.
                    return EncodedBufferHelper.read(_is);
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
                ServantObject _so = this._servant_preinvoke("getNextDocument", _opsClass);
                // A null handle sends control back to the top of the loop rather than failing.
                if( _so == null )
                    continue;
                DocumentSetOperations _self = (DocumentSetOperations) _so.servant;
                try {
                    // Locally the stamp goes straight to the servant, which decides what to
                    // return.
                    return _self.getNextDocument(stamp);
                } finally {
                    // Pairs with the preinvoke and runs even if the servant throws.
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
                    // Two-way request: the call waits for the server's reply before returning.
                    OutputStream _os = this._request("remove", true);
                    _is = this._invoke(_os);
                    return;
                } catch(final RemarshalException e) {
                    continue;
                } catch (final ApplicationException e) {
                    String _id = e.getId();
                    // No user exceptions are recognised for remove, so any id becomes UNKNOWN.
                    throw new UNKNOWN("Unexcepected User Exception: " + _id);
                } finally {
                    this._releaseReply(_is);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("remove", _opsClass);
                if( _so == null )
                    continue;
                // remove is reached through ServantManagementOperations, although the lookup type
                // was DocumentSetOperations.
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
