/*
 * Turns document append, delete and update calls into DOMPacket requests placed in a shared
 * buffer, and returns before the database is touched. A worker thread started by the constructor
 * drains that buffer, applies each packet to the Xindice collection through the private NoCache
 * methods, and then tells every listener whether the packet succeeded. Each stored document gets
 * its database id written into a "ccgkey" attribute on its root element; later updates and deletes
 * use it to find the resource, and the DomCache maps these ids to DOM documents. Queries run XPath
 * against the collection and return cached DOMs where present. close lets the worker empty the
 * buffer before the collection is closed.
 */
package jp.quadevex.concierge.database.xindice;

import java.util.ArrayList;

import jp.quadevex.concierge.database.CommonBuffer;
import jp.quadevex.concierge.database.DOMPacket;
import jp.quadevex.concierge.database.IDatabaseAdapter;
import jp.quadevex.concierge.database.cache.DomCache;
import jp.quadevex.concierge.event.CCGUpdateEvent;
import jp.quadevex.concierge.event.CCGUpdateType;
import jp.quadevex.concierge.event.ICCGUpdateListener;
import jp.quadevex.concierge.mdocument.IDocumentService;

import org.apache.xindice.client.xmldb.services.CollectionManager;
import org.apache.xindice.xml.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ResourceIterator;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;
import org.xmldb.api.modules.XPathQueryService;

/**
 * <b>Xindiceのアダプタクラス</b><br>
 */
public class XindiceAdapter implements IDatabaseAdapter,IDocumentService,Runnable{

  /**
   * Guards enqueueing into combuf and XPath query runs; query holds it while calling queryNoCache,
   * which takes it again, and Java monitors are reentrant, so this does not block.
   */
  private Object sLock = new Object();
	private Thread thread = null;
	private Collection collection = null;
	private DomCache cache = null;
	private CommonBuffer combuf = new CommonBuffer();
	private ArrayList<ICCGUpdateListener> listeners = new ArrayList<ICCGUpdateListener>();
	/**
	 * Volatile so that the false written by close is seen by the worker's loop in run.
	 */
	private volatile boolean threadon = true;
	
