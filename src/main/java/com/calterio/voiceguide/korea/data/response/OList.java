/*
 * Parses a package listing whose message is an object of per-package objects into Package entries.
 * ResponseData's constructor calls onInit to create the list and then processJsonMessage, which
 * walks every key and builds one Package from each value. The keys themselves are ignored, so each
 * entry's id comes from its own "id" field. One missing or malformed field in any entry fails the
 * whole construction, so callers get either a complete list or an exception.
 */
package com.calterio.voiceguide.korea.data.response;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class OList extends ResponseData {

    private ArrayList<Package> listOfPackage;
    
    public OList(String jsonStr) throws ResponseDataException{
        super(jsonStr);
    }
    
    public ArrayList<Package> getListOfPackage(){
        return this.listOfPackage;
    }

    @Override
    protected void onInit(){
        // Created here because processJsonMessage runs during super(), before any field
        // initializer or constructor body of this class.
        this.listOfPackage = new ArrayList<Package>();
    }
    
    @Override
    protected void processJsonMessage(JSONObject message) throws JSONException{
    	Iterator iter = message.keys();
    	while(iter.hasNext()){
    		String key = iter.next().toString();
    		JSONObject value = message.getJSONObject(key);
    		this.listOfPackage.add(new Package(value));
    	}
    }
    
    @Override
    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("[ResponseData][OList]\r\n");
        for(Package p : this.listOfPackage){
            sb.append(p.toString());
            sb.append("\r\n");
        }
        return sb.toString();
    }
    
    /**
     * An inner (non-static) class, so every Package holds a reference to the OList that created
     * it.
     */
    public final class Package{
        public Package(JSONObject jsonPackage) throws JSONException{
        	// URISyntaxException from either cover or icon is recast as JSONException so the base
        	// constructor reports it like any other field error.
        	try{
        		this.cover = new URI(jsonPackage.getString("cover"));
        		this.icon  = new URI(jsonPackage.getString("icon"));
        	}catch(URISyntaxException ex){
        		throw new JSONException("Package json cover or icon url format error");
        	}
        	this.id        = jsonPackage.getString("id");
        	this.name      = jsonPackage.getString("name");
        	this.fee       = jsonPackage.getString("fee");
        	this.productId = jsonPackage.getString("product_id");
        	// download is sent as a string and parsed, e.g. "1520" gives 1520L.
        	this.download  = Long.parseLong(jsonPackage.getString("download"));
        	this.lasttime  = jsonPackage.getString("lasttime");
        }
        
        private String id;
        public String getId(){
        	return this.id;
        }
        
        private String name;
        public String getName(){
        	return this.name;
        }
        
        private String fee;
        public String getFee(){
        	return this.fee;
        }
        
        private URI cover;
        public URI getCover(){
        	return this.cover;
        }
        
        private URI icon;
        public URI getIcon(){
        	return this.icon;
        }
        
        private String productId;
        public String getProductId(){
        	return this.productId;
        }
        
        private long download;
        public long getDownload(){
        	return this.download;
        }
        
        private String lasttime;
        public String getLasttime(){
        	return this.lasttime;
        }
        
        @Override
        public String toString(){
            return String.format("[ResponseData][OList.Package][id=%s,name=%s,fee=%s,cover=%s,icon=%s,productid=%s,download=%s,lasttime=%s]",
            	this.id, this.name, this.fee, this.cover, this.icon, this.productId, this.download, this.lasttime);
        }
    }
    
}
