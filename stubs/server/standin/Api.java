// Stand-in for the auction app's server (not the real service): every endpoint the app calls, each
// computing its answer from the Store and the request (ref/server-api.md). serve() answers a JSONObject
// (sent as JSON), a String (sent as HTML), a byte[] (a download) or null (not found); a Fail becomes
// {"error": message}.
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.Store.Bid;
import standin.Store.Comment;
import standin.Store.Follow;
import standin.Store.Hongbao;
import standin.Store.Item;
import standin.Store.Order;
import standin.Store.Scene;
import standin.Store.Tag;
import standin.Store.User;

/**
 * Answers each request by routing on the last path segment in serve() and, for i.php, on the
 * numeric act parameter, building replies from the shared Store while holding its lock. Before
 * dispatch, a request is logged and is refused if it contains a pending failOnce entry, which is
 * then removed; the Store is also settled to the current time. The caller is identified by a uid
 * parameter or by a cookie value listed in sessions, and appLogin exchanges a token issued by
 * userService for such a cookie. Orders advance from 0 to 1 in placeOrder, from 1 to 2 in pay, and
 * from 3 to 4 in confirmReceipt, which credits the seller.
 */
final class Api {

    /** A refusal; its message reaches the app as {"error": message}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) { super(message); }
    }

    /** One request: its host, path, raw query parts and decoded parameters (the last of a name wins). */
    static final class Req {
        final String host, path, cookie;
        final List<String> parts = new ArrayList<>();
        final Map<String, String> q = new LinkedHashMap<>();

        Req(String host, String path, String rawQuery, String cookie) {
            this.host = host; this.path = path; this.cookie = cookie == null ? "" : cookie;
            for (String part : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                if (part.isEmpty()) continue;
                parts.add(part);
                int eq = part.indexOf('=');
                q.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
            }
        }

        private static String decode(String s) {
            try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
        }

        String s(String k) { String v = q.get(k); return v == null ? "" : v.trim(); }

        boolean has(String k) { return !s(k).isEmpty(); }

