/*
 * Stand-in actions of the construction part: daily logs (details, fill, approve, comments,
 * share check), work kinds, problem reports, task reports, project information and contracts.
 * Data: construction_projects (gantt tasks, work kinds), construction_logs, daily_comments,
 * problem_bills, task_reports, project_info, project_contracts.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * register binds each construction action name to a handler over the stub server's shared JSON
 * tables. A daily log is found by project_id and date, and the first entry of its overview array
 * holds the last submitted form. A project must have a construction_projects entry with a
 * non-empty gantt list, or filling and status checks fail. SubmitReport checks each task's
 * progress is between 0 and 100 and each labour count is a number, creates the log and overview if
 * they are missing, and sets commit_status to 0. ApproveReport accepts only status 0 and moves it
 * to 1 or 2. CheckShareable is true once any overview is at 1. Pages are numbered from 1.
 */
public class ConstructionActions {

    private static final String[] PROJECT_INFO_KEYS = {"area", "city", "address", "proprietor_manager_name", "project_manager_name",
            "design_manager_name", "cost_manager_name", "purchase_manager_name", "construction_manager_name", "bim_manager_name",
            "location", "real_start", "real_end", "has_survey", "survey_remark", "business_manager_name"};

    public static void register(StubServer s) {
        s.on("V3En.Construction.GetReportDetailNew", req -> reportDetail(s, req.need("project_id"), req.need("date")));
        s.on("V3En.Construction.CheckHasButton", req -> {
            JsonObject settings = s.find("construction_projects", "project_id", req.need("project_id"));
            return settings == null ? "false" : str(settings, "check_repeat");
        });
        s.on("V3En.DailyComment.GetComment", req -> comments(s, req.str("daily_id")));
        s.on("V3En.DailyComment.AddComment", req -> {
            String dailyId = req.need("daily_id");
            s.get("construction_logs", "daily_id", dailyId);
            JsonObject comment = new JsonObject();
            comment.addProperty("id", "c" + (s.table("daily_comments").size() + 1));
            comment.addProperty("daily_id", dailyId);
            comment.addProperty("ancestor_id", req.str("ancestor_id"));
            comment.addProperty("reply_id", req.str("id"));
            comment.addProperty("user_name", req.user.get("username").getAsString());
            comment.addProperty("content", req.need("content"));
            comment.addProperty("created_at", now());
            s.table("daily_comments").add(comment);
            return comment;
        });
        s.on("V3En.ReportNotification.CheckShareable", req -> {
            JsonObject project = s.get("projects", "global_id", req.need("global_id"));
            JsonObject log = log(s, str(project, "project_id"), req.need("date"));
            boolean shareable = false;
            for (JsonElement o : log == null ? new JsonArray() : log.getAsJsonArray("overview")) {
                shareable |= str(o.getAsJsonObject(), "commit_status").equals("1");
            }
            JsonObject data = new JsonObject();
            data.addProperty("shareable", String.valueOf(shareable));
            data.addProperty("tip", shareable ? "" : "当日日志审批通过后才能分享");
            return data;
        });
        s.on("V3En.Construction.GetMarkFile", req -> {
            JsonObject overview = overview(s, "daily_date_id", req.need("daily_date_id"));
            return overview == null ? new JsonArray() : overview.get("mark_file");
        });
        s.on("V3En.Construction.CheckGanttIsAdjust", req -> {
            gantt(s, req.need("project_id"));
            return null;
        });
        s.on("V3En.Construction.CheckReportStatus", req -> reportStatus(s, req.need("project_id"), req.need("date")));
        s.on("V3En.Construction.SubmitReport", req -> submit(s, req));
        s.on("V3En.Construction.ApproveReport", req -> {
            JsonObject overview = overview(s, "id", req.need("flow_id"));
            if (overview == null || !str(overview, "commit_status").equals("0")) {
                throw new StubServer.Fail("当前日志不在审批中");
            }
            boolean pass = req.need("status").equals("1");
            overview.addProperty("commit_status", pass ? "1" : "2");
            overview.addProperty("button", "edit");
            JsonObject flow = new JsonObject();
            flow.addProperty("status", pass ? "1" : "2");
            flow.addProperty("remark", req.str("remark"));
            JsonObject creator = new JsonObject();
            creator.addProperty("nickname", req.user.get("username").getAsString());
            creator.addProperty("phone", req.user.get("phone").getAsString());
            flow.add("creator", creator);
            flow.addProperty("files", "[]");
            flow.addProperty("created_at", now());
            overview.add("last_sp_flow", flow);
            return null;
        });
        s.on("V3En.Construction.GetWorkerList", req -> {
            List<String> ids = Arrays.asList(req.str("gantt_ids").split(","));
            JsonArray list = new JsonArray();
            for (JsonElement w : settings(s, req.need("project_id")).getAsJsonArray("workers")) {
                String ganttId = str(w.getAsJsonObject(), "gantt_id");
                if (req.str("gantt_ids").isEmpty() || ganttId.isEmpty() || ids.contains(ganttId)) {
                    list.add(w);
                }
            }
            return list;
        });
        s.on("V3En.ProblemBills.Items", req -> problems(s, req));
        s.on("V3En.ProjectContract.SelectContracts", req -> contracts(s, "global_id", req.need("global_id"), req.need("type"),
                req.str("constructor_uid"), req.str("keyword")));
        s.on("V3Tj.WarrantyDeposit.GetContractList", req -> contracts(s, "project_id", req.need("project_id"), "",
                "", req.str("keyword")));
        s.on("V3En.TaskReport.GetTaskReport", req -> {
            String prjid = req.need("prjid");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("task_reports")) {
                JsonObject r = e.getAsJsonObject();
                if (str(r, "prjid").equals(prjid) && str(r, "date").compareTo(req.need("date")) <= 0) {
                    found.add(r);
                }
            }
            found.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
            JsonObject data = new JsonObject();
            data.add("data", page(found, req.need("page"), req.need("page_size")));
            data.addProperty("short_url", "https://share.example/report/" + prjid);
            return data;
        });
        s.on("Enterprise.Project.GetProjectById", req -> {
            JsonObject project = s.get("projects", "global_id", req.need("global_project_id"));
            JsonObject info = s.find("project_info", "global_id", str(project, "global_id"));
            JsonObject data = new JsonObject();
            data.addProperty("name", str(project, "project_name"));
            for (String key : PROJECT_INFO_KEYS) {
                data.addProperty(key, info == null ? "" : str(info, key));
            }
            if (info != null && info.has("establish")) {
                data.add("establish", info.get("establish"));
            }
            return data;
        });
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject settings(StubServer s, String projectId) {
        s.get("projects", "project_id", projectId);
        JsonObject settings = s.find("construction_projects", "project_id", projectId);
        if (settings == null) {
            throw new StubServer.Fail("项目未设置进度计划，无法填报日志");
        }
        return settings;
    }

