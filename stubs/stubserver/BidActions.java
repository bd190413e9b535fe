/*
 * The bidding part of the backend stand-in: the V3En.Bid.*, V3En.BidMaterial.* and
 * V3En.BidPriceSchedule.* actions, answered from the stored bids (bids), each invited unit's
 * record of a bid (bid_enterprises), the bidding units (bid_partners), material lists
 * (bid_materials), price schedules (bid_schedules) and strategic invitations (strategic_dispatch).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * register binds each bidding action name to a handler that reads and changes the stub server's
 * shared JSON tables in place, so later calls see earlier writes. StartBid and JoinPreBid move an
 * invited unit's record from status 0 to 1 or 2, and store any prices sent with a status 1 bid.
 * InitBidPrice creates at most one price schedule per record, with ratio 1.00. SetRatio changes
 * that ratio, and the guide price times the ratio then shows up in GetCurrentRatio and the
 * schedule summaries. GetList counts the sign-up and bidding tabs over all records that match the
 * keyword, then pages only the requested tab. Refusals are thrown as StubServer.Fail with a
 * message.
 */
public class BidActions {

    /** Record status → list tab and status text (status "0" of a pre-tender is a sign-up). */
    static String tab(JsonObject bid, JsonObject record) {
        switch (s(record, "status")) {
            case "0": return s(bid, "is_pre").equals("1") ? "投标报名" : "投标中";
            case "1": return "投标中";
            case "2": return "未参与";
            case "3": return "未中标";
            case "4": return "已中标";
            default: return "";
        }
    }

    static String statusText(JsonObject bid, JsonObject record) {
        switch (s(record, "status")) {
            case "0": return s(bid, "is_pre").equals("1") ? "待报名" : "未投标";
            case "1": return s(bid, "is_pre").equals("1") ? "已报名" : "已投标";
            case "2": return "未参与";
            case "3": return "未中标";
            default: return "已中标";
        }
    }

