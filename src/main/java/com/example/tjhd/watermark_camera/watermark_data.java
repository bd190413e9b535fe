/*
 * Opens the watermark camera screen for a photo or a video after asking for runtime permissions,
 * and builds the watermark image that screen overlays. For photos, location permissions are
 * requested only when the app has no project name; a location fix is then taken on a background
 * thread and turned into an address by GetAddressUtil, while a non-empty project name is used as
 * the address text directly. Video skips location and uses the project name or an empty string.
 * Every path ends in starCameraActivity, which combines the current time, the date with weekday
 * and the stored username into a watermark bitmap and launches CameraActivity with
 * startActivityForResult, so the caller's requestCode returns in its onActivityResult.
 */
package com.example.tjhd.watermark_camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Environment;
import android.view.Gravity;

import cn.cb.watermarkcamera.activity.CameraActivity;
import cn.cb.watermarkcamera.widget.Watermark;

import com.example.application.MyApplication;
import com.example.base.Util;
import com.example.tjhd.location.GetAddressUtil;
import com.example.tjhd.location.LocationUtils;
import com.example.utils.TopWindowUtils;
import com.hjq.toast.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Calendar;
import java.util.TimeZone;

public class watermark_data {


    public static final int type_camera =  1111;
    public static final int type_camera_video = 11111;

    public static void startCameraActivity(Activity activity, int  requestCode){

        String projectName = MyApplication.getContext().getProjectName();
        String [] permission = 	{Manifest.permission.CAMERA};
        String msg = "请手动打开相机、存储权限";

        // A null or empty project name leaves no text for the address line, so location
        // permissions are added here and a geocoded address is used later instead.
        if (projectName == null || projectName.isEmpty())
        {
            TopWindowUtils.show(activity,"相机、定位、存储权限使用说明:","用于拍摄水印照片存储等场景");
            permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            msg = "请手动打开相机、定位、存储权限";
        }
        else
        {
            TopWindowUtils.show(activity,"相机、存储权限使用说明:","用于拍摄水印照片存储等场景");
        }

        // The lambda below may capture only effectively final locals, and msg and permission are
        // reassigned above, so final copies are taken.
        String msg1 = msg;
        String[] permission1 = permission;
        new RxPermissions(activity)
                .request(permission1)
                .subscribe(granted -> {
                    // The explanation banner shown before the request is closed whether or not the
                    // permissions were granted.
                    TopWindowUtils.dismiss();
                    if (granted) {
                        startLocationUtils(activity,requestCode,projectName);
                    } else {
                        ToastUtils.show(msg1);
                    }
                });
    }



    public static void startCameraVideoActivity(Activity activity, int  requestCode){

        String projectName = MyApplication.getContext().getProjectName();
        TopWindowUtils.show(activity,"相机、麦克风权限使用说明:","用于拍摄水印视频");

        new RxPermissions(activity)
                .request(Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO)
                .subscribe(granted -> {
                    TopWindowUtils.dismiss();
                    if (granted) {
                        // A null project name becomes an empty string so the watermark always
                        // receives a non-null address.
                        starCameraActivity(activity,requestCode,projectName == null?"":projectName,"视频");
                    } else {
                        ToastUtils.show("请手动打开相机、麦克风权限");
                    }
                });
    }



    private static void startLocationUtils(Activity activity, int requestCode,String projectname){

        // This is the same test as in startCameraActivity, so location is looked up only in the
        // case where location permissions were requested.
        if (projectname != null && !projectname.isEmpty()){
            starCameraActivity(activity, requestCode,projectname,"照片");
        }else {
            LocationUtils mLocationUtils = new LocationUtils(activity);
            mLocationUtils.setOnFileCallback((Location location) -> {
                // Without a fix the camera still opens, with an empty address line.
                if (location==null)
                {
                    starCameraActivity(activity, requestCode,"","照片");
                    // The progress dialog shown below is closed after the camera is launched, in
                    // both the no-fix and the geocoded path.
                    Util.dialog_dismiss();
                }
                else
                {
                    GetAddressUtil mGetAddressUtil=new GetAddressUtil(activity);
                    mGetAddressUtil.getAddress(location.getLongitude(), location.getLatitude(), (address) -> {
                        starCameraActivity(activity, requestCode,address,"照片");
                        Util.dialog_dismiss();
                    });
                }
            });
            // The callback is registered before location starts, so a quick result cannot be
            // missed.
            Util.showdialog(activity,"定位中...");
            // beginLocation runs on a new thread, so this method returns at once while the dialog
            // is showing.
            new Thread(){
                @Override
                public void run() {
                    mLocationUtils.beginLocation();
                }
            }.start();

        }
    }


    /**
     * Returns an empty string when no username is stored in the userInfo preferences.
     */
    public static String getName(Activity activity){
        String name = "";
        SharedPreferences mShared = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        name = mShared.getString("username","");
        return name;
    }

    public static String getTime(){
        Calendar c = Calendar.getInstance();
        // The time zone is fixed to UTC+8 whatever the device zone is, so the watermark shows that
        // zone's hour and minute.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String mHour = Util.hour(c.get(Calendar.HOUR_OF_DAY));
        String mMinute = Util.hour(c.get(Calendar.MINUTE));//分
        return mHour + ":" + mMinute;
    }


    public static String getWeek(){
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        String mYear = String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so 1 is added to get the calendar month.
        String mMonth = Util.hour(c.get(Calendar.MONTH) + 1);//获取当前月份
        String mDay = Util.hour(c.get(Calendar.DAY_OF_MONTH));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; for example a Wednesday gives 4,
        // which maps to 三.
        String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(mWay)) {
            mWay = "天";
        } else if ("2".equals(mWay)) {
            mWay = "一";
        } else if ("3".equals(mWay)) {
            mWay = "二";
        } else if ("4".equals(mWay)) {
            mWay = "三";
        } else if ("5".equals(mWay)) {
            mWay = "四";
        } else if ("6".equals(mWay)) {
            mWay = "五";
        } else if ("7".equals(mWay)) {
            mWay = "六";
        }
        return mYear + "." + mMonth + "." + mDay + " 星期" + mWay;
    }

    /**
     * A type of 照片 selects the photo watermark style and mode 1; any other type selects the video
     * style at scale 1.3 and mode 2. The requestCode extra only tells CameraActivity which mode to
     * use and is separate from the requestCode that startActivityForResult returns to the caller.
     */
    private static void starCameraActivity(Activity activity, int  requestCode,String address,String type) {

        Intent intent = new Intent(activity, CameraActivity.class);
        // Output goes to the app's own DCIM folder on external storage.
        String path = activity.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();

        String time = getTime();
        String week = getWeek();
        String name = getName(activity);
        Bitmap mBitmap;
        if (type.equals("照片")){
            mBitmap = Watermark.getStyle1(time, week, address, name,activity);
            intent.putExtra("requestCode",1);
        }else {
            mBitmap = Watermark.getStyle1ForVideo(time, week, address, name,activity,1.3f);
            intent.putExtra("requestCode",2);
        }
        // The bitmap is passed as a byte array made by Watermark.bitmap2ByteArr.
        intent.putExtra("bitmap", Watermark.bitmap2ByteArr(mBitmap));
        intent.putExtra("gravity", Gravity.BOTTOM);
        intent.putExtra("outPath", path);
        intent.putExtra("resolution", 1080);
        activity.startActivityForResult(intent, requestCode);
    }

}