        int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; } }

        /** The raw query without the parameters named (for baseurl and crl). */
        String without(String... names) {
            StringBuilder b = new StringBuilder();
            outer:
            for (String part : parts) {
                String name = decode(part.contains("=") ? part.substring(0, part.indexOf('=')) : part);
                for (String n : names) if (n.equals(name)) continue outer;
                b.append(b.length() == 0 ? "" : "&").append(part);
            }
            return b.toString();
        }
    }

    static final String NOT_LOGGED_IN = "您还没有登录，请先登录";
    static final String NO_DEPOSIT = "您还没有缴纳出价保证金，请先缴纳保证金后再出价";
    static final String DEPOSIT_LOW = "您的可用出价保证金额不足以参与此拍品的竞拍";
    static final String LOW_BALANCE = "您的账户余额不足，请先充值";
    static final String[] STATE_NAMES = {"预展中", "竞拍中", "", "", "", "已成交", "已流拍", "预展和竞拍中"};
    static final String[] ZCK_NAMES = {"", "官方", "加盟", "第三方"};

    private final Store st;
    private final SecureRandom tokens = new SecureRandom();

    Api(Store st) { this.st = st; }

    // ---- JSON helpers ----

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return j;
    }

    static JSONObject put(JSONObject j, String k, Object v) { try { j.put(k, v); } catch (JSONException e) { throw new IllegalStateException(e); } return j; }

    static JSONArray arr(List<?> l) { JSONArray a = new JSONArray(); for (Object x : l) a.put(x); return a; }

    static JSONObject data(Object d) { return o("data", d); }

    static String money(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static Object nul(String s) { return s == null || s.isEmpty() ? JSONObject.NULL : s; }

    static String fmt(long ms, String pattern) { return new SimpleDateFormat(pattern).format(new Date(ms)); }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    static <T> List<T> filter(Iterable<T> all, Predicate<T> p) { List<T> l = new ArrayList<>(); for (T t : all) if (p.test(t)) l.add(t); return l; }

    /** The rows of a list, newest first (the later added first on equal times). */
    static <T> List<T> newest(List<T> all, ToLongFunction<T> time) {
        List<T> l = new ArrayList<>(all);
        Collections.reverse(l);
        l.sort(Comparator.comparingLong(time).reversed());
        return l;
    }

    /** page_count, total_count, result_list (page p of size rows). */
    static JSONObject myList(Req r, List<JSONObject> rows, int size) {
        int total = rows.size(), pages = (total + size - 1) / size, p = Math.max(1, r.i("p", 1));
        List<JSONObject> page = rows.subList(Math.min(total, (p - 1) * size), Math.min(total, p * size));
        return o("page_count", pages, "total_count", total, "curpage", p, "result_list", arr(page));
    }

    /** page_obj (with a baseurl that has no p=) and item_list. */
    static JSONObject searchPage(Req r, List<JSONObject> rows, int size) {
        int total = rows.size(), pages = Math.max(1, (total + size - 1) / size), p = Math.max(1, r.i("p", 1));
        JSONObject po = o("total", total, "baseurl", r.path + "?" + r.without("p"), "pagecount", pages, "curpage", p);
        if (p < pages) put(po, "nextpage", p + 1);
        if (p > 1) put(po, "prevpage", p - 1);
        return o("page_obj", po, "item_list", arr(rows.subList(Math.min(total, (p - 1) * size), Math.min(total, p * size))));
    }

    // ---- identity ----

    /** The user named by uid, else the one whose login cookie came with the request. */
    User me(Req r) {
        if (r.has("uid")) return st.user(r.i("uid", 0));
        for (String c : r.cookie.split(";")) {
            int eq = c.indexOf('=');
            Integer uid = eq < 0 ? null : st.sessions.get(c.substring(eq + 1).trim());
            if (uid != null) return st.user(uid);
        }
        return null;
    }

    User login(Req r) {
        User u = me(r);
        if (u == null) throw new Fail(NOT_LOGGED_IN);
        return u;
    }

    String token() { return new java.math.BigInteger(128, tokens).toString(16); }

    // ---- entities as the app reads them ----

    static List<String> pics(Item i) { return i.imgs.isEmpty() ? List.of("http://img.example/item/400_400/" + i.id + ".jpg") : i.imgs; }

    static JSONArray imgList(Item i) {
        List<JSONObject> l = new ArrayList<>();
        for (String u : pics(i)) l.add(o("small", u.replace("400_400", "92_92"), "mid", u, "big", u.replace("400_400", "800_800")));
        return arr(l);
    }

    Item item(int id) {
        Item i = st.items.get(id);
        if (i == null) throw new Fail("该拍品不存在");
        return i;
    }

    int listState(Item i, long now) { return new int[]{0, 1, 5, 6}[st.state(i, now)]; }

    int zck(Item i) {
        Scene c = st.scenes.get(i.scene);
        User u = st.user(i.seller);
        return c != null ? c.zck : u == null ? 3 : u.zck;
    }

    JSONObject listItem(Item i, long now) {
        User s = st.user(i.seller);
        return o("a_id", i.id, "a_name", i.name, "imgs", pics(i).get(0), "a_end_time", i.end, "a_start_time", i.start,
                "a_state", listState(i, now), "a_base_price", i.basePrice, "a_current_price", st.current(i), "a_hits", i.hits,
                "a_bid_count", st.bidCount(i.id), "a_kind", i.kind, "a_scene_id", i.scene, "a_user_id", i.seller,
                "c_username", s.name, "c_prestige", s.prestige, "c_province", nul(s.province), "c_city", nul(s.city));
    }

    /** Item fields in the upper-case scheme (act=4, 7, 46). */
    JSONObject itemInfo(Item i) {
        return o("ID", i.id, "NAME", i.name, "img_list", imgList(i), "BASE_PRICE", i.basePrice, "CURRENT_PRICE", st.current(i),
                "BID_COUNT", st.bidCount(i.id), "HITS", i.hits, "END_TIME", i.end, "imgs", pics(i).get(0));
    }

    JSONObject scene(Scene c, long now) {
        User s = st.user(c.seller);
        List<Item> its = filter(st.items.values(), i -> i.scene == c.id);
        int sold = 0, hits = 0, bids = 0, total = 0;
        List<JSONObject> pre = new ArrayList<>();
        for (Item i : its) {
            hits += i.hits; bids += st.bidCount(i.id);
            if (st.state(i, now) == 2) { sold++; total += st.current(i); }
            if (pre.size() < 4) pre.add(o("item_imgs", arr(List.of(o("small", pics(i).get(0).replace("400_400", "92_92"))))));
        }
        String img = !c.imgs.isEmpty() ? c.imgs : its.isEmpty() ? "http://img.example/scene/400_400/" + c.id + ".jpg" : pics(its.get(0)).get(0);
        JSONObject j = o("b_id", c.id, "b_title", c.title, "b_note", c.note, "b_state", st.state(c, now), "zck", c.zck,
                "b_start_time", c.start, "b_end_time", c.end, "sstart_time", fmt(c.start, "MM-dd HH:mm"),
                "send_time", fmt(c.end, "MM-dd HH:mm"), "str_b_created", fmt(c.created, "yyyy-MM-dd"), "imgs", img,
                "cover_pic", c.coverPic, "pre_item", arr(pre), "b_item_count", its.size(), "total_item_count", its.size(),
                "b_bargin_count", sold, "total_hits", hits, "total_bids", bids, "total_price", total, "b_user_id", c.seller,
                "c_username", s.name, "c_prestige", s.prestige, "c_province", nul(s.province), "c_city", nul(s.city),
                "c_saler_deposit", s.salerDeposit);
        if (c.coverPic.isEmpty()) put(j, "b_cover_pic", "");
        return j;
    }

    JSONObject userInfo(User u) {
        return o("USER_ID", u.id, "USER_NAME", u.name, "LEVELS", u.levels, "IS_VIP", u.vip, "BALANCE", money(u.balance),
                "DEPOSIT", money(u.deposit), "PRESTIGE", u.prestige, "PROVINCE", nul(u.province), "CITY", nul(u.city),
                "level_name", st.levelName(u), "user_ratio", st.ratio(u));
    }

    /** The kinds a seller sells: [{gv, gn, gc, gcount, total_hits}]. */
    List<JSONObject> kindsOf(int seller) {
        Map<Integer, int[]> m = new LinkedHashMap<>();
        for (Item i : st.items.values()) if (i.seller == seller) { int[] c = m.computeIfAbsent(i.kind, k -> new int[2]); c[0]++; c[1] += i.hits; }
        List<JSONObject> l = new ArrayList<>();
        m.forEach((k, c) -> l.add(o("gv", k, "gn", st.kinds.getOrDefault(k, ""), "gc", c[0], "gcount", c[0], "total_hits", c[1])));
        return l;
    }

    BigDecimal total(Order o) { return o.price.add(o.expressFee).add(o.buyerFee); }

    JSONObject order(Order o) {
        Item i = st.items.get(o.item);
        User s = st.user(i.seller);
        return o("ID", o.id, "ostat", Store.ORDER_STATES[o.state], "IMG_LIST", imgList(i), "total_p", money(total(o)),
                "PRICE", money(o.price), "EXPRESS_FEE", money(o.expressFee), "BUYER_FEE", money(o.buyerFee), "ITEM_ID", i.id,
                "ITEM_NAME", i.name, "NAME", i.name, "SALER_ID", s.id, "SALER_NAME", s.name, "SMOBILE", s.mobile,
                "STRUENAME", s.realname, "SALER_PRESTIGE", s.prestige, "SADDRESS", s.province + s.city + s.address,
                "CREATED", o.created, "create_time", fmt(o.created, "yyyy-MM-dd HH:mm"), "DELIVER_TIME", o.deliverTime,
                "EXPRESS_COMPANY", nul(o.expressCompany), "EXPRESS_NO", nul(o.expressNo), "SFT", o.sft,
                "ITEM_FREIGHT_TYPE", i.freightType, "FREIGHT_NORMAL", i.freightNormal, "FREIGHT_EXPRESS", i.freightExpress,
                "EXPRESS_SHUNFENG", i.expressShunfeng, "FREIGHT_EMS", i.freightEms);
    }

    Order myOrder(User u, int id) {
        Order o = st.orders.get(id);
        if (o == null || o.buyer != u.id) throw new Fail("订单不存在");
        return o;
    }

    boolean today(User u, String kind) {
        LocalDate d = LocalDate.now();
        for (Store.Log l : st.logs)
            if (l.user == u.id && l.kind.equals(kind) && LocalDate.ofInstant(Instant.ofEpochMilli(l.time), ZoneId.systemDefault()).equals(d)) return true;
        return false;
    }

    // ---- dispatch ----

    Object serve(Req r) {
        synchronized (st) {
            String line = r.host + " " + r.path + (r.parts.isEmpty() ? "" : "?" + String.join("&", r.parts));
            st.requests.add(line);
            if (st.failOnce.removeIf(line::contains)) throw new Fail("服务器忙，请稍后再试");
            long now = System.currentTimeMillis();
            st.settle(now);
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            switch (name) {
                case "i.php": return act(r, now);
                case "op_version.jsp": return version();
                case "download.jsp": return Pages.apk(r.s("v"));
                case "appsoft.jsp": return apps(r);
                case "op_feedbackall.jsp": return feedback(r);
                case "oauth_login.jsp": return userService(r);
                case "get_profile.jsp": return profile(r);
                case "profile.jsp": return saveProfile(r);
                case "cashier.jsp": return cashier(r);
                case "app_help.html": return Pages.help(st);
                default: return null;
            }
        }
    }

    Object act(Req r, long now) {
        switch (r.i("act", 0)) {
            case 1: return detail(r, now);
            case 3: return comments(r);
            case 4: return hotFollows(r);
            case 5: return myBids(r);
            case 6: return bidHistory(r);
            case 7: return myFollows(r);
            case 8: return data(st.followers(r.i("t", 0), r.i("id", 0)));
            case 9: return unfollow(r);
            case 10: return follow(r, 1, "duid");
            case 11: return follow(r, 2, "id");
            case 12: return follow(r, 3, "id");
            case 13: return follow(r, 4, "id");
            case 14: return search(r, now);
            case 15: return myOrders(r);
            case 16: return data(order(myOrder(login(r), r.i("id", 0))));
            case 20: return device(r, now);
            case 24: return "buy".equals(r.s("bk")) ? buy(r, now) : bid(r, now);
            case 26: return comment(r, now);
            case 27: return pay(r, now);
            case 28: return confirmReceipt(r);
            case 29: return placeOrder(r);
            case 32: return myFinance(r);
            case 33: return myHongbao(r);
            case 34: return data(userInfo(login(r)));
            case 35: return express(r, now);
            case 36: item(r.i("id", 0)).hits++; return data("ok");
            case 38: return payDeposit(r);
            case 39: return appLogin(r);
            case 40: return myComments(r);
            case 41: return slides(now);
            case 42: return suggest(r);
            case 43: return stats(r);
            case 44: return vipConfig();
            case 45: return payVip(r, now);
            case 46: return recommended(r, now);
            case 47: case 67: return scenes(r, now);
            case 48: return recommendCounts(now);
            case 52: return signIn(r);
            case 53: return shake(r, now);
            case 54: { User u = login(r); return data(o("points", u.points, "every_shark_need_points", st.shakePoints)); }
            case 55: return myLogs(r);
            case 57: return Pages.events(st);
            case 58: return myTasks(r);
            case 59: return badges(r);
            case 61: return data(o("flag", st.eventRunning, "note", st.eventNote));
            case 62: return data(o("has_notice", !st.noticeTxt.isEmpty() && now >= st.noticeStart && now < st.noticeEnd,
                    "notice_url", st.noticeUrl, "notice_txt", st.noticeTxt));
            case 64: return tagInfo(r);
            case 65: { User u = me(r); Follow f = u == null ? null : st.follow(u.id, r.i("t", 0), r.i("id", 0)); return data(f == null ? -1 : f.id); }
            case 66: return saler(r, now);
            case 70: return ranking(r);
            default: throw new Fail("未知的接口");
        }
    }

    // ---- items, search, detail ----

    JSONObject detail(Req r, long now) {
        Item i = item(r.i("id", 0));
        User s = st.user(i.seller);
        Scene c = st.scenes.get(i.scene);
        JSONObject j = o("ID", i.id, "NAME", i.name, "KIND", i.kind, "BASE_PRICE", i.basePrice, "CURRENT_PRICE", st.current(i),
                "INCREMENT_NUM", i.increment, "will_bid_price", (long) st.willBid(i), "PRICE", i.price,
                "BID_COUNT", st.bidCount(i.id), "img_list", imgList(i), "STATE", Math.min(2, st.state(i, now)),
                "RESERVED_PRICE", i.reservedPrice, "START_TIME", i.start, "END_TIME", i.end, "FREIGHT_TYPE", i.freightType,
                "FREIGHT_NORMAL", i.freightNormal, "FREIGHT_EXPRESS", i.freightExpress, "EXPRESS_SHUNFENG", i.expressShunfeng,
                "FREIGHT_EMS", i.freightEms, "NOTE", i.note, "HITS", i.hits, "saler_info", o("USER_ID", s.id, "USER_NAME", s.name),
                "APPEARANCE", i.appearance, "SIZE_INFO", i.sizeInfo, "SCENE_ID", c == null ? 0 : c.id, "USER_ID", i.seller);
        if (!i.coreKey.isEmpty()) put(j, "CORE_KEY", i.coreKey);
        if (c != null) put(j, "scene_info", o("ID", c.id, "TITLE", c.title));
        return data(j);
    }

    JSONObject search(Req r, long now) {
        String k = r.s("k").toLowerCase();
        int kind = r.i("kind", 0), state = r.i("state", -1), zck = r.i("zck", 0), scene = r.i("sceneid", 0), seller = r.i("uid", 0);
        int min = r.i("min_price", -1), max = r.i("max_price", -1), other = r.i("other", -1);
        String area = r.has("area") ? st.areas.getOrDefault(r.s("area"), "?") : null;
        List<Integer> tagIds = new ArrayList<>();
        for (String t : r.s("tag").split("@")) if (t.matches("\\d+")) tagIds.add(Integer.parseInt(t));
        List<Item> found = filter(st.items.values(), i -> {
            int s = listState(i, now);
            return (k.isEmpty() || i.name.toLowerCase().contains(k)) && (kind == 0 || i.kind == kind)
                    && (state < 0 || (state == 7 ? s < 2 : s == state)) && (zck == 0 || zck(i) == zck)
                    && (scene == 0 || i.scene == scene) && (seller == 0 || i.seller == seller)
                    && (area == null || area.equals(st.user(i.seller).province))
                    && (min < 0 || i.basePrice >= min) && (max < 0 || i.basePrice <= max) && i.tags.containsAll(tagIds);
        });
        Comparator<Item> active = Comparator.comparingInt(i -> listState(i, now) < 2 ? 0 : 1);
        Comparator<Item> order;
        switch (r.i("o", 5)) {
            case 1: order = Comparator.comparingInt((Item i) -> -i.hits); break;
            case 7: order = Comparator.comparingInt((Item i) -> -st.bidCount(i.id)); break;
            case 15: order = Comparator.comparingLong((Item i) -> -i.start); break;
            case 19: order = Comparator.comparingInt((Item i) -> i.recommend ? 0 : 1).thenComparingInt(i -> -i.hits); break;
            default: order = active.thenComparingLong(i -> listState(i, now) < 2 ? i.end : -i.end);
        }
        found.sort(order.thenComparingInt(i -> i.id));
        List<JSONObject> rows = new ArrayList<>();
        for (Item i : found) rows.add(listItem(i, now));
        JSONObject d = searchPage(r, rows, Math.max(1, r.i("sp", 10)));
        Scene c = st.scenes.get(scene);
        if (c != null) put(d, "scene_info", scene(c, now));
        User s = st.user(seller);
        if (s != null) {
            List<JSONObject> groups = kindsOf(s.id);
            put(d, "saler_info", o("user_id", s.id, "user_name", s.name, "province", nul(s.province), "city", nul(s.city),
                    "saler_deposit", s.salerDeposit, "prestige", s.prestige, "group_info", arr(groups)));
            put(d, "kind_group", arr(groups));
        }
        if (other < 0 || other == 2) put(d, "dynamic_tag_group", tagGroups(found));
        if (other < 0) put(d, "select_info", selectInfo(r));
        return data(d);
    }

    /** Tags of the found items, by group: {group: {gname, tag_list:[{count, info:{id, tag_name, tag_kind}}]}}. */
    JSONObject tagGroups(List<Item> found) {
        JSONObject g = new JSONObject();
        for (Tag t : st.tags.values()) {
            int n = 0;
            for (Item i : found) if (i.tags.contains(t.id)) n++;
            if (n == 0) continue;
            JSONObject grp = g.optJSONObject(t.group);
            if (grp == null) put(g, t.group, grp = o("gname", t.group, "tag_list", new JSONArray()));
            grp.optJSONArray("tag_list").put(o("count", n, "info", o("id", t.id, "tag_name", t.name, "tag_kind", t.kind)));
        }
        return g;
    }

    /** One entry per active condition: its label, its value, and the query with it removed. */
    JSONArray selectInfo(Req r) {
        List<JSONObject> l = new ArrayList<>();
        if (r.has("k")) l.add(o("p", "关键词", "pname", r.s("k"), "crl", r.without("p", "k")));
        if (r.has("kind")) l.add(o("p", "分类", "pname", st.kinds.getOrDefault(r.i("kind", 0), r.s("kind")), "crl", r.without("p", "kind")));
        int s = r.i("state", -1);
        if (s >= 0 && s < STATE_NAMES.length) l.add(o("p", "状态", "pname", STATE_NAMES[s], "crl", r.without("p", "state")));
        int z = r.i("zck", 0);
        if (z > 0 && z < ZCK_NAMES.length) l.add(o("p", "类型", "pname", ZCK_NAMES[z], "crl", r.without("p", "zck")));
        if (r.has("area")) l.add(o("p", "地区", "pname", st.areas.getOrDefault(r.s("area"), r.s("area")), "crl", r.without("p", "area")));
        if (r.has("min_price") || r.has("max_price")) {
            String v = !r.has("max_price") ? r.s("min_price") + "元以上" : !r.has("min_price") ? r.s("max_price") + "元以下" : r.s("min_price") + "-" + r.s("max_price") + "元";
            l.add(o("p", "价格", "pname", v, "crl", r.without("p", "min_price", "max_price")));
        }
        if (r.has("tag")) {
            List<String> names = new ArrayList<>();
            for (String t : r.s("tag").split("@")) { Tag tg = t.matches("\\d+") ? st.tags.get(Integer.parseInt(t)) : null; if (tg != null) names.add(tg.name); }
            l.add(o("p", "标签", "pname", String.join(" ", names), "crl", r.without("p", "tag")));
        }
        Scene c = st.scenes.get(r.i("sceneid", 0));
        if (c != null) l.add(o("p", "专场", "pname", c.title, "crl", r.without("p", "sceneid")));
        User u = st.user(r.i("uid", 0));
        if (u != null) l.add(o("p", "卖家", "pname", u.name, "crl", r.without("p", "uid")));
        return arr(l);
    }

    JSONObject scenes(Req r, long now) {
        int state = r.i("state", -1), zck = r.i("zck", 0), seller = r.i("uid", 0);
        boolean cover = r.i("cover", 0) == 1;
        List<Scene> found = filter(st.scenes.values(), c -> {
            int s = st.state(c, now);
            return (state < 0 || (state == 7 ? s < 2 : s == state)) && (zck == 0 || c.zck == zck)
                    && (seller == 0 || c.seller == seller) && (!cover || !c.coverPic.isEmpty());
        });
        if (r.i("o", 0) == 5) found.sort(Comparator.comparingLong((Scene c) -> -c.start).thenComparingInt(c -> c.id));
        else found.sort(Comparator.comparingInt((Scene c) -> st.state(c, now) < 2 ? 0 : 1)
                .thenComparingLong(c -> st.state(c, now) < 2 ? c.end : -c.end).thenComparingInt(c -> c.id));
        List<JSONObject> rows = new ArrayList<>();
        for (Scene c : found) rows.add(scene(c, now));
        return data(searchPage(r, rows, Math.max(1, r.i("sp", 10))));
    }

    JSONObject slides(long now) {
        List<Scene> l = filter(st.scenes.values(), c -> st.state(c, now) < 2);
        l.sort(Comparator.comparingLong((Scene c) -> c.start));
        List<JSONObject> rows = new ArrayList<>();
        for (Scene c : l.subList(0, Math.min(10, l.size())))
            rows.add(o("scene_id", c.id, "TITLE", c.title, "LITPIC", scene(c, now).optString("imgs").replace("400_400", "640_320"),
                    "str_stime", fmt(c.start, "MM月dd日 HH:mm"), "str_etime", fmt(c.end, "MM月dd日 HH:mm")));
        return data(arr(rows));
    }

    JSONObject suggest(Req r) {
        String k = r.s("k").toLowerCase();
        List<JSONObject> first = new ArrayList<>(), then = new ArrayList<>();
        if (!k.isEmpty())
            st.keywords.forEach((id, w) -> {
                if (!w.toLowerCase().contains(k)) return;
                int n = filter(st.items.values(), i -> i.name.toLowerCase().contains(w.toLowerCase())).size();
                (w.toLowerCase().startsWith(k) ? first : then).add(o("word", w, "kid", id, "paimai_count", n));
            });
        first.addAll(then);
        return data(arr(first.subList(0, Math.min(10, first.size()))));
    }

    List<Item> recommendList(int kind, long now) {
        List<Item> l = filter(st.items.values(), i -> i.recommend && st.state(i, now) < 2 && (kind == 0 || i.kind == kind));
        l.sort(Comparator.comparingLong((Item i) -> i.end).thenComparingInt(i -> i.id));
        return l;
    }

    JSONObject recommended(Req r, long now) {
        List<JSONObject> rows = new ArrayList<>();
        for (Item i : recommendList(r.i("kind", 0), now)) rows.add(itemInfo(i));
        return data(myList(r, rows, 10));
    }

    JSONObject recommendCounts(long now) {
        JSONObject j = new JSONObject();
        for (int k : st.kinds.keySet()) put(j, "kind_" + k, recommendList(k, now).size());
        return data(j);
    }

    JSONObject comments(Req r) {
        int id = item(r.i("id", 0)).id;
        List<JSONObject> rows = new ArrayList<>();
        List<Comment> l = newest(st.comments, c -> c.time);
        Collections.reverse(l);
        for (Comment c : l)
            if (c.item == id) rows.add(o("ID", c.id, "USER_ID", c.user, "NAME", st.userName(c.user), "post_time", fmt(c.time, "yyyy-MM-dd HH:mm"),
                    "POST_TIME", c.time, "CONTENT", c.content));
        return data(o("total_count", rows.size(), "page_count", 1, "result_list", arr(rows)));
    }

    JSONObject bidHistory(Req r) {
        int id = item(r.i("id", 0)).id;
        List<JSONObject> rows = new ArrayList<>();
        for (int k = st.bids.size() - 1; k >= 0 && rows.size() < 50; k--) {
            Bid b = st.bids.get(k);
            if (b.item == id) rows.add(o("USER_NAME", b.anony ? "匿名用户" : st.userName(b.user), "PRICE", b.price,
                    "TIME", fmt(b.time, "yyyy-MM-dd HH:mm:ss"), "AUTO", b.auto ? 1 : 0));
        }
        return data(arr(rows));
    }

    // ---- bid and buy ----

    JSONObject bid(Req r, long now) {
        User u = me(r);
        if (u == null) throw new Fail("您还没有登录，请先登录后再出价");
        Item i = item(r.i("id", 0));
        int s = st.state(i, now), price = r.i("bid_price", 0), min = st.willBid(i);
        boolean auto = r.i("auto_bid", 0) == 1;
        if (s == 0) throw new Fail("该拍品尚在预展中，还不能出价");
        if (s > 1) throw new Fail(s == 2 ? "该拍品已经成交" : "该拍品的拍卖已经结束");
        if (i.seller == u.id) throw new Fail("您不能对自己的拍品出价");
        if (price < min) throw new Fail("出价不能低于当前最低可出价 " + min + " 元");
        Bid top = st.top(i.id);
        boolean leading = top != null && top.user == u.id;
        if (leading && !auto) throw new Fail("您已经是当前最高出价者，无需重复出价");
        if (u.deposit.signum() <= 0) throw new Fail(NO_DEPOSIT);
        long committed = 0;
        for (Item x : st.items.values()) {
            Bid t = st.top(x.id);
            if (x.id != i.id && t != null && t.user == u.id && st.state(x, now) == 1) committed += t.price;
        }
        if (u.deposit.longValue() * st.depositRatio - committed < price) throw new Fail(DEPOSIT_LOW);
        st.proxies.removeIf(b -> b.item == i.id && b.user == u.id);
        if (auto) {
            Bid p = new Bid();
            p.id = st.nextId(); p.item = i.id; p.user = u.id; p.max = price; p.auto = true; p.anony = r.i("anony_bid", 0) == 1; p.time = now;
            st.proxies.add(p);
        }
        if (!leading) place(i, u.id, auto ? min : price, auto, r.i("anony_bid", 0) == 1, now);
        resolve(i, now);
        if (st.top(i.id).user != u.id) return data("出价成功，但您的出价已被其他用户的自动竞价超过，当前价 " + st.current(i) + " 元");
        return data(auto ? "自动竞价设置成功，系统将为您自动出价至 " + price + " 元，当前价 " + st.current(i) + " 元"
                : "出价成功，您当前是最高出价者，出价 " + price + " 元");
    }

    void place(Item i, int user, int price, boolean auto, boolean anony, long now) {
        Bid b = new Bid();
        b.id = st.nextId(); b.item = i.id; b.user = user; b.price = price; b.auto = auto; b.anony = anony; b.time = now;
        st.bids.add(b);
    }

    /** Standing auto bids answer a leader they can beat, one increment above the leader's own maximum. */
    void resolve(Item i, long now) {
        for (int guard = 0; guard < 100; guard++) {
            Bid top = st.top(i.id), lead = st.proxy(i.id, top.user), rival = null;
            for (Bid p : st.proxies)
                if (p.item == i.id && p.user != top.user && p.max >= top.price + i.increment && (rival == null || p.max > rival.max)) rival = p;
            if (rival == null) return;
            int leaderMax = lead == null ? top.price : Math.max(top.price, lead.max);
            place(i, rival.user, Math.min(rival.max, leaderMax + i.increment), true, rival.anony, now);
        }
    }

    JSONObject buy(Req r, long now) {
        User u = me(r);
        if (u == null) throw new Fail("您还没有登录，请先登录后再购买");
        Item i = item(r.i("id", 0));
        int s = st.state(i, now);
        if (i.price < 1) throw new Fail("对不起，该拍品未设定一口价，不能直接购买");
        if (s == 0) throw new Fail("该拍品尚在预展中，还不能购买");
        if (s > 1) throw new Fail(s == 2 ? "该拍品已经成交" : "该拍品的拍卖已经结束");
        if (i.seller == u.id) throw new Fail("您不能购买自己的拍品");
        if (st.current(i) > i.price) throw new Fail("对不起，该拍品的最高竞价已经超过了一口价，不能直接购买");
        i.buyer = u.id;
        st.proxies.removeIf(b -> b.item == i.id);
        Order o = st.createOrder(i, now);
        return o("data", "一口价购买成功，请尽快下单并完成支付", "order_id", o.id);
    }

    // ---- follows ----

    JSONObject follow(Req r, int type, String idKey) {
        User u = login(r);
        int id = r.i(idKey, 0);
        String[] what = {"", "用户", "拍品", "专场", "标签"};
        boolean exists = type == 1 ? st.user(id) != null : type == 2 ? st.items.containsKey(id) : type == 3 ? st.scenes.containsKey(id) : st.tags.containsKey(id);
        if (!exists) throw new Fail("该" + what[type] + "不存在");
        if (type == 1 && id == u.id) throw new Fail("您不能关注自己");
        if (st.follow(u.id, type, id) != null) throw new Fail(type == 3 ? "您已经收藏过该专场了" : type == 4 ? "您已经订阅过该标签了" : "您已经关注过该" + what[type] + "了");
        Follow f = new Follow();
        f.id = st.nextId(); f.user = u.id; f.type = type; f.obj = id; f.time = System.currentTimeMillis(); f.msg = r.s("amsg");
        st.follows.add(f);
        return data(type == 3 ? "收藏专场成功" : type == 4 ? "订阅标签成功" : "关注" + what[type] + "成功");
    }

    JSONObject unfollow(Req r) {
        User u = login(r);
        int id = r.i("id", 0);
        if (!st.follows.removeIf(f -> f.id == id && f.user == u.id)) throw new Fail("关注记录不存在");
        return data("取消关注成功");
    }

    JSONObject myFollows(Req r) {
        User u = login(r);
        int t = r.i("t", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (Follow f : newest(st.follows, f -> f.time)) {
            if (f.user != u.id || f.type != t) continue;
            JSONObject row = o("ID", f.id, "OBJ_ID", f.obj, "OBJ_TYPE", t, "CREATED", f.time);
            if (t == 1) {
                User s = st.user(f.obj);
                List<JSONObject> g = kindsOf(s.id);
                put(row, "OBJ_TITLE", s.name);
                put(row, "OBJ_INFO", o("USER_NAME", s.name, "PRESTIGE", s.prestige, "ATTENTION_COUNT", st.followers(1, s.id)));
                if (!g.isEmpty()) put(row, "GROUP_INFO", arr(g.subList(0, Math.min(3, g.size()))));
            } else if (t == 2) {
                Item i = st.items.get(f.obj);
                put(row, "OBJ_TITLE", i.name);
                put(row, "OBJ_INFO", itemInfo(i));
            } else if (t == 3) {
                Scene c = st.scenes.get(f.obj);
                put(row, "OBJ_TITLE", c.title);
                put(row, "OBJ_INFO", scene(c, System.currentTimeMillis()));
            } else {
                Tag g = st.tags.get(f.obj);
                put(row, "OBJ_TITLE", g.name);
                put(row, "OBJ_INFO", o("id", g.id, "tag_name", g.name, "gname", g.group, "tag_kind", g.kind));
            }
            rows.add(row);
        }
        return data(myList(r, rows, 10));
    }

    /** The most followed objects of a type, counting follows made between stime and etime when given. */
    JSONObject hotFollows(Req r) {
        int t = r.i("t", 2);
        long from = r.has("stime") ? Long.parseLong(r.s("stime")) : Long.MIN_VALUE, to = r.has("etime") ? Long.parseLong(r.s("etime")) : Long.MAX_VALUE;
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : counts(t, from, to)) {
            JSONObject info;
            if (t == 1) { User u = st.user(e.getKey()); info = o("USER_NAME", u.name, "PRESTIGE", u.prestige); }
            else if (t == 2) info = itemInfo(st.items.get(e.getKey()));
            else if (t == 3) { Scene c = st.scenes.get(e.getKey()); info = o("b_title", c.title, "imgs", c.imgs); }
            else { Tag g = st.tags.get(e.getKey()); info = o("tag_name", g.name, "gname", g.group, "tag_kind", g.kind); }
            rows.add(o("OBJ_ID", e.getKey(), "C", e.getValue(), "OBJ_INFO", info));
        }
        return data(o("total_count", rows.size(), "result_list", arr(rows.subList(0, Math.min(20, rows.size())))));
    }

    List<Map.Entry<Integer, Integer>> counts(int type, long from, long to) {
        Map<Integer, Integer> m = new LinkedHashMap<>();
        for (Follow f : st.follows) if (f.type == type && f.time >= from && f.time <= to) m.merge(f.obj, 1, Integer::sum);
        List<Map.Entry<Integer, Integer>> l = new ArrayList<>(m.entrySet());
        l.sort((a, b) -> b.getValue() - a.getValue());
        return l;
    }

    JSONObject ranking(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : counts(2, Long.MIN_VALUE, Long.MAX_VALUE)) {
            Item i = st.items.get(e.getKey());
            if (rows.size() < 50) rows.add(o("OBJ_ID", i.id, "imgs", pics(i).get(0), "NAME", i.name, "C", e.getValue()));
        }
        return data(arr(rows));
    }

    JSONObject tagInfo(Req r) {
        Tag g = st.tags.get(r.i("tid", 0));
        if (g == null) throw new Fail("该标签不存在");
        return data(o("id", g.id, "tag_name", g.name, "gname", g.group, "tag_kind", g.kind));
    }

    JSONObject saler(Req r, long now) {
        User s = st.user(r.i("uid", 0));
        if (s == null) throw new Fail("该卖家不存在");
        List<Item> its = filter(st.items.values(), i -> i.seller == s.id);
        int sold = 0, bids = 0, hits = 0;
        for (Item i : its) { bids += st.bidCount(i.id); hits += i.hits; if (st.state(i, now) == 2) sold++; }
        int[] sc = new int[3];
        for (Scene c : st.scenes.values()) if (c.seller == s.id) sc[st.state(c, now)]++;
        return data(o("user_info", o("USER_ID", s.id, "USER_NAME", s.name, "ATTENTION_COUNT", st.followers(1, s.id), "IS_VIP", s.vip,
                        "PRESTIGE", s.prestige, "PROVINCE", nul(s.province), "CITY", nul(s.city)),
                "saler_kind_info", arr(kindsOf(s.id)), "sell_count", sold, "total_bid", bids, "total_hits", hits,
                "total_items", its.size(), "preview_scene", sc[0], "bid_scene", sc[1], "over_scene", sc[2],
                "share_html5_url", "http://paimai.example/zxp/new/touch/saler.html?uid=" + s.id));
    }

    // ---- comments ----

    JSONObject comment(Req r, long now) {
        User u = login(r);
        Item i = item(r.i("sid", 0));
        if (!r.has("msg")) throw new Fail("评论内容不能为空");
        Comment c = new Comment();
        c.id = st.nextId(); c.item = i.id; c.user = u.id; c.content = r.s("msg"); c.time = now;
        st.comments.add(c);
        return data("评论发表成功");
    }

    JSONObject myComments(Req r) {
        User u = login(r);
        List<JSONObject> rows = new ArrayList<>();
        for (Comment c : newest(st.comments, c -> c.time)) {
            Item i = st.items.get(c.item);
            if (c.user == u.id) rows.add(o("ID", i.id, "NAME", i.name, "img_list", imgList(i), "POST_TIME", c.time,
                    "post_time", fmt(c.time, "yyyy-MM-dd HH:mm"), "CONTENT", c.content, "COMMENT_ID", c.id));
        }
        return data(myList(r, rows, 10));
    }

    // ---- my bids, orders, money ----

    JSONObject myBids(Req r) {
        User u = login(r);
        List<Integer> seen = new ArrayList<>();
        List<JSONObject> rows = new ArrayList<>();
        for (int k = st.bids.size() - 1; k >= 0; k--) {
            Bid b = st.bids.get(k);
            if (b.user != u.id || seen.contains(b.item)) continue;
            seen.add(b.item);
            Item i = st.items.get(b.item);
            rows.add(o("ITEM_ID", i.id, "NAME", i.name, "IMG_LIST", imgList(i), "BID_USER_ID", st.top(i.id).user,
                    "CURRENT_PRICE", st.current(i), "BID_COUNT", st.bidCount(i.id), "END_TIME", i.end, "MY_PRICE", b.price));
        }
        return data(myList(r, rows, 10));
    }

    JSONObject myOrders(Req r) {
        User u = login(r);
        int tab = r.i("state", 0);
        List<JSONObject> rows = new ArrayList<>();
        List<Order> l = new ArrayList<>(st.orders.values());
        l.sort(Comparator.comparingLong((Order o) -> -o.created).thenComparingInt(o -> -o.id));
        for (Order o : l)
            if (o.buyer == u.id && (tab == 0 || tab == 9 && o.state == 0 || tab == 1 && o.state == 1 || tab == 4 && (o.state == 2 || o.state == 3) || tab == 5 && o.state == 4))
                rows.add(order(o));
        return data(myList(r, rows, 10));
    }

    JSONObject badges(Req r) {
        User u = me(r);
        int wpn = 0, wcn = 0;
        for (Order o : st.orders.values())
            if (u != null && o.buyer == u.id) { if (o.state == 1) wpn++; if (o.state == 0) wcn++; }
        return data(o("ocd_wpn", wpn, "ocd_wcn", wcn));
    }

    JSONObject placeOrder(Req r) {
        Order o = myOrder(login(r), r.i("oid", 0));
        if (o.state != 0) throw new Fail("该订单已经下过单了");
        Item i = st.items.get(o.item);
        int sft = r.i("sft", 0), f = st.freight(i, sft);
        if (f < 0) throw new Fail("请选择货运方式");
        o.sft = i.freightType == 0 ? 0 : sft; o.expressFee = BigDecimal.valueOf(f); o.state = 1;
        return data("下单成功，订单总金额 " + money(total(o)) + " 元，请尽快完成支付");
    }

    JSONObject pay(Req r, long now) {
        User u = login(r);
        Order o = myOrder(u, r.i("oid", 0));
        if (o.state != 1) throw new Fail("该订单当前不需要付款");
        int bonus = 0;
        if (r.i("ub", 0) == 1) {
            int avail = 0;
            for (Hongbao h : st.hongbao) if (h.user == u.id && h.expire > now) avail += h.amount - h.outgoing;
            bonus = Math.min(avail, o.price.multiply(BigDecimal.valueOf(8)).divide(BigDecimal.TEN).intValue());
        }
        BigDecimal need = total(o).subtract(BigDecimal.valueOf(bonus));
        if (u.balance.compareTo(need) < 0) throw new Fail(LOW_BALANCE);
        u.balance = u.balance.subtract(need);
        List<Hongbao> usable = filter(st.hongbao, h -> h.user == u.id && h.expire > now && h.amount > h.outgoing);
        usable.sort(Comparator.comparingLong(h -> h.expire));
        int left = bonus;
        for (Hongbao h : usable) { int take = Math.min(left, h.amount - h.outgoing); h.outgoing += take; left -= take; }
        o.state = 2;
        st.addFinance(u.id, 2, need, st.userName(st.items.get(o.item).seller), "支付订单 " + o.id, o.id);
        return data("支付成功，共支付 " + money(need) + " 元" + (bonus > 0 ? "，使用红包 " + bonus + " 元" : ""));
    }

    JSONObject confirmReceipt(Req r) {
        User u = login(r);
        Order o = myOrder(u, r.i("oid", 0));
        if (o.state != 3) throw new Fail("卖家还未发货，不能确认收货");
        o.state = 4;
        User s = st.user(st.items.get(o.item).seller);
        s.balance = s.balance.add(o.price);
        st.addFinance(s.id, 1, o.price, u.name, "拍品货款 订单 " + o.id, o.id);
        return data("确认收货成功，交易完成");
    }

    JSONObject express(Req r, long now) {
        for (Order o : st.orders.values()) {
            if (o.deliverTime <= 0 || !r.s("c").equals(o.expressCompany) || !r.s("sn").equals(o.expressNo)) continue;
            User b = st.user(o.buyer);
            List<JSONObject> rows = new ArrayList<>();
            long t = o.deliverTime;
            rows.add(o("context", "【" + o.expressCompany + "】卖家已发货，快件已揽收，运单号 " + o.expressNo, "time", fmt(t, "yyyy-MM-dd HH:mm:ss")));
            if (now > t + 6 * 3600_000L) rows.add(0, o("context", "快件已到达转运中心，正在发往" + b.city, "time", fmt(t + 6 * 3600_000L, "yyyy-MM-dd HH:mm:ss")));
            if (now > t + 30 * 3600_000L) rows.add(0, o("context", "快件已到达" + b.city + "，正在派送", "time", fmt(t + 30 * 3600_000L, "yyyy-MM-dd HH:mm:ss")));
            if (o.state == 4) rows.add(0, o("context", "快件已签收", "time", fmt(Math.min(now, t + 36 * 3600_000L), "yyyy-MM-dd HH:mm:ss")));
            return data(arr(rows));
        }
        throw new Fail("暂无该快递单号的物流信息");
    }

    JSONObject payDeposit(Req r) {
        User u = login(r);
        int amount = r.i("amount", 0);
        if (amount <= 0) throw new Fail("保证金金额无效");
        if (u.balance.compareTo(BigDecimal.valueOf(amount)) < 0) throw new Fail(LOW_BALANCE);
        u.balance = u.balance.subtract(BigDecimal.valueOf(amount));
        u.deposit = u.deposit.add(BigDecimal.valueOf(amount));
        st.addFinance(u.id, 2, BigDecimal.valueOf(amount), "保证金账户", "缴纳出价保证金", 0);
        return data("成功缴纳保证金 " + amount + " 元，当前保证金 " + money(u.deposit) + " 元");
    }

    JSONObject vipConfig() {
        return data(o("cfg_vip_fee", o("ENABLE", 1, "CFG_VALUE", st.vipFee), "cfg_vip_event_fee", o("ENABLE", 1, "CFG_VALUE", st.vipEventFee),
                "cfg_vip_event_start_time", o("ENABLE", 1, "CFG_VALUE", st.vipEventStart),
                "cfg_vip_event_end_time", o("ENABLE", 1, "CFG_VALUE", st.vipEventEnd)));
    }

    JSONObject payVip(Req r, long now) {
        User u = login(r);
        int fee = now >= st.vipEventStart && now <= st.vipEventEnd ? st.vipEventFee : st.vipFee;
        if (u.vip == 1) throw new Fail("您已经是会员了");
        if (r.i("amount", 0) != fee) throw new Fail("会员费金额不正确，当前会员费为 " + fee + " 元");
        if (u.balance.compareTo(BigDecimal.valueOf(fee)) < 0) throw new Fail(LOW_BALANCE);
        u.balance = u.balance.subtract(BigDecimal.valueOf(fee));
        u.vip = 1;
        st.addFinance(u.id, 2, BigDecimal.valueOf(fee), "会员服务", "缴纳会员费", 0);
        return data("会员申请成功，您已成为VIP会员");
    }

    JSONObject stats(Req r) {
        User u = login(r);
        int bids = 0, buys = 0;
        BigDecimal bought = BigDecimal.ZERO, sold = BigDecimal.ZERO;
        for (Bid b : st.bids) if (b.user == u.id) bids++;
        for (Order o : st.orders.values()) {
            if (o.state != 4) continue;
            if (o.buyer == u.id) { buys++; bought = bought.add(o.price); }
            if (st.items.get(o.item).seller == u.id) sold = sold.add(o.price);
        }
        return data(o("total_bid_count", bids, "buy_count", buys, "buy_total_price", money(bought), "sell_total_price", money(sold),
                "total_price", money(bought.add(sold))));
    }

    JSONObject myFinance(Req r) {
        User u = login(r);
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Finance f : newest(st.finance, f -> f.time)) {
            if (f.user == u.id) rows.add(o("ID", f.id, "ORDER_TIME", f.time, "TYPE", f.type, "PRICE", money(f.price), "EXCHANGE_WITH", f.exchangeWith,
                    "NAME", f.name, "URL", f.order > 0 ? "http://user.example/?pm_order%3fid=" + f.order : JSONObject.NULL));
        }
        return data(myList(r, rows, 10));
    }

    JSONObject myHongbao(Req r) {
        User u = login(r);
        List<JSONObject> rows = new ArrayList<>();
        for (Hongbao h : newest(st.hongbao, h -> h.time)) {
            if (h.user == u.id) rows.add(o("ID", h.id, "AMOUNT", h.amount, "OUTGOING", h.outgoing, "TITLE", h.title,
                    "EXPIRE_TIME", h.expire, "str_expire_time", fmt(h.expire, "yyyy-MM-dd")));
        }
        return data(myList(r, rows, 10));
    }

    // ---- points and events ----

    JSONObject signIn(Req r) {
        User u = login(r);
        int h = LocalTime.now().getHour();
        if (!st.eventRunning) throw new Fail("活动尚未开始，暂时不能签到");
        if (h < st.signInFromHour || h >= st.signInToHour) throw new Fail("签到时间为每天 " + st.signInFromHour + ":00 至 " + st.signInToHour + ":00");
        if (today(u, "signin")) throw new Fail("您今天已经签到过了，明天再来吧");
        u.points += st.signInPoints;
        st.addLog(u.id, 1, 1, st.signInPoints, "每日签到", "signin");
        return data("签到成功，获得 " + st.signInPoints + " 积分，您当前共有 " + u.points + " 积分");
    }

    JSONObject shake(Req r, long now) {
        User u = login(r);
        if (!st.eventRunning) throw new Fail("活动尚未开始");
        if (u.points < st.shakePoints) throw new Fail("您的积分不足 " + st.shakePoints + "，不能摇红包");
        int prize = st.prizes[st.random.nextInt(st.prizes.length)];
        u.points -= st.shakePoints;
        Hongbao h = new Hongbao();
        h.id = st.nextId(); h.user = u.id; h.amount = prize; h.title = "摇一摇红包"; h.time = now; h.expire = now + 30L * 86400_000L;
        st.hongbao.add(h);
        st.addLog(u.id, 1, 2, st.shakePoints, "摇红包消耗积分", "shake");
        st.addLog(u.id, 2, 1, prize, "摇红包获得 " + prize + " 元红包", "shake");
        return data(o("the_rest_points", u.points, "the_rest_shark_num", u.points / st.shakePoints,
                "msg_info", "恭喜您摇到 " + prize + " 元红包！", "money_value", prize));
    }

    JSONObject myLogs(Req r) {
        User u = login(r);
        int vt = r.i("vt", 0), lt = r.i("lt", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Log l : newest(st.logs, l -> l.time)) {
            if (l.user == u.id && (vt == 0 || l.valueType == vt) && (lt == 0 || l.logType == lt))
                rows.add(o("ID", l.id, "LOG_TIME", l.time, "VALUE_TYPE", l.valueType, "LOG_TYPE", l.logType, "LOG_VALUE", l.value, "REMARK", l.remark));
        }
        return data(myList(r, rows, 10));
    }

    JSONObject myTasks(Req r) {
        User u = login(r);
        List<JSONObject> rows = new ArrayList<>();
        for (int k = 0; k < st.tasks.length(); k++) {
            JSONObject t = st.tasks.optJSONObject(k);
            String kind = t.optString("kind");
            rows.add(o("task_binflag", t.optInt("binflag"), "do_flag", !kind.isEmpty() && today(u, kind),
                    "task_remark", o("remark", t.optString("remark"), "award", t.optString("award"))));
        }
        return data(arr(rows));
    }

    // ---- device, versions, apps, feedback ----

    JSONObject device(Req r, long now) {
        Store.Device d = null;
        for (Store.Device x : st.devices) if (r.has("hws") && r.s("hws").equals(x.hws) || !r.has("hws") && r.has("imei") && r.s("imei").equals(x.imei)) d = x;
        if (d == null) { d = new Store.Device(); d.id = st.nextId(); st.devices.add(d); }
        d.hws = r.s("hws"); d.imei = r.s("imei"); d.appType = r.s("appt"); d.appVersion = r.s("appv"); d.phoneType = r.s("pt");
        d.phoneNum = r.s("phone_num"); d.model = r.s("devm"); d.time = now;
        if (r.i("uid", 0) > 0) d.uid = r.i("uid", 0);
        boolean locked = d.locked || st.lockedDevices.contains(d.hws);
        return data(o("ID", d.id, "STATE", locked ? 1 : 0));
    }

    JSONObject version() {
        Store.Version v = null;
        for (Store.Version x : st.versions) if (v == null || x.verCode > v.verCode) v = x;
        if (v == null) return data(o("verCode", 0, "verName", "", "note", "", "apkurl", ""));
        return data(o("verCode", v.verCode, "verName", v.verName, "note", v.note, "apkurl", v.apkurl));
    }

    JSONObject apps(Req r) {
        int n = Math.max(1, r.i("rownum", 10)), p = Math.max(1, r.i("p", 1));
        List<Object> l = new ArrayList<>();
        for (int k = (p - 1) * n; k < Math.min(st.apps.length(), p * n); k++) l.add(st.apps.opt(k));
        return data(arr(l));
    }

    JSONObject feedback(Req r) {
        if (!r.has("op_note")) throw new Fail("反馈内容不能为空");
        st.feedback.add(new LinkedHashMap<>(r.q));
        return data("感谢您的反馈");
    }

    // ---- user service, app login, profile, cashier ----

    JSONObject userService(Req r) {
        String name = r.s("username"), pw = r.s("password");
        if (name.isEmpty() || pw.isEmpty()) throw new Fail("用户名和密码不能为空");
        User u = st.user(name);
        if (r.i("reg", 0) == 1 || u == null && r.has("social_id")) {
            if (u != null) throw new Fail("用户名已存在");
            u = new User();
            u.id = st.nextId(); u.name = name; u.password = pw;
            st.users.put(u.id, u);
        } else if (u == null || !u.password.equals(pw)) throw new Fail("用户名或密码错误");
        String t = token();
        u.tokens.add(t);
        return data(o("uid", u.id, "username", u.name, "token", t));
    }

    JSONObject appLogin(Req r) {
        User u = st.user(r.i("uid", 0));
        if (u == null || !u.tokens.contains(r.s("token"))) throw new Fail("登录验证失败，请重新登录");
        String cookie = token();
        st.sessions.put(cookie, u.id);
        return o("data", o("cookie_token", cookie, "user_info", userInfo(u), "login_msg", "登陆成功"));
    }

    JSONObject profile(Req r) {
        User u = login(r);
        return data(o("realname", u.realname, "mobile", u.mobile, "telephone", u.telephone, "postcode", u.postcode,
                "address", u.address, "province", u.province, "city", u.city));
    }

    JSONObject saveProfile(Req r) {
        User u = login(r);
        for (String k : new String[]{"realname", "mobile", "postcode", "address", "province", "city"})
            if (!r.has(k)) throw new Fail("请填写完整的收货地址信息");
        u.realname = r.s("realname"); u.mobile = r.s("mobile"); u.postcode = r.s("postcode"); u.address = r.s("address");
        u.province = r.s("province"); u.city = r.s("city");
        if (r.q.containsKey("telephone")) u.telephone = r.s("telephone");
        return data("保存地址信息成功");
    }

    /** The cashier page: it shows the order as unpaid; only its own form (pay=1) records the payment. */
    String cashier(Req r) {
        User u = st.user(r.i("uid", 0));
        BigDecimal amount;
        try { amount = new BigDecimal(r.s("amount")); } catch (NumberFormatException e) { amount = BigDecimal.ZERO; }
        if (u == null) return Pages.page("收银台", "<p>用户不存在，请重新登录。</p>");
        if (amount.signum() <= 0) return Pages.page("收银台", "<p>充值金额无效。</p>");
        if (r.i("pay", 0) == 1) {
            st.recharge(u.id, amount);
            return Pages.page("收银台", "<p>用户：" + esc(u.name) + "</p><p>充值金额：" + amount + " 元</p><p id=\"state\">支付状态：已支付</p>"
                    + "<p>当前余额：" + money(u.balance) + " 元</p>");
        }
        return Pages.page("收银台", "<p>用户：" + esc(u.name) + "</p><p>充值金额：" + amount + " 元</p><p id=\"state\">支付状态：未支付</p>"
                + "<form method=\"get\" action=\"/mobile/finance/cashier.jsp\"><input type=\"hidden\" name=\"uid\" value=\"" + u.id + "\">"
                + "<input type=\"hidden\" name=\"amount\" value=\"" + amount + "\"><input type=\"hidden\" name=\"pay\" value=\"1\">"
                + "<button type=\"submit\">确认支付</button></form>");
    }
}
