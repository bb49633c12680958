/*
 * Parses an app-wall reply whose message is a JSON array, building one ResponseAppWall per app and
 * downloading each icon over HTTP while parsing. The String constructor checks the same root, data
 * and ret layout as ResponseData, then feeds the array from last to first into processJsonMessage.
 * That method fills a fresh instance through the no-argument constructor and setters and appends
 * it to this object's list. The outer object therefore serves as the container while its entries
 * carry the app fields, with getImage and readStream fetching the icon bytes.
 */
package com.calterio.voiceguide.korea.data.response;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.calterio.voiceguide.korea.data.JSONDataFlag;
import com.calterio.voiceguide.korea.utility.helper.ImageHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseAppWall extends JSONDataFlag implements Serializable {
    /**
     * Holds the parsed app entries in reverse server order; only the String constructor creates
     * it.
     */
    private ArrayList<ResponseAppWall> list;
    public ArrayList<ResponseAppWall> getList() {
        return list;
    }

    /**
     * JSON problems surface as ResponseDataException, while other exceptions, such as network
     * errors from the icon download, propagate as thrown.
     */
    public ResponseAppWall(String jsonStr) throws Exception {
        if(jsonStr != null && jsonStr.length() != 0){
            // The list is created before any message is handled, so it exists and is empty even
            // when the message turns out to be an error string.
            list = new ArrayList<ResponseAppWall>();
            this.onInit();

            // parse root json obj
            JSONObject objRoot = null;
            try{
                objRoot = new JSONObject(jsonStr);
            }catch(JSONException ex){
                throw new ResponseDataException("Response root json format error :" + ex.getMessage());
            }

            // parse data json obj
            JSONObject objData = null;
            try{
                objData = objRoot.getJSONObject("data");
                // ret is true when the server's value is 1 or more, e.g. "1" gives true and "0" or
                // "-1" gives false.
                this.ret = Integer.parseInt(objData.getString("ret")) < 1 ? false : true;
                Log.e("Main", "----------"+ret);
            }catch(JSONException ex){
                throw new ResponseDataException("Response data json format error :" + ex.getMessage());
            }
            // parse message json array; a plain string message is an error text
            JSONArray jsonMessageArr = null;
            try{
                jsonMessageArr = objData.getJSONArray("message");
            }catch(JSONException ex){
                try{
                    // A message that is not an array keeps its string form as the error text and
                    // leaves the list empty; if no message string exists, error stays "".
                    this.error = objData.getString("message");
                }catch(JSONException ex2){}
                return;
            }
            // process and parse each message obj, last to first
            try{
                // Walking from the end reverses the server order, e.g. an array [A, B, C] yields
                // the list [C, B, A]; a bad entry aborts the whole construction.
                for(int iLoop = jsonMessageArr.length() - 1; iLoop >= 0; iLoop--) {
                    this.processJsonMessage(jsonMessageArr.getJSONObject(iLoop));
                }
            }catch(JSONException ex){
                throw new ResponseDataException("Message data json format error : " + ex.getMessage());
            }
        }else{
            throw new ResponseDataException("No response data from service");
        }
    }

    /**
     * Creates an empty entry for processJsonMessage to fill; its list stays null because only the
     * String constructor creates one.
     */
    public ResponseAppWall(){

    }

    protected void onInit(){
    }

    protected boolean ret;
    public boolean getRet(){
        return this.ret;
    }
    public void setRet(boolean ret) {
        this.ret = ret;
    }

    protected String error = "";
    public String getError(){
        return this.error;
    }
    public void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString(){
        return String.format("[ResponseData][ret=%s, error=%s]", this.ret, this.error);
    }

   private int appId;
    private String appName;
  private   Drawable appIcon;
    private  String description;
  private   String download_address;
    private int seq;
   private  int source;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownload_address() {
        return download_address;
    }

    public void setDownload_address(String download_address) {
        this.download_address = download_address;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    protected void processJsonMessage(JSONObject jsonMessage) throws Exception {
       ResponseAppWall responseAppWall =new ResponseAppWall();
        responseAppWall.setAppId(jsonMessage.getInt("id"));
        responseAppWall.setAppName(jsonMessage.getString("name"));
        // The icon is fetched synchronously on the calling thread before the entry is added, so
        // parsing costs one HTTP request per app.
        responseAppWall.setAppIcon(new BitmapDrawable(ImageHelper.bytesToBitmap(getImage(jsonMessage.getString("icon")))));
        responseAppWall.setDescription(jsonMessage.getString("description"));
        responseAppWall.setDownload_address(jsonMessage.getString("download_address"));
        responseAppWall.setSeq(jsonMessage.getInt("seq"));
        responseAppWall.setSource(jsonMessage.getInt("source"));

        // Entries whose name equals this fixed string are built, icon included, but are not added
        // to the list.
        if(jsonMessage.getString("name").equals("旅行翻译官")) {

        }else {
            list.add(responseAppWall);
        }
    }
/*
* 获取图片的字节流
* @param v_urlpath  String :图片路径
* @return 图片字节流
* */
    public static byte[] getImage(String v_urlpath) throws Exception{
        // Issues a GET with a 6000 ms connect timeout and returns the whole body only for HTTP
        // 200; any other status returns null, and connection or I/O errors are thrown to the
        // caller.
        URL l_url = new URL(v_urlpath);
        HttpURLConnection l_connection = (HttpURLConnection) l_url.openConnection();
        l_connection.setRequestMethod("GET");
        l_connection.setConnectTimeout(6*1000);
        InputStream l_in = null;
        if(l_connection.getResponseCode()==HttpURLConnection.HTTP_OK){
            l_in = l_connection.getInputStream();
            return readStream(l_in);
        }else{
            return null;
        }
    }

    /*
        * 把流里的数据以byte数组形式读出
        *
        */
    public static byte[] readStream(InputStream inStream) throws Exception{
        // Copies the stream into memory in 1024-byte chunks until read returns -1, then closes
        // both streams, so the caller's stream cannot be reused afterwards.
        ByteArrayOutputStream l_outs = new ByteArrayOutputStream();
        byte[] l_buffer = new byte[1024];
        int len = 0;
        while((len = inStream.read(l_buffer))!= -1){
            l_outs.write(l_buffer, 0, len);
        }
        l_outs.close();
        inStream.close();
        return l_outs.toByteArray();
    }


}
