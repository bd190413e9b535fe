/*
 * Rewrites each outgoing request before it is sent. POST form fields are rebuilt with added source
 * and enterprise parameters, and every request gets an Accept header and the shared User-Agent.
 * The type passed in by ApiManager decides the extras: 1 adds device_source=app to POST forms, 2
 * adds the access token and client headers, and any other value adds neither.
 */
package com.example.tjhd.api;

import com.example.application.MyApplication;
import com.example.tjhd.api.services.UserAgentUtil;
import com.example.tokenutils.Token_Utils;
import com.example.utils.LogUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ParamsInterceptor implements Interceptor {

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";

    /**
     * The constructor overwrites -1, so that value never reaches intercept.
     */
    private int mType=-1;


    public ParamsInterceptor(int type) {
        this.mType=type;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Request.Builder builder = request.newBuilder();
        HttpUrl.Builder httpBuilder = request.url().newBuilder();

        if (METHOD_GET.equals(request.method())) {//处理GET请求的参数
            // GET URLs pass through unchanged; the builder already carries the original URL.
            builder.url(httpBuilder.build());   //不做任何处理
        }//然后对POST请求的参数进行统一添加
        else if (METHOD_POST.equals(request.method())) {
            // Fields are carried over only when the body is a FormBody; any other POST body is
            // replaced by the form built here.
            FormBody.Builder paramsBuilder = new FormBody.Builder();
            //构建原始请求体到新的请求参数中
            if (request.body() instanceof FormBody) {
                for (int i = 0; i < ((FormBody)request.body()).size(); i++) {
                    // addEncoded copies the pairs that are already encoded, so they are not
                    // percent-encoded a second time.
                    paramsBuilder.addEncoded(((FormBody)request.body()).encodedName(i), ((FormBody)request.body()).encodedValue(i));
                }
            }
            if(mType==1){
                paramsBuilder.addEncoded("device_source","app");
            }
            // eid and enterprise_id are added only while a global enterprise is set, and only when
            // they are non-empty.
            if(MyApplication.mGlobalEnterprise!=null){
                String eid = MyApplication.mGlobalEnterprise.getEnterprise_eid();
                String enterprise_id = MyApplication.mGlobalEnterprise.getEnterprise_id();
                if(!eid.isEmpty()){
                    paramsBuilder.addEncoded("eid",eid);
                }
                if(!enterprise_id.isEmpty()){
                    paramsBuilder.addEncoded("enterprise_id",enterprise_id);
                }
            }

            FormBody formBody= paramsBuilder.build();

            // The log line uses the decoded names and values, one pair per line.
            StringBuilder sb = new StringBuilder();//拼接参数用
            for (int i = 0; i < formBody.size(); i++) {
                sb.append(formBody.name(i)).append("=").append(formBody.value(i));
                if (i < formBody.size() - 1) {
                    sb.append("\n");
                }
            }
            LogUtil.e("apiPOST",sb.toString()) ;
            builder.post(paramsBuilder.build());
        }
        builder.addHeader("Accept", "application/json");
        if(mType==2){
            // The token is read on every request, so a refreshed token takes effect without
            // rebuilding the client.
            builder.addHeader("Authorization", Token_Utils.get_access_token(MyApplication.getContext()));
            builder.addHeader("equipment","android");
            builder.addHeader("app", "9d");
        }

        // The header is removed first so the request ends up with exactly one User-Agent, even if
        // the caller set one.
        builder.removeHeader("User-Agent").addHeader("User-Agent", UserAgentUtil.getUserAgent());

        request = builder.build();
        return chain.proceed(request);

    }
}
