/*
 * Builds the daily log form from a draft or from the day's status JSON, lets the user edit task
 * progress, worker counts, a remark and attachments, and submits them in two stages. mGantt holds
 * each task's JSON in the same order as the rows in mTasks, and formJson reads the two together by
 * index. mFiles lists every attachment, while mLocalPaths mirrors only the ones still on the
 * device. postSubmit uploads the local files, rewrites them as server files, then postReport sends
 * the rebuilt form; a failure at either step goes to failed, which stores the pre-upload draft
 * under user_item_id.
 */
package com.example.tjhd.project_details.construction_process.progress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.imagepicker.GlideLoader;
import com.example.tjhd.multiple_projects.constructor.wj_progress_fill_constructor;
import com.example.tjhd.project_details.construction_process.progress.SQLite.progressDAOImpl;
import com.example.tjhd.project_details.construction_process.progress.adapter.progressFillGridAdapter;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd.project_details.upload_file.Upload_file_Management;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.lcw.library.imagepicker.ImagePicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills or adjusts one day's log: the real progress of each task of the gantt, the workers per
 * work kind (chosen through AddKindWorkActivity), a remark and attachments. It starts from the
 * restored draft (extra json) or from the day's status (extra defaultGantts). The submit uploads the
 * local files, then sends the form; a failure keeps the form as a draft on the device, a stored one
 * ends with RESULT_OK.
 */
public class new_progress_fill_Activity extends BaseActivity {

