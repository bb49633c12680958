/*
 * Parses a package list like OList, but each package's id comes from its key in the message
 * object, and type, language id and rank are also read. ResponseData calls onInit to create the
 * list, then processJsonMessage builds one Package per key and value pair, and getListOfPackage
 * exposes that list directly. Every field read is required, so a single bad package fails the
 * whole parse.
 */
package com.calterio.voiceguide.korea.data.response;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class PkgList extends ResponseData {

    private ArrayList<Package> listOfPackage;
    
    public PkgList(String jsonStr) throws ResponseDataException{
        super(jsonStr);
    }
    
    public ArrayList<Package> getListOfPackage(){
        return this.listOfPackage;
    }

    @Override
    protected void onInit(){
        // Must be created in onInit: processJsonMessage runs inside super(), before this class's
        // initializers and constructor body.
        this.listOfPackage = new ArrayList<Package>();
    }
    
    @Override
    protected void processJsonMessage(JSONObject message) throws JSONException{
    	Iterator iter = message.keys();
    	while(iter.hasNext()){
    		String key = iter.next().toString();
    		JSONObject value = message.getJSONObject(key);
    		// The key is passed along because it becomes the package id, e.g. key "12" gives a
    		// Package whose getId() returns "12".
    		this.listOfPackage.add(new Package(key,value));
    	}
    }
    
    @Override
    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("[ResponseData][PkgList]\r\n");
        for(Package p : this.listOfPackage){
            sb.append(p.toString());
            sb.append("\r\n");
        }
        return sb.toString();
    }
    
    public final class Package{
        public Package(String key,JSONObject jsonPackage) throws JSONException{
        	try{
        		// Only cover is a URI here; a malformed one becomes JSONException so the base
        		// class wraps it.
        		this.cover = new URI(jsonPackage.getString("cover"));
        	}catch(URISyntaxException ex){
        		throw new JSONException("Package json cover or icon url format error");
        	}
        	this.id        = key;
        	this.name      = jsonPackage.getString("name");
        	this.fee       = jsonPackage.getString("fee");
            this.type      = jsonPackage.getString("type");
        	this.langId    = jsonPackage.getString("lang_id");
            // The "rank" field is stored as star, readable through getStar and replaceable by
            // setStar after parsing.
            this.star      = jsonPackage.getString("rank");
        	this.productId = jsonPackage.getString("product_id");
        	// download arrives as a string, e.g. "87" becomes 87L.
        	this.download  = Long.parseLong(jsonPackage.getString("download"));
        	this.lasttime  = jsonPackage.getString("lasttime");
        }

        public String getStar(){
            return star;
        }
        public void setStar(String star){
            this.star = star;
        }
        
        private String id;
        public String getId(){
        	return id;
        }
        
        private String name;
        public String getName(){
        	return name;
        }
        
        private String fee;
        public String getFee(){
        	return fee;
        }
        
        private URI cover;
        public URI getCover(){
        	return cover;
        }
        
        private String star;

        private String type;
        
        private String langId;
        public String getLangId(){
        	return langId;
        }
        
        private String productId;
        public String getProductId(){
        	return productId;
        }
        
        private long download;
        public long getDownload(){
        	return download;
        }
        
        private String lasttime;
        public String getLasttime(){
        	return lasttime;
        }

        public String getType()
        {
            return  type;
        }
        
        @Override
        public String toString(){
            // star is left out of this description.
            return String.format("[ResponseData][PkgList.Package][id=%s,name=%s,fee=%s,cover=%s,lengId=%s,productid=%s,download=%s,lasttime=%s,type=%s]",
            	id, name, fee, cover, langId, productId, download, lasttime,type);
        }
    }
    
}
