/*
 * Client-side CORBA stub for the Database interface, plus ServantManagement's remove. It lets a
 * caller read the database name, its manager, its collection names and single collections. Every
 * method runs the same retry loop. On the remote path it writes any arguments after _request and
 * before _invoke, then decodes the reply with the matching Helper. On the local path it passes the
 * arguments directly to the servant that _servant_preinvoke returns. Unlike the reply stream,
 * which _releaseReply frees in finally, the local servant is released by _servant_postinvoke.
 */
package org.apache.xindice.client.corba.db;

public class _DatabaseStub extends org.omg.CORBA.portable.ObjectImpl implements org.apache.xindice.client.corba.db.Database
{
  /**
   * Repository IDs for Database and ServantManagement that _ids() returns for ORB type checks.
   */
  static final String[] _ids_list =
    {
      "IDL:org/apache/xindice/client/corba/db/Database:1.0",
      "IDL:org/apache/xindice/client/corba/db/ServantManagement:1.0"
    };
  /**
   * Returns the static array itself rather than a copy.
   */
  public String[] _ids()
  {
    return _ids_list;
  }

  /**
   * Operations type a colocated servant must implement for the direct path.
   */
  private final static Class _opsClass = org.apache.xindice.client.corba.db.DatabaseOperations.class;