    /**
     * Request code of the image picker, matched again in onActivityResult.
     */
    private static final int REQUEST_PICK = 1;
    private String project_id, date, type, user_item_id;
    private LinearLayout mTasks, mLabour;
    private EditText mRemark;
    /**
     * Task JSON objects of the gantt; entry i belongs to child i of mTasks, and formJson relies on
     * that pairing, so a task and its row must only be added together.
     */
    private final ArrayList<JSONObject> mGantt = new ArrayList<>();
    private final ArrayList<String> mLabourNames = new ArrayList<>();
    /**
     * Every attachment in display order; tag "http" marks a file already on the server, and any
     * other tag marks a local file.
     */
    private final ArrayList<wj_progress_fill_constructor> mFiles = new ArrayList<>();
    /**
     * Paths of the local attachments only, handed to the picker as its current selection. Both
     * lists are final and only changed in place, and each change is followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<String> mLocalPaths = new ArrayList<>();
    private progressFillGridAdapter mGridAdapter;
    private ActivityResultLauncher<Intent> registerKindWork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_progress_fill);
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        date = intent.getStringExtra("date");
        type = intent.getStringExtra("type");
        // Joins the user id, the enterprise id, the project id and the date, so a user keeps one
        // draft per project and day; this key names both the stored draft and the flag set in
        // MyApplication during a submit.
        user_item_id = Utils_Sp.get_uid(act) + intent.getStringExtra("enterprise_eid") + project_id + date;
        ((TextView) findViewById(R.id.activity_new_progress_fill_title)).setText(
                (type.equals("调整日志") ? "调整日志  " : "填报日志  ") + date);
        finishAct(findViewById(R.id.activity_new_progress_fill_finish));
        mTasks = findViewById(R.id.activity_new_progress_fill_tasks);
        mLabour = findViewById(R.id.activity_new_progress_fill_labour);
        mRemark = findViewById(R.id.activity_new_progress_fill_remark);
        GridView grid = findViewById(R.id.activity_new_progress_fill_grid);
        mGridAdapter = new progressFillGridAdapter(act);
        mGridAdapter.update(mFiles, mLocalPaths);
        grid.setAdapter(mGridAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // Only the position just past the last file opens the picker; taps on the attachments
            // themselves do nothing here. The current local paths go in as preselected, because
            // onActivityResult replaces all local files with whatever the picker returns.
            if (position == mFiles.size()) {
                ImagePicker.getInstance().setTitle("选择图片").showCamera(false).showImage(true).showVideo(true)
                        .setMaxCount(9).setImageLoader(new GlideLoader()).setImagePaths(mLocalPaths).start(act, REQUEST_PICK);
            }
        });
        // Registered in onCreate because registerForActivityResult must be called before the
        // activity reaches STARTED.
        registerKindWork = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                // Reads the counts typed so far before the rows are rebuilt, so a kind kept in the
                // new selection keeps its number and a dropped kind loses it. Example: rows A=3
                // and B=5 with a new choice of [B, C] give B=5 and a C row with no "real" value.
                JSONArray kept = readLabour();
                mLabourNames.clear();
                mLabourNames.addAll(result.getData().getStringArrayListExtra("arrayList"));
                JSONArray labour = new JSONArray();
                for (String name : mLabourNames) {
                    JSONObject row = new JSONObject();
                    try {
                        row.put("name", name);
                        // Matching is by name; if two kept rows share a name, the count of the
                        // last one wins.
                        for (int i = 0; i < kept.length(); i++) {
                            if (name.equals(Utils_Json.getStrVal(kept.optJSONObject(i), "name"))) {
                                row.put("real", Utils_Json.getStrVal(kept.optJSONObject(i), "real"));
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                    labour.put(row);
                }
                showLabour(labour);
            }
        });
        findViewById(R.id.activity_new_progress_fill_add_kind).setOnClickListener(v -> {
            // The ids of all gantt tasks joined by commas, e.g. tasks 12 and 15 give "12,15". The
            // separator is added only once the builder is non-empty, so there is no leading comma.
            StringBuilder gantt_ids = new StringBuilder();
            for (JSONObject task : mGantt) {
                gantt_ids.append(gantt_ids.length() == 0 ? "" : ",").append(Utils_Json.getStrVal(task, "id"));
            }
            Intent kind = new Intent(act, AddKindWorkActivity.class);
            kind.putExtra("project_id", project_id);
            kind.putExtra("gantt_ids", gantt_ids.toString());
            // A copy of the current kinds, so the kind screen gets the selection without sharing
            // this list.
            kind.putStringArrayListExtra("arrayList", new ArrayList<>(mLabourNames));
            registerKindWork.launch(kind);
        });
        findViewById(R.id.activity_new_progress_fill_button).setOnClickListener(v -> postSubmit());
        // Runs last, after the views, the adapter and the lists exist, since showForm fills all of
        // them.
        showForm(intent.getStringExtra("json"), intent.getStringExtra("defaultGantts"));
    }

    /** The draft when there is one, else the data of the day's status. */
    private void showForm(String draft, String defaultGantts) {
        JSONObject form = null;
        try {
            // A non-empty draft wins over the day's status. If the chosen string does not parse,
            // form stays null and is passed on to Utils_Json as is.
            form = draft != null && !draft.isEmpty() ? new JSONObject(draft) : new JSONObject(defaultGantts).getJSONObject("data");
        } catch (JSONException ignored) {
        }
        JSONArray gantt = Utils_Json.getJSONArrayVal(form, "gantt");
        for (int i = 0; i < gantt.length(); i++) {
            JSONObject task = gantt.optJSONObject(i);
            // Adding the task and its row in the same pass keeps mGantt and mTasks aligned by
            // index.
            mGantt.add(task);
            View row = getLayoutInflater().inflate(R.layout.adapter_new_progress_fill_task, mTasks, false);
            ((TextView) row.findViewById(R.id.adapter_new_progress_fill_task_name)).setText(Utils_Json.getStrVal(task, "name")
                    + "（计划 " + Utils_Json.getStrVal(task, "plan_progress") + "%）");
            ((EditText) row.findViewById(R.id.adapter_new_progress_fill_task_progress)).setText(Utils_Json.getStrVal(task, "real_progress"));
            mTasks.addView(row);
        }
        JSONArray labour = Utils_Json.getJSONArrayVal(form, "labour");
        for (int i = 0; i < labour.length(); i++) {
            // mLabourNames starts from the stored labour rows, so the kind screen opens with them
            // already selected.
            mLabourNames.add(Utils_Json.getStrVal(labour.optJSONObject(i), "name"));
        }
        showLabour(labour);
        mRemark.setText(Utils_Json.getStrVal(form, "remark"));
        JSONArray file = Utils_Json.getJSONArrayVal(form, "file");
        for (int i = 0; i < file.length(); i++) {
            JSONObject f = file.optJSONObject(i);
            String tag = Utils_Json.getStrVal(f, "tag");
            // A file without a tag is taken as a server file ("http"), so it is neither uploaded
            // nor preselected in the picker. A draft's local files keep their own tag and go back
            // into mLocalPaths.
            addFile(Utils_Json.getStrVal(f, "url"), tag.isEmpty() ? "http" : tag, Utils_Json.getStrVal(f, "name"));
        }
        mGridAdapter.notifyDataSetChanged();
    }

