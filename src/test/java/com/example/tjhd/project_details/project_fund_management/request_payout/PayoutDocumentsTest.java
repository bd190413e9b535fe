/*
 * Checks two payout side screens. The first is the list of documents a payout needs, for both a
 * project payout and a maintenance payout. The second is the deduction list, for a payout's
 * deductions and for penalty items passed in directly. The document lists load from the server by
 * their extras. The maintenance list is then changed on the server and reloaded through its
 * refresh handler.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.tjhd.R;
import com.example.tjhd.project_details.project_fund_management.FundTestBase;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PayoutDocumentsTest extends FundTestBase {

    @Test
    public void requiredDocumentsOfAProjectPayoutAndAMaintenancePayoutReload() throws Exception {
        login();
        ArchivesRequirementsItemActivity project = Robolectric.buildActivity(ArchivesRequirementsItemActivity.class,
                intent(ArchivesRequirementsItemActivity.class, "source_type", "项目请款", "global_project_id", "g101", "contract_id", "k1")).setup().get();
        waitUntil(() -> screen(project).contains("请款申请单"));
        String shown = screen(project);
        // The whole sequence is matched, so order counts; some entries carry a '*' in front of
        // their names.
        assertTrue(shown, shown.contains("请款资料|* 请款申请单|盖章扫描件|* 工程量确认单|发票|增值税专用发票"));

        ArchivesRequirementsItemActivity repair = Robolectric.buildActivity(ArchivesRequirementsItemActivity.class,
                intent(ArchivesRequirementsItemActivity.class, "source_type", "维修请款", "id", "mp1")).setup().get();
        waitUntil(() -> screen(repair).contains("维修验收单"));
        JsonObject added = new JsonObject();
        added.addProperty("name", "维修前后照片");
        // Changes the server's copy of this payout's document list, so only a reload can show the
        // new entry.
        server.find("fund_file_signs", "pay_id", "mp1").getAsJsonArray("children").add(added);
        // Calls the refresh handler directly instead of dragging the layout.
        repair.onRefresh((SmartRefreshLayout) repair.findViewById(R.id.activity_archives_requirements_item_smartRefresh));
        waitUntil(() -> screen(repair).contains("维修前后照片"));
        assertFalse(screen(repair).contains("请款申请单"));
        // No toast was shown while loading or reloading.
        assertTrue(ShadowToast.shownToastCount() == 0);
    }

    @Test
    public void deductionsOfAPayoutAndPenaltyItemsAreListed() throws Exception {
        login();
        DeductionDetailsItemActivity payout = Robolectric.buildActivity(DeductionDetailsItemActivity.class,
                intent(DeductionDetailsItemActivity.class, "tag", "请款管理", "contract_id", "k1", "main_id", "qk1",
                        "include_this", "1", "need_new_detuct", "1")).setup().get();
        waitUntil(() -> screen(payout).contains("质保金扣款"));
        String shown = screen(payout);
        assertTrue(shown, shown.startsWith("扣款明细") && shown.contains("-1000.00元") && shown.contains("处罚扣款|-800.00元")
                && !shown.contains("材料扣款"));

        DeductionDetailsItemActivity items = Robolectric.buildActivity(DeductionDetailsItemActivity.class,
                intent(DeductionDetailsItemActivity.class, "tag", "处罚事项",
                        "data", "[{\"name\":\"未戴安全帽\",\"amount\":\"200\",\"date\":\"2026.11.09\"}]")).setup().get();
        // The penalty items come from the data extra, so no request is awaited; the amount "200"
        // shows as -200.00元.
        assertTrue(screen(items).startsWith("处罚事项|未戴安全帽|-200.00元|2026.11.09"));
    }
}