  /**
   * Database: Get's the name of the database
   * @throws APIException if something goes wrong
   */
  public String getName ()
    throws APIException
  {
    // Repeats until a reply or exception ends the call; RemarshalException and a null servant both
    // fall through to another pass.
    while(true) {
      if (!this._is_local()) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
          org.omg.CORBA.portable.OutputStream _out = _request("getName", true);
          _in = _invoke(_out);
          // The reply body is a single string, read back in the order the server wrote it.
          return _in.read_string();
        } catch(org.omg.CORBA.portable.ApplicationException _ex) {
          String _id = _ex.getId();
          // Only APIException's repository ID is decoded into a typed exception; any other user
          // exception becomes CORBA UNKNOWN.
          if (_id.equals(org.apache.xindice.client.corba.db.APIExceptionHelper.id())) {
            throw org.apache.xindice.client.corba.db.APIExceptionHelper.read(_ex.getInputStream());
          } else {
            throw new org.omg.CORBA.UNKNOWN("Unexcepected User Exception: " + _id);
          }
        } catch(org.omg.CORBA.portable.RemarshalException _rx) {
        } finally {
          // Frees the reply on every exit, retries included; _in stays null when _invoke failed
          // before returning.
          this._releaseReply(_in);
        }
      } else {
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getName", _opsClass);
        // A null servant means the ORB refused the local call, so control loops back and checks
        // _is_local again.
        if (_so == null) continue;
        org.apache.xindice.client.corba.db.DatabaseOperations _self = (org.apache.xindice.client.corba.db.DatabaseOperations ) _so.servant;
        try {
          return _self.getName();
        } finally {
          _servant_postinvoke(_so);
        }
      }
    }
  }

  /**
   * Database: Get the DatabaseManager for this Database
   * @throws APIException if something goes wrong
   */
  public org.apache.xindice.client.corba.db.DatabaseManager getDatabaseManager ()
    throws APIException
  {
    while(true) {
      if (!this._is_local()) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
          org.omg.CORBA.portable.OutputStream _out = _request("getDatabaseManager", true);
          _in = _invoke(_out);
          // The manager arrives as an object reference, which DatabaseManagerHelper turns into a
          // typed DatabaseManager.
          return org.apache.xindice.client.corba.db.DatabaseManagerHelper.read(_in);
        } catch(org.omg.CORBA.portable.ApplicationException _ex) {
          String _id = _ex.getId();
          if (_id.equals(org.apache.xindice.client.corba.db.APIExceptionHelper.id())) {
            throw org.apache.xindice.client.corba.db.APIExceptionHelper.read(_ex.getInputStream());
          } else {
            throw new org.omg.CORBA.UNKNOWN("Unexcepected User Exception: " + _id);
          }
        } catch(org.omg.CORBA.portable.RemarshalException _rx) {
        } finally {
          this._releaseReply(_in);
        }
      } else {
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getDatabaseManager", _opsClass);
        if (_so == null) continue;
        org.apache.xindice.client.corba.db.DatabaseOperations _self = (org.apache.xindice.client.corba.db.DatabaseOperations ) _so.servant;
        try {
          // Locally the servant's own DatabaseManager is returned as is, with no marshalling.
          return _self.getDatabaseManager();
        } finally {
          _servant_postinvoke(_so);
        }
      }
    }
  }

  /**
   * Database: Get a list of collections associated with this database.
   * @return the names of the Collections
   * @throws APIException if something goes wrong
   */
  public String[] listCollections ()
    throws APIException
  {
    while(true) {
      if (!this._is_local()) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
          org.omg.CORBA.portable.OutputStream _out = _request("listCollections", true);
          _in = _invoke(_out);
          // NamesHelper decodes the reply into a String array of collection names.
          return org.apache.xindice.client.corba.db.NamesHelper.read(_in);
        } catch(org.omg.CORBA.portable.ApplicationException _ex) {
          String _id = _ex.getId();
          if (_id.equals(org.apache.xindice.client.corba.db.APIExceptionHelper.id())) {
            throw org.apache.xindice.client.corba.db.APIExceptionHelper.read(_ex.getInputStream());
          } else {
            throw new org.omg.CORBA.UNKNOWN("Unexcepected User Exception: " + _id);
          }
        } catch(org.omg.CORBA.portable.RemarshalException _rx) {
        } finally {
          this._releaseReply(_in);
        }
      } else {
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("listCollections", _opsClass);
        if (_so == null) continue;
        org.apache.xindice.client.corba.db.DatabaseOperations _self = (org.apache.xindice.client.corba.db.DatabaseOperations ) _so.servant;
        try {
          // Postinvoke in finally pairs with the preinvoke above, even if listCollections throws.
          return _self.listCollections();
        } finally {
          _servant_postinvoke(_so);
        }
      }
    }
  }

  /**
   * Database: Get's a Collection from the Database
   * @param name the Collection name
   * @throws APIException if something goes wrong
   */
  public org.apache.xindice.client.corba.db.Collection getCollection (String name)
    throws APIException
  {
    while(true) {
      if (!this._is_local()) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
          org.omg.CORBA.portable.OutputStream _out = _request("getCollection", true);
          // The argument must be written after _request and before _invoke, or the server reads a
          // request with no name.
          org.apache.xindice.client.corba.db.NameHelper.write(_out, name);
          _in = _invoke(_out);
          // CollectionHelper turns the returned object reference into a typed Collection.
          return org.apache.xindice.client.corba.db.CollectionHelper.read(_in);
        } catch(org.omg.CORBA.portable.ApplicationException _ex) {
          String _id = _ex.getId();
          if (_id.equals(org.apache.xindice.client.corba.db.APIExceptionHelper.id())) {
            throw org.apache.xindice.client.corba.db.APIExceptionHelper.read(_ex.getInputStream());
          } else {
            throw new org.omg.CORBA.UNKNOWN("Unexcepected User Exception: " + _id);
          }
        } catch(org.omg.CORBA.portable.RemarshalException _rx) {
        } finally {
          this._releaseReply(_in);
        }
      } else {
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getCollection", _opsClass);
        if (_so == null) continue;
        org.apache.xindice.client.corba.db.DatabaseOperations _self = (org.apache.xindice.client.corba.db.DatabaseOperations ) _so.servant;
        try {
          // On the local path name goes to the servant without being written to any stream.
          return _self.getCollection(name);
        } finally {
          _servant_postinvoke(_so);
        }
      }
    }
  }

  /**
   * ServantManagement: Removes the local instance of the Database
   */
  public void remove ()
  {
    while(true) {
      if (!this._is_local()) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
          // remove expects a reply, but the reply has no body to read.
          org.omg.CORBA.portable.OutputStream _out = _request("remove", true);
          _in = _invoke(_out);
          return;
        } catch(org.omg.CORBA.portable.ApplicationException _ex) {
          String _id = _ex.getId();
          // remove declares no user exceptions, so every ApplicationException is reported as
          // UNKNOWN.
          throw new org.omg.CORBA.UNKNOWN("Unexcepected User Exception: " + _id);
        } catch(org.omg.CORBA.portable.RemarshalException _rx) {
        } finally {
          this._releaseReply(_in);
        }
      } else {
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("remove", _opsClass);
        if ( _so == null )
          continue;
        // remove is declared in ServantManagementOperations, so the servant is cast to that type
        // instead of DatabaseOperations.
        org.apache.xindice.client.corba.db.ServantManagementOperations _self = (org.apache.xindice.client.corba.db.ServantManagementOperations) _so.servant;
        try {
          _self.remove();
        } finally {
          _servant_postinvoke(_so);
        }
        // Returns only after postinvoke has run; a servant exception skips this line and
        // propagates.
        return;
      }
    }
  }
} // class _DatabaseStub
