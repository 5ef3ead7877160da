/*
 * Keeps string key-value maps in memory, grouped by a document key, and exposes them to WebView
 * JavaScript through @JavascriptInterface methods. Every per-document map lives in the static
 * docMap, so all instances share them. put and putAll create a document's map on its first write.
 * Other calls on an unknown document log and return false, null, 0, an empty JSON array or true.
 * Each method first loads its document's map into the static tempMap field, so calls share that
 * field as scratch space.
 */
package com.galvetia.hsmart.interfaces;

import android.webkit.JavascriptInterface;

import com.galvetia.hsmart.core.logging.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemoryInterface {

  private static final String TAG  = "MemoryInterface";
  private static MemoryInterface instance = new MemoryInterface();

  /**
   * Maps each document key to its own HashMap of string keys to string values.
   */
  private static HashMap docMap = new HashMap();
  /**
   * Assigned at the start of each method that reads it, so no call depends on a value left by
   * another.
   */
  private static HashMap tempMap = null;

  /**
   * The field is already set at class load, so a new instance is made only if it has become null.
   */
  public static MemoryInterface getInstance(){
    if(instance==null)
      instance = new MemoryInterface();

    return instance;
  }

  @JavascriptInterface
  public boolean clear(String docKey){
    // Empties the document's map but leaves it in docMap for later puts, and returns true even
    // when no map exists.
    tempMap = (HashMap)docMap.get(docKey);
    if(tempMap != null){
      tempMap.clear();
    }else{
      Logger.logInfo(TAG, docKey +" null");
    }

    return true;
  }

  @JavascriptInterface
  public void clearAll(){
    if(docMap != null)
      docMap.clear();

    // After clearing, docMap is replaced by a fresh map, so every document key becomes unknown.
    docMap = new HashMap();
  }

  @JavascriptInterface
  public boolean containsKey(String docKey , String key){
    boolean result = false;
    tempMap = (HashMap)docMap.get(docKey);
    if(tempMap != null){
      result = tempMap.containsKey(key);
    }else{
      Logger.logInfo(TAG, docKey +" null");
    }

    Logger.logInfo(TAG, "result : "+result+"   "+docKey+" key :"+key);

    return result;
  }

  @JavascriptInterface
  public boolean containsValue(String docKey ,  String value){
    boolean result = false;
    tempMap = (HashMap)docMap.get(docKey);
    if(tempMap != null){
      result = tempMap.containsValue(value);
    }else{
      Logger.logInfo(TAG, docKey +" null");
    }

    Logger.logInfo(TAG, "result : "+result+"   "+docKey+" value :"+value);

    return result;
  }

  @JavascriptInterface
  public String get(String docKey , String key){
    String result=null;
    tempMap = (HashMap)docMap.get(docKey);
    if(tempMap != null){
      // put and putAll only store Strings, so this cast holds for stored values.
      result = (String)tempMap.get(key);
    }else{
      Logger.logInfo(TAG, docKey +" null");
    }


    Logger.logInfo(TAG, "result : "+result +"   "+docKey+" key :"+key);

    return result;

  }

  @JavascriptInterface
  public String keySet(String docKey){
    Set resultSet=null;
    // The result is a JSON array string such as ["a","b"], or "[]" when the document has no map.
    JSONArray resultArray = new JSONArray();

    tempMap = (HashMap)docMap.get(docKey);

    if(tempMap != null){
      resultSet = tempMap.keySet();
    }else{
      Logger.logInfo(TAG, docKey +" null");
    }

    if(resultSet!= null){
      for(Object key : resultSet){
        resultArray.put(key);
      }
    }

    String result = resultArray.toString();
    Logger.logInfo(TAG, "result : "+result +"   "+docKey);

    return result;
  }

  @JavascriptInterface
  public boolean put(String docKey , String key , String value){
    tempMap = (HashMap)docMap.get(docKey);

    if(tempMap == null){
      Logger.logInfo(TAG, "Create Map : "+docKey);
      tempMap = new HashMap();
      docMap.put(docKey, tempMap);
    }

    // HashMap.put returns the previous value, so a non-null result means an existing key had its
    // value replaced.
    Object temp = tempMap.put(key, value);
    if(temp != null){
      Logger.logInfo(TAG, "put New Key!!");
    }else{
      Logger.logInfo(TAG, "put New Value!!");
    }

    Logger.logInfo(TAG, "result : true   "+docKey+" key :"+key+"  value:"+value);
    return true;
  }

  @JavascriptInterface
  public boolean putAll(String docKey , String desMap){


    tempMap = (HashMap)docMap.get(docKey);

    if(tempMap == null){
      Logger.logInfo(TAG, "Create Map : "+docKey);
      tempMap = new HashMap();
      docMap.put(docKey, tempMap);
    }

    boolean result=false;
    try{
      // desMap must be a JSON object, and each value is read with getString. For example,
      // {"a":"1","b":"2"} stores a→1 and b→2. Any exception returns false, and pairs put before
      // the failure stay in the map.
      JSONObject object = new JSONObject(desMap);
      Iterator<String> keysItr = object.keys();
      while(keysItr.hasNext()) {
          String key = keysItr.next();
          String value = object.getString(key);
          if(tempMap.put(key,value)!=null)
          {
            Logger.logInfo(TAG, "put New Value!!");
          }
      }
      result = true;
    }catch(Exception e)
    {
      e.printStackTrace();
    }

    Logger.logInfo(TAG, "result : "+result +"   "+docKey);

    return result;
  }

  @JavascriptInterface
  public boolean remove(String docKey , String key){
    tempMap = (HashMap)docMap.get(docKey);
    if(tempMap != null){
      // Returns true whether or not the key was present.
      tempMap.remove(key);
      Logger.logInfo(TAG, docKey+" not found key : "+key);
    }else{
      Logger.logInfo(TAG, docKey +" null");
    }

    Logger.logInfo(TAG, "result : true   "+docKey);

    return true;
  }

  @JavascriptInterface
  public int size(String docKey){
    // Returns 0 both for an empty map and for an unknown document.
    int result = 0;
    tempMap = (HashMap)docMap.get(docKey);
    if(tempMap != null){
      result = tempMap.size();
    }else{
      Logger.logInfo(TAG, docKey +" null");
    }
    Logger.logInfo(TAG, "result : "+result +"   "+docKey);
    return result;
  }

}