    private void showLabour(JSONArray labour) {
        // Rebuilds every row from the given array, so any count that is not already in that array
        // is lost; the kind callback collects the typed counts first for this reason.
        mLabour.removeAllViews();
        for (int i = 0; i < labour.length(); i++) {
            View row = getLayoutInflater().inflate(R.layout.adapter_new_progress_fill_labour, mLabour, false);
            ((TextView) row.findViewById(R.id.adapter_new_progress_fill_labour_name)).setText(Utils_Json.getStrVal(labour.optJSONObject(i), "name"));
            ((EditText) row.findViewById(R.id.adapter_new_progress_fill_labour_number)).setText(Utils_Json.getStrVal(labour.optJSONObject(i), "real"));
            mLabour.addView(row);
        }
    }

    private void addFile(String url, String tag, String name) {
        mFiles.add(new wj_progress_fill_constructor(url, tag, name));
        if (!tag.equals("http")) {
            mLocalPaths.add(url);
        }
    }

    private JSONArray readLabour() {
        // Reads the rows back from the screen rather than from JSON, so the result holds the names
        // shown and the counts as typed, trimmed.
        JSONArray labour = new JSONArray();
        for (int i = 0; i < mLabour.getChildCount(); i++) {
            View row = mLabour.getChildAt(i);
            JSONObject item = new JSONObject();
            try {
                item.put("name", ((TextView) row.findViewById(R.id.adapter_new_progress_fill_labour_name)).getText().toString());
                item.put("real", ((EditText) row.findViewById(R.id.adapter_new_progress_fill_labour_number)).getText().toString().trim());
            } catch (JSONException ignored) {
            }
            labour.put(item);
        }
        return labour;
    }

    /** The form as the submit sends it and the draft keeps it. */
    private String formJson() {
        JSONObject form = new JSONObject();
        try {
            JSONArray gantt = new JSONArray();
            for (int i = 0; i < mGantt.size(); i++) {
                // Copies each task through its string form, so the edited real_progress goes only
                // into the output and mGantt keeps the values that were loaded.
                JSONObject task = new JSONObject(mGantt.get(i).toString());
                // Row i of mTasks is read for task i, which depends on the index pairing kept in
                // showForm.
                task.put("real_progress", ((EditText) mTasks.getChildAt(i).findViewById(R.id.adapter_new_progress_fill_task_progress)).getText().toString().trim());
                gantt.put(task);
            }
            JSONArray file = new JSONArray();
            for (wj_progress_fill_constructor f : mFiles) {
                file.put(new JSONObject().put("url", f.getUrl()).put("name", f.getName()).put("tag", f.getTag()));
            }
            // The same object serves as the submitted report and as the stored draft, so a
            // restored draft goes through the draft branch of showForm with the keys gantt,
            // labour, remark and file.
            form.put("type", type).put("gantt", gantt).put("labour", readLabour())
                    .put("remark", mRemark.getText().toString().trim()).put("file", file);
        } catch (JSONException ignored) {
        }
        return form.toString();
    }

