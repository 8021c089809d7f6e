// Part of the backend stand-in: a replacement for the app's server, which cannot be had.
// Profile: user centre, notices, profile edit, messages, income logs, payment methods, withdrawal, WeChat bind, records.
package stubserver;

import static stubserver.StubServer.API;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import stubserver.Store.Account;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

final class ProfileRoutes {
    static void register() {
        route(API, "/ucenter/index", true, ProfileRoutes::index);
        route(API, "/simple/noticeList", false, ProfileRoutes::notices);
        route(API, "/ucenter/info_edit", true, ProfileRoutes::infoEdit);
        route(API, "/ucenter/message", true, ProfileRoutes::messages);
        route(API, "/ucenter/message_read", true, ProfileRoutes::messageRead);
        route(API, "/ucenter/account_log", true, r -> ok(StubServer.page(r.user.accountLog, r.page(), "accountLog")));
        route(API, "/task/taskLog", true, r -> ok(StubServer.page(r.user.taskLog, r.page(), "taskLogList")));
        route(API, "/ucenter/payList", true, ProfileRoutes::payList);
        route(API, "/ucenter/withdraw_act", true, ProfileRoutes::withdraw);
        route(API, "/ucenter/bindMPUser", true, ProfileRoutes::bindWeChat);
        route(API, "/ucenter/withdraw_log", true, r -> ok(Json.obj("recordList", r.user.withdrawals)));
        route(API, "/ucenter/trial_log", true, ProfileRoutes::trialLog);
        route(API, "/ucenter/invite_log", true, ProfileRoutes::inviteRecords);
    }

    /** Records screen, trials: the finished install tasks {icon_url,name,price,createtime}, newest first. */
    static Reply trialLog(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> e : r.user.taskLog) {
            if (!Json.str(e, "task_type").equals("1")) continue;
            Map<String, Object> t = Store.find(Store.list("platTasks"), "name", Json.str(e, "name"));
            if (t == null) t = Store.find(Store.list("marketTasks"), "name", Json.str(e, "name"));
            rows.add(Json.obj("icon_url", t == null ? "" : "http://api.example/" + Json.str(t, "a_ico"), "name", Json.str(e, "name"),
                    "price", Json.str(e, "point"), "createtime", Json.str(e, "end_time")));
        }
        return ok(Json.obj("recordList", rows));
    }

    /** Records screen, invitations: each invitee {nickname,income,createtime} with the commission earned from them. */
    static Reply inviteRecords(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Account f : Store.fans(r.user)) {
            rows.add(Json.obj("nickname", f.nickname, "income", Store.money(r.user.fanIncome.getOrDefault(f.id, 0L)),
                    "createtime", f.inviteTime));
        }
        return ok(Json.obj("recordList", rows));
    }

    /** Every key ProfileInfoTask requires; balance and withdraw are numbers as text. */
    static Reply index(Req r) {
        Account a = r.user;
        int unread = 0;
        for (Map<String, Object> m : a.messages) if (!Json.str(m, "is_read").equals("true")) unread++;
        return ok(Json.obj(
                "user", Json.obj("user_id", String.valueOf(a.id), "sex", a.sex, "nickname", a.nickname, "head_ico", a.headIco,
                        "shareCode", a.shareCode(), "password", a.password.isEmpty() ? "false" : "true", "mobile", a.mobile,
                        "balance", Store.money(a.balance), "withdraw", Store.money(a.withdrawn), "qq", a.qq, "type", a.type),
                "statistics", Json.obj("is_look", a.wechat ? "1" : "0", "todayAmount", Store.money(Store.todayIncome(a)),
                        "totalAmount", Store.money(a.balance + a.withdrawn)),
                "msgNum", String.valueOf(unread)));
    }

    static Reply notices(Req r) {
        return ok(Json.obj("noticeList", Store.list("notices")));
    }

    /** nickname=<v>, qq=<v> or both. */
    static Reply infoEdit(Req r) {
        if (!r.params.containsKey("qq") && !r.params.containsKey("nickname")) return fail("1", "没有要修改的内容");
        if (r.params.containsKey("qq")) {
            if (r.p("qq").isEmpty()) return fail("1", "QQ号不能为空");
            r.user.qq = r.p("qq");
        }
        if (r.params.containsKey("nickname")) {
            if (r.p("nickname").isEmpty()) return fail("1", "昵称不能为空");
            r.user.nickname = r.p("nickname");
        }
        return ok("修改成功", Json.obj());
    }

    static Reply messages(Req r) {
        return ok(Json.obj("resultData", r.user.messages));
    }

    /** id=3,12: marks those of the caller's messages read. */
    static Reply messageRead(Req r) {
        List<String> ids = new ArrayList<>();
        for (String id : r.p("id").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        if (ids.isEmpty()) return fail("1", "参数错误");
        int n = 0;
        for (Map<String, Object> m : r.user.messages) {
            if (ids.contains(Json.str(m, "id")) && !Json.str(m, "is_read").equals("true")) {
                m.put("is_read", "true");
                n++;
            }
        }
        return ok("已读", Json.obj("count", String.valueOf(n)));
    }

    /** paymentRow per seeded method, each with this user's accounts for it under userpay. */
    static Reply payList(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> m : Store.list("payMethods")) {
            List<Object> mine = new ArrayList<>();
            for (Map<String, Object> p : r.user.payAccounts) if (Json.str(p, "pay_id").equals(Json.str(m, "id"))) mine.add(p);
            rows.add(Json.obj("id", Json.str(m, "id"), "name", Json.str(m, "name"), "mark", Json.str(m, "mark"), "userpay", mine));
        }
        return ok(Json.obj("paymentRow", rows));
    }

    /** amount (yuan) and user_pay_id: refused above the balance or for a pay account not the caller's. */
    static Reply withdraw(Req r) {
        Account a = r.user;
        long amount = Store.cents(r.p("amount"));
        if (amount <= 0) return fail("1", "提现金额有误");
        if (Store.find(a.payAccounts, "id", r.p("user_pay_id")) == null) return fail("2", "提现方式不存在");
        if (amount > a.balance) return fail("3", "余额不足");
        a.balance -= amount;
        a.withdrawn += amount;
        a.withdrawals.add(0, Json.obj("id", String.valueOf(Store.nextId++), "amount", Store.money(amount), "createtime", Store.now(),
                "status", "0", "user_pay_id", r.p("user_pay_id")));
        Store.message(a, "您申请提现" + Store.money(amount) + "元，已提交审核，请耐心等待。");
        return ok("提现申请已提交，请等待审核", Json.obj("amount", Store.money(amount), "balance", Store.money(a.balance)));
    }

    /** code must be one of the seeded WeChat bind codes. */
    static Reply bindWeChat(Req r) {
        if (r.user.wechat) return fail("2", "您已绑定微信，无需重复绑定");
        if (!Json.list(Store.seed.get("wechatCodes")).contains(r.p("code"))) return fail("1", "验证码错误，请重新获取");
        r.user.wechat = true;
        Store.message(r.user, "您已成功绑定微信公众号，现在可以申请提现了。");
        return ok("绑定成功", Json.obj());
    }
}
