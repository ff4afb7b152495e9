// Stand-in of the app's backend for tests and local runs (not the real service): login, registration, profile, settings.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

import static standin.StandInServer.ApiError;
import static standin.StandInServer.Kind.BANK;
import static standin.StandInServer.Kind.RAW;
import static standin.StandInServer.b;
import static standin.StandInServer.empty;
import static standin.StandInServer.i;
import static standin.StandInServer.now;
import static standin.StandInServer.phoneOk;
import static standin.StandInServer.s;
import static standin.StandInServer.wordOk;

/** api.md §1 (auth, registration, lookups, upload) and §2 (own profile, product settings). */
final class AuthApi {
    private AuthApi() {}

    static void register(StandInServer s) {
        // §1.1 login: checks the password, opens a session (sid; JSESSIONID cookie for the legacy calls).
        s.route(BANK, r -> {
            String account = r.need("username", "请输入账号");
            String password = r.need("password", "请输入密码");
            JsonObject u = s.find("users", "accountName", account);
            if (u == null) throw new ApiError("账号不存在");
            if (!password.equals(s(u, "password"))) throw new ApiError("密码错误");
            JsonObject session = new JsonObject();
            String sid = s.token(32);
            String jsession = s.token(24).toUpperCase();
            session.addProperty("sid", sid);
            session.addProperty("jsessionid", jsession);
            session.addProperty("userId", i(u, "userId"));
            session.addProperty("createTime", now());
            s.table("sessions").add(session);
            u.addProperty("sid", sid);
            StandInServer.setCookie(r, "JSESSIONID=" + jsession + "; Path=/");
            return profile(s, u);
        }, "v1/banks_user/login");

        // §1.2 loginout
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            String sid = r.p("sid").trim();
            s.table("sessions").removeIf(x -> sid.equals(s(x, "sid")));
            if (sid.equals(s(u, "sid"))) u.remove("sid");
            return new JsonPrimitive(true);
        }, "v1/banks_user/loginout");

        // §1.3 true = the name is taken
        s.route(BANK, r -> new JsonPrimitive(s.find("users", "accountName", r.need("accountName", "请填写账号")) != null),
                "v1/banks_user/isAccountNameExist");

        // §1.4 SMS code (printed on stdout, readable with smsCode(phone))
        s.route(BANK, r -> {
            String phone = r.need("phone", "请填写手机号码");
            if (!phoneOk(phone)) throw new ApiError("手机号码格式错误");
            s.makeCode(phone);
            return new JsonPrimitive(true);
        }, "v1/banks_user/addVerifyCode");

        // §1.5 forgotten password step 1: code + the account's own phone; remembered 10 minutes for §1.6
        s.route(BANK, r -> {
            String phone = r.need("phone", "请填写手机号码");
            String code = r.need("vertCode", "请填写验证码");
            JsonObject u = s.find("users", "accountName", r.need("account", "请填写账号"));
            if (u == null) throw new ApiError("该账号不存在");
            if (!phone.equals(s(u, "mobilePhone"))) return new JsonPrimitive(false);
            if (!s.useCode(phone, code)) return new JsonPrimitive(false);
            JsonObject v = new JsonObject();
            v.addProperty("accountName", s(u, "accountName"));
            v.addProperty("phone", phone);
            v.addProperty("until", System.currentTimeMillis() + StandInServer.VERIFIED_TTL_MS);
            s.table("verifiedAccounts").add(v);
            return new JsonPrimitive(true);
        }, "v1/banks_user/vertifyVertifyCodeAndAccountName");

        // §1.6 forgotten password step 2: only for an account verified by §1.5 shortly before
        s.route(BANK, r -> {
            String account = r.need("account", "请填写账号");
            String pwd = r.need("pwd", "请填写密码");
            if (!wordOk(pwd)) throw new ApiError("密码格式错误,格式为6到16位的数字或字母");
            JsonObject u = s.find("users", "accountName", account);
            if (u == null) throw new ApiError("该账号不存在");
            List<JsonObject> verified = s.table("verifiedAccounts");
            long t = System.currentTimeMillis();
            boolean ok = verified.stream().anyMatch(v -> account.equals(s(v, "accountName")) && v.get("until").getAsLong() >= t);
            if (!ok) throw new ApiError("请先通过手机验证码验证");
            verified.removeIf(v -> account.equals(s(v, "accountName")));
            u.addProperty("password", pwd);
            return new JsonPrimitive(true);
        }, "v1/banks_user/passwordResetByPhone");

        // §1.7 password change of the session user
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            String pwd = r.need("pwd", "请填写密码");
            if (!wordOk(pwd)) throw new ApiError("密码格式错误,格式为6到16位的数字或字母");
            u.addProperty("password", pwd);
            return new JsonPrimitive(true);
        }, "v1/banks_user/passwordReset");

        // §1.8 self-registration: a level-4 (waiting for review) user
        s.route(BANK, r -> {
            String account = r.need("account", "请填写登录账号");
            if (!wordOk(account)) throw new ApiError("账号格式错误,格式为6到16位的数字或字母");
            if (s.find("users", "accountName", account) != null) throw new ApiError("该账号已经被注册");
            String pwd = r.need("pwd", "请填写密码");
            if (!wordOk(pwd)) throw new ApiError("密码格式错误,格式为6到16位的数字或字母");
            String name = r.need("name", "请填写姓名");
            String phone = r.need("phone", "请填写手机号码");
            if (!phoneOk(phone)) throw new ApiError("手机号码格式错误");
            if (s.find("users", "mobilePhone", phone) != null) throw new ApiError("该手机号已被注册");
            if (!s.useCode(phone, r.need("vertCode", "请填写验证码"))) throw new ApiError("验证码错误或已过期");
            JsonObject city = s.find("cities", "code", r.need("cityId", "请选择城市"));
            if (city == null) throw new ApiError("城市不存在");
            JsonObject bank = s.find("banks", "id", r.need("bankId", "请选择银行"));
            if (bank == null) throw new ApiError("银行不存在");
            JsonObject sub = s.find("subBanks", "id", r.need("subBankId", "请选择支行"));
            if (sub == null || i(sub, "bankId") != i(bank, "id")) throw new ApiError("支行不存在");
            JsonObject u = new JsonObject();
            int userId = s.nextId("users", "userId");
            u.addProperty("userId", userId);
            u.addProperty("accountName", account);
            u.addProperty("password", pwd);
            u.addProperty("name", name);
            u.addProperty("gender", "1".equals(r.p("gender")) ? 1 : 0);
            u.addProperty("level", 4);
            u.addProperty("mobilePhone", phone);
            u.addProperty("email", r.p("mail"));
            u.addProperty("duty", r.p("duty"));
            u.addProperty("brief", r.p("brief"));
            u.addProperty("face", r.p("face"));
            u.addProperty("nameCard", r.p("nameCard"));
            u.addProperty("cityCode", s(city, "code"));
            u.addProperty("bankId", i(bank, "id"));
            u.addProperty("subBankId", i(sub, "id"));
            u.add("seniorUserId", com.google.gson.JsonNull.INSTANCE);
            u.addProperty("status", true);
            u.addProperty("acceptOrder", false);
            u.addProperty("balance", 0);
            u.addProperty("points", 0);
            u.addProperty("rate", 0);
            u.addProperty("createTime", now());
            s.table("users").add(u);
            JsonObject rel = new JsonObject();
            rel.addProperty("userId", userId);
            rel.addProperty("subBankId", i(sub, "id"));
            rel.addProperty("isDefault", true);
            s.table("userSubBanks").add(rel);
            s.mail(userId, 3, "注册成功", "您的资料已提交,请等待平台审核", 0);
            return new JsonPrimitive(true);
        }, "v1/banks_user/addOrdinaryBankUser");

        // §1.9 upload: file part "facefile"; answers the absolute URL in a top-level "filename"
        s.route(RAW, r -> {
            StandInServer.Part part = r.files.get("facefile");
            if (part == null && !r.files.isEmpty()) part = r.files.values().iterator().next();
            if (part == null || part.data.length == 0) return s.error("请选择要上传的图片");
            String fn = part.filename == null ? "" : part.filename;
            String ext = fn.contains(".") ? fn.substring(fn.lastIndexOf('.')).toLowerCase() : ".jpg";
            if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpg";
            String type = empty(r.p("type")) ? "file" : r.p("type").replaceAll("[^A-Za-z0-9]", "");
            String name = type + "-" + s.nextId("uploads", "id") + "-" + s.token(8) + ext;
            String contentType = part.contentType != null ? part.contentType
                    : ext.equals(".png") ? "image/png" : "image/jpeg";
            String url = s.store(name, part.data, contentType);
            JsonObject row = new JsonObject();
            row.addProperty("id", s.nextId("uploads", "id"));
            row.addProperty("name", name);
            row.addProperty("type", r.p("type"));
            row.addProperty("originalName", part.filename);
            row.addProperty("size", part.data.length);
            row.addProperty("url", url);
            row.addProperty("time", now());
            s.table("uploads").add(row);
            JsonObject data = new JsonObject();
            data.addProperty("filename", url);
            JsonObject out = s.ok(data);
            out.addProperty("filename", url);
            return out;
        }, "fileUpload");

        // §1.10 cities (page, when sent, is an offset of 20)
        s.route(BANK, r -> {
            List<JsonObject> rows = s.table("cities");
            int page = r.num("page", -1);
            return StandInServer.page(rows, Math.max(page, 0), page < 0 ? Integer.MAX_VALUE : 20, c -> pick(c, "name", "code"));
        }, "v1/bank_user/findCitys", "v1/banks_user/findCitys");

        // §1.11 banks
        s.route(BANK, r -> StandInServer.page(s.table("banks"), 0, Integer.MAX_VALUE, x -> pick(x, "id", "name")),
                "v1/Bank_User/findAllBanks", "v1/banks_user/findAllBanks");

        // §1.12 sub-banks of a bank, filtered by name, offset step 20
        s.route(BANK, r -> {
            String bankId = r.need("bankId", "请先选择银行");
            String key = r.p("bankName") == null ? "" : r.p("bankName").trim();
            List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject sb : s.where("subBanks", "bankId", bankId)) if (s(sb, "name").contains(key)) rows.add(sb);
            return StandInServer.page(rows, r.num("page", 0), 20, x -> pick(x, "id", "name"));
        }, "v1/banks_user/findSubBanksByBankId");

        // §1.13 duty labels
        s.route(BANK, r -> names(s, "dutyTypes"), "v1/bankorder/getAllDutyTypes");

        // §1.14 current version: the last row of "version"
        s.route(BANK, r -> {
            List<JsonObject> v = s.table("version");
            if (v.isEmpty()) throw new ApiError("暂无版本信息");
            JsonObject cur = v.get(v.size() - 1);
            JsonObject out = new JsonObject();
            out.addProperty("editionId", i(cur, "editionId"));
            out.add("edition", cur.get("edition"));
            out.add("url", cur.get("url"));
            out.addProperty("force", i(cur, "force"));
            return out;
        }, "v1/banks_user/findCurrentVersionAndroid");

        // §2.1 own profile
        s.route(BANK, r -> {
            JsonObject o = profile(s, s.user(r));
            o.addProperty("sid", r.p("sid").trim());
            return o;
        }, "v1/banks_user/findBankUser");

        // §2.2 partial update of the fields sent
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            boolean any = false;
            if (r.p("name") != null) {
                if (empty(r.p("name"))) throw new ApiError("请输入您的姓名");
                u.addProperty("name", r.p("name").trim());
                any = true;
            }
            if (r.p("gender") != null) {
                if (!r.p("gender").matches("[01]")) throw new ApiError("性别错误");
                u.addProperty("gender", Integer.parseInt(r.p("gender")));
                any = true;
            }
            if (r.p("email") != null) {
                if (!r.p("email").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError("请输入正确的邮箱");
                u.addProperty("email", r.p("email").trim());
                any = true;
            }
            if (r.p("brief") != null) {
                String brief = r.p("brief").trim();
                if (brief.isEmpty() || brief.length() > 15) throw new ApiError("请输入正确的介绍,15个字符以内");
                u.addProperty("brief", brief);
                any = true;
            }
            if (r.p("duty") != null) {
                if (empty(r.p("duty"))) throw new ApiError("请选择职位");
                u.addProperty("duty", r.p("duty").trim());
                any = true;
            }
            for (String key : new String[]{"face", "nameCard"}) {
                if (!empty(r.p(key))) { u.addProperty(key, r.p(key).trim()); any = true; }
            }
            if (!any) throw new ApiError("没有要修改的内容");
            return new JsonPrimitive(true);
        }, "v1/banks_user/modifySelf");

        // §2.3 check a code (no sid)
        s.route(BANK, r -> {
            String phone = r.need("phone", "请填写手机号码");
            if (!s.useCode(phone, r.need("vertCode", "请输入验证码"))) throw new ApiError("验证码错误或已过期");
            return new JsonPrimitive(true);
        }, "v1/banks_user/vertifyVertifyCode");

        // §2.4 bind a new phone
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            String phone = r.need("phone", "请填写手机号码");
            if (!phoneOk(phone)) throw new ApiError("手机号码格式错误");
            JsonObject other = s.find("users", "mobilePhone", phone);
            if (other != null && other != u) throw new ApiError("该手机号已被其他账号绑定");
            if (!s.useCode(phone, r.need("vertCode", "请输入验证码"))) throw new ApiError("验证码错误或已过期");
            u.addProperty("mobilePhone", phone);
            return new JsonPrimitive(true);
        }, "v1/banks_user/modifyPhone");

        // §2.5 products with this user's reward flag, and the accept-orders flag (offset step 10)
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            JsonObject out = new JsonObject();
            out.addProperty("acceptOrder", b(u, "acceptOrder"));
            out.add("productList", StandInServer.page(s.table("products"), r.num("page", 0), 10, p -> {
                JsonObject o = pick(p, "productId", "productName", "content", "require");
                o.addProperty("reward", reward(s, u, p));
                o.addProperty("rewardCoin", i(p, "rewardCoin"));
                return o;
            }));
            return out;
        }, "v1/banks_user/findBankProductAndSettingBySid");

        // §2.6 close == the new acceptOrder value (see api.md)
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            String close = r.need("close", "参数错误");
            if (!close.equals("true") && !close.equals("false")) throw new ApiError("参数错误");
            u.addProperty("acceptOrder", Boolean.parseBoolean(close));
            return new JsonPrimitive(true);
        }, "v1/banks_user/modifyIsOrder");

        // §2.7 per-product priority; switching it on needs at least rewardCoin silver
        s.route(BANK, r -> {
            JsonObject u = s.user(r);
            JsonObject p = s.find("products", "productId", r.need("productId", "请选择产品"));
            if (p == null) throw new ApiError("产品不存在");
            boolean on = "true".equals(r.need("close", "参数错误"));
            if (on && i(u, "balance") < i(p, "rewardCoin")) throw new ApiError("白银余额不足,请先充值");
            JsonObject setting = null;
            for (JsonObject x : s.where("settings", "userId", s(u, "userId"))) if (i(x, "productId") == i(p, "productId")) setting = x;
            if (setting == null) {
                setting = new JsonObject();
                setting.addProperty("userId", i(u, "userId"));
                setting.addProperty("productId", i(p, "productId"));
                s.table("settings").add(setting);
            }
            setting.addProperty("reward", on);
            return new JsonPrimitive(true);
        }, "v1/banks_user/modifyBankUserAcceptIntermidary");
    }

    static boolean reward(StandInServer s, JsonObject u, JsonObject product) {
        for (JsonObject x : s.where("settings", "userId", s(u, "userId"))) {
            if (i(x, "productId") == i(product, "productId")) return b(x, "reward");
        }
        return false;
    }

    /** The bank-user record as login and findBankUser answer it (the LoginUser / LoginVO / MyUserInfo keys). */
    static JsonObject profile(StandInServer s, JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", i(u, "userId"));
        o.addProperty("sid", s(u, "sid"));
        o.addProperty("accountName", s(u, "accountName"));
        o.addProperty("name", s(u, "name"));
        o.addProperty("gender", i(u, "gender"));
        o.addProperty("level", i(u, "level"));
        o.addProperty("mobilePhone", s(u, "mobilePhone"));
        o.addProperty("face", s(u, "face"));
        o.addProperty("nameCard", s(u, "nameCard"));
        o.addProperty("brief", s(u, "brief"));
        o.addProperty("cityName", s.cityName(u));
        o.addProperty("bankName", s.bankName(u));
        o.addProperty("subBankName", s.subBankName(u));
        o.addProperty("duty", empty(s(u, "duty")) ? null : s(u, "duty"));
        o.addProperty("email", empty(s(u, "email")) ? null : s(u, "email"));
        return o;
    }

    /** A copy of the named keys (missing keys become null). */
    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            JsonElement e = from.get(k);
            o.add(k, e == null ? com.google.gson.JsonNull.INSTANCE : e.deepCopy());
        }
        return o;
    }

    /** The "name" column of a table as a string array. */
    static JsonArray names(StandInServer s, String table) {
        JsonArray a = new JsonArray();
        for (JsonObject row : s.table(table)) a.add(s(row, "name"));
        return a;
    }
}
