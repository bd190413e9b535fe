/*
 * The backend stand-in's actions for the project cards, evaluations of a project's partners, project
 * members and inviting brand people. Tables: project_members, project_cards, project_concern, project_partners,
 * partner_evaluations, brand_users, enterprise_users, personnel_dict, brand_structure; the
 * completion check reads the front page's fp_completion_acceptances.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers handlers that answer project-card, partner-evaluation and personnel actions by reading
 * and changing the StubServer's in-memory JSON tables. Each handler reads its request fields
 * through need or str and scans whole tables through the rows and filter helpers. It then returns
 * a JSON value, a string or null, or refuses with StubServer.Fail. The concern action and the
 * project cards share the project_concern rows through followRow, so a card's concern flag shows
 * follows added or removed earlier. Partner summaries average the rw, zl and fw scores of the
 * matching evaluations, rounded to one decimal. The completion check answers true only once a bill
 * of type 2 for the project has reached status 4.
 */
public class EvaluationsPersonnelActions {

    public static void register(StubServer s) {
        s.on("V3En.Project.MultipleList", req -> projectCards(s, req.uid()));
        s.on("V3En.Project.Concern", req -> {
            String globalId = req.need("global_id");
            String concern = req.need("concern");
            JsonArray table = s.table("project_concern");
            JsonObject row = followRow(s, req.uid(), globalId);
            if (concern.equals("1") && row == null) {
                JsonObject add = new JsonObject();
                add.addProperty("uid", req.uid());
                add.addProperty("global_id", globalId);
                table.add(add);
            } else if (concern.equals("0") && row != null) {
                table.remove(row);
            }
            return null;
        });
        s.on("V3En.Evaluate.CheckHasJgApply", req -> {
            String projectId = s.get("projects", "global_id", req.need("global_id")).get("project_id").getAsString();
            for (JsonObject bill : rows(s, "fp_completion_acceptances")) {
                if (bill.get("project_id").getAsString().equals(projectId)
                        && bill.get("type").getAsString().equals("2") && bill.get("status").getAsString().equals("4")) {
                    return "true";
                }
            }
            return "false";
        });
        s.on("V3En.Evaluate.Items", req -> {
            String globalId = req.need("global_id");
            String type = req.need("Items_type");
            JsonArray list = new JsonArray();
            for (JsonObject partner : rows(s, "project_partners")) {
                if (partner.get("global_id").getAsString().equals(globalId) && partner.get("type").getAsString().equals(type)) {
                    list.add(summary(s, partner, req.uid(), "score"));
                }
            }
            return list;
        });
        s.on("V3En.Evaluate.Detail", req -> {
            String globalId = req.need("global_id");
            String partnerEid = req.need("partner_eid");
            JsonObject partner = null;
            for (JsonObject row : rows(s, "project_partners")) {
                if (row.get("global_id").getAsString().equals(globalId) && row.get("partner_eid").getAsString().equals(partnerEid)) {
                    partner = row;
                }
            }
            if (partner == null) {
                throw new StubServer.Fail("数据不存在");
            }
            JsonObject data = summary(s, partner, req.uid(), "avg_score");
            JsonArray evaluate = new JsonArray();
            for (JsonObject e : evaluations(s, globalId, partnerEid)) {
                JsonObject item = e.deepCopy();
                item.addProperty("is_self", e.get("uid").getAsString().equals(req.uid()) ? "1" : "0");
                evaluate.add(item);
            }
            data.add("evaluate", evaluate);
            return data;
        });
        s.on("V3En.ProjectAuth.GetRoleUser", req -> {
            String projectId = req.need("project_id");
            String keyword = req.str("keyword");
            JsonArray list = new JsonArray();
            for (JsonObject m : rows(s, "project_members")) {
                if (m.get("project_id").getAsString().equals(projectId)
                        && (m.get("nickname").getAsString().contains(keyword) || m.get("phone").getAsString().contains(keyword))) {
                    list.add(m);
                }
            }
            return list;
        });
        s.on("V3En.ProjectAuth.WorkHandover", req -> {
            String projectId = req.need("xmid");
            JsonObject from = null, to = null;
            for (JsonObject m : rows(s, "project_members")) {
                if (m.get("project_id").getAsString().equals(projectId)) {
                    if (m.get("uid").getAsString().equals(req.need("uid"))) {
                        from = m;
                    } else if (m.get("phone").getAsString().equals(req.need("phone"))) {
                        to = m;
                    }
                }
            }
            if (from == null || to == null) {
                throw new StubServer.Fail("接收人不是项目成员");
            }
            JsonArray positions = to.getAsJsonArray("position");
            for (JsonElement p : from.getAsJsonArray("position")) {
                if (!positions.contains(p)) {
                    positions.add(p);
                }
            }
            from.add("position", new JsonArray());
            return null;
        });
        s.on("Enterprise.ProjectUserRel.Roles", req -> {
            JsonObject project = s.get("projects", "project_id", req.need("project_id"));
            JsonObject brand = s.get("brands", "id", project.get("brand_id").getAsString());
            JsonObject brandTree = new JsonObject();
            brandTree.addProperty("id", brand.get("id").getAsString());
            brandTree.addProperty("name", brand.get("name").getAsString());
            brandTree.add("user", filter(s, "brand_users", "brand_id", brand.get("id").getAsString()));
            JsonObject enterprise = s.get("enterprises", "id", project.get("enterprise_id").getAsString());
            JsonObject mineTree = new JsonObject();
            mineTree.addProperty("id", enterprise.get("id").getAsString());
            mineTree.addProperty("name", enterprise.get("name").getAsString());
            JsonArray mine = new JsonArray();
            for (JsonElement e : filter(s, "enterprise_users", "enterprise_id", enterprise.get("id").getAsString())) {
                // the list shows and searches name; the chosen people keep their nickname
                JsonObject user = e.getAsJsonObject().deepCopy();
                user.add("name", user.get("nickname"));
                mine.add(user);
            }
            mineTree.add("user", mine);
            JsonObject data = new JsonObject();
            data.add("brand", brandTree);
            data.add("mine_tree", mineTree);
            return data;
        });
        s.on("V3En.Brand.GetDictList", req -> {
            String type = req.need("type");
            JsonElement list = s.db.getAsJsonObject("personnel_dict").get(type);
            if (list == null) {
                throw new StubServer.Fail("数据不存在");
            }
            JsonObject data = new JsonObject();
            data.add(type.equals("亲密度") ? "manner" : "role", list);
            return data;
        });
        s.on("V3En.BrandStructure.Select", req -> filter(s, "brand_structure", "brand_id", req.need("brand_id")));
        s.on("V3En.Brand.CreateUser", req -> {
            String brandId = req.need("brand_id");
            String phone = req.need("phone");
            JsonObject brand = s.get("brands", "id", brandId);
            for (JsonObject u : rows(s, "brand_users")) {
                if (u.get("brand_id").getAsString().equals(brandId) && u.get("phone").getAsString().equals(phone)) {
                    throw new StubServer.Fail("该手机号已存在");
                }
            }
            JsonObject post = null;
            for (JsonObject row : rows(s, "brand_structure")) {
                if (row.get("brand_id").getAsString().equals(brandId) && row.get("id").getAsString().equals(req.need("job"))) {
                    post = row;
                }
            }
            if (post == null) {
                throw new StubServer.Fail("岗位不存在");
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", "bu" + (s.table("brand_users").size() + 1));
            user.addProperty("brand_id", brandId);
            user.addProperty("name", req.need("contact"));
            user.addProperty("phone", phone);
            user.addProperty("eid", "b" + brandId);
            user.addProperty("enterprise_name", brand.get("name").getAsString());
            JsonArray duty = new JsonArray();
            duty.add(post.get("title").getAsString());
            user.add("duty", duty);
            user.addProperty("type", "brand");
            user.addProperty("role", req.need("role"));
            user.addProperty("intimacy", req.need("intimacy"));
            user.addProperty("global_project_id", req.str("global_project_id"));
            s.table("brand_users").add(user);
            return null;
        });
    }

    private static JsonArray projectCards(StubServer s, String uid) {
        JsonArray list = new JsonArray();
        for (JsonObject m : rows(s, "project_members")) {
            if (!m.get("uid").getAsString().equals(uid)) {
                continue;
            }
            JsonObject project = s.get("projects", "project_id", m.get("project_id").getAsString());
            String globalId = project.get("global_id").getAsString();
            JsonObject card = project.deepCopy();
            JsonObject extra = s.find("project_cards", "global_id", globalId);
            if (extra != null) {
                for (String key : extra.keySet()) {
                    if (!key.equals("auth")) {
                        card.add(key, extra.get(key));
                    }
                }
                JsonObject role = new JsonObject();
                role.addProperty("id", "105");
                role.addProperty("auth", extra.get("auth").getAsString());
                JsonArray roles = new JsonArray();
                roles.add(role);
                card.add("role", roles);
            }
            card.addProperty("concern", followRow(s, uid, globalId) == null ? "0" : "1");
            list.add(card);
        }
        return list;
    }

    private static JsonObject followRow(StubServer s, String uid, String globalId) {
        for (JsonObject row : rows(s, "project_concern")) {
            if (row.get("uid").getAsString().equals(uid) && row.get("global_id").getAsString().equals(globalId)) {
                return row;
            }
        }
        return null;
    }

    /** A partner with its average scores and whether this user may and did evaluate it. */
    private static JsonObject summary(StubServer s, JsonObject partner, String uid, String scoreKey) {
        String globalId = partner.get("global_id").getAsString();
        List<JsonObject> list = evaluations(s, globalId, partner.get("partner_eid").getAsString());
        double rw = 0, zl = 0, fw = 0;
        boolean done = false;
        for (JsonObject e : list) {
            rw += e.get("rw_score").getAsDouble();
            zl += e.get("zl_score").getAsDouble();
            fw += e.get("fw_score").getAsDouble();
            done |= e.get("uid").getAsString().equals(uid);
        }
        int n = Math.max(list.size(), 1);
        JsonObject data = partner.deepCopy();
        data.addProperty(scoreKey, list.isEmpty() ? "0" : number((rw + zl + fw) / 3 / n));
        data.addProperty("rw_score", number(rw / n));
        data.addProperty("zl_score", number(zl / n));
        data.addProperty("fw_score", number(fw / n));
        boolean member = false;
        for (JsonObject m : rows(s, "project_members")) {
            JsonObject project = s.find("projects", "project_id", m.get("project_id").getAsString());
            member |= m.get("uid").getAsString().equals(uid) && project != null && project.get("global_id").getAsString().equals(globalId);
        }
        data.addProperty("can_evalute", member ? "true" : "false");
        data.addProperty("ever_done", done ? "true" : "false");
        return data;
    }

    private static String number(double value) {
        return String.valueOf(Math.round(value * 10) / 10.0);
    }

    private static List<JsonObject> evaluations(StubServer s, String globalId, String partnerEid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : rows(s, "partner_evaluations")) {
            if (e.get("global_id").getAsString().equals(globalId) && e.get("partner_eid").getAsString().equals(partnerEid)) {
                list.add(e);
            }
        }
        return list;
    }

    private static JsonArray filter(StubServer s, String table, String field, String value) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows(s, table)) {
            if (row.get(field).getAsString().equals(value)) {
                list.add(row);
            }
        }
        return list;
    }

    private static List<JsonObject> rows(StubServer s, String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }
}
