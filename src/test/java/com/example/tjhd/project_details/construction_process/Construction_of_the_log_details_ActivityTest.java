/*
 * Checks the construction log details screen for project 101 through ConstructionTestBase's text
 * helpers. openLog starts it for a date and waits for the project name, rows returns its main
 * list, and returnTo hands a started screen's result back. Tests follow a day log through showing
 * its parts, approving or returning it, commenting, sharing, the duplicate-photo switch and a
 * shutdown day. The approval and comment screens run as their own activities; returnTo delivers
 * the approval result by hand, while the comment list's reload is only waited on.
 */
package com.example.tjhd.project_details.construction_process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.image.ImagePagerActivity;
import com.example.tjhd.R;
import com.example.tjhd.maintenance.settle_money.settleMoneyApprovalActivity;
import com.example.tjhd.project_details.ConstructionTestBase;
import com.example.tjhd.project_details.construction_process.construction_log_details.ConstructionLogApprovalInformationActivity;
import com.example.tjhd.project_details.construction_process.construction_log_details.Construction_of_the_log_details_Activity;
import com.example.tjhd.questions_submitted.Add_comments_Activity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The 3000dp height lets the whole log lay out, since the RecyclerView only creates rows that fit
 * on screen and the text helpers read only created, shown views.
 */
@Config(qualifiers = "h3000dp")
public class Construction_of_the_log_details_ActivityTest extends ConstructionTestBase {

    static Construction_of_the_log_details_Activity openLog(String date) {
        Construction_of_the_log_details_Activity act = open(Construction_of_the_log_details_Activity.class, "date", date, "project_id", "101");
        // The project name appearing among the shown texts marks the log as loaded.
        waitUntil(() -> texts(rows(act)).contains("上海徐汇店装修"));
        return act;
    }

    static RecyclerView rows(Activity act) {
        return act.findViewById(R.id.activity_construction_of_the_log_details_recycler);
    }

    /** Delivers the result of the screen the log details started, as the system would. */
    static void returnTo(Activity from, Activity started) {
        // Takes the request off the queue of started activities and hands back the started
        // screen's own result code and intent.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    @Test
    public void dayLogIsShownAndReturnedWithAnOpinion() throws Exception {
        login();
        Construction_of_the_log_details_Activity act = openLog("2026-12-15");
        assertEquals("12-15  施工日志", ((TextView) act.findViewById(R.id.activity_construction_of_the_log_details_title)).getText().toString());
        String shown = texts(rows(act));
        // Each part must appear in the "|"-joined texts of the shown views; a trailing "|" ties a
        // part to the end of one text.
        for (String part : new String[]{"正常|", "40 %", "42 %", "12 人", "14 人", "华建装饰工程有限公司|待审批|审批|", "拆除工程",
                "计划100%", "实际30%", "成品保护", "提示：拆除后清理现场", "木工|3|4|", "今日完成拆除清运", "东侧墙面开裂", "(施工方)王五",
                "材料堆放占道", "李四|2026-12-15 18:00"}) {
            assertTrue(part + " in " + shown, shown.contains(part));
        }
        // Before any approval the approval-information entry is not shown.
        assertFalse(shown.contains("审批信息"));
        // The photo's name TextView and its image share a parent, so the image is found from the
        // name's row.
        View photo = ((View) viewWithText(rows(act), "a.jpg").getParent()).findViewById(R.id.adapter_image_file_grid_item_image);
        waitUntil(() -> loaded((ImageView) photo));
        // The check item's text carries a ClickableSpan; calling its onClick directly opens the
        // sample image pager.
        TextView check = (TextView) viewWithText(rows(act), "成品保护   示例图");
        ((Spanned) check.getText()).getSpans(0, check.length(), ClickableSpan.class)[0].onClick(check);
        RecyclerView sample = next(act, ImagePagerActivity.class).findViewById(R.id.activity_image_pager_recycler);
        waitUntil(() -> sample.getChildCount() == 1 && loaded((ImageView) sample.getChildAt(0)));
        String comments = texts(act.findViewById(R.id.activity_construction_of_the_log_details_recycler_three));
        // The comment list shows a count of two and a reply in "name 回复 name：text" form.
        assertTrue(comments, comments.contains("评论（2）") && comments.contains("进度正常") && comments.contains("张三 回复 李四：继续保持"));

        clickText(rows(act), "审批");
        settleMoneyApprovalActivity approval = next(act, settleMoneyApprovalActivity.class);
        ((EditText) approval.findViewById(R.id.activity_settle_money_approval_remark)).setText("水电进度落后");
        // Going back with a remark returns the log: once the result comes back the status reads
        // 待调整 and an adjust-log entry appears.
        click(approval.findViewById(R.id.activity_settle_money_approval_back));
        // The result is delivered only after the approval screen is finishing, so its result code
        // and intent are set.
        waitUntil(approval::isFinishing);
        returnTo(act, approval);
        waitUntil(() -> texts(rows(act)).contains("待调整"));
        assertTrue(texts(rows(act)).contains("调整日志"));

        clickText(rows(act), "审批信息");
        ConstructionLogApprovalInformationActivity info = next(act, ConstructionLogApprovalInformationActivity.class);
        String flow = texts(info.findViewById(R.id.activity_construction_log_approval_information_recycler));
        // The approval flow lists the return, its remark and the approver's contact line.
        assertTrue(flow, flow.contains("退回") && flow.contains("水电进度落后") && flow.contains("张三-13800000000"));
    }

    @Test
    public void commentsReloadAndSharingWaitsForApproval() throws Exception {
        login();
        Construction_of_the_log_details_Activity act = openLog("2026-12-15");
        RecyclerView buttons = act.findViewById(R.id.activity_construction_of_the_log_details_recycler_button);
        waitUntil(() -> buttons.getChildCount() == 1);
        // The only button opens the comment screen for daily id d1.
        clickText(buttons, "评论");
        Add_comments_Activity comment = next(act, Add_comments_Activity.class);
        assertEquals("d1", comment.getIntent().getStringExtra("daily_id"));
        ((EditText) comment.findViewById(R.id.activity_add_comments_content)).setText("明天复查");
        click(comment.findViewById(R.id.activity_add_comments_button));
        View commentList = act.findViewById(R.id.activity_construction_of_the_log_details_recycler_three);
        // No result is delivered after sending the comment; the count going from 2 to 3 shows the
        // list reloads by itself.
        waitUntil(() -> texts(commentList).contains("评论（3）"));
        assertTrue(texts(commentList).contains("明天复查"));

        click(act.findViewById(R.id.activity_construction_of_the_log_details_fx));
        // Sharing before approval only shows a dialog saying sharing waits for the day's approval.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当日日志审批通过后才能分享"));
        ShadowDialog.getLatestDialog().dismiss();

        clickText(rows(act), "审批");
        settleMoneyApprovalActivity approval = next(act, settleMoneyApprovalActivity.class);
        click(approval.findViewById(R.id.activity_settle_money_approval_pass));
        waitUntil(approval::isFinishing);
        returnTo(act, approval);
        // After passing, the status reads 已生效 and sharing starts a chooser whose wrapped intent,
        // under EXTRA_INTENT, carries the title and link text.
        waitUntil(() -> texts(rows(act)).contains("已生效"));
        click(act.findViewById(R.id.activity_construction_of_the_log_details_fx));
        waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent share = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("2026-12-15  施工日志\nhttps://share.example/log/101"));
    }

