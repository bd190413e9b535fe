/*
 * Walks the list by index through upload. For each entry, upload either skips a file already at an
 * http(s) URL or Base64-encodes the local file and sends it to Upload.File. Each success goes
 * through uploaded, which tells the number listener and moves to the next index. finish hands the
 * same list, changed in place, to the result listener. Files before a failure keep their new URLs,
 * so the list may end as part local paths and part URLs.
 */
package com.example.tjhd.project_details.upload_file;

import android.app.Activity;
import android.util.Base64;

import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.utils.Utils_Json;

import java.io.File;
import java.io.IOException;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads a form's local files one after another to the file store of the server and puts the
 * stored URL in place of each path; URLs already on a server stay. Each file done is reported,
 * then the whole list with code 200, or the code of the first failure.
 */
public class Upload_file_Management {

    private final Activity act;
    private OnUploadClickListener mListener;
    private OnUploadNumberClickListener mNumberListener;

    /** type: the kind of upload of the caller (1 = a form's attachments). */
    public Upload_file_Management(Activity act, int type) {
        this.act = act;
    }

    public interface OnUploadClickListener {
        void onUpload(int code, List<task_item.FileBean> list);
    }

    public interface OnUploadNumberClickListener {
        void onUploadNumber();
    }

    public void setOnUploadClickListener(OnUploadClickListener listener) {
        mListener = listener;
    }

    public void setOnUploadNumberClickListener(OnUploadNumberClickListener listener) {
        mNumberListener = listener;
    }

    /** Starts the uploads; the listeners are set right after this call, before any answer. */
    public void GetSignature(List<task_item.FileBean> files) {
        // Posting delays the first step to a later pass of the main thread, after the caller has
        // set its listeners.
        act.getWindow().getDecorView().post(() -> upload(files, 0));
    }

    private void upload(List<task_item.FileBean> files, int index) {
        // An empty list ends here at once with 200.
        if (index == files.size()) {
            finish(200, files);
            return;
        }
        task_item.FileBean file = files.get(index);
        // For a list of one https URL followed by one local path, the first entry is counted with
        // no request, the second is uploaded and replaced, and index 2 ends the run with 200.
        if (file.getUrl().startsWith("http://") || file.getUrl().startsWith("https://")) {
            uploaded(files, index);
            return;
        }
        String data;
        try {
            // The whole file is read into memory and encoded without line breaks; an unreadable
            // path ends the run with 400.
            data = Base64.encodeToString(read(new File(file.getUrl())), Base64.NO_WRAP);
        } catch (IOException e) {
            finish(400, files);
            return;
        }
        ApiManager.getInstance().create(ApiService.class).postUpload_File("Upload.File", file.getName(), data)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        if (code.equals("200")) {
                            try {
                                // The stored URL replaces the local path in the same bean, so the
                                // result list carries it.
                                file.setUrl(new JSONObject(body).getJSONObject("data").getString("url"));
                            } catch (JSONException e) {
                                finish(400, files);
                                return;
                            }
                            uploaded(files, index);
                        } else {
                            // A code that is not all digits becomes 400; a numeric one such as
                            // 10101 is passed through as is.
                            finish(code.matches("\\d+") ? Integer.parseInt(code) : 400, files);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // No answer from the server, for example after a network error, ends the
                        // run with 500.
                        finish(500, files);
                    }
                });
    }

    private static byte[] read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        }
    }

    private void uploaded(List<task_item.FileBean> files, int index) {
        // Called once per finished file, including skipped ones, so a caller can count progress.
        if (mNumberListener != null) {
            mNumberListener.onUploadNumber();
        }
        upload(files, index + 1);
    }

    private void finish(int code, List<task_item.FileBean> files) {
        // With no listener set, the result is dropped.
        if (mListener != null) {
            mListener.onUpload(code, files);
        }
    }
}
