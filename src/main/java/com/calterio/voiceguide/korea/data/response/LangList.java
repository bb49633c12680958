/*
 * Turns a message object keyed by arbitrary names into a list of Lang entries. The base
 * constructor calls onInit to create the list and then processJsonMessage to fill it, both before
 * this constructor's own body runs. The keys are dropped, and each value must be an object
 * carrying "id", "type" and "name".
 */
package com.calterio.voiceguide.korea.data.response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class LangList extends ResponseData {

    private List<Lang> listOfLang;
    
    public LangList(String jsonStr) throws ResponseDataException {
        super(jsonStr);
    }

    @Override
    protected void onInit(){
        // The list has to be made here: a field initializer would run after super() and replace
        // the filled list, and the constructor body runs too late.
        this.listOfLang = new ArrayList<Lang>();
    }
    
    public List<Lang> getLangList(){
        // Returns the live list, not a copy; it is empty when the message was a plain error
        // string.
        return this.listOfLang;
    }
    
    @Override
    protected void processJsonMessage(JSONObject message) throws JSONException{
        Iterator iter = message.keys();
        while(iter.hasNext()){
            String key = iter.next().toString();
            // getJSONObject throws if a value is not an object, which aborts the whole parse.
            JSONObject value = message.getJSONObject(key);
            this.listOfLang.add(new Lang(value));
        }
    }
    
    @Override
    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("[ResponseData][LangList]\r\n");
        for(Lang p : this.listOfLang){
            sb.append(p.toString());
            sb.append("\r\n");
        }
        return sb.toString();
    }
    
    public final class Lang{
        public Lang(JSONObject jsonLang) throws JSONException{
            this.id   = jsonLang.getString("id");
            this.type = jsonLang.getString("type");
            this.name = jsonLang.getString("name");
        }
        
        private String id;
        public String getId(){
            return this.id;
        }
        
        private String type;
        public String getType(){
            return this.type;
        }
        
        private String name;
        public String getName(){
            return this.name;
        }
        
        @Override
        public String toString(){
            return String.format("[ResponseData][LangList.Lang][id=%s,type=%s,name=%s]",
                this.id, this.type, this.name);
        }
    }
}
