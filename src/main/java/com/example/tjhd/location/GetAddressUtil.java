/*
 * Turns a longitude and latitude into a short "city-district-detail" address by reverse geocoding
 * on a new background thread, then passes the text to the listener on the main thread. Coordinates
 * out of range, a device without a Geocoder, no match, and I/O or argument errors all give an
 * empty string. The listener may be null; it is checked when the result is delivered.
 */
package com.example.tjhd.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 地址获取工具类
 */
public class GetAddressUtil {

    /**
     * 地址获取结果监听
     */
    public interface OnAddressResultListener {
        void onResult(String address);

    }

    private final Context context;

    public GetAddressUtil(Context context) {
        // The application context is stored, so keeping this utility around does not keep an
        // Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * 根据经纬度获取详细地址（城市-区县-具体地址）
     *
     * @param lng      经度
     * @param lat      纬度
     * @param listener 结果回调
     */
    public void getAddress(double lng, double lat, OnAddressResultListener listener) {
        // 在子线程执行网络请求（Geocoder内部可能涉及网络操作）
        new Thread(() -> {
            // 1. 经纬度合法性校验
            if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
                // Early returns deliver "" on the main looper, like the final result.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (listener != null) listener.onResult("");
                });
                return;
            }

            // 2. 检查Geocoder是否可用
            if (!Geocoder.isPresent()) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (listener != null) listener.onResult("");
                });
                return;
            }

            // Locale.CHINA sets the language of the returned address fields.
            Geocoder geocoder = new Geocoder(context, Locale.CHINA);
            StringBuilder addressBuilder = new StringBuilder();
            try {
                // 3. 通过经纬度获取地址信息
                List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    // 提取地址分段信息
                    String city = address.getLocality();          // 城市
                    String district = address.getSubAdminArea(); // 区县
                    String street = address.getFeatureName();     // 具体地址
                    String premises = address.getPremises();     // 门牌号
                    String thoroughfare = address.getThoroughfare(); // 街道

                    // 4. 拼接地址（城市-区县-具体地址）
                    if (TextUtils.isEmpty(city)) city = address.getAdminArea(); // 兜底
                    if (TextUtils.isEmpty(district)) district = address.getSubLocality(); // 兜底

                    // 优先取具体地址，其次门牌号，再取街道
                    String detail = TextUtils.isEmpty(street) ? premises : street;
                    if (TextUtils.isEmpty(detail)) detail = thoroughfare;

                    // 拼接有效信息
                    if (!TextUtils.isEmpty(city)) addressBuilder.append(city);
                    // Parts equal to ones already added are skipped, and a "-" goes in only when
                    // the builder already holds text. For example, city "A", district "A" and
                    // detail "B" give "A-B", and a missing city with district "C" and detail "D"
                    // gives "C-D".
                    if (!TextUtils.isEmpty(district) && !district.equals(city)) {
                        if (addressBuilder.length() > 0) addressBuilder.append("-");
                        addressBuilder.append(district);
                    }
                    if (!TextUtils.isEmpty(detail) && !detail.equals(city) && !detail.equals(district)) {
                        if (addressBuilder.length() > 0) addressBuilder.append("-");
                        addressBuilder.append(detail);
                    }

                }
            } catch (IOException | IllegalArgumentException e) {
                // 5. 异常处理（网络异常、经纬度无效等）
            }

            // The string stays empty when no address was found or an exception was caught.
            String finalAddress = addressBuilder.toString();
            // 6. 回调到主线程
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.onResult(finalAddress);
            });
        }).start();

    }
}
