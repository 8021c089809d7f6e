// Part of the backend stand-in: a replacement for the app's server, which cannot be had.
// Tasks: install (platform / market) and sign tasks, claim -> step -> finish, newbie sequence, articles, article web pages.
package stubserver;

import static stubserver.StubServer.TASKS;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import stubserver.Store.Account;
import stubserver.Store.Claim;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

final class TaskRoutes {
    static final Set<String> PAGE_HOSTS = Set.of("articles.example", "app.example", "portal.example", "share.example", "www.invite-host.example");

    static void register() {
        route(TASKS, "/task/checkTask", true, TaskRoutes::checkTask);
        route(TASKS, "/task/installTask", true, TaskRoutes::installTask);
        route(TASKS, "/task/allTask", true, TaskRoutes::allTask);
        route(TASKS, "/task/taskInfo", true, TaskRoutes::taskInfo);
        route(TASKS, "/task/receive", true, TaskRoutes::receive);
        route(TASKS, "/task/taskStep", true, TaskRoutes::taskStep);
        route(TASKS, "/task/cancle", true, TaskRoutes::cancel);
        route(TASKS, "/task/finish", true, TaskRoutes::finish);
        route(TASKS, "/task/sequenceTaskList", true, TaskRoutes::sequenceList);
        route(TASKS, "/task/achieveTaskList", true, TaskRoutes::achieveList);
        route(TASKS, "/task/finishAchieveTask", true, TaskRoutes::finishAchieve);
        route(TASKS, "/task/finishSequenceTask", true, TaskRoutes::finishSequence);
        route(TASKS, "/articleTask/taskList", true, TaskRoutes::articleList);
        route(TASKS, "/articleTask/receive", true, TaskRoutes::articleReceive);
        route(TASKS, "/articleTask/finish", true, TaskRoutes::articleFinish);
        StubServer.fallback(TaskRoutes::webPage);
    }

    /** A list row: task_type "1" install / "2" sign; appstore_id > 0 marks a market task. */
    static Map<String, Object> row(Map<String, Object> t) {
        String kind = Store.taskKinds.get(Json.str(t, "id"));
        Map<String, Object> m = Json.obj();
        for (String k : new String[] {"id", "name", "a_ico", "a_package", "a_url", "packageSize", "point", "checkPrice", "mark"}) m.put(k, Json.str(t, k));
        m.put("task_type", kind.equals("sign") ? "2" : "1");
        m.put("appstore_id", kind.equals("market") ? Json.str(t, "appstore_id") : "0");
        return m;
    }

