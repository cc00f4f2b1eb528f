/*
 * Client-side CORBA stub that carries DatabaseManager and ServantManagement calls either across
 * the ORB or straight to a servant in the same process. Each method loops over the same steps.
 * When the object is remote, it builds a request, invokes it and reads the reply. When the object
 * is local, it borrows the servant through _servant_preinvoke and calls it directly. A
 * RemarshalException or a null servant sends control round the loop again.
 */
package org.apache.xindice.client.corba.db;

public class _DatabaseManagerStub extends org.omg.CORBA.portable.ObjectImpl implements org.apache.xindice.client.corba.db.DatabaseManager
{
  /**
   * Repository IDs that _ids() reports to the ORB for type checks, so their spelling must match
   * the IDL interfaces.
   */
  static final String[] _ids_list =
    {
      "IDL:org/apache/xindice/client/corba/db/DatabaseManager:1.0",
      "IDL:org/apache/xindice/client/corba/db/ServantManagement:1.0"
    };
  /**
   * Hands back the shared static array itself, so any write into the result changes the IDs seen
   * by every stub.
   */
  public String[] _ids()
  {
    return _ids_list;
  }

  /**
   * Expected operations type that _servant_preinvoke checks a colocated servant against.
   */
  private final static Class _opsClass = org.apache.xindice.client.corba.db.DatabaseManagerOperations.class;

  /**
   * DatabaseManager: Get the name of the DatabaseManager
   * @throws APIException if something goes wrong
   */
  public String getName ()
    throws APIException
  {
    // Loops until a branch returns or throws; a remarshal request or a refused local call falls
    // through to a fresh attempt.
    while(true) {
      if (!this._is_local()) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
          // The true flag makes the ORB wait for a reply, which carries the name string.
          org.omg.CORBA.portable.OutputStream _out = _request("getName", true);
          _in = _invoke(_out);
          return _in.read_string();
        } catch(org.omg.CORBA.portable.ApplicationException _ex) {
          String _id = _ex.getId();
          if (_id.equals(org.apache.xindice.client.corba.db.APIExceptionHelper.id())) {
            throw org.apache.xindice.client.corba.db.APIExceptionHelper.read(_ex.getInputStream());
          } else {
            throw new org.omg.CORBA.UNKNOWN("Unexcepected User Exception: " + _id);
          }
        } catch(org.omg.CORBA.portable.RemarshalException _rx) {
        } finally {
          // Runs on every exit, retries included; _in is still null if _invoke threw before
          // returning.
          this._releaseReply(_in);
        }
      } else {
        // A null servant means the ORB declined the direct call, so the loop restarts and checks
        // _is_local again.
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getName", _opsClass);
        if (_so == null) continue;
        org.apache.xindice.client.corba.db.DatabaseManagerOperations _self = (org.apache.xindice.client.corba.db.DatabaseManagerOperations ) _so.servant;
        try {
          return _self.getName();
        } finally {
          // Ends the local call after preinvoke, even when the servant throws.
          _servant_postinvoke(_so);
        }
      }
    }
  }

  public void shutdown ()
  {
    while(true) {
      if (!this._is_local()) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
          // The false flag sends shutdown one-way, so no reply is awaited.
          org.omg.CORBA.portable.OutputStream _out = _request("shutdown", false);
          _in = _invoke(_out);
          return;
        } catch(org.omg.CORBA.portable.ApplicationException _ex) {
          String _id = _ex.getId();
          // shutdown declares no user exceptions, so any ID here is reported as CORBA UNKNOWN.
          throw new org.omg.CORBA.UNKNOWN("Unexcepected User Exception: " + _id);
        } catch(org.omg.CORBA.portable.RemarshalException _rx) {
        } finally {
          this._releaseReply(_in);
        }
      } else {
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("shutdown", _opsClass);
        if (_so == null) continue;
        org.apache.xindice.client.corba.db.DatabaseManagerOperations _self = (org.apache.xindice.client.corba.db.DatabaseManagerOperations ) _so.servant;
        try {
          _self.shutdown();
        } finally {
          _servant_postinvoke(_so);
        }
        return;
      }
    }
  }

  /**
   * ServantManagement: Removes the local instance
   */
  public void remove ()
  {
    while(true) {
      if (!this._is_local()) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
          org.omg.CORBA.portable.OutputStream _out = _request("remove", true);
          _in = _invoke(_out);
          return;
        } catch(org.omg.CORBA.portable.ApplicationException _ex) {
          String _id = _ex.getId();
          throw new org.omg.CORBA.UNKNOWN("Unexcepected User Exception: " + _id);
        } catch(org.omg.CORBA.portable.RemarshalException _rx) {
        } finally {
          this._releaseReply(_in);
        }
      } else {
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("remove", _opsClass);
        if (_so == null)
          continue;
        // The servant is cast to the ServantManagement operations, where remove is declared.
        org.apache.xindice.client.corba.db.ServantManagementOperations _self = (org.apache.xindice.client.corba.db.ServantManagementOperations) _so.servant;
        try {
          _self.remove();
        } finally {
          _servant_postinvoke(_so);
        }
        return;
      }
    }
  }
} // class _DatabaseManagerStub
