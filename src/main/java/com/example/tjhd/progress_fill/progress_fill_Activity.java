package com.example.tjhd.progress_fill;

import android.graphics.Bitmap;

import com.example.base.BaseActivity;
import com.example.tjhd.project_details.project_reconnaissance.adapter.SurveyGridAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Progress filling; here only its helper that keeps a video's frame as a local picture. */
public class progress_fill_Activity extends BaseActivity {

    /** Writes the bitmap as a JPEG named name under SurveyGridAdapter.FILE_PATH; null writes nothing. */
    public static void saveBitmapToLocal(String name, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File dir = new File(SurveyGridAdapter.FILE_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
