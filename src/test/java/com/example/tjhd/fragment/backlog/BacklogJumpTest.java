/*
 * Exercises BacklogJump, which turns a to-do item's category, its redirect field and a read flag
 * into a started screen with extras. A bare ComponentActivity hosts it, with a result launcher
 * registered before setup. Each jump is read back from the host's queue of started activities, so
 * null means nothing was opened. Some routes also write shared MyApplication fields. The bid and
 * evaluation routes query the server first, so those tests sign in and wait for the start.
 */
package com.example.tjhd.fragment.backlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.example.application.MyApplication;
import com.example.tjhd.bid.TendersDetailsActivity;
import com.example.tjhd.change_order.TodoTestBase;
import com.example.tjhd.fragment.bid.StrategicProjectsDetailActivity;
import com.example.tjhd.fragment.frontPage.BrandProjectEvaluationActivity;
import com.example.tjhd.fragment.mine.security_deposit.MineSecurityDepositActivity;
import com.example.tjhd.maintenance.maintenanceMattersDetailActivity;
import com.example.tjhd.multiple_projects.evaluation.project_evaluation_list_details_Activity;
import com.example.tjhd.project_details.brief.BriefDetailActivity;
import com.example.tjhd.project_details.completion_acceptance.AcceptanceRectificationDetailsActivity;
import com.example.tjhd.project_details.completion_acceptance.ApplyForAcceptanceActivity;
import com.example.tjhd.project_details.completion_acceptance.CompletionAcceptanceDetailsActivity;
import com.example.tjhd.project_details.construction_process.construction_log_details.Construction_of_the_log_details_Activity;
import com.example.tjhd.project_details.material_control.material_control_details_Activity;
import com.example.tjhd.project_details.material_control_new.MaterialNewDetailsActivity;
import com.example.tjhd.project_details.material_tracking.BuyOrderDetailsActivity;
import com.example.tjhd.project_details.material_tracking.CustOrderDetailsActivity;
import com.example.tjhd.project_details.process_acceptance.processAcceptanceDetailsActivity;
import com.example.tjhd.project_details.procurement.Commodity_list_Activity;
import com.example.tjhd.project_details.project_fund_management.CollectMoneyDetailsActivity;
import com.example.tjhd.project_details.project_fund_management.request_payout.RequestPayoutListItemActivity;
import com.example.tjhd.project_details.project_fund_management.security_deposit.SecurityDepositListActivity;
import com.example.tjhd.project_details.project_reconnaissance.SurveyManagementActivity;
import com.example.tjhd.project_details.quality_acceptance.activity.Quality_acceptance_details_Activity;
import com.example.tjhd.questions_submitted.Look_question_Activity;
import com.example.tjhd.settlement.settlementDetailsActivity;
import com.example.utils.Utils_Sp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** BacklogJump's routing, one test per family of categories. */
public class BacklogJumpTest extends TodoTestBase {

    private ComponentActivity host;
    private BacklogJump jump;

