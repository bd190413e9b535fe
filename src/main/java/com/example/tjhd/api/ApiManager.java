/*
 * Builds and caches Retrofit clients for several backend hosts. Each client gets its own OkHttp
 * client, its own cookie jar and a ParamsInterceptor, whose type code decides what is added to
 * requests. Host bases come from system properties with fixed defaults, read once when the class
 * loads. Each public getter creates its instance lazily on its first call, under the class lock,
 * and returns that same object afterwards, so later property changes have no effect. Instances
 * never share cookies, because each one builds a separate cookie jar.
 */
package com.example.tjhd.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {

    /**
     * Retrofit rejects a base URL whose path does not end in "/", so any override set through this
     * property must keep the trailing slash.
     */
    public static final String BASE_URL = System.getProperty("tjhd.base_url", "https://api2.backend.example/");
    public static final String FILES_HOST = System.getProperty("tjhd.files_url", "https://files.example/");
    public static final String OSS_FILES_HOST = System.getProperty("tjhd.oss_url", "https://oss.example/");
    public static final String CDN_HOST = System.getProperty("tjhd.cdn_url", "https://cdn.example/");
    public static final String BASE_LOGIN_AUTH_URL = System.getProperty("tjhd.login_url", "https://auth.backend.example/");
    public static final String WEB_9D_HEAD = "https://9d.backend.example/";
    public static final String WEB_M9D_HEAD = "https://m9d.backend.example/";
    public static final String BURIED_LOGS_HEAD = "https://api2.backend.example/biz/";
    public static final String WEB_GL_HEAD = "https://modeling.backend.example/main.html";
    public static final String OSS_HEAD = "https://onlineoss.backend.example/";

    public static final String OSS_URL = "https://api3.backend.example/";

    public static final String MQTT_URL="wss://message.backend.example:8084/mqtt";

    public static final String MQTT_TOPIC="o";
    public static final String SOCKET_HEAD = "wss://ws.backend.example:443";

    /**
     * These are lazily created singletons, one per host and type pairing; every read and write of
     * them happens inside the synchronized getters.
     */
    private static Retrofit Instance;
    private static Retrofit loginInstance;
    private static Retrofit buriedInstance;
    private static Retrofit noTokenInstance;
    private static Retrofit api3Instance;

    public static final String POST_LOGIN = "login/";
    public static final String POST_USER = "user/";
    public static final String POST_TASK = "task/";
    public static final String POST_FRAME = "frame/";
    public static final String POST_FORM = "form/";
    public static final String POST_VERSION = "version/";
    public static final String POST_VALUE = " ";
    public static final String POST_BIM = "bim/";



    /**
     * Type 1 makes the interceptor append device_source=app to POST forms, and it sends no
     * Authorization header.
     */
    public static synchronized Retrofit getLoginInstance() {
        if (loginInstance == null) {
            loginInstance = initializeApi(BASE_LOGIN_AUTH_URL,1);
        }
        return loginInstance;
    }

    public static synchronized Retrofit getBuriedInstance() {
        if (buriedInstance == null) {
            buriedInstance = initializeApi(BURIED_LOGS_HEAD,2);
        }
        return buriedInstance;
    }


    /**
     * Type 2 adds the stored access token and the equipment and app headers to every request; the
     * buried-log client uses the same type against its own host.
     */
    public static synchronized Retrofit getInstance() {
        if (Instance == null) {
            Instance = initializeApi(BASE_URL,2);
        }
        return Instance;
    }

    /**
     * Uses the same base host as getInstance but type 3, so requests carry neither the token
     * headers nor device_source.
     */
    public static synchronized Retrofit getNoTokenInstance() {
        if (noTokenInstance == null) {
            noTokenInstance = initializeApi(BASE_URL,3);
        }
        return noTokenInstance;
    }

    public static synchronized Retrofit getApi3Instance() {
        if (api3Instance == null) {
            api3Instance = initializeApi(OSS_URL,3);
        }
        return api3Instance;
    }


    /**
     * The static synchronized getters already hold the class lock when they call this; Java locks
     * are reentrant, so the inner lock nests without blocking.
     */
    private static Retrofit initializeApi(String url, int type) {
        synchronized (ApiManager.class) {
            // Dates are parsed and written as "yyyy-MM-dd HH:mm:ss", so model Date fields must
            // match that pattern or Gson fails to parse them.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();

            // The connect, read and write timeouts are each 180 seconds, so a stalled call can
            // wait up to three minutes in each phase before it fails.
            OkHttpClient client = new OkHttpClient.Builder()
                    .cookieJar(new CookieJar(){
                        // Cookies are keyed by host only, so ports and paths are ignored, and each
                        // response that sets cookies replaces the whole list for that host rather
                        // than merging into it.
                        private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();
                        @Override
                        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                            cookieStore.put(url.host(), cookies);
                        }
                        @Override
                        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                            List<Cookie> cookies = cookieStore.get(url.host());
                            // An unknown host gets an empty list because OkHttp expects a non-null
                            // result.
                            return cookies != null ? cookies : new ArrayList<Cookie>();
                        }
                    })
                    //设置拦截器
                    .addInterceptor(new ParamsInterceptor(type))
                    //超时时间
                    .connectTimeout(180, TimeUnit.SECONDS)//设置连接超时时间
                    .readTimeout(180, TimeUnit.SECONDS)//设置读取超时时间
                    .writeTimeout(180, TimeUnit.SECONDS)//设置写入超时时间
                    .build();
            return new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .baseUrl(url)
                    .build();
        }
    }

}