    @Test
    public void duplicatePhotoSwitchMarksRepeatedNamesOrTellsThereAreNone() throws Exception {
        login();
        Construction_of_the_log_details_Activity act = openLog("2026-12-15");
        // Turning the switch on colours repeated names cFF5050 while others such as b.jpg stay
        // c555555.
        click(act.findViewById(R.id.adapter_construction_log_details_sggk_switch));
        waitUntil(() -> ((TextView) viewWithText(rows(act), "a.jpg")).getCurrentTextColor() == act.getColor(R.color.cFF5050));
        assertEquals(act.getColor(R.color.c555555), ((TextView) viewWithText(rows(act), "b.jpg")).getCurrentTextColor());

        // The next day's log, opened with message "1", has no repeated photos and hides the bottom
        // button.
        Construction_of_the_log_details_Activity empty = open(Construction_of_the_log_details_Activity.class, "date", "2026-12-16", "project_id", "101", "message", "1");
        waitUntil(() -> texts(rows(empty)).contains("重复图片"));
        assertFalse(empty.findViewById(R.id.activity_construction_of_the_log_details_button).isShown());
        click(empty.findViewById(R.id.adapter_construction_log_details_sggk_switch));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(texts(notice.getWindow().getDecorView()).contains("当天日志无重复图片，请继续保持"));
        // Confirming the notice and letting a second of looper time run turns the switch back off.
        clickText(notice.getWindow().getDecorView(), "确定");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(((Switch) empty.findViewById(R.id.adapter_construction_log_details_sggk_switch)).isChecked());
    }

    @Test
    public void shutdownDayShowsOnlyTheReason() throws Exception {
        login();
        Construction_of_the_log_details_Activity act = openLog("2026-12-14");
        // A shutdown day shows only the project name, the 停工 status and the reason, plus the hint;
        // no dialog is showing.
        assertEquals("上海徐汇店装修|停工|暴雨停工|", texts(rows(act)));
        assertTrue(act.findViewById(R.id.activity_construction_of_the_log_details_hint).isShown());
        Dialog none = ShadowDialog.getLatestDialog();
        assertTrue(none == null || !none.isShowing());
    }
}