    private static JsonArray gantt(StubServer s, String projectId) {
        JsonArray gantt = settings(s, projectId).getAsJsonArray("gantt");
        if (gantt.size() == 0) {
            throw new StubServer.Fail("项目未设置进度计划，无法填报日志");
        }
        return gantt;
    }

    private static JsonObject log(StubServer s, String projectId, String date) {
        for (JsonElement e : s.table("construction_logs")) {
            JsonObject log = e.getAsJsonObject();
            if (str(log, "project_id").equals(projectId) && str(log, "date").equals(date)) {
                return log;
            }
        }
        return null;
    }

    private static JsonObject overview(StubServer s, String field, String value) {
        for (JsonElement e : s.table("construction_logs")) {
            for (JsonElement o : e.getAsJsonObject().getAsJsonArray("overview")) {
                if (str(o.getAsJsonObject(), field).equals(value)) {
                    return o.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject reportDetail(StubServer s, String projectId, String date) {
        JsonObject project = s.get("projects", "project_id", projectId);
        JsonObject settings = s.find("construction_projects", "project_id", projectId);
        JsonObject log = log(s, projectId, date);
        JsonObject data = log == null ? new JsonObject() : log.deepCopy();
        if (log == null) {
            data.addProperty("daily_id", "");
            data.add("overview", new JsonArray());
        }
        data.addProperty("project_name", str(project, "project_name"));
        data.addProperty("global_project_id", str(project, "global_id"));
        data.addProperty("share_url", str(settings, "share_url"));
        boolean fillable = settings != null && settings.getAsJsonArray("gantt").size() > 0;
        data.addProperty("button", fillable && data.getAsJsonArray("overview").size() == 0 ? "insert" : "");
        data.addProperty("is_comment", String.valueOf(log != null));
        return data;
    }

    private static JsonArray comments(StubServer s, String dailyId) {
        JsonArray list = new JsonArray();
        Map<String, JsonObject> byId = new LinkedHashMap<>();
        for (JsonElement e : s.table("daily_comments")) {
            byId.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonObject c : byId.values()) {
            if (str(c, "daily_id").equals(dailyId) && str(c, "ancestor_id").isEmpty()) {
                JsonObject top = c.deepCopy();
                JsonArray children = new JsonArray();
                for (JsonObject child : byId.values()) {
                    if (str(child, "ancestor_id").equals(str(c, "id"))) {
                        JsonObject reply = child.deepCopy();
                        reply.addProperty("reply_name", str(byId.get(str(child, "reply_id")), "user_name"));
                        children.add(reply);
                    }
                }
                top.add("children", children);
                list.add(top);
            }
        }
        return list;
    }

    private static JsonObject reportStatus(StubServer s, String projectId, String date) {
        JsonArray gantt = gantt(s, projectId).deepCopy();
        JsonObject log = log(s, projectId, date);
        JsonArray overviews = log == null ? new JsonArray() : log.getAsJsonArray("overview");
        JsonObject data = new JsonObject();
        data.addProperty("fill_status", String.valueOf(overviews.size() > 0));
        data.addProperty("hidden_create_button", "false");
        if (overviews.size() > 0) {
            JsonObject filled = overviews.get(0).getAsJsonObject();
            for (JsonElement t : gantt) {
                for (JsonElement done : filled.getAsJsonArray("gantt")) {
                    if (str(done.getAsJsonObject(), "id").equals(str(t.getAsJsonObject(), "id"))) {
                        t.getAsJsonObject().addProperty("real_progress", str(done.getAsJsonObject(), "real_progress"));
                    }
                }
            }
            data.add("labour", filled.get("labour"));
            data.addProperty("remark", str(filled, "remark"));
            data.add("file", filled.get("file"));
        }
        data.add("gantt", gantt);
        return data;
    }

    private static Object submit(StubServer s, StubServer.Req req) {
        String projectId = req.need("project_id");
        String date = req.need("date");
        JsonObject project = s.get("projects", "project_id", projectId);
        JsonObject form = new JsonParser().parse(req.need("json")).getAsJsonObject();
        JsonArray plan = gantt(s, projectId);
        JsonArray tasks = new JsonArray();
        double total = 0;
        for (JsonElement e : form.getAsJsonArray("gantt")) {
            JsonObject task = e.getAsJsonObject();
            double real;
            try {
                real = Double.parseDouble(str(task, "real_progress"));
            } catch (NumberFormatException ex) {
                real = -1;
            }
            if (real < 0 || real > 100) {
                throw new StubServer.Fail("实际进度须在0到100之间：" + str(task, "name"));
            }
            JsonObject done = null;
            for (JsonElement p : plan) {
                if (str(p.getAsJsonObject(), "id").equals(str(task, "id"))) {
                    done = p.getAsJsonObject().deepCopy();
                }
            }
            if (done == null) {
                throw new StubServer.Fail("任务不存在：" + str(task, "name"));
            }
            double planned = Double.parseDouble(str(done, "plan_progress"));
            done.addProperty("real_progress", str(task, "real_progress"));
            done.addProperty("status", real > planned ? "提前" : real < planned ? "延迟非关键" : "正常");
            done.add("file", new JsonArray());
            done.add("check", new JsonArray());
            tasks.add(done);
            total += real;
        }
        int workers = 0;
        JsonArray labour = new JsonArray();
        for (JsonElement e : form.getAsJsonArray("labour")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            try {
                workers += Integer.parseInt(str(row, "real"));
            } catch (NumberFormatException ex) {
                throw new StubServer.Fail("请填写" + str(row, "name") + "的人数");
            }
            row.addProperty("plan", "");
            labour.add(row);
        }
        JsonArray files = new JsonArray();
        for (JsonElement e : form.getAsJsonArray("file")) {
            JsonObject f = new JsonObject();
            f.addProperty("url", str(e.getAsJsonObject(), "url"));
            f.addProperty("name", str(e.getAsJsonObject(), "name"));
            files.add(f);
        }
        JsonObject log = log(s, projectId, date);
        if (log == null) {
            log = new JsonObject();
            log.addProperty("daily_id", "d" + (s.table("construction_logs").size() + 1));
            log.addProperty("project_id", projectId);
            log.addProperty("date", date);
            log.addProperty("status", "正常");
            log.addProperty("status_text", "正常");
            log.addProperty("plan_progress", "0");
            log.addProperty("plan_worker", "0");
            log.add("shutdate", new JsonObject());
            log.add("overview", new JsonArray());
            s.table("construction_logs").add(log);
        }
        log.addProperty("real_progress", String.valueOf(Math.round(total / Math.max(1, tasks.size()))));
        log.addProperty("real_worker", String.valueOf(workers));
        JsonArray overviews = log.getAsJsonArray("overview");
        JsonObject overview = overviews.size() > 0 ? overviews.get(0).getAsJsonObject() : new JsonObject();
        if (overviews.size() == 0) {
            int n = s.table("construction_logs").size() * 10 + 1;
            overview.addProperty("id", "o" + n);
            overview.addProperty("daily_date_id", "dd" + n);
            overview.addProperty("group_name", str(project, "contractor"));
            overview.add("last_sp_flow", new JsonObject());
            overview.add("video_file", new JsonArray());
            overview.addProperty("detection_button", "false");
            overview.add("mark_file", new JsonArray());
            overview.add("problem", new JsonArray());
            overviews.add(overview);
        }
        overview.addProperty("commit_status", "0");
        overview.addProperty("button", "approve");
        overview.add("gantt", tasks);
        overview.add("labour", labour);
        overview.addProperty("remark", str(form, "remark"));
        overview.add("file", files);
        overview.addProperty("created_at", now());
        overview.addProperty("create_user", req.user.get("username").getAsString());
        return null;
    }

    private static final String[][] STATUS_NAMES = {{"待处理", "待确认", "已解决", "已撤回"}, {"待整改", "待销项", "已销项", "已撤回"}};

    private static JsonObject problems(StubServer s, StubServer.Req req) {
        JsonObject project = s.get("projects", "global_id", req.need("global_id"));
        String type = req.need("type");
        List<String> status = Arrays.asList(req.str("status").split(","));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.table("problem_bills")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "global_id").equals(str(project, "global_id")) && str(p, "type").equals(type)
                    && (req.str("status").isEmpty() || status.contains(str(p, "status")))
                    && str(p, "content").contains(req.str("keyword"))) {
                JsonObject item = p.deepCopy();
                item.addProperty("status_name", STATUS_NAMES[type.equals("1") ? 0 : 1][Integer.parseInt(str(p, "status")) - 1]);
                found.add(item);
            }
        }
        found.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
        JsonObject data = new JsonObject();
        data.add("items", page(found, req.need("page"), req.need("page_size")));
        data.addProperty("hidden_create_button", String.valueOf(str(project, "phase").equals("done")));
        return data;
    }

    private static JsonArray page(List<JsonObject> list, String page, String pageSize) {
        int size = Integer.parseInt(pageSize);
        int from = (Integer.parseInt(page) - 1) * size;
        JsonArray result = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(list.size(), from + size); i++) {
            result.add(list.get(i));
        }
        return result;
    }

