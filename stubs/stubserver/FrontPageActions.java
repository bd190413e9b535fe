/*
 * The front page's actions: the brand owner's brands and project statistics, a
 * project's progress overview, menu, materials and construction calendar, its acceptance nodes
 * and the brand owner's evaluations.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/**
 * Registers front-page handlers that read the StubServer's brand, project and fp_ tables and
 * answer only a brand's managers. Each project-scoped handler goes through project(), which fails
 * unless the user id is in the brand's managers array. The statistics handler keeps the brand's
 * projects whose name contains the search text and whose zone and status are in the comma-joined
 * lists, where an empty list means no filter. It counts the kept projects per zone and per phase.
 * The calendar tags each day of the contract period as planned, stopped or logged. Only the
 * completion check changes data: it moves a pending bill from status 1 to 4 and records the
 * checking user.
 */
public class FrontPageActions {

    private static final String[] ZONES = {"华东", "华西", "华南", "华北", "华中"};

    public static void register(StubServer s) {
        s.on("V3En.Brand.GetMyBrands", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("brands")) {
                JsonObject brand = e.getAsJsonObject();
                if (manages(brand, req.uid())) {
                    JsonObject item = new JsonObject();
                    item.add("id", brand.get("id"));
                    item.add("logo", brand.get("logo"));
                    item.add("name", brand.get("name"));
                    out.add(item);
                }
            }
            return out;
        });

        s.on("V3En.Polymerized.StaticsForProprietor", req -> {
            JsonObject brand = s.get("brands", "id", req.need("brand_id"));
            if (!manages(brand, req.uid())) {
                throw new StubServer.Fail("无权查看该品牌");
            }
            String search = req.str("search");
            List<String> zones = list(req.str("zone"));
            List<String> statuses = list(req.str("filter_status"));
            JsonObject zoneTotal = new JsonObject();
            for (String zone : ZONES) {
                zoneTotal.addProperty(zone, 0);
            }
            int total = 0, doing = 0, normal = 0, delayed = 0, done = 0, inWarranty = 0, outWarranty = 0;
            JsonArray items = new JsonArray();
            for (JsonElement e : s.table("projects")) {
                JsonObject p = e.getAsJsonObject();
                String status = p.get("status_name").getAsString();
                String zone = p.get("zone").getAsString();
                if (!p.get("brand_id").getAsString().equals(brand.get("id").getAsString())
                        || !p.get("project_name").getAsString().contains(search)
                        || (!zones.isEmpty() && !zones.contains(zone))
                        || (!statuses.isEmpty() && !statuses.contains(status))) {
                    continue;
                }
                total++;
                if (zoneTotal.has(zone)) {
                    zoneTotal.addProperty(zone, zoneTotal.get(zone).getAsInt() + 1);
                }
                if (p.get("phase").getAsString().equals("doing")) {
                    doing++;
                    normal += status.equals("正常") ? 1 : 0;
                    delayed += status.equals("延期") ? 1 : 0;
                } else {
                    done++;
                    inWarranty += status.equals("质保期内") ? 1 : 0;
                    outWarranty += status.equals("质保期外") ? 1 : 0;
                }
                JsonObject item = new JsonObject();
                for (String key : new String[]{"project_name", "list_status", "real_start", "real_end", "expire_date",
                        "enterprise_id", "enterprise_eid", "global_id", "project_id"}) {
                    item.add(key, p.get(key));
                }
                // The app names the colours in full ("蓝色").
                String color = p.get("list_status_color").getAsString();
                item.addProperty("list_status_color", color.endsWith("色") ? color : color + "色");
                items.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", total);
            data.add("zone_total", zoneTotal);
            data.add("doing_total", counts("全部", doing, "正常", normal, "延期", delayed));
            data.add("done_total", counts("全部", done, "质保期内", inWarranty, "质保期外", outWarranty));
            data.add("items", items);
            return data;
        });

        s.on("V3En.Construction.ProgressOverview", req -> {
            JsonObject project = project(s, "project_id", req.need("project_id"), req.uid());
            JsonObject overview = s.get("fp_overviews", "project_id", project.get("project_id").getAsString());
            JsonObject data = overview.deepCopy();
            data.remove("stop_dates");
            data.addProperty("full_name", project.get("project_name").getAsString());
            data.addProperty("today", LocalDate.now().toString());
            data.addProperty("is_finished", String.valueOf(project.get("phase").getAsString().equals("done")));
            int ordered = 0, verified = 0;
            for (JsonElement e : s.table("fp_materials")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("global_id").getAsString().equals(project.get("global_id").getAsString())) {
                    String status = m.get("status").getAsString();
                    ordered += Arrays.asList("待发货", "待到验", "已到验").contains(status) ? 1 : 0;
                    verified += status.equals("已到验") ? 1 : 0;
                }
            }
            data.addProperty("ordered_count", ordered);
            data.addProperty("verified_count", verified);
            data.addProperty("stop_count", overview.getAsJsonArray("stop_dates").size());
            return data;
        });

        s.on("Enterprise.Project.GetMenu", req -> {
            project(s, "global_id", req.need("global_id"), req.uid());
            JsonObject menu = s.find("fp_menus", "uid", req.uid());
            return menu == null ? new JsonArray() : menu.getAsJsonArray("items");
        });

        s.on("Task.Material.Items", req -> {
            String globalId = project(s, "global_id", req.need("global_id"), req.uid()).get("global_id").getAsString();
            String supplyMode = req.str("supply_mode");
            JsonArray items = new JsonArray();
            for (JsonElement e : s.table("fp_materials")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("global_id").getAsString().equals(globalId)
                        && (supplyMode.isEmpty() || m.get("supply_mode").getAsString().equals(supplyMode))) {
                    items.add(m);
                }
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            return data;
        });

        s.on("V3En.Construction.Calendar", req -> {
            String projectId = project(s, "project_id", req.need("project_id"), req.uid()).get("project_id").getAsString();
            JsonObject overview = s.get("fp_overviews", "project_id", projectId);
            LocalDate planStart = LocalDate.parse(overview.get("p0_planed_start").getAsString());
            LocalDate planEnd = LocalDate.parse(overview.get("p0_planed_end").getAsString());
            JsonArray stops = overview.getAsJsonArray("stop_dates");
            JsonArray days = new JsonArray();
            LocalDate end = LocalDate.parse(overview.get("contract_end_date").getAsString());
            for (LocalDate d = LocalDate.parse(overview.get("contract_start_date").getAsString()); !d.isAfter(end); d = d.plusDays(1)) {
                String date = d.toString();
                JsonArray status = new JsonArray();
                if (!d.isBefore(planStart) && !d.isAfter(planEnd)) {
                    status.add("计划内");
                }
                for (JsonElement stop : stops) {
                    if (stop.getAsString().equals(date)) {
                        status.add("停工");
                    }
                }
                for (JsonElement e : s.table("fp_logs")) {
                    JsonObject log = e.getAsJsonObject();
                    if (log.get("project_id").getAsString().equals(projectId) && log.get("date").getAsString().equals(date)) {
                        status.add("已填报");
                        status.add(log.get("state").getAsString());
                    }
                }
                JsonObject day = new JsonObject();
                day.addProperty("date", date);
                day.add("status", status);
                days.add(day);
            }
            return days;
        });

        s.on("V3Tj.CheckAcceptBills.ListForBrand", req -> {
            String projectId = project(s, "project_id", req.need("project_id"), req.uid()).get("project_id").getAsString();
            JsonObject data = new JsonObject();
            data.add("gcys", byProject(s, "fp_process_acceptances", projectId));
            data.add("jgys", byProject(s, "fp_completion_acceptances", projectId));
            return data;
        });

        s.on("V3Tj.CompletedBills.Check", req -> {
            JsonObject bill = s.get("fp_completion_acceptances", "code", req.need("code"));
            project(s, "project_id", bill.get("project_id").getAsString(), req.uid());
            if (!bill.get("status").getAsString().equals("1")) {
                throw new StubServer.Fail("该竣工验收不是待验收状态");
            }
            if (!req.need("is_pass").equals("1")) {
                throw new StubServer.Fail("验收结果不正确");
            }
            bill.addProperty("status", "4");
            bill.addProperty("task", "");
            bill.addProperty("updated_at", LocalDate.now().toString());
            JsonArray checkers = new JsonArray();
            checkers.add(req.user.get("username").getAsString());
            bill.add("check_user", checkers);
            return bill.get("code");
        });

        s.on("V3En.Evaluate.BrandItems", req -> {
            JsonObject project = project(s, "global_id", req.need("global_id"), req.uid());
            JsonArray evaluates = new JsonArray();
            double rw = 0, zl = 0, fw = 0;
            for (JsonElement e : s.table("fp_brand_evaluations")) {
                JsonObject ev = e.getAsJsonObject();
                if (ev.get("global_id").getAsString().equals(project.get("global_id").getAsString())) {
                    JsonObject item = ev.deepCopy();
                    item.addProperty("is_self", String.valueOf(ev.get("uid").getAsString().equals(req.uid())));
                    evaluates.add(item);
                    rw += ev.get("rw_score").getAsDouble();
                    zl += ev.get("zl_score").getAsDouble();
                    fw += ev.get("fw_score").getAsDouble();
                }
            }
            int n = Math.max(1, evaluates.size());
            JsonObject scores = new JsonObject();
            scores.addProperty("rw_score", rw / n);
            scores.addProperty("zl_score", zl / n);
            scores.addProperty("fw_score", fw / n);
            scores.addProperty("score", (rw + zl + fw) / n / 3);
            JsonObject p = new JsonObject();
            p.add("project_name", project.get("project_name"));
            p.add("scores", scores);
            JsonObject data = new JsonObject();
            data.add("project", p);
            data.add("evaluates", evaluates);
            return data;
        });
    }

    private static boolean manages(JsonObject brand, String uid) {
        for (JsonElement m : brand.getAsJsonArray("managers")) {
            if (m.getAsString().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /** The project with this key, refused unless the user manages its brand. */
    private static JsonObject project(StubServer s, String field, String value, String uid) {
        JsonObject project = s.get("projects", field, value);
        if (!manages(s.get("brands", "id", project.get("brand_id").getAsString()), uid)) {
            throw new StubServer.Fail("无权查看该项目");
        }
        return project;
    }

    private static JsonArray byProject(StubServer s, String table, String projectId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table(table)) {
            if (e.getAsJsonObject().get("project_id").getAsString().equals(projectId)) {
                out.add(e);
            }
        }
        return out;
    }

    private static List<String> list(String commaJoined) {
        return commaJoined.isEmpty() ? List.of() : Arrays.asList(commaJoined.split(","));
    }

    private static JsonObject counts(String k1, int v1, String k2, int v2, String k3, int v3) {
        JsonObject o = new JsonObject();
        o.addProperty(k1, v1);
        o.addProperty(k2, v2);
        o.addProperty(k3, v3);
        return o;
    }
}
