/*
 * The stand-in's maintenance actions: work order lists (维修 / 请款 / 结算), the work order
 * detail with its flow and the buttons of its status, accept / close / refuse / return, the
 * site range check and the work order export. Orders keep their history of operations; the
 * detail's step objects are the latest entry of each step.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MaintenanceActions {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final List<String> STEPS = Arrays.asList("报修", "派单", "接单", "上门", "维修", "验收");
    private static final List<String> STEP_KEYS = Arrays.asList("", "dispatch", "accept", "visit", "finish", "check");
    private static final List<String> END_KEYS = Arrays.asList("close", "refuse", "cswjd", "cswsm", "return");
    private static final List<String> END_STATUS = Arrays.asList("已关闭", "已拒单", "超时未接单", "超时未上门", "已退回", "已完成");
    private static final double RANGE_METERS = 500;

    public static void register(StubServer s) {
        s.on("V3Tj.MaintenanceEmergency.GetList", req -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : s.table("maintenance_orders")) {
                JsonObject order = e.getAsJsonObject();
                if (order.get("type").getAsString().equals(req.need("type"))) items.add(listItem(s, order));
            }
            return page(req, items);
        });
        s.on("V3Tj.MaintenancePay.GetList", req -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : s.table("maintenance_pays")) {
                JsonObject pay = e.getAsJsonObject().deepCopy();
                JsonObject order = s.get("maintenance_orders", "code", pay.get("code").getAsString());
                if (!order.get("type").getAsString().equals(req.need("type"))) continue;
                JsonObject project = project(s, order);
                pay.addProperty("maintenance_code", order.get("code").getAsString());
                pay.addProperty("content", order.get("content").getAsString());
                pay.addProperty("maintenance_created_at", order.get("created_at").getAsString());
                pay.addProperty("project_name", project.get("project_name").getAsString());
                pay.addProperty("enterprise_eid", project.get("enterprise_eid").getAsString());
                pay.addProperty("dispatch_id", "");
                pay.add("ent_info", order.get("dispatch_ent_info"));
                items.add(pay);
            }
            return page(req, items);
        });
        s.on("V3Tj.MaintenanceSettlement.GetList", req -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : s.table("maintenance_settlements")) {
                JsonObject settlement = e.getAsJsonObject().deepCopy();
                JsonObject order = s.get("maintenance_orders", "code", settlement.get("code").getAsString());
                if (!order.get("type").getAsString().equals(req.need("type"))) continue;
                JsonObject project = project(s, order);
                JsonObject info = new JsonObject();
                for (String key : new String[]{"content", "code", "type", "created_at"}) info.add(key, order.get(key));
                settlement.add("maintenance_info", info);
                settlement.addProperty("project_name", project.get("project_name").getAsString());
                settlement.addProperty("eid", project.get("enterprise_eid").getAsString());
                settlement.addProperty("dispatch_id", "");
                settlement.add("ent_info", order.get("dispatch_ent_info"));
                items.add(settlement);
            }
            return page(req, items);
        });
        s.on("V3Tj.MaintenanceEmergency.GetDetail", req -> detail(s, order(s, req), req.str("dispatch_id")));
        s.on("V3Tj.MaintenanceEmergency.AcceptOrder", req -> {
            JsonObject order = order(s, req);
            if (!status(order).equals("待接单")) throw new StubServer.Fail("当前状态不能接单");
            operate(s, req, order, "accept", "接单", "接单", "", "待上门");
            return null;
        });
        s.on("V3Tj.MaintenanceEmergency.CloseOrder", req -> {
            JsonObject order = order(s, req);
            if (END_STATUS.contains(status(order))) throw new StubServer.Fail("当前状态不能关闭");
            operate(s, req, order, "close", "关闭", "关闭", req.need("remark"), "已关闭");
            return null;
        });
        s.on("V3Tj.MaintenanceEmergency.RefuseOrder", req -> {
            JsonObject order = order(s, req);
            if (!status(order).equals("待接单")) throw new StubServer.Fail("当前状态不能拒单");
            operate(s, req, order, "refuse", "已拒单", "拒单", req.need("remark"), "已拒单");
            return null;
        });
        s.on("V3Tj.MaintenanceEmergency.ReturnOrder", req -> {
            JsonObject order = order(s, req);
            if (!status(order).equals("待上门") && !status(order).equals("待维修")) throw new StubServer.Fail("当前状态不能退回");
            operate(s, req, order, "return", "退回", "退回", req.need("remark"), "已退回");
            return null;
        });
        s.on("V3Tj.Clock.IsInRange", req -> {
            JsonObject site = s.get("maintenance_sites", "global_project_id", req.need("global_project_id"));
            String[] point = req.need("latitude_longitude").split(",");
            double meters = distance(Double.parseDouble(point[0]), Double.parseDouble(point[1]),
                    site.get("lat").getAsDouble(), site.get("lng").getAsDouble());
            if (meters > RANGE_METERS) throw new StubServer.Fail("不在项目打卡范围内（距离" + Math.round(meters) + "米）");
            return null;
        });
        s.on("V3En.MaintenanceSettlementExport.ExportMain", req -> {
            JsonObject order = order(s, req);
            JsonObject data = new JsonObject();
            data.addProperty("url", s.putFile("maintenance-" + order.get("code").getAsString() + ".xlsx", workbook(s, order)));
            return data;
        });
    }

    private static JsonObject order(StubServer s, StubServer.Req req) {
        return s.get("maintenance_orders", "code", req.need("code"));
    }

    private static String status(JsonObject order) {
        return order.get("status").getAsString();
    }

    private static JsonObject project(StubServer s, JsonObject order) {
        return s.get("projects", "global_id", order.get("global_project_id").getAsString());
    }

    private static JsonObject page(StubServer.Req req, JsonArray all) {
        int page = Math.max(1, Integer.parseInt(req.str("page").isEmpty() ? "1" : req.str("page")));
        int perpage = Integer.parseInt(req.str("perpage").isEmpty() ? "20" : req.str("perpage"));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * perpage; i < Math.min(all.size(), page * perpage); i++) items.add(all.get(i));
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("total", all.size());
        return data;
    }

    private static void operate(StubServer s, StubServer.Req req, JsonObject order, String key, String type, String name, String remark, String status) {
        JsonArray history = order.getAsJsonArray("history");
        JsonObject entry = new JsonObject();
        entry.addProperty("id", order.get("code").getAsString() + "-" + (history.size() + 1));
        entry.addProperty("key", key);
        entry.addProperty("operation_type", type);
        entry.addProperty("name", name);
        entry.addProperty("created_at", LocalDateTime.now(ZONE).format(TIME));
        entry.addProperty("user", s.user(req.uid()).get("username").getAsString());
        entry.addProperty("remark", remark);
        history.add(entry);
        order.addProperty("status", status);
    }

    /** The latest history entry of a step, or null. */
    private static JsonObject latest(JsonObject order, String key) {
        JsonObject found = null;
        for (JsonElement e : order.getAsJsonArray("history")) {
            if (e.getAsJsonObject().get("key").getAsString().equals(key)) found = e.getAsJsonObject();
        }
        return found;
    }

    /** Seconds from now to the time, 0 when there is none. */
    private static long countdown(String time) {
        if (time == null || time.isEmpty()) return 0;
        return Duration.between(LocalDateTime.now(ZONE), LocalDateTime.parse(time, TIME)).getSeconds();
    }

    private static String str(JsonObject object, String key) {
        return object == null || !object.has(key) || object.get(key).isJsonNull() ? "" : object.get(key).getAsString();
    }

    private static JsonObject listItem(StubServer s, JsonObject order) {
        JsonObject item = new JsonObject();
        JsonObject project = project(s, order);
        for (String key : new String[]{"code", "type", "content", "status", "created_at", "contact_person", "contact_number", "expected_accept_time", "maintenance_user", "created_user"}) {
            item.add(key, order.get(key));
        }
        item.addProperty("project_name", project.get("project_name").getAsString());
        item.addProperty("enterprise_eid", project.get("enterprise_eid").getAsString());
        item.addProperty("expire_date", project.get("expire_date").getAsString());
        item.addProperty("dispatch_id", "");
        item.add("curr_ent_info", order.get("dispatch_ent_info"));
        JsonObject dispatch = latest(order, "dispatch");
        JsonObject finish = latest(order, "finish");
        JsonObject check = latest(order, "check");
        item.addProperty("expected_visit_time", str(dispatch, "expected_visit_time"));
        item.addProperty("visit_time", str(latest(order, "visit"), "created_at"));
        item.addProperty("repair_work_time", str(finish, "created_at"));
        item.addProperty("repair_plan", str(finish, "remark"));
        item.addProperty("check_time", str(check, "created_at"));
        item.addProperty("eva_score", check == null ? "null" : str(check, "score"));
        String closeRemark = "";
        for (String key : END_KEYS) {
            JsonObject end = latest(order, key);
            if (end != null) closeRemark = str(end, "remark");
        }
        item.addProperty("close_remark", closeRemark);
        String status = status(order);
        item.addProperty("accept_countdown_time", status.equals("待接单") ? countdown(str(order, "expected_accept_time")) : 0);
        item.addProperty("visit_countdown_time", status.equals("待上门") ? countdown(str(dispatch, "expected_visit_time")) : 0);
        return item;
    }

    private static JsonObject detail(StubServer s, JsonObject order, String dispatchId) {
        JsonObject data = listItem(s, order);
        data.addProperty("is_main", dispatchId.isEmpty() ? "true" : "false");
        data.add("global_project_id", order.get("global_project_id"));
        data.add("dispatch_ent_info", order.get("dispatch_ent_info"));
        for (String key : STEP_KEYS.subList(1, STEP_KEYS.size())) data.add(key, latest(order, key));
        for (String key : END_KEYS) data.add(key, latest(order, key));
        String status = status(order);
        boolean ended = END_STATUS.contains(status) && !status.equals("已完成");
        // The short flow: the six steps, done ones blue; an ended order stops at its red end node.
        JsonArray shortFlow = new JsonArray();
        int done = 0;
        for (int i = 0; i < STEPS.size(); i++) {
            JsonObject entry = i == 0 ? order.getAsJsonArray("history").get(0).getAsJsonObject() : latest(order, STEP_KEYS.get(i));
            if (entry == null && ended) break;
            JsonObject node = entry == null ? new JsonObject() : node(entry);
            if (entry == null) {
                node.addProperty("operation_type", STEPS.get(i));
                node.addProperty("done", "false");
                node.addProperty("color", "gray");
            } else {
                done++;
            }
            shortFlow.add(node);
        }
        JsonArray fullFlow = new JsonArray();
        JsonObject last = null;
        for (JsonElement e : order.getAsJsonArray("history")) {
            JsonObject node = node(e.getAsJsonObject());
            if (END_KEYS.contains(str(e.getAsJsonObject(), "key"))) last = node;
            fullFlow.add(node);
        }
        if (ended && last != null) {
            shortFlow.add(last);
            done++;
        }
        JsonObject flow = new JsonObject();
        flow.addProperty("should_expand", fullFlow.size() > done ? "true" : "false");
        flow.add("short_flow", shortFlow);
        flow.add("full_flow", fullFlow);
        data.add("flow", flow);
        JsonObject button = new JsonObject();
        JsonArray more = new JsonArray();
        String main = "";
        switch (status) {
            case "待派单":
                main = "派单";
                more.add("自动派单");
                more.add("关闭");
                break;
            case "待接单":
                main = "接单";
                more.add("拒绝");
                more.add("关闭");
                break;
            case "待上门":
                main = "上门";
                more.add("签到记录");
                more.add("退回");
                more.add("关闭");
                break;
            case "待维修":
                main = "维修";
                more.add("签到管理");
                more.add("维修人员管理");
                more.add("退回");
                more.add("关闭");
                break;
            case "待验收":
                main = "验收";
                more.add("维修记录");
                break;
        }
        more.add("导出工单");
        button.addProperty("main", main);
        button.add("more", more);
        data.add("button", button);
        return data;
    }

    private static JsonObject node(JsonObject entry) {
        JsonObject node = new JsonObject();
        node.add("id", entry.get("id"));
        node.add("operation_type", entry.get("operation_type"));
        node.add("name", entry.get("name"));
        node.addProperty("done", "true");
        node.addProperty("color", END_KEYS.contains(str(entry, "key")) ? "red" : "blue");
        node.addProperty("dispatch_id", str(entry, "key").equals("dispatch") ? str(entry, "id") : "");
        return node;
    }

    /** A one-sheet workbook (xlsx) with the order's fields. */
    private static byte[] workbook(StubServer s, JsonObject order) {
        JsonObject project = project(s, order);
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"工单编号", order.get("code").getAsString()});
        rows.add(new String[]{"项目名称", project.get("project_name").getAsString()});
        rows.add(new String[]{"报修内容", order.get("content").getAsString()});
        rows.add(new String[]{"状态", status(order)});
        for (JsonElement e : order.getAsJsonArray("history")) {
            JsonObject entry = e.getAsJsonObject();
            rows.add(new String[]{str(entry, "name"), str(entry, "created_at") + " " + str(entry, "user") + " " + str(entry, "remark")});
        }
        StringBuilder sheet = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData>");
        for (int r = 0; r < rows.size(); r++) {
            sheet.append("<row r=\"").append(r + 1).append("\">");
            for (int c = 0; c < 2; c++) {
                sheet.append("<c r=\"").append((char) ('A' + c)).append(r + 1).append("\" t=\"inlineStr\"><is><t>")
                        .append(rows.get(r)[c].replace("&", "&amp;").replace("<", "&lt;")).append("</t></is></c>");
            }
            sheet.append("</row>");
        }
        sheet.append("</sheetData></worksheet>");
        String ns = "http://schemas.openxmlformats.org/";
        String[][] parts = {
                {"[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Types xmlns=\"" + ns + "package/2006/content-types\"><Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/><Default Extension=\"xml\" ContentType=\"application/xml\"/><Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/><Override PartName=\"/xl/worksheets/sheet1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/></Types>"},
                {"_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"" + ns + "package/2006/relationships\"><Relationship Id=\"rId1\" Type=\"" + ns + "officeDocument/2006/relationships/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>"},
                {"xl/workbook.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><workbook xmlns=\"" + ns + "spreadsheetml/2006/main\" xmlns:r=\"" + ns + "officeDocument/2006/relationships\"><sheets><sheet name=\"工单\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>"},
                {"xl/_rels/workbook.xml.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"" + ns + "package/2006/relationships\"><Relationship Id=\"rId1\" Type=\"" + ns + "officeDocument/2006/relationships/worksheet\" Target=\"worksheets/sheet1.xml\"/></Relationships>"},
                {"xl/worksheets/sheet1.xml", sheet.toString()}};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String[] part : parts) {
                zip.putNextEntry(new ZipEntry(part[0]));
                zip.write(part[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Metres between two points (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
