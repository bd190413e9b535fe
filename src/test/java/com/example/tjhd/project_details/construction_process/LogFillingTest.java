/*
 * Robolectric tests for filling a day's construction log and for what the log screen shows
 * afterwards. The main test walks one form from start to finish: it opens the form from a log,
 * sets each task's progress, picks work kinds and headcounts, attaches files, submits, and then
 * checks the log rows and the fake server's data. The other tests cover a submit rejected by
 * validation and kept as a draft, the approval and adjustment that follow, and an upload flag held
 * in MyApplication under a key joined from two ids and the day. The helpers address task rows by
 * index, so the values passed in must match the rows the form shows.
 */
package com.example.tjhd.project_details.construction_process;

import static com.example.tjhd.project_details.construction_process.Construction_of_the_log_details_ActivityTest.openLog;
import static com.example.tjhd.project_details.construction_process.Construction_of_the_log_details_ActivityTest.returnTo;
import static com.example.tjhd.project_details.construction_process.Construction_of_the_log_details_ActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.tjhd.R;
import com.example.tjhd.maintenance.settle_money.settleMoneyApprovalActivity;
import com.example.tjhd.project_details.ConstructionTestBase;
import com.example.tjhd.project_details.construction_process.construction_log_details.Construction_of_the_log_details_Activity;
import com.example.tjhd.project_details.construction_process.progress.AddKindWorkActivity;
import com.example.tjhd.project_details.construction_process.progress.new_progress_fill_Activity;
import com.example.tjhd.project_details.construction_process.progress.SQLite.progressDAOImpl;
import com.lcw.library.imagepicker.ImagePicker;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * A 3000dp-tall screen lets every list row be laid out at once, so child-view checks and isShown
 * see all rows without scrolling.
 */
@Config(qualifiers = "h3000dp")
public class LogFillingTest extends ConstructionTestBase {

    /**
     * Taps the log's fill button and returns the form activity that tap started, so the button
     * must be shown when this is called.
     */
    private static new_progress_fill_Activity openForm(Construction_of_the_log_details_Activity log) {
        click(log.findViewById(R.id.activity_construction_of_the_log_details_button));
        return next(log, new_progress_fill_Activity.class);
    }

    /**
     * Writes each value into the progress field of the task row at the same index. It fails first
     * if the count differs from the rows shown, so "100", "70" needs a form with exactly two
     * tasks.
     */
    private static void setProgress(new_progress_fill_Activity form, String... values) {
        LinearLayout tasks = form.findViewById(R.id.activity_new_progress_fill_tasks);
        assertEquals(values.length, tasks.getChildCount());
        for (int i = 0; i < values.length; i++) {
            ((EditText) tasks.getChildAt(i).findViewById(R.id.adapter_new_progress_fill_task_progress)).setText(values[i]);
        }
    }

