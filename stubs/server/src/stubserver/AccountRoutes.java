// Part of the backend stand-in: a replacement for the app's server, which cannot be had.
// Accounts: password login, register, oauth_callback, passwords, phone code + bind, device report, update check.
package stubserver;

import static stubserver.StubServer.API;
import static stubserver.StubServer.SERVER;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

import java.util.Iterator;
import java.util.Map;
import stubserver.Store.Account;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

final class AccountRoutes {
    static void register() {
        route(API, "/simple/login", false, AccountRoutes::login);
        route(API, "/simple/register", false, AccountRoutes::register);
        route(API, "/simple/oauth_callback", false, AccountRoutes::oauth);
        route(API, "/simple/sendCode", false, AccountRoutes::sendCode);
        route(API, "/ucenter/changePassword", true, AccountRoutes::changePassword);
        route(API, "/ucenter/setPassword", true, AccountRoutes::setPassword);
        route(API, "/ucenter/bindMobile", true, AccountRoutes::bindMobile);
        route(SERVER, "/ucenter/reportDeviceInfo", false, AccountRoutes::reportDevice);
        route(SERVER, "/simple/update", false, AccountRoutes::update);
    }

    /** The reply LoginTask reads: cookie "null", a fresh x-token, userinfo.user_id. */
    static Reply loggedIn(Account a, String msg) {
        return ok(msg, Json.obj("cookie", "null", "x-token", Store.login(a),
                "userinfo", Json.obj("user_id", String.valueOf(a.id), "nickname", a.nickname, "mobile", a.mobile)));
    }

    static Reply login(Req r) {
        Account a = Store.byMobile(r.p("mobile"));
        if (a == null || a.password.isEmpty() || !a.password.equals(r.p("password"))) return fail("1", "手机号或密码错误");
        return loggedIn(a, "登录成功");
    }

    static Reply register(Req r) {
        String mobile = r.p("mobile"), password = r.p("password"), nickname = r.p("nickname");
        if (mobile.isEmpty()) return fail("1", "请输入手机号");
        if (password.isEmpty()) return fail("1", "请输入密码");
        Account known = Store.byMobile(mobile);
        if (known != null && known.type.equals("1") && r.p("type").equals("1")) { // a QQ user (uid) again: logged in, new password
            known.password = password;
            return loggedIn(known, "登录成功");
        }
        if (known != null) return fail("2", "该手机号已注册");
        if (nickname.isEmpty()) nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        Account a = Store.newAccount(mobile, password, nickname);
        if (r.p("type").equals("1")) a.type = "1"; // signed up through QQ
        return loggedIn(a, "注册成功");
    }

    /** oid = user id, code = that user's password. */
    static Reply oauth(Req r) {
        Account a = null;
        try {
            a = Store.accounts.get(Integer.valueOf(r.p("oid")));
        } catch (NumberFormatException ignored) {
            // not a user id
        }
        if (a == null || a.password.isEmpty() || !a.password.equals(r.p("code"))) return fail("1", "授权失败，请重新登录");
        return loggedIn(a, "登录成功");
    }

    static Reply changePassword(Req r) {
        if (!r.user.password.equals(r.p("oldpwd"))) return fail("1", "原密码错误");
        if (r.p("newpwd").isEmpty()) return fail("2", "新密码不能为空");
        r.user.password = r.p("newpwd");
        return ok("密码修改成功", Json.obj());
    }

    static Reply setPassword(Req r) {
        if (r.p("password").isEmpty()) return fail("2", "密码不能为空");
        r.user.password = r.p("password");
        return ok("密码设置成功", Json.obj());
    }

    /** The "SMS gateway": the code goes to the log file. */
    static Reply sendCode(Req r) {
        String mobile = r.p("mobile");
        if (!mobile.matches("\\d{5,}")) return fail("1", "手机号格式不正确");
        String code = String.format("%06d", Store.RND.nextInt(1_000_000)), smsid = String.valueOf(Store.nextId++);
        Store.sms.put(smsid, new String[] {mobile, code});
        StubServer.log("SMS to " + mobile + ": " + code + " (smsid " + smsid + ")");
        return ok("验证码已发送", Json.obj("smsid", smsid));
    }

    /** Checks mobile + code against a sent SMS (by smsid, or any for that mobile when smsid is empty). */
    static Reply bindMobile(Req r) {
        String mobile = r.p("mobile"), code = r.p("code"), smsid = r.p("smsid");
        Iterator<Map.Entry<String, String[]>> it = Store.sms.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String[]> e = it.next();
            if ((smsid.isEmpty() || e.getKey().equals(smsid)) && e.getValue()[0].equals(mobile) && e.getValue()[1].equals(code)) {
                Account other = Store.byMobile(mobile);
                if (other != null && other != r.user) return fail("2", "该手机号已被其他账号绑定");
                it.remove();
                r.user.mobile = mobile;
                return ok("手机号绑定成功", Json.obj("mobile", mobile));
            }
        }
        return fail("1", "验证码错误");
    }

    /** Accepted with or without a token; kept in memory. */
    static Reply reportDevice(Req r) {
        Map<String, Object> report = Json.obj("user_id", r.user == null ? "" : String.valueOf(r.user.id), "time", Store.now());
        report.putAll(r.params);
        Store.deviceReports.add(report);
        return ok("上报成功", Json.obj("id", String.valueOf(Store.deviceReports.size())));
    }

    /** newVersion only when c is below the latest code; versionConf always; status "2" for the review version name. */
    static Reply update(Req r) {
        Map<String, Object> v = Json.map(Store.seed.get("version"));
        long c;
        try {
            c = Long.parseLong(r.p("c"));
        } catch (NumberFormatException e) {
            c = 0;
        }
        long latest = ((Number) v.get("latestCode")).longValue(), min = ((Number) v.get("minCode")).longValue();
        boolean old = c < latest, forced = old && (Json.str(v, "force").equals("1") || c < min);
        Map<String, Object> data = Json.obj("curVersionOff", forced ? "1" : "0");
        if (old) {
            data.put("newVersion", Json.obj("code", String.valueOf(latest), "name", Json.str(v, "latestName"),
                    "url", Json.str(v, "url"), "mark", Json.str(v, "mark")));
        }
        data.put("versionConf", Json.obj("testEnv", Json.str(v, "testEnv"),
                "status", r.p("v").equals(Json.str(v, "reviewName")) ? "2" : "1"));
        return ok(old ? "发现新版本" : "已是最新版本", data);
    }
}
