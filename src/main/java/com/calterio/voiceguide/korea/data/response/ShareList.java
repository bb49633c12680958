/*
 * Collects each entry of the message object as a ShareListItem built from its key and value, and
 * hands the entries out sorted by numeric share id, highest first.
 */
package com.calterio.voiceguide.korea.data.response;

import com.calterio.voiceguide.korea.data.request.ShareListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareList extends ResponseData{

    public ShareList(String jsonStr) throws ResponseDataException{
        super(jsonStr);
    }

    private ArrayList<ShareListItem> mShareList;

    @Override
    protected void onInit(){
        // Created in onInit because the base constructor parses the message before this class's
        // constructor body runs.
        this.mShareList = new ArrayList<ShareListItem>();
    }

    public ArrayList<ShareListItem> getShareList(){
        // Sorts the stored list in place on every call, e.g. ids "3", "10", "7" come back as 10,
        // 7, 3; a non-numeric id makes this throw NumberFormatException.
        Collections.sort(mShareList,new SortShareById());
        return this.mShareList;
    }

    @Override
    protected void processJsonMessage(JSONObject message) throws JSONException{
        Iterator iter = message.keys();
        while(iter.hasNext()){
            String key = iter.next().toString();
            JSONObject value = message.getJSONObject(key);
            this.mShareList.add(new ShareListItem(key,value));
        }
    }

    private class SortShareById implements Comparator<ShareListItem>{
        @Override
        public int compare(ShareListItem object1, ShareListItem object2) {
            int id1 = Integer.parseInt(object1.getShareId());
            int id2 = Integer.parseInt(object2.getShareId());
            // The reversed comparison yields descending order.
            if (id1 > id2) {
               return -1;
            } else if (id1 < id2) {
               return 1;
            } else {
               return 0;
            }
        }
    }
}
