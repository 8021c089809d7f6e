// Part of the backend stand-in: a replacement for the app's server, which cannot be had.
// Invitations: own invite code + image, friend list (master and fans), entering an inviter's code.
package stubserver;

import static stubserver.StubServer.API;
import static stubserver.StubServer.SERVER;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import stubserver.Store.Account;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

final class InviteRoutes {
    static final String INVITE_HOST = "www.invite-host.example";

    static void register() {
        route(API, "/invite/shareCode", true, InviteRoutes::shareCode);
        route(API, "/invite/inviteLog", true, InviteRoutes::inviteLog);
        route(SERVER, "/invite/doInvite", true, InviteRoutes::doInvite);
        StubServer.fallback(InviteRoutes::inviteImage);
    }

    static String head(Account a) {
        return a.headIco.isEmpty() ? "null" : a.headIco;
    }

    /** code, url (QR content), baseImg (fetched from http://www.invite-host.example/<baseImg>). */
    static Reply shareCode(Req r) {
        String code = r.user.shareCode();
        return ok(Json.obj("code", code, "url", "http://" + INVITE_HOST + "/site/invite/code/" + code,
                "baseImg", "upload/invite/" + code + ".png"));
    }

    /** level1Count, monster (the inviter, if any), fans paged under "lsit" (sic, the app reads that key). */
    static Reply inviteLog(Req r) {
        Account a = r.user;
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Account> fans = Store.fans(a);
        for (Account f : fans) {
            rows.add(Json.obj("user_id", String.valueOf(f.id), "invite_user_name", f.nickname, "head_ico", head(f),
                    "invite_time", f.inviteTime, "income", Store.money(a.fanIncome.getOrDefault(f.id, 0L))));
        }
        Map<String, Object> data = Json.obj("level1Count", Json.obj("count", String.valueOf(fans.size())));
        Account master = a.inviter == null ? null : Store.accounts.get(a.inviter);
        if (master != null) {
            data.put("monster", Json.obj("user_id", String.valueOf(master.id), "nickname", master.nickname, "head_ico", head(master),
                    "invite_time", a.inviteTime));
        }
        data.put("fans", StubServer.page(rows, r.page(), "lsit"));
        return ok(data);
    }

    /** Binds the caller to the owner of code. "", own, a fan's or an unknown code -> "-2"; already bound -> "-1". */
    static Reply doInvite(Req r) {
        Account a = r.user;
        String code = r.p("code");
        if (code.isEmpty()) return fail("-2", "请输入邀请码");
        if (a.inviter != null) return fail("-1", "您已经填写过邀请码");
        Account master = Store.byShareCode(code);
        if (master == null) return fail("-2", "邀请码不存在");
        for (Account m = master; m != null; m = m.inviter == null ? null : Store.accounts.get(m.inviter)) {
            if (m == a) return fail("-2", master == a ? "不能填写自己的邀请码" : "不能填写徒弟的邀请码");
        }
        a.inviter = master.id;
        a.inviteTime = Store.now();
        Store.message(master, a.nickname + "填写了您的邀请码，成为了您的徒弟。");
        return ok("邀请码提交成功", Json.obj("inviter", master.nickname));
    }

    /** http://www.invite-host.example/upload/invite/<code>.png for an existing code: the placeholder image. */
    static Reply inviteImage(Req r) {
        if (!r.host.equals(INVITE_HOST) || !r.path.matches("/upload/invite/\\w+\\.png")) return null;
        String code = r.path.substring("/upload/invite/".length(), r.path.length() - 4);
        return Store.byShareCode(code) == null ? null : StubServer.image(Store.placeholder);
    }
}
