// Stand-in of the app's backend for tests and local runs (not the real service): legacy supplier endpoints (cookie session).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.ApiError;
import static standin.StandInServer.Kind.LEGACY;
import static standin.StandInServer.empty;
import static standin.StandInServer.i;
import static standin.StandInServer.now;
import static standin.StandInServer.s;

/**
 * api.md §2.8 and §9 rows L2-L9 plus the call-back request. Envelope: top-level "success" and
 * "errorMessage"; no sid, the caller is known by the JSESSIONID cookie set at login. Standard orders
 * ("supplierOrders", type 1) are grabbed once; custom orders ("customOrders", type 2) get one quote
 * ("customApplies") per user. Both cost {@link #GRAB_POINTS} points (the user's "points").
 * Legacy sex: 1 男, 2 女. Lists use a real page number (from 1) of 10 rows and answer the page count.
 */
final class LegacyApi {
    static final int GRAB_POINTS = 2000;

    private LegacyApi() {}

    static void register(StandInServer s) {
        // §2.8 / L1 the caller's "supplier" record. A bank account has none (api.md: success false),
        // so the e-mail and intro screens keep the text they were opened with.
        s.route(LEGACY, r -> {
            need(s, r);
            return failure("银行账号没有供应商资料");
        }, "app/supplier/information.html");

        // L2 open custom orders
        s.routePattern(LEGACY, "app/supplier/custom/(\\d+)\\.html", r -> {
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject o : s.table("customOrders")) if (i(o, "status") == 0) open.add(o);
            return list(s, r, open, o -> customFields(s, o));
        });

