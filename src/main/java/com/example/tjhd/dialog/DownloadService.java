/*
 * Downloads an APK from the URL passed as the "apkUrl" extra into a fixed file under
 * Util.getInnerSDCardPath(), and shows progress in a single notification with id 0. onStartCommand
 * starts downloadFile, whose OkHttpUtils callbacks all report through notifyMsg. When notifyMsg
 * gets 100, it calls installApk to open the package installer through a FileProvider URI, clears
 * the progress notification and posts the final one. Both error and completion stop the service.
 */
package com.example.tjhd.dialog;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import com.example.base.Util;
import com.example.tjhd.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class DownloadService extends Service {
    private String mDownloadUrl;//下载链接

    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private static final String savePath = Util.getInnerSDCardPath();
    /**
     * Must name the same file that downloadFile passes to FileCallBack (savePath plus "tjhd.apk"),
     * because installApk looks for the finished download here.
     */
    private static final  String  saveFileName =  savePath + "tjhd.apk";
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only runs when started with an
        // Intent.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The default super.onStartCommand result is START_STICKY, so the system may restart the
        // service with a null Intent after its process dies; that case reports a failure and stops
        // instead of downloading.
        if (intent == null) {
            notifyMsg("升级提醒" ,"文件下载失败", 0);
            stopSelf();
            return START_NOT_STICKY;
        }

        mDownloadUrl = intent.getStringExtra("apkUrl");
        downloadFile(mDownloadUrl);
        return super.onStartCommand(intent, flags, startId);
    }

    private void notifyMsg(String title, String msg, int progress) {
        Notification.Builder builder;
        int isO = Build.VERSION.SDK_INT;
        // Notification channels exist from API 26. Calling createNotificationChannel again with
        // the same id "0" on every update leaves the one channel in place.
        if (isO >= 26) {
            NotificationChannel channel = new NotificationChannel(String.valueOf(0), "chanel_name", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(this, String.valueOf(0));
        }else{
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.init_logo)
        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.init_logo))
        .setContentTitle(title);
        // A bar is drawn only for values strictly between 0 and 100. For example, 0 from the first
        // inProgress call, 0 from onError and 100 from onResponse all post a notification with no
        // bar.
        if (progress > 0 && progress < 100) {
            builder.setProgress(100, progress, false).setColor(Color.parseColor("#409dfe"));
        }  else {
            builder.setProgress(0, 0, false).setColor(Color.parseColor("#409dfe"));
        }
         builder.setAutoCancel(true);
         builder.setWhen(System.currentTimeMillis());
         builder.setContentText(msg);
         // With IMPORTANCE_HIGH, this keeps repeated re-posts under id 0 from alerting again on
         // each progress step.
         builder.setOnlyAlertOnce(true);
        // The installer is launched before the final notification is built. The two cancel calls
        // remove the progress notice, then the notify below re-posts id 0 with the "completed"
        // text.
        if (progress >= 100) {
            installApk();
            mNotificationManager.cancel(0);
            mNotificationManager.cancelAll();
        }
        mNotification = builder.build();
        mNotificationManager.notify(0, mNotification);
    }


    /**
     * 下载完成，通过FileProvider方式进行安装
     */
    private void installApk() {
        File saveFile = new File(saveFileName);
        // If the download produced no file, no installer is started and no error is shown.
        if (!saveFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority string must match a FileProvider declared for this app, or getUriForFile
        // throws.
        Uri contentUri = FileProvider.getUriForFile(this, "com.example.tjhd.provider", saveFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        // Required to start an activity from a Service context, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }


    private void downloadFile(String downloadUrl) {
        File  file = new File(savePath);
        if (!file.exists()) {
            try{
                file.mkdirs();
            } catch (Exception e) {

            }

        }
        file = new File(saveFileName);
            OkHttpUtils.get().url(downloadUrl).build().execute(new FileCallBack(savePath, "tjhd.apk") {
                @Override
                public void inProgress(float progress, long total, int id) {
                    // progress is a 0..1 fraction. Capping at 99 means only onResponse reaches
                    // 100, which triggers installation. For example, 1.0 becomes 100 and is capped
                    // to 99.
                    int per = Math.min((int) (progress * 100), 99);

                    // 每10%刷新一次通知
                    if(per % 10 == 0) {
                        // Any callback landing on a multiple of 10 re-posts the notification, so
                        // the same percentage may be posted several times.
                        notifyMsg( "升级提醒","文件正在下载..", per);
                    }
                }
                @Override
                public void onError(Call call, Exception e, int i) {
                    // Progress 0 shows the failure text with no bar and skips installApk.
                    notifyMsg("升级提醒","文件下载失败", 0);

                    stopSelf();

                }

                @Override
                public void onResponse(File response, int id) {
                    // Passing 100 makes notifyMsg run installApk before stopSelf ends the service.
                    notifyMsg("升级提醒","文件下载已完成", 100);
                    stopSelf();
                }
            });
    }

}
