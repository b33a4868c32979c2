/*
 * Stand-in for the dealer portal server (the backend of the distribution app), for runs and tests.
 *
 * A real HTTP server on 127.0.0.1 that answers the app's GET requests
 * (BASE + "jsonController/X.json?platform=android&param=value...") from its own in-memory data,
 * seeded by PortalStore. Every answer is computed from the request and that data. Answers are
 * JSON {"errorCode": "0" | "1" | "-1", "errorMessage": "...", "returnVal": ...}; getHomeInfo.json
 * puts its fields at the top level instead. Unknown paths get HTTP 404.
 */
package portal;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;

import portal.PortalStore.Account;
import portal.PortalStore.Dealer;
import portal.PortalStore.Distributor;
import portal.PortalStore.Message;
import portal.PortalStore.Price;

public class PortalServer {

    private static final int PAGE_SIZE = 10;
    private static final String LATEST_VERSION = "1.1";
    private static final String[] PRICE_AREAS = {"0-3000", "3000-4000", "4000-5000", "5000-6000",
        "6000-7000", "7000-8000", "8000-9000", ">9000"};
    private static final String[] STOCK_CODES = {"CZ", "JZ", "DH"};
    private static final String[] BANNERS = {"新品上市", "暑期促销", "以旧换新"};
    private static final String[][] SOURCES = {{"朋友介绍", "1"}, {"网络", "2"}, {"业务员推荐", "3"}};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final HttpServer server;
    private final ObjectMapper mapper = new ObjectMapper();
    private PortalStore store = new PortalStore();

