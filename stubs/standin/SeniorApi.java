// Stand-in of the app's backend for tests and local runs (not the real service): senior accounts and their sub-accounts.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.StandInServer.ApiError;
import static standin.StandInServer.Kind.BANK;
import static standin.StandInServer.b;
import static standin.StandInServer.empty;
import static standin.StandInServer.i;
import static standin.StandInServer.now;
import static standin.StandInServer.phoneOk;
import static standin.StandInServer.s;
import static standin.StandInServer.wordOk;

/** api.md §6. A sub-account (level 2) belongs to the senior (level 1) named by its seniorUserId. */
final class SeniorApi {
    private SeniorApi() {}

    /** True when boss is a senior and user is boss himself or one of his sub-accounts. */
    static boolean manages(JsonObject boss, JsonObject user) {
        if (i(boss, "level") != 1) return false;
        return i(user, "userId") == i(boss, "userId") || i(user, "seniorUserId") == i(boss, "userId");
    }

    static void register(StandInServer s) {
        // §6.1 the senior's sub-accounts, offset step 10
        s.route(BANK, r -> {
            JsonObject boss = s.senior(r);
            return StandInServer.page(subs(s, boss), r.num("page", 0), 10, u -> {
                JsonObject o = new JsonObject();
                o.addProperty("userId", i(u, "userId"));
                o.addProperty("name", s(u, "name"));
                o.addProperty("gender", i(u, "gender"));
                o.addProperty("position", s(u, "duty"));
                o.addProperty("face", s(u, "face"));
                o.addProperty("bankName", s.subBankName(u));
                o.addProperty("status", b(u, "status"));
                return o;
            });
        }, "v1/banks_user/findSubBankUsers");

        // §6.2 sub-banks of the user's bank, offset step 20
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            return StandInServer.page(s.where("subBanks", "bankId", s(u, "bankId")), r.num("page", 0), 20, x -> AuthApi.pick(x, "id", "name"));
        }, "v1/banks_user/findSubBanks");

        // §6.3 new sub-account; answers its userId
        s.route(BANK, r -> {
            JsonObject boss = s.senior(r);
            String account = r.need("accountName", "请填写登录账号");
            if (!wordOk(account)) throw new ApiError("账号格式错误,格式为6到16位的数字或字母");
            if (s.find("users", "accountName", account) != null) throw new ApiError("该账号已经被注册");
            String pwd = r.need("pwd", "请填写密码");
            if (!wordOk(pwd)) throw new ApiError("密码格式错误,格式为6到16位的数字或字母");
            String phone = r.need("phone", "请填写手机号");
            if (!phoneOk(phone)) throw new ApiError("手机号码为11位");
            String face = r.need("face", "请上传头像");
            String name = r.need("name", "请填写姓名");
            JsonObject sub = bossSubBank(s, boss, r.need("subBankId", "请选择支行"));
            JsonObject u = new JsonObject();
            int userId = s.nextId("users", "userId");
            u.addProperty("userId", userId);
            u.addProperty("accountName", account);
            u.addProperty("password", pwd);
            u.addProperty("name", name);
            u.addProperty("gender", "1".equals(r.p("gender")) ? 1 : 0);
            u.addProperty("level", 2);
            u.addProperty("mobilePhone", phone);
            u.addProperty("email", r.p("mail"));
            u.addProperty("duty", r.p("duty"));
            u.addProperty("brief", r.p("brief"));
            u.addProperty("face", face);
            u.add("nameCard", com.google.gson.JsonNull.INSTANCE);
            u.addProperty("cityCode", s(sub, "cityCode"));
            u.addProperty("bankId", i(boss, "bankId"));
            u.addProperty("subBankId", i(sub, "id"));
            u.addProperty("seniorUserId", i(boss, "userId"));
            u.addProperty("status", true);
            u.addProperty("acceptOrder", true);
            u.addProperty("balance", 0);
            u.addProperty("points", 0);
            u.addProperty("rate", 0);
            u.addProperty("createTime", now());
            s.table("users").add(u);
            relate(s, userId, i(sub, "id"), true);
            return new JsonPrimitive(userId);
        }, "v1/banks_user/addSubBankUser");

        // §6.4 sub-banks of the senior's bank matching a keyword (POST), offset step 20
        s.route(BANK, r -> {
            JsonObject boss = s.senior(r);
            String keyword = r.need("keyword", "请输入搜索关键字");
            return selectable(s, boss, r, keyword);
        }, "v1/banks_user/findSelectableSubBanksByKeyword");

        // §6.5 one sub-account
        s.route(BANK, r -> {
            JsonObject boss = s.senior(r);
            JsonObject u = sub(s, boss, r.need("subBankUserId", "请选择子账号"));
            JsonObject o = new JsonObject();
            o.addProperty("userId", i(u, "userId"));
            o.addProperty("accountName", s(u, "accountName"));
            o.addProperty("name", s(u, "name"));
            o.addProperty("position", s(u, "duty"));
            o.addProperty("mobilePhone", s(u, "mobilePhone"));
            o.addProperty("email", s(u, "email"));
            o.addProperty("face", s(u, "face"));
            o.addProperty("bankName", s.subBankName(u));
            o.addProperty("sex", i(u, "gender"));
            o.addProperty("status", b(u, "status"));
            return o;
        }, "v1/banks_user/findSubBankUser");

        // §6.6 block / unblock
        s.route(BANK, r -> {
            JsonObject boss = s.senior(r);
            JsonObject u = sub(s, boss, r.need("userId", "请选择子账号"));
            String enable = r.need("enable", "参数错误");
            if (!enable.equals("true") && !enable.equals("false")) throw new ApiError("参数错误");
            u.addProperty("status", Boolean.parseBoolean(enable));
            return new JsonPrimitive(true);
        }, "v1/banks_user/modifyBankUserStatus");

        // §6.7 edit a sub-account from the "user" JSON (empty face/password = unchanged; bankId = new default sub-bank)
        s.route(BANK, r -> {
            JsonObject boss = s.senior(r);
            JsonObject u = sub(s, boss, r.need("userId", "请选择子账号"));
            JsonObject m;
            try {
                m = JsonParser.parseString(r.need("user", "参数错误")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError("参数错误");
            }
            String name = s(m, "name"), phone = s(m, "mobilePhone"), email = s(m, "email"), position = s(m, "position");
            String sex = s(m, "sex"), face = s(m, "face"), password = s(m, "password"), bankId = s(m, "bankId");
            if (empty(name) || empty(phone) || empty(email) || empty(position)) throw new ApiError("请将信息填写完整");
            if (!empty(password) && !wordOk(password)) throw new ApiError("密码格式错误,格式为6到16位的数字或字母");
            JsonObject newSub = empty(bankId) ? null : bossSubBank(s, boss, bankId);
            u.addProperty("name", name);
            u.addProperty("mobilePhone", phone);
            u.addProperty("email", email);
            u.addProperty("duty", position);
            if ("0".equals(sex) || "1".equals(sex)) u.addProperty("gender", Integer.parseInt(sex));
            if (!empty(face)) u.addProperty("face", face);
            if (!empty(password)) u.addProperty("password", password);
            if (newSub != null) {
                int subId = i(newSub, "id");
                for (JsonObject rel : s.where("userSubBanks", "userId", s(u, "userId"))) rel.addProperty("isDefault", false);
                JsonObject rel = relation(s, i(u, "userId"), subId);
                if (rel == null) relate(s, i(u, "userId"), subId, true);
                else rel.addProperty("isDefault", true);
                u.addProperty("subBankId", subId);
                u.addProperty("cityCode", s(newSub, "cityCode"));
            }
            return new JsonPrimitive(true);
        }, "v1/banks_user/modifySubBankUser");

        // §6.8 sub-banks related to a sub-account (default first), offset step 20
        s.route(BANK, r -> {
            JsonObject boss = s.senior(r);
            JsonObject u = sub(s, boss, r.need("userId", "请选择子账号"));
            List<JsonObject> rels = s.where("userSubBanks", "userId", s(u, "userId"));
            rels.sort(Comparator.comparing((JsonObject x) -> !b(x, "isDefault")).thenComparingInt(x -> i(x, "subBankId")));
            return StandInServer.page(rels, r.num("page", 0), 20, rel -> {
                JsonObject o = new JsonObject();
                o.addProperty("bankId", s(rel, "subBankId"));
                o.addProperty("bankName", s(s.find("subBanks", "id", s(rel, "subBankId")), "name"));
                o.addProperty("default", String.valueOf(b(rel, "isDefault")));
                return o;
            });
        }, "v1/banks_user/findUserRelatedSubBanks");

        // §6.9 remove a (non-default) relation
        s.route(BANK, r -> {
            JsonObject boss = s.senior(r);
            JsonObject u = sub(s, boss, r.need("userId", "请选择子账号"));
            JsonObject rel = relation(s, i(u, "userId"), r.needNum("subBankId", "请选择支行"));
            if (rel == null) throw new ApiError("该支行未关联");
            if (b(rel, "isDefault")) throw new ApiError("默认支行不能删除");
            s.table("userSubBanks").remove(rel);
            return new JsonPrimitive(true);
        }, "v1/banks_user/removeUserSubBankRelation");

        // §6.10 sub-banks a sub-account may still be related to (the default one listed as "default"), offset 20
        s.route(BANK, r -> selectable(s, s.senior(r), r, null), "v1/banks_user/findSelectableSubBanks");

        // §6.11 add a relation
        s.route(BANK, r -> {
            JsonObject boss = s.senior(r);
            JsonObject u = sub(s, boss, r.need("userId", "请选择子账号"));
            JsonObject sb = bossSubBank(s, boss, r.need("subBankId", "请选择支行"));
            if (relation(s, i(u, "userId"), i(sb, "id")) != null) throw new ApiError("已关联该支行");
            relate(s, i(u, "userId"), i(sb, "id"), false);
            return new JsonPrimitive(true);
        }, "v1/banks_user/addUserSubBankRelation");

        // §6.12 per sub-account: total orders, finished orders, rating 0-5; offset step 10
        s.route(BANK, r -> {
            JsonObject boss = s.senior(r);
            return StandInServer.page(subs(s, boss), r.num("page", 0), 10, u -> {
                int total = 0, finish = 0;
                for (JsonObject o : s.where("orders", "userId", s(u, "userId"))) {
                    total++;
                    if (i(o, "status") == 3) finish++;
                }
                JsonObject o = new JsonObject();
                o.addProperty("userId", i(u, "userId"));
                o.addProperty("name", s(u, "name"));
                o.addProperty("face", s(u, "face"));
                o.addProperty("total", total);
                o.addProperty("finish", finish);
                o.addProperty("rate", i(u, "rate"));
                return o;
            });
        }, "v1/banks_user/findSubBankUserStatics");

        // §6.13 a sub-account's orders in one status ("null"/missing subUserId = all sub-accounts), offset 10
        s.route(BANK, r -> {
            JsonObject boss = s.senior(r);
            int status = r.needNum("status", "订单状态错误");
            if (status < 1 || status > 4) throw new ApiError("订单状态错误");
            String subId = r.p("subUserId");
            List<JsonObject> owners = new ArrayList<>();
            if (!empty(subId) && subId.trim().matches("\\d+")) owners.add(sub(s, boss, subId.trim()));
            else owners.addAll(subs(s, boss));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject owner : owners) list.addAll(OrderApi.ordersOf(s, i(owner, "userId"), status));
            StandInServer.newestFirst(list, "createTime", "orderId");
            JsonObject out = new JsonObject();
            out.addProperty("total", list.size());
            out.add("orders", StandInServer.page(list, r.num("page", 0), 10, o -> {
                JsonObject x = new JsonObject();
                x.addProperty("orderId", i(o, "orderId"));
                x.addProperty("status", i(o, "status"));
                x.addProperty("functionCode", i(o, "status"));
                x.addProperty("createTime", s(o, "createTime"));
                x.addProperty("appointmentTime", s(o, "appointmentTime"));
                x.addProperty("bankName", s.bankName(o));
                x.addProperty("subBankName", s.subBankName(o));
                x.addProperty("productName", OrderApi.productName(s, o));
                x.addProperty("companyId", i(o, "companyId"));
                x.addProperty("companyName", s(o, "companyName"));
                x.addProperty("name", s(o, "contactName"));
                x.addProperty("phone", s(o, "contactPhone"));
                x.addProperty("gender", i(o, "contactGender"));
                x.addProperty("userId", i(o, "customerUserId"));
                x.addProperty("userName", s(o, "customerName"));
                x.addProperty("userPhone", s(o, "customerPhone"));
                x.addProperty("hasAppeal", OrderApi.openAppeal(s, o) != null);
                return x;
            }));
            return out;
        }, "v1/bankorder/findOrdersByTwoIdsAndStatus");
    }

    /** The senior's sub-accounts by userId. */
    static List<JsonObject> subs(StandInServer s, JsonObject boss) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : s.table("users")) if (i(u, "level") == 2 && i(u, "seniorUserId") == i(boss, "userId")) list.add(u);
        list.sort(Comparator.comparingInt(u -> i(u, "userId")));
        return list;
    }

    static JsonObject sub(StandInServer s, JsonObject boss, String userId) {
        JsonObject u = s.find("users", "userId", userId);
        if (u == null || i(u, "seniorUserId") != i(boss, "userId")) throw new ApiError("该子账号不存在");
        return u;
    }

    static JsonObject bossSubBank(StandInServer s, JsonObject boss, String subBankId) {
        JsonObject sb = s.find("subBanks", "id", subBankId);
        if (sb == null || i(sb, "bankId") != i(boss, "bankId")) throw new ApiError("支行不存在");
        return sb;
    }

    static JsonObject relation(StandInServer s, int userId, int subBankId) {
        for (JsonObject rel : s.table("userSubBanks")) if (i(rel, "userId") == userId && i(rel, "subBankId") == subBankId) return rel;
        return null;
    }

    static void relate(StandInServer s, int userId, int subBankId, boolean isDefault) {
        JsonObject rel = new JsonObject();
        rel.addProperty("userId", userId);
        rel.addProperty("subBankId", subBankId);
        rel.addProperty("isDefault", isDefault);
        s.table("userSubBanks").add(rel);
    }

    /**
     * Sub-banks of the senior's bank (name containing keyword when given) that the given user may
     * still be related to: his non-default relations are left out, his default one is marked
     * "default":"true". For the senior himself (or no userId) every sub-bank is listed.
     */
    static JsonArray selectable(StandInServer s, JsonObject boss, StandInServer.Req r, String keyword) {
        String userId = r.p("userId");
        JsonObject target = empty(userId) || userId.trim().equals(s(boss, "userId")) ? null : sub(s, boss, userId.trim());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject sb : s.where("subBanks", "bankId", s(boss, "bankId"))) {
            if (keyword != null && !s(sb, "name").contains(keyword.trim())) continue;
            JsonObject rel = target == null ? null : relation(s, i(target, "userId"), i(sb, "id"));
            if (rel != null && !b(rel, "isDefault")) continue;
            list.add(sb);
        }
        return StandInServer.page(list, r.num("page", 0), 20, sb -> {
            JsonObject o = new JsonObject();
            o.addProperty("bankId", s(sb, "id"));
            o.addProperty("bankName", s(sb, "name"));
            JsonObject rel = target == null ? null : relation(s, i(target, "userId"), i(sb, "id"));
            o.addProperty("default", String.valueOf(rel != null && b(rel, "isDefault")));
            return o;
        });
    }
}
