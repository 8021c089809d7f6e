// Part of the backend stand-in: a replacement for the app's server, which cannot be had.
// Share orders ("shows"), the daily show allowance, image upload (share pictures, avatar) and image serving.
package stubserver;

import static stubserver.StubServer.API;
import static stubserver.StubServer.APP;
import static stubserver.StubServer.TASKS;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import stubserver.Store.Account;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

final class ShowRoutes {
    static final String SHARE_HOST = "http://share.example/", HEAD_HOST = "http://img.example/";
    static final Set<String> IMAGE_HOSTS = Set.of("api.example", "img.example", "static.app.example", "img.task.example",
            "share.example", "www.imagestore.example", "www.invite-host.example");

    static void register() {
        route(TASKS, "/show/showList", true, ShowRoutes::showList);
        route(TASKS, "/show/myShow", true, ShowRoutes::myShow);
        route(TASKS, "/show/send", true, ShowRoutes::send);
        route(API, "/show/showConf", true, ShowRoutes::showConf);
        route(APP, "/pic/uploadImg", true, ShowRoutes::uploadImg);
        route(APP, "/", true, ShowRoutes::uploadAvatar);
        StubServer.fallback(ShowRoutes::file);
    }

    static Reply showList(Req r) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> s : Store.shows) if (r.p("show_type").isEmpty() || Json.str(s, "show_type").equals(r.p("show_type"))) l.add(s);
        return ok(StubServer.page(l, r.page(), "showList"));
    }

    static Reply myShow(Req r) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> s : Store.shows) if (Json.str(s, "user_id").equals(String.valueOf(r.user.id))) l.add(s);
        return ok(StubServer.page(l, r.page(), "showList"));
    }

    /** Seeded per-day allowance of a show type minus what this user posted of it today. */
    static int canShow(Account a, Map<String, Object> limit) {
        int n = ((Number) limit.get("perDay")).intValue();
        for (Map<String, Object> s : Store.shows) {
            if (Json.str(s, "user_id").equals(String.valueOf(a.id)) && Json.str(s, "show_type").equals(Json.str(limit, "show_type"))
                    && Json.str(s, "create_time").startsWith(Store.today())) n--;
        }
        return Math.max(0, n);
    }

    /** showConf in seed order: withdraw, friend, note. */
    static Reply showConf(Req r) {
        List<Object> conf = new ArrayList<>();
        for (Map<String, Object> l : Store.list("showLimits")) {
            conf.add(Json.obj("show_type", Json.str(l, "show_type"), "name", Json.str(l, "name"), "canShowNum", String.valueOf(canShow(r.user, l))));
        }
        return ok(Json.obj("showConf", conf));
    }

    /** POST content, show_type, _imgList (the URL uploadImg gave). Refusals use ret_code "500". */
    static Reply send(Req r) {
        Account a = r.user;
        Map<String, Object> limit = Store.find(Store.list("showLimits"), "show_type", r.p("show_type"));
        String content = r.p("content"), img = r.p("_imgList");
        if (limit == null) return fail("500", "请选择晒单类型");
        if (content.isEmpty()) return fail("500", "请填写晒单内容");
        if (img.isEmpty()) return fail("500", "请上传晒单图片");
        if (canShow(a, limit) == 0) return fail("500", "今日" + Json.str(limit, "name") + "次数已用完，明天再来吧");
        if (img.startsWith(SHARE_HOST)) img = img.substring(SHARE_HOST.length()); // the list shows http://share.example/ + img
        Map<String, Object> show = Json.obj("id", String.valueOf(Store.nextId++), "user_id", String.valueOf(a.id), "nickname", a.nickname,
                "head_ico", a.headIco.isEmpty() ? "null" : a.headIco, "content", content, "imgList", List.of(Json.obj("img", img)),
                "show_type", Json.str(limit, "show_type"), "withdraw", Store.money(a.withdrawn),
                "shareNum", String.valueOf(Store.fans(a).size()), "create_time", Store.now());
        Store.shows.add(0, show);
        a.done.add("kind:show");
        return ok("晒单成功", show);
    }

    static String save(byte[] img) {
        String path = "upload/img/" + (Store.nextId++) + ".png";
        Store.uploads.put(path, img);
        return path;
    }

    /** Multipart part "img" -> ret_data.data = the picture's URL on the share host. */
    static Reply uploadImg(Req r) {
        byte[] img = StubServer.filePart(r, "img");
        if (img == null || img.length == 0) return fail("1", "没有收到图片");
        return ok("上传成功", Json.obj("data", SHARE_HOST + save(img)));
    }

    /** Multipart part "img" -> the caller's new head_ico. */
    static Reply uploadAvatar(Req r) {
        byte[] img = StubServer.filePart(r, "img");
        if (img == null || img.length == 0) return fail("1", "没有收到图片");
        r.user.headIco = HEAD_HOST + save(img);
        return ok("头像上传成功", Json.obj("data", r.user.headIco, "head_ico", r.user.headIco));
    }

    /** Uploads (upload/img/<n>.png, or sharefile/upload<n> on the image store) and seeded image paths (placeholder). */
    static Reply file(Req r) {
        if (!IMAGE_HOSTS.contains(r.host) || r.path.length() < 2) return null;
        String p = r.path.substring(1);
        if (p.matches("sharefile/upload\\d+.*")) p = "upload/img/" + p.replaceAll("sharefile/upload(\\d+).*", "$1") + ".png";
        byte[] b = Store.uploads.get(p);
        if (b != null) return StubServer.image(b);
        return Store.seededImages.contains(p) ? StubServer.image(Store.placeholder) : null;
    }
}
