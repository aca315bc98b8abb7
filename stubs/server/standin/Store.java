// Stand-in for the auction app's server (not the real service): the one in-memory store behind
// StandIn, seeded from stubs/seed.json. Every endpoint reads and writes it; tests reach it through
// StandIn.store() to set up state and to look at what the app did. Synchronize on the store when
// changing it while the server runs.
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Store {

    public static final class User {
        public int id, levels = 1, vip, prestige, points, zck = 3, salerDeposit;
        public String name, password = "", province = "", city = "";
        public String realname = "", mobile = "", telephone = "", postcode = "", address = "";
        public BigDecimal balance = BigDecimal.ZERO, deposit = BigDecimal.ZERO;
        public final Set<String> tokens = new HashSet<>(); // issued by the user service, checked by act=39
    }

    public static final class Scene {
        public int id, seller, zck;
        public String title, note = "", imgs = "", coverPic = "";
        public long start, end, created;
    }

    public static final class Item {
        public int id, scene, seller, kind, basePrice, increment = 1, price, reservedPrice, hits, buyer;
        public int freightType, freightNormal, freightExpress, expressShunfeng, freightEms;
        public String name, note = "", appearance = "", sizeInfo = "", coreKey = "";
        public long start, end;
        public boolean recommend;
        public final List<Integer> tags = new ArrayList<>();
        public final List<String> imgs = new ArrayList<>(); // URLs holding the 400_400 size token
    }

    public static final class Bid { public int id, item, user, price, max; public long time; public boolean anony, auto; }

    public static final class Follow { public int id, user, type, obj; public long time; public String msg = ""; }

    public static final class Comment { public int id, item, user; public long time; public String content; }

    /** state: 0 未下单, 1 等待买家付款, 2 买家已付款，等待卖家发货, 3 已发货，等待买家确认收货, 4 成功的订单 */
    public static final class Order {
        public int id, item, buyer, state, sft;
        public BigDecimal price = BigDecimal.ZERO, expressFee = BigDecimal.ZERO, buyerFee = BigDecimal.ZERO;
        public long created, deliverTime;
        public String expressCompany, expressNo;
    }

    public static final class Finance { public int id, user, type, order; public long time; public BigDecimal price; public String exchangeWith, name; }

    public static final class Hongbao { public int id, user, amount, outgoing; public long time, expire; public String title; }

    /** valueType 1 points, 2 hongbao; logType 1 in, 2 out; kind "signin", "shake" or "" */
    public static final class Log { public int id, user, valueType, logType, value; public long time; public String remark, kind = ""; }

    public static final class Tag { public int id, kind; public String name, group; }

    public static final class Device {
        public int id, uid;
        public String hws, imei, appType, appVersion, phoneType, phoneNum, model;
        public long time;
        public boolean locked;
    }

    public static final class Version { public int verCode; public String verName, note, apkurl; }

    public static final String[] ORDER_STATES = {"未下单", "等待买家付款", "买家已付款，等待卖家发货", "已发货，等待买家确认收货", "成功的订单"};

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Scene> scenes = new LinkedHashMap<>();
    public final Map<Integer, Item> items = new LinkedHashMap<>();
    public final Map<Integer, Tag> tags = new LinkedHashMap<>();
    public final Map<Integer, String> kinds = new LinkedHashMap<>();     // 1 陶瓷 ... 11
    public final Map<String, String> areas = new LinkedHashMap<>();      // area code -> province name
    public final Map<Integer, String> keywords = new LinkedHashMap<>();  // kid -> suggestion word
    public final List<Bid> bids = new ArrayList<>();
    public final List<Bid> proxies = new ArrayList<>();                 // standing auto bids (item, user, max)
    public final List<Follow> follows = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final Map<Integer, Order> orders = new LinkedHashMap<>();
    public final List<Finance> finance = new ArrayList<>();
    public final List<Hongbao> hongbao = new ArrayList<>();
    public final List<Log> logs = new ArrayList<>();
    public final List<Device> devices = new ArrayList<>();
    public final Set<String> lockedDevices = new HashSet<>();           // hws ids answered STATE 1
    public final List<Version> versions = new ArrayList<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    public final Map<String, Integer> sessions = new HashMap<>();        // cookie_token -> uid
    public final List<String> requests = new ArrayList<>();             // "host path?query" of every call
    public final List<String> failOnce = new ArrayList<>();             // the next call holding one of these fails (server error)
    public JSONArray apps = new JSONArray(), tasks = new JSONArray();
    public boolean eventRunning;
    public String eventNote = "", noticeTxt = "", noticeUrl = "";
    public long noticeStart, noticeEnd;
    public int vipFee, vipEventFee, signInPoints = 100, shakePoints = 50, signInFromHour, signInToHour = 24, depositRatio = 10;
    public long vipEventStart, vipEventEnd;
    public int[] prizes = {1, 2, 5, 10, 20, 50, 100};
    public Random random = new Random(7);
    private int seq = 100000;

    public synchronized int nextId() { return ++seq; }

    // ---- look-ups and derived values ----

    public User user(int id) { return users.get(id); }

    public User user(String name) {
        for (User u : users.values()) if (u.name.equals(name)) return u;
        return null;
    }

    public String userName(int id) { User u = users.get(id); return u == null ? "" : u.name; }

    /** The leading bid: the highest, the later one on equal prices. */
    public Bid top(int item) {
        Bid best = null;
        for (Bid b : bids) if (b.item == item && (best == null || b.price >= best.price)) best = b;
        return best;
    }

    public int bidCount(int item) { int n = 0; for (Bid b : bids) if (b.item == item) n++; return n; }

    public int current(Item i) { Bid t = top(i.id); return i.buyer > 0 ? i.price : t == null ? 0 : t.price; }

    public int willBid(Item i) { Bid t = top(i.id); return t == null ? i.basePrice : t.price + i.increment; }

    /** 0 preview, 1 bidding, 2 sold, 3 ended unsold. */
    public int state(Item i, long now) {
        if (i.buyer > 0) return 2;
        if (now < i.start) return 0;
        if (now < i.end) return 1;
        Bid t = top(i.id);
        return t != null && t.price >= i.reservedPrice ? 2 : 3;
    }

    /** The buyer of a sold item: buy-now buyer or the winning bidder. */
    public int winner(Item i) { Bid t = top(i.id); return i.buyer > 0 ? i.buyer : t == null ? 0 : t.user; }

    /** 0 preview, 1 bidding, 2 ended. */
    public int state(Scene s, long now) { return now < s.start ? 0 : now < s.end ? 1 : 2; }

    public Follow follow(int user, int type, int obj) {
        for (Follow f : follows) if (f.user == user && f.type == type && f.obj == obj) return f;
        return null;
    }

    public int followers(int type, int obj) {
        int n = 0;
        for (Follow f : follows) if (f.type == type && f.obj == obj) n++;
        return n;
    }

    private static final String[][] GRADES = {{"初级用户", "4"}, {"中级用户", "3.5"}, {"高级用户", "3"}, {"初级会员", "3"}, {"中级会员", "2.5"}, {"高级会员", "2"}};

    private static String[] grade(User u) { return GRADES[(u.vip == 1 ? 3 : 0) + Math.max(0, Math.min(2, u.levels - 1))]; }

    public String levelName(User u) { return grade(u)[0]; }

    public String ratio(User u) { return grade(u)[1] + "%"; }

    /** The buyer's commission on a deal price, by level and VIP. */
    public BigDecimal fee(int buyer, BigDecimal price) {
        User u = users.get(buyer);
        return u == null ? BigDecimal.ZERO : price.multiply(new BigDecimal(grade(u)[1])).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    /** Freight for a shipping method (1 平邮, 2 快递, 3 EMS, 4 顺丰): 0 when the seller pays, -1 when not offered. */
    public int freight(Item i, int sft) {
        if (i.freightType == 0) return 0;
        int f = sft == 1 ? i.freightNormal : sft == 2 ? i.freightExpress : sft == 3 ? i.freightEms : sft == 4 ? i.expressShunfeng : 0;
        return f > 0 ? f : -1;
    }

    public Order orderOf(int item) {
        for (Order o : orders.values()) if (o.item == item) return o;
        return null;
    }

    public Bid proxy(int item, int user) {
        for (Bid b : proxies) if (b.item == item && b.user == user) return b;
        return null;
    }

    /** A new order (未下单) for a sold item, at its deal price. */
    public synchronized Order createOrder(Item i, long created) {
        Order o = new Order();
        o.id = nextId(); o.item = i.id; o.buyer = winner(i); o.price = BigDecimal.valueOf(current(i));
        o.buyerFee = fee(o.buyer, o.price); o.created = created;
        orders.put(o.id, o);
        return o;
    }

    /** Gives every sold item its order once its auction is over. */
    public synchronized void settle(long now) {
        for (Item i : items.values()) if (state(i, now) == 2 && orderOf(i.id) == null) createOrder(i, Math.min(now, i.end));
    }

    // ---- writes that several callers share (also for tests) ----

    public synchronized Finance addFinance(int user, int type, BigDecimal price, String exchangeWith, String name, int order) {
        Finance f = new Finance();
        f.id = nextId(); f.user = user; f.type = type; f.price = price; f.exchangeWith = exchangeWith; f.name = name;
        f.order = order; f.time = System.currentTimeMillis();
        finance.add(f);
        return f;
    }

    public synchronized Log addLog(int user, int valueType, int logType, int value, String remark, String kind) {
        Log l = new Log();
        l.id = nextId(); l.user = user; l.valueType = valueType; l.logType = logType; l.value = value;
        l.remark = remark; l.kind = kind; l.time = System.currentTimeMillis();
        logs.add(l);
        return l;
    }

    /** The cashier's payment: balance up, an income record. */
    public synchronized void recharge(int uid, BigDecimal amount) {
        User u = users.get(uid);
        u.balance = u.balance.add(amount);
        addFinance(uid, 1, amount, "在线支付", "账户充值", 0);
    }

    /** The seller ships (no app endpoint does this). */
    public synchronized void ship(int orderId, String company, String no) {
        Order o = orders.get(orderId);
        o.state = 3; o.expressCompany = company; o.expressNo = no; o.deliverTime = System.currentTimeMillis();
    }

    // ---- seed ----

    public static Store load(Path file) {
        try {
            return new Store(new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)), System.currentTimeMillis());
        } catch (Exception e) {
            throw new IllegalStateException("standin: cannot load " + file.toAbsolutePath() + ": " + e, e);
        }
    }

    private static long at(JSONObject o, String key, long now) { return now + o.optLong(key + "_in_ms"); }

    private static BigDecimal money(JSONObject o, String key) { return new BigDecimal(o.optString(key, "0")); }

    private static List<JSONObject> rows(JSONObject seed, String key) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = seed.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }

    private Store(JSONObject s, long now) {
        for (JSONObject o : rows(s, "kinds")) kinds.put(o.optInt("id"), o.optString("name"));
        for (JSONObject o : rows(s, "areas")) areas.put(o.optString("code"), o.optString("name"));
        for (JSONObject o : rows(s, "keywords")) keywords.put(o.optInt("id"), o.optString("word"));
        for (JSONObject o : rows(s, "users")) {
            User u = new User();
            u.id = o.optInt("id"); u.name = o.optString("name"); u.password = o.optString("password");
            u.levels = o.optInt("levels", 1); u.vip = o.optInt("vip"); u.prestige = o.optInt("prestige");
            u.points = o.optInt("points"); u.zck = o.optInt("zck", 3); u.salerDeposit = o.optInt("saler_deposit");
            u.province = o.optString("province"); u.city = o.optString("city");
            u.realname = o.optString("realname"); u.mobile = o.optString("mobile"); u.telephone = o.optString("telephone");
            u.postcode = o.optString("postcode"); u.address = o.optString("address");
            u.balance = money(o, "balance"); u.deposit = money(o, "deposit");
            users.put(u.id, u);
        }
        for (JSONObject o : rows(s, "scenes")) {
            Scene c = new Scene();
            c.id = o.optInt("id"); c.seller = o.optInt("seller"); c.zck = o.optInt("zck", 3);
            c.title = o.optString("title"); c.note = o.optString("note"); c.imgs = o.optString("imgs");
            c.coverPic = o.optString("cover_pic"); c.start = at(o, "start", now); c.end = at(o, "end", now);
            c.created = at(o, "created", now);
            scenes.put(c.id, c);
        }
        for (JSONObject o : rows(s, "tags")) {
            Tag t = new Tag();
            t.id = o.optInt("id"); t.name = o.optString("name"); t.group = o.optString("group"); t.kind = o.optInt("kind");
            tags.put(t.id, t);
        }
        for (JSONObject o : rows(s, "items")) {
            Item i = new Item();
            i.id = o.optInt("id"); i.scene = o.optInt("scene"); i.seller = o.optInt("seller"); i.kind = o.optInt("kind");
            i.name = o.optString("name"); i.note = o.optString("note"); i.appearance = o.optString("appearance");
            i.sizeInfo = o.optString("size"); i.coreKey = o.optString("core_key");
            i.basePrice = o.optInt("base_price"); i.increment = o.optInt("increment", 1); i.price = o.optInt("price");
            i.reservedPrice = o.optInt("reserved_price"); i.hits = o.optInt("hits"); i.recommend = o.optBoolean("recommend");
            i.freightType = o.optInt("freight_type"); i.freightNormal = o.optInt("freight_normal");
            i.freightExpress = o.optInt("freight_express"); i.expressShunfeng = o.optInt("express_shunfeng");
            i.freightEms = o.optInt("freight_ems");
            Scene c = scenes.get(i.scene);
            i.start = o.has("start_in_ms") || c == null ? at(o, "start", now) : c.start;
            i.end = o.has("end_in_ms") || c == null ? at(o, "end", now) : c.end;
            JSONArray a = o.optJSONArray("tags");
            for (int k = 0; a != null && k < a.length(); k++) i.tags.add(a.optInt(k));
            a = o.optJSONArray("imgs");
            for (int k = 0; a != null && k < a.length(); k++) i.imgs.add(a.optString(k));
            items.put(i.id, i);
        }
        for (JSONObject o : rows(s, "bids")) {
            Bid b = new Bid();
            b.id = nextId(); b.item = o.optInt("item"); b.user = o.optInt("user"); b.price = o.optInt("price");
            b.anony = o.optBoolean("anony"); b.time = at(o, "time", now);
            bids.add(b);
        }
        bids.sort((x, y) -> Long.compare(x.time, y.time));
        for (JSONObject o : rows(s, "follows")) {
            Follow f = new Follow();
            f.id = nextId(); f.user = o.optInt("user"); f.type = o.optInt("type"); f.obj = o.optInt("obj");
            f.msg = o.optString("msg"); f.time = at(o, "time", now);
            follows.add(f);
        }
        for (JSONObject o : rows(s, "comments")) {
            Comment c = new Comment();
            c.id = nextId(); c.item = o.optInt("item"); c.user = o.optInt("user"); c.content = o.optString("content");
            c.time = at(o, "time", now);
            comments.add(c);
        }
        for (JSONObject o : rows(s, "orders")) {
            Order r = new Order();
            Item i = items.get(o.optInt("item"));
            r.id = o.optInt("id"); r.item = i.id; r.buyer = o.optInt("buyer", winner(i)); r.state = o.optInt("state");
            r.price = BigDecimal.valueOf(current(i)); r.sft = o.optInt("sft"); r.created = at(o, "created", now);
            r.expressFee = BigDecimal.valueOf(Math.max(0, freight(i, r.sft))); r.buyerFee = fee(r.buyer, r.price);
            if (o.has("deliver_in_ms")) r.deliverTime = at(o, "deliver", now);
            r.expressCompany = o.optString("express_company", null); r.expressNo = o.optString("express_no", null);
            orders.put(r.id, r);
        }
        for (JSONObject o : rows(s, "finance")) {
            Finance f = new Finance();
            f.id = nextId(); f.user = o.optInt("user"); f.type = o.optInt("type"); f.price = money(o, "price");
            f.exchangeWith = o.optString("exchange_with"); f.name = o.optString("name"); f.order = o.optInt("order");
            f.time = at(o, "time", now);
            finance.add(f);
        }
        for (JSONObject o : rows(s, "hongbao")) {
            Hongbao h = new Hongbao();
            h.id = nextId(); h.user = o.optInt("user"); h.amount = o.optInt("amount"); h.outgoing = o.optInt("outgoing");
            h.title = o.optString("title"); h.time = at(o, "time", now); h.expire = at(o, "expire", now);
            hongbao.add(h);
        }
        for (JSONObject o : rows(s, "logs")) {
            Log l = new Log();
            l.id = nextId(); l.user = o.optInt("user"); l.valueType = o.optInt("value_type"); l.logType = o.optInt("log_type");
            l.value = o.optInt("value"); l.remark = o.optString("remark"); l.kind = o.optString("kind");
            l.time = at(o, "time", now);
            logs.add(l);
        }
        for (JSONObject o : rows(s, "versions")) {
            Version v = new Version();
            v.verCode = o.optInt("verCode"); v.verName = o.optString("verName"); v.note = o.optString("note");
            v.apkurl = o.optString("apkurl");
            versions.add(v);
        }
        JSONArray a = s.optJSONArray("locked_devices");
        for (int k = 0; a != null && k < a.length(); k++) lockedDevices.add(a.optString(k));
        apps = s.optJSONArray("apps") == null ? apps : s.optJSONArray("apps");
        tasks = s.optJSONArray("tasks") == null ? tasks : s.optJSONArray("tasks");
        JSONObject e = s.optJSONObject("event");
        if (e != null) { eventRunning = e.optBoolean("running"); eventNote = e.optString("note"); }
        JSONObject n = s.optJSONObject("notice");
        if (n != null) { noticeTxt = n.optString("txt"); noticeUrl = n.optString("url"); noticeStart = at(n, "start", now); noticeEnd = at(n, "end", now); }
        JSONObject v = s.optJSONObject("vip");
        if (v != null) {
            vipFee = v.optInt("fee"); vipEventFee = v.optInt("event_fee");
            vipEventStart = at(v, "event_start", now); vipEventEnd = at(v, "event_end", now);
        }
        JSONObject p = s.optJSONObject("rules");
        if (p != null) {
            signInPoints = p.optInt("sign_in_points", signInPoints); shakePoints = p.optInt("shake_points", shakePoints);
            signInFromHour = p.optInt("sign_in_from_hour", signInFromHour); signInToHour = p.optInt("sign_in_to_hour", signInToHour);
            depositRatio = p.optInt("deposit_ratio", depositRatio);
        }
        settle(now);
    }
}