    private static JsonObject contracts(StubServer s, String field, String value, String kind, String constructorUid, String keyword) {
        Map<String, JsonObject> companies = new LinkedHashMap<>();
        int total = 0;
        for (JsonElement e : s.table("project_contracts")) {
            JsonObject c = e.getAsJsonObject();
            if (!str(c, field).equals(value) || !str(c, "contract_name").contains(keyword)
                    || (!kind.isEmpty() && !c.getAsJsonArray("kinds").contains(new JsonParser().parse(kind)))
                    || (!constructorUid.isEmpty() && !str(c, "constructor_uid").equals(constructorUid))) {
                continue;
            }
            JsonObject company = companies.computeIfAbsent(str(c, "company_name"), name -> {
                JsonObject o = new JsonObject();
                o.addProperty("company_name_last", name);
                o.addProperty("pay_status_tag", "已结清");
                o.add("contracts", new JsonArray());
                return o;
            });
            JsonObject contract = c.deepCopy();
            contract.remove("kinds");
            company.getAsJsonArray("contracts").add(contract);
            company.addProperty("count", String.valueOf(company.getAsJsonArray("contracts").size()));
            if (!str(c, "pay_status_tag").equals("已结清")) {
                company.addProperty("pay_status_tag", "未结清");
            }
            total++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(total));
        JsonArray items = new JsonArray();
        companies.values().forEach(items::add);
        data.add("items", items);
        return data;
    }
}