    private PortalServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1 at the given port (0 picks a free one). */
    public static PortalServer start(int port) {
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        PortalServer portal = new PortalServer(http);
        http.createContext("/", exchange -> portal.handle(exchange));
        // no executor: the server's own dispatcher thread handles one request at a time
        http.start();
        return portal;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        PortalServer portal = start(port);
        System.out.println(portal.baseUrl());
        Thread.currentThread().join();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Puts every record back to the seed state. */
    public synchronized void reset() {
        store = new PortalStore();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        byte[] body;
        try {
            body = respond(path, new Params(exchange.getRequestURI().getRawQuery()));
            if (body == null) {
                code = 404;
                body = "Not Found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        String type = code != 200 ? "text/plain" : path.endsWith(".html") ? "text/html" : "application/json";
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The body for a path, or null when there is nothing there. */
    private synchronized byte[] respond(String path, Params q) throws IOException {
        if (path.startsWith("/jsonController/")) {
            Map<String, Object> answer = answer(path.substring("/jsonController/".length()), q);
            return answer == null ? null : mapper.writeValueAsBytes(answer);
        }
        return path.startsWith("/banner/") ? bannerPage(path.substring("/banner/".length())) : null;
    }

    private Map<String, Object> answer(String name, Params q) {
        try {
            switch (name) {
                case "login.json": return login(q);
                case "registrationVerification.json": return registrationVerification(q);
                case "registration.json": return registration(q);
                case "saveJxs.json": return saveJxs(q);
                case "lockStatus.json": return lockStatus(q);
                case "lockFxsStatus.json": return lockFxsStatus(q);
                case "copyJxs.json": return copyJxs(q);
                case "updateJxs.json": return updateJxs(q);
                case "changePassword.json": return changePassword(q);
                case "getHomeInfo.json": return homeInfo(q);
                case "getMessage.json": return messageList(q);
                case "getMessageDetail.json": return messageDetail(q);
                case "generalPrice.json": return priceList(q, false);
                case "specialPrice.json": return priceList(q, true);
                case "generalPriceDetail.json": return priceDetail(q, false);
                case "specialPriceDetail.json": return priceDetail(q, true);
                case "priceCondition.json": return priceCondition(q);
                case "checkUpdate.json": return checkUpdate(q);
                default: return null;
            }
        } catch (Fail e) {
            return reply("1", e.getMessage(), null);
        }
    }

    private byte[] bannerPage(String name) {
        for (int i = 0; i < BANNERS.length; i++) {
            if (name.equals((i + 1) + ".html")) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + BANNERS[i]
                        + "</title></head><body><h1>" + BANNERS[i] + "</h1><p>活动详情请咨询您的分销商。</p></body></html>";
                return html.getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    // ---- account and binding ----

    private Map<String, Object> login(Params q) {
        Account a = store.accounts.get(q.get("userId"));
        Dealer d = a == null ? null : store.dealers.get(a.jxsCode);
        if (d == null || !d.activated || !a.password.equals(q.get("password"))) {
            throw new Fail("用户名或密码错误");
        }
        return ok(map("status", d.status, "fxsCode", d.fxsCode, "fxsName", nameOf(d), "jxsCode", d.jxsCode,
                "jxsName", d.jxsName, "phone", d.phone, "person", d.person, "adress", d.address, "email", d.email));
    }

    private Map<String, Object> registrationVerification(Params q) {
        Distributor f = distributor(q.get("fxsCode"));
        String phone = q.need("phoneNo", "请输入手机号");
        Dealer d = store.dealerByPhone(f.code, phone);
        if (d == null) {
            List<Object> sources = Arrays.stream(SOURCES)
                    .map(s -> map("constantName", s[0], "constantValue", s[1])).collect(Collectors.toList());
            return reply("-1", "该手机号尚未在" + f.name + "登记，请完善注册信息",
                    map("fxsCode", f.code, "fxsName", f.name, "sourceList", sources));
        }
        if (d.activated) {
            throw new Fail("该手机号已激活");
        }
        return ok(map("fxs_code", f.code, "fxs_name", f.name, "jxs_name", d.jxsName, "jxs_code", d.jxsCode));
    }

    private Map<String, Object> registration(Params q) {
        String phone = q.need("phoneNo", "请输入手机号");
        String password = newPassword(q, "password", "passwordConfirm");
        Distributor f = distributor(q.get("fxsCode"));
        Dealer d = store.dealerByPhone(f.code, phone);
        String jxsCode = q.get("jxsCode");
        if (d == null || (!jxsCode.isEmpty() && !jxsCode.equals(d.jxsCode))) {
            throw new Fail("该分销商下没有此手机号的经销商");
        }
        if (d.activated) {
            throw new Fail("该手机号已激活");
        }
        d.status = "3";
        store.saveAccount(d, password);
        return ok(map("phone", d.phone, "person", d.person, "adress", d.address, "email", d.email));
    }

    private Map<String, Object> saveJxs(Params q) {
        Distributor f = distributor(q.get("fxsCode"));
        String phone = q.need("phone", "请输入手机号");
        String jxsName = q.need("jxsName", "请输入经销商名称");
        String person = q.need("person", "请输入联系人");
        String password = q.need("password", "请输入密码");
        if (store.dealerByPhone(f.code, phone) != null) {
            throw new Fail("该手机号已在" + f.name + "注册");
        }
        q.need("province", "请选择省份");
        q.need("city", "请选择城市");
        Dealer d = store.newDealer(f.code, phone, jxsName, person, "", "", "2");
        store.saveAccount(d, password);
        return ok(map("fxsCode", f.code, "jxsCode", d.jxsCode));
    }

    private Map<String, Object> lockStatus(Params q) {
        Dealer d = current(account(q.get("userId")));
        return ok(map("status", d.status, "canCancle", "4".equals(d.status) ? 1 : 0, "showTip", d.showTip,
                "cancel_time", d.cancelTime, "reject_reason", d.rejectReason, "fxs_code", d.fxsCode,
                "fxs_name", nameOf(d), "jxs_name", d.jxsName));
    }

    private Map<String, Object> lockFxsStatus(Params q) {
        Account a = account(q.get("userId"));
        Dealer d = current(a);
        String status = q.get("status");
        String fxsCode = q.get("fxsCode");
        String jxsCode = q.get("jxsCode");
        if ("3".equals(status) && !jxsCode.isEmpty() && !jxsCode.equals(d.jxsCode)) {
            bindOther(a, d, fxsCode, jxsCode);
            return ok(null);
        }
        if (!fxsCode.isEmpty() && !fxsCode.equals(d.fxsCode)) {
            throw new Fail("分销商编码与当前绑定不符");
        }
        if ("4".equals(status)) {
            if (!"2".equals(d.status)) {
                requireStatus(d, "3", "只有已绑定状态才能申请解除绑定");
            }
            d.statusBeforeUnbind = d.status;
            d.status = "4";
            d.cancelTime = LocalDateTime.now().format(MINUTE);
            d.showTip = "您已于" + d.cancelTime + "申请解除与" + nameOf(d) + "的绑定，可以确认解除或取消申请";
        } else if ("3".equals(status)) {
            requireStatus(d, "4", "当前没有可以取消的解除绑定申请");
            d.status = d.statusBeforeUnbind;
            d.cancelTime = "";
            d.showTip = "";
        } else if ("0".equals(status)) {
            requireStatus(d, "4", "请先申请解除绑定");
            d.status = "0";
            d.showTip = "";
        } else {
            throw new Fail("不支持的绑定状态：" + status);
        }
        return ok(null);
    }

    private void bindOther(Account a, Dealer current, String fxsCode, String jxsCode) {
        Distributor f = distributor(fxsCode);
        Dealer target = store.dealers.get(jxsCode);
        if (target == null || !target.fxsCode.equals(f.code) || !target.phone.equals(a.phone)) {
            throw new Fail("该分销商下没有此手机号的经销商");
        }
        if (target.activated) {
            throw new Fail("该经销商已激活");
        }
        if (!Arrays.asList("0", "1", "5").contains(current.status)) {
            throw new Fail("当前状态不能绑定新的分销商");
        }
        target.status = "3";
        target.cancelTime = "";
        target.showTip = "";
        store.saveAccount(target, a.password);
    }

    private Map<String, Object> copyJxs(Params q) {
        Distributor f = distributor(q.get("fxsCode"));
        Account a = account(q.get("phoneNo"));
        Dealer old = current(a);
        if (store.dealerByPhone(f.code, a.phone) != null) {
            throw new Fail("该手机号在" + f.name + "已有经销商");
        }
        Dealer d = store.newDealer(f.code, a.phone, old.jxsName, old.person, old.address, old.email, "2");
        store.saveAccount(d, a.password);
        return ok(map("fxsCode", f.code, "jxsCode", d.jxsCode));
    }

    private Map<String, Object> updateJxs(Params q) {
        Dealer d = current(account(q.get("userId")));
        String address = q.need("address", "请输入完整信息");
        d.person = q.need("person", "请输入完整信息");
        d.address = address;
        d.email = q.get("email");
        return ok(null);
    }

    private Map<String, Object> changePassword(Params q) {
        Account a = account(q.get("userId"));
        if (!a.password.equals(q.get("oldPassword"))) {
            throw new Fail("原密码错误");
        }
        a.password = newPassword(q, "newPassword", "newPasswordConfirm");
        return ok(null);
    }

    // ---- home and messages ----

    private Map<String, Object> homeInfo(Params q) {
        Dealer viewer = viewer(q);
        Distributor f = distributorFor(q, viewer);
        List<Object> urls = new ArrayList<>();
        for (int i = 1; i <= BANNERS.length; i++) {
            urls.add(map("url", baseUrl() + "banner/" + i + ".html", "imgUrl", "images/banner" + i + ".png"));
        }
        Map<String, Object> m = map("errorCode", "0", "errorMessage", "", "rxTel", f.hotline,
                "cxMsg", unread(f, viewer, "CX"), "tzMsg", unread(f, viewer, "TZ"), "zcMsg", unread(f, viewer, "ZC"),
                "generalPrice", countPrices(f, false), "specialPrice", countPrices(f, true));
        m.put("fxsInfo", map("fxs_code", f.code, "fxs_name", f.name, "jxs_name", viewer == null ? "" : viewer.jxsName));
        m.put("urls", urls);
        return m;
    }

    private Map<String, Object> messageList(Params q) {
        Dealer viewer = viewer(q);
        Distributor f = distributorFor(q, viewer);
        String type = q.get("messageType");
        if (!Arrays.asList(PortalStore.MESSAGE_TYPES).contains(type)) {
            throw new Fail("消息类型错误");
        }
        String keyWord = lower(q.get("keyWord").isEmpty() ? q.get("keyword") : q.get("keyWord"));
        List<Message> list = store.messages.stream()
                .filter(m -> m.fxsCode.equals(f.code) && m.type.equals(type) && lower(m.title).contains(keyWord))
                .sorted(Comparator.comparing((Message m) -> m.publishDate).thenComparing(m -> Integer.valueOf(m.id)).reversed())
                .collect(Collectors.toList());
        return ok(page(list, q.page(), m -> map("id", m.id, "title", m.title, "publishDate", m.publishDate.format(DAY),
                "readFlg", store.isRead(viewer == null ? null : viewer.jxsCode, m) ? "1" : "0")));
    }

    private Map<String, Object> messageDetail(Params q) {
        Dealer viewer = viewer(q);
        Distributor f = distributorFor(q, viewer);
        String id = q.get("id");
        Message m = found(store.messages.stream().filter(x -> x.id.equals(id) && x.fxsCode.equals(f.code))
                .findFirst().orElse(null), "信息不存在");
        if (viewer != null) {
            store.markRead(viewer.jxsCode, m);
        }
        List<Object> files = m.files.stream()
                .map(file -> map("filePath", file[0], "fileName", file[1])).collect(Collectors.toList());
        return ok(map("title", m.title, "publishDate", m.publishDate.format(DAY), "content", m.content, "files", files));
    }

    private String unread(Distributor f, Dealer viewer, String type) {
        return String.valueOf(store.messages.stream().filter(m -> m.fxsCode.equals(f.code) && m.type.equals(type)
                && !store.isRead(viewer == null ? null : viewer.jxsCode, m)).count());
    }

    // ---- prices ----

    private Map<String, Object> priceList(Params q, boolean special) {
        Distributor f = distributorFor(q, viewer(q));
        Set<String> stocks = stockFilter(q.get("count"));
        List<double[]> ranges = priceRanges(q.get("price"));
        String keyword = lower(q.get("keyword").isEmpty() ? q.get("keyWord") : q.get("keyword"));
        String typeName = q.get("typeName");
        String typeSubName = q.get("typeSubName");
        List<Price> list = store.prices.stream().filter(p -> p.fxsCode.equals(f.code) && p.special == special
                && (stocks.isEmpty() || stocks.contains(p.stock))
                && (ranges.isEmpty() || ranges.stream().anyMatch(r -> inRange(p.cost, r)))
                && lower(p.name).contains(keyword)
                && (typeName.isEmpty() || typeName.equals(p.productGroup))
                && (typeSubName.isEmpty() || typeSubName.equals(p.series)))
                .sorted(priceOrder(q.get("sortBy"), q.get("order"))).collect(Collectors.toList());
        LocalDate today = LocalDate.now();
        return ok(page(list, q.page(), p -> map("id", p.id, "name", p.name, "productGroup", p.productGroup,
                "series", p.series, "configuration", p.configuration, "mediaPrice", p.mediaPrice, "cost", p.cost,
                "spikePrice", p.spikePrice, "stock", p.stock, "endDate", endDate(p),
                "datediff", p.endDate == null ? "" : String.valueOf(ChronoUnit.DAYS.between(today, p.endDate)))));
    }

    private Map<String, Object> priceDetail(Params q, boolean special) {
        Distributor f = distributorFor(q, viewer(q));
        String id = q.get("generalPK");
        Price p = found(store.prices.stream().filter(x -> x.id.equals(id) && x.special == special && x.fxsCode.equals(f.code))
                .findFirst().orElse(null), "报价不存在");
        return ok(map("productCode", p.productCode, "cost", p.cost, "spikePrice", p.spikePrice,
                "endDate", endDate(p), "stock", p.stock));
    }

    /** Group → series of the distributor's prices, or of all prices when no distributor is known. */
    private Map<String, Object> priceCondition(Params q) {
        Dealer viewer = viewer(q);
        Distributor f = store.distributor(q.get("fxsCode"));
        if (f == null && viewer != null) {
            f = store.distributor(viewer.fxsCode);
        }
        Map<String, Set<String>> groups = new LinkedHashMap<>();
        for (Price p : store.prices) {
            if (f == null || p.fxsCode.equals(f.code)) {
                groups.computeIfAbsent(p.productGroup, k -> new LinkedHashSet<>()).add(p.series);
            }
        }
        List<Object> classType = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : groups.entrySet()) {
            classType.add(map("typeName", e.getKey(), "typeValue", String.join(";", e.getValue())));
        }
        return ok(map("priceArea", PRICE_AREAS, "classType", classType, "stockArea", PortalStore.STOCK_LEVELS));
    }

    private String countPrices(Distributor f, boolean special) {
        return String.valueOf(store.prices.stream().filter(p -> p.fxsCode.equals(f.code) && p.special == special).count());
    }

    /** sortBy 1 stock level (充足, 紧张, 订货), 2 cost, 3 end date; order 0 falling, else rising; ties by id. */
    private static Comparator<Price> priceOrder(String sortBy, String order) {
        Comparator<Price> byId = Comparator.comparing((Price p) -> Integer.valueOf(p.id.substring(1)));
        Comparator<Price> key;
        if ("1".equals(sortBy)) {
            key = Comparator.comparing((Price p) -> Arrays.asList(PortalStore.STOCK_LEVELS).indexOf(p.stock));
        } else if ("2".equals(sortBy)) {
            key = Comparator.comparing((Price p) -> Double.valueOf(p.cost));
        } else if ("3".equals(sortBy)) {
            key = Comparator.comparing((Price p) -> endDate(p));
        } else {
            return byId;
        }
        if ("0".equals(order)) {
            key = key.reversed();
        }
        return key.thenComparing(byId);
    }

    private static Set<String> stockFilter(String count) {
        Set<String> stocks = new LinkedHashSet<>();
        for (String code : count.split(",")) {
            int i = Arrays.asList(STOCK_CODES).indexOf(code.trim().toUpperCase(Locale.ROOT));
            if (i >= 0) {
                stocks.add(PortalStore.STOCK_LEVELS[i]);
            }
        }
        return stocks;
    }

    /** "a-b" is a ≤ cost ≤ b, ">a" is cost > a; unreadable parts are skipped. */
    private static List<double[]> priceRanges(String price) {
        List<double[]> ranges = new ArrayList<>();
        for (String part : price.split(",")) {
            String[] ends = part.trim().split("-");
            try {
                if (ends[0].startsWith(">")) {
                    ranges.add(new double[] {Math.nextUp(Double.parseDouble(ends[0].substring(1))), Double.MAX_VALUE});
                } else {
                    ranges.add(new double[] {Double.parseDouble(ends[0]), Double.parseDouble(ends[1])});
                }
            } catch (RuntimeException e) {
                // an empty or unreadable part
            }
        }
        return ranges;
    }

    private static boolean inRange(String cost, double[] range) {
        double value = Double.parseDouble(cost);
        return value >= range[0] && value <= range[1];
    }

    private static String endDate(Price p) {
        return p.endDate == null ? "" : p.endDate.format(DAY);
    }

    // ---- version ----

    private Map<String, Object> checkUpdate(Params q) {
        boolean older = compareVersions(q.get("version"), LATEST_VERSION) < 0;
        return ok(map("newVersion", older ? "true" : "false", "url", baseUrl() + "download/distribution-1.1.apk"));
    }

    /** Compares dotted numbers; missing or unreadable parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(number(x, i), number(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("^(\\d{0,9}).*$", "$1") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // ---- look-ups ----

    private static <T> T found(T value, String message) {
        if (value == null) {
            throw new Fail(message);
        }
        return value;
    }

    private Distributor distributor(String code) {
        return found(store.distributor(code), "分销商编码不存在");
    }

    private Account account(String phone) {
        return found(store.accounts.get(phone), "用户不存在");
    }

    private Dealer current(Account a) {
        return found(store.dealers.get(a.jxsCode), "经销商不存在");
    }

    /** The dealer asking: the current dealer of userId's account, else the dealer named by jxsCode. */
    private Dealer viewer(Params q) {
        Account a = store.accounts.get(q.get("userId"));
        return a != null ? store.dealers.get(a.jxsCode) : store.dealers.get(q.get("jxsCode"));
    }

    /** The distributor named by fxsCode, else the viewer's. */
    private Distributor distributorFor(Params q, Dealer viewer) {
        Distributor f = store.distributor(q.get("fxsCode"));
        if (f == null && viewer != null && q.get("fxsCode").isEmpty()) {
            f = store.distributor(viewer.fxsCode);
        }
        return found(f, "分销商编码不存在");
    }

    private String nameOf(Dealer d) {
        Distributor f = store.distributor(d.fxsCode);
        return f == null ? "" : f.name;
    }

    private static void requireStatus(Dealer d, String status, String message) {
        if (!status.equals(d.status)) {
            throw new Fail(message);
        }
    }

    private static String newPassword(Params q, String name, String confirmName) {
        String password = q.need(name, "请输入密码");
        if (!password.equals(q.get(confirmName))) {
            throw new Fail("两次输入的密码不一致");
        }
        return password;
    }

    // ---- JSON helpers ----

    private static <T> Map<String, Object> page(List<T> all, int pageIndex, Function<T, Object> row) {
        List<Object> root = new ArrayList<>();
        for (int i = (pageIndex - 1) * PAGE_SIZE; i < Math.min(all.size(), pageIndex * PAGE_SIZE); i++) {
            root.add(row.apply(all.get(i)));
        }
        int totalPages = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        return map("root", root, "pageIndex", pageIndex, "totalPages", totalPages);
    }

    private static Map<String, Object> ok(Object returnVal) {
        return reply("0", "", returnVal);
    }

    private static Map<String, Object> reply(String code, String message, Object returnVal) {
        return map("errorCode", code, "errorMessage", message, "returnVal", returnVal);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    /** An error answer (errorCode "1") with a message for the user. */
    private static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message, null, false, false);
        }
    }

    /** Query parameters, decoded as UTF-8. Missing values, and the text "null", read as "". */
    private static final class Params {
        private final Map<String, String> values = new HashMap<>();

        Params(String rawQuery) {
            if (rawQuery == null) {
                return;
            }
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                values.put(decode(nameValue[0]), nameValue.length > 1 ? decode(nameValue[1]) : "");
            }
        }

        String get(String name) {
            String v = values.get(name);
            v = v == null ? "" : v.trim();
            return "null".equals(v) ? "" : v;
        }

        String need(String name, String message) {
            String v = get(name);
            if (v.isEmpty()) {
                throw new Fail(message);
            }
            return v;
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(get("pageIndex")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return s;
            }
        }
    }
}
