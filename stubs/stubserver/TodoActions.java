/*
 * The to-do routing's actions of the backend stand-in: to-do items, enterprises of a project, task quality
 * checks, change orders, completion acceptance, material flows and custom orders.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class TodoActions {

    public static void register(StubServer s) {
        s.on("V3En.Backlog.Items", req -> {
            int page = Math.max(1, parseInt(req.str("page"), 1));
            int size = parseInt(req.str("page_size"), 30);
            JsonArray mine = where(s, "backlogs", "uid", req.uid());
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
                items.add(mine.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            data.addProperty("total", mine.size());
            return data;
        });
        s.on("V3En.Bid.GetMyConEid", req -> s.get("bid_partners", "uid", req.uid()).get("partner_eid"));
        s.on("V3En.Project.GetEnterpriseItems", req -> where(s, "project_units", "global_id", req.need("mglobal_id")));
        s.on("V3En.TaskQuality.GetCheckList", req -> {
            JsonObject task = s.get("task_quality", "id", req.need("id"));
            if (!task.get("global_id").getAsString().equals(req.need("global_id"))) {
                throw new StubServer.Fail("数据不存在");
            }
            return task;
        });
        s.on("V3En.ProjectChange.Items", req -> {
            String globalId = req.need("global_id");
            JsonObject data = new JsonObject();
            data.add("items", where(s, "change_orders", "global_id", globalId));
            data.add("duty", duty(s, req.uid(), globalId));
            return data;
        });
        s.on("V3En.ProjectChange.Detail", req -> {
            JsonObject order = s.get("change_orders", "code", req.need("code")).deepCopy();
            order.add("duty", duty(s, req.uid(), order.get("global_id").getAsString()));
            return order;
        });
        s.on("V3En.CompletionAcceptance.Items", req -> {
            String globalId = req.need("global_id");
            JsonObject data = new JsonObject();
            data.add("items", where(s, "completion_acceptances", "global_id", globalId));
            data.add("rectify", where(s, "rectifications", "global_id", globalId));
            return data;
        });
        s.on("V3En.Material.Detail", req -> s.get("materials", "code", req.need("code")));
        s.on("V3En.Order.CustList", req -> where(s, "cust_orders", "global_id", req.need("global_id")));
        s.on("V3En.Order.Cancel", req -> {
            JsonObject order = s.get("cust_orders", "ordersn", req.need("ordersn"));
            if (!order.get("state").getAsString().equals("1")) {
                throw new StubServer.Fail("订单当前状态不可取消");
            }
            order.addProperty("state", "98");
            order.addProperty("state_word", "已取消");
            return true;
        });
    }

    /** The rows of the table whose field has the value. */
    static JsonArray where(StubServer s, String table, String field, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : s.table(table)) {
            JsonObject row = element.getAsJsonObject();
            if (row.has(field) && row.get(field).getAsString().equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The user's duties in the project (an empty list when none is stored). */
    static JsonArray duty(StubServer s, String uid, String globalId) {
        for (JsonElement element : where(s, "project_duties", "uid", uid)) {
            if (element.getAsJsonObject().get("global_id").getAsString().equals(globalId)) {
                return element.getAsJsonObject().getAsJsonArray("duty");
            }
        }
        return new JsonArray();
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
