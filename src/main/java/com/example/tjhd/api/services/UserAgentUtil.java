/*
 * Builds one User-Agent string for the app, caches it for the life of the process and hands it to
 * the request interceptor. It tries the WebView default first, then the http.agent property, then
 * a string made from build fields. It then tags the result with the app name and version and
 * strips characters that cannot appear in an HTTP header.
 */
package com.example.tjhd.api.services;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.example.application.MyApplication;

public final class UserAgentUtil {
    private static final String APP_NAME = "TJEZ";
    /**
     * volatile lets the unsynchronized first check see a fully published value, and the second
     * check inside the lock stops two threads from both building the string.
     */
    private static volatile String sUserAgent;

    private UserAgentUtil() {
    }

    public static String getUserAgent() {
        if (!TextUtils.isEmpty(sUserAgent)) {
            return sUserAgent;
        }
        synchronized (UserAgentUtil.class) {
            if (!TextUtils.isEmpty(sUserAgent)) {
                return sUserAgent;
            }

            String ua = null;
            try {
                // Any Throwable is swallowed, so a WebView failure falls through to the next
                // source instead of failing the request.
                ua = WebSettings.getDefaultUserAgent(MyApplication.getContext());
            } catch (Throwable ignore) {
                // ignore
            }
            if (TextUtils.isEmpty(ua)) {
                try {
                    ua = System.getProperty("http.agent");
                } catch (Throwable ignore) {
                    // ignore
                }
            }
            if (TextUtils.isEmpty(ua)) {
                ua = "Mozilla/5.0 (Linux; Android "
                        + Build.VERSION.RELEASE
                        + "; "
                        + Build.MODEL
                        + " Build/"
                        + Build.ID
                        + "; wv)";
            }

            ua = appendAppVersion(ua);
            ua = sanitizeUserAgent(ua);
            sUserAgent = ua;
            return sUserAgent;
        }
    }

    private static String appendAppVersion(String ua) {
        if (TextUtils.isEmpty(ua)) {
            return ua;
        }

        String appTag = APP_NAME + "/" + getAppVersion();
        // The tag goes after "Android <release>;": for example, "Linux; Android 13; Pixel" becomes
        // "Linux; Android 13; TJEZ/2.1; Pixel". If that anchor is absent, the string is returned
        // untagged.
        String anchor = "Android " + Build.VERSION.RELEASE + ";";
        if (!ua.contains(anchor)) {
            return ua;
        }

        return ua.replace(anchor, anchor + " " + appTag + ";");
    }

    private static String getAppVersion() {
        try {
            return MyApplication.getContext()
                    .getPackageManager()
                    .getPackageInfo(MyApplication.getContext().getPackageName(), 0)
                    .versionName;
        } catch (Exception e) {
            // A failed package lookup still yields a tag, such as "TJEZ/unknown".
            return "unknown";
        }
    }

    private static String sanitizeUserAgent(String ua) {
        if (TextUtils.isEmpty(ua)) {
            return "Android";
        }

        StringBuilder builder = new StringBuilder(ua.length());
        for (int i = 0; i < ua.length(); i++) {
            char c = ua.charAt(i);
            // Only printable ASCII from space to tilde is kept, because OkHttp rejects header
            // values containing other characters; if nothing remains, the result falls back to
            // "Android".
            if (c >= 0x20 && c <= 0x7E) {
                builder.append(c);
            }
        }

        String sanitized = builder.toString().trim();
        return TextUtils.isEmpty(sanitized) ? "Android" : sanitized;
    }
}
