/*
 * Client-side proxy that sends each Collection call either to a remote object as a CORBA request
 * or straight to a servant in the same ORB. Every method runs the same retry loop. When
 * _is_local() is false, it marshals the operation name and arguments, invokes the request, decodes
 * the reply and releases the reply stream. When it is true, it borrows the servant through
 * _servant_preinvoke, calls it directly and returns it with _servant_postinvoke. A remarshal
 * signal or a null servant restarts the loop, and every exception that escapes is passed through
 * rethrow unchanged.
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
 * Client stub for the CORBA <code>Collection</code> interface.
 */

public class _CollectionStub extends ObjectImpl implements Collection {

  /**
   * Returns the repository ids the ORB checks when asked whether this reference is of a given
   * type. The shared static array itself is returned, so callers must not modify it.
   */
  public String[] _ids() { return _ids_list; }

  /**
   * Fetches the collection's name using the template every operation below repeats. Only the
   * operation name, the argument writes and the result decoding differ between methods.
   */
  public String getName() throws APIException {
    // The outer try sends every Throwable, including APIException and UNKNOWN, to rethrow, which
    // throws it unchanged. The throw keyword before rethrow is there only so the compiler sees the
    // method end abruptly.
    try {
      // Loops only to retry. Each pass ends in a return, a throw or a continue, and never falls
      // out of the loop.
      while (true) {
        // The remote branch runs when the target is not colocated. The check is repeated on every
        // pass, so after a retry the call can switch between the remote and local branches.
        if (! _is_local()) {
          // Declared outside the inner try so finally can release it. It stays null if _request or
          // _invoke fails before a reply exists.
          InputStream in = null;
          try {
            // The true flag asks for a response. Even void operations such as removeDocument set
            // it, so that server-side exceptions still come back to the caller.
            OutputStream out = _request("getName", true);
            in = _invoke(out);
            // The reply body carries only the result, so one string read decodes it fully.
            return in.read_string();
          } catch (ApplicationException ex) {
            // The repository id says which declared exception the server raised. Its body is still
            // unread and waits in ex.getInputStream().
            String id = ex.getId();
            if (id.equals(APIExceptionHelper.id())) {
              // Decodes the APIException from the reply body and throws it to the caller as the
              // declared checked exception.
              throw APIExceptionHelper.read(ex.getInputStream());
            } else {
              // Any other id is not declared for this operation. It is reported as the CORBA
              // system exception UNKNOWN, with the id in the message.
              throw new UNKNOWN("Unexcepected User Exception: " + id);
            }
          } catch (RemarshalException ex) {
            // The ORB asks for the request to be built again, for example after a location
            // forward, so the loop restarts with a fresh request.
            continue;
          } finally {
            // Runs on return, on throw and before continue, so the reply of each attempt is handed
            // back to the ORB.
            _releaseReply(in);
          }
        } else {
          // Local branch: the ORB is asked for the colocated servant, and _opsClass names the
          // interface that servant must implement.
          ServantObject _so = _servant_preinvoke("getName", _opsClass);
          // A null result means no usable local servant is available now. The loop retries and
          // checks _is_local() again, which may route the call remotely.
          if (_so == null)
            continue;
          // The servant is used as a plain Java object, so no arguments or results are marshaled
          // on this path.
          CollectionOperations _self = (CollectionOperations)_so.servant;
          try {
            return _self.getName();
          } finally {
            // Every non-null preinvoke must be paired with this call, even when the servant
            // throws, or the ORB's per-call state is left open.
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable e) { throw rethrow(e); }
  }

  /**
   * Same loop as getName, but the operation is named getCanonicalName. That name must match the
   * server's operation exactly, or the request is rejected.
   */
  public String getCanonicalName() throws APIException {
    try {
      while (true) {
        if (! _is_local()) {
          InputStream in = null;
          try {
            // No arguments follow the request header, so the request is invoked immediately.
            OutputStream out = _request("getCanonicalName", true);
            in = _invoke(out);
            return in.read_string();
          } catch (ApplicationException ex) {
            String id = ex.getId();
            if (id.equals(APIExceptionHelper.id())) {
              throw APIExceptionHelper.read(ex.getInputStream());
            } else {
              throw new UNKNOWN("Unexcepected User Exception: " + id);
            }
          } catch (RemarshalException ex) {
            continue;
          } finally {
            _releaseReply(in);
          }
        } else {
          ServantObject _so = _servant_preinvoke("getCanonicalName", _opsClass);
          if (_so == null)
            continue;
          CollectionOperations _self = (CollectionOperations)_so.servant;
          try {
            return _self.getCanonicalName();
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable e) { throw rethrow(e); }
  }

  /**
   * Returns a CollectionManager reference. Remotely it is decoded from the reply by
   * CollectionManagerHelper; locally it is whatever the servant returns.
   */
  public CollectionManager getCollectionManager() throws APIException {
    try {
      while (true) {
        if (! _is_local()) {
          InputStream in = null;
          try {
            OutputStream out = _request("getCollectionManager", true);
            in = _invoke(out);
            // The reply holds one object reference, which the helper turns into a typed
            // CollectionManager.
            return CollectionManagerHelper.read(in);
          } catch (ApplicationException ex) {
            String id = ex.getId();
            if (id.equals(APIExceptionHelper.id())) {
              throw APIExceptionHelper.read(ex.getInputStream());
            } else {
              throw new UNKNOWN("Unexcepected User Exception: " + id);
            }
          } catch (RemarshalException ex) {
            continue;
          } finally {
            _releaseReply(in);
          }
        } else {
          ServantObject _so = _servant_preinvoke("getCollectionManager", _opsClass);
          if (_so == null)
            continue;
          CollectionOperations _self = (CollectionOperations)_so.servant;
          try {
            return _self.getCollectionManager();
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable e) { throw rethrow(e); }
  }

  /**
   * Returns the parent as a Collection reference, using the same request and error handling as
   * getName.
   */
  public Collection getParentCollection() throws APIException {
    try {
      while (true) {
        if (! _is_local()) {
          InputStream in = null;
          try {
            OutputStream out = _request("getParentCollection", true);
            in = _invoke(out);
            // CollectionHelper.read decodes the reference in the reply into a Collection.
            return CollectionHelper.read(in);
          } catch (ApplicationException ex) {
            String id = ex.getId();
            if (id.equals(APIExceptionHelper.id())) {
              throw APIExceptionHelper.read(ex.getInputStream());
            } else {
              throw new UNKNOWN("Unexcepected User Exception: " + id);
            }
          } catch (RemarshalException ex) {
            continue;
          } finally {
            _releaseReply(in);
          }
        } else {
          ServantObject _so = _servant_preinvoke("getParentCollection", _opsClass);
          if (_so == null)
            continue;
          CollectionOperations _self = (CollectionOperations)_so.servant;
          try {
            return _self.getParentCollection();
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable e) { throw rethrow(e); }
  }

  /**
   * Returns the names of the collections as a String array decoded by NamesHelper.
   */
  public String[] listCollections() throws APIException {
    try {
      while (true) {
        if (! _is_local()) {
          InputStream in = null;
          try {
            OutputStream out = _request("listCollections", true);
            in = _invoke(out);
            // The whole name sequence is read from the reply in one helper call.
            return NamesHelper.read(in);
          } catch (ApplicationException ex) {
            String id = ex.getId();
            if (id.equals(APIExceptionHelper.id())) {
              throw APIExceptionHelper.read(ex.getInputStream());
            } else {
              throw new UNKNOWN("Unexcepected User Exception: " + id);
            }
          } catch (RemarshalException ex) {
            continue;
          } finally {
            _releaseReply(in);
          }
        } else {
          ServantObject _so = _servant_preinvoke("listCollections", _opsClass);
          if (_so == null)
            continue;
          CollectionOperations _self = (CollectionOperations)_so.servant;
          try {
            return _self.listCollections();
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable e) { throw rethrow(e); }
  }

  /**
   * First operation with an argument. The name is written after the request header and before
   * _invoke, in the order the server decodes it.
   */
  public Collection getCollection(String name) throws APIException {
    try {
      while (true) {
        if (! _is_local()) {
          InputStream in = null;
          try {
            OutputStream out = _request("getCollection", true);
            // The name is encoded through NameHelper instead of write_string, so its wire form is
            // whatever that helper writes.
            NameHelper.write(out, name);
            in = _invoke(out);
            // The named collection comes back as an object reference and is decoded like
            // getParentCollection's result.
            return CollectionHelper.read(in);
          } catch (ApplicationException ex) {
            String id = ex.getId();
            if (id.equals(APIExceptionHelper.id())) {
              throw APIExceptionHelper.read(ex.getInputStream());
            } else {
              throw new UNKNOWN("Unexcepected User Exception: " + id);
            }
          } catch (RemarshalException ex) {
            continue;
          } finally {
            _releaseReply(in);
          }
        } else {
          ServantObject _so = _servant_preinvoke("getCollection", _opsClass);
          if (_so == null)
            continue;
          CollectionOperations _self = (CollectionOperations)_so.servant;
          try {
            // The local path passes the same name straight to the servant, with no helper
            // involved.
            return _self.getCollection(name);
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable e) { throw rethrow(e); }
  }

  /**
   * Sends a name and an encoded document, then returns the string from the reply.
   */
  public String insertDocument(String name, EncodedBuffer buffer) throws APIException {
    try {
      while (true) {
        if (! _is_local()) {
          InputStream in = null;
          try {
            OutputStream out = _request("insertDocument", true);
            // Arguments must be written in signature order, name then buffer. Swapping them would
            // misalign the server's decoding.
            NameHelper.write(out, name);
            EncodedBufferHelper.write(out, buffer);
            in = _invoke(out);
            // The result is read only after a normal reply; exception replies take the
            // ApplicationException branch instead.
            return in.read_string();
          } catch (ApplicationException ex) {
            String id = ex.getId();
            if (id.equals(APIExceptionHelper.id())) {
              throw APIExceptionHelper.read(ex.getInputStream());
            } else {
              throw new UNKNOWN("Unexcepected User Exception: " + id);
            }
          } catch (RemarshalException ex) {
            continue;
          } finally {
            _releaseReply(in);
          }
        } else {
          ServantObject _so = _servant_preinvoke("insertDocument", _opsClass);
          if (_so == null)
            continue;
          CollectionOperations _self = (CollectionOperations)_so.servant;
          try {
            return _self.insertDocument(name, buffer);
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable e) { throw rethrow(e); }
  }

  /**
   * Void operation: a normal reply has no body, so the stream from _invoke is only released, never
   * read.
   */
  public void removeDocument(String id) throws APIException {
    try {
      while (true) {
        if (! _is_local()) {
          InputStream in = null;
          try {
            OutputStream out = _request("removeDocument", true);
            // Unlike names elsewhere, the id is written as a plain IDL string without a helper.
            out.write_string(id);
            in = _invoke(out);
            // Returning here still runs finally, which releases the empty reply.
            return;
          } catch (ApplicationException ex) {
            // Called eid because the parameter id is already in scope and cannot be shadowed.
            String eid = ex.getId();
            if (eid.equals(APIExceptionHelper.id())) {
              throw APIExceptionHelper.read(ex.getInputStream());
            } else {
              throw new UNKNOWN("Unexcepected User Exception: " + eid);
            }
          } catch (RemarshalException ex) {
            continue;
          } finally {
            _releaseReply(in);
          }
        } else {
          ServantObject _so = _servant_preinvoke("removeDocument", _opsClass);
          if (_so == null)
            continue;
          CollectionOperations _self = (CollectionOperations)_so.servant;
          try {
            // The local call has no result, so the method returns right after the servant
            // finishes.
            _self.removeDocument(id);
            return;
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable e) { throw rethrow(e); }
  }

  /**
   * Sends the id and a timestamp, then decodes the returned document buffer.
   */
  public EncodedBuffer getDocument(String id, long timestamp) throws APIException {
    try {
      while (true) {
        if (! _is_local()) {
          InputStream in = null;
          try {
            OutputStream out = _request("getDocument", true);
            out.write_string(id);
            // The timestamp goes after the id, through TimestampHelper, keeping the order the
            // server reads them.
            TimestampHelper.write(out, timestamp);
            in = _invoke(out);
            return EncodedBufferHelper.read(in);
          } catch (ApplicationException ex) {
            String eid = ex.getId();
            if (eid.equals(APIExceptionHelper.id())) {
              throw APIExceptionHelper.read(ex.getInputStream());
            } else {
              throw new UNKNOWN("Unexcepected User Exception: " + eid);
            }
          } catch (RemarshalException ex) {
            continue;
          } finally {
            _releaseReply(in);
          }
        } else {
          ServantObject _so = _servant_preinvoke("getDocument", _opsClass);
          if (_so == null)
            continue;
          CollectionOperations _self = (CollectionOperations)_so.servant;
          try {
            return _self.getDocument(id, timestamp);
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable e) { throw rethrow(e); }
  }

  /**
   * Writes the id, then the buffer, and expects no result. Failure is reported only by an
   * exception.
   */
  public void setDocument(String id, EncodedBuffer buffer) throws APIException {
    try {
      while (true) {
        if (! _is_local()) {
          InputStream in = null;
          try {
            OutputStream out = _request("setDocument", true);
            out.write_string(id);
            // The buffer is written last, matching its position in the signature.
            EncodedBufferHelper.write(out, buffer);
            in = _invoke(out);
            return;
          } catch (ApplicationException ex) {
            String eid = ex.getId();
            if (eid.equals(APIExceptionHelper.id())) {
              throw APIExceptionHelper.read(ex.getInputStream());
            } else {
              throw new UNKNOWN("Unexcepected User Exception: " + eid);
            }
          } catch (RemarshalException ex) {
            continue;
          } finally {
            _releaseReply(in);
          }
        } else {
          ServantObject _so = _servant_preinvoke("setDocument", _opsClass);
          if (_so == null)
            continue;
          CollectionOperations _self = (CollectionOperations)_so.servant;
          try {
            _self.setDocument(id, buffer);
            return;
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable e) { throw rethrow(e); }
  }

  /**
   * Returns all documents as a DocumentSet decoded from the reply.
   */
  public DocumentSet getDocuments() throws APIException {
    try {
      while (true) {
        if (! _is_local()) {
          InputStream in = null;
          try {
            OutputStream out = _request("getDocuments", true);
            in = _invoke(out);
            // DocumentSetHelper reads the entire set from the reply in one call.
            return DocumentSetHelper.read(in);
          } catch (ApplicationException ex) {
            String id = ex.getId();
            if (id.equals(APIExceptionHelper.id())) {
              throw APIExceptionHelper.read(ex.getInputStream());
            } else {
              throw new UNKNOWN("Unexcepected User Exception: " + id);
            }
          } catch (RemarshalException ex) {
            continue;
          } finally {
            _releaseReply(in);
          }
        } else {
          ServantObject _so = _servant_preinvoke("getDocuments", _opsClass);
          if (_so == null)
            continue;
          CollectionOperations _self = (CollectionOperations)_so.servant;
          try {
            return _self.getDocuments();
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable e) { throw rethrow(e); }
  }

  /**
   * Returns the document names, decoded by NamesHelper just as in listCollections.
   */
  public String[] listDocuments() throws APIException {
    try {
      while (true) {
        if (! _is_local()) {
          InputStream in = null;
          try {
            OutputStream out = _request("listDocuments", true);
            in = _invoke(out);
            return NamesHelper.read(in);
          } catch (ApplicationException ex) {
            String id = ex.getId();
            if (id.equals(APIExceptionHelper.id())) {
              throw APIExceptionHelper.read(ex.getInputStream());
            } else {
              throw new UNKNOWN("Unexcepected User Exception: " + id);
            }
          } catch (RemarshalException ex) {
            continue;
          } finally {
            _releaseReply(in);
          }
        } else {
          ServantObject _so = _servant_preinvoke("listDocuments", _opsClass);
          if (_so == null)
            continue;
          CollectionOperations _self = (CollectionOperations)_so.servant;
          try {
            return _self.listDocuments();
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable e) { throw rethrow(e); }
  }

  /**
   * Returns the number of documents as an int.
   */
  public int getDocumentCount() throws APIException {
    try {
      while (true) {
        if (! _is_local()) {
          InputStream in = null;
          try {
            OutputStream out = _request("getDocumentCount", true);
            in = _invoke(out);
            // read_long reads an IDL long, which is 32 bits and maps to a Java int. Counts above
            // 2147483647 therefore cannot be carried.
            return in.read_long();
          } catch (ApplicationException ex) {
            String id = ex.getId();
            if (id.equals(APIExceptionHelper.id())) {
              throw APIExceptionHelper.read(ex.getInputStream());
            } else {
              throw new UNKNOWN("Unexcepected User Exception: " + id);
            }
          } catch (RemarshalException ex) {
            continue;
          } finally {
            _releaseReply(in);
          }
        } else {
          ServantObject _so = _servant_preinvoke("getDocumentCount", _opsClass);
          if (_so == null)
            continue;
          CollectionOperations _self = (CollectionOperations)_so.servant;
          try {
            return _self.getDocumentCount();
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable e) { throw rethrow(e); }
  }

  /**
   * Takes no arguments and returns the string the server creates.
   */
  public String createNewOID() throws APIException {
    try {
      while (true) {
        if (! _is_local()) {
          InputStream in = null;
          try {
            OutputStream out = _request("createNewOID", true);
            in = _invoke(out);
            return in.read_string();
          } catch (ApplicationException ex) {
            String id = ex.getId();
            if (id.equals(APIExceptionHelper.id())) {
              throw APIExceptionHelper.read(ex.getInputStream());
            } else {
              throw new UNKNOWN("Unexcepected User Exception: " + id);
            }
          } catch (RemarshalException ex) {
            continue;
          } finally {
            _releaseReply(in);
          }
        } else {
          ServantObject _so = _servant_preinvoke("createNewOID", _opsClass);
          if (_so == null)
            continue;
          CollectionOperations _self = (CollectionOperations)_so.servant;
          try {
            return _self.createNewOID();
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable e) { throw rethrow(e); }
  }

  /**
   * Four arguments are marshaled in signature order: type as a plain string, query through
   * ValueHelper, parameters through NamedValsHelper and timestamp through TimestampHelper.
   */
  public EncodedBuffer queryCollection(String type, String query, NamedVal[] parameters, long timestamp) throws APIException {
    try {
      while (true) {
        if (! _is_local()) {
          InputStream in = null;
          try {
            OutputStream out = _request("queryCollection", true);
            out.write_string(type);
            ValueHelper.write(out, query);
            // The whole parameters array is written as one sequence by its helper.
            NamedValsHelper.write(out, parameters);
            TimestampHelper.write(out, timestamp);
            in = _invoke(out);
            // The query result comes back as an EncodedBuffer, decoded as in getDocument.
            return EncodedBufferHelper.read(in);
          } catch (ApplicationException ex) {
            String id = ex.getId();
            if (id.equals(APIExceptionHelper.id())) {
              throw APIExceptionHelper.read(ex.getInputStream());
            } else {
              throw new UNKNOWN("Unexcepected User Exception: " + id);
            }
          } catch (RemarshalException ex) {
            continue;
          } finally {
            _releaseReply(in);
          }
        } else {
          ServantObject _so = _servant_preinvoke("queryCollection", _opsClass);
          if (_so == null)
            continue;
          CollectionOperations _self = (CollectionOperations)_so.servant;
          try {
            return _self.queryCollection(type, query, parameters, timestamp);
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable e) { throw rethrow(e); }
  }

  /**
   * Five arguments are marshaled in signature order. The collection argument uses ValueHelper, as
   * query does in queryCollection, and key goes as a plain string between parameters and
   * timestamp.
   */
  public EncodedBuffer queryDocument(String type, String collection, NamedVal[] parameters, String key, long timestamp) throws APIException {
    try {
      while (true) {
        if (! _is_local()) {
          InputStream in = null;
          try {
            OutputStream out = _request("queryDocument", true);
            out.write_string(type);
            ValueHelper.write(out, collection);
            NamedValsHelper.write(out, parameters);
            // The key sits between the parameter sequence and the timestamp. Moving it would break
            // how the server decodes the request.
            out.write_string(key);
            TimestampHelper.write(out, timestamp);
            in = _invoke(out);
            return EncodedBufferHelper.read(in);
          } catch (ApplicationException ex) {
            String id = ex.getId();
            if (id.equals(APIExceptionHelper.id())) {
              throw APIExceptionHelper.read(ex.getInputStream());
            } else {
              throw new UNKNOWN("Unexcepected User Exception: " + id);
            }
          } catch (RemarshalException ex) {
            continue;
          } finally {
            _releaseReply(in);
          }
        } else {
          ServantObject _so = _servant_preinvoke("queryDocument", _opsClass);
          if (_so == null)
            continue;
          CollectionOperations _self = (CollectionOperations)_so.servant;
          try {
            // The local call passes all five arguments unchanged, in the same order.
            return _self.queryDocument(type, collection, parameters, key, timestamp);
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable e) { throw rethrow(e); }
  }

  /**
   * Sends one string and decodes the reply as an EncodedBuffer.
   */
  public EncodedBuffer invokeXMLObject(String object) throws APIException {
    try {
      while (true) {
        if (! _is_local()) {
          InputStream in = null;
          try {
            OutputStream out = _request("invokeXMLObject", true);
            // The argument is a plain IDL string, written without a helper.
            out.write_string(object);
            in = _invoke(out);
            return EncodedBufferHelper.read(in);
          } catch (ApplicationException ex) {
            String id = ex.getId();
            if (id.equals(APIExceptionHelper.id())) {
              throw APIExceptionHelper.read(ex.getInputStream());
            } else {
              throw new UNKNOWN("Unexcepected User Exception: " + id);
            }
          } catch (RemarshalException ex) {
            continue;
          } finally {
            _releaseReply(in);
          }
        } else {
          ServantObject _so = _servant_preinvoke("invokeXMLObject", _opsClass);
          if (_so == null)
            continue;
          CollectionOperations _self = (CollectionOperations)_so.servant;
          try {
            return _self.invokeXMLObject(object);
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable e) { throw rethrow(e); }
  }

  /**
   * Asks the target to remove itself. No checked exception is declared, so failures can only
   * surface as unchecked ones.
   */
  public void remove() {
    try {
      while (true) {
        if (! _is_local()) {
          InputStream in = null;
          try {
            OutputStream out = _request("remove", true);
            in = _invoke(out);
            return;
          } catch (ApplicationException ex) {
            String id = ex.getId();
            // No user exception is declared here, so every ApplicationException becomes UNKNOWN
            // without its id being compared.
            throw new UNKNOWN("Unexcepected User Exception: " + id);
          } catch (RemarshalException ex) {
            continue;
          } finally {
            _releaseReply(in);
          }
        } else {
          ServantObject _so = _servant_preinvoke("remove", _opsClass);
          if (_so == null)
            continue;
          // The servant is called through ServantManagementOperations, the interface that declares
          // remove.
          ServantManagementOperations _self = (ServantManagementOperations)_so.servant;
          try {
            _self.remove();
            return;
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable e) { throw rethrow(e); }
  }

  /**
   * Repository ids in the order _ids() reports them: Collection first, then ServantManagement.
   */
  static final String[] _ids_list = {
    "IDL:org/apache/xindice/client/corba/db/Collection:1.0",
    "IDL:org/apache/xindice/client/corba/db/ServantManagement:1.0",
  };

  /**
   * The operations interface passed to _servant_preinvoke, which a colocated servant must
   * implement.
   */
  private static final Class _opsClass = CollectionOperations.class;

  // Throws any Throwable, checked or not, without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
    // The unchecked cast to T does nothing at run time, so the original exception propagates
    // unchanged. The RuntimeException return type exists only so callers can write throw
    // rethrow(e).
    throw (T)(e);
  }

}
