/* Part of the backend stand-in (funds): finance records with their approval flows, invoices, deposits, penalties, payout documents and deductions, and the forms' file upload. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Funds: finance records (发票, 收款, 保证金, 扣款 in fund_records) with their approval flow and
 * the buttons their state allows, invoices against contracts, deposit records and refund rules,
 * penalties, payout deductions and required documents, and the file upload of the forms.
 */
public class FundActions {

    private static final List<String> DELETABLE = Arrays.asList("待提交", "已撤回", "已驳回");
    private static final List<String> COUNTED = Arrays.asList("已通过", "已退还");
    private static final String[] DEPOSIT_TYPES = {"", "扣除保证金", "退保证金", "补缴保证金", "缴纳保证金"};

    public static void register(StubServer s) {
        for (String kind : new String[]{"Deposit", "Receipt", "Finance", "WarrantyDeposit"}) {
            s.on("V3Tj." + kind + ".Detail", req -> detail(s, req, kindOf(kind)));
            s.on("V3Tj." + kind + ".Delete", req -> delete(s, req, kindOf(kind)));
            s.on("V3Tj." + kind + (kind.equals("Deposit") ? ".Revocation" : ".Withdraw"), req -> withdraw(s, req, kindOf(kind)));
        }
        s.on("V3Tj.Receipt.Urge", req -> urge(s, req));
        s.on("V3Tj.WarrantyDeposit.Approve", req -> approve(s, req));
        s.on("V3Tj.Deposit.GetDepositDetail", req -> depositTotals(s, req.need("eid")));
        s.on("V3Tj.Deposit.RecordsList", req -> depositRecords(s, req));
        s.on("V3Tj.Receipt.GetProjectCm", req -> {
            JsonObject cm = s.find("fund_project_cms", "global_id", req.need("global_id"));
            return cm == null ? new JsonArray() : cm.get("uids");
        });
        s.on("V3Tj.Receipt.GetSelectedContractInfo", req -> contractInfo(s, req.str("project_id"), req.need("contract_id"), ""));
        s.on("V3Tj.Receipt.SetReceipt", req -> setReceipt(s, req));
        s.on("V3En.Punish.GetCmEnt", req -> punishUnits(s, "global_id", req.need("global_id"), true));
        s.on("V3En.Punish.GetCanPunishEnt", req -> punishUnits(s, "code", req.need("code"), false));
        s.on("V3En.Punish.GetPunishItem", req -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : s.table("fund_punish_items")) {
                if (str(e.getAsJsonObject(), "punish_type").equals(req.need("punish_type"))) {
                    items.add(e);
                }
            }
            return items;
        });
        s.on("V3En.Punish.Set", req -> setPunish(s, req, req.need("global_project_id"), "global_id", "1"));
        s.on("V3En.Punish.SetForMaintenance", req -> setPunish(s, req, req.need("code"), "code", "2"));
        s.on("V3En.Punish.Detail", req -> s.get("fund_punishes", "id", req.need("id")));
        s.on("V3En.Punish.List", req -> punishList(s, req));
        s.on("V3En.ContractPayment.GetDeductDetail", req -> deductions(s, req));
        s.on("V3En.ContractPayment.GetFileSign", req -> fileSigns(s, "global_project_id", req.need("global_project_id"), req.need("contract_id")));
        s.on("V3Tj.MaintenancePay.GetFileSign", req -> fileSigns(s, "pay_id", req.need("pay_id"), null));
        s.on("Upload.File", req -> {
            String name = req.need("name");
            byte[] data = Base64.getDecoder().decode(req.need("data"));
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
            JsonObject file = new JsonObject();
            file.addProperty("url", s.putFile("fund" + System.nanoTime() + ext.replaceAll("[^.A-Za-z0-9]", ""), data));
            return file;
        });
    }

    private static String kindOf(String action) {
        switch (action) {
            case "Deposit":
                return "保证金";
            case "Receipt":
                return "发票";
            case "Finance":
                return "收款";
            default:
                return "扣款";
        }
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static BigDecimal money(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String name(StubServer s, String uid) {
        JsonObject user = s.user(uid);
        return user == null ? "" : str(user, "username");
    }

    private static JsonObject record(StubServer s, String id, String kind) {
        JsonObject record = s.get("fund_records", "id", id);
        if (!str(record, "kind").equals(kind)) {
            throw new StubServer.Fail("数据不存在");
        }
        return record;
    }

    private static void step(StubServer s, JsonObject record, String node, String person, String status, String idea) {
        JsonObject step = new JsonObject();
        step.addProperty("node", node);
        step.addProperty("person", person);
        step.addProperty("status", status);
        step.addProperty("time", now());
        step.addProperty("idea", idea);
        record.getAsJsonArray("flow").add(step);
    }

    /** The record with the buttons the signed-in user may press in its state. */
    private static Object detail(StubServer s, StubServer.Req req, String kind) {
        JsonObject record = record(s, req.need("id"), kind).deepCopy();
        String status = str(record, "status");
        boolean mine = str(record, "create_uid").equals(req.uid());
        JsonObject button = new JsonObject();
        button.addProperty("催办", String.valueOf(mine && status.equals("待审批") && (kind.equals("发票") || kind.equals("保证金"))));
        button.addProperty("撤回", String.valueOf(mine && status.equals("待审批")));
        button.addProperty("再次提交", String.valueOf(mine && (status.equals("已撤回") || status.equals("已驳回"))));
        button.addProperty("删除", String.valueOf(mine && DELETABLE.contains(status)));
        button.addProperty("审批", String.valueOf(kind.equals("扣款") && status.equals("待审批") && str(record, "approver_uid").equals(req.uid())));
        record.add("button", button);
        if (kind.equals("发票")) {
            // the contract's figures, counted from its stored invoices as for a new one
            JsonObject info = contractInfo(s, "", str(record, "contract_id"), "");
            record.add("accumulated_receipted_amount", info.get("accumulated_receipted_amount"));
            record.add("remain_receipt_amount", info.get("remain_receipt_amount"));
        }
        if (kind.equals("保证金")) {
            record.addProperty("enterprise_name", enterpriseName(s, str(record, "eid")));
            JsonObject totals = depositTotals(s, str(record, "eid"));
            for (String key : new String[]{"accumulated_deduct_amount", "accumulated_refund_amount", "accumulated_replenish_amount"}) {
                record.add(key, totals.get(key));
            }
        }
        return record;
    }

    private static Object delete(StubServer s, StubServer.Req req, String kind) {
        JsonObject record = record(s, req.need("id"), kind);
        if (!str(record, "create_uid").equals(req.uid()) || !DELETABLE.contains(str(record, "status"))) {
            throw new StubServer.Fail("当前状态不可删除");
        }
        s.table("fund_records").remove(record);
        return null;
    }

    private static Object withdraw(StubServer s, StubServer.Req req, String kind) {
        JsonObject record = record(s, req.need("id"), kind);
        if (!str(record, "create_uid").equals(req.uid()) || !str(record, "status").equals("待审批")) {
            throw new StubServer.Fail("当前状态不可撤回");
        }
        record.addProperty("status", "已撤回");
        step(s, record, "撤回", name(s, req.uid()), "已撤回", "");
        return null;
    }

    /** Reminds the approvers of the user's pending invoices ("invoice") or deposits ("money"). */
    private static Object urge(StubServer s, StubServer.Req req) {
        String kind = req.need("apiType").equals("invoice") ? "发票" : "保证金";
        int count = 0;
        for (JsonElement e : s.table("fund_records")) {
            JsonObject record = e.getAsJsonObject();
            if (str(record, "kind").equals(kind) && str(record, "status").equals("待审批") && str(record, "create_uid").equals(req.uid())) {
                record.addProperty("urge_count", money(str(record, "urge_count")).intValue() + 1);
                count++;
            }
        }
        if (count == 0) {
            throw new StubServer.Fail("没有待审批的单据");
        }
        return null;
    }

    private static Object approve(StubServer s, StubServer.Req req) {
        JsonObject record = record(s, req.need("id"), "扣款");
        String status = req.need("status");
        if (!str(record, "status").equals("待审批") || !str(record, "approver_uid").equals(req.uid())) {
            throw new StubServer.Fail("无审批权限");
        }
        if (!status.equals("通过") && !status.equals("驳回")) {
            throw new StubServer.Fail("审批结果有误");
        }
        record.addProperty("status", status.equals("通过") ? "已通过" : "已驳回");
        step(s, record, "审批", name(s, req.uid()), record.get("status").getAsString(), req.str("idea"));
        return null;
    }

    private static String enterpriseName(StubServer s, String eid) {
        JsonObject enterprise = s.find("enterprises", "eid", eid);
        return enterprise == null ? "" : str(enterprise, "name");
    }

    /** A contractor's deposit: its standard and the sums of the counted records by type. */
    private static JsonObject depositTotals(StubServer s, String eid) {
        BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (JsonElement e : s.table("fund_records")) {
            JsonObject record = e.getAsJsonObject();
            if (str(record, "kind").equals("保证金") && str(record, "eid").equals(eid) && COUNTED.contains(str(record, "status"))) {
                int type = money(str(record, "type")).intValue();
                if (type >= 1 && type <= 4) {
                    sums[type] = sums[type].add(money(str(record, "amount")));
                }
            }
        }
        JsonObject standard = s.find("fund_deposit_standards", "eid", eid);
        JsonObject totals = new JsonObject();
        totals.addProperty("ent_level", str(standard, "ent_level"));
        totals.addProperty("max_deposit", str(standard, "max_deposit"));
        totals.addProperty("accumulated_deposited_amount", sums[4].add(sums[3]).setScale(2).toPlainString());
        totals.addProperty("accumulated_deduct_amount", sums[1].setScale(2).toPlainString());
        totals.addProperty("accumulated_refund_amount", sums[2].setScale(2).toPlainString());
        totals.addProperty("accumulated_replenish_amount", sums[3].setScale(2).toPlainString());
        totals.addProperty("total", sums[4].add(sums[3]).subtract(sums[1]).subtract(sums[2]).setScale(2).toPlainString());
        return totals;
    }

    /**
     * The user's deposit records of the types asked (and of the contractor `id` when given), newest
     * first, a page of them; auth says whether a refund may be asked: none without a balance
     * (button hide), not while one is pending (gray, with the reason as hint).
     */
    private static Object depositRecords(StubServer s, StubServer.Req req) {
        List<String> types = Arrays.asList(req.need("type").split(","));
        List<JsonObject> items = new ArrayList<>();
        BigDecimal balance = BigDecimal.ZERO;
        boolean pendingRefund = false;
        for (JsonElement e : s.table("fund_records")) {
            JsonObject record = e.getAsJsonObject();
            if (!str(record, "kind").equals("保证金") || !str(record, "create_uid").equals(req.uid())) {
                continue;
            }
            String type = str(record, "type");
            if (COUNTED.contains(str(record, "status"))) {
                BigDecimal amount = money(str(record, "amount"));
                balance = type.equals("1") || type.equals("2") ? balance.subtract(amount) : balance.add(amount);
            }
            pendingRefund |= type.equals("2") && str(record, "status").equals("待审批");
            if (types.contains(type) && (req.str("id").isEmpty() || str(record, "eid").equals(req.str("id")))) {
                JsonObject item = record.deepCopy();
                item.addProperty("type_name", DEPOSIT_TYPES[money(type).intValue()]);
                items.add(item);
            }
        }
        items.sort((a, b) -> str(b, "ctime").compareTo(str(a, "ctime")));
        int perpage = Math.max(1, money(req.str("perpage")).intValue());
        int from = Math.max(0, money(req.str("page")).intValue() - 1) * perpage;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + perpage); i++) {
            page.add(items.get(i));
        }
        JsonObject auth = new JsonObject();
        auth.addProperty("button", balance.signum() <= 0 ? "hide" : pendingRefund ? "gray" : "");
        auth.addProperty("hint", balance.signum() > 0 && pendingRefund ? "已有退保证金申请在审批中，请勿重复申请" : "");
        JsonObject data = new JsonObject();
        data.add("items", page);
        data.addProperty("total", items.size());
        data.add("auth", auth);
        return data;
    }

    /** A contract's amounts; the invoices counted leave out `exceptId` (the one being edited). */
    private static JsonObject contractInfo(StubServer s, String projectId, String contractId, String exceptId) {
        JsonObject contract = s.find("fund_contracts", "contract_id", contractId);
        if (contract == null && s.db.has("project_contracts")) {
            // a contract of the construction part's table, chosen through SelectContractActivity
            JsonObject other = s.find("project_contracts", "id", contractId);
            if (other != null) {
                contract = new JsonObject();
                contract.addProperty("contract_id", contractId);
                contract.addProperty("project_id", str(other, "project_id"));
                contract.addProperty("main_contract_name", str(other, "contract_name"));
                contract.add("side_contract_name", new JsonArray());
                contract.addProperty("accumulated_amount_key", "合同金额");
                contract.addProperty("accumulated_amount", money(str(other, "amount")).setScale(2).toPlainString());
                contract.addProperty("accumulated_paid_amount", "0.00");
            }
        }
        if (contract == null || (!projectId.isEmpty() && !str(contract, "project_id").equals(projectId))) {
            throw new StubServer.Fail("找不到主合同");
        }
        BigDecimal receipted = BigDecimal.ZERO;
        for (JsonElement e : s.table("fund_records")) {
            JsonObject record = e.getAsJsonObject();
            if (str(record, "kind").equals("发票") && str(record, "contract_id").equals(contractId)
                    && !str(record, "id").equals(exceptId)
                    && (str(record, "status").equals("待审批") || str(record, "status").equals("已通过"))) {
                receipted = receipted.add(money(str(record, "amount")));
            }
        }
        BigDecimal amount = money(str(contract, "accumulated_amount"));
        JsonObject info = contract.deepCopy();
        info.addProperty("remain_amount", amount.subtract(money(str(contract, "accumulated_paid_amount"))).setScale(2).toPlainString());
        info.addProperty("accumulated_receipted_amount", receipted.setScale(2).toPlainString());
        info.addProperty("remain_receipt_amount", amount.subtract(receipted).setScale(2).toPlainString());
        return info;
    }

    /** Saves an invoice as a draft (待提交) or submits it (待审批); returns its id. */
    private static Object setReceipt(StubServer s, StubServer.Req req) {
        String type = req.need("type");
        if (!type.equals("待提交") && !type.equals("待审批")) {
            throw new StubServer.Fail("状态有误");
        }
        String projectId = req.need("project_id");
        JsonObject record;
        if (req.str("id").isEmpty()) {
            record = new JsonObject();
            record.addProperty("id", "fp" + System.nanoTime());
            record.addProperty("kind", "发票");
            record.addProperty("code", "FP" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()));
            record.addProperty("create_uid", req.uid());
            record.addProperty("create_name", name(s, req.uid()));
            record.addProperty("receipt_type", "project");
            record.add("flow", new JsonArray());
            s.table("fund_records").add(record);
        } else {
            record = record(s, req.str("id"), "发票");
            if (!str(record, "create_uid").equals(req.uid()) || !str(record, "status").equals("待提交")) {
                throw new StubServer.Fail("当前状态不可编辑");
            }
        }
        JsonObject info = contractInfo(s, projectId, req.need("contract_id"), str(record, "id"));
        BigDecimal amount = money(req.str("amount"));
        if (type.equals("待审批") && (amount.signum() <= 0 || req.str("attachment").isEmpty())) {
            throw new StubServer.Fail("请填写发票金额并上传发票图片");
        }
        if (amount.compareTo(money(str(info, "remain_receipt_amount"))) > 0) {
            throw new StubServer.Fail("本次发票金额不能大于未开票金额");
        }
        JsonObject project = s.get("projects", "project_id", projectId);
        record.addProperty("project_id", projectId);
        record.addProperty("global_project_id", str(project, "global_id"));
        record.addProperty("project_name", str(project, "project_name"));
        record.addProperty("contract_id", str(info, "contract_id"));
        record.addProperty("contract_name", str(info, "main_contract_name"));
        record.addProperty("amount", req.str("amount").isEmpty() ? "" : amount.setScale(2).toPlainString());
        record.add("attachment", req.str("attachment").isEmpty() ? new JsonArray() : new JsonParser().parse(req.str("attachment")));
        record.addProperty("remark", req.str("remark"));
        record.addProperty("ctime", now());
        record.addProperty("status", type);
        if (type.equals("待审批")) {
            step(s, record, "提交发票", name(s, req.uid()), "已提交", "");
            JsonObject cm = s.find("fund_project_cms", "global_id", str(project, "global_id"));
            StringBuilder approvers = new StringBuilder();
            for (JsonElement uid : cm == null ? new JsonArray() : cm.getAsJsonArray("uids")) {
                approvers.append(approvers.length() == 0 ? "" : "、").append(name(s, uid.getAsString()));
            }
            step(s, record, "商务审批", approvers.toString(), "待审批", "");
        }
        return str(record, "id");
    }

    /** The units that may be penalized: a project's contractors (nested ent_info) or an order's. */
    private static Object punishUnits(StubServer s, String key, String value, boolean nested) {
        JsonArray units = new JsonArray();
        for (JsonElement e : s.table("fund_punish_units")) {
            JsonObject unit = e.getAsJsonObject();
            if (str(unit, key).equals(value)) {
                JsonObject item = new JsonObject();
                item.addProperty("eid", str(unit, "eid"));
                item.addProperty("uid", str(unit, "uid"));
                String name = enterpriseName(s, str(unit, "eid"));
                if (nested) {
                    JsonObject info = new JsonObject();
                    info.addProperty("enterprise_name", name);
                    item.add("ent_info", info);
                } else {
                    item.addProperty("enterprise_name", name);
                }
                units.add(item);
            }
        }
        return units;
    }

    /** A new penalty of a project (by a standard or custom) or of a maintenance order. */
    private static Object setPunish(StubServer s, StubServer.Req req, String owner, String unitKey, String punishType) {
        JsonObject unit = null;
        for (JsonElement e : s.table("fund_punish_units")) {
            if (str(e.getAsJsonObject(), unitKey).equals(owner) && str(e.getAsJsonObject(), "eid").equals(req.need("punish_eid"))) {
                unit = e.getAsJsonObject();
            }
        }
        if (unit == null) {
            throw new StubServer.Fail("该单位不可处罚");
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", "cf" + System.nanoTime());
        record.addProperty("code", "CF" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()));
        record.addProperty("ctime", now());
        record.addProperty("create_uid", req.uid());
        record.addProperty("create_name", name(s, req.uid()));
        if (punishType.equals("1")) {
            JsonObject project = s.get("projects", "global_id", owner);
            record.addProperty("global_project_id", owner);
            record.addProperty("project_name", str(project, "project_name"));
        } else {
            record.addProperty("maintenance_code", owner);
        }
        record.addProperty("punish_eid", str(unit, "eid"));
        record.addProperty("punish_uid", req.str("punish_uid"));
        record.addProperty("enterprise_name", enterpriseName(s, str(unit, "eid")));
        record.addProperty("content", req.need("content"));
        record.addProperty("date", req.need("date"));
        record.addProperty("files", req.str("files"));
        JsonObject info;
        if (req.str("item_id").isEmpty()) {
            if (!punishType.equals("1") || money(req.str("amount")).signum() <= 0) {
                throw new StubServer.Fail("请填写处罚项、内容和金额");
            }
            record.addProperty("item_id", "0");
            record.addProperty("name", req.need("name"));
            record.addProperty("description", req.need("description"));
            record.addProperty("amount", money(req.str("amount")).setScale(2).toPlainString());
            info = new JsonObject();
            info.addProperty("punish_type", punishType);
        } else {
            JsonObject item = s.get("fund_punish_items", "id", req.str("item_id"));
            if (!str(item, "punish_type").equals(punishType)) {
                throw new StubServer.Fail("处罚条例有误");
            }
            record.addProperty("item_id", str(item, "id"));
            info = item.deepCopy();
        }
        record.add("punish_info", info);
        s.table("fund_punishes").add(record);
        return str(record, "id");
    }

    /** The penalties of a project (global_project_id) or of a maintenance order (code), newest first. */
    private static Object punishList(StubServer s, StubServer.Req req) {
        boolean project = !req.str("global_project_id").isEmpty();
        String owner = project ? req.str("global_project_id") : req.need("code");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table("fund_punishes")) {
            JsonObject record = e.getAsJsonObject();
            if (str(record, project ? "global_project_id" : "maintenance_code").equals(owner)) {
                JsonObject row = record.deepCopy();
                JsonObject info = record.getAsJsonObject("punish_info");
                for (String key : info.keySet()) {
                    if (!key.equals("id") && !key.equals("name")) {
                        row.add(key, info.get(key));
                    }
                }
                row.addProperty("punish_name", str(info, "name"));
                rows.add(row);
            }
        }
        rows.sort((a, b) -> str(b, "ctime").compareTo(str(a, "ctime")));
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        return data;
    }

    /**
     * A contract's deductions for a payout: those already bound to it (include_this=1), the new
     * ones not bound to any payout yet (need_new_detuct=1); detail_id narrows to one payout row.
     */
    private static Object deductions(StubServer s, StubServer.Req req) {
        JsonArray items = new JsonArray();
        for (JsonElement e : s.table("fund_deductions")) {
            JsonObject row = e.getAsJsonObject();
            String mainId = str(row, "main_id");
            boolean wanted = mainId.isEmpty() ? req.str("need_new_detuct").equals("1")
                    : mainId.equals(req.str("main_id")) && req.str("include_this").equals("1");
            if (str(row, "contract_id").equals(req.need("contract_id")) && wanted
                    && (req.str("detail_id").isEmpty() || str(row, "detail_id").equals(req.str("detail_id")))) {
                items.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        return data;
    }

    private static Object fileSigns(StubServer s, String key, String value, String contractId) {
        JsonArray groups = new JsonArray();
        for (JsonElement e : s.table("fund_file_signs")) {
            JsonObject group = e.getAsJsonObject();
            if (str(group, key).equals(value) && (contractId == null || str(group, "contract_id").equals(contractId))) {
                groups.add(group);
            }
        }
        return groups;
    }
}
