/*
 * Opens the right detail screen for a tapped to-do item and records the item's context in static
 * fields of MyApplication and StatisticsBase. ActivityJump reads the item's JSON and returns early
 * when there is no usable redirect. Otherwise it sets those static fields and picks a target
 * screen, first by category and then by redirect, launching it through registerResult. Two paths
 * wait on network calls before launching: non-strategic bid items chain GetMyConEid into
 * postCheckFreeze, and evaluation items without a partner call postEvaluateItems.
 * startOperationSuccess later forwards the values that the most recent ActivityJump stored in
 * MyApplication.
 */
package com.example.tjhd.fragment.backlog;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.example.application.MyApplication;
import com.example.auth.GetMenuAuth;
import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.bid.TendersDetailsActivity;
import com.example.tjhd.change_order.ChangeDetailsActivity;
import com.example.tjhd.dialog.HintDialogBase;
import com.example.tjhd.fragment.bid.StrategicProjectsDetailActivity;
import com.example.tjhd.fragment.frontPage.BrandProjectEvaluationActivity;
import com.example.tjhd.fragment.mainFragmentBidList;
import com.example.tjhd.fragment.mine.school.MyIntegralActivity;
import com.example.tjhd.fragment.mine.security_deposit.MineSecurityDepositActivity;
import com.example.tjhd.fragment.mine.security_deposit.RefundDetailsActivity;
import com.example.tjhd.maintenance.maintenanceMattersDetailActivity;
import com.example.tjhd.multiple_projects.evaluation.project_evaluation_list_details_Activity;
import com.example.tjhd.project_details.ProjectWorkTableActivity;
import com.example.tjhd.project_details.brief.BriefDetailActivity;
import com.example.tjhd.project_details.completion_acceptance.AcceptanceRectificationDetailsActivity;
import com.example.tjhd.project_details.completion_acceptance.ApplyForAcceptanceActivity;
import com.example.tjhd.project_details.completion_acceptance.CompletionAcceptanceDetailsActivity;
import com.example.tjhd.project_details.completion_acceptance_new.RectificationItemDetailActivity;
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
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 待办跳转
 */
public class BacklogJump {
    /**
     * Context for every Intent, toast and dialog here, and the Activity used for the direct
     * startActivity calls from hint dialogs and startOperationSuccess.
     */
    private Activity act;
    /**
     * Only the two-argument constructor sets this. Every screen opened by ActivityJump, including
     * those opened from its network callbacks, is launched through it, so results come back to
     * whoever registered it.
     */
    public ActivityResultLauncher<Intent> registerResult;

    /**
     * Leaves registerResult unset. Of the public methods, only startOperationSuccess and the
     * static setOperationSuccess avoid it, because they use act directly or nothing at all.
     */
    public BacklogJump(Activity act) {
        this.act = act;
    }

    public BacklogJump(Activity act, ActivityResultLauncher<Intent> registerResult) {
        this.act = act;
        this.registerResult = registerResult;
    }

