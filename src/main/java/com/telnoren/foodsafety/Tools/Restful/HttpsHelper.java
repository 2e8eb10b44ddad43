/*
 * Wraps the food-trace server's REST endpoints in one shared helper that an Android screen drives
 * through callWebService. The caller passes an endpoint constant and a map of arguments.
 * callWebService starts a worker thread, switches on the constant, unpacks the map into one of the
 * typed request methods, and posts the result through a Handler to the webcallBack on the caller's
 * thread. Each request method builds a JSON body (org.json for loose fields, fastjson for beans)
 * and sends it through PostHttps or a GET helper. Those helpers attach the header values held by
 * HttpHeader and return a WebResualt, or null when the call got no 200 reply. Image requests
 * instead download a picture and save it as a JPEG under pParameters.ALBUM_PATH.
 */
package com.telnoren.foodsafety.Tools.Restful;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.telnoren.foodsafety.Tools.Model.EnterpriseBean;
import com.telnoren.foodsafety.Tools.Model.ProductRawBean;
import com.telnoren.foodsafety.Tools.Util.pParameters;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance; it keeps no per-request state in fields, so
 * one instance serves every thread that calls it.
 */
public class HttpsHelper {
    /**
     * Guards the lazy creation in getInstance so two threads racing on the first call cannot each
     * build an instance.
     */
    private static Lock lock = new ReentrantLock();
    private static HttpsHelper instance = null;
    /**
     * Milliseconds; used only as the connect timeout, not the read timeout, by the GET helpers,
     * PostHttp and the image download.
     */
    private final int TimeOut = 5000;
    private final String HTTP_HEADER ="https://www.foodtrace.example";
    private final String HTTPS_HEADER ="https://www.foodtrace.example";
    private final String HTTP_URL =  "https://www.foodtrace.example/platform/v2/m/";
    /**
     * Base for the endpoints ending in ".do". A request URL is this base followed directly by a
     * path constant, for example the base plus "enterprises/getenterprisetoken.do" for
     * API_GET_TOKEN. Path constants therefore must not begin with a slash.
     */
    private final String HTTPS_URL = "https://www.foodtrace.example/platform/v2/m/";
    private final String HTTP_URL_LABEL =  "https://www.foodtrace.example/platform/rest/v2/m/";
    /**
     * Base with the extra "rest" segment, used for the label check, label upload, upstream trace
     * data and enterprise registration paths.
     */
    private final String HTTPS_URL_LABEL = "https://www.foodtrace.example/platform/rest/v2/m/";
    private static String HEADER = null;
    /**
     * Builds the prefix for label file downloads; the caller appends the file id straight after
     * "id=", and nothing here encodes it.
     */
    public static String getPicHEADER() {
        return "https://www.foodtrace.example" +"/platform/download/labelfile.do?id=";
    }

    /**
     * Writes the static HEADER field on every call and returns it, so the field holds a value only
     * after the first call.
     */
    public String getHEADER() {
        HEADER = "https://www.foodtrace.example";
        return HEADER;
    }

