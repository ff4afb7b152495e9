// Stand-in of the app's backend for tests and local runs (not the real service): service mails and the silver wallet.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.ApiError;
import static standin.StandInServer.Kind.BANK;
import static standin.StandInServer.b;
import static standin.StandInServer.i;
import static standin.StandInServer.now;
import static standin.StandInServer.s;

/** api.md §5 (service mails: type 1 order, 2 finance, 3 system) and §7 (silver balance, journal, recharge). */
final class MessageApi {
    private MessageApi() {}

    static void register(StandInServer s) {
        // §5.1 one summary per type: unread count, last title and time
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            JsonArray out = new JsonArray();
            for (int type = 1; type <= 3; type++) {
                List<JsonObject> list = mails(s, u, type);
                int unread = 0;
                for (JsonObject m : list) if (!b(m, "haveRead")) unread++;
                JsonObject o = new JsonObject();
                o.addProperty("type", type);
                o.addProperty("unreadCount", unread);
                o.addProperty("lastMsg", list.isEmpty() ? "暂无消息" : s(list.get(0), "title"));
                o.addProperty("lastTime", list.isEmpty() ? "" : s(list.get(0), "time"));
                out.add(o);
            }
            return out;
        }, "v1/servicemail/findLastServiceMailByUserId");

        // §5.2 mails of one type, newest first, offset step 10; the rows answered become read
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            int type = r.needNum("type", "消息类型错误");
            if (type < 1 || type > 3) throw new ApiError("消息类型错误");
            List<JsonObject> list = mails(s, u, type);
            JsonArray out = StandInServer.page(list, r.num("page", 0), 10, m -> {
                JsonObject o = AuthApi.pick(m, "title", "time", "desc", "url");
                o.addProperty("type", i(m, "type"));
                o.addProperty("orderId", i(m, "orderId"));
                o.addProperty("haveRead", b(m, "haveRead"));
                return o;
            });
            int from = Math.max(r.num("page", 0), 0);
            for (int k = from; k < list.size() && k < from + 10; k++) list.get(k).addProperty("haveRead", true);
            return out;
        }, "v1/servicemail/findServiceMailByUserIdAndType");

        // §7.1 balance and journal (amount in fen), newest first, offset step 10
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            List<JsonObject> rows = s.where("journal", "userId", s(u, "userId"));
            StandInServer.newestFirst(rows, "createTime", "id");
            JsonObject out = new JsonObject();
            out.addProperty("balance", i(u, "balance"));
            out.add("bankJournals", StandInServer.page(rows, r.num("page", 0), 10, j -> {
                JsonObject o = new JsonObject();
                o.addProperty("addOrMinus", b(j, "addOrMinus"));
                o.addProperty("amount", i(j, "amount"));
                o.addProperty("remarks", s(j, "remarks"));
                o.addProperty("createTime", s(j, "createTime"));
                return o;
            }));
            return out;
        }, "v1/banks_user/findBankBalanceAndBanksJournal");

        // §7.2 recharge: records an unpaid recharge and answers a Ping++-like charge object.
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            String price = r.need("price", "请输入您要充值的金额");
            if (!price.matches("[1-9]\\d{0,6}")) throw new ApiError("充值金额必须是正整数");
            String method = r.need("method", "请选择支付方式");
            if (!method.equals("alipay")) throw new ApiError("抱歉,该支付方式暂未开通");
            String chargeId = "ch_" + s.token(24);
            JsonObject rec = new JsonObject();
            rec.addProperty("id", s.nextId("recharges", "id"));
            rec.addProperty("chargeId", chargeId);
            rec.addProperty("userId", i(u, "userId"));
            rec.addProperty("price", Integer.parseInt(price));
            rec.addProperty("method", method);
            rec.addProperty("paid", false);
            rec.addProperty("createTime", now());
            s.table("recharges").add(rec);
            JsonObject charge = new JsonObject();
            charge.addProperty("id", chargeId);
            charge.addProperty("object", "charge");
            charge.addProperty("created", System.currentTimeMillis() / 1000);
            // livemode is always false here, as in a Ping++ test-mode charge, whatever key or
            // channel the request implies.
            charge.addProperty("livemode", false);
            charge.addProperty("paid", false);
            charge.addProperty("app", "app_standin");
            charge.addProperty("channel", method);
            charge.addProperty("order_no", "R" + i(rec, "id"));
            charge.addProperty("amount", Integer.parseInt(price) * 100);
            charge.addProperty("currency", "cny");
            charge.addProperty("subject", "白银充值");
            charge.addProperty("body", "充值" + price + "元");
            // credential is always an empty object in this stub, so the client gets nothing it can
            // pay with, whereas a real Ping++ charge carries the channel's payment credential
            // here.
            charge.add("credential", new JsonObject());
            return charge;
        }, "v1/banks_user/addmoney");
    }

    static List<JsonObject> mails(StandInServer s, JsonObject u, int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : s.where("mails", "userId", s(u, "userId"))) if (i(m, "type") == type) list.add(m);
        StandInServer.newestFirst(list, "time", "id");
        return list;
    }
}
