/*
 * Builds one survey page from the SurveyActivity's page JSON and keeps each item's "value" in that
 * JSON as the user edits. onAttach indexes every item by id and, for items under a heading,
 * records the array of their sibling items. buildForm then inflates a row per item, applies the
 * visibility rules and registers the shown items with the activity. Edits go to the activity
 * first, which calls back the Change, Select and Files methods here. setValue stores the value and
 * reruns the rules, so a row that a change shows or hides is added to or cleared from the
 * activity.
 */
package com.example.tjhd.project_details.project_reconnaissance.look_report.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.base.BaseFragment;
import com.example.base.Util;
import com.example.image.NoScrollGridView;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd.project_details.project_reconnaissance.SurveyActivity;
import com.example.tjhd.project_details.project_reconnaissance.adapter.SurveyGridAdapter;
import com.example.tjhd.project_details.project_reconnaissance.new_report.tool.SurVeyFramentBean;
import com.example.tjhd.project_details.project_reconnaissance.new_report.tool.fwxc_data_classes;
import com.example.tjhd.project_details.upload_file.Upload_file_Management;
import com.example.utils.Utils_Json;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One page of the survey: its items by layout type. Items under a "页内二级标题" heading show only
 * while their logic holds; hidden ones are neither required nor sent. Changes go through the
 * SurveyActivity, which keeps the values to send and calls back to show them.
 */
public class SurveyFragment extends BaseFragment {

    /**
     * Request code of the file picker; onActivityResult ignores any other.
     */
    private static final int REQUEST_FILES = 3001;
    /**
     * When the grid is built, this is prefixed to stored file names that are neither full URLs nor
     * local paths.
     */
    private static final String FILE_HOST = ApiManager.FILES_HOST;
    private static final String HEADING = "页内二级标题";

    private int mPosition;
    private SurveyActivity mAct;
    private int mState;
    /**
     * The page's top-level items in form order; each heading keeps its own items under "children".
     */
    private JSONArray mChildren = new JSONArray();
    /**
     * Every item of the page by id, top-level and under headings alike; these are the same objects
     * as in mChildren, so a value put here also changes the page JSON this fragment parsed.
     */
    private final Map<String, JSONObject> mItems = new HashMap<>();
    /** The items of the heading each conditional item sits under, by item id. */
    private final Map<String, JSONArray> mSiblings = new HashMap<>();
    /**
     * The last visibility of each conditional item, so refreshLogic can tell a change from a
     * repeat.
     */
    private final Map<String, Boolean> mShown = new HashMap<>();
    /**
     * The row view of each item by id, refilled whenever the form is rebuilt.
     */
    private final Map<String, View> mRows = new HashMap<>();
    /**
     * For each file item, the grid's tiles and the matching paths for the image browser; both stay
     * index for index with the item's value array.
     */
    private final Map<String, ArrayList<fwxc_data_classes.FileBean>> mGridFiles = new HashMap<>();
    private final Map<String, ArrayList<String>> mGridPaths = new HashMap<>();
    private final Map<String, SurveyGridAdapter> mGrids = new HashMap<>();
    private LinearLayout mLinear;
    /**
     * True while the fragment itself writes into an EditText, so the TextWatcher does not send
     * that text back to the activity.
     */
    private boolean mBinding;
    /**
     * The item and its limit for the pending file pick; SelectFiles sets them and onActivityResult
     * reads them.
     */
    private String mFileItemId;
    private int mFileMax;