    /**
     * Reads every task's progress field in row order, each followed by '|'. Two rows holding 100
     * and 60 give "100|60|", the form used by the draft and adjustment checks.
     */
    private static String progress(new_progress_fill_Activity form) {
        LinearLayout tasks = form.findViewById(R.id.activity_new_progress_fill_tasks);
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < tasks.getChildCount(); i++) {
            values.append(((EditText) tasks.getChildAt(i).findViewById(R.id.adapter_new_progress_fill_task_progress)).getText()).append('|');
        }
        return values.toString();
    }

    @Test
    public void dayLogIsFilledWithWorkKindsAndShownForApproval() throws Exception {
        login();
        Construction_of_the_log_details_Activity log = openLog("2026-12-16");
        // Before any log is filled for the day, the fill button is shown; the test checks later
        // that it hides once a log exists.
        assertTrue(log.findViewById(R.id.activity_construction_of_the_log_details_button).isShown());
        new_progress_fill_Activity form = openForm(log);
        setProgress(form, "100", "70");

        click(form.findViewById(R.id.activity_new_progress_fill_add_kind));
        AddKindWorkActivity kinds = next(form, AddKindWorkActivity.class);
        RecyclerView grid = kinds.findViewById(R.id.activity_add_kind_work_recycler);
        // Waits until the work-kind grid has loaded all four kinds, the last one carrying the
        // locked marker.
        waitUntil(() -> texts(grid).equals("木工|电工|瓦工|油漆工（已锁定）|"));
        clickRow(grid, "木工");
        clickRow(grid, "瓦工");
        // The locked kind is tapped too, but the labour rows checked below hold only the other
        // two, so tapping a locked kind must not select it.
        clickRow(grid, "油漆工（已锁定）");
        click(kinds.findViewById(R.id.activity_add_kind_work_button));
        returnTo(form, kinds);
        LinearLayout labour = form.findViewById(R.id.activity_new_progress_fill_labour);
        assertEquals("木工|瓦工|", texts(labour));
        ((EditText) labour.getChildAt(0).findViewById(R.id.adapter_new_progress_fill_labour_number)).setText("3");
        ((EditText) labour.getChildAt(1).findViewById(R.id.adapter_new_progress_fill_labour_number)).setText("5");
        ((EditText) form.findViewById(R.id.activity_new_progress_fill_remark)).setText("水电开槽完成");

        // The first grid cell opens the image picker; after files are added it is still the cell
        // at index 0.
        GridView files = form.findViewById(R.id.activity_new_progress_fill_grid);
        files.performItemClick(files.getChildAt(0), 0, 0);
        next(form, ImagePickerActivity.class);
        ArrayList<String> paths = new ArrayList<>();
        // Writes three real files in the form's cache dir, each holding its own name as bytes, so
        // the later upload has content to send.
        for (String name : new String[]{"site1.jpg", "site2.jpg", "plan.pdf"}) {
            File file = new File(form.getCacheDir(), name);
            Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
            paths.add(file.getPath());
        }
        Intent picked = new Intent().putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, paths);
        // Hands the paths back as the result of the picker request the form started, the way the
        // picker would on success.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // Three picked files plus the cell that opens the picker make four children.
        waitUntil(() -> files.getChildCount() == 4);
        // Deleting the first file leaves three cells; the log check below expects only the second
        // image and the pdf, so the first image is the one removed.
        click(files.getChildAt(0).findViewById(R.id.item_published_grida_three_image_delete));
        waitUntil(() -> files.getChildCount() == 3);
        assertTrue(texts(files), texts(files).contains("plan.pdf"));
        click(form.findViewById(R.id.activity_new_progress_fill_button));
        waitUntil(form::isFinishing);

        returnTo(log, form);
        waitUntil(() -> texts(rows(log)).contains("待审批"));
        String shown = texts(rows(log));
        // "8 人" is the sum of the headcounts, 3 + 5. The planned percentages come from the server,
        // while the actual ones are the values typed in setProgress.
        for (String part : new String[]{"8 人", "华建装饰工程有限公司|待审批|审批|", "计划100%|实际100%", "计划60%|实际70%", "木工|3|瓦工|5|", "水电开槽完成|site2.jpg|plan.pdf|", "张三|"}) {
            assertTrue(part + " in " + shown, shown.contains(part));
        }
        // Once the day's log exists, the fill button is hidden.
        assertTrue(!log.findViewById(R.id.activity_construction_of_the_log_details_button).isShown());
        // Exactly two stored files have names starting with that prefix, one for each attachment
        // left after the delete.
        assertEquals(2, server.files.keySet().stream().filter(name -> name.startsWith("fund")).count());
        String stored = server.table("construction_logs").toString();
        // The stored log must refer to files by the server's URL and contain no local cache path,
        // so the uploads have to finish before the log is saved.
        assertTrue(stored, stored.contains("{\"url\":\"" + server.baseUrl() + "files/") && !stored.contains(log.getCacheDir().getPath()));
    }

    @Test
    public void failedSubmitIsKeptAsADraftToRestore() throws Exception {
        login();
        Construction_of_the_log_details_Activity log = openLog("2026-12-16");
        new_progress_fill_Activity form = openForm(log);
        // 150 is outside 0 to 100, so validation rejects the submit; the toast names the task that
        // failed.
        setProgress(form, "100", "150");
        ((EditText) form.findViewById(R.id.activity_new_progress_fill_remark)).setText("草稿备注");
        click(form.findViewById(R.id.activity_new_progress_fill_button));
        waitUntil(() -> "实际进度须在0到100之间：水电改造".equals(ShadowToast.getTextOfLatestToast()));
        // Closing the rejected form by hand leaves the entered values to be offered back as a
        // draft.
        form.finish();

        click(log.findViewById(R.id.activity_construction_of_the_log_details_button));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否恢复"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        new_progress_fill_Activity restored = next(log, new_progress_fill_Activity.class);
        // The restored draft still holds the rejected 150, so it keeps what was typed, not only
        // values that passed validation.
        assertEquals("100|150|", progress(restored));
        assertEquals("草稿备注", ((EditText) restored.findViewById(R.id.activity_new_progress_fill_remark)).getText().toString());

        setProgress(restored, "100", "60");
        click(restored.findViewById(R.id.activity_new_progress_fill_button));
        waitUntil(restored::isFinishing);
        returnTo(log, restored);
        waitUntil(() -> texts(rows(log)).contains("待审批"));

        // After a successful submit, the draft stored under the same joined key that the
        // upload-flag tests use holds no JSON.
        assertEquals(null, new progressDAOImpl(log).getProgress("1001" + "101" + "2026-12-16").getJson());

        // Approving the log in the approval screen changes its row to the effective status with an
        // adjust action.
        clickText(rows(log), "审批");
        settleMoneyApprovalActivity approval = next(log, settleMoneyApprovalActivity.class);
        click(approval.findViewById(R.id.activity_settle_money_approval_pass));
        waitUntil(approval::isFinishing);
        returnTo(log, approval);
        waitUntil(() -> texts(rows(log)).contains("已生效|调整日志|"));
        clickText(rows(log), "调整日志");
        new_progress_fill_Activity adjust = next(log, new_progress_fill_Activity.class);
        // The adjust action opens the same form with a type extra and fills it with the last
        // submitted values.
        assertEquals("调整日志", adjust.getIntent().getStringExtra("type"));
        assertEquals("100|60|", progress(adjust));
    }

    @Test
    public void runningUploadOfTheDayAsksBeforeFillingAgain() throws Exception {
        login();
        String key = "1001" + "101" + "2026-12-16";
        // Marks an upload for this day as running, so tapping fill shows the in-progress dialog
        // instead of opening the form at once.
        MyApplication.put(key, true);
        Construction_of_the_log_details_Activity log = openLog("2026-12-16");
        click(log.findViewById(R.id.activity_construction_of_the_log_details_button));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在上传中"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新填写");
        next(log, new_progress_fill_Activity.class);
        // After choosing to refill, the flag no longer reads back as set.
        assertEquals(null, MyApplication.get(key, false));
    }

    @Test
    public void keepWaitingOnARunningUploadClosesTheLoadingDialog() throws Exception {
        login();
        String key = "1001" + "101" + "2026-12-16";
        // The flag is removed in finally because MyApplication.put is a static store that would
        // otherwise leak into later tests.
        MyApplication.put(key, true);
        try {
            Construction_of_the_log_details_Activity log = openLog("2026-12-16");
            click(log.findViewById(R.id.activity_construction_of_the_log_details_button));
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在上传中"));
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续等待");
            // Keeping the wait must close every dialog, including the loading one, and must start
            // no activity.
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            assertEquals(null, shadowOf(log).peekNextStartedActivity());
        } finally {
            MyApplication.remove(key);
        }
    }

    @Test
    public void confirmingWorkKindsThatFailedToLoadKeepsTheScreenOpen() throws Exception {
        login();
        // With empty gantt_ids and no project_id, loading the kinds fails and shows the
        // missing-parameter toast.
        AddKindWorkActivity kinds = open(AddKindWorkActivity.class, "gantt_ids", "");
        waitUntil(() -> "缺少参数 project_id".equals(ShadowToast.getTextOfLatestToast()));
        click(kinds.findViewById(R.id.activity_add_kind_work_button));
        // Confirming with nothing loaded must leave the screen open rather than return an empty
        // choice.
        assertFalse(kinds.isFinishing());
    }
}