    static String s(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static BigDecimal num(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static JsonObject partner(StubServer s, StubServer.Req req) {
        return s.get("bid_partners", "uid", req.uid());
    }

    /** The unit's record of the bid, refused when it was not invited. */
    static JsonObject record(StubServer s, String bidId, String partnerEid) {
        for (JsonElement e : s.table("bid_enterprises")) {
            JsonObject r = e.getAsJsonObject();
            if (s(r, "bid_id").equals(bidId) && s(r, "partner_eid").equals(partnerEid)) {
                return r;
            }
        }
        throw new StubServer.Fail("未受邀参与该招标");
    }

    /** The page of the list that the form asks for (all of it without page). */
    static JsonArray page(List<JsonObject> all, StubServer.Req req) {
        JsonArray out = new JsonArray();
        int perpage = req.str("perpage").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(req.str("perpage"));
        int from = req.str("page").isEmpty() ? 0 : (Integer.parseInt(req.str("page")) - 1) * perpage;
        for (int i = from; i < all.size() && i - from < perpage; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    static String enterpriseName(StubServer s, JsonObject bid) {
        JsonObject project = s.find("projects", "global_id", s(bid, "global_id"));
        JsonObject brand = project == null ? null : s.find("brands", "id", s(project, "brand_id"));
        return s(brand, "name");
    }

    public static void register(StubServer s) {
        s.on("V3En.Bid.GetMyConEid2", req -> {
            JsonObject p = partner(s, req);
            JsonObject data = new JsonObject();
            data.addProperty("partner_eid", s(p, "partner_eid"));
            data.addProperty("mall_group", s(p, "mall_group"));
            return data;
        });
        s.on("V3En.Bid.IsStrategicContractor", req -> s(partner(s, req), "is_strategic"));
        s.on("V3En.Bid.GetList", req -> {
            String eid = req.need("partner_eid");
            String keyword = req.str("keyword");
            List<JsonObject> items = new ArrayList<>();
            int signUp = 0, bidding = 0;
            for (JsonElement e : s.table("bid_enterprises")) {
                JsonObject r = e.getAsJsonObject();
                JsonObject bid = s.find("bids", "bid_id", s(r, "bid_id"));
                if (!s(r, "partner_eid").equals(eid) || bid == null || !s(bid, "name").contains(keyword)) {
                    continue;
                }
                String tab = tab(bid, r);
                signUp += tab.equals("投标报名") ? 1 : 0;
                bidding += tab.equals("投标中") ? 1 : 0;
                if (tab.equals(req.str("tab"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", s(bid, "name"));
                    item.addProperty("show_time_name", "投标截止时间");
                    item.addProperty("show_time", s(bid, "deadline"));
                    item.addProperty("status_text", statusText(bid, r));
                    item.addProperty("status", s(r, "status"));
                    item.addProperty("bid_id", s(bid, "bid_id"));
                    item.addProperty("cost_type", s(bid, "cost_type"));
                    item.addProperty("is_strategic", s(r, "is_strategic"));
                    item.addProperty("material_type", s(bid, "material_type"));
                    items.add(item);
                }
            }
            JsonObject count = new JsonObject();
            count.addProperty("投标报名", String.valueOf(signUp));
            count.addProperty("投标中", String.valueOf(bidding));
            JsonObject data = new JsonObject();
            data.add("items", page(items, req));
            data.add("count", count);
            data.addProperty("msg", s(partner(s, req), "msg"));
            return data;
        });
        s.on("V3En.Bid.GetStrategicDispatch", req -> {
            String eid = s(partner(s, req), "partner_eid");
            List<JsonObject> projects = new ArrayList<>();
            for (JsonElement e : s.table("strategic_dispatch")) {
                JsonObject d = e.getAsJsonObject();
                JsonObject project = s.find("projects", "global_id", s(d, "global_project_id"));
                if (s(d, "partner_eid").equals(eid) && project != null && s(project, "project_name").contains(req.str("keyword"))) {
                    JsonObject item = d.deepCopy();
                    item.addProperty("project_name", s(project, "project_name"));
                    projects.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("projects", page(projects, req));
            return data;
        });
        s.on("V3En.Bid.CheckFreeze", req -> {
            JsonObject p = s.get("bid_partners", "partner_eid", req.need("partner_eid"));
            return p.has("freeze") ? p.get("freeze") : new JsonObject();
        });
        s.on("V3En.Bid.ReadBid", req -> {
            record(s, req.need("bid_id"), req.need("constructionId")).addProperty("read", "1");
            return null;
        });
        s.on("V3En.Bid.GetMyBidDetail", req -> detail(s, req));
        s.on("V3En.BidPriceSchedule.InitBidPrice", req -> {
            JsonObject r = s.get("bid_enterprises", "id", req.need("rel_id"));
            if (s(r, "bid_schedule_id").isEmpty() || s(r, "bid_schedule_id").equals("0")) {
                JsonObject schedule = new JsonObject();
                String id = String.valueOf(s.table("bid_schedules").size() + 1);
                schedule.addProperty("id", id);
                schedule.addProperty("rel_id", s(r, "id"));
                schedule.addProperty("ratio", "1.00");
                s.table("bid_schedules").add(schedule);
                r.addProperty("bid_schedule_id", id);
            }
            return s(r, "bid_schedule_id");
        });
        StubServer.Action startBid = req -> {
            JsonObject r = record(s, req.need("bid_id"), req.need("partner_eid"));
            if (!s(r, "status").equals("0")) {
                throw new StubServer.Fail("当前状态不可操作");
            }
            String status = req.str("status").equals("2") ? "2" : "1";
            r.addProperty("status", status);
            r.addProperty("remark", req.str("remark"));
            r.addProperty("bid_time", now());
            r.addProperty("tuser", s(s.user(req.uid()), "username"));
            if (status.equals("1")) {
                for (String key : new String[]{"bid_price", "bid_tax", "bid_price_tax", "material_list"}) {
                    if (!req.str(key).isEmpty()) {
                        r.addProperty(key, req.str(key));
                    }
                }
            }
            return null;
        };
        s.on("V3En.Bid.StartBid", startBid);
        s.on("V3En.Bid.JoinPreBid", startBid);
        s.on("V3En.Bid.JoinOption", req -> {
            JsonObject d = s.get("strategic_dispatch", "id", req.need("id"));
            if (!s(d, "status").equals("待接单")) {
                throw new StubServer.Fail("当前项目不可操作");
            }
            String option = req.need("option");
            d.addProperty("status", option.equals("accept") ? "已接单" : "已拒单");
            d.addProperty("remark", req.str("remark"));
            d.addProperty("updated_at", now());
            return null;
        });
        s.on("V3En.Bid.GetBidWinnerNotice", req -> notice(s, req));
        s.on("V3En.Bid.GetSimpleProjectEstablish", req -> {
            JsonObject d = s.get("strategic_dispatch", "id", req.need("id"));
            JsonObject project = s.get("projects", "global_id", req.need("global_project_id"));
            JsonObject establish = new JsonObject();
            establish.addProperty("name", s(project, "project_name"));
            establish.addProperty("area", s(d, "area"));
            establish.addProperty("city", s(project, "zone"));
            establish.addProperty("address", s(d, "address"));
            JsonObject fields = new JsonObject();
            fields.add("project", d.get("fields"));
            fields.add("brand", d.get("files"));
            JsonObject invitation = new JsonObject();
            invitation.addProperty("status", s(d, "status"));
            invitation.addProperty("deadline", s(d, "deadline"));
            JsonObject data = new JsonObject();
            data.add("establish", establish);
            data.add("fields", fields);
            data.add("invitation", invitation);
            return data;
        });
        s.on("V3En.BidMaterial.GetPriceList", req -> priceList(s, req));
        s.on("V3En.BidPriceSchedule.GetCurrentRatio", req -> {
            JsonObject schedule = s.get("bid_schedules", "id", req.need("id"));
            String guide = s(s.get("bids", "bid_id", s(s.get("bid_enterprises", "id", s(schedule, "rel_id")), "bid_id")), "guide_price");
            JsonObject data = new JsonObject();
            data.addProperty("ori_guide_price", money(num(guide)));
            data.addProperty("current_guide_price", money(num(guide).multiply(num(s(schedule, "ratio")))));
            data.addProperty("ratio", s(schedule, "ratio"));
            return data;
        });
        s.on("V3En.BidPriceSchedule.SetRatio", req -> {
            String ratio = req.need("ratio");
            if (num(ratio).signum() <= 0) {
                throw new StubServer.Fail("报价系数须大于0");
            }
            s.get("bid_schedules", "id", req.need("id")).addProperty("ratio", ratio);
            return null;
        });
        s.on("V3En.BidPriceSchedule.GetSumList", req -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : scheduleSummary(s, req.need("id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("name", s(e.getAsJsonObject(), "name"));
                row.addProperty("quote", s(e.getAsJsonObject(), "value"));
                data.add(row);
            }
            return data;
        });
        s.on("V3En.BidPriceSchedule.GetDetail", req -> {
            JsonObject schedule = s.get("bid_schedules", "id", req.need("id"));
            JsonObject r = s.get("bid_enterprises", "id", s(schedule, "rel_id"));
            JsonObject data = new JsonObject();
            data.addProperty("bid_id", s(r, "bid_id"));
            data.addProperty("partner_eid", s(r, "partner_eid"));
            data.add("summary", scheduleSummary(s, s(schedule, "id")));
            return data;
        });
    }

    static JsonObject summaryRow(String name, String value, String ori, String confirm) {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("value", value);
        row.addProperty("ori_value", ori);
        row.addProperty("confirm_value", confirm);
        return row;
    }

    /** 税前造价 = guide × the schedule's ratio; rates are fractions; the bid's stored values win. */
    static JsonArray scheduleSummary(StubServer s, String id) {
        JsonObject schedule = s.get("bid_schedules", "id", id);
        JsonObject r = s.get("bid_enterprises", "id", s(schedule, "rel_id"));
        JsonObject bid = s.get("bids", "bid_id", s(r, "bid_id"));
        String quote = money(num(s(bid, "guide_price")).multiply(num(s(schedule, "ratio"))));
        boolean bidded = !s(r, "bid_price").isEmpty();
        JsonArray summary = new JsonArray();
        summary.add(summaryRow("税前造价", quote, s(bid, "guide_price"), s(r, "confirm_price")));
        summary.add(summaryRow("税率", s(r, "bid_tax"), s(bid, "guide_tax"), s(r, "confirm_tax")));
        summary.add(summaryRow("税后造价", bidded ? s(r, "bid_price_tax") : "", s(bid, "guide_price_tax"), s(r, "confirm_price_tax")));
        if (s(r, "status").equals("4")) {
            summary.add(summaryRow("中标含税价", s(r, "confirm_price_tax"), "", s(r, "confirm_price_tax")));
        }
        summary.add(summaryRow("说明", s(r, "remark"), "", s(r, "remark")));
        return summary;
    }

    static JsonObject detail(StubServer s, StubServer.Req req) {
        JsonObject bid = s.get("bids", "bid_id", req.need("bid_id"));
        JsonObject r = record(s, s(bid, "bid_id"), req.need("partner_eid"));
        JsonObject data = new JsonObject();
        for (String key : new String[]{"code", "name", "area", "address", "plan_entry_date", "completion_date", "plan_cycle",
                "construction_period", "store_location", "guide_price", "guide_tax", "guide_price_tax", "ctime", "deadline",
                "contact_user", "remark", "evalute_time", "euser", "is_pre", "cost_type", "material_type", "supply_cycle"}) {
            data.addProperty(key, s(bid, key));
        }
        JsonObject project = s.find("projects", "global_id", s(bid, "global_id"));
        data.addProperty("enterprise_eid", s(project, "enterprise_eid"));
        data.addProperty("enterprise_name", enterpriseName(s, bid));
        data.addProperty("bid_price_tax", s(r, "status").equals("4") ? s(r, "confirm_price_tax") : "");
        data.addProperty("win_enterprise_name", s(s.find("enterprises", "eid", s(r, "partner_eid")), "name"));
        data.add("bid_material", materials(s, bid, null));
        data.add("price_file", bid.has("price_file") ? bid.get("price_file") : new JsonObject());
        data.addProperty("other_file", bid.has("other_file") ? bid.get("other_file").toString() : "");
        JsonObject enterprise = new JsonObject();
        for (String key : new String[]{"id", "avg_score", "competence_key", "bid_time", "tuser", "bid_price", "bid_tax", "bid_price_tax",
                "remark", "status", "result_remark", "point_level", "composite_level"}) {
            enterprise.addProperty(key, s(r, key));
        }
        enterprise.addProperty("bid_schedule_id", s(r, "bid_schedule_id").isEmpty() ? "0" : s(r, "bid_schedule_id"));
        data.add("enterprise", enterprise);
        return data;
    }

    /** The bid's material headings with their rows; with a record, each row's price and total. */
    static JsonArray materials(StubServer s, JsonObject bid, JsonObject record) {
        JsonObject prices = new JsonObject();
        if (record != null && !s(record, "material_list").isEmpty()) {
            for (JsonElement e : new com.google.gson.JsonParser().parse(s(record, "material_list")).getAsJsonArray()) {
                prices.addProperty(s(e.getAsJsonObject(), "detail_id"), s(e.getAsJsonObject(), "bid_price"));
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("bid_materials")) {
            JsonObject heading = e.getAsJsonObject();
            if (!s(heading, "bid_id").equals(s(bid, "bid_id"))) {
                continue;
            }
            JsonObject h = heading.deepCopy();
            h.addProperty("category_name", "部");
            BigDecimal total = BigDecimal.ZERO;
            BigDecimal confirmTotal = BigDecimal.ZERO;
            for (JsonElement c : h.getAsJsonArray("children")) {
                JsonObject child = c.getAsJsonObject();
                child.addProperty("rel_id", s(h, "id"));
                if (record != null) {
                    String price = s(prices, s(child, "id"));
                    BigDecimal rowTotal = num(price).multiply(num(s(child, "quantity")));
                    BigDecimal confirm = num(price);
                    child.addProperty("bid_price", price);
                    child.addProperty("bid_price_total", money(rowTotal));
                    child.addProperty("confirm_price", money(confirm));
                    child.addProperty("confirm_price_total", money(rowTotal));
                    total = total.add(rowTotal);
                    confirmTotal = confirmTotal.add(confirm.multiply(num(s(child, "quantity"))));
                }
            }
            if (record != null) {
                h.addProperty("bid_price_total", money(total));
                h.addProperty("confirm_price_total", money(confirmTotal));
            }
            out.add(h);
        }
        return out;
    }

    static JsonObject priceList(StubServer s, StubServer.Req req) {
        JsonObject r = s.get("bid_enterprises", "id", req.need("rel_id"));
        JsonObject bid = s.get("bids", "bid_id", req.need("bid_id"));
        JsonArray summary = new JsonArray();
        summary.add(summaryRow("税前造价", s(r, "bid_price"), s(bid, "guide_price"), s(r, "confirm_price")));
        summary.add(summaryRow("税率", s(r, "bid_tax"), s(bid, "guide_tax"), s(r, "confirm_tax")));
        summary.add(summaryRow("税后造价", s(r, "bid_price_tax"), s(bid, "guide_price_tax"), s(r, "confirm_price_tax")));
        summary.add(summaryRow("说明", s(r, "remark"), "", s(r, "remark")));
        JsonObject data = new JsonObject();
        data.add("summary", summary);
        data.add("price", materials(s, bid, r));
        return data;
    }

    static JsonObject notice(StubServer s, StubServer.Req req) {
        JsonObject bid = s.get("bids", "bid_id", req.need("bid_id"));
        JsonObject mine = record(s, s(bid, "bid_id"), req.need("partner_eid"));
        JsonObject winner = null;
        for (JsonElement e : s.table("bid_enterprises")) {
            JsonObject r = e.getAsJsonObject();
            if (s(r, "bid_id").equals(s(bid, "bid_id")) && s(r, "status").equals("4")) {
                winner = r;
            }
        }
        if (winner == null) {
            throw new StubServer.Fail("尚未公示评标结果");
        }
        JsonObject info = new JsonObject();
        for (String key : new String[]{"code", "address", "group_name", "area", "plan_cycle", "bid_method", "cost_type", "material_type", "supply_cycle"}) {
            info.addProperty(key, s(bid, key));
        }
        info.addProperty("project_name", s(bid, "name"));
        info.addProperty("enterprise_name", enterpriseName(s, bid));
        JsonObject result = new JsonObject();
        result.addProperty("enterprise_name", s(s.find("enterprises", "eid", s(winner, "partner_eid")), "name"));
        result.addProperty("bid_price", s(winner, "bid_price"));
        result.addProperty("evalute_date", s(bid, "evalute_time"));
        JsonArray scores = new JsonArray();
        for (JsonObject r : new JsonObject[]{winner, mine}) {
            JsonObject score = new JsonObject();
            score.addProperty("bidEnName", r == winner ? "中标单位" : "我的单位");
            for (String key : new String[]{"bid_price", "avg_score", "win_num", "fi_score", "ev_score", "re_score", "score"}) {
                score.addProperty(key, s(r, key));
            }
            scores.add(score);
        }
        JsonObject data = new JsonObject();
        data.add("projectInfo", info);
        data.add("bidWinnerResult", result);
        data.add("bidEvaluationResult", scores);
        return data;
    }
}