    /** Uploads the local attachments first; the draft keeps the form as it was before. */
    private void postSubmit() {
        // Taken before the upload, while attachments still carry their local paths and tags, so a
        // stored draft can be restored and uploaded again.
        String draft = formJson();
        ArrayList<task_item.FileBean> local = new ArrayList<>();
        for (wj_progress_fill_constructor f : mFiles) {
            if (!f.getTag().equals("http")) {
                local.add(new task_item.FileBean(f.getUrl(), f.getTag(), f.getName(), ""));
            }
        }
        // A flag under the draft key for the time of the submit; each path of the callbacks below
        // removes it again.
        MyApplication.put(user_item_id, true);
        Util.showdialog(act, "");
        Upload_file_Management upload = new Upload_file_Management(act, 1);
        upload.GetSignature(local);
        upload.setOnUploadClickListener((code, list) -> {
            if (code != 200) {
                failed(draft, "上传失败，已自动保存");
                return;
            }
            // The k-th local file in mFiles takes the k-th entry of the returned list, so the list
            // must come back in the order and count of local. Example: mFiles [server a, local b,
            // local c] gives b = list[0] and c = list[1], while a stays as it is.
            for (int i = 0, next = 0; i < mFiles.size(); i++) {
                if (!mFiles.get(i).getTag().equals("http")) {
                    task_item.FileBean stored = list.get(next++);
                    mFiles.set(i, new wj_progress_fill_constructor(stored.getUrl(), "http", stored.getName()));
                }
            }
            // From here on the screen holds only server files, so if the report fails, a second
            // submit finds nothing to upload, while the saved draft still lists the local paths.
            mLocalPaths.clear();
            mGridAdapter.notifyDataSetChanged();
            // formJson is built again so the report carries the server urls, and the pre-upload
            // draft goes along for failed.
            postReport(formJson(), draft);
        });
    }

    private void failed(String draft, String msg) {
        // The activity stays open after a failure, so the user can submit again.
        MyApplication.remove(user_item_id);
        Util.dialog_dismiss();
        new progressDAOImpl(act).saveProgress(user_item_id, draft);
        Util.showToast(act, msg);
    }

    private void postReport(String json, String draft) {
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_Construction_SubmitReport("V3En.Construction.SubmitReport", project_id, date, json)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        if (code.equals("200")) {
                            MyApplication.remove(user_item_id);
                            Util.dialog_dismiss();
                            // On success the stored draft for this key is deleted and the caller
                            // gets RESULT_OK.
                            new progressDAOImpl(act).deleteProgress_min(user_item_id);
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else if (code.equals("10101")) {
                            MyApplication.remove(user_item_id);
                            Util.dialog_dismiss();
                            // Code 10101 clears the preferences through Utils_Sp.DeleteAll, calls
                            // ActivityCollectorTJ.finishAll and opens the login screen; this path
                            // saves no draft.
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Util.startLoginActivity(act);
                        } else {
                            // Any other code keeps the draft and shows the server's message.
                            failed(draft, Utils_Json.getCode_msg(body));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A request that fails without any response also saves the draft.
                        failed(draft, "上传失败，已自动保存");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            ArrayList<String> picked = data.getStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES);
            // Walks backwards so that removing an item does not shift the ones still to be
            // checked. Server files keep their places, and the picked files are appended after
            // them.
            for (int i = mFiles.size() - 1; i >= 0; i--) {
                if (!mFiles.get(i).getTag().equals("http")) {
                    mFiles.remove(i);
                }
            }
            mLocalPaths.clear();
            for (String path : picked) {
                // Each picked path becomes a local file tagged "file", named after the last part
                // of its path.
                addFile(path, "file", new File(path).getName());
            }
            mGridAdapter.notifyDataSetChanged();
        }
    }
}
