package com.example.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.example.base.Util;

/** Opens a file of the server: an image in the image pager, anything else with the system viewer. */
public class PictureVideoFilesLoadingUtil {
    public static void FileLoading(Activity activity, String url, String name) {
        if (Util.Image(name) || Util.Image(url)) {
            java.util.ArrayList<String> urls = new java.util.ArrayList<>();
            urls.add(url);
            Util.imageBrower(0, urls, activity);
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Util.showToast(activity, "无法打开该文件");
        }
    }
}
