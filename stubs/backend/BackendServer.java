/*
 * Stands in for the app's own backend server, which cannot be had: a small working replacement on
 * com.sun.net.httpserver that answers every yd/... path the app calls, in the envelope and shapes
 * the app's beans parse. Its state lives in memory, loaded at start from seed.json beside it; page,
 * cover and H5 files are served from img/ and h5/ beside it. Orders are created but never paid.
 * It also answers for the WeChat and Weibo user-info servers, which cannot be had either, in their
 * reply shapes: the codes and tokens are the ones their stand-ins made on the device.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer implements HttpHandler {
    private static final long DAY = 86400000L;

    /** One account and everything kept for it. */
    static class User {
        String id, phone, password, nickname, registrationId = "";
        int loginType = 1, coin, diamond, autoPay, welfare;
        long regTime = System.currentTimeMillis(), lastComment;
        final Map<String, String> third = new HashMap<>();
        final List<String> shelf = new ArrayList<>();
        final Map<String, JSONObject> reads = new LinkedHashMap<>();
        final Set<String> bought = new HashSet<>();
        final List<String> punchDays = new ArrayList<>();
        final List<JSONObject> cards = new ArrayList<>();
        final List<JSONObject> diamondLog = new ArrayList<>();
        JSONObject alarm, luck;
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final String host;
    private final long started = System.currentTimeMillis();
    private final Random random = new Random();
    private final JSONObject config;
    private final JSONObject seed;
    private final Map<String, JSONObject> books = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Long> smsSent = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** WeChat access tokens handed out, to the openid each was made for. */
    private final Map<String, String> wxTokens = new HashMap<>();
    private final Set<String> welfareDevices = new HashSet<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final Set<String> likes = new HashSet<>();
    private final List<JSONObject> consumption = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final List<JSONObject> suggestions = new ArrayList<>();
    private final List<JSONObject> pushClicks = new ArrayList<>();
    private int nextId = 10001;
    private int hotOffset;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String text = new String(read("/backend/seed.json"), StandardCharsets.UTF_8).replace("{host}", host);
        seed = JSON.parseObject(text);
        config = seed.getJSONObject("config");
        for (int i = 0; i < seed.getJSONArray("books").size(); i++) {
            JSONObject b = seed.getJSONArray("books").getJSONObject(i);
            books.put(b.getString("book_id"), b);
        }
        for (Object o : seed.getJSONArray("users")) {
            JSONObject s = (JSONObject) o;
            User u = newUser(1, s.getString("nickname"));
            u.phone = s.getString("phone");
            u.password = s.getString("password");
            u.coin = s.getIntValue("coin");
            for (int day = 1; day <= s.getIntValue("punch_days"); day++) {
                u.punchDays.add(time(started - day * DAY, "yyyy-MM-dd"));
            }
        }
        server.createContext("/", this);
        server.setExecutor(pool);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend cannot listen on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18181;
        BackendServer backend = start(port);
        System.out.println("Backend listening on http://127.0.0.1:" + backend.getPort() + "/");
    }

    // ---------------------------------------------------------------- transport

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type;
        if (path.startsWith("/img/") || path.startsWith("/h5/")) {
            body = path.contains("..") ? null : read("/backend" + path);
            type = path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
        } else {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            synchronized (this) {
                body = JSON.toJSONString(route(path.replaceFirst("^/+", ""), p)).getBytes(StandardCharsets.UTF_8);
            }
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parse(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] read(String resource) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream(resource);
        return in == null ? null : readAll(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static JSONObject env(int code, String msg, Object data) {
        JSONObject status = new JSONObject();
        status.put("code", code);
        status.put("msg", msg);
        JSONObject result = new JSONObject();
        result.put("status", status);
        result.put("data", data);
        JSONObject envelope = new JSONObject();
        envelope.put("result", result);
        return envelope;
    }

    private static JSONObject ok(Object data) {
        return env(0, "ok", data);
    }

    private static JSONObject fail(int code, String msg) {
        return env(code, msg, null);
    }

    private static JSONObject result(JSONObject envelope) {
        return envelope.getJSONObject("result");
    }

    /** One page of a list by the request's page and num, with the paging fields. */
    private static JSONObject page(List<?> all, Map<String, String> p) {
        int num = Math.max(1, intOf(p.get("num"), 20));
        int page = Math.max(1, intOf(p.get("page"), 1));
        int from = (int) Math.min((long) (page - 1) * num, all.size());
        int to = (int) Math.min((long) from + num, all.size());
        JSONObject envelope = ok(new ArrayList<>(all.subList(from, to)));
        result(envelope).put("cur_page", page);
        result(envelope).put("num", num);
        result(envelope).put("total_page", Math.max(1, (all.size() + num - 1) / num));
        result(envelope).put("total_num", String.valueOf(all.size()));
        return envelope;
    }

    private static int intOf(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String time(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    private static String time(long ms) {
        return time(ms, "yyyy-MM-dd HH:mm:ss");
    }

    private static String empty(String s) {
        return s == null ? "" : s;
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    // ---------------------------------------------------------------- routes

    private JSONObject route(String path, Map<String, String> p) {
        User u = users.get(empty(p.get("user_id")));
        switch (path) {
            case "yd/app/appinfo": return versioned(ok(obj("is_activity", config.getIntValue("is_activity"))), "app_version");
            case "yd/user/is_give": return isGive(u, p);
            case "yd/user/give_coin": return giveCoin(u, p);
            case "yd/appapi/banner": return banners(p);
            case "yd/appapi/index_page": return indexPage(u, p);
            case "yd/appapi/update_book": return updateBook(u);
            case "yd/appapi/ss": return searchHint(p);
            case "yd/booksearch/list_app": return hotWords(p);
            case "yd/appapi/book_lists": return bookLists(u, p);
            case "yd/appapi/book_info": return bookInfo(u, p);
            case "yd/appapi/look_nice": return lookNice(u, p);
            case "yd/appapi/book_ml": return chapterList(u, p);
            case "yd/chapter/lists": return chapterBeans(u, p, false);
            case "yd/chapter/content_ids": return chapterBeans(u, p, true);
            case "yd/chapter/content": return chapterContent(u, p);
            case "yd/appapi/bookchapter": return bookChapter(u, p);
            case "yd/userread/add": return readAdd(u, p);
            case "yd/appapi/choice": return ok(gifts());
            case "yd/bookcase/add_app": return shelfAdd(u, p);
            case "yd/bookcase/bookself_app": return shelfList(u, p);
            case "yd/bookcase/del_app": return shelfDelete(u, p);
            case "yd/userread/bookself": return history(u, p);
            case "yd/userread/del_app": return historyDelete(u, p);
            case "yd/comment/lists": return commentList(p);
            case "yd/comment/add": return commentAdd(u, p);
            case "yd/comment/like": return commentLike(p);
            case "yd/user/login_app": return login(p);
            case "yd/messagenote/sendmess": return sendSms(p);
            case "yd/user/mobile": return register(p);
            case "yd/user/forgetpasswordmake": return resetPassword(p);
            case "yd/user/logout": return u == null ? fail(21020, "用户不存在") : ok(obj("user_id", u.id));
            case "yd/user/appthirdpartylogin": return thirdLogin(p);
            case "yd/user/appthirdpartybind": return thirdBind(u, p);
            case "yd/user/isbind": return isBind(u);
            case "yd/user/one": return u == null ? fail(21020, "用户不存在") : ok(userBean(u));
            case "yd/user/is_auto_pay": return autoPay(u, p);
            case "yd/user/editRegistrationID": return registrationId(u, p);
            case "yd/appapi/no_buy": return purchaseInfo(u, p);
            case "yd/appapi/batch_buy": return batchBuy(u, p);
            case "yd/consume/add": return consume(u, p);
            case "yd/consume/lists": return consumeList(p);
            case "yd/pay/lists": return chargeList(u, p);
            case "yd/appapi/chongzhi_config": return tiers();
            case "yd/pay/ali_order": case "yd/pay/wx_order": case "yd/pay/qq_order": return order(u, p, path);
            case "yd/appqd/qd_info/4353185/35": return punchInfo(u);
            case "yd/appqd/add_qd": return punchIn(u);
            case "yd/appqd/diamond_change_coin": return exchange(u, p);
            case "yd/appreadcard/start_read": return startCard(u);
            case "yd/appreadcard/lists": return cardList(u, p);
            case "yd/appsignuserinfo/lists": return diamondLog(u, p);
            case "yd/userclock/one": return ok(alarm(u));
            case "yd/userclock/add": return setAlarm(u, p);
            case "yd/appapi/fk": return ok(seed.getJSONArray("feedback_types"));
            case "yd/wrong/lists": return feedbackList(u, p);
            case "yd/wrong/add": return feedbackAdd(u, p);
            case "yd/suggest/add": return suggest(p);
            case "yd/newyear/add_luck": return addLuck(u, p);
            case "yd/newyear/recharge_activity": return rechargeActivity(u);
            case "yd/newyear/xcfx": return ok(config.getJSONObject("share"));
            case "yd/jpushmessage/click": return pushClick(p);
            case "sns/oauth2/access_token": return wxAccessToken(p);
            case "sns/userinfo": return wxUserInfo(p);
            case "2/users/show.json": return weiboUser(p);
            default: return fail(404, "no such path: " + path);
        }
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    // ---------------------------------------------------------------- books

    private String site(Map<String, String> p) {
        return "2".equals(p.get("site")) ? "2" : "1";
    }

    private int price(JSONObject b, int sortorder) {
        return sortorder <= b.getIntValue("free") ? 0 : b.getIntValue("price");
    }

    private long chapterTime(JSONObject b, int sortorder) {
        long last = started - b.getIntValue("updated") * DAY;
        return last - (b.getIntValue("chapters") - sortorder) * config.getIntValue("chapter_days") * DAY;
    }

    private String contentId(JSONObject b, int sortorder) {
        return b.getString("book_id") + String.format("%03d", sortorder);
    }

    private static String chapterTitle(int sortorder) {
        return "第" + sortorder + "话";
    }

    private JSONObject share(JSONObject b) {
        return obj("title", b.getString("book_title"), "text", b.getString("intro"), "url", host + "h5/notice.html",
                "title_url", host + "h5/notice.html", "img_url", host + "img/cover" + b.getIntValue("cover") + ".png",
                "site", "漫看", "site_url", host);
    }

    /** Adds delta to the week, month and total values of one counter. */
    private static void bump(JSONObject b, String counter, int delta) {
        JSONArray values = b.getJSONArray(counter);
        for (int i = 0; i < values.size(); i++) {
            values.set(i, values.getIntValue(i) + delta);
        }
    }

    /** A book as BookInfo and RecommendBookInfo read it, with the user's reading position. */
    private JSONObject book(JSONObject b, User u) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"book_id", "book_title", "pen_name", "intro", "class_name", "c_color", "tag",
                "type_id", "load_status", "notice", "cg_money"}) {
            o.put(k, b.get(k));
        }
        String bookId = b.getString("book_id");
        int count = b.getIntValue("chapters");
        int cover = b.getIntValue("cover");
        o.put("id", bookId);
        o.put("classify_id", b.getJSONArray("classify_ids").getString(0));
        o.put("logo", host + "img/cover" + cover + ".png");
        o.put("logo_hb", host + "img/wide" + cover + ".png");
        o.put("commend_img", host + "img/wide" + cover + ".png");
        o.put("notic", b.getString("notice").isEmpty() ? "已完结" : b.getString("notice"));
        o.put("count", String.valueOf(count));
        o.put("is_vip", b.getIntValue("price") > 0 ? "1" : "0");
        o.put("last_chapter_id", contentId(b, count));
        o.put("last_chapter_title", chapterTitle(count));
        o.put("last_chapter_time", time(chapterTime(b, count)));
        o.put("book_edit_time", time(chapterTime(b, count)));
        String[] periods = {"week_", "month_", "total_"};
        for (int i = 0; i < 3; i++) {
            o.put(periods[i] + "click_num", b.getJSONArray("clicks").getString(i));
            o.put(periods[i] + "amount_num", b.getJSONArray("amounts").getString(i));
            o.put(periods[i] + "collect_num", b.getJSONArray("collects").getString(i));
        }
        int commentCount = 0;
        for (JSONObject c : comments) {
            commentCount += c.getString("book_id").equals(bookId) ? 1 : 0;
        }
        o.put("total_comment_num", String.valueOf(commentCount));
        o.put("total_reward_num", String.valueOf(b.getIntValue("reward_coins")));
        o.put("total_chuigeng_num", String.valueOf(b.getIntValue("urges")));
        JSONObject read = u == null ? null : u.reads.get(bookId);
        o.put("sortorder", read == null ? "" : read.getString("sortorder"));
        o.put("is_delete", "0");
        o.put("fenxiang", share(b));
        return o;
    }

    private JSONObject bookOf(Map<String, String> p) {
        return books.get(empty(p.get("book_id")));
    }

    private JSONObject isGive(User u, Map<String, String> p) {
        if ((u != null && u.welfare > 0) || welfareDevices.contains(empty(p.get("device_id")))) {
            return fail(10007, "已领取");
        }
        return ok(obj("coin", config.getIntValue("welfare_coin")));
    }

    private JSONObject giveCoin(User u, Map<String, String> p) {
        if (u == null) {
            return fail(21020, "请先登录");
        }
        if (u.welfare > 0 || welfareDevices.contains(empty(p.get("device_id")))) {
            return fail(10007, "已领取");
        }
        u.welfare = config.getIntValue("welfare_coin");
        u.coin += u.welfare;
        if (!empty(p.get("device_id")).isEmpty()) {
            welfareDevices.add(p.get("device_id"));
        }
        return ok(obj("coin", u.welfare));
    }

    private JSONObject banners(Map<String, String> p) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : seed.getJSONArray("banners")) {
            JSONObject b = (JSONObject) o;
            if (b.getString("position_id").equals(p.get("position_id")) && b.getIntValue("is_close") == 0) {
                list.add(b);
            }
        }
        return ok(list);
    }

    private JSONObject indexPage(User u, Map<String, String> p) {
        List<JSONObject> sections = new ArrayList<>();
        for (Object o : seed.getJSONArray("sections")) {
            JSONObject s = (JSONObject) o;
            if (!s.getString("site").equals(site(p))) {
                continue;
            }
            List<JSONObject> list = new ArrayList<>();
            for (Object id : s.getJSONArray("books")) {
                list.add(book(books.get(id), u));
            }
            sections.add(obj("type", s.getIntValue("type"), "classify_name", s.getString("classify_name"),
                    "font_color", s.getString("font_color"), "img_url", host + "img/icon.png",
                    "end_time", (started / 1000) + s.getLongValue("end_hours") * 3600, "data", list));
        }
        return versioned(ok(sections), "version");
    }

    /** Puts the configured version (of the home sections, or the latest app's versionCode) in the result. */
    private JSONObject versioned(JSONObject envelope, String key) {
        result(envelope).put("version", config.getString(key));
        return envelope;
    }

    /** Shelf books with a chapter newer than the user's last reading of them. */
    private JSONObject updateBook(User u) {
        List<JSONObject> list = new ArrayList<>();
        for (String id : u == null ? Collections.<String>emptyList() : u.shelf) {
            JSONObject b = books.get(id);
            JSONObject read = u.reads.get(id);
            if (read == null || read.getLongValue("time") < chapterTime(b, b.getIntValue("chapters"))) {
                list.add(book(b, u));
            }
        }
        return ok(list);
    }

    private List<JSONObject> siteBooks(Map<String, String> p) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : books.values()) {
            if (b.getString("site").equals(site(p))) {
                list.add(b);
            }
        }
        return list;
    }

    /** The most clicked book of the site names the search box's hint. */
    private JSONObject searchHint(Map<String, String> p) {
        List<JSONObject> list = siteBooks(p);
        list.sort(Comparator.comparingInt((JSONObject b) -> b.getJSONArray("clicks").getIntValue(2)).reversed());
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject b : list) {
            items.add(obj("title", b.getString("book_title")));
        }
        return ok(items);
    }

    /** Hot words, turned by one page on each request so that "another set" shows others. */
    private JSONObject hotWords(Map<String, String> p) {
        JSONArray words = seed.getJSONArray("hot_words");
        int num = Math.min(words.size(), Math.max(1, intOf(p.get("num"), 20)));
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            list.add(obj("name", words.getString((hotOffset + i) % words.size())));
        }
        hotOffset = (hotOffset + Math.max(1, Math.min(num, words.size() / 2))) % words.size();
        return ok(list);
    }

    private JSONObject bookLists(User u, Map<String, String> p) {
        String title = empty(p.get("book_title")).trim().toLowerCase();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : books.values()) {
            boolean match = title.isEmpty() ? b.getString("site").equals(site(p))
                    : (b.getString("book_title") + b.getString("pen_name")).toLowerCase().contains(title);
            match &= matches(p, "assortment_id", b.getJSONArray("assortments"));
            match &= matches(p, "classify_id", b.getJSONArray("classify_ids"));
            match &= empty(p.get("type_id")).isEmpty() || b.getString("type_id").equals(p.get("type_id"));
            match &= empty(p.get("load_status")).isEmpty() || b.getString("load_status").equals(p.get("load_status"));
            if (match) {
                list.add(b);
            }
        }
        String counter = "d".equals(p.get("classs")) ? "clicks" : "x".equals(p.get("classs")) ? "amounts"
                : "s".equals(p.get("classs")) ? "collects" : null;
        if (counter != null) {
            int period = "w".equals(p.get("types")) ? 0 : "m".equals(p.get("types")) ? 1 : 2;
            list.sort(Comparator.comparingInt((JSONObject b) -> b.getJSONArray(counter).getIntValue(period)).reversed());
        } else {
            list.sort(Comparator.comparingInt((JSONObject b) -> b.getIntValue("updated")));
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : list) {
            out.add(book(b, u));
        }
        return page(out, p);
    }

    private static boolean matches(Map<String, String> p, String key, JSONArray values) {
        return empty(p.get(key)).isEmpty() || values.contains(p.get(key));
    }

    private JSONObject bookInfo(User u, Map<String, String> p) {
        JSONObject b = bookOf(p);
        return b == null ? fail(10000, "该漫画已下架") : ok(book(b, u));
    }

    /** A random few of the books of a category, for "换一组". */
    private JSONObject lookNice(User u, Map<String, String> p) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : siteBooks(p)) {
            if (b.getJSONArray("classify_ids").contains(p.get("classify_id")) && !b.getString("book_id").equals(p.get("book_id"))) {
                list.add(b);
            }
        }
        if (list.isEmpty()) {
            list = siteBooks(p);
        }
        Collections.shuffle(list, random);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : list.subList(0, Math.min(list.size(), Math.max(1, intOf(p.get("num"), 3))))) {
            out.add(book(b, u));
        }
        return ok(obj("data", out));
    }

    private boolean bought(User u, JSONObject b, int sortorder) {
        return price(b, sortorder) == 0 || (u != null && u.bought.contains(b.getString("book_id") + ":" + sortorder));
    }

    private boolean open(User u, JSONObject b, int sortorder) {
        return bought(u, b, sortorder) || activeCard(u) != null;
    }

    private JSONObject chapterList(User u, Map<String, String> p) {
        JSONObject b = bookOf(p);
        if (b == null) {
            return fail(10000, "该漫画已下架");
        }
        List<JSONObject> list = new ArrayList<>();
        int count = b.getIntValue("chapters");
        for (int i = 1; i <= count; i++) {
            int so = "0".equals(p.get("px")) ? count + 1 - i : i;
            list.add(obj("chapter_id", contentId(b, so), "book_id", b.getString("book_id"), "ch_title", chapterTitle(so),
                    "create_time", time(chapterTime(b, so), "yyyy-MM-dd"), "sortorder", String.valueOf(so),
                    "is_new", started - chapterTime(b, so) < 3 * DAY ? 1 : 0, "is_vip", price(b, so) > 0 ? 1 : 0,
                    "is_look", open(u, b, so) ? 1 : 0));
        }
        return page(list, p);
    }

    private JSONObject chapterBean(User u, JSONObject b, int so) {
        return obj("content_id", contentId(b, so), "title", chapterTitle(so), "order", String.valueOf(so),
                "price", price(b, so), "is_buy", bought(u, b, so) ? 1 : 0, "words_count", "0");
    }

    /** Chapters as ChapterBean: all of a book, or num of them from content_id / sortorder on. */
    private JSONObject chapterBeans(User u, Map<String, String> p, boolean fromChapter) {
        String cid = empty(p.get("content_id"));
        JSONObject b = cid.length() > 3 ? books.get(cid.substring(0, cid.length() - 3)) : bookOf(p);
        if (b == null) {
            return fail(10000, "该漫画已下架");
        }
        int first = cid.length() > 3 ? intOf(cid.substring(cid.length() - 3), 1) : Math.max(1, intOf(p.get("sortorder"), 1));
        List<JSONObject> list = new ArrayList<>();
        for (int so = fromChapter ? first : 1; so <= b.getIntValue("chapters"); so++) {
            list.add(chapterBean(u, b, so));
        }
        return fromChapter ? ok(list.subList(0, Math.min(list.size(), Math.max(1, intOf(p.get("num"), 20))))) : page(list, p);
    }

    private List<JSONObject> pages(JSONObject b, int so) {
        List<JSONObject> list = new ArrayList<>();
        for (int k = 1; k <= b.getIntValue("pages"); k++) {
            list.add(obj("url", host + "img/page" + ((so + k) % 4 + 1) + ".png?book=" + b.getString("book_id")
                    + "&chapter=" + so + "&page=" + k, "key", String.valueOf(k)));
        }
        return list;
    }

    private JSONObject chapterContent(User u, Map<String, String> p) {
        String cid = empty(p.get("content_id"));
        JSONObject b = cid.length() > 3 ? books.get(cid.substring(0, cid.length() - 3)) : null;
        int so = b == null ? 0 : intOf(cid.substring(cid.length() - 3), 0);
        if (b == null || so < 1 || so > b.getIntValue("chapters")) {
            return fail(10001, "章节不存在");
        }
        if (!open(u, b, so)) {
            return u == null ? fail(10002, "请先登录") : fail(10006, "请购买本章节");
        }
        StringBuilder content = new StringBuilder();
        for (JSONObject page : pages(b, so)) {
            content.append(page.getString("url")).append('\n');
        }
        JSONObject bean = chapterBean(u, b, so);
        bean.put("content", content.toString());
        return ok(bean);
    }

    private void spend(User u, JSONObject b, int coin, String type, String chapterTitle, String giftName) {
        u.coin -= coin;
        bump(b, "amounts", coin);
        consumption.add(0, obj("id", id(), "user_id", u.id, "user_name", u.nickname, "book_id", b.getString("book_id"),
                "book_title", b.getString("book_title"), "chapter_title", chapterTitle, "consume_type", type,
                "coin", String.valueOf(coin), "gift_name", giftName, "consume_time", time(System.currentTimeMillis())));
    }

    /** The pages of a chapter; a locked one is bought with auto_pay=1, else asks for purchase. */
    private JSONObject bookChapter(User u, Map<String, String> p) {
        JSONObject b = bookOf(p);
        if (b == null) {
            return fail(10000, "该漫画已下架");
        }
        int so = intOf(p.get("sortorder"), 1);
        if (so < 1 || so > b.getIntValue("chapters")) {
            return fail(10001, "章节不存在");
        }
        boolean prefetch = "true".equals(p.get("is_need_cache"));
        if (!open(u, b, so)) {
            if (u == null) {
                return fail(10002, "此章节为收费章节,请先登录");
            }
            if (!"1".equals(p.get("auto_pay")) || prefetch) {
                return fail(10006, "请购买本章节");
            }
            if (u.coin < price(b, so)) {
                return fail(10003, "余额不足");
            }
            spend(u, b, price(b, so), "1", chapterTitle(so), "");
            u.bought.add(b.getString("book_id") + ":" + so);
        }
        if (!prefetch) {
            bump(b, "clicks", 1);
        }
        JSONObject envelope = ok(pages(b, so));
        result(envelope).put("book_info", obj("title", chapterTitle(so), "book_title", b.getString("book_title"),
                "chapter_count", b.getIntValue("chapters"), "cg_money", b.getString("cg_money"),
                "total_fee", price(b, so), "cache", bought(u, b, so) ? 1 : 0, "content_id", contentId(b, so),
                "cur_page", String.valueOf(so), "fenxiang", share(b)));
        return envelope;
    }

    private JSONObject readAdd(User u, Map<String, String> p) {
        String cid = empty(p.get("content_id"));
        JSONObject b = bookOf(p);
        if (u == null || b == null || cid.length() <= 3 || !cid.startsWith(b.getString("book_id"))) {
            return fail(u == null ? 21020 : 10001, u == null ? "请先登录" : "章节不存在");
        }
        u.reads.remove(b.getString("book_id"));
        u.reads.put(b.getString("book_id"), obj("sortorder", String.valueOf(intOf(cid.substring(cid.length() - 3), 1)),
                "content_id", cid, "time", System.currentTimeMillis(), "hidden", false));
        return ok(null);
    }

    private JSONArray gifts() {
        JSONArray list = new JSONArray();
        for (Object o : seed.getJSONArray("gifts")) {
            JSONObject g = (JSONObject) ((JSONObject) o).clone();
            g.put("img_url", host + "img/gift.png");
            list.add(g);
        }
        return list;
    }

    // ---------------------------------------------------------------- shelf and history

    private JSONObject shelfAdd(User u, Map<String, String> p) {
        JSONObject b = bookOf(p);
        if (u == null || b == null) {
            return fail(u == null ? 21020 : 10000, u == null ? "请先登录" : "该漫画已下架");
        }
        if (!u.shelf.contains(b.getString("book_id"))) {
            u.shelf.add(0, b.getString("book_id"));
            bump(b, "collects", 1);
        }
        return ok(book(b, u));
    }

    private JSONObject shelfList(User u, Map<String, String> p) {
        if (u == null) {
            return fail(21020, "请先登录");
        }
        List<JSONObject> list = new ArrayList<>();
        for (String id : u.shelf) {
            list.add(book(books.get(id), u));
        }
        return page(list, p);
    }

    private JSONObject shelfDelete(User u, Map<String, String> p) {
        if (u == null) {
            return fail(21020, "请先登录");
        }
        for (String id : empty(p.get("book_id")).split(",")) {
            if (u.shelf.remove(id)) {
                bump(books.get(id), "collects", -1);
            }
        }
        return ok(null);
    }

    private JSONObject history(User u, Map<String, String> p) {
        if (u == null) {
            return fail(21020, "请先登录");
        }
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, JSONObject> read : u.reads.entrySet()) {
            if (!read.getValue().getBooleanValue("hidden")) {
                list.add(0, book(books.get(read.getKey()), u));
            }
        }
        return page(list, p);
    }

    private JSONObject historyDelete(User u, Map<String, String> p) {
        if (u == null) {
            return fail(21020, "请先登录");
        }
        for (String id : empty(p.get("book_id")).split(",")) {
            if (u.reads.containsKey(id)) {
                u.reads.get(id).put("hidden", true);
            }
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- comments

    private static String liker(Map<String, String> p) {
        return empty(p.get("device_id")).isEmpty() ? empty(p.get("user_id")) : p.get("device_id");
    }

    private JSONObject commentList(Map<String, String> p) {
        String parent = empty(p.get("parent_id")).isEmpty() ? "0" : p.get("parent_id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : comments) {
            if (c.getString("parent_id").equals(parent) && (parent.equals("0") ? c.getString("book_id").equals(p.get("book_id")) : true)) {
                JSONObject out = (JSONObject) c.clone();
                out.put("is_like", likes.contains(c.getString("id") + ":" + liker(p)) ? "1" : "0");
                out.remove("time");
                list.add(out);
            }
        }
        if ("comment_like_num DESC".equals(p.get("order_by"))) {
            list.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("comment_like_num")).reversed());
        }
        return page(list, p);
    }

    private JSONObject commentAdd(User u, Map<String, String> p) {
        JSONObject b = bookOf(p);
        String content = empty(p.get("comment_content")).trim();
        String parent = empty(p.get("parent_id")).isEmpty() ? "0" : p.get("parent_id");
        if (u == null) {
            return fail(21020, "请先登录");
        }
        if (b == null || content.isEmpty()) {
            return fail(29998, b == null ? "该漫画已下架" : "评论内容不能为空");
        }
        if (System.currentTimeMillis() - u.lastComment < 5000) {
            return fail(29998, "评论太频繁,请稍后再试");
        }
        for (JSONObject c : comments) {
            if (c.getString("id").equals(parent)) {
                c.put("comment_num", String.valueOf(c.getIntValue("comment_num") + 1));
            }
        }
        u.lastComment = System.currentTimeMillis();
        String id = id();
        comments.add(0, obj("id", id, "book_id", b.getString("book_id"), "book_title", b.getString("book_title"),
                "user_id", u.id, "user_name", u.nickname, "nickname", u.nickname, "headimgurl", host + "img/avatar.png",
                "comment_content", content, "comment_time", time(u.lastComment, "yyyy-MM-dd HH:mm"),
                "comment_like_num", "0", "comment_num", "0", "parent_id", parent, "is_pass", "1", "is_delete", "0"));
        return ok(obj("id", id));
    }

    private JSONObject commentLike(Map<String, String> p) {
        for (JSONObject c : comments) {
            if (c.getString("id").equals(p.get("id"))) {
                if (likes.add(c.getString("id") + ":" + liker(p))) {
                    c.put("comment_like_num", String.valueOf(c.getIntValue("comment_like_num") + 1));
                }
                return ok(obj("id", c.getString("id")));
            }
        }
        return fail(10001, "评论不存在");
    }

    // ---------------------------------------------------------------- account

    private JSONObject userBean(User u) {
        int consumed = 0;
        for (JSONObject c : consumption) {
            consumed += c.getString("user_id").equals(u.id) ? c.getIntValue("coin") : 0;
        }
        return obj("user_id", u.id, "nickname", u.nickname, "user_name", u.nickname, "headimgurl", host + "img/avatar.png",
                "phone", empty(u.phone), "total_coin", u.coin, "total_diamond", u.diamond,
                "is_sign", u.punchDays.contains(time(System.currentTimeMillis(), "yyyy-MM-dd")) ? 1 : 0,
                "login_type", u.loginType, "is_binding", u.third.containsKey("WEIXIN") ? "1" : "0",
                "auto_pay", u.autoPay, "give_coin", String.valueOf(u.welfare), "consume_coin", String.valueOf(consumed),
                "total_consume_coin", String.valueOf(consumed), "reg_time", time(u.regTime), "sex", "0",
                "registration_id", u.registrationId, "is_delete", "0");
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private User newUser(int loginType, String nickname) {
        User u = new User();
        u.id = id();
        u.loginType = loginType;
        u.nickname = nickname;
        users.put(u.id, u);
        return u;
    }

    private JSONObject login(Map<String, String> p) {
        User u = byPhone(empty(p.get("phone")).trim());
        if (u == null || !u.password.equals(p.get("password"))) {
            return fail(10012, "手机号或密码错误");
        }
        return ok(obj("user_id", u.id));
    }

    private JSONObject sendSms(Map<String, String> p) {
        String tel = empty(p.get("tel")).trim();
        if (!tel.matches("1\\d{10}")) {
            return fail(10001, "手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsSent.put(tel, System.currentTimeMillis());
        smsCodes.put(tel, code);
        System.out.println("SMS code for " + tel + ": " + code);
        return ok(obj("tel", tel, "code", code, "time", System.currentTimeMillis() / 1000));
    }

    /** The last code sent to the phone, as its owner reads it from the message. */
    public synchronized String smsCode(String tel) {
        return smsCodes.get(tel);
    }

    /** Checks phone, password and a code sent to the phone in the last ten minutes. */
    private String checkPhone(Map<String, String> p) {
        String phone = empty(p.get("phone")).trim();
        if (phone.isEmpty() || empty(p.get("password")).isEmpty()) {
            return "手机号或密码为空";
        }
        Long sent = smsSent.get(phone);
        return sent == null || System.currentTimeMillis() - sent > 600000 ? "请先获取验证码" : null;
    }

    private JSONObject register(Map<String, String> p) {
        String phone = empty(p.get("phone")).trim();
        String error = byPhone(phone) != null ? "该手机号已注册" : checkPhone(p);
        if (error != null) {
            return fail(10009, error);
        }
        smsSent.remove(phone);
        User u = newUser(1, "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.phone = phone;
        u.password = p.get("password");
        return ok(userBean(u));
    }

    private JSONObject resetPassword(Map<String, String> p) {
        User u = byPhone(empty(p.get("phone")).trim());
        String error = u == null ? "该手机号未注册" : checkPhone(p);
        if (error != null) {
            return fail(10011, error);
        }
        smsSent.remove(u.phone);
        u.password = p.get("password");
        return ok(userBean(u));
    }

    private JSONObject thirdLogin(Map<String, String> p) {
        String type = empty(p.get("type"));
        String openid = empty(p.get("openid"));
        if (openid.isEmpty() || type.isEmpty()) {
            return fail(10001, "授权信息为空");
        }
        for (User u : users.values()) {
            if (openid.equals(u.third.get(type))) {
                return ok(obj("user_id", u.id));
            }
        }
        User u = newUser(intOf(p.get("login_type"), 2), type + "用户" + nextId);
        u.third.put(type, openid);
        return ok(obj("user_id", u.id));
    }

    private JSONObject thirdBind(User u, Map<String, String> p) {
        String type = empty(p.get("type"));
        String openid = empty(p.get("openid"));
        if (u == null) {
            return fail(21020, "请先登录");
        }
        for (User other : users.values()) {
            if (other != u && openid.equals(other.third.get(type))) {
                return fail(90001, "该账号已绑定过");
            }
        }
        u.third.put(type, openid);
        return ok(obj("user_id", u.id));
    }

    /** WeChat's code for a token: the code is the device's WeChat user, a dot and a one-time part. */
    private JSONObject wxAccessToken(Map<String, String> p) {
        // Unlike WeChat's endpoint, which also checks appid, secret and grant_type and takes each
        // code only once, this stub reads only code, so the same code can be exchanged again and
        // again, each time for a new token; the openid is "o" plus the text before the first dot,
        // e.g. code "abc.x1" gives openid "oabc".
        String code = empty(p.get("code"));
        int dot = code.indexOf('.');
        if (dot <= 0) {
            return obj("errcode", 40029, "errmsg", "invalid code");
        }
        String openid = "o" + code.substring(0, dot);
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        // Tokens stay in wxTokens for the server's whole life and are never expired here, although
        // the reply says expires_in 7200, as WeChat does, whose tokens lapse after two hours.
        wxTokens.put(token, openid);
        return obj("access_token", token, "expires_in", 7200, "refresh_token", Long.toHexString(random.nextLong()),
                "openid", openid, "scope", "snsapi_userinfo", "unionid", "u" + openid);
    }

    private JSONObject wxUserInfo(Map<String, String> p) {
        String openid = empty(p.get("openid"));
        if (openid.isEmpty() || !openid.equals(wxTokens.get(empty(p.get("access_token"))))) {
            return obj("errcode", 40001, "errmsg", "invalid credential");
        }
        // The profile is made up from the openid here, with sex always 1, empty province and city,
        // and a nickname of "微信用户" plus the openid's last four characters, where WeChat returns
        // the real account's details.
        return obj("openid", openid, "nickname", "微信用户" + openid.substring(openid.length() - 4), "sex", 1,
                "province", "", "city", "", "country", "CN", "headimgurl", host + "img/avatar.png",
                "privilege", new ArrayList<>(), "unionid", "u" + openid);
    }

    private JSONObject weiboUser(Map<String, String> p) {
        String uid = empty(p.get("uid"));
        // Weibo checks that the access token is valid for the account; this stub accepts any
        // non-empty token with any uid, and answers only with id, idstr, both names and a picture,
        // all built from the uid.
        if (uid.isEmpty() || empty(p.get("access_token")).isEmpty()) {
            return obj("error", "invalid_access_token", "error_code", 21332, "request", "/2/users/show.json");
        }
        String name = "微博用户" + uid.substring(Math.max(0, uid.length() - 4));
        return obj("id", uid, "idstr", uid, "screen_name", name, "name", name,
                "profile_image_url", host + "img/avatar.png");
    }

    private JSONObject isBind(User u) {
        if (u == null) {
            return fail(21020, "请先登录");
        }
        return ok(obj("QQ", u.third.containsKey("QQ") ? "1" : "0", "WEIBO", u.third.containsKey("WEIBO") ? "1" : "0",
                "WEIXIN", u.third.containsKey("WEIXIN") ? "1" : "0"));
    }

    private JSONObject autoPay(User u, Map<String, String> p) {
        if (u == null) {
            return fail(21020, "请先登录");
        }
        u.autoPay = "1".equals(p.get("auto_pay")) ? 1 : 0;
        return ok(obj("user_id", u.id, "auto_pay", u.autoPay));
    }

    private JSONObject registrationId(User u, Map<String, String> p) {
        if (u == null) {
            return fail(21020, "请先登录");
        }
        u.registrationId = empty(p.get("registration_id"));
        JSONObject record = userBean(u);
        record.put("login_type", String.valueOf(u.loginType));
        record.put("auto_pay", String.valueOf(u.autoPay));
        return ok(record);
    }

    // ---------------------------------------------------------------- coins

    /** The unbought paid chapters of a bundle that starts at a chapter. */
    private List<Integer> bundle(User u, JSONObject b, int from, int n) {
        List<Integer> list = new ArrayList<>();
        for (int so = from; so < from + n && so <= b.getIntValue("chapters"); so++) {
            if (!bought(u, b, so)) {
                list.add(so);
            }
        }
        return list;
    }

    private int bundlePrice(JSONObject b, List<Integer> chapters, String save) {
        int sum = 0;
        for (int so : chapters) {
            sum += price(b, so);
        }
        return (int) Math.round(sum * Double.parseDouble(save) / 10);
    }

    private JSONObject userConfig(User u) {
        return obj("user_id", u == null ? "" : u.id, "total_diamond", String.valueOf(u == null ? 0 : u.diamond),
                "total_coin", u == null ? 0 : u.coin, "auto_buy", config.getIntValue("auto_buy"),
                "is_read_card", usableCards(u) > 0 ? 1 : 0, "read_card_num", usableCards(u));
    }

    private JSONObject purchaseInfo(User u, Map<String, String> p) {
        JSONObject b = bookOf(p);
        int so = intOf(p.get("sortorder"), 1);
        if (b == null || so < 1 || so > b.getIntValue("chapters")) {
            return fail(10001, "章节不存在");
        }
        int coinsPerDiamond = config.getIntValue("diamond_coin");
        List<JSONObject> items = new ArrayList<>();
        items.add(obj("id", "1", "title", chapterTitle(so), "save", "10.0", "total_money", price(b, so),
                "total_diamond", (price(b, so) + coinsPerDiamond - 1) / coinsPerDiamond, "is_read_card", usableCards(u) > 0 ? 1 : 0));
        int covered = 1;
        for (Object o : config.getJSONArray("batches")) {
            JSONObject batch = (JSONObject) o;
            List<Integer> chapters = bundle(u, b, so, batch.getIntValue("n"));
            if (chapters.size() > covered) {
                covered = chapters.size();
                items.add(obj("id", batch.getString("id"), "title", batch.getString("title"), "save", batch.getString("save"),
                        "total_money", bundlePrice(b, chapters, batch.getString("save")), "total_diamond", 0, "is_read_card", 0));
            }
        }
        JSONObject envelope = ok(items);
        result(envelope).put("data_info", userConfig(u));
        return envelope;
    }

    private JSONObject batchBuy(User u, Map<String, String> p) {
        JSONObject b = bookOf(p);
        int so = intOf(p.get("sortorder"), 1);
        if (u == null) {
            return fail(10002, "请先登录");
        }
        if (b == null || so < 1 || so > b.getIntValue("chapters")) {
            return fail(10001, "章节不存在");
        }
        int n = 1;
        String save = "10.0";
        for (Object o : config.getJSONArray("batches")) {
            if (((JSONObject) o).getString("id").equals(p.get("id"))) {
                n = ((JSONObject) o).getIntValue("n");
                save = ((JSONObject) o).getString("save");
            }
        }
        List<Integer> chapters = bundle(u, b, so, n);
        if (chapters.isEmpty()) {
            return fail(10001, "没有需要购买的章节");
        }
        int cost = bundlePrice(b, chapters, save);
        if (u.coin < cost) {
            return fail(10003, "余额不足");
        }
        spend(u, b, cost, n == 1 ? "1" : "7", chapterTitle(chapters.get(0))
                + (chapters.size() > 1 ? "-" + chapterTitle(chapters.get(chapters.size() - 1)) : ""), "");
        for (int c : chapters) {
            u.bought.add(b.getString("book_id") + ":" + c);
        }
        return ok(obj("coin", cost, "total_coin", u.coin));
    }

    /** A reward (consume_type 3, a gift) or an urge (4, the book's cg_money). */
    private JSONObject consume(User u, Map<String, String> p) {
        JSONObject b = bookOf(p);
        if (u == null) {
            return fail(21020, "请先登录");
        }
        JSONObject gift = null;
        for (Object o : gifts()) {
            gift = ((JSONObject) o).getString("id").equals(p.get("id")) ? (JSONObject) o : gift;
        }
        String type = empty(p.get("consume_type"));
        if (b == null || !(type.equals("4") || (type.equals("3") && gift != null))) {
            return fail(10001, "参数错误");
        }
        int coin = type.equals("3") ? gift.getIntValue("coin") : Math.max(1, intOf(b.getString("cg_money"), 1));
        if (u.coin < coin) {
            return fail(10003, "余额不足");
        }
        spend(u, b, coin, type, "", type.equals("3") ? gift.getString("title") : "催更");
        b.put(type.equals("3") ? "reward_coins" : "urges", b.getIntValue(type.equals("3") ? "reward_coins" : "urges") + (type.equals("3") ? coin : 1));
        return ok(obj("total_coin", u.coin));
    }

    private JSONObject consumeList(Map<String, String> p) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : consumption) {
            boolean match = empty(p.get("user_id")).isEmpty() || c.getString("user_id").equals(p.get("user_id"));
            match &= empty(p.get("book_id")).isEmpty() || c.getString("book_id").equals(p.get("book_id"));
            match &= empty(p.get("consume_type")).isEmpty() || c.getString("consume_type").equals(p.get("consume_type"));
            if (match && (!empty(p.get("user_id")).isEmpty() || !empty(p.get("book_id")).isEmpty())) {
                list.add(c);
            }
        }
        return page(list, p);
    }

    private JSONObject chargeList(User u, Map<String, String> p) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : orders) {
            if (u != null && o.getString("user_id").equals(u.id) && "1".equals(o.getString("status"))) {
                list.add(o);
            }
        }
        return page(list, p);
    }

    private JSONObject tiers() {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : seed.getJSONArray("tiers")) {
            JSONObject t = (JSONObject) ((JSONObject) o).clone();
            int coin = t.getIntValue("money") * 100;
            t.put("coin", String.valueOf(coin));
            t.put("total_fee", String.valueOf(coin + t.getIntValue("give_coin")));
            list.add(t);
        }
        return ok(list);
    }

    private static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec("mankan-backend-order-key".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An Alipay, WeChat pay or QQ wallet order; it is kept unpaid and credits nothing. */
    private JSONObject order(User u, Map<String, String> p, String path) {
        int fee = intOf(p.get("total_fee"), 0);
        if (u == null) {
            return fail(21020, "请先登录");
        }
        if (fee <= 0) {
            return fail(10004, "订单金额错误");
        }
        String orderId = time(System.currentTimeMillis(), "yyyyMMddHHmmss") + id();
        String nonce = Long.toHexString(random.nextLong());
        orders.add(obj("order_id", orderId, "user_id", u.id, "pay_type", empty(p.get("pay_type")), "total_fee", String.valueOf(fee),
                "coin", empty(p.get("coin")), "status", "0", "create_time", time(System.currentTimeMillis())));
        String text = "out_trade_no=" + orderId + "&total_fee=" + fee + "&nonce=" + nonce;
        if (path.endsWith("ali_order")) {
            return ok(obj("ali_pay", text + "&subject=" + empty(p.get("coin")) + "coin&sign=" + sign(text)));
        }
        if (path.endsWith("wx_order")) {
            return ok(obj("appId", "mankan-wx-app", "partnerId", "mankan-partner", "prepayId", orderId, "packageValue", "Sign=WXPay",
                    "nonceStr", nonce, "timeStamp", System.currentTimeMillis() / 1000, "sign", sign(text)));
        }
        return ok(obj("mch_id", "mankan-mch", "nonce_str", nonce, "prepay_id", orderId, "sign", sign(text)));
    }

    // ---------------------------------------------------------------- punch-in, cards, alarm

    private static String today() {
        return time(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /** Days punched in the current 7-day cycle; a missed day starts a new cycle. */
    private static int cycleDone(User u) {
        if (u == null) {
            return 0;
        }
        boolean punched = u.punchDays.contains(today());
        int streak = 0;
        for (long day = System.currentTimeMillis() - (punched ? 0 : DAY); u.punchDays.contains(time(day, "yyyy-MM-dd")); day -= DAY) {
            streak++;
        }
        return punched ? (streak - 1) % 7 + 1 : streak % 7;
    }

    /** Expires unused cards past lose_time and ends active cards past end_time. */
    private static void refreshCards(User u) {
        long now = System.currentTimeMillis();
        for (JSONObject c : u == null ? Collections.<JSONObject>emptyList() : u.cards) {
            if ("7".equals(c.getString("state")) && now > c.getLongValue("lose")) {
                c.put("state", "3");
            } else if ("9".equals(c.getString("state")) && now > c.getLongValue("end")) {
                c.put("state", "5");
            }
        }
    }

    private static JSONObject activeCard(User u) {
        refreshCards(u);
        for (JSONObject c : u == null ? Collections.<JSONObject>emptyList() : u.cards) {
            if ("9".equals(c.getString("state"))) {
                return c;
            }
        }
        return null;
    }

    private static int usableCards(User u) {
        refreshCards(u);
        int n = 0;
        for (JSONObject c : u == null ? Collections.<JSONObject>emptyList() : u.cards) {
            n += "7".equals(c.getString("state")) || "9".equals(c.getString("state")) ? 1 : 0;
        }
        return n;
    }

    private static JSONObject card(JSONObject c) {
        long now = System.currentTimeMillis();
        long left = "9".equals(c.getString("state")) ? Math.max(0, (c.getLongValue("end") - now) / 1000) : 0;
        return obj("id", c.getString("id"), "user_id", c.getString("user_id"), "state", c.getString("state"),
                "read_time", c.getString("read_time"), "read_type", "1", "is_effective", "1", "is_delete", "0",
                "create_time", time(c.getLongValue("create")), "edit_time", time(now), "lose_time", time(c.getLongValue("lose")),
                "begin_time", c.getLongValue("begin") > 0 ? time(c.getLongValue("begin")) : "",
                "end_time", c.getLongValue("end") > 0 ? time(c.getLongValue("end")) : time(c.getLongValue("lose")),
                "down_time", (int) left, "current_time", now);
    }

    private JSONObject punchInfo(User u) {
        JSONArray rewards = config.getJSONArray("punch");
        int done = cycleDone(u);
        boolean punched = u != null && u.punchDays.contains(today());
        List<JSONObject> days = new ArrayList<>();
        for (int i = 0; i < rewards.size(); i++) {
            JSONObject r = rewards.getJSONObject(i);
            days.add(obj("id", i + 1, "days", "第" + (i + 1) + "天", "diamond_name", r.getString("name"),
                    "diamond", r.getString("diamond"), "er", r.getIntValue("card"), "today_qd", i < done ? 1 : 0));
        }
        JSONObject next = rewards.getJSONObject(Math.min(punched ? done - 1 : done, rewards.size() - 1));
        List<JSONObject> cards = new ArrayList<>();
        refreshCards(u);
        for (JSONObject c : u == null ? Collections.<JSONObject>emptyList() : u.cards) {
            if ("7".equals(c.getString("state")) || "9".equals(c.getString("state"))) {
                cards.add(card(c));
            }
        }
        JSONObject envelope = ok(days);
        result(envelope).put("data_info", obj("is_qd", punched ? 1 : 0, "miaoshu", punched ? "已签到" : "签到",
                "intro", (punched ? "今日已获得" : "今日签到可得") + next.getString("name"), "today", today()));
        result(envelope).put("read_info", obj("others_data", obj("num", cards.size(), "cur_page", 1,
                "total_num", String.valueOf(cards.size()), "total_page", 1), "data", cards));
        return envelope;
    }

    private JSONObject punchIn(User u) {
        if (u == null) {
            return fail(10001, "请先登录");
        }
        if (u.punchDays.contains(today())) {
            return fail(10002, "今日已签到");
        }
        JSONObject reward = config.getJSONArray("punch").getJSONObject(cycleDone(u));
        u.punchDays.add(today());
        u.diamond += reward.getIntValue("diamond");
        long now = System.currentTimeMillis();
        u.diamondLog.add(0, obj("id", id(), "user_id", u.id, "type", "1", "diamond", reward.getString("diamond"),
                "coin", "0", "create_time", time(now), "sign", time(now, "yyyyMM")));
        if (reward.getIntValue("card") > 0) {
            u.cards.add(0, obj("id", id(), "user_id", u.id, "state", "7", "read_time", config.getString("card_seconds"),
                    "create", now, "lose", now + config.getIntValue("card_valid_days") * DAY, "begin", 0L, "end", 0L));
        }
        return ok(reward.getString("name"));
    }

    private JSONObject exchange(User u, Map<String, String> p) {
        int diamond = intOf(p.get("diamond"), 0);
        if (u == null) {
            return fail(10001, "请先登录");
        }
        if (diamond <= 0 || diamond > u.diamond) {
            return fail(10003, "钻石不足");
        }
        int coin = diamond * config.getIntValue("diamond_coin");
        u.diamond -= diamond;
        u.coin += coin;
        long now = System.currentTimeMillis();
        u.diamondLog.add(0, obj("id", id(), "user_id", u.id, "type", "2", "diamond", String.valueOf(diamond),
                "coin", String.valueOf(coin), "create_time", time(now), "sign", time(now, "yyyyMM")));
        return ok(String.valueOf(coin));
    }

    private JSONObject startCard(User u) {
        if (u == null) {
            return fail(10001, "请先登录");
        }
        if (activeCard(u) != null) {
            return fail(10006, "阅读卡正在使用中");
        }
        for (int i = u.cards.size() - 1; i >= 0; i--) {
            JSONObject c = u.cards.get(i);
            if ("7".equals(c.getString("state"))) {
                long now = System.currentTimeMillis();
                c.put("state", "9");
                c.put("begin", now);
                c.put("end", now + c.getLongValue("read_time") * 1000);
                return ok(card(c));
            }
        }
        return fail(10002, "没有可用的阅读卡");
    }

    private JSONObject cardList(User u, Map<String, String> p) {
        if (u == null) {
            return fail(10001, "请先登录");
        }
        refreshCards(u);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : u.cards) {
            list.add(card(c));
        }
        return page(list, p);
    }

    private JSONObject diamondLog(User u, Map<String, String> p) {
        if (u == null) {
            return fail(10001, "请先登录");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : u.diamondLog) {
            if ((empty(p.get("type")).isEmpty() || r.getString("type").equals(p.get("type")))
                    && (empty(p.get("sign")).isEmpty() || r.getString("sign").equals(p.get("sign")))) {
                list.add(r);
            }
        }
        return page(list, p);
    }

    private static JSONObject alarm(User u) {
        return u != null && u.alarm != null ? u.alarm : obj("is_open", "0", "clock_time_h", "8", "clock_time_i", "0");
    }

    private JSONObject setAlarm(User u, Map<String, String> p) {
        int h = intOf(p.get("clock_time_h"), -1);
        int m = intOf(p.get("clock_time_i"), -1);
        if (u == null) {
            return fail(21020, "请先登录");
        }
        if (h < 0 || h > 23 || m < 0 || m > 59) {
            return fail(10001, "时间错误");
        }
        String now = time(System.currentTimeMillis());
        u.alarm = obj("user_id", u.id, "registration_id", u.registrationId, "clock_time_h", String.valueOf(h),
                "clock_time_i", String.valueOf(m), "is_open", "1".equals(p.get("is_open")) ? "1" : "0",
                "create_time", u.alarm == null ? now : u.alarm.getString("create_time"), "edit_time", now);
        return ok(u.alarm);
    }

    // ---------------------------------------------------------------- feedback, campaign, push

    private JSONObject feedbackList(User u, Map<String, String> p) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : feedback) {
            if (u != null ? u.id.equals(f.getString("user_id")) : f.getString("device_id").equals(p.get("device_id"))) {
                list.add(f);
            }
        }
        return page(list, p);
    }

    private JSONObject feedbackAdd(User u, Map<String, String> p) {
        if (u == null) {
            return fail(21020, "请先登录");
        }
        String title = null;
        for (Object o : seed.getJSONArray("feedback_types")) {
            title = ((JSONObject) o).getString("id").equals(p.get("wrong_type")) ? ((JSONObject) o).getString("title") : title;
        }
        if (title == null || empty(p.get("wrong_content")).trim().isEmpty()) {
            return fail(10001, "请选择问题类型并填写内容");
        }
        feedback.add(0, obj("user_id", u.id, "user_name", u.nickname, "device_id", empty(p.get("device_id")),
                "wrong_type", p.get("wrong_type"), "wrong_type_info", title, "wrong_content", p.get("wrong_content").trim(),
                "contact", empty(p.get("contact")), "wrong_time", time(System.currentTimeMillis()), "is_through", "0",
                "flag", "0", "flag_content", "", "flag_time", ""));
        return ok(null);
    }

    private JSONObject suggest(Map<String, String> p) {
        JSONObject s = new JSONObject(new HashMap<String, Object>(p));
        s.put("time", time(System.currentTimeMillis()));
        suggestions.add(s);
        return ok(null);
    }

    private JSONObject addLuck(User u, Map<String, String> p) {
        if (u == null) {
            return fail(21020, "请先登录");
        }
        if (!"2".equals(p.get("type"))) {
            return fail(10001, "参数错误");
        }
        String now = time(System.currentTimeMillis());
        if (u.luck == null) {
            u.luck = obj("id", id(), "user_id", u.id, "cj_num", "0", "save_num", "0", "read_num", "0", "share_num", "0",
                    "exchange_num", "0", "create_time", now);
        }
        u.luck.put("share_num", String.valueOf(u.luck.getIntValue("share_num") + 1));
        u.luck.put("cj_num", String.valueOf(u.luck.getIntValue("cj_num") + 1));
        u.luck.put("edit_time", now);
        return ok(u.luck);
    }

    private JSONObject rechargeActivity(User u) {
        if (u == null) {
            return fail(21020, "请先登录");
        }
        return config.getIntValue("recharge_activity") == 1 ? ok("") : fail(10001, "活动已结束");
    }

    private JSONObject pushClick(Map<String, String> p) {
        pushClicks.add(obj("message_id", empty(p.get("message_id")), "position", empty(p.get("position")),
                "user_id", empty(p.get("user_id")), "device_id", empty(p.get("device_id")), "time", time(System.currentTimeMillis())));
        return ok(obj("message_id", empty(p.get("message_id"))));
    }
}
