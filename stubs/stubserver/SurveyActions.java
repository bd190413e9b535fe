/* Part of the backend stand-in (survey): stored surveys and their forms. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Survey: a project's surveys, one per survey form, their answers, drafts and submits. */
public class SurveyActions {

    public static void register(StubServer s) {
        s.on("V3En.ProjectSurvey.GetSurveyList", req -> {
            String project = req.need("xm_id");
            JsonArray list = new JsonArray();
            for (JsonElement f : s.table("survey_forms")) {
                JsonObject form = f.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("type", form.get("type"));
                row.add("type_name", form.get("type_name"));
                JsonObject survey = stored(s, project, form.get("type").getAsString());
                row.addProperty("survey_id", survey == null ? "" : survey.get("survey_id").getAsString());
                row.addProperty("survey_status", survey == null ? "" : survey.get("survey_status").getAsString());
                list.add(row);
            }
            return list;
        });
        s.on("V3En.ProjectSurvey.GetSurveyDetailNew", req -> {
            String project = req.need("mproject_id");
            JsonObject form = s.get("survey_forms", "type", req.need("type"));
            String id = req.str("survey_id");
            JsonObject survey = id.isEmpty() || id.equals("0") ? null : s.get("surveys", "survey_id", id);
            if (survey != null && !survey.get("project_id").getAsString().equals(project)) {
                throw new StubServer.Fail("数据不存在");
            }
            JsonObject answers = survey == null ? new JsonObject() : survey.getAsJsonObject("answers");
            JsonArray items = form.getAsJsonArray("items").deepCopy();
            for (JsonElement page : items) {
                fill(page.getAsJsonObject().getAsJsonArray("children"), answers);
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            JsonObject roles = s.find("survey_roles", "project_id", project);
            data.add("project_manager_uids", roles == null ? new JsonArray() : roles.get("project_manager_uids"));
            data.add("project_admin_uids", roles == null ? new JsonArray() : roles.get("project_admin_uids"));
            JsonObject info = new JsonObject();
            info.addProperty("help_user_name", survey == null ? "" : survey.get("help_user_name").getAsString());
            info.addProperty("help_user_phone", survey == null ? "" : survey.get("help_user_phone").getAsString());
            data.add("survey_info", info);
            data.addProperty("survey_status", survey == null ? "" : survey.get("survey_status").getAsString());
            JsonObject p = s.find("projects", "project_id", project);
            data.addProperty("project_name", p == null ? "" : p.get("project_name").getAsString());
            data.addProperty("share_url", survey == null ? "" : s.baseUrl() + "share/survey/" + id);
            return data;
        });
        s.on("V3En.ProjectSurvey.SetProjectSurvey", req -> {
            String tag = req.need("tag");
            if (!tag.equals("未提交") && !tag.equals("已生效")) {
                throw new StubServer.Fail("状态错误");
            }
            String project = req.need("mproject_id");
            String type = req.need("type");
            s.get("survey_forms", "type", type);
            String id = req.str("survey_id");
            JsonObject survey;
            if (id.isEmpty() || id.equals("0")) {
                int max = 0;
                for (JsonElement e : s.table("surveys")) {
                    max = Math.max(max, e.getAsJsonObject().get("survey_id").getAsInt());
                }
                survey = new JsonObject();
                survey.addProperty("survey_id", String.valueOf(max + 1));
                survey.addProperty("project_id", project);
                survey.addProperty("type", type);
                survey.addProperty("help_user_name", "");
                survey.addProperty("help_user_phone", "");
                s.table("surveys").add(survey);
            } else {
                survey = s.get("surveys", "survey_id", id);
            }
            JsonObject answers = new JsonObject();
            for (JsonElement e : new JsonParser().parse(req.need("data")).getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                answers.add(a.get("form_item_id").getAsString(), a.get("value").isJsonNull() ? null : a.get("value"));
            }
            survey.add("answers", answers);
            survey.addProperty("survey_status", tag);
            if (!req.str("help_user_name").isEmpty()) {
                survey.addProperty("help_user_name", req.str("help_user_name"));
                survey.addProperty("help_user_phone", req.str("help_user_phone"));
            }
            return survey.get("survey_id").getAsString();
        });
        s.on("V3En.ProjectSurvey.DeleteSurveyNew", req -> {
            JsonObject survey = s.get("surveys", "survey_id", req.need("survey_id"));
            if (survey.get("survey_status").getAsString().equals("已生效")) {
                throw new StubServer.Fail("已生效的踏勘不能删除");
            }
            s.table("surveys").remove(survey);
            return true;
        });
    }

    private static JsonObject stored(StubServer s, String project, String type) {
        for (JsonElement e : s.table("surveys")) {
            JsonObject survey = e.getAsJsonObject();
            if (survey.get("project_id").getAsString().equals(project) && survey.get("type").getAsString().equals(type)) {
                return survey;
            }
        }
        return null;
    }

    /** Sets each item's value from the answers ("" when none), and logic [] when it has none. */
    private static void fill(JsonArray children, JsonObject answers) {
        for (JsonElement c : children) {
            JsonObject item = c.getAsJsonObject();
            JsonElement value = answers.get(item.get("id").getAsString());
            item.addProperty("value", value == null || value.isJsonNull() ? "" : value.getAsString());
            if (!item.has("logic")) {
                item.add("logic", new JsonArray());
            }
            if (item.has("children")) {
                fill(item.getAsJsonArray("children"), answers);
            }
        }
    }
}
