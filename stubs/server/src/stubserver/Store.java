// Part of the backend stand-in: a replacement for the app's server, which cannot be had.
// The in-memory state every area works on: seed data, accounts, tokens, claims, shows, uploads.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    /** One user. Money is kept in fen (1/100 yuan). */
    static final class Account {
        int id;
        String mobile = "", password = "", nickname = "", sex = "0", headIco = "", qq = "null", type = "0";
        Integer inviter;            // user id of whoever invited this account
        String inviteTime = "";     // when the inviter was bound
        boolean wechat;             // WeChat official account bound (is_look)
        long balance, withdrawn;
        final List<Map<String, Object>> messages = new ArrayList<>();    // {id,is_read,content,time}, newest first
        final List<Map<String, Object>> accountLog = new ArrayList<>();  // {note,event,time,amount}, newest first
        final List<Map<String, Object>> taskLog = new ArrayList<>();     // {name,task_type,appstore_id,end_time,point}
        final List<Map<String, Object>> withdrawals = new ArrayList<>(); // {id,amount,createtime,status,user_pay_id}
        final List<Map<String, Object>> payAccounts = new ArrayList<>(); // {id,pay_id,name,account}
        final Set<String> done = new HashSet<>();  // "task:<id>", "sign:<id>:<date>", "article:<id>", "achieve:<id>", "seq:<id>", "kind:<kind>"
        final Map<Integer, Long> fanIncome = new HashMap<>(); // commission earned from each invitee

        String shareCode() { return Integer.toString(id * 97 + 1_000_000, 36).toUpperCase(); }
    }

    /** A task taken by a user (install, sign or article), known by its current token. */
    static final class Claim {
        String token, taskId, kind, step = "1";
        Account user;
        Map<String, Object> task;
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final SecureRandom RND = new SecureRandom();

    static Map<String, Object> seed;
    static int pageSize;
    static byte[] placeholder;
    static final Set<String> seededImages = new HashSet<>();
    static final Map<String, String> taskKinds = new HashMap<>();   // task id -> plat | market | sign
    static final Map<String, Integer> takers = new HashMap<>();     // task id -> finishes seen here
    static final Map<Integer, Account> accounts = new LinkedHashMap<>();
    static final Map<String, Account> tokens = new HashMap<>();
    static final Map<String, Claim> claims = new HashMap<>();
    static final Set<String> usedTokens = new HashSet<>();
    static final List<Map<String, Object>> shows = new ArrayList<>();   // newest first
    static final Map<String, byte[]> uploads = new HashMap<>();         // "upload/img/<id>.png" -> bytes
    static final Map<String, String[]> sms = new HashMap<>();           // smsid -> {mobile, code}
    static final List<Map<String, Object>> deviceReports = new ArrayList<>();
    static int nextUser, nextId;

    /** Reads seed.json and placeholder.png from dir and resets all state. */
    static void load(Path dir) throws Exception {
        seed = Json.map(Json.parse(Files.readString(dir.resolve("seed.json"), StandardCharsets.UTF_8)));
        placeholder = Files.readAllBytes(dir.resolve("placeholder.png"));
        pageSize = ((Number) seed.get("pageSize")).intValue();
        for (Object set : new Object[] {seededImages, taskKinds, takers, accounts, tokens, claims, usedTokens, shows, uploads, sms, deviceReports}) {
            if (set instanceof Map) ((Map<?, ?>) set).clear(); else ((java.util.Collection<?>) set).clear();
        }
        nextUser = 10001;
        nextId = 1;
        collectImages(seed);
        for (String kind : new String[] {"plat", "market", "sign"})
            for (Map<String, Object> t : list(kind + "Tasks")) taskKinds.put(Json.str(t, "id"), kind);
        for (Map<String, Object> s : list("accounts")) {
            Account a = newAccount(Json.str(s, "mobile"), Json.str(s, "password"), Json.str(s, "nickname"));
            a.sex = Json.str(s, "sex");
            a.headIco = Json.str(s, "head_ico");
            a.qq = Json.str(s, "qq");
            a.wechat = Boolean.TRUE.equals(s.get("wechat"));
            a.balance = cents(Json.str(s, "balance"));
            a.withdrawn = cents(Json.str(s, "withdrawn"));
            if (!Json.str(s, "inviter").isEmpty()) {
                a.inviter = Integer.valueOf(Json.str(s, "inviter"));
                a.inviteTime = now();
            }
        }
        for (Map<String, Object> s : list("shows")) {
            shows.add(0, Json.obj("id", String.valueOf(nextId++), "user_id", Json.str(s, "user_id"), "nickname", Json.str(s, "nickname"),
                    "head_ico", Json.str(s, "head_ico"), "content", Json.str(s, "content"), "imgList", List.of(Json.obj("img", Json.str(s, "img"))),
                    "show_type", Json.str(s, "show_type"), "withdraw", Json.str(s, "withdraw"), "shareNum", Json.str(s, "shareNum"),
                    "create_time", Json.str(s, "create_time")));
        }
    }

    /** Every image path named in the seed (relative, or the path part of a full URL) may be served as the placeholder. */
    private static void collectImages(Object v) {
        if (v instanceof Map) for (Object x : ((Map<?, ?>) v).values()) collectImages(x);
        else if (v instanceof List) for (Object x : (List<?>) v) collectImages(x);
        else if (v instanceof String && ((String) v).matches(".*\\.(png|jpg)")) {
            String s = (String) v;
            if (s.startsWith("http://")) s = s.substring(s.indexOf('/', 7) + 1);
            seededImages.add(s);
        }
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(String key) {
        Object v = seed.get(key);
        return v == null ? new ArrayList<>() : (List<Map<String, Object>>) v;
    }

    static Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
        for (Map<String, Object> m : items) if (Json.str(m, key).equals(value)) return m;
        return null;
    }

    /** An install or sign task by id, or null. */
    static Map<String, Object> task(String id) {
        String kind = taskKinds.get(id);
        return kind == null ? null : find(list(kind + "Tasks"), "id", id);
    }

    static Account newAccount(String mobile, String password, String nickname) {
        Account a = new Account();
        a.id = nextUser++;
        a.mobile = mobile;
        a.password = password;
        a.nickname = nickname;
        for (Map<String, Object> m : list("payMethods"))
            a.payAccounts.add(Json.obj("id", String.valueOf(nextId++), "pay_id", Json.str(m, "id"), "name", Json.str(m, "name"), "account", mobile));
        for (Object text : Json.list(seed.get("welcomeMessages"))) message(a, (String) text);
        accounts.put(a.id, a);
        return a;
    }

    static Account byMobile(String mobile) {
        for (Account a : accounts.values()) if (!mobile.isEmpty() && a.mobile.equals(mobile)) return a;
        return null;
    }

    static Account byShareCode(String code) {
        for (Account a : accounts.values()) if (a.shareCode().equalsIgnoreCase(code)) return a;
        return null;
    }

    static Account byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    static String newToken() {
        return Long.toHexString(RND.nextLong() & Long.MAX_VALUE) + Long.toHexString(RND.nextLong() & Long.MAX_VALUE);
    }

    static String login(Account a) {
        String t = newToken();
        tokens.put(t, a);
        return t;
    }

    static void message(Account a, String content) {
        a.messages.add(0, Json.obj("id", String.valueOf(nextId++), "is_read", "false", "content", content, "time", now()));
    }

    /** Adds money to the balance with an account_log entry; task and sign income also pays the inviter a commission. */
    static void credit(Account a, long amount, String event, String note) {
        a.balance += amount;
        a.accountLog.add(0, Json.obj("id", String.valueOf(nextId++), "note", note, "event", event, "time", now(), "amount", money(amount)));
        Account master = a.inviter == null ? null : accounts.get(a.inviter);
        long share = amount * ((Number) seed.get("commissionPercent")).longValue() / 100;
        if (master != null && share > 0 && (event.equals("6") || event.equals("9"))) {
            master.fanIncome.merge(a.id, share, Long::sum);
            credit(master, share, "8", "徒弟" + a.nickname + "的收益提成");
        }
    }

    static void taskLog(Account a, String name, String type, String appstoreId, String point) {
        a.taskLog.add(0, Json.obj("name", name, "task_type", type, "appstore_id", appstoreId, "end_time", now(), "point", point));
    }

    static long todayIncome(Account a) {
        long sum = 0;
        for (Map<String, Object> e : a.accountLog) if (Json.str(e, "time").startsWith(today())) sum += cents(Json.str(e, "amount"));
        return sum;
    }

    static List<Account> fans(Account a) {
        List<Account> l = new ArrayList<>();
        for (Account f : accounts.values()) if (f.inviter != null && f.inviter == a.id) l.add(0, f);
        return l;
    }

    /** "12.5" -> 1250; anything unreadable -> -1. */
    static long cents(String yuan) {
        try {
            return new java.math.BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String money(long cents) {
        return String.format("%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    static String now() { return LocalDateTime.now().format(TIME); }

    static String today() { return LocalDate.now().toString(); }
}
