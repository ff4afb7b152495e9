// Stand-in of the app's backend for tests and local runs (not the real service): orders, remarks, appeals.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.ApiError;
import static standin.StandInServer.Kind.BANK;
import static standin.StandInServer.empty;
import static standin.StandInServer.i;
import static standin.StandInServer.isTime;
import static standin.StandInServer.now;
import static standin.StandInServer.s;

/** api.md §3 (orders, remarks) and §4 (appeals). Order status: 1 pending, 2 in progress, 3 finished, 4 cancelled. */
final class OrderApi {
    private OrderApi() {}

    static void register(StandInServer s) {
        // §3.1 badge: the user's pending orders
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            return new JsonPrimitive(ordersOf(s, i(u, "userId"), 1).size());
        }, "v1/bankorder/findOrderCountOfWFA");

        // §3.2 the user's orders in one status, newest first, offset step 10
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            int status = r.needNum("status", "订单状态错误");
            if (status < 1 || status > 4) throw new ApiError("订单状态错误");
            return StandInServer.page(ordersOf(s, i(u, "userId"), status), r.num("page", 0), 10, o -> row(s, o));
        }, "v1/bankorder/findOrderBySidAndStatus");

        // §3.3 the user's in-progress orders
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            return StandInServer.page(ordersOf(s, i(u, "userId"), 2), r.num("page", 0), 10, o -> row(s, o));
        }, "v1/bankorder/findWorkingOrderBySid");

        // §3.4 accept a pending order (1 -> 2), optionally with an appointment time
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            JsonObject o = own(s, u, r);
            if (!StandInServer.b(u, "status")) throw new ApiError("您的账号已被封禁,不能接单");
            if (i(o, "status") != 1) throw new ApiError("该订单不是待处理订单");
            String time = r.p("appointmentTime");
            if (!empty(time) && !"null".equals(time)) {
                if (!isTime(time.trim())) throw new ApiError("预约时间格式错误");
                o.addProperty("appointmentTime", time.trim());
            }
            o.addProperty("status", 2);
            o.addProperty("acceptTime", now());
            s.mail(i(u, "userId"), 1, "接单成功", "您已接受订单YH" + i(o, "orderId") + ",请尽快联系客户", i(o, "orderId"));
            return new JsonPrimitive(true);
        }, "v1/bankorder/modifyOrderAccepted");

        // §3.5 change the appointment time of a pending or in-progress order
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            JsonObject o = own(s, u, r);
            String time = r.need("appointmentTime", "请选择预约时间");
            if (!isTime(time)) throw new ApiError("预约时间格式错误");
            if (i(o, "status") > 2) throw new ApiError("订单已结束,不能修改预约时间");
            o.addProperty("appointmentTime", time);
            return new JsonPrimitive(true);
        }, "v1/bankorder/modifyOrderAppointmentTime");

        // §3.6 finish an in-progress order (2 -> 3)
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            JsonObject o = own(s, u, r);
            if (i(o, "status") != 2) throw new ApiError("只有办理中的订单可以完成");
            if (openAppeal(s, o) != null) throw new ApiError("该订单正在申诉中,不能完成");
            o.addProperty("status", 3);
            o.addProperty("finishTime", now());
            s.mail(i(u, "userId"), 1, "订单已完成", "订单YH" + i(o, "orderId") + "已完成开户", i(o, "orderId"));
            return new JsonPrimitive(true);
        }, "v1/bankorder/modifyOrderCompleted");

        // §3.7 detail for the owner (a senior may also see his sub-accounts' orders)
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            return detail(s, u, visible(s, u, r));
        }, "v1/bankorder/findOrderByOrderId");

        // §3.8 senior detail; subUserId may be missing (then any order of the senior's sub-accounts)
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            JsonObject o = visible(s, u, r);
            String sub = r.p("subUserId");
            if (!empty(sub) && sub.trim().matches("\\d+")) {
                JsonObject subUser = s.find("users", "userId", sub.trim());
                if (subUser == null || !SeniorApi.manages(u, subUser)) throw new ApiError("无权查看该用户的订单");
                if (i(o, "userId") != i(subUser, "userId")) throw new ApiError("订单不存在");
            }
            return detail(s, u, o);
        }, "v1/bankorder/findOrderByUserIdAndOrderId");

        // the company of an order (the app sends "orderID"), as an HTML fragment
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            r.params.put("orderId", r.need("orderID", "订单不存在"));
            JsonObject o = visible(s, u, r);
            if (!r.need("companyId", "公司不存在").equals(s(o, "companyId"))) throw new ApiError("公司不存在");
            return new JsonPrimitive("<h3>" + s(o, "companyName") + "</h3><p>联系人: " + s(o, "contactName")
                    + "</p><p>电话: " + s(o, "contactPhone") + "</p>");
        }, "v1/bankorder/findCompanyById");

        // §3.9 remarks of an order, newest first, offset step 10
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            JsonObject o = visible(s, u, r);
            return StandInServer.page(remarks(s, o), r.num("page", 0), 10, x -> AuthApi.pick(x, "comment", "time"));
        }, "v1/bankorder/findRemarkByOrderAndUser");

        // §3.10 add a remark
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            JsonObject o = visible(s, u, r);
            String comment = r.need("comment", "备注内容不能为空");
            JsonObject x = new JsonObject();
            x.addProperty("id", s.nextId("remarks", "id"));
            x.addProperty("orderId", i(o, "orderId"));
            x.addProperty("userId", i(u, "userId"));
            x.addProperty("comment", comment);
            x.addProperty("time", now());
            s.table("remarks").add(x);
            return new JsonPrimitive(true);
        }, "v1/bankorder/insertRemark");

        // §4.1 appeal reasons (never empty)
        s.route(BANK, r -> {
            s.user(r);
            return AuthApi.names(s, "appealTypes");
        }, "v1/bankorder/getAllAppealTypes");

        // §4.2 file an appeal on one's own order (also the "cancel" of a pending order)
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            JsonObject o = own(s, u, r);
            String reason = r.need("typeString", "请选择申诉类型");
            String remark = r.need("remark", "申诉内容不能为空");
            if (i(o, "status") > 2) throw new ApiError("订单已结束,不能申诉");
            if (openAppeal(s, o) != null) throw new ApiError("该订单已在申诉中,请等待平台处理");
            String customer = r.p("customerUserId");
            JsonObject a = new JsonObject();
            a.addProperty("id", s.nextId("appeals", "id"));
            a.addProperty("orderId", i(o, "orderId"));
            a.addProperty("userId", i(u, "userId"));
            a.addProperty("customerUserId", customer != null && customer.trim().matches("\\d+") ? Integer.parseInt(customer.trim()) : i(o, "customerUserId"));
            a.addProperty("reason", reason);
            a.addProperty("desc", remark);
            a.addProperty("time", now());
            a.addProperty("status", 0);
            a.add("result", com.google.gson.JsonNull.INSTANCE);
            a.addProperty("name", "平台客服");
            s.table("appeals").add(a);
            s.mail(i(u, "userId"), 1, "申诉已提交", "您对订单YH" + i(o, "orderId") + "的申诉已提交,请等待平台处理", i(o, "orderId"));
            return new JsonPrimitive(true);
        }, "v1/banks_user/addServiceAppeal");

        // §4.3 the latest appeal of an order
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            JsonObject o = visible(s, u, r);
            List<JsonObject> list = s.where("appeals", "orderId", s(o, "orderId"));
            if (list.isEmpty()) throw new ApiError("该订单没有申诉记录");
            StandInServer.newestFirst(list, "time", "id");
            return appeal(list.get(0));
        }, "v1/bankappeal/findAppealByOrderId");

        // §4.4 / §4.5 the user's appeals, pending (status 0) or handled, offset step 10
        s.route(BANK, r -> appeals(s, s.user(r), true, r.num("page", 0)), "v1/bankappeal/findUnHandledAppealByUserId");
        s.route(BANK, r -> appeals(s, s.user(r), false, r.num("page", 0)), "v1/bankappeal/findHandledAppealByUserId");
    }

    static com.google.gson.JsonArray appeals(StandInServer s, JsonObject u, boolean pending, int offset) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : s.where("appeals", "userId", s(u, "userId"))) if ((i(a, "status") == 0) == pending) list.add(a);
        StandInServer.newestFirst(list, "time", "id");
        return StandInServer.page(list, offset, 10, OrderApi::appeal);
    }

    static JsonObject appeal(JsonObject a) {
        JsonObject o = AuthApi.pick(a, "name", "time", "reason", "result", "desc");
        o.addProperty("orderId", i(a, "orderId"));
        o.addProperty("status", i(a, "status"));
        return o;
    }

    /** The user's orders in a status, newest first. */
    static List<JsonObject> ordersOf(StandInServer s, int userId, int status) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : s.table("orders")) if (i(o, "userId") == userId && i(o, "status") == status) list.add(o);
        StandInServer.newestFirst(list, "createTime", "orderId");
        return list;
    }

    static JsonObject order(StandInServer s, StandInServer.Req r) {
        String id = r.need("orderId", "订单不存在");
        JsonObject o = s.find("orders", "orderId", id.startsWith("YH") ? id.substring(2) : id);
        if (o == null) throw new ApiError("订单不存在");
        return o;
    }

    /** The order named by orderId, if it is the user's own. */
    static JsonObject own(StandInServer s, JsonObject u, StandInServer.Req r) {
        JsonObject o = order(s, r);
        if (i(o, "userId") != i(u, "userId")) throw new ApiError("订单不存在");
        return o;
    }

    /** The order named by orderId, if the user owns it or is the senior of its owner. */
    static JsonObject visible(StandInServer s, JsonObject u, StandInServer.Req r) {
        JsonObject o = order(s, r);
        if (i(o, "userId") == i(u, "userId")) return o;
        JsonObject owner = s.find("users", "userId", s(o, "userId"));
        if (owner != null && SeniorApi.manages(u, owner)) return o;
        throw new ApiError("订单不存在");
    }

    static JsonObject openAppeal(StandInServer s, JsonObject order) {
        for (JsonObject a : s.where("appeals", "orderId", s(order, "orderId"))) if (i(a, "status") == 0) return a;
        return null;
    }

    static List<JsonObject> remarks(StandInServer s, JsonObject order) {
        List<JsonObject> list = s.where("remarks", "orderId", s(order, "orderId"));
        StandInServer.newestFirst(list, "time", "id");
        return list;
    }

    /** A list row: all 20 keys as strings (hasAppeal "true" while an appeal waits). */
    static JsonObject row(StandInServer s, JsonObject o) {
        JsonObject r = new JsonObject();
        r.addProperty("orderId", s(o, "orderId"));
        r.addProperty("status", s(o, "status"));
        r.addProperty("createTime", s(o, "createTime"));
        r.addProperty("appointmentTime", s(o, "appointmentTime"));
        r.addProperty("bankName", s.bankName(o));
        r.addProperty("subBankName", s.subBankName(o));
        r.addProperty("productName", productName(s, o));
        r.addProperty("companyId", s(o, "companyId"));
        r.addProperty("companyName", s(o, "companyName"));
        r.addProperty("name", s(o, "contactName"));
        r.addProperty("phone", s(o, "contactPhone"));
        r.addProperty("face", s(o, "contactFace"));
        r.addProperty("gender", s(o, "contactGender"));
        r.addProperty("userId", s(o, "customerUserId"));
        r.addProperty("userName", s(o, "customerName"));
        r.addProperty("userPhone", s(o, "customerPhone"));
        r.addProperty("hasAppeal", String.valueOf(openAppeal(s, o) != null));
        r.addProperty("companyBusinessLicense", s(o, "companyBusinessLicense"));
        r.addProperty("companyIDPosSide", s(o, "companyIDPosSide"));
        r.addProperty("companyIDNegSide", s(o, "companyIDNegSide"));
        return r;
    }

    static String productName(StandInServer s, JsonObject o) {
        return s(s.find("products", "productId", s(o, "productId")), "productName");
    }

    /** The OrderDetailInfo2 "data" object (hasAppeal = number of appeals on the order). */
    static JsonObject detail(StandInServer s, JsonObject viewer, JsonObject o) {
        JsonObject d = new JsonObject();
        d.addProperty("orderId", i(o, "orderId"));
        d.addProperty("createTime", s(o, "createTime"));
        d.addProperty("appointmentTime", s(o, "appointmentTime"));
        d.addProperty("status", i(o, "status"));
        d.addProperty("hasAppeal", s.where("appeals", "orderId", s(o, "orderId")).size());
        d.addProperty("price", i(o, "price"));
        d.addProperty("remarkCount", remarks(s, o).size());
        d.addProperty("bankName", s.bankName(o));
        d.addProperty("subBankName", s.subBankName(o));
        d.addProperty("productId", i(o, "productId"));
        d.addProperty("productName", productName(s, o));
        d.addProperty("companyId", i(o, "companyId"));
        d.addProperty("companyName", s(o, "companyName"));
        JsonObject from = new JsonObject();
        from.addProperty("name", s(o, "contactName"));
        from.addProperty("phone", s(o, "contactPhone"));
        from.addProperty("face", s(o, "contactFace"));
        from.addProperty("companyBusinessLicense", s(o, "companyBusinessLicense"));
        from.addProperty("companyIDPosSide", s(o, "companyIDPosSide"));
        from.addProperty("companyIDNegSide", s(o, "companyIDNegSide"));
        d.add("orderFromUserVO", from);
        JsonObject customer = new JsonObject();
        customer.addProperty("userId", i(o, "customerUserId"));
        customer.addProperty("userName", s(o, "customerName"));
        customer.addProperty("userPhone", s(o, "customerPhone"));
        customer.addProperty("email", s(o, "customerEmail"));
        customer.addProperty("weixin", s(o, "customerWeixin"));
        d.add("orderCustomerVO", customer);
        return d;
    }
}
