/*
 * Builds absolute request URLs and sends GET, form POST, JSON POST and multipart upload requests
 * through the shared OkHttpUtils client. Where a login token is available, it is added as a
 * "token" header taken from AccountHelper. Every request method first passes its path through
 * getAbsoluteApiUrl, so relative paths hang off API_URL. init installs the client with 10-second
 * timeouts; initSSL replaces it with a default-built one. The class also builds file download and
 * online-preview URLs from a server file path.
 */
package com.dortaro.se.net;

import android.app.Application;

import com.google.gson.Gson;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class NetWorkToolsClient {
    /**
     * Read from the "api.url" system property when set, otherwise the given default; relative
     * request paths and download URLs are built on it.
     */
    public static final String API_URL = System.getProperty("api.url", "https://api.example/");
    public static final String BaseUrlpre = "https://view.example/";
    public static final String BaseImgURL = API_URL + "data/resource/file/download?path=";
    public static final String BaseUrlImage =API_URL;

    public static final String BaseUrl = "https://learning.example/";
    public static final String BaseLiveUrl = BaseUrl+"live_streaming/mobile.html?token=";

    public static final String BaseVideo = "https://audio.example";
    public static final String BasePreviewURL="https://view.example/onlinePreview?url=";
    /**
     * Installs the shared client used by every OkHttpUtils call below, with 10000 ms connect and
     * read timeouts.
     */
    public static void init(Application app) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS);
        OkHttpUtils.initClient(client.build());
    }

    /**
     * 使用系统默认证书校验初始化 https 客户端
     */
    public void initSSL() {
        // A builder with OkHttp defaults replaces the client from init, so the 10-second timeouts
        // set there no longer apply.
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        OkHttpUtils.initClient(client.build());
    }




    public void setCookie(Application app) {
    }
    public void get(String url) {
        getAbsoluteApiUrl(url);
    }
    /**
     * Paths not starting with "http:" or "https:" are appended to API_URL, e.g. "user/info"
     * becomes API_URL + "user/info"; absolute URLs pass through unchanged. The check is
     * case-sensitive.
     */
    public static String getAbsoluteApiUrl(String pas) {
        if (!pas.startsWith("http:") && !pas.startsWith("https:")) {
            return API_URL + pas;
        }
        return pas;
    }

    /**
     * Sends map as query parameters and adds the token header only when a user exists and the
     * login token is non-empty according to UIHelper.isNullForString.
     */
    public static void get(String url, HashMap map, MyHttpResponseHandler myHttpResponseHandler) {
        String token="";
        if(AccountHelper.getUser()==null|| UIHelper.isNullForString(AccountHelper.getLoginToken())){
            OkHttpUtils.get().url(getAbsoluteApiUrl(url)).params(map).build().execute(myHttpResponseHandler);
        }else {
            token= AccountHelper.getLoginToken();
            OkHttpUtils.get().url(getAbsoluteApiUrl(url)).addHeader("token",token).params(map).build().execute(myHttpResponseHandler);
        }
    }

    /**
     * Same rule as get, but takes any StringCallback; the MyRequestParams access_token entry also
     * goes into the query string.
     */
    public static void getWithStringCallBack(String url, MyRequestParams map, StringCallback myHttpResponseHandler) {
        String token="";
        if(AccountHelper.getUser()==null|| UIHelper.isNullForString(AccountHelper.getLoginToken())){
            OkHttpUtils.get().url(getAbsoluteApiUrl(url)).params(map).build().execute(myHttpResponseHandler);
        }else {
            token= AccountHelper.getLoginToken();
            OkHttpUtils.get().url(getAbsoluteApiUrl(url)).addHeader("token",token).params(map).build().execute(myHttpResponseHandler);
        }
    }

    /**
     * Form-encoded POST: map entries become form fields, and the token header follows the same
     * rule as the GET methods.
     */
    public static void post(String url, MyRequestParams map, StringCallback myHttpResponseHandler) {

        String token="";
        if(AccountHelper.getUser()==null|| UIHelper.isNullForString(AccountHelper.getLoginToken())){

            OkHttpUtils.post().url(getAbsoluteApiUrl(url)).params(map).build().execute(myHttpResponseHandler);
        }else {
            token= AccountHelper.getLoginToken();
            OkHttpUtils.post().url(getAbsoluteApiUrl(url)).addHeader("token",token).params(map).build().execute(myHttpResponseHandler);
        }


    }

    /**
     * Unlike the other GET methods, this one always sends a "token" header, which is the empty
     * string when no access token is stored.
     */
    public static void getWithJSON(String url, MyRequestParams map, MyHttpResponseHandler handler) {
        String token = "";
        if (AccountHelper.getUser() != null && !UIHelper.isNullForString(AccountHelper.getUser().getAccessToken()))
            token = AccountHelper.getUser().getAccessToken();
        OkHttpUtils.get().url(getAbsoluteApiUrl(url)).addHeader("token", token).params(map).build().execute(handler);
    }

    /**
     * The map is serialised with Gson as the JSON body, and no token header is attached.
     */
    public static void specialJsonPost(String url, HashMap<String, Object> map, StringCallback handler) {
        OkHttpUtils.postString().url(getAbsoluteApiUrl(url))
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(handler);
    }

    /**
     * The params map, including its access_token and collegeId entries, is sent as a JSON object;
     * the header is added only when the stored access token is non-empty.
     */
    public static void postWithJson(String url, MyRequestParams requestParams, MyHttpResponseHandler handler) {


        if (!UIHelper.isNullForString(AccountHelper.getUser().getAccessToken())) {

            OkHttpUtils.postString().url(getAbsoluteApiUrl(url)).content(new Gson().toJson(requestParams))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .addHeader("token", AccountHelper.getUser().getAccessToken()).build().execute(handler);
        } else {
            OkHttpUtils.postString().url(getAbsoluteApiUrl(url)).content(new Gson().toJson(requestParams))
                    .mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(handler);
        }

    }


    /**
     * Same as postWithJson, but any object is serialised by Gson into the body.
     */
    public static void postObjWithJson(String url, Object obj, StringCallback handler) {

        if (!UIHelper.isNullForString(AccountHelper.getUser().getAccessToken())) {

            OkHttpUtils.postString().url(getAbsoluteApiUrl(url)).content(new Gson().toJson(obj))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .addHeader("token", AccountHelper.getUser().getAccessToken()).build().execute(handler);
        } else {
            OkHttpUtils.postString().url(getAbsoluteApiUrl(url)).content(new Gson().toJson(obj))
                    .mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(handler);
        }

    }
    /***
     * 获取文件在线预览地址
     * @param filePath
     * @return
     */
    public static String getPreViewURl(String filePath){
        String encodeStr="";
        // The download URL is Base64-encoded and then URL-encoded, and the login token is appended
        // as tid; getBytes uses the platform default charset.
        String realurl= getRealPathUrl(filePath);
        // java.util.Base64 exists only from API 26; below that, android.util.Base64 with NO_WRAP
        // also gives single-line output with no line breaks.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            encodeStr= Base64.getEncoder().encodeToString(realurl.getBytes());
        }else{
            encodeStr=new String(android.util.Base64.encode(realurl.getBytes(),android.util.Base64.NO_WRAP));
        }

        // URLEncoder percent-encodes the '+', '/' and '=' that Base64 output may contain, so the
        // value stays one query parameter.
        String url= BasePreviewURL+ URLEncoder.encode(encodeStr)+"&tid="+ AccountHelper.getLoginToken();
        return  url;
    }

    public static String getRealPathUrl(String filePath){
        // filePath is appended without encoding, giving the same prefix as BaseImgURL.
        return API_URL + "data/resource/file/download?path="+filePath;
    }



    /***
     * 上传文件
     * @param url
     * @param map
     * @param file
     * @param myHttpResponseHandler
     */
    public static void upLoadFile(String url,MyRequestParams map,File file, StringCallback myHttpResponseHandler){
        String myurl= getAbsoluteApiUrl(url);
        // Multipart upload: map entries become form parts and the file is sent under field "file";
        // this request raises the connect and read timeouts to 600000 ms, ten minutes.
        OkHttpUtils.post()
                .params(map)
                .addHeader("Content-Type"," multipart/form-data")
                .addHeader("token", AccountHelper.getUser().getAccessToken())
                .addFile("file",file.getName(),file)
                .url(myurl)
                .build()
                .connTimeOut(600000)
                .readTimeOut(600000)
                .execute(myHttpResponseHandler);
    }
}