    /**
     * Only the position is kept in the arguments; onAttach reads the page data from the activity.
     */
    public static SurveyFragment getInstance(int position, String projectId, JSONObject surveyInfo) {
        SurveyFragment fragment = new SurveyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** A path on this device (not yet uploaded), as opposed to a server URL or a stored name. */
    public static boolean isLocalFile(String url) {
        // Example: a path starting with "/" or a content: URI counts as local, while a stored name
        // such as "a.jpg" does not.
        return url != null && (url.startsWith("/") || url.startsWith("file:") || url.startsWith("content:"));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a SurveyActivity; the state and page data are read from it here, before
        // the view exists.
        mAct = (SurveyActivity) context;
        mPosition = requireArguments().getInt("position");
        mState = mAct.state;
        mItems.clear();
        mSiblings.clear();
        try {
            // mDatas holds each page as JSON text, and this page's top-level items are its
            // "children".
            mChildren = new JSONObject(mAct.mDatas.get(mPosition)).getJSONArray("children");
            for (int i = 0; i < mChildren.length(); i++) {
                JSONObject item = mChildren.getJSONObject(i);
                mItems.put(id(item), item);
                // Items under a heading are also indexed and keyed to their heading's array, which
                // marks them as conditional for refreshLogic and isShow.
                if (HEADING.equals(type(item))) {
                    JSONArray subs = Utils_Json.getJSONArrayVal(item, "children");
                    for (int j = 0; j < subs.length(); j++) {
                        mItems.put(id(subs.getJSONObject(j)), subs.getJSONObject(j));
                        mSiblings.put(id(subs.getJSONObject(j)), subs);
                    }
                }
            }
        } catch (JSONException e) {
            // A page that fails to parse shows no rows.
            mChildren = new JSONArray();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey, container, false);
        mLinear = view.findViewById(R.id.fragment_survey_linear);
        buildForm();
        return view;
    }

    /** 0 edits, 1 only shows: the page is drawn again in that mode. */
    public void ChangeEdi(int state) {
        mState = state;
        if (mLinear != null) {
            buildForm();
        }
    }

    /** The title of the first shown required item without a value, or "" when the page is complete. */
    public String CheckRequri() {
        // A heading is never required itself, and only its currently shown items are checked;
        // top-level items are always checked.
        for (int i = 0; i < mChildren.length(); i++) {
            JSONObject item = mChildren.optJSONObject(i);
            if (HEADING.equals(type(item))) {
                JSONArray subs = Utils_Json.getJSONArrayVal(item, "children");
                for (int j = 0; j < subs.length(); j++) {
                    JSONObject sub = subs.optJSONObject(j);
                    if (isShow(sub) && missing(sub)) {
                        return Utils_Json.getStrVal(sub, "title");
                    }
                }
            } else if (missing(item)) {
                return Utils_Json.getStrVal(item, "title");
            }
        }
        return "";
    }

    /** True while a shown required item of the page has no value. */
    public boolean CheckValue() {
        return !CheckRequri().isEmpty();
    }

    /**
     * The activity calls this back after a 单行文本 edit. The value is stored, and the EditText is
     * rewritten only when its text differs, under mBinding, so the watcher does not loop and the
     * cursor is not reset while typing.
     */
    public void ChangeText(String formItemId, String value, int required) {
        setValue(formItemId, value);
        View row = mRows.get(formItemId);
        if (row != null) {
            EditText edit = row.findViewById(R.id.item_survey_form_edit);
            if (!edit.getText().toString().equals(value)) {
                mBinding = true;
                edit.setText(value);
                mBinding = false;
            }
        }
    }

    /**
     * The 多行文本 value is only stored, since the EditText already shows it.
     */
    public void ChangeTwoText(String formItemId, String value, int required) {
        setValue(formItemId, value);
    }

    /**
     * An 地址 value is stored as a JSON object: the earlier data, or a new object when data is empty
     * or "null", with its "value" set to the typed text. Example: data {"value":"A","x":1} and
     * text "B" store {"value":"B","x":1}.
     */
    public void ChangeMapText(String formItemId, String value, int required, String data) {
        JSONObject bean;
        try {
            bean = data == null || data.isEmpty() || data.equals("null") ? new JSONObject() : new JSONObject(data);
            bean.put("value", value);
        } catch (JSONException e) {
            bean = new JSONObject();
        }
        setValue(formItemId, bean.toString());
    }

    /** select "1" chooses the option, "0" (the chosen one tapped again) clears the item. */
    public void SelectOptions(String formItemId, String value, String content_text, String option_select, int required, int daoyan) {
        // Example: tapping the stored option again sends "0", so chosen becomes "" and the row's
        // text is cleared.
        String chosen = "1".equals(option_select) ? value : "";
        setValue(formItemId, chosen);
        mAct.SelectText(formItemId, chosen, mPosition, required);
        View row = mRows.get(formItemId);
        if (row != null) {
            ((TextView) row.findViewById(R.id.item_survey_form_text)).setText(chosen.isEmpty() ? "" : content_text);
        }
    }

    /** Opens the system's file picker for the item; the result comes back through the activity. */
    public void SelectFiles(String formItemId, int required, int maxnum, String value) {
        // The check counts the files already in the value, including ones still uploading or
        // failed.
        if (files(mItems.get(formItemId)).length() >= maxnum) {
            Util.showToast(mAct, "最多上传" + maxnum + "个文件");
            return;
        }
        // Kept for onActivityResult, because the picker's result does not carry the item id.
        mFileItemId = formItemId;
        mFileMax = maxnum;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        mAct.startActivityForResult(intent, REQUEST_FILES);
    }

    /** The grid has already dropped the tile; this drops the file from the item's value. */
    public void FilesDelet(String formItemId, int required, int maxnum, int daoyan) {
        // daoyan is the tile's index, which is the same index in the value array; an out-of-range
        // index leaves the array unchanged, but it is still stored.
        JSONArray files = files(mItems.get(formItemId));
        if (daoyan >= 0 && daoyan < files.length()) {
            files.remove(daoyan);
        }
        setValue(formItemId, files.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of a pick started by SelectFiles are handled.
        if (requestCode != REQUEST_FILES || resultCode != Activity.RESULT_OK || data == null || mFileItemId == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        // Several picked files arrive as ClipData, and a single one as the intent's data.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        String id = mFileItemId;
        JSONArray files = files(mItems.get(id));
        List<task_item.FileBean> beans = new ArrayList<>();
        for (Uri uri : uris) {
            // Files beyond the item's limit are dropped: with max 9 and 7 stored, picking 4 adds
            // only the first 2.
            if (files.length() >= mFileMax) {
                break;
            }
            File file = copyToCache(uri);
            // A file that cannot be copied is skipped without a message.
            if (file == null) {
                continue;
            }
            String name = file.getName();
            // The kind follows the file name as judged by Util.Image and Util.MP4.
            String kind = Util.Image(name) ? "image" : Util.MP4(name) ? "video" : "file";
            task_item.FileBean bean = new task_item.FileBean(file.getPath(), kind, name, String.valueOf(file.length()));
            beans.add(bean);
            try {
                // The bean is stored in the value as the JSON Gson produces, with the local path
                // as its url until the upload replaces it.
                files.put(new JSONObject(new Gson().toJson(bean)));
            } catch (JSONException ignored) {
                // Gson writes an object
            }
            // Grid tiles and browser paths grow in the same order as the value array, which keeps
            // the indexes aligned for upload.
            mGridFiles.get(id).add(new fwxc_data_classes.FileBean(file.getPath()));
            mGridPaths.get(id).add(file.getPath());
        }
        // When every file was skipped, nothing is stored or uploaded.
        if (beans.isEmpty()) {
            return;
        }
        // The value is stored and sent to the activity before the upload, so the tiles appear at
        // once with their local paths.
        setValue(id, files.toString());
        mAct.onFileChange(id, files.toString());
        mGrids.get(id).notifyDataSetChanged();
        upload(id, beans);
    }

    /** Uploads the new files; each path is then replaced by its URL, or by "上传失败". */
    private void upload(String id, List<task_item.FileBean> beans) {
        // The local paths are kept so the callback can find each file's entry by its url.
        List<String> locals = new ArrayList<>();
        for (task_item.FileBean bean : beans) {
            locals.add(bean.getUrl());
        }
        // The activity's count of running uploads grows by the batch size here and shrinks by the
        // same number when the callback arrives, whatever the result.
        mAct.addOssUploadingCount(beans.size());
        Upload_file_Management upload = new Upload_file_Management(mAct, 1);
        upload.GetSignature(beans);
        upload.setOnUploadClickListener((code, list) -> {
            mAct.reduceOssUploadingCount(locals.size());
            JSONArray files = files(mItems.get(id));
            ArrayList<fwxc_data_classes.FileBean> grid = mGridFiles.get(id);
            ArrayList<String> paths = mGridPaths.get(id);
            for (int i = 0; i < locals.size(); i++) {
                // The result list is read in the order the beans were sent; a url still equal to
                // the local path means that file failed, and it is stored as 上传失败.
                String url = list.get(i).getUrl();
                String done = url.equals(locals.get(i)) ? "上传失败" : url;
                // Entries are matched by url, so files from a later pick that are still local are
                // left alone.
                for (int j = 0; j < files.length(); j++) {
                    JSONObject file = files.optJSONObject(j);
                    if (locals.get(i).equals(Utils_Json.getStrVal(file, "url"))) {
                        try {
                            file.put("url", done);
                        } catch (JSONException ignored) {
                            // a plain string value
                        }
                        // Tiles and paths are replaced at the value's index j, which relies on the
                        // three lists staying aligned.
                        grid.set(j, new fwxc_data_classes.FileBean(done));
                        paths.set(j, done);
                    }
                }
            }
            setValue(id, files.toString());
            mAct.onFileChange(id, files.toString());
            mGrids.get(id).notifyDataSetChanged();
        });
    }

    private File copyToCache(Uri uri) {
        // Example: a last segment "1234" with MIME type image/jpeg becomes "1234.jpg"; a name that
        // already has a dot is kept as it is.
        String name = new File(String.valueOf(uri.getLastPathSegment())).getName();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mAct.getContentResolver().getType(uri));
        if (ext != null && name.indexOf('.') < 0) {
            name = name + "." + ext;
        }
        // The time prefix keeps two picks with the same name from overwriting each other in the
        // cache.
        File file = new File(mAct.getCacheDir(), System.currentTimeMillis() + "_" + name);
        try (InputStream in = mAct.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A resolver that gives no stream counts as a failed copy.
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    private void buildForm() {
        // The form is rebuilt from scratch, so the row, visibility and grid maps are refilled
        // below.
        mLinear.removeAllViews();
        mRows.clear();
        mShown.clear();
        for (int i = 0; i < mChildren.length(); i++) {
            JSONObject item = mChildren.optJSONObject(i);
            // A heading's row comes first, with its items right after it.
            addRow(item);
            if (HEADING.equals(type(item))) {
                JSONArray subs = Utils_Json.getJSONArrayVal(item, "children");
                for (int j = 0; j < subs.length(); j++) {
                    addRow(subs.optJSONObject(j));
                }
            }
        }
        // This first pass only records visibility, because mShown was just cleared and there is no
        // earlier value to compare.
        refreshLogic();
        // Every shown non-heading item is registered with the activity with its value and kind;
        // hidden conditional items are not, so they are neither required nor sent. mRows is a
        // HashMap, so these calls do not follow form order.
        for (String id : mRows.keySet()) {
            JSONObject item = mItems.get(id);
            if (!HEADING.equals(type(item)) && mRows.get(id).getVisibility() == View.VISIBLE) {
                mAct.AddView(id, value(item), addKind(item));
            }
        }
    }

    private void addRow(JSONObject item) {
        String id = id(item);
        // required is 1 only for the text "1".
        int required = "1".equals(Utils_Json.getStrVal(item, "required")) ? 1 : 0;
        String type = type(item);
        View row = LayoutInflater.from(mAct).inflate(R.layout.item_survey_form, mLinear, false);
        TextView title = row.findViewById(R.id.item_survey_form_title);
        title.setText((required == 1 ? "*" : "") + Utils_Json.getStrVal(item, "title"));
        EditText edit = row.findViewById(R.id.item_survey_form_edit);
        TextView text = row.findViewById(R.id.item_survey_form_text);
        // Only state 0 enables inputs; the click handlers below also check mState at tap time.
        boolean editable = mState == 0;
        switch (type) {
            case HEADING:
                title.setTextColor(getResources().getColor(R.color.c409dfe));
                break;
            case "单行文本":
            case "多行文本":
            case "数字":
            case "地址":
                edit.setVisibility(View.VISIBLE);
                edit.setEnabled(editable);
                if (type.equals("多行文本")) {
                    edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    edit.setMinLines(2);
                } else if (type.equals("数字")) {
                    edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                // An 地址 item shows only the text inside its stored JSON.
                edit.setText(type.equals("地址") ? addressText(value(item)) : value(item));
                edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // User edits are passed on; text set by ChangeText under mBinding is not.
                        if (!mBinding) {
                            edited(item, s.toString(), required);
                        }
                    }
                });
                if (type.equals("数字")) {
                    // A number is sent to the activity again when its field loses focus in edit
                    // mode, unless the field is empty.
                    edit.setOnFocusChangeListener((v, hasFocus) -> {
                        String number = edit.getText().toString().trim();
                        if (!hasFocus && mState == 0 && !number.isEmpty()) {
                            mAct.ChangeNum(id, number, mPosition, required);
                        }
                    });
                }
                break;
            case "日期":
                text.setVisibility(View.VISIBLE);
                text.setText(value(item));
                text.setOnClickListener(v -> {
                    if (mState == 0) {
                        pickDate(item, text, required);
                    }
                });
                break;
            case "单选":
                text.setVisibility(View.VISIBLE);
                text.setText(optionText(item, value(item)));
                text.setOnClickListener(v -> {
                    if (mState == 0) {
                        pickOption(item, required);
                    }
                });
                break;
            case "文件":
                // The grid view comes from the same row layout.
                bindGrid(item, row.findViewById(R.id.item_survey_form_grid), required);
                break;
            default:
                // Any other layout type shows its value as read-only text.
                text.setVisibility(View.VISIBLE);
                text.setText(value(item));
                break;
        }
        mRows.put(id, row);
        mLinear.addView(row);
    }

    private void edited(JSONObject item, String text, int required) {
        String id = id(item);
        // Each text type goes to its own activity method; 数字 goes through SelectText and is also
        // stored here at once.
        switch (type(item)) {
            case "单行文本":
                mAct.ChangeText(id, text, mPosition, required);
                break;
            case "多行文本":
                mAct.ChangeTwoText(id, text, mPosition, required);
                break;
            case "数字":
                mAct.SelectText(id, text, mPosition, required);
                setValue(id, text);
                break;
            case "地址":
                mAct.ChangeMapText(id, text, mPosition, required, value(item));
                break;
        }
    }

    private void pickDate(JSONObject item, TextView text, int required) {
        Calendar calendar = Calendar.getInstance();
        // A value that splits into three parts on "-" is read as year, month and day, with the
        // month made 0-based for Calendar; any other value opens at today.
        String[] parts = value(item).split("-");
        if (parts.length == 3) {
            calendar.set(Util.convertInt(parts[0]), Util.convertInt(parts[1]) - 1, Util.convertInt(parts[2]));
        }
        new DatePickerDialog(mAct, (view, year, month, day) -> {
            // The picked 0-based month is made 1-based and padded, so the third month, fifth day
            // gives "-03-05" after the year.
            String date = String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, day);
            mAct.SelectTime(id(item), date, mPosition, required);
            setValue(id(item), date);
            text.setText(date);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickOption(JSONObject item, int required) {
        JSONArray options = Utils_Json.getJSONArrayVal(item, "options");
        String[] texts = new String[options.length()];
        String[] values = new String[options.length()];
        for (int i = 0; i < options.length(); i++) {
            texts[i] = Utils_Json.getStrVal(options.optJSONObject(i), "text");
            values[i] = Utils_Json.getStrVal(options.optJSONObject(i), "value");
        }
        // Tapping the option already stored sends "0", which SelectOptions turns into a cleared
        // value; the index which is passed as daoyan.
        new AlertDialog.Builder(mAct)
                .setTitle(Utils_Json.getStrVal(item, "title"))
                .setItems(texts, (dialog, which) -> mAct.SelectOption(id(item), values[which], texts[which],
                        values[which].equals(value(item)) ? "0" : "1", mPosition, required, which))
                .show();
    }

    private void bindGrid(JSONObject item, NoScrollGridView gridView, int required) {
        String id = id(item);
        // Items without a "max" allow 9 files.
        int max = item.optInt("max", 9);
        ArrayList<fwxc_data_classes.FileBean> grid = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        JSONArray files = files(item);
        for (int i = 0; i < files.length(); i++) {
            String url = Utils_Json.getStrVal(files.optJSONObject(i), "url");
            // Stored names become full URLs with FILE_HOST; local paths, failed uploads and paths
            // that already point to the network are shown as they are.
            String shown = isLocalFile(url) || url.equals("上传失败") || SurveyGridAdapter.isNetworkPath(url) ? url : FILE_HOST + url;
            grid.add(new fwxc_data_classes.FileBean(shown));
            paths.add(shown);
        }
        // The last argument puts the grid in edit (0) or view (1) mode.
        SurveyGridAdapter adapter = new SurveyGridAdapter(grid, mAct, mAct, paths, mState == 0 ? 0 : 1);
        // A delete is passed to the activity with the tile position p.
        adapter.setOnItemClickListener((p, is, mDelete) -> mAct.FilesDelet(id, mPosition, required, max, p));
        gridView.setVisibility(View.VISIBLE);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, rowId) -> {
            // Positions beyond the files belong to the add tile, which opens the picker only in
            // edit mode.
            if (position < grid.size()) {
                Util.imageBrower(position, new ArrayList<>(paths), mAct);
            } else if (mState == 0) {
                mAct.SelectFiles(id, mPosition, required, max, value(item));
            }
        });
        // Stored so that onActivityResult and upload can update this item's grid.
        mGridFiles.put(id, grid);
        mGridPaths.put(id, paths);
        mGrids.put(id, adapter);
    }

    /** Stores the value in the page's item and shows or hides the items whose logic it changes. */
    private void setValue(String id, String value) {
        JSONObject item = mItems.get(id);
        // Ids not on this page are ignored.
        if (item == null) {
            return;
        }
        try {
            item.put("value", value);
        } catch (JSONException ignored) {
            // a plain string value
        }
        // Before the view exists there are no rows to show or hide.
        if (mLinear != null) {
            refreshLogic();
        }
    }

    /** Shows the items whose logic holds; one that appears is registered, one that goes is dropped. */
    private void refreshLogic() {
        // Only conditional items, those under a heading, are checked.
        for (String id : mSiblings.keySet()) {
            View row = mRows.get(id);
            if (row == null) {
                continue;
            }
            JSONObject item = mItems.get(id);
            boolean shown = isShow(item);
            row.setVisibility(shown ? View.VISIBLE : View.GONE);
            // A null before marks the first pass after buildForm, which handles registration
            // itself.
            Boolean before = mShown.put(id, shown);
            if (before != null && before != shown) {
                if (shown) {
                    mAct.AddView(id, value(item), addKind(item));
                } else {
                    // Clearing the hidden item tells the activity not to require or send it.
                    mAct.ClearView(id);
                }
            }
        }
    }

    /**
     * The item's logic against the current values of the items under its heading: a rule whose
     * trigger names the item decides; an AND "eq" condition fails when that item holds another
     * value, an OR condition holds when that item holds the option value. Without a rule it shows.
     */
    private boolean isShow(JSONObject item) {
        JSONArray siblings = mSiblings.get(id(item));
        JSONArray logic = Utils_Json.getJSONArrayVal(item, "logic");
        // Items outside a heading and items without rules always show.
        if (siblings == null || logic.length() == 0) {
            return true;
        }
        List<List<SurVeyFramentBean.Childbean.LogicBean>> rules = new Gson().fromJson(logic.toString(),
                new TypeToken<List<List<SurVeyFramentBean.Childbean.LogicBean>>>() {
                }.getType());
        // Ids are compared as numbers, since the rules hold ints.
        int id = Util.convertInt(id(item));
        boolean up = true;
        for (List<SurVeyFramentBean.Childbean.LogicBean> group : rules) {
            for (SurVeyFramentBean.Childbean.LogicBean rule : group) {
                for (SurVeyFramentBean.Childbean.LogicBean.TriggerBean trigger : rule.getTrigger()) {
                    // Rules whose triggers name other items are skipped.
                    if (trigger.getForm_item_id() != id) {
                        continue;
                    }
                    boolean yes = true;
                    Boolean or = null;
                    for (SurVeyFramentBean.Childbean.LogicBean.ConditionBean condition : rule.getCondition()) {
                        if ("AND".equals(condition.getRelation())) {
                            // Example: a condition on item 12 with option value 2 makes this rule
                            // hide the item while item 12 holds anything but "2", an empty value
                            // included.
                            if ("eq".equals(condition.getExpression()) && anySibling(siblings, condition, false)) {
                                yes = false;
                                break;
                            }
                        } else if ("OR".equals(condition.getRelation())) {
                            // The OR part holds once any of its conditions matches; a rule with no
                            // OR conditions relies on its AND conditions alone.
                            or = Boolean.TRUE.equals(or) || anySibling(siblings, condition, true);
                        }
                    }
                    // Each rule that names this item overwrites the result, so the last such rule
                    // decides.
                    up = yes && (or == null || or);
                }
            }
        }
        return up;
    }

    /** Whether an item under the heading with the condition's id holds (or, equal false, lacks) its value. */
    private static boolean anySibling(JSONArray siblings, SurVeyFramentBean.Childbean.LogicBean.ConditionBean condition, boolean equal) {
        for (int k = 0; k < siblings.length(); k++) {
            JSONObject sibling = siblings.optJSONObject(k);
            // The condition's option value is compared as text with the sibling's stored value; an
            // id that is not among the siblings never matches.
            if (Util.convertInt(id(sibling)) == condition.getForm_item_id()
                    && String.valueOf(condition.getOption_value()).equals(value(sibling)) == equal) {
                return true;
            }
        }
        return false;
    }

    private boolean missing(JSONObject item) {
        // Only items whose required is "1" can be missing.
        if (!"1".equals(Utils_Json.getStrVal(item, "required"))) {
            return false;
        }
        switch (type(item)) {
            case "文件":
                // A file item counts as filled with any entry, even one that failed to upload.
                return files(item).length() == 0;
            case "地址":
                return addressText(value(item)).trim().isEmpty();
            default:
                String value = value(item);
                // The text "null" also counts as empty.
                return value.trim().isEmpty() || value.equals("null");
        }
    }

    private static JSONArray files(JSONObject item) {
        try {
            // A value that is not a JSON array, such as an empty one, gives no files.
            return new JSONArray(value(item));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static String addressText(String value) {
        try {
            // A string that is not a JSON object is returned as it is.
            return Utils_Json.getStrVal(new JSONObject(value), "value");
        } catch (JSONException e) {
            return value;
        }
    }

    private String optionText(JSONObject item, String value) {
        JSONArray options = Utils_Json.getJSONArrayVal(item, "options");
        for (int i = 0; i < options.length(); i++) {
            if (Utils_Json.getStrVal(options.optJSONObject(i), "value").equals(value)) {
                return Utils_Json.getStrVal(options.optJSONObject(i), "text");
            }
        }
        // A value that matches no option shows as empty.
        return "";
    }

    private static String addKind(JSONObject item) {
        // File items are registered with the activity as "files"; other items go by their layout
        // type.
        return "文件".equals(type(item)) ? "files" : type(item);
    }

    private static String id(JSONObject item) {
        return Utils_Json.getStrVal(item, "id");
    }

    private static String type(JSONObject item) {
        return Utils_Json.getStrVal(item, "layout_type");
    }

    private static String value(JSONObject item) {
        return Utils_Json.getStrVal(item, "value");
    }
}