	/**
	 * コンストラクタ
	 * @param col 操作対象となるデータベースコレクション
	 */
	public XindiceAdapter(Collection col){
		collection = col;
		cache = new DomCache();
		// The thread starts inside the constructor, so run may begin before the constructor
		// returns; collection is assigned first because run reads its name at once.
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * コレクション名の取得(内部用)
	 * @return String コレクション名
	 */
	public String getCollectionName(){
		try{
			return collection.getName();
		}catch(Exception e){
			// Any failure from the collection gives null, and run then puts null as the collection
			// name into its events.
			return null;
		}
	}

	/**
	 * コレクションの取得(内部用)
	 * @return Collection コレクション
	 */
	public Collection getCollection(){
		return collection;
	}
	
	/**
	 * [内部用]文書の追加
	 * @param docs ArrayList<Document> 追加する文書のリスト
	 * @throws Exception
	 */
	private void appendNoCache(ArrayList<Document> docs) throws Exception{
		for(int i=0;i<docs.size();i++){
			     Document cdoc = docs.get(i);
			     // A null id makes the database assign one, which is read back only after
			     // storeResource and then written into ccgkey and used as the cache key.
			     XMLResource document=
			        (XMLResource)collection.createResource(null, "XMLResource");
			     document.setContentAsDOM(cdoc);
			     collection.storeResource(document);
			     String docid = document.getDocumentId();
			     cdoc.getDocumentElement().setAttribute("ccgkey",docid);
			     cache.add(docid, cdoc);			     
		}
	}
	
	/**
	 * [内部用]文書の更新
	 * @param docs ArrayList<Document> 変更する文書のリスト
	 * @throws Exception
	 */
	private void updateNoCache(ArrayList<Document> docs) throws Exception{
		for(int i=0;i<docs.size();i++){
			     Document cdoc = docs.get(i);
			     // DOM getAttribute gives an empty string when the attribute is absent, so a
			     // document never stored skips the removal and is simply stored as new.
			     String docid = cdoc.getDocumentElement().getAttribute("ccgkey");
			     if(docid!=null&&docid.length()>0){
			     	    // Update is remove plus store, so the id changes: a document keyed X is
			     	    // stored again under a new id Y, ccgkey becomes Y, and the cache entry
			     	    // moves from X to Y.
			     	    collection.removeResource(collection.getResource(docid));
			     	    cache.delete(docid);
			     }
			     XMLResource document=
			        (XMLResource)collection.createResource(null, "XMLResource");
			     document.setContentAsDOM(cdoc);
			     collection.storeResource(document);
			     String ndocid = document.getDocumentId();
			     cdoc.getDocumentElement().setAttribute("ccgkey",document.getDocumentId());
			     cache.add(ndocid, cdoc);			     
		}
	}
	
	/**
	 * [内部用]文書の削除
	 * @param docs ArrayList<Document> 削除する文書のリスト
	 * @throws Exception
	 */
	private void deleteNoCache(ArrayList<Document> docs) throws Exception{
		for(int i=0;i<docs.size();i++){
			     Document doc = docs.get(i);
			     String docid = doc.getDocumentElement().getAttribute("ccgkey");
			     // Documents without a ccgkey are skipped without error, so run still reports the
			     // packet as successful.
			     if((docid==null)||(docid.length()==0))
			     	  continue;
			     collection.removeResource(collection.getResource(docid));
			     cache.delete(docid);
		}
	}
	
	/**
	 * [内部用]問い合わせ
	 * @param xpath String 指定するXPath
	 * @return ArrayList<XMLResource> 問い合わせ結果のリスト
	 */
	private ArrayList<XMLResource> queryNoCache(String xpath){
		try{
		    //ロックしなくていいかな・・・
		    XPathQueryService service =
		        (XPathQueryService)collection.getService("XPathQueryService", "1.0");
			ArrayList<XMLResource> list=null;
		    synchronized(sLock){
			    ResourceSet resultSet = service.query(xpath);
			    list = new ArrayList<XMLResource>((int)resultSet.getSize());
			    ResourceIterator results = resultSet.getIterator();
			    while(results.hasMoreResources()){
			    	XMLResource res = (XMLResource)(results.nextResource());
			    	// Each hit is fetched again from the collection by its document id, so the
			    	// list holds the stored resource rather than the query hit object.
			    	res = (XMLResource)collection.getResource(res.getDocumentId());
			    	list.add(res);
			    }
		    }
		    return list;
		}catch(Exception e){
			// On any failure the caller gets null; query then fails on xrl.size(), catches that,
			// and returns null too.
			return null;
		}
	}
	
	
	/*
	 * IDocumentServiceのメソッド
	 */
	
	/**
	 * 文書を追加する
	 * @param documents 追加する文書のリスト
	 * @param sender どのクラスからの呼び出しか
	 */
	public boolean append(ArrayList<Document> documents,Object sender){
		try{
			synchronized(sLock){
				// The call returns true once the packet is handed to the buffer, not once it is
				// stored; the real outcome reaches listeners later through run.
				ArrayList<Object> plist = new ArrayList<Object>();
				plist.add(new DOMPacket(documents,CCGUpdateType.ADD_DOCUMENT,sender));
				combuf.setObjects(plist);
			}
			return true;
		}catch(Exception e){
			System.err.println(e.getMessage());
			return false;
		}
	}
	
	/**
	 * 文書を削除する
	 * @param documents 削除する文書のリスト
	 * @param sender どのクラスからの呼び出しか
	 */
	public boolean delete(ArrayList<Document> documents,Object sender){
		try{
			synchronized(sLock){
				ArrayList<Object> plist = new ArrayList<Object>();
				plist.add(new DOMPacket(documents,CCGUpdateType.DEL_DOCUMENT,sender));
				combuf.setObjects(plist);
			}
			return true;
		}catch(Exception e){
			System.err.println(e.getMessage());
			return false;
		}
	}

	/**
	 * 文書を更新する
	 * @param documents 更新する文書のリスト
	 * @param sender どのクラスからの呼び出しか
	 */
	public boolean update(ArrayList<Document> documents,Object sender){
		try{
			synchronized(sLock){
				ArrayList<Object> plist = new ArrayList<Object>();
				plist.add(new DOMPacket(documents,CCGUpdateType.UPD_DOCUMENT,sender));
				combuf.setObjects(plist);
			}
			return true;
		}catch(Exception e){
			System.err.println(e.getMessage());
			return false;
		}
	}

	/**
	 * 文書を問い合わせる
	 * @param xpath 指定するXPath
	 * @return 問い合わせ結果の文書のリスト
	 */
	public ArrayList<Document> query(String xpath){
		ArrayList<Document> list=null;
		try{
		    synchronized(sLock){
				ArrayList<XMLResource> xrl = queryNoCache(xpath);
				list = new ArrayList<Document>(xrl.size());
				for(int i=0;i<xrl.size();i++){
					XMLResource xr = xrl.get(i);
					String rid = xr.getDocumentId();
					Document doc = cache.query(rid);
					// On a cache miss the resource is converted, which also stamps ccgkey, and
					// cached under its id.
					if(doc==null){
						doc=convertFromData(xr);
						cache.add(rid,doc);
					}
                    list.add(doc);
				}
				return list;
		    }
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * idに該当する文書が存在しているか
	 * @param id 与える文書ID
	 * @return 存在していたらtrue, していなかったらfalse
	 */
	public boolean documentExists(long id){
		ArrayList<XMLResource> list = 
			queryNoCache(new StringBuilder("/*[@id='").append(id).append("']").toString());
		if(list!=null&&list.size()>0)
			return true;
		return false;
	}

	/**
	 * データベースを閉じる
	 */
    public void close(){
    	try{
    		// The flag is cleared before join, and run keeps going while the buffer still holds
    		// items, so queued packets are applied before the collection is closed below.
    		threadon=false;
    	    thread.join();
    	}catch(Exception e){
    		String msg = e.getMessage();
    		if(msg!=null)
    			System.err.println(msg);
    	}
		try{
		    collection.close();
		}catch(Exception e){
			System.err.println(e.getMessage());
		}
	}
	
    /*
     * キュー処理
     */
	public void run(){
		String col = getCollectionName();
		while(threadon||(combuf.getCount()>0)){
			ArrayList<Object> packets = combuf.getAllOjects();
			// A null batch is skipped and the loop polls the buffer again.
			if(packets==null)
				continue;
			for(int i=0;i<packets.size();i++){
				// The cast holds because the three public write methods only ever enqueue
				// DOMPacket objects.
				DOMPacket dp = (DOMPacket)packets.get(i);
				try{
					switch(dp.type){
					case ADD_DOCUMENT:
						appendNoCache(dp.documents);
						break;
					case DEL_DOCUMENT:
						deleteNoCache(dp.documents);
						break;
					case UPD_DOCUMENT:
						updateNoCache(dp.documents);
						break;				
					}
                    for(int j=0;j<listeners.size();j++){
                    	listeners.get(j).updated(
                    		new CCGUpdateEvent(dp.type,true,dp.sender,col,dp.documents));
                    }
				}catch(Exception e){
                    for(int j=0;j<listeners.size();j++){
                    	listeners.get(j).updated(
                    		new CCGUpdateEvent(dp.type,false,dp.sender,col,dp.documents));
                    }
					String msg = e.getMessage();
					if(msg!=null)
						System.err.println(msg);
				}
			}
			// Logs the number of packets applied in this drained batch.
			if(packets.size()>0){
				System.err.print("Auto save:");
				System.err.println(packets.size()+"items");
			}
		}
	}
	
	/*
	 * 内部処理
	 */
	public void addListener(ICCGUpdateListener listener){
		// Adding a listener that is already registered does nothing, so each listener gets one
		// event per packet.
		if(!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(ICCGUpdateListener listener){
		if(listeners.contains(listener))
			listeners.remove(listener);
	}

    public Document convertFromData(Object obj){
        XMLResource res = (XMLResource)obj;
        try{
            Document doc = (Document)res.getContentAsDOM();
            // Stamping ccgkey here lets query results be passed straight back to update or delete.
            doc.getDocumentElement().setAttribute("ccgkey",res.getDocumentId());
            return doc;
        }catch(XMLDBException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a resource from the DOM without storing it in the collection.
     */
    public Object convertToData(Document doc){
        try{
            XMLResource document=
                (XMLResource)collection.createResource(null, "XMLResource");
            document.setContentAsDOM(doc);
            return document;
        }catch(XMLDBException e){
            e.printStackTrace();
        }
        return null;
    }
    
    public void addIndex(String name,String pattern){
    	try{
		    CollectionManager  cm=(CollectionManager)
		         collection.getService("CollectionManager","1.0");
		    String[] ids = cm.listIndexers();
		    for(int i=0;i<ids.length;i++){
		    	 // A match on the name alone returns early, so an existing indexer with the same
		    	 // name but a different pattern is left unchanged.
		    	 if(ids[i].compareTo(name)==0)
		    	 	  return;
		    }
    		    	 	  
		    // The indexer is described as an index element whose class, name and pattern
		    // attributes are handed to createIndexer.
		    Document doc= new DocumentImpl();
		    Element top=doc.createElement("index");
		    top.setAttribute("class","org.apache.xindice.core.indexer.ValueIndexer");
		    top.setAttribute("name",name);
		    top.setAttribute("pattern",pattern);
		    doc.appendChild(top);
			cm.createIndexer(doc);
    	}catch(XMLDBException e){
			System.err.println(e.getMessage());
    	}
    }
}