    @Before
    public void openHost() {
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class);
        // registerForActivityResult has to run before the activity reaches STARTED, so it is
        // called on the controller's instance before setup().
        ActivityResultLauncher<Intent> launcher = controller.get().registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), r -> { });
        host = controller.setup().get();
        // Host and jump are rebuilt before every test, so no started intent carries over from an
        // earlier test.
        jump = new BacklogJump(host, launcher);
    }

    /** Jumps with the item (JSON text) and returns the screen started, or null. */
    private Intent go(boolean enterprise, String category, String item, String read) throws Exception {
        // read is passed as text; keys missing from the item JSON test the route's defaults.
        jump.ActivityJump(enterprise, category, new JSONObject(item), read);
        // getNextStartedActivity also removes the intent from the queue, so each call sees only
        // what this jump started.
        return shadowOf(host).getNextStartedActivity();
    }

    private static void opens(Class<?> screen, Intent intent) {
        // The intents are only inspected, never launched, so the target class name is what gets
        // compared.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void emptyAndWithdrawnItemsOpenNothingAndPersonalItemsKeepTheEnterprise() throws Exception {
        // An item without a redirect opens nothing, even though it has a code.
        assertNull(go(true, "变更洽商", "{\"code\":\"c\"}", "false"));
        MyApplication.global_project_idBacklog = "g0";
        // A withdrawn redirect only shows a toast; the backlog project id set just before must
        // stay at g0 instead of switching to the item's g101.
        assertNull(go(true, "变更洽商", "{\"redirect\":\"撤回\",\"global_project_id\":\"g101\"}", "false"));
        assertEquals("此单据已撤回", ShadowToast.getTextOfLatestToast());
        assertEquals("g0", MyApplication.global_project_idBacklog);

        // enterprise false is the personal case, routed to the question screen with the code and
        // project id as extras.
        Intent intent = go(false, "问题提报", "{\"redirect\":\"问题详情\",\"code\":\"q1\",\"project_id\":\"101\",\"global_project_id\":\"g101\"}", "true");
        opens(Look_question_Activity.class, intent);
        assertEquals("q1", intent.getStringExtra("code"));
        assertEquals("101", intent.getStringExtra("xm_id"));
        // read "true" reaches this screen as the string "1".
        assertEquals("1", intent.getStringExtra("message"));
        // A personal item sets isEnterpriseBacklog to 2 and empties DataManagementAuth, but leaves
        // the backlog project id alone.
        assertEquals(2, MyApplication.isEnterpriseBacklog);
        assertEquals("g0", MyApplication.global_project_idBacklog);
        assertEquals("", MyApplication.DataManagementAuth);
    }

    @Test
    public void maintenanceSurveyBriefAndSettlementItems() throws Exception {
        // The payout redirect sets jump_name to the payout label, and message is a boolean here,
        // unlike the string sent to the question screen.
        Intent intent = go(true, "应急维保", "{\"redirect\":\"维修请款详情\",\"code\":\"m1\",\"dispatch_id\":\"d1\"}", "true");
        opens(maintenanceMattersDetailActivity.class, intent);
        assertEquals("请款", intent.getStringExtra("jump_name"));
        assertTrue(intent.getBooleanExtra("message", false));
        // Any other maintenance redirect sends an empty jump_name.
        assertEquals("", go(true, "应急维保", "{\"redirect\":\"工单详情\"}", "false").getStringExtra("jump_name"));
        opens(RectificationItemDetailActivity(), go(true, "竣工整改", "{\"redirect\":\"整改详情\",\"code\":\"z\"}", "false"));
        opens(BriefDetailActivity.class, go(true, "交底记录", "{\"redirect\":\"交底详情\",\"id\":\"7\"}", "false"));
        // The survey route takes auth from the item's auth list (RW for id 88) when unread; with
        // read "true" it sends "R" even though the list says RW.
        intent = go(true, "踏勘管理", "{\"redirect\":\"踏勘详情\",\"project_id\":\"101\",\"auth\":[{\"id\":\"88\",\"auth\":\"RW\"}]}", "false");
        opens(SurveyManagementActivity.class, intent);
        assertEquals("RW", intent.getStringExtra("auth"));
        assertEquals("R", go(true, "踏勘管理", "{\"redirect\":\"踏勘详情\",\"auth\":[{\"id\":\"88\",\"auth\":\"RW\"}]}", "true").getStringExtra("auth"));
        opens(settlementDetailsActivity.class, go(true, "分包结算", "{\"redirect\":\"结算详情\",\"code\":\"s\"}", "false"));
    }

    private static Class<?> RectificationItemDetailActivity() {
        return com.example.tjhd.project_details.completion_acceptance_new.RectificationItemDetailActivity.class;
    }

    @Test
    public void materialItemsByVersionRedirectAndType() throws Exception {
        // Version "2" opens the new material screen. For this personal, read item, both
        // show_button and is_jump_materials_list are present and false.
        Intent intent = go(false, "材料管控", "{\"redirect\":\"材料追踪详情\",\"code\":\"CL\",\"version\":\"2\"}", "true");
        opens(MaterialNewDetailsActivity.class, intent);
        assertFalse(intent.getBooleanExtra("show_button", true));
        assertFalse(intent.getBooleanExtra("is_jump_materials_list", true));
        // For the enterprise, unread item, is_jump_materials_list is not added at all.
        assertFalse(go(true, "材料管控", "{\"redirect\":\"材料追踪详情\",\"version\":\"2\"}", "false").hasExtra("is_jump_materials_list"));
        // Version "1" opens the older screen with auth "R" because read is "true", duty passed on
        // as JSON array text, and show_button true.
        intent = go(true, "材料管控", "{\"redirect\":\"材料追踪详情\",\"version\":\"1\",\"duty\":[\"项目经理\"]}", "true");
        opens(material_control_details_Activity.class, intent);
        assertEquals("R", intent.getStringExtra("auth"));
        assertEquals("[\"项目经理\"]", intent.getStringExtra("duty"));
        assertTrue(intent.getBooleanExtra("show_button", false));
        // The e-purchase order redirect opens the commodity list, with auth taken from the auth
        // list entry with id 95.
        intent = go(true, "材料管控", "{\"redirect\":\"e购下单\",\"auth\":[{\"id\":\"95\",\"auth\":\"RW\"}]}", "false");
        opens(Commodity_list_Activity.class, intent);
        assertEquals("RW", intent.getStringExtra("auth"));
        // For tracking, the order screen depends on mtype: the value given here opens
        // BuyOrderDetailsActivity, and an empty mtype opens CustOrderDetailsActivity.
        opens(BuyOrderDetailsActivity.class, go(true, "材料管控", "{\"redirect\":\"e购跟踪\",\"mtype\":\"标准品\"}", "false"));
        opens(CustOrderDetailsActivity.class, go(true, "材料管控", "{\"redirect\":\"e购跟踪\",\"mtype\":\"\"}", "false"));
        // An unknown redirect in this category opens nothing.
        assertNull(go(true, "材料管控", "{\"redirect\":\"其他\"}", "false"));
    }

    @Test
    public void acceptanceItemsByRedirect() throws Exception {
        // The new process acceptance screen receives mall_group "2" although the item carries
        // none, and displayButton is false for a read item.
        Intent intent = go(true, "过程验收", "{\"redirect\":\"新过程验收详情\",\"main_id\":\"5\",\"project_id\":\"101\"}", "true");
        opens(processAcceptanceDetailsActivity.class, intent);
        assertEquals("2", intent.getStringExtra("mall_group"));
        assertFalse(intent.getBooleanExtra("displayButton", true));
        // The older acceptance redirect opens the quality screen, again with its button hidden for
        // a read item.
        intent = go(true, "过程验收", "{\"redirect\":\"验收详情\",\"main_id\":\"5\"}", "true");
        opens(Quality_acceptance_details_Activity.class, intent);
        assertFalse(intent.getBooleanExtra("show_button", true));
        opens(Look_question_Activity.class, go(true, "竣工验收", "{\"redirect\":\"销项整改详情\"}", "false"));
        opens(ApplyForAcceptanceActivity.class, go(true, "竣工验收", "{\"redirect\":\"申请验收\"}", "false"));
        // Both acceptance detail redirects open the same screen, and type is the redirect name
        // without its trailing "详情".
        intent = go(true, "竣工验收", "{\"redirect\":\"完工验收详情\",\"code\":\"y\",\"duty\":[\"项目经理\"]}", "false");
        opens(AcceptanceRectificationDetailsActivity.class, intent);
        assertEquals("完工验收", intent.getStringExtra("type"));
        assertEquals("[\"项目经理\"]", intent.getStringExtra("duty"));
        assertEquals("竣工验收", go(true, "竣工验收", "{\"redirect\":\"竣工验收详情\"}", "false").getStringExtra("type"));
        opens(CompletionAcceptanceDetailsActivity.class, go(true, "竣工验收", "{\"redirect\":\"整改详情\",\"id\":\"3\"}", "false"));
        // The new completion redirect passes the item's own mall_group on.
        assertEquals("7", go(true, "竣工验收", "{\"redirect\":\"新完工验收详情\",\"mall_group\":\"7\"}", "false").getStringExtra("mall_group"));
        // An unknown acceptance redirect opens nothing.
        assertNull(go(true, "竣工验收", "{\"redirect\":\"其他\"}", "false"));
    }

    @Test
    public void fundAndLogItems() throws Exception {
        // The payout details get auth "R" because read is "true", the route label "待办", and the
        // duty array as text.
        Intent intent = go(true, "请款管理", "{\"redirect\":\"请款详情\",\"id\":\"9\",\"contract_id\":\"k\",\"duty\":[\"财务\"]}", "true");
        opens(RequestPayoutListItemActivity.class, intent);
        assertEquals("R", intent.getStringExtra("auth"));
        assertEquals("待办", intent.getStringExtra("route"));
        assertEquals("[\"财务\"]", intent.getStringExtra("duty"));
        // An unread deposit item gets auth "RW".
        intent = go(true, "保证金", "{\"redirect\":\"保证金详情\"}", "false");
        opens(SecurityDepositListActivity.class, intent);
        assertEquals("RW", intent.getStringExtra("auth"));
        // Deductions open the collection screen with type "扣款" and a boolean message of true for a
        // read item.
        intent = go(true, "扣质保金", "{\"redirect\":\"扣款详情\",\"id\":\"4\"}", "true");
        opens(CollectMoneyDetailsActivity.class, intent);
        assertEquals("扣款", intent.getStringExtra("type"));
        assertTrue(intent.getBooleanExtra("message", false));

        // The log fill-in route passes the item's date and, as checked next, grants "RW" under the
        // menu key tbsgrz.
        intent = go(true, "施工日志", "{\"redirect\":\"施工日志填报\",\"date\":\"2026-12-16\",\"project_id\":\"102\"}", "false");
        opens(Construction_of_the_log_details_Activity.class, intent);
        assertEquals("2026-12-16", intent.getStringExtra("date"));
        assertEquals("RW", MyApplication.mGetMenu.get("tbsgrz").getAuth());
        // Opening the log details as read removes that menu entry again.
        go(true, "施工日志", "{\"redirect\":\"施工日志详情\"}", "true");
        assertNull(MyApplication.mGetMenu.get("tbsgrz"));
    }

    @Test
    public void bidItemsCheckTheQualificationAndFreeze() throws Exception {
        // The bid routes query the server, so a signed-in user is needed.
        login();
        opens(StrategicProjectsDetailActivity.class, go(true, "投标管理", "{\"redirect\":\"战略招标报名详情\",\"id\":\"1\"}", "false"));
        // The strategic signup route also sets the shared isBacklogBid flag.
        assertTrue(MyApplication.isBacklogBid);

        // The seeded backlog b4 is routed through a server lookup; the tender screen starts only
        // when the reply arrives, hence the wait.
        jump.ActivityJump(true, "投标管理", new JSONObject(server.find("backlogs", "id", "b4").toString()), "false");
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        opens(TendersDetailsActivity.class, intent);
        assertEquals("eid1", intent.getStringExtra("constructionId"));
        assertEquals("待报名", intent.getStringExtra("type"));
        // The tender screen, opened with that intent, must load and show its bid code, which
        // proves the extras are enough for it.
        TendersDetailsActivity tender = Robolectric.buildActivity(TendersDetailsActivity.class, intent).setup().get();
        waitUntil(() -> find(tender.getWindow().getDecorView(), "ZB2026007") != null);

        // A strategic bid skips the freeze check; the loading dialog closes before the details open.
        jump.ActivityJump(true, "投标管理", new JSONObject("{\"redirect\":\"投标详情\",\"bid_id\":\"bid2\",\"is_strategic\":\"1\"}"), "false");
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals("bid2", shadowOf(host).getNextStartedActivity().getStringExtra("bid_id"));
        // After the lookup, the latest dialog is the loading dialog, which must already be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        JSONObject freeze = new JSONObject("{\"remark\":\"保证金不足\",\"type\":\"补缴\"}");
        // A freeze record is added to partner 1001, the uid of the signed-in user, so the next
        // non-strategic bid hits the freeze check.
        server.find("bid_partners", "uid", "1001").add("freeze", new com.google.gson.JsonParser().parse(freeze.toString()));
        jump.ActivityJump(true, "投标管理", new JSONObject("{\"redirect\":\"投标详情\",\"bid_id\":\"b7\"}"), "false");
        // Instead of opening the bid, the freeze shows a dialog; the test waits until the dialog's
        // top-up button is found.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "前往补缴") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(find(dialog.getWindow().getDecorView(), "前往补缴"));
        // Tapping that button opens the user's security deposit screen.
        opens(MineSecurityDepositActivity.class, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void evaluationItemsByManagerAndPartner() throws Exception {
        // A brand manager opens the brand evaluation screen with auth "RW", even for a read item.
        Utils_Sp.save_user(RuntimeEnvironment.getApplication(), "1001", "张三", "true");
        Intent intent = go(true, "", "{\"redirect\":\"项目评价\",\"global_project_id\":\"g103\"}", "true");
        opens(BrandProjectEvaluationActivity.class, intent);
        assertEquals("RW", intent.getStringExtra("auth"));

        login();
        Utils_Sp.save_user(RuntimeEnvironment.getApplication(), "1001", "张三", "false");
        // For a non-manager, an item that carries partner_eid passes it straight to the evaluation
        // details.
        assertEquals("eid9", go(true, "", "{\"redirect\":\"项目评价\",\"global_project_id\":\"g103\",\"partner_eid\":\"eid9\",\"mall_group\":\"2\"}", "false").getStringExtra("partner_eid"));
        // Without partner_eid the route asks the server for the project's partner, so the start is
        // waited for; g103's partner comes back as eid2.
        jump.ActivityJump(true, "", new JSONObject("{\"redirect\":\"项目评价\",\"global_project_id\":\"g103\"}"), "false");
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        intent = shadowOf(host).getNextStartedActivity();
        opens(project_evaluation_list_details_Activity.class, intent);
        assertEquals("eid2", intent.getStringExtra("partner_eid"));
        assertEquals("g103", intent.getStringExtra("global_id"));
    }
}