    static List<Map<String, Object>> open(Account a, String kind) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> t : Store.list(kind + "Tasks")) {
            String id = Json.str(t, "id");
            boolean done = kind.equals("sign") ? a.done.contains("sign:" + id + ":" + Store.today()) : a.done.contains("task:" + id);
            if (!done) l.add(row(t));
        }
        return l;
    }

    /** dayTaskList: today and the next two days, each with the sign tasks; canDo "1" on today's rows, hadDo "1" once signed. */
    static Reply checkTask(Req r) {
        List<Object> days = new ArrayList<>();
        for (int d = 0; d < 3; d++) {
            String date = LocalDate.now().plusDays(d).toString();
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> t : Store.list("signTasks")) {
                Map<String, Object> m = row(t);
                boolean had = r.user.done.contains("sign:" + Json.str(t, "id") + ":" + date);
                m.put("canDo", d == 0 ? "1" : "0");
                m.put("hadDo", had ? "1" : "0");
                rows.add(m);
            }
            days.add(Json.obj("date", date, "taskList", rows));
        }
        return ok(Json.obj("dayTaskList", days));
    }

    /** Platform tasks, or market tasks with isStore=1; tasks this user finished are left out. */
    static Reply installTask(Req r) {
        return ok(StubServer.page(open(r.user, r.p("isStore").equals("1") ? "market" : "plat"), r.page(), "taskList"));
    }

    /** Home list: today's open sign tasks, then open platform and market tasks. */
    static Reply allTask(Req r) {
        List<Map<String, Object>> all = open(r.user, "sign");
        all.addAll(open(r.user, "plat"));
        all.addAll(open(r.user, "market"));
        return ok(StubServer.page(all, r.page(), "taskList"));
    }

    static Reply taskInfo(Req r) {
        Map<String, Object> t = Store.task(r.p("taskid"));
        if (t == null) return fail("1", "任务不存在");
        Map<String, Object> store = Json.map(Json.map(Store.seed.get("stores")).get(Json.str(t, "store")));
        List<Object> photos = new ArrayList<>();
        if (t.get("app_photo") != null) for (Object p : Json.list(t.get("app_photo"))) photos.add(Json.obj("img", p));
        int takeNum = Integer.parseInt(Json.str(t, "takeNum").isEmpty() ? "0" : Json.str(t, "takeNum")) + Store.takers.getOrDefault(Json.str(t, "id"), 0);
        Map<String, Object> info = row(t);
        info.put("takeNum", String.valueOf(takeNum));
        info.put("appInfo", Json.obj("packageSize", Json.str(t, "packageSize"), "keywords", Json.str(t, "keywords"),
                "package", Json.str(t, "a_package"), "ico", Json.str(t, "a_ico"), "app_photo", photos));
        info.put("storeInfo", store == null ? Json.obj("package", "", "name", "", "url", "")
                : Json.obj("package", Json.str(store, "package"), "name", Json.str(store, "name"), "url", Json.str(store, "url")));
        return ok(Json.obj("taskInfo", info));
    }

    static Claim claim(Account a, String id, String kind, Map<String, Object> t) {
        Store.claims.values().removeIf(c -> c.user == a && c.taskId.equals(id) && c.kind.equals(kind));
        Claim c = new Claim();
        c.token = Store.newToken();
        c.user = a;
        c.taskId = id;
        c.kind = kind;
        c.task = t;
        Store.claims.put(c.token, c);
        return c;
    }

    static Reply receive(Req r) {
        String id = r.p("taskid");
        Map<String, Object> t = Store.task(id);
        if (t == null) return fail("1", "任务不存在");
        String kind = Store.taskKinds.get(id);
        if (kind.equals("sign") && r.user.done.contains("sign:" + id + ":" + Store.today())) return fail("2", "今天已经签到过了");
        if (!kind.equals("sign") && r.user.done.contains("task:" + id)) return fail("2", "您已完成过该任务");
        Claim c = claim(r.user, id, kind, t);
        return ok("领取成功", Json.obj("token", c.token, "taskTime", Json.str(t, "taskTime"), "taskid", id, "name", Json.str(t, "name"),
                "a_package", Json.str(t, "a_package"), "a_url", Json.str(t, "a_url"), "point", Json.str(t, "point")));
    }

    /** The claim for this token of this user, or null. */
    static Claim claimOf(Req r, boolean article) {
        Claim c = Store.claims.get(r.p("token"));
        return c == null || c.user != r.user || c.kind.equals("article") != article ? null : c;
    }

    /** Reports a step; the claim moves to a new token, which the reply carries. */
    static Reply taskStep(Req r) {
        Claim c = claimOf(r, false);
        if (c == null) return fail("1", "任务已失效，请重新领取");
        Store.claims.remove(c.token);
        c.token = Store.newToken();
        c.step = r.p("step");
        Store.claims.put(c.token, c);
        return ok(Json.obj("taskStep", Json.obj("token", c.token, "step", c.step)));
    }

    static Reply cancel(Req r) {
        Claim c = claimOf(r, false);
        if (c == null) return fail("1", "任务不存在或已失效");
        Store.claims.remove(c.token);
        return ok("任务已取消", Json.obj());
    }

    /** Credits the task's point once: install -> account_log event 6, sign -> event 9; plus a taskLog entry. */
    static Reply finish(Req r) {
        if (Store.usedTokens.contains(r.p("token"))) return fail("2", "任务已完成，请勿重复提交");
        Claim c = claimOf(r, false);
        if (c == null) return fail("1", "任务不存在或已失效");
        Store.claims.remove(c.token);
        Store.usedTokens.add(c.token);
        Account a = r.user;
        Map<String, Object> t = c.task;
        long point = Store.cents(Json.str(t, "point"));
        String name = Json.str(t, "name");
        a.done.add("kind:" + c.kind);
        if (c.kind.equals("sign")) {
            a.done.add("sign:" + c.taskId + ":" + Store.today());
            Store.credit(a, point, "9", "签到奖励：" + name);
            Store.taskLog(a, name, "2", "0", Json.str(t, "point"));
        } else {
            a.done.add("task:" + c.taskId);
            Store.takers.merge(c.taskId, 1, Integer::sum);
            Store.credit(a, point, "6", "完成任务：" + name);
            Store.taskLog(a, name, "1", c.kind.equals("market") ? Json.str(t, "appstore_id") : "0", Json.str(t, "point"));
        }
        return ok("任务完成", Json.obj("point", Json.str(t, "point"), "balance", Store.money(a.balance)));
    }

    // ---- newbie sequence -----------------------------------------------------------------------

    /** Whether the user has done what a sub-task asks, judged from state. */
    static boolean complete(Account a, String configParam) {
        switch (configParam) {
            case "bindwechat": return a.wechat;
            case "share": return a.inviter != null || !Store.fans(a).isEmpty();
            default: return a.done.contains("kind:" + configParam); // sign, plat, market, article, show
        }
    }

    static List<Map<String, Object>> subTasks(Map<String, Object> stage) {
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> l = (List<Map<String, Object>>) stage.get("subTasks");
        return l;
    }

    /** The first stage this user has not been paid for, as a single map; an empty list when all are done. */
    static Reply sequenceList(Req r) {
        for (Map<String, Object> s : Store.list("sequence")) {
            if (!r.user.done.contains("seq:" + Json.str(s, "id"))) {
                return ok(Json.obj("taskList", Json.obj("id", Json.str(s, "id"), "name", Json.str(s, "name"),
                        "mark", Json.str(s, "mark"), "point", Json.str(s, "point"))));
            }
        }
        return ok(Json.obj("taskList", new ArrayList<>()));
    }

    static Reply achieveList(Req r) {
        Map<String, Object> stage = Store.find(Store.list("sequence"), "id", r.p("id"));
        if (stage == null) return fail("1", "任务不存在");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> t : subTasks(stage)) {
            rows.add(Json.obj("id", Json.str(t, "id"), "name", Json.str(t, "name"), "point", Json.str(t, "point"),
                    "config_param", Json.str(t, "config_param"), "complete", complete(r.user, Json.str(t, "config_param")) ? "1" : "0",
                    "hasPoint", r.user.done.contains("achieve:" + Json.str(t, "id")) ? "1" : "0"));
        }
        return ok(Json.obj("taskLogList", rows));
    }

    static Reply finishAchieve(Req r) {
        for (Map<String, Object> stage : Store.list("sequence")) {
            Map<String, Object> t = Store.find(subTasks(stage), "id", r.p("taskid"));
            if (t == null) continue;
            if (r.user.done.contains("achieve:" + Json.str(t, "id"))) return fail("2", "奖励已领取");
            if (!complete(r.user, Json.str(t, "config_param"))) return fail("3", "任务尚未完成");
            r.user.done.add("achieve:" + Json.str(t, "id"));
            Store.credit(r.user, Store.cents(Json.str(t, "point")), "7", "新手任务：" + Json.str(t, "name"));
            Store.taskLog(r.user, Json.str(t, "name"), "3", "0", Json.str(t, "point"));
            return ok("领取成功", Json.obj("point", Json.str(t, "point")));
        }
        return fail("1", "任务不存在");
    }

    static Reply finishSequence(Req r) {
        Map<String, Object> stage = Store.find(Store.list("sequence"), "id", r.p("taskid"));
        if (stage == null) return fail("1", "任务不存在");
        if (r.user.done.contains("seq:" + Json.str(stage, "id"))) return fail("2", "奖励已领取");
        for (Map<String, Object> t : subTasks(stage)) {
            if (!complete(r.user, Json.str(t, "config_param"))) return fail("3", "还有未完成的新手任务");
        }
        r.user.done.add("seq:" + Json.str(stage, "id"));
        Store.credit(r.user, Store.cents(Json.str(stage, "point")), "7", "新手任务奖励：" + Json.str(stage, "name"));
        Store.taskLog(r.user, Json.str(stage, "name"), "4", "0", Json.str(stage, "point"));
        return ok("领取成功", Json.obj("point", Json.str(stage, "point")));
    }

    // ---- articles ------------------------------------------------------------------------------

    static Reply articleList(Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : Store.list("articles")) {
            Map<String, Object> m = Json.obj("id", t.get("id"), "article_id", t.get("article_id"));
            for (String k : new String[] {"title", "description", "point", "start_date", "start_time"}) m.put(k, Json.str(t, k));
            m.put("hadDo", r.user.done.contains("article:" + Json.str(t, "id")) ? "1" : "0");
            rows.add(m);
        }
        return ok(StubServer.page(rows, r.page(), "taskList"));
    }

    static Reply articleReceive(Req r) {
        Map<String, Object> t = Store.find(Store.list("articles"), "id", r.p("taskid"));
        if (t == null) return fail("1", "文章任务不存在");
        if (r.user.done.contains("article:" + Json.str(t, "id"))) return fail("2", "该文章任务已完成");
        Claim c = claim(r.user, Json.str(t, "id"), "article", t);
        return ok("领取成功", Json.obj("token", c.token, "taskTime", Json.str(t, "taskTime")));
    }

    static Reply articleFinish(Req r) {
        if (Store.usedTokens.contains(r.p("token"))) return fail("2", "该文章任务已完成");
        Claim c = claimOf(r, true);
        if (c == null) return fail("1", "任务不存在或已失效");
        Store.claims.remove(c.token);
        Store.usedTokens.add(c.token);
        Account a = r.user;
        if (!a.done.add("article:" + c.taskId)) return fail("2", "该文章任务已完成");
        a.done.add("kind:article");
        String title = Json.str(c.task, "title"), point = Json.str(c.task, "point");
        Store.credit(a, Store.cents(point), "6", "阅读文章：" + title);
        Store.taskLog(a, title, "3", "0", point);
        return ok("任务完成", Json.obj("point", point, "balance", Store.money(a.balance)));
    }

    /** /site/article_detail/id/<n> on the page hosts: a tiny page for a seeded page or article id. */
    static Reply webPage(Req r) {
        if (!PAGE_HOSTS.contains(r.host) || !r.path.matches("/site/article_detail/id/\\d+")) return null;
        String id = r.path.substring(r.path.lastIndexOf('/') + 1);
        String title = Json.str(Json.map(Store.seed.get("pages")), id);
        Map<String, Object> article = Store.find(Store.list("articles"), "article_id", id);
        if (article != null) return StubServer.html(Json.str(article, "title"), Json.str(article, "description"));
        return title.isEmpty() ? null : StubServer.html(title, title + "（内容由测试服务器提供）");
    }
}