        // L3 open standard orders
        s.routePattern(LEGACY, "app/supplier/common/(\\d+)\\.html", r -> {
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject o : s.table("supplierOrders")) if (i(o, "status") == 0) open.add(o);
            return list(s, r, open, o -> {
                JsonObject x = AuthApi.pick(o, "clsName", "name", "orderTime", "price", "region", "userName");
                x.addProperty("orderId", i(o, "orderId"));
                x.addProperty("sex", String.valueOf(i(o, "sex")));
                return x;
            });
        });

        // L4 grab a standard order (type 1) or quote on a custom order (type 2: day, price, promise)
        s.route(LEGACY, r -> {
            JsonObject u = need(s, r);
            String type = r.need("type", "参数错误");
            String orderId = r.need("orderId", "订单不存在");
            if (type.equals("1")) {
                JsonObject o = s.find("supplierOrders", "orderId", orderId);
                if (o == null) throw new ApiError("订单不存在");
                if (i(o, "status") != 0) throw new ApiError("手慢了,该订单已被抢");
                spend(s, u, "抢单YH" + orderId);
                o.addProperty("status", 1);
                o.addProperty("takenBy", i(u, "userId"));
                o.addProperty("takenTime", now());
            } else if (type.equals("2")) {
                JsonObject o = s.find("customOrders", "orderId", orderId);
                if (o == null) throw new ApiError("订单不存在");
                if (i(o, "status") != 0) throw new ApiError("该订单已停止报价");
                String price = r.need("price", "请输入报价金额");
                String day = r.need("day", "请输入完成天数");
                String promise = r.need("promise", "请输入服务承诺");
                if (!price.matches("\\d+(\\.\\d{1,2})?")) throw new ApiError("报价金额格式错误");
                if (!day.matches("[1-9]\\d{0,3}")) throw new ApiError("完成天数格式错误");
                if (apply(s, o, u) != null) throw new ApiError("您已报价,请修改报价");
                spend(s, u, "报价DZ" + orderId);
                JsonObject a = new JsonObject();
                a.addProperty("id", s.nextId("customApplies", "id"));
                a.addProperty("orderId", i(o, "orderId"));
                a.addProperty("userId", i(u, "userId"));
                a.addProperty("day", day);
                a.addProperty("promise", promise);
                a.addProperty("money", price);
                a.addProperty("time", now());
                s.table("customApplies").add(a);
            } else {
                throw new ApiError("参数错误");
            }
            JsonObject out = success(type.equals("1") ? "抢单成功" : "报价成功");
            out.addProperty("orderId", orderId);
            return out;
        }, "app/supplier/grab/order.html");

        // L5 a grabbed standard order
        s.routePattern(LEGACY, "app/supplier/common/success/([^/]+)\\.html", r -> {
            JsonObject u = s.cookieUser(r);
            JsonObject o = s.find("supplierOrders", "orderId", r.group(1));
            if (u == null || o == null || i(o, "takenBy") != i(u, "userId")) {
                return failure(u == null ? "请先登录" : "订单不存在");
            }
            JsonObject out = success("");
            out.addProperty("orderId", i(o, "orderId"));
            out.addProperty("name", s(o, "userName"));
            out.addProperty("sex", i(o, "sex"));
            out.addProperty("phone", s(o, "userPhone"));
            out.addProperty("productName", s(o, "name"));
            out.addProperty("cityName", s(o, "cityName"));
            out.addProperty("regionName", s(o, "regionName"));
            out.addProperty("price", s(o, "price"));
            out.addProperty("orderTime", s(o, "orderTime"));
            return out;
        });

        // L6 call-back request: recorded in "callbacks"
        s.routePattern(LEGACY, "cloopen/rest/PhoneCallback/run/([^/]+)/([^/]+)/([^/]+)/([^/]+)/send\\.html", r -> {
            // No call is placed here: the only effects are a row in "callbacks" and a console
            // line, although the answer tells the user that a call-back was started.
            JsonObject u = s.cookieUser(r);
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId("callbacks", "id"));
            c.addProperty("orderId", r.group(1));
            c.addProperty("orderType", r.group(2));
            c.addProperty("phoneFlag", r.group(3));
            c.addProperty("shortNumber", r.group(4));
            if (u == null) c.add("userId", com.google.gson.JsonNull.INSTANCE);
            else c.addProperty("userId", i(u, "userId"));
            c.addProperty("time", now());
            s.table("callbacks").add(c);
            System.out.println("call-back requested for order " + r.group(1) + " (type " + r.group(2) + ")");
            return success("已发起回拨,请注意接听来电");
        });

        // L7 custom order detail
        s.routePattern(LEGACY, "app/supplier/custom/order/detail/([^/]+)\\.html", r -> {
            JsonObject o = s.find("customOrders", "orderId", r.group(1));
            if (o == null) return withSafeOrder(failure("订单不存在"));
            JsonObject out = success("");
            out.add("customOrder", customFields(s, o));
            return out;
        });

        // L8 the caller's quote on a custom order
        s.routePattern(LEGACY, "app/supplier/custom/success/([^/]+)\\.html", r -> {
            JsonObject u = s.cookieUser(r);
            JsonObject o = s.find("customOrders", "orderId", r.group(1));
            JsonObject a = u == null || o == null ? null : apply(s, o, u);
            if (a == null) return withSafeOrder(failure(u == null ? "请先登录" : "没有找到您的报价"));
            JsonObject out = success("");
            out.add("customOrder", customFields(s, o));
            JsonObject ap = new JsonObject();
            ap.addProperty("id", i(a, "id"));
            ap.addProperty("day", s(a, "day"));
            ap.addProperty("promsie", s(a, "promise"));
            ap.addProperty("money", s(a, "money"));
            out.add("apply", ap);
            return out;
        });

        // L9 change one's quote (price or money, day)
        s.route(LEGACY, r -> {
            JsonObject u = need(s, r);
            JsonObject a = s.find("customApplies", "id", r.need("id", "报价不存在"));
            if (a == null || i(a, "userId") != i(u, "userId")) throw new ApiError("报价不存在");
            if (!empty(r.p("orderId")) && !r.p("orderId").trim().equals(s(a, "orderId"))) throw new ApiError("报价不存在");
            String price = !empty(r.p("price")) ? r.p("price").trim() : r.need("money", "请输入价格");
            String day = r.need("day", "请输入天数");
            if (!price.matches("\\d+(\\.\\d{1,2})?")) throw new ApiError("报价金额格式错误");
            if (!day.matches("[1-9]\\d{0,3}")) throw new ApiError("完成天数格式错误");
            a.addProperty("money", price);
            a.addProperty("day", day);
            a.addProperty("modifyTime", now());
            return success("修改报价成功");
        }, "app/supplier/custom/apply/modify.html");
    }

    interface RowMapper { JsonElement map(JsonObject row); }

    /** ret.{pageYe, cOrder} plus "money" (the caller's points). */
    static JsonObject list(StandInServer s, StandInServer.Req r, List<JsonObject> rows, RowMapper map) {
        StandInServer.newestFirst(rows, "orderTime", "orderId");
        int page = r.num("page", -1);
        if (page < 1) page = Math.max(1, Integer.parseInt(r.group(1)));
        int pages = (rows.size() + 9) / 10;
        JsonObject ret = new JsonObject();
        ret.addProperty("pageYe", pages);
        ret.add("cOrder", StandInServer.page(rows, (page - 1) * 10, 10, map::map));
        JsonObject u = s.cookieUser(r);
        JsonObject out = success("");
        out.addProperty("money", u == null ? 0 : i(u, "points"));
        out.add("ret", ret);
        return out;
    }

    static JsonObject customFields(StandInServer s, JsonObject o) {
        JsonObject x = AuthApi.pick(o, "capital", "cityName", "regionName", "commission", "company", "content", "explain",
                "holder", "userName", "orderTime", "payStatus", "requirementDay");
        x.addProperty("orderId", s(o, "orderId"));
        x.addProperty("name", s(o, "userName"));
        x.addProperty("address", i(o, "address"));
        x.addProperty("companyType", i(o, "companyType"));
        x.addProperty("legalPerson", i(o, "legalPerson"));
        x.add("sex", o.get("sex"));
        x.addProperty("type", i(o, "type"));
        x.addProperty("applyCount", s.where("customApplies", "orderId", s(o, "orderId")).size());
        return x;
    }

    static JsonObject apply(StandInServer s, JsonObject order, JsonObject u) {
        for (JsonObject a : s.where("customApplies", "orderId", s(order, "orderId"))) if (i(a, "userId") == i(u, "userId")) return a;
        return null;
    }

    static void spend(StandInServer s, JsonObject u, String what) {
        int points = i(u, "points");
        if (points < GRAB_POINTS) throw new ApiError("积分不足,需要" + GRAB_POINTS + "积分,当前" + points + "积分");
        u.addProperty("points", points - GRAB_POINTS);
        JsonObject j = new JsonObject();
        j.addProperty("id", s.nextId("pointsJournal", "id"));
        j.addProperty("userId", i(u, "userId"));
        j.addProperty("amount", -GRAB_POINTS);
        j.addProperty("remarks", what);
        j.addProperty("createTime", now());
        s.table("pointsJournal").add(j);
    }

    static JsonObject need(StandInServer s, StandInServer.Req r) {
        JsonObject u = s.cookieUser(r);
        if (u == null) throw new ApiError("请先登录");
        return u;
    }

    static JsonObject success(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("errorMessage", message);
        return o;
    }

    static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("errorMessage", message);
        return o;
    }

    /** The detail screens parse numbers before looking at "success": give them numeric zeros. */
    static JsonObject withSafeOrder(JsonObject out) {
        JsonObject c = new JsonObject();
        for (String k : new String[]{"address", "companyType", "legalPerson", "sex", "type", "applyCount"}) c.addProperty(k, 0);
        c.addProperty("explain", "");
        out.add("customOrder", c);
        return out;
    }
}