    /**
     * 待办跳转页面
     *
     * @param read 是否是只读
     */
    public void ActivityJump(boolean showEnterprise, String category, JSONObject jsonObject, String read) {
        // The redirect value picks a sub-screen within some categories and is the only key for
        // 项目评价. It also gates the whole jump.
        String rediect = Utils_Json.getStrVal(jsonObject, "redirect");
        // An empty redirect means the item has no target, and "撤回" (withdrawn) only shows a toast.
        // Both return before any static field is touched, so earlier values stay in place.
        if (rediect.isEmpty() || rediect.equals("撤回")) {
            if (rediect.equals("撤回")) {
                Util.showToast(act, "此单据已撤回");
            }
            return;
        }

        // Reset on every jump so that only the 投标管理 branch leaves it true. startOperationSuccess
        // forwards whichever value the last jump left.
        MyApplication.isBacklogBid = false;// 代办投标标识
        // Encoded as 1 for an enterprise to-do and 2 otherwise, rather than as a boolean.
        MyApplication.isEnterpriseBacklog = showEnterprise ? 1 : 2;

        String global_project_id = Utils_Json.getStrVal(jsonObject, "global_project_id");
        String project_id = Utils_Json.getStrVal(jsonObject, "project_id");
        String project_name = Utils_Json.getStrVal(jsonObject, "project_name");
        MyApplication.getContext().setProjectName(project_name);

        // The permission comes from the item's auth entry with id "102". It becomes "" when the
        // item carries no such entry.
        MyApplication.DataManagementAuth = getAuth(jsonObject, "102");// 数据归集权限
        MyApplication.DataManagementGlobal_project_id = global_project_id;

        // Only enterprise to-dos overwrite global_project_idBacklog and the enterprise ids. For
        // other to-dos, the values from an earlier enterprise jump remain and are what
        // startOperationSuccess sends.
        if (showEnterprise) {// 企业
            MyApplication.global_project_idBacklog = global_project_id;
            MyApplication.setEnterpriseId(
                    Utils_Json.getStrVal(jsonObject, "enterprise_id"),
                    Utils_Json.getStrVal(jsonObject, "eid")
            );
        }

        // Statistics prefix for every branch below. The 扣质保金 branch replaces it with a full module
        // name.
        StatisticsBase.current_module_title = "待办-";

        // Categories are tested in order and only the first match runs. If no category matches and
        // the redirect is not 项目评价, nothing launches, although the static fields above have
        // already changed.
        if (category.equals("应急维保")) {
            String code = Utils_Json.getStrVal(jsonObject, "code");
            String dispatch_id = Utils_Json.getStrVal(jsonObject, "dispatch_id");
            Intent intent = new Intent(act, maintenanceMattersDetailActivity.class);
            intent.putExtra("code", code);
            intent.putExtra("dispatch_id", dispatch_id);
            // Maps the redirect to a tab name. For example, "维修请款详情" and "请款详情" both give "请款",
            // "结算详情" gives "结算", and any other redirect gives "".
            String jump_name = rediect.equals("发票详情") ? "发票" : rediect.equals("处罚详情") ? "处罚" : (rediect.equals("请款详情") || rediect.equals("维修请款详情")) ? "请款" : rediect.equals("结算详情") ? "结算" : "";
            intent.putExtra("jump_name", jump_name);
            // This screen takes the read-only flag as a boolean under "message". Several other
            // branches pass "message" as the string "1", and only when read is "true".
            intent.putExtra("message", read.equals("true"));// 只读
            registerResult.launch(intent);
        } else if (category.equals("竣工整改")) {
            String code = Utils_Json.getStrVal(jsonObject, "code");
            Intent intent = new Intent(act, RectificationItemDetailActivity.class);
            intent.putExtra("code", code);
            registerResult.launch(intent);
        } else if (category.equals("交底记录")) {
            String id = Utils_Json.getStrVal(jsonObject, "id");
            Intent intent = new Intent(act, BriefDetailActivity.class);
            intent.putExtra("id", id);
            registerResult.launch(intent);
        } else if (category.equals("踏勘管理")) {
            // Read-only forces "R". Otherwise the permission is looked up in the item's auth entry
            // "88", and "" is passed when that entry is absent.
            String auth = read.equals("true") ? "R" : getAuth(jsonObject, "88");
            Intent intent = new Intent(act, SurveyManagementActivity.class);
            intent.putExtra("titleName", category);
            intent.putExtra("auth", auth);
            intent.putExtra("xm_id", project_id);
            registerResult.launch(intent);
        } else if (category.equals("投标管理")) {
            MyApplication.isBacklogBid = true;// 代办投标标识
            // A strategic signup opens directly. Every other bid item needs a construction id from
            // the server first, so its screen opens later inside GetMyConEid's callback.
            if (rediect.equals("战略招标报名详情")) {
                String id = Utils_Json.getStrVal(jsonObject, "id");
                Intent intent = new Intent(act, StrategicProjectsDetailActivity.class);
                intent.putExtra("global_project_id", global_project_id);
                intent.putExtra("id", id);
                registerResult.launch(intent);
            } else {
                String bid_id = Utils_Json.getStrVal(jsonObject, "bid_id");
                String status = Utils_Json.getStrVal(jsonObject, "status");
                String is_strategic = Utils_Json.getStrVal(jsonObject, "is_strategic");
                // Nothing launches synchronously on this path. The progress dialog shown by
                // GetMyConEid covers the wait.
                GetMyConEid(bid_id, status, is_strategic);
            }
        } else if (category.equals("请款管理")) {
            String id = Utils_Json.getStrVal(jsonObject, "id");
            String contract_id = Utils_Json.getStrVal(jsonObject, "contract_id");
            // Here the writable case is a fixed "RW" instead of a lookup in the auth array.
            String auth = read.equals("true") ? "R" : "RW";
            JSONArray duty = Utils_Json.getJSONArrayVal(jsonObject, "duty");

            Intent intent = new Intent(act, RequestPayoutListItemActivity.class);
            intent.putExtra("route", "待办");
            intent.putExtra("id", id);
            intent.putExtra("contract_id", contract_id);// 合同ID
            intent.putExtra("global_project_id", global_project_id);// 全局ID
            intent.putExtra("auth", auth);
            // The duty array is sent as JSON text, because Intent extras have no JSONArray
            // overload.
            intent.putExtra("duty", duty.toString());
            registerResult.launch(intent);
        } else if (category.equals("保证金")) {
            String auth = read.equals("true") ? "R" : "RW";
            Intent intent = new Intent(act, SecurityDepositListActivity.class);
            intent.putExtra("project_id", project_id);
            intent.putExtra("global_id", global_project_id);
            intent.putExtra("titleName", "保证金");
            intent.putExtra("auth", auth);
            registerResult.launch(intent);
        } else if (category.equals("扣质保金")) {
            // Overwrites the "待办-" prefix set above with this category's full module name.
            StatisticsBase.setCurrent_module("待办-扣质保金");
            String id = Utils_Json.getStrVal(jsonObject, "id");
            Intent intent = new Intent(act, CollectMoneyDetailsActivity.class);
            intent.putExtra("type", "扣款");
            intent.putExtra("id", id);
            intent.putExtra("message", read.equals("true"));
            registerResult.launch(intent);
        } else if (category.equals("施工日志")) {
            String date = Utils_Json.getStrVal(jsonObject, "date");
            // Puts the fill-in menu permission in place before the screen opens. Only the 施工日志填报
            // redirect gets "RW". Any other redirect stores null, so an earlier fill-in jump does
            // not leave its permission behind.
            if (rediect.equals("施工日志填报")) {
                MyApplication.mGetMenu.put("tbsgrz", new GetMenuAuth("tbsgrz", "填报施工日志", "RW"));
            } else
                MyApplication.mGetMenu.put("tbsgrz", null);

            Intent intent = new Intent(act, Construction_of_the_log_details_Activity.class);
            intent.putExtra("date", date);
            intent.putExtra("project_id", project_id);
            if (read.equals("true")) intent.putExtra("message", "1");
            registerResult.launch(intent);
        } else if (category.equals("材料管控")) {
            if (rediect.equals("材料追踪详情")) {
                String code = Utils_Json.getStrVal(jsonObject, "code");
                String address = Utils_Json.getStrVal(jsonObject, "address");
                JSONArray duty = Utils_Json.getJSONArrayVal(jsonObject, "duty");
                // The version decides which details screen handles the item. For example, "2" or
                // higher opens MaterialNewDetailsActivity, while "1" opens the older
                // material_control_details_Activity with its larger set of extras.
                int version = Util.convertInt(Utils_Json.getStrVal(jsonObject, "version"));
                if (version >= 2) {
                    Intent intent = new Intent(act, MaterialNewDetailsActivity.class);
                    intent.putExtra("code", code);
                    if (read.equals("true")) intent.putExtra("show_button", false);
                    // Added only for personal (non-enterprise) to-dos. Enterprise jumps leave the
                    // target screen's default in effect.
                    if (!showEnterprise) intent.putExtra("is_jump_materials_list", false);
                    registerResult.launch(intent);
                } else {
                    Intent intent = new Intent(act, material_control_details_Activity.class);
                    intent.putExtra("code", code);
                    intent.putExtra("project_name", project_name);
                    intent.putExtra("address", address);
                    intent.putExtra("global_id", global_project_id);
                    intent.putExtra("duty", duty.toString());
                    intent.putExtra("mType", "");
                    intent.putExtra("show_button", true);
                    // The older screen always gets show_button true. Read-only mode is signalled
                    // only by the extra auth "R".
                    if (read.equals("true")) intent.putExtra("auth", "R");
                    registerResult.launch(intent);
                }
            } else if (rediect.equals("e购下单")) {
                String auth = read.equals("true") ? "R" : getAuth(jsonObject, "95");
                Intent intent = new Intent(act, Commodity_list_Activity.class);
                intent.putExtra("global_id", global_project_id);// 全局ID
                intent.putExtra("auth", auth);// 权限
                intent.putExtra("project_id", project_id);
                registerResult.launch(intent);
            } else if (rediect.equals("e购跟踪")) {
                String ordersn = Utils_Json.getStrVal(jsonObject, "ordersn");
                String mtype = Utils_Json.getStrVal(jsonObject, "mtype");
                // Only mtype "标准品" opens the purchase-order screen. Every other value, including
                // an empty one, opens the custom-order screen.
                if (mtype.equals("标准品")) {
                    Intent intent = new Intent(act, BuyOrderDetailsActivity.class);
                    intent.putExtra("ordersn", ordersn);
                    if (read.equals("true")) intent.putExtra("show_button", false);
                    registerResult.launch(intent);
                } else {
                    Intent intent = new Intent(act, CustOrderDetailsActivity.class);
                    intent.putExtra("ordersn", ordersn);
                    if (read.equals("true")) intent.putExtra("show_button", false);
                    registerResult.launch(intent);
                }
            }
        } else if (category.equals("变更洽商")) {
            String code = Utils_Json.getStrVal(jsonObject, "code");
            Intent intent = new Intent(act, ChangeDetailsActivity.class);
            intent.putExtra("code", code);
            intent.putExtra("project_id", project_id);
            intent.putExtra("global_id", global_project_id);
            if (read.equals("true")) intent.putExtra("message", "1");
            registerResult.launch(intent);
        } else if (category.equals("问题提报") || category.equals("销项整改")) {
            String code = Utils_Json.getStrVal(jsonObject, "code");
            Intent intent = new Intent(act, Look_question_Activity.class);
            intent.putExtra("code", code);
            intent.putExtra("xm_id", project_id);
            if (read.equals("true")) intent.putExtra("message", "1");
            registerResult.launch(intent);
        } else if (category.equals("过程验收")) {
            String main_id = Utils_Json.getStrVal(jsonObject, "main_id");
            String mall_group = Utils_Json.getStrVal(jsonObject, "mall_group");//标识id
            // A missing mall_group is sent as "2". For example, "" becomes "2", while "1" passes
            // through unchanged.
            String group = mall_group.isEmpty() ? "2" : mall_group;
            Intent intent;
            // Both "new" redirects share one screen and "销项整改详情" reuses the question screen. Any
            // other redirect falls through to the quality-acceptance screen.
            if (rediect.equals("新过程验收详情") || rediect.equals("新完工验收详情")) {
                intent = new Intent(act, processAcceptanceDetailsActivity.class);
                intent.putExtra("project_id", project_id);//项目标识ID
                intent.putExtra("main_id", main_id);//验收标识Id
                intent.putExtra("mall_group", group);
                if (read.equals("true")) intent.putExtra("displayButton", false);
            } else if (rediect.equals("销项整改详情")) {
                String code = Utils_Json.getStrVal(jsonObject, "code");
                intent = new Intent(act, Look_question_Activity.class);
                intent.putExtra("code", code);
                intent.putExtra("xm_id", project_id);
                if (read.equals("true")) intent.putExtra("message", "1");
            } else {
                intent = new Intent(act, Quality_acceptance_details_Activity.class);
                intent.putExtra("global_id", global_project_id);
                // Inverse of read-only: buttons are shown unless read is "true".
                intent.putExtra("show_button", !read.equals("true"));
                intent.putExtra("main_id", main_id);
            }
            // One launch covers all three branches, since each of them assigns intent.
            registerResult.launch(intent);
        } else if (category.equals("竣工验收")) {
            // Read once for the 完工验收详情, 整改详情 and 竣工验收详情 branches. Redirects not listed below open
            // nothing.
            JSONArray duty = Utils_Json.getJSONArrayVal(jsonObject, "duty");
            if (rediect.equals("新完工验收详情")) {
                String main_id = Utils_Json.getStrVal(jsonObject, "main_id");
                String mall_group = Utils_Json.getStrVal(jsonObject, "mall_group");//标识id
                String group = mall_group.isEmpty() ? "2" : mall_group;
                Intent intent = new Intent(act, processAcceptanceDetailsActivity.class);
                intent.putExtra("project_id", project_id);//项目标识ID
                intent.putExtra("main_id", main_id);//验收标识Id
                intent.putExtra("mall_group", group);
                if (read.equals("true")) intent.putExtra("displayButton", false);
                registerResult.launch(intent);
            } else if (rediect.equals("销项整改详情")) {
                String code = Utils_Json.getStrVal(jsonObject, "code");
                Intent intent = new Intent(act, Look_question_Activity.class);
                intent.putExtra("code", code);
                intent.putExtra("xm_id", project_id);
                if (read.equals("true")) intent.putExtra("message", "1");
                registerResult.launch(intent);
            } else if (rediect.equals("申请验收")) {
                // This branch ignores the read flag and sends only the global project id.
                Intent intent = new Intent(act, ApplyForAcceptanceActivity.class);
                intent.putExtra("type", "完工验收");
                intent.putExtra("tag", "申请验收");
                intent.putExtra("global_id", global_project_id);
                registerResult.launch(intent);
            } else if (rediect.equals("完工验收详情")) {
                String code = Utils_Json.getStrVal(jsonObject, "code");
                Intent intent = new Intent(act, AcceptanceRectificationDetailsActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("duty", duty.toString());
                intent.putExtra("type", "完工验收");
                intent.putExtra("global_id", global_project_id);
                intent.putExtra("project_name", project_name);
                intent.putExtra("project_id", project_id);
                intent.putExtra("showRight", "true");
                if (read.equals("true")) intent.putExtra("message", "1");
                registerResult.launch(intent);
            } else if (rediect.equals("整改详情")) {
                String id = Utils_Json.getStrVal(jsonObject, "id");
                Intent intent = new Intent(act, CompletionAcceptanceDetailsActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("duty", duty.toString());
                intent.putExtra("global_id", global_project_id);
                intent.putExtra("project_name", project_name);
                intent.putExtra("project_id", project_id);
                if (read.equals("true")) intent.putExtra("message", "1");
                registerResult.launch(intent);
            } else if (rediect.equals("竣工验收详情")) {
                String code = Utils_Json.getStrVal(jsonObject, "code");
                Intent intent = new Intent(act, AcceptanceRectificationDetailsActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("duty", duty.toString());
                intent.putExtra("type", "竣工验收");
                intent.putExtra("global_id", global_project_id);
                intent.putExtra("project_name", project_name);
                intent.putExtra("project_id", project_id);
                intent.putExtra("showRight", "true");
                if (read.equals("true")) intent.putExtra("message", "1");
                registerResult.launch(intent);
            }
        } else if (category.equals("竣工结算") || category.equals("分包结算")) {
            // Both settlement categories share one screen keyed by code alone. The read flag is
            // not passed.
            String code = Utils_Json.getStrVal(jsonObject, "code");
            Intent intent = new Intent(act, settlementDetailsActivity.class);
            intent.putExtra("code", code);
            registerResult.launch(intent);
        } else if (rediect.equals("项目评价")) {
            // Brand managers always get the brand evaluation screen with "RW", whatever the read
            // flag says.
            if (Utils_Sp.get_is_brand_manager((act)).equals("true")) {
                Intent intent = new Intent(act, BrandProjectEvaluationActivity.class);
                intent.putExtra("global_id", global_project_id);
                intent.putExtra("auth", "RW");
                registerResult.launch(intent);
            } else {
                String auth = "";
                // A non-empty static projectEvaluationAuth takes precedence. Only when it is empty
                // does the item's auth entry "104" supply the permission, and read-only still
                // forces "R" in both cases.
                if (ProjectWorkTableActivity.projectEvaluationAuth.isEmpty())
                    auth = read.equals("true") ? "R" : getAuth(jsonObject, "104");
                else
                    auth = read.equals("true") ? "R" : ProjectWorkTableActivity.projectEvaluationAuth;

                String partner_eid = Utils_Json.getStrVal(jsonObject, "partner_eid");
                String mall_group = Utils_Json.getStrVal(jsonObject, "mall_group");
                // If either partner_eid or mall_group is missing, the first evaluation object is
                // fetched from the server and the screen opens from that callback. Only when both
                // are present does the screen open right away.
                if (partner_eid.isEmpty() || mall_group.isEmpty()) {
                    postEvaluateItems(global_project_id, auth);// 先获取评价对象再跳转
                } else {
                    Intent intent = new Intent(act, project_evaluation_list_details_Activity.class);
                    intent.putExtra("global_id", global_project_id);
                    intent.putExtra("partner_eid", partner_eid);
                    registerResult.launch(intent);
                }
            }
        }
    }

    /**
     * Walks the item's auth array and returns the auth string of the first element whose id equals
     * the given id. It returns "" when the array is empty or no element matches. For example,
     * [{"id":"88","auth":"RW"}] with id "88" gives "RW".
     */
    private String getAuth(JSONObject jsonObject, String id) {
        JSONArray jsonArrayVal = Utils_Json.getJSONArrayVal(jsonObject, "auth");
        for (int i = 0; i < jsonArrayVal.length(); i++) {
            JSONObject object = null;
            try {
                object = jsonArrayVal.getJSONObject(i);
            } catch (JSONException e) {
            }
            if (Utils_Json.getStrVal(object, "id").equals(id))
                return Utils_Json.getStrVal(object, "auth");
        }
        return "";
    }

    /**
     * 招标管理投标详情跳转获取资格ID
     */
    private void GetMyConEid(String bid_id, String s, String is_strategic) {
        // The progress dialog opened here is dismissed on failure, on non-200 codes and before a
        // strategic bid opens. On a 200 for a non-strategic bid it is left open, and
        // postCheckFreeze dismisses it when its own response arrives.
        Util.showdialog(act, "");

        //        POST:V3En.Bid.GetMyConEid
        Call<ResponseBody> post = ApiManager.getInstance().create(ApiService.class).
                postMyConEid("V3En.Bid.GetMyConEid");
        // Retrofit on Android runs these callbacks on the main thread, so they can touch dialogs
        // and launch screens directly.
        post.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json_result = responseCode.getBodyString(response);
                // The server's own result code from the body decides the branch, not the HTTP
                // status.
                String code_result = Utils_Json.getCode_result(json_result);
                if (code_result.equals("200")) {
                    String data = "";
                    try {
                        JSONObject obj = new JSONObject(json_result);
                        // The construction id arrives as the plain string under "data". If parsing
                        // fails, data stays "" and is still passed on.
                        data = obj.getString("data");
                    } catch (JSONException e) {
                    }
                    // Only is_strategic "1" skips the freeze check. Any other value, including "",
                    // goes through postCheckFreeze before the bid screen can open.
                    if (is_strategic.equals("1")) {// 战略招标
                        Util.dialog_dismiss();
                        Intent intent = new Intent(act, TendersDetailsActivity.class);
                        intent.putExtra("type", s);
                        intent.putExtra("bid_id", bid_id);
                        intent.putExtra("constructionId", data);
                        registerResult.launch(intent);
                    } else {
                        // V3En.Bid.CheckFreeze:POST:检查是否被冻结
                        postCheckFreeze(bid_id, s, data);
                    }
                } else if (code_result.equals("10101")) {
                    // 清除本地数据并重新登录
                    Util.dialog_dismiss();
                    // Stored preferences are cleared, all tracked activities are finished and the
                    // login screen is started, in that order.
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    // Any other code closes the dialog and shows the server's message as a toast.
                    Util.dialog_dismiss();
                    Util.showToast(act, Utils_Json.getCode_msg(json_result));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * 判断是否被冻结
     */
    private void postCheckFreeze(String bid_id, String status, String data) {
        // V3En.Bid.CheckFreeze:POST:检查是否被冻结
        Call<ResponseBody> post = ApiManager.getInstance().create(ApiService.class).
                postV3En_Bid_CheckFreeze("V3En.Bid.CheckFreeze", data, "0");
        // Runs only after a successful GetMyConEid. It receives the construction id as data, which
        // is both sent to the server and forwarded as constructionId.
        post.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json_result = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(json_result);
                // Dismissed before branching, so every response path closes the dialog that
                // GetMyConEid left open.
                Util.dialog_dismiss();
                if (code_result.equals("200")) {
                    JSONObject data_obj = null;
                    try {
                        JSONObject obj = new JSONObject(json_result);
                        data_obj = obj.getJSONObject("data");
                    } catch (JSONException e) {
                    }
                    // An empty remark means nothing blocks the bid, and the details screen opens
                    // with the same three extras as the strategic path. A non-empty remark shows a
                    // hint dialog instead.
                    String remark = Utils_Json.getStrVal(data_obj, "remark");
                    String type = Utils_Json.getStrVal(data_obj, "type");
                    if (remark.isEmpty()) {
                        Intent intent = new Intent(act, TendersDetailsActivity.class);
                        intent.putExtra("type", status);
                        intent.putExtra("bid_id", bid_id);
                        intent.putExtra("constructionId", data);
                        registerResult.launch(intent);
                    } else {
                        // The type picks the action button. Each listener compares the clicked
                        // label with the button text given to showDialog, so the two strings must
                        // stay identical, and "知道了" does nothing beyond closing.
                        if (type.equals("积分不足")) {
                            HintDialogBase.showDialog(act, remark, "立即前往", "知道了");
                            HintDialogBase.setOnClickListener(s1 -> {
                                if (s1.equals("立即前往")) {
                                    Intent intent = new Intent(act, MyIntegralActivity.class);
                                    // Started with act.startActivity rather than registerResult,
                                    // so no result comes back to the launcher's owner.
                                    act.startActivity(intent);
                                }
                            });
                        } else if (type.equals("申退")) {
                            // Read before the dialog opens so that the lambda captures the id of
                            // the refund record to open.
                            String id = Utils_Json.getStrVal(data_obj, "id");
                            HintDialogBase.showDialog(act, remark, "前往撤回", "知道了");
                            HintDialogBase.setOnClickListener(s -> {
                                if (s.equals("前往撤回")) {
                                    Intent intent = new Intent(act, RefundDetailsActivity.class);
                                    intent.putExtra("id", id);
                                    act.startActivity(intent);
                                }
                            });
                        } else if (type.equals("补缴")) {
                            HintDialogBase.showDialog(act, remark, "前往补缴", "知道了");
                            HintDialogBase.setOnClickListener(s -> {
                                if (s.equals("前往补缴")) {
                                    Intent intent = new Intent(act, MineSecurityDepositActivity.class);
                                    act.startActivity(intent);
                                }
                            });
                        } else if (type.equals("冻结")) {
                            // The phone number is captured for the call button, and the call
                            // itself goes through mainFragmentBidList.callPhone.
                            String phone = Utils_Json.getStrVal(data_obj, "phone");
                            HintDialogBase.showDialog(act, remark, "呼叫专员", "知道了");
                            HintDialogBase.setOnClickListener(s -> {
                                if (s.equals("呼叫专员")) {
                                    mainFragmentBidList.callPhone(phone, act);
                                }
                            });
                        } else {
                            // An unrecognised type gets a single-button notice with no follow-up
                            // action.
                            HintDialogBase.showDialog(act, remark, "知道了");
                        }
                    }
                } else if (code_result.equals("10101")) {
                    // 清除本地数据并重新登录
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(json_result));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * 获取评价项目列表（V3En.Evaluate.Items），取第一个评价对象跳转项目评价详情
     */
    private void postEvaluateItems(String global_project_id, String auth) {
        // Opens its own progress dialog, since the caller launches nothing while this request
        // runs.
        Util.showdialog(act, "");
        Call<ResponseBody> post = ApiManager.getInstance()
                .create(ApiService.class).postV3En_Evaluate_Items("V3En.Evaluate.Items", global_project_id, "2");
        post.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json_result = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(json_result);
                // Dismissed before branching, so success, re-login and error paths all close the
                // dialog. onFailure closes it as well.
                Util.dialog_dismiss();
                if (code_result.equals("200")) {
                    JSONObject data = null;
                    try {
                        data = new JSONObject(json_result);
                    } catch (JSONException e) {
                    }

                    String partner_eid = "";

                    // Only the first evaluation object is used. If the array is empty or has no
                    // partner_eid, partner_eid stays "" and the screen still opens.
                    JSONArray array = Utils_Json.getJSONArrayVal(data, "data");
                    if (array.length() != 0) {
                        try {
                            partner_eid = array.getJSONObject(0).getString("partner_eid");
                            array.getJSONObject(0).getString("mall_group");
                        } catch (JSONException e) {
                        }
                    }

                    // Unlike the direct path in ActivityJump, the screen opens here whatever
                    // partner_eid turned out to be.
                    Intent intent = new Intent(act, project_evaluation_list_details_Activity.class);
                    intent.putExtra("global_id", global_project_id);
                    intent.putExtra("partner_eid", partner_eid);
                    registerResult.launch(intent);
                } else if (code_result.equals("10101")) {
                    // 清除本地数据并重新登录
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    // Same re-login sequence as the bid requests: clear preferences, finish
                    // tracked activities, start login.
                    Util.startLoginActivity(act);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(json_result));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * 操作成功后跳转界面
     */
    public void startOperationSuccess() {
        // The success flag is set before the success screen starts, so it is already true by the
        // time that screen opens.
        setOperationSuccess();
        Intent intent = new Intent(act, backlogOperationSuccessActivity.class);
        // Both extras come from static fields set by the most recent ActivityJump. The global id
        // is refreshed only by enterprise to-dos.
        intent.putExtra("global_id", MyApplication.global_project_idBacklog);
        intent.putExtra("isBacklogBid", MyApplication.isBacklogBid);
        act.startActivity(intent);
    }

    /**
     * 设置操作成功
     */
    public static void setOperationSuccess() {
        // Only sets the flag to true. Nothing in this class resets it.
        MyApplication.backlogOperationSuccess = true;
    }
}