    /**
     * Takes the lock, creates the instance on the first call only, and releases the lock; later
     * calls take the lock just to read the existing instance.
     */
    public static HttpsHelper getInstance(){
        lock.lock();
        if(instance == null)
        {
            instance = new HttpsHelper();
        }
        lock.unlock();
        return instance;
    }
    /**
     * Receives each request's outcome on the thread that called callWebService. ret is null when
     * the request failed or methodName matched no case. methodName is handed back so one listener
     * can tell several concurrent requests apart.
     */
    public interface webcallBack{
        void callBack(WebResualt ret, String methodName);
    }
    /** 调用Rest方法 */
    public void callWebService(final String methodName, final HashMap<String, Object> m_properties, final webcallBack webSCallBack) {
        // The no-argument Handler binds to the Looper of the thread running callWebService, so
        // that thread must have one, for example the main thread. The callback then runs there
        // after the worker has finished.
        Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                webSCallBack.callBack((WebResualt) msg.obj,methodName);
            }
        };
        // A new thread per call keeps the blocking network I/O off the caller's thread; nothing
        // limits how many such threads run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WebResualt ret= null;
                // A String switch compares with equals, so methodName must be exactly one of the
                // constants below. An unknown name falls to default and the callback still fires
                // with null. A null name makes the switch throw inside the thread, and no callback
                // is sent.
                switch(methodName)
                {
                    // Each case reads its own keys from m_properties and casts them. A value of
                    // another type throws ClassCastException in the worker, ending it without a
                    // callback. A missing key simply passes null on.
                    case API_USERLOGIN:
                    {
                        String username = (String)m_properties.get("username");
                        String password = (String)m_properties.get("password");
                        ret = userLogin(username,password);
                        break;
                    }
                    case API_VERIFICATION:
                    {
                        String phonenum = (String)m_properties.get("phonenum");
                        String businesskey = (String)m_properties.get("businesskey");
                        ret = verification(phonenum,businesskey);
                        break;
                    }
                    case API_VERIFICATION_NOPHONE:
                    {
                        String username = (String)m_properties.get("username");
                        String businesskey = (String)m_properties.get("businesskey");
                        ret = verification_nophone(username,businesskey);
                        break;
                    }
                    case API_RESET_PASSWORD:
                    {
                        String username = (String)m_properties.get("username");
                        String password = (String)m_properties.get("password");
                        String businesskey = (String)m_properties.get("businesskey");
                        String code = (String)m_properties.get("code");
                        ret = resetPassword(username,password,businesskey,code);
                        break;
                    }
                    // Needs no map entries; getUserInfo relies only on the headers PostHttps
                    // attaches.
                    case API_GET_USERINFOR:
                    {

                        ret = getUserInfo();
                        break;
                    }
                    // The whole map is handed on, because uploadApplicationFile reads the option
                    // key itself to decide what to send.
                    case API_UPDATE_APPLICATION:
                    {
                        ret = uploadApplicationFile(m_properties);
                        break;
                    }
                    case API_UPDATE_ENTERPRISE:
                    {
                        // The bean is serialized whole by fastjson in uploadEnterprise; no field
                        // is filtered here.
                        EnterpriseBean bean = (EnterpriseBean)m_properties.get("Bean");
                        ret = uploadEnterprise(bean);
                        break;
                    }
                    case API_GET_ENTERPRISE:
                    {
                        ret = getEnterprise();
                        break;
                    }
                    // Both credentials are read inline and sent as JSON by getToken.
                    case API_GET_TOKEN:
                    {
                        ret = getToken((String)m_properties.get("username"),(String)m_properties.get("password"));
                        break;
                    }
                    // All image keys share one branch, and the key matters only when it returns to
                    // the callback, where it tells the listener which picture was saved. "url" is
                    // the full download address and "filename" the name used inside the album
                    // folder.
                    case GET_LOGO_IMAGE:
                    case GET_APPLICATION_FILE_IMAGE:
                    case GET_ORG_IMAGE:
                    case GET_LICENSE_IMAGE:
                    case GET_PRODUCE_IMAGE:
                    case GET_CIRCULATE_IMAGE:
                    case GET_CATERING_IMAGE:
                    case GET_FOOD_IMAGE:
                    case GET_PRODUCT_IMAGE:
                    case GET_CERTNOOFORIGIN_IMAGE:
                    case GET_CERTNOOFQUARANTINE_IMAGE:
                    case GET_CERTOFQUALITY_IMAGE:
                    case GET_CERTIFICATIONNO_IMAGE:
                    {
                        String url = (String)m_properties.get("url");
                        String filename = (String)m_properties.get("filename");
                        ret = getImageUrl(url,filename);
                        break;
                    }
                    case API_GET_PRODUCTLIST:
                    {
                        String updatedOn = (String)m_properties.get("updatedOn");
                        ret = getProductList(updatedOn);
                        break;
                    }
                    // updateProductList briefly nulls three fields of this bean and restores them
                    // afterwards. Other threads should not read the bean while the request runs.
                    case API_SAVE_PRODUCTLIST:
                    {
                        ProductRawBean productRawBean = (ProductRawBean)m_properties.get("Bean");
                        ret = updateProductList(productRawBean);
                        break;
                    }
                    case API_GET_All_CATEGORIES:
                    {
                        ret = getAllcategories();
                        break;
                    }
                    case API_GET_TRACEDATA:
                    {
                        // startTime is read only when the key is present; otherwise it stays null
                        // and getTracedata leaves it out of the JSON body.
                        String startTime = null;
                        if(m_properties.containsKey("startTime"))
                            startTime = (String)m_properties.get("startTime");
                        String dataDate = (String)m_properties.get("dataDate");
                        String dataNodeType = (String)m_properties.get("dataNodeType");
                        ret = getTracedata(startTime,dataDate,dataNodeType);
                        break;
                    }
                    case API_SAVE_TRACEDATA:
                    {

                        // Here "Bean" carries an already serialized JSON string, unlike the bean
                        // objects in the enterprise and product cases.
                        String Bean = (String)m_properties.get("Bean");
                        ret = saveTracedata(Bean);
                        break;
                    }
                    case API_DELETE_TRACEDATA:
                    {
                        String tagSn = (String)m_properties.get("tagSn");
                        String tagSnProducerCode = (String)m_properties.get("tagSnProducerCode");
                        ret = deleteTracedata(tagSn,tagSnProducerCode);
                        break;
                    }
                    case API_BATCH_DELETE_TRACEDATA:
                    {

                        // Reads the same two keys as the single-delete case and makes the same
                        // deleteTracedata call, so the request goes to the API_DELETE_TRACEDATA
                        // path.
                        String tagSn = (String)m_properties.get("tagSn");
                        String tagSnProducerCode = (String)m_properties.get("tagSnProducerCode");
                        ret = deleteTracedata(tagSn,tagSnProducerCode);
                        break;
                    }

                    case API_UPDATE_USERINFO:
                    {
                        String id = (String)m_properties.get("id");
                        String email = (String)m_properties.get("email");
                        String lastName = (String)m_properties.get("lastName");
                        String firstName = (String)m_properties.get("firstName");
                        String birthday = (String)m_properties.get("birthday");
                        ret = updateUserinfo(id,email,lastName,firstName,birthday);
                        break;
                    }
                    case API_UPDATE_MOBILE:
                    {
                        String id = (String)m_properties.get("id");
                        String phoneNum = (String)m_properties.get("phoneNum");
                        String code = (String)m_properties.get("code");
                        String businessKey = (String)m_properties.get("businessKey");
                        ret = updateMobile(id,phoneNum,code,businessKey);
                        break;
                    }
                    case API_CHANGE_PWD:
                    {
                        String id = (String)m_properties.get("id");
                        String password = (String)m_properties.get("password");
                        String oldPwd = (String)m_properties.get("oldPwd");

                        ret = changePwd(id,password,oldPwd);
                        break;
                    }
                    // Takes no arguments; getVersion issues a GET instead of a POST.
                    case API_VERSION:
                    {
                        ret = getVersion();
                        break;
                    }
                    case API_CHECK_QR:
                    {
                        String tagSn = (String)m_properties.get("tagSn");
                        String tagSnProducerCode = (String)m_properties.get("tagSnProducerCode");
                        String QR = (String)m_properties.get("QR");
                        ret = checkQR(tagSn,tagSnProducerCode,QR);
                        break;
                    }
                    case API_LABEL_QR:
                    {
                        // "json" must already be serialized label JSON; labelQR forwards it
                        // without parsing.
                        String json = (String)m_properties.get("json");

                        ret = labelQR(json);
                        break;
                    }
                    case API_GET_UPSTREAM_TRACEDATA:
                    {
                        // An empty map yields null and so no start parameter. A non-empty map
                        // without "updatedOn" also yields null, through get.
                        String updatedOn = m_properties.size()>0?(String)m_properties.get("updatedOn"):null;
                        ret = getUPStreamTraceData(updatedOn);
                        break;
                    }
                    case API_REGISTER_ENTERPRISE:
                    {
                        EnterpriseBean enterpriseBean = (EnterpriseBean)m_properties.get("Bean");
                        ret = registerEnterprise(enterpriseBean);
                        break;
                    }
                    case API_GET_UPSTREAM_TRACEDATA_TAGSN:
                    {
                        String tagSn = (String)m_properties.get("tagSn");
                        ret = getUPStreamTraceDataTagSn(tagSn);
                        break;
                    }
                    // Leaves ret null, so the listener learns of an unknown method only through a
                    // null result.
                    default:break;
                }
                // what is 0 and obj carries the result, which handleMessage casts back to
                // WebResualt. Sending is the thread's last step, so the callback sees the finished
                // result.
                mHandler.sendMessage(mHandler.obtainMessage(0,ret));
            }
        }).start();
    }

    // 获取临时密码
    private WebResualt getToken(String username, String password) {
        // Sends username and password as JSON to the token endpoint; any exception leaves the
        // result null.
        WebResualt resualt = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", username);
            obj.put("password", password);
            resualt = PostHttps(HTTPS_URL + API_GET_TOKEN, obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resualt;
    }

    // 获取企业信息
    private WebResualt getEnterprise(){
        // Posts with no body at all, so the only input is the header set PostHttps adds, such as
        // AUTH_TOKEN from HttpHeader.
        WebResualt resualt = null;
        try {
            resualt = PostHttps(HTTPS_URL + API_GET_ENTERPRISE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resualt;
    }

    // 修改手机号
    private WebResualt updateMobile(String id, String phoneNum,String code, String businessKey){
        // Packs the four fields into one JSON object. Android's JSONObject.put removes a key whose
        // value is null, so a null code is left out rather than sent as JSON null.
        WebResualt resualt = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("phoneNum", phoneNum);
            obj.put("code",code);
            obj.put("businessKey", businessKey);

            resualt = PostHttps(HTTPS_URL + API_UPDATE_MOBILE, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resualt;
    }

    // 修改密码
    private WebResualt changePwd(String id, String password,String oldPwd){
        // Sends the new password beside oldPwd under the user id. Only JSONException is caught
        // here; PostHttps handles its own I/O errors by returning null.
        WebResualt resualt = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("password", password);
            obj.put("oldPwd",oldPwd);

            resualt = PostHttps(HTTPS_URL + API_CHANGE_PWD, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resualt;
    }

    // 修改用户信息
    private WebResualt updateUserinfo(String id, String email,String lastName, String firstName, String birthday){
        // Five user fields become one JSON object; with Android's org.json a null field, such as
        // birthday, is omitted from the body.
        WebResualt resualt = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("email", email);
            obj.put("lastName", lastName);
            obj.put("firstName", firstName);
            obj.put("birthday",birthday);
            resualt = PostHttps(HTTPS_URL + API_UPDATE_USERINFO, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resualt;
    }

    // 删除追溯数据
    private WebResualt deleteTracedata(String tagSn, String tagSnProducerCode){
        // Identifies the record by tagSn plus its producer code, both sent as JSON strings.
        WebResualt resualt = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("tagSn",tagSn);
            obj.put("tagSnProducerCode",tagSnProducerCode);
            resualt = PostHttps(HTTPS_URL + API_DELETE_TRACEDATA, obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resualt;
    }
    //保存追溯数据
    private WebResualt saveTracedata(String Bean){
        // Posts the caller's string untouched; it must already be valid JSON, because nothing here
        // parses or checks it.
        WebResualt resualt = null;
        try {
            resualt = PostHttps(HTTPS_URL + API_SAVE_TRACEDATA,Bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resualt;
    }

    // 获取追溯数据
    private WebResualt getTracedata(String startTime,String dataDate,String dataNodeType){
        // startTime is added only when non-null. For example, with startTime null, dataDate "D"
        // and dataNodeType "N", the body holds only the dataDate and dataNodeType keys.
        WebResualt resualt = null;
        JSONObject obj = new JSONObject();
        try {
            if(startTime!=null)
                obj.put("startTime", startTime);
            obj.put("dataDate", dataDate);
            obj.put("dataNodeType", dataNodeType);
            resualt = PostHttps(HTTPS_URL + API_GET_TRACEDATA,obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resualt;
    }

    // 上传产品列表
    public WebResualt updateProductList(ProductRawBean productRawBean){
        // Blanks idx, status and categoryName before serializing, so fastjson, which skips null
        // fields by default, leaves them out of the body. The finally block puts the saved values
        // back, so the caller's bean is unchanged even when serialization or the post fails.
        WebResualt resualt = null;
        String idx = productRawBean.getIdx();
        productRawBean.setIdx(null);
        String status = productRawBean.getStatus();
        productRawBean.setStatus(null);
        String categoryname = productRawBean.getCategoryName();
        productRawBean.setCategoryName(null);
        try {
            String jsonStr = com.alibaba.fastjson.JSON.toJSONString(productRawBean);
            resualt =  PostHttps(HTTPS_URL + API_SAVE_PRODUCTLIST,jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            productRawBean.setIdx(idx);
            productRawBean.setStatus(status);
            productRawBean.setCategoryName(categoryname);
        }
        return resualt;
    }
    // 获取分类列表
    public WebResualt getAllcategories(){
        // Posts with a null body, so PostHttps skips opening the output stream.
        WebResualt resualt = null;
        try {
            resualt = PostHttps(HTTPS_URL + API_GET_All_CATEGORIES, null);
        } catch ( Exception e) {
            e.printStackTrace();
        }
        return resualt;
    }

    //   获取产品列表
    public WebResualt getProductList(String updateOn){
        // With updateOn null, the put removes the key and the body is "{}". With "123" the body is
        // {"updatedOn":"123"}.
        WebResualt resualt = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("updatedOn", updateOn);
            resualt = PostHttps(HTTPS_URL+API_GET_PRODUCTLIST,obj==null?null:obj.toString());
        } catch ( Exception e) {
            e.printStackTrace();
        }
        return resualt;
    }

    //    获取版本号
    public WebResualt getVersion(){
        // Uses GET rather than POST, with no query string appended.
        WebResualt resualt = null;
        try {
            resualt = GetHttps(HTTPS_URL+API_VERSION,null);
        } catch ( Exception e) {
            e.printStackTrace();
        }
        return resualt;

    }

    /**
     * Serializes the whole bean with fastjson. Unlike updateProductList, nothing is blanked first,
     * so every non-null field is sent.
     */
    public WebResualt uploadEnterprise(EnterpriseBean enterpriseBean){
        WebResualt resualt = null;
        try {
            String jsonStr = com.alibaba.fastjson.JSON.toJSONString(enterpriseBean);
            resualt = PostHttps(HTTPS_URL+API_UPDATE_ENTERPRISE,jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resualt;
    }
    /**
     * Map keys read by uploadApplicationFile. The value under option chooses the upload, and the
     * same text also names the key that carries the value.
     */
    public static final String applicationFileUrl = "applicationFileUrl";
    public static final String option = "option";
    public static final String spriit = "/";
    /**
     * Fills applicationFileBin from the map only when option equals "applicationFileUrl"; any
     * other option posts "{}". The option key must be present, because equals is called on its
     * value.
     */
    public WebResualt uploadApplicationFile(HashMap<String,Object> m_properties){
        WebResualt resualt = null;
        JSONObject obj = new JSONObject();
        try {
            if(((String)m_properties.get(option)).equals(applicationFileUrl)){
                obj.put("applicationFileBin",(String)m_properties.get(applicationFileUrl));
            }

            resualt = PostHttps(HTTPS_URL+API_UPDATE_APPLICATION,obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resualt;
    }
    //绝对路径
    public WebResualt getImageUrl(String url,String filename){
        // Creates the result before the download starts. A null path from Http_getImage therefore
        // still yields a WebResualt, with ret false, while success gives ret true and the saved
        // file path as text.
        WebResualt webResualt = null;
        String uri = null;
        try {
            webResualt = new WebResualt();
            uri = Http_getImage(url,filename);
            if(uri != null) {
                webResualt.setRet(true);
                webResualt.setText(uri);
            }else
                webResualt.setRet(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webResualt;
    }

    /**
     * Like getEnterprise, sends no body and relies on the HttpHeader values attached in PostHttps.
     */
    public WebResualt getUserInfo(){
        WebResualt resualt = null;
        try {
            resualt = PostHttps(HTTPS_URL+API_GET_USERINFOR,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resualt;
    }

    /**
     * The argument businesskey is sent under the camel-case key "businessKey", the same spelling
     * the verification requests use.
     */
    public WebResualt resetPassword(String username, String password,String businesskey,String code ){
        WebResualt resualt = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", username);
            obj.put("password",password);
            obj.put("businessKey",businesskey);
            obj.put("code",code);
            resualt = PostHttps(HTTPS_URL+API_RESET_PASSWORD,obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resualt;
    }
    /**
     * Requests a reset code by user name instead of phone number; businessKey is spelled as in the
     * other verification calls.
     */
    public WebResualt verification_nophone(String username,String businesskey ){
        WebResualt resualt = null;
        JSONObject obj = new JSONObject();
        try {
        obj.put("username", username);
        obj.put("businessKey",businesskey);
        resualt = PostHttps(HTTPS_URL+API_VERIFICATION_NOPHONE,obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resualt;
    }

    /**
     * Same shape as verification_nophone but keyed by phone number, under "phoneNum".
     */
    public WebResualt verification(String phonenum,String businesskey ){
        WebResualt resualt = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("businessKey", businesskey);
            obj.put("phoneNum",phonenum);
            resualt = PostHttps(HTTPS_URL+API_VERIFICATION,obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resualt;
    }

    /**
     * Clears the stored AUTH_TOKEN before posting, so the login request does not carry a token
     * left from an earlier login.
     */
    public WebResualt userLogin(String username,String password){
        WebResualt resualt = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("password", password);
            obj.put("username", username);
            HttpHeader.getInstance().set_AUTH_TOKEN(null);
            resualt = PostHttps(HTTPS_URL+API_USERLOGIN,obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resualt;
    }

//    REST地址：/tracedata/label/check
    public WebResualt checkQR(String tagSn,String tagSnProducerCode,String QR){
        // Pairs the account's tag with a scanned label. The tag arguments go under the account
        // keys, QR becomes labelTagSn, and labelTagSnProducerCode is always the fixed value shown.
        // The request goes to the label base.
        WebResualt resualt = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("accountTagSn", tagSn);
            obj.put("accountTagSnProducerCode",tagSnProducerCode);
            obj.put("labelTagSn",QR);
            obj.put("labelTagSnProducerCode","SHFDA");
            resualt=  PostHttps(HTTPS_URL_LABEL+API_CHECK_QR,obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resualt;
    }
    //;REST地址：/tracedata/label
    public WebResualt labelQR(String json){
        // Forwards a prepared JSON string to the label endpoint unchanged.
        WebResualt resualt = null;
        try {
            resualt =  PostHttps(HTTPS_URL_LABEL+API_LABEL_QR,json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resualt;
    }

    //    ;GET /tracedata/getUpstreamTracedata
    public WebResualt getUPStreamTraceData(String start){
        // Builds the query by hand without URL encoding. A start of "20" appends "?start=20" to
        // the path, and a null start requests the bare path.
        WebResualt resualt = null;
        String param = null;
        try {
            if(start!=null)
                param = "?start="+start;
            resualt =  GetHttp(HTTPS_URL_LABEL+API_GET_UPSTREAM_TRACEDATA,param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resualt;
    }
    /**
     * Appends tagSn as a final path segment without encoding; a null tagSn becomes the literal
     * text "null". No try block is needed here because GetHttp catches its own exceptions.
     */
    public WebResualt getUPStreamTraceDataTagSn(String tagSn){
        return GetHttp(HTTPS_URL_LABEL+API_GET_UPSTREAM_TRACEDATA_TAGSN+"/"+tagSn,null);
    }

    /**
     * Same fastjson serialization as uploadEnterprise, but posted under the label base.
     */
    public WebResualt registerEnterprise(EnterpriseBean enterpriseBean){
        WebResualt resualt = null;
        try {
            String jsonStr = com.alibaba.fastjson.JSON.toJSONString(enterpriseBean);
            resualt = PostHttps(HTTPS_URL_LABEL+API_REGISTER_ENTERPRISE,jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resualt;
    }

    /*
     * Post请求https
     * */
    private WebResualt PostHttps(String TargetURL, String Params) {
        // Shared POST path for most endpoints. The cast to HttpsURLConnection holds only for https
        // URLs; any other scheme throws and ends in the outer catch. Only a 200 reply produces a
        // result, with ret true and the body as text. Every other status or exception returns
        // null, so callers cannot tell a server error from a network failure.
        WebResualt webResualt=null;
        HttpsURLConnection conn = null;
        OutputStream outStream = null;
        try {
            URL url = new URL(TargetURL);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            // Header values are read from the HttpHeader singleton at send time, so a change there
            // affects the next request on any thread.
            conn.setRequestProperty("AUTH_TOKEN", HttpHeader.getInstance().get_AUTH_TOKEN());
            conn.setRequestProperty("user", HttpHeader.getInstance().get_user());
            conn.setRequestProperty("client", HttpHeader.getInstance().get_client());
            conn.setRequestProperty("version", HttpHeader.getInstance().get_version());
            conn.setRequestProperty("uuid", HttpHeader.getInstance().get_uuid());
            conn.connect();
            // Writes a body only when Params is non-null, encoded as UTF-8 to match the JSON
            // content type.
            if(Params!=null){
                outStream = conn.getOutputStream();
                outStream.write(Params.getBytes("UTF-8"));
                outStream.flush();// 将参数信息写入流中
                outStream.close();
            }
            // getResponseCode completes the exchange. Only exactly 200 counts, so a 201 or 204
            // reply also yields null.
            if (conn.getResponseCode() == 200)
            {
                BufferedReader reader=null;
                StringBuffer sb = new StringBuffer();
                try {
                    // No charset is given, so the platform default is used, which is UTF-8 on
                    // Android. readLine drops line breaks, so a two-line reply comes back with
                    // both lines joined into one string.
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String str = null;
                    while ((str = reader.readLine()) != null)
                    {
                        sb.append(str);
                    }
                    webResualt = new WebResualt();
                    webResualt.setRet(true);
                    webResualt.setText(sb.toString());
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnecting in finally releases the connection on success and on failure alike.
            if (conn != null) {
                conn.disconnect();
            }
            if(outStream!=null){
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return webResualt;
    }
    /**
     * Sends the same request as GetHttp.
     */
    private WebResualt GetHttps(String TargetURL, String Params) {
        // Params is appended raw to the URL, so it must already start with "?" or "/" and be
        // encoded. The same header set, 200-only rule and null-on-failure result as PostHttps
        // apply, plus the connect timeout.
        WebResualt webResualt=null;
        HttpURLConnection conn = null;
        try {
            //生成引导，创建连接
            if(Params!=null)
                conn = (HttpURLConnection) new URL(TargetURL+Params).openConnection();
            else conn = (HttpURLConnection) new URL(TargetURL).openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("AUTH_TOKEN", HttpHeader.getInstance().get_AUTH_TOKEN());
            conn.setRequestProperty("user", HttpHeader.getInstance().get_user());
            conn.setRequestProperty("client", HttpHeader.getInstance().get_client());
            conn.setRequestProperty("version", HttpHeader.getInstance().get_version());
            conn.setRequestProperty("uuid", HttpHeader.getInstance().get_uuid());

            //设置连接超时为5秒
            conn.setConnectTimeout(TimeOut);
            conn.connect();
            //请求成功
            if (conn.getResponseCode() == 200)
            {
                BufferedReader reader=null;
                StringBuffer sb = new StringBuffer();
                try {
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String str = null;
                    while ((str = reader.readLine()) != null)
                    {
                        sb.append(str);
                    }
                    webResualt = new WebResualt();
                    webResualt.setRet(true);
                    webResualt.setText(sb.toString());
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return webResualt;
    }
    /*
 * Post请求http
 * */
    private WebResualt PostHttp(String TargetURL, String Params) {
        // POST variant with an explicit method, caching turned off and a connect timeout. Unlike
        // PostHttps, it also turns a 400 reply into a result.
        WebResualt webResualt=null;
        HttpURLConnection conn = null;
        OutputStream outStream = null;
        try {
            URL url = new URL(TargetURL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            //请求方法POST
            conn.setRequestMethod("POST");
            //不使用缓存
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("AUTH_TOKEN", HttpHeader.getInstance().get_AUTH_TOKEN());
            conn.setRequestProperty("user", HttpHeader.getInstance().get_user());
            conn.setRequestProperty("client", HttpHeader.getInstance().get_client());
            conn.setRequestProperty("version", HttpHeader.getInstance().get_version());
            conn.setRequestProperty("uuid", HttpHeader.getInstance().get_uuid());

            //设置连接超时为5秒
            conn.setConnectTimeout(TimeOut);
            conn.connect();
            // Writes the body only for non-null Params, as UTF-8 bytes.
            if(Params!=null){
                outStream = conn.getOutputStream();
                 outStream.write(Params.getBytes("UTF-8"));
                   outStream.flush();// 将参数信息写入流中
                  outStream.close();
            }


            int rcode = conn.getResponseCode();
            //请求成功
            if (rcode == 200)
            {
                BufferedReader reader=null;
                StringBuffer sb = new StringBuffer();
                try {
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String str = null;
                    while ((str = reader.readLine()) != null)
                    {
                        sb.append(str);
                    }
                    webResualt = new WebResualt();
                    webResualt.setRet(true);
                    webResualt.setText(sb.toString());
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else if(rcode == 400){//返回400时读取错误信息
                BufferedReader reader=null;
                StringBuffer sb = new StringBuffer();
                try {
                    // On 400 the body is read from getErrorStream, and the result has ret false
                    // with the server's message as text, so callers must check ret before parsing
                    // it. Any status other than 200 or 400 still returns null.
                    reader = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                    String str = null;
                    while ((str = reader.readLine()) != null)
                    {
                        sb.append(str);
                    }
                    webResualt = new WebResualt();
                    webResualt.setRet(false);
                    webResualt.setText(sb.toString());
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if(outStream!=null){
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return webResualt;
    }
    /**
     * Same request as GetHttps: appends Params to the URL, sends the HttpHeader values, applies
     * the connect timeout and returns a result only on 200.
     */
    private WebResualt GetHttp(String TargetURL, String Params) {
        WebResualt webResualt=null;
        HttpURLConnection conn = null;
        int streamFlag=0;//1:有流，0:无流
        OutputStream outStream = null;
        try {
            //生成引导，创建连接
            if(Params!=null)
                conn = (HttpURLConnection) new URL(TargetURL+Params).openConnection();
            else conn = (HttpURLConnection) new URL(TargetURL).openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("AUTH_TOKEN", HttpHeader.getInstance().get_AUTH_TOKEN());
            conn.setRequestProperty("user", HttpHeader.getInstance().get_user());
            conn.setRequestProperty("client", HttpHeader.getInstance().get_client());
            conn.setRequestProperty("version", HttpHeader.getInstance().get_version());
            conn.setRequestProperty("uuid", HttpHeader.getInstance().get_uuid());

            //设置连接超时为5秒
            conn.setConnectTimeout(TimeOut);
            conn.connect();
            //请求成功
            if (conn.getResponseCode() == 200)
            {
                BufferedReader reader=null;
                StringBuffer sb = new StringBuffer();
                try {
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String str = null;
                    while ((str = reader.readLine()) != null)
                    {
                        sb.append(str);
                    }
                    webResualt = new WebResualt();
                    webResualt.setRet(true);
                    webResualt.setText(sb.toString());
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if(streamFlag==1){
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return webResualt;
    }
    /**
     * Paths relative to HTTPS_URL or HTTPS_URL_LABEL. They also serve as the methodName values
     * callWebService switches on, so renaming one changes both the URL and the key callers must
     * pass.
     */
    public static final String API_SAVE_PRODUCTLIST = "product/saveproduct.do";
    public static final String API_GET_PRODUCTLIST = "product/getproductslist.do";
    public static final String API_GET_All_CATEGORIES = "product/getallcategories.do";
    public static final String API_GET_TRACEDATA = "tracedata/gettracedata.do";
    public static final String API_SAVE_TRACEDATA = "tracedata/savetracedata.do";
    public static final String API_DELETE_TRACEDATA = "tracedata/deletetracedata.do";
    public static final String API_USERLOGIN = "enterprises/userlogin.do";
    public static final String API_GET_USERINFOR = "user/getuserinfo.do";
    public static final String API_GET_ENTERPRISE = "enterprises/getenterprise.do";
    public static final String API_GET_TOKEN = "enterprises/getenterprisetoken.do";
    public static final String API_UPDATE_ENTERPRISE = "enterprises/updateenterprise.do";
    public static final String API_UPDATE_APPLICATION = "enterprises/updateapplicationfile.do";
    public static final String API_VERIFICATION = "verification.do";
    public static final String API_VERIFICATION_NOPHONE = "user/sendresetpwdverificationcode.do";
    public static final String API_RESET_PASSWORD = "user/resetpwd.do";
    public static final String API_UPDATE_USERINFO = "user/updateuserinfo.do";
    public static final String API_UPDATE_MOBILE = "user/updatemobile.do";
    public static final String API_CHANGE_PWD = "user/changepwd.do";
    public static final String API_BATCH_DELETE_TRACEDATA = "deletebatch";
    public static final String API_VERSION = "app/enterpriseandroidversion.do";
    public static final String API_CHECK_QR = "tracedata/label/check";
    public static final String API_LABEL_QR = "tracedata/label";
    public static final String API_GET_UPSTREAM_TRACEDATA = "tracedata/getUpstreamTracedata";
    public static final String API_REGISTER_ENTERPRISE = "enterprises/registerenterprise";
    public static final String API_GET_UPSTREAM_TRACEDATA_TAGSN = "tracedata/tagSn";


    /**
     * Keys only: they select the image download branch in callWebService and never become part of
     * a URL.
     */
    public static final String GET_LOGO_IMAGE = "getImage_logo";
    public static final String GET_APPLICATION_FILE_IMAGE = "getImage_applicationfile";
    public static final String GET_ORG_IMAGE = "getImage_org";
    public static final String GET_LICENSE_IMAGE = "getImage_license";
    public static final String GET_PRODUCE_IMAGE = "getImage_produce";
    public static final String GET_CIRCULATE_IMAGE = "getImage_circulate";
    public static final String GET_CATERING_IMAGE = "getImage_catering";
    public static final String GET_FOOD_IMAGE= "getImage_food";
    public static final String GET_PRODUCT_IMAGE= "getImage_product";
    public static final String GET_CERTNOOFORIGIN_IMAGE= "getImage_certnooforigin";
    public static final String GET_CERTNOOFQUARANTINE_IMAGE= "getImage_certnoofquarantine";
    public static final String GET_CERTOFQUALITY_IMAGE= "getImage_certofquality";
    public static final String GET_CERTIFICATIONNO_IMAGE= "getImage_certificationno";
    /**
     * Copies the stream into memory 1 KB at a time until read returns -1. It then closes the
     * stream it was given, so callers must not reuse that stream.
     */
    private byte[] readStream(InputStream inStream) throws Exception{
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while( (len=inStream.read(buffer)) !=-1){
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }
    /**
     * Downloads url with a GET, decodes the bytes as a Bitmap and re-encodes them as JPEG at
     * quality 80 into ALBUM_PATH plus filename. It returns that path, or null on any failure.
     */
    private String Http_getImage(String url ,String filename) {
        String ret = null;
        try {
            URL Url  = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)Url.openConnection();
            conn.setConnectTimeout(TimeOut);
            conn.setRequestMethod("GET");
            // getInputStream throws for error statuses, so such a reply lands in the outer catch
            // and returns null before the 200 check runs.
            InputStream inStream = conn.getInputStream();
            if (conn.getResponseCode() == 200)
            {
                byte[] data = readStream(inStream);
                if(data!=null) {
                    Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                    // mkdir creates only the last folder, so the parent of ALBUM_PATH must already
                    // exist. A file with the same name is overwritten below.
                    File dirFile = new File(pParameters.ALBUM_PATH);
                    if(!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    // ALBUM_PATH and filename are joined directly with no separator added; for
                    // example, folder "a/" and "b.jpg" give "a/b.jpg".
                    File imageFile = new File(pParameters.ALBUM_PATH + filename);
                    BufferedOutputStream bos;
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(imageFile));
                        // Data that BitmapFactory cannot decode gives a null bitmap. compress then
                        // throws into the inner catch, leaving ret null.
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        bos.flush();
                        bos.close();
                        ret = pParameters.ALBUM_PATH + filename;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

}
