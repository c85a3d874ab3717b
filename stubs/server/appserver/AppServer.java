// Stand-in for the app's server, which can't be had here: a small HTTP server on 127.0.0.1:80 that
// answers every endpoint the app calls (by the last path segment, so /lxt/app/X and /app/X are one),
// keeps its state in memory from seed.json beside it, and really does what each call says.
// stubs/hosts points the server names of the app at this machine.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppServer {

    private static final int PAGE_SIZE = 10;
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    /** Code session id to {phone, code, checked}. */
    private final Map<String, JSONObject> codeSessions = new HashMap<>();
    /** The last SMS code sent to each phone number. */
    private final Map<String, String> sentCodes = new HashMap<>();
    private JSONArray sellers;
    private HttpServer server;
    private int requests;

    public synchronized void start() throws IOException {
        sellers = loadSeed();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** How many requests have come in. */
    public synchronized int requestCount() {
        return requests;
    }

    /** The SMS code last "sent" to that phone number, or null. */
    public synchronized String sentCode(String phone) {
        return sentCodes.get(phone);
    }

    /** A seller of the server's own state, by login name. */
    public synchronized JSONObject seller(String userName) {
        return find(sellers, "userName", userName);
    }

    private JSONArray loadSeed() throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("seed.json")) {
            JSONArray list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("sellers");
            for (int i = 0; i < list.length(); i++) {
                JSONObject seller = list.getJSONObject(i);
                seller.put("passwordMd5", md5(seller.getString("password")));
            }
            return list;
        } catch (JSONException e) {
            throw new IOException("bad seed.json", e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JSONObject answer;
        try {
            synchronized (this) {
                requests++;
                answer = answer(name, params);
            }
        } catch (JSONException | RuntimeException e) {
            answer = null;
            e.printStackTrace();
        }
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String name, Map<String, String> p) throws JSONException {
        switch (name) {
            case "getSellerLogin":
                return login(p.get("userName"), p.get("userPassword"));
            case "getMobileCode":
                return mobileCode(p.get("mobile"));
            case "getCheckCode":
                return checkCode(p.get("code"), p.get("mobile"), p.get("sessionID"));
            case "postFindPasswordForSeller":
                return findPassword(p.get("phone"), p.get("newPassword"));
            case "getSellerInfo": case "getSellerLogout": case "postChangePasswordForSeller":
            case "getBoundBankCard": case "bindBankCard": case "unBindingBankCard": case "withDraw":
            case "getTopUpListForBuyer": case "postOrderCollect": case "getTransactionDetail":
            case "getMyContactsForSellerNum": case "getMyContactsForSellerOne": case "getMyContactsForSellerTwo":
            case "getRemarkStarMe": case "getRemarkMe": case "getFavoriteMe": case "getMyMessageForSeller":
            case "prepareToTopup":
                String sessionId = p.get("sessionID");
                JSONObject seller = sessionId == null ? null : sessions.get(sessionId);
                if (seller == null) {
                    return reply("2", "登录已过期，请重新登录", new JSONObject());
                }
                return sellerCall(name, seller, sessionId, p);
            default:
                return null;
        }
    }

    private JSONObject sellerCall(String name, JSONObject seller, String sessionId, Map<String, String> p)
            throws JSONException {
        int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
        switch (name) {
            case "getSellerInfo":
                return ok(info(seller));
            case "getSellerLogout":
                sessions.remove(sessionId);
                return ok(new JSONObject());
            case "postChangePasswordForSeller":
                if (!seller.getString("passwordMd5").equals(p.get("oldPassword"))) {
                    return reply("1", "原密码错误", new JSONObject());
                }
                seller.put("passwordMd5", p.get("newPassword"));
                return reply("0", "密码修改成功", new JSONObject());
            case "getBoundBankCard":
                JSONObject card = seller.optJSONObject("card");
                return ok(card == null ? new JSONObject()
                        : new JSONObject().put("cardID", card.getString("cardID")).put("name", card.getString("name")));
            case "bindBankCard":
                if (seller.optJSONObject("card") != null) {
                    return reply("1", "已绑定银行卡，请先解绑", new JSONObject());
                }
                seller.put("card", new JSONObject().put("cardID", p.get("cardID"))
                        .put("certifID", p.get("certifID")).put("name", p.get("name")));
                return reply("0", "绑定成功", new JSONObject());
            case "unBindingBankCard":
                if (seller.remove("card") == null) {
                    return reply("1", "未绑定银行卡", new JSONObject());
                }
                return ok(new JSONObject());
            case "withDraw":
                return withDraw(seller, p.get("amount"));
            case "getTopUpListForBuyer":
                return ok(page("1".equals(p.get("type")) ? seller.getJSONArray("rebates") : seller.getJSONArray("funds"), page));
            case "postOrderCollect":
                JSONObject order = find(seller.getJSONArray("orders"), "orderId", p.get("orderId"));
                if (order == null || order.optBoolean("collected")) {
                    return reply("1", "订单不存在或已付款", new JSONObject());
                }
                order.put("collected", true);
                return ok(new JSONObject().put("nickName", order.getString("nickName"))
                        .put("nonPayment", order.getString("nonPayment")));
            case "getTransactionDetail":
                return ok(page(seller.getJSONArray("transactions"), page));
            case "getMyContactsForSellerNum":
                return contactCount(seller.getJSONArray("contacts"));
            case "getMyContactsForSellerOne":
                JSONArray contacts = new JSONArray();
                for (int i = 0; i < seller.getJSONArray("contacts").length(); i++) {
                    JSONObject contact = new JSONObject(seller.getJSONArray("contacts").getJSONObject(i).toString());
                    contact.put("num", String.valueOf(((JSONArray) contact.remove("contacts")).length()));
                    contacts.put(contact);
                }
                return ok(page(contacts, page));
            case "getMyContactsForSellerTwo":
                JSONObject contact = find(seller.getJSONArray("contacts"), "userID", p.get("userID"));
                return ok(contact == null ? new JSONObject() : page(contact.getJSONArray("contacts"), page));
            case "getRemarkStarMe":
                return remarkCount(seller.getJSONArray("remarks"));
            case "getRemarkMe":
                JSONArray remarks = new JSONArray();
                for (int i = 0; i < seller.getJSONArray("remarks").length(); i++) {
                    JSONObject remark = seller.getJSONArray("remarks").getJSONObject(i);
                    if (remark.getString("star").equals(p.get("star"))) {
                        remarks.put(remark);
                    }
                }
                return ok(page(remarks, page));
            case "getFavoriteMe":
                return ok(page(seller.getJSONArray("followers"), page));
            case "getMyMessageForSeller":
                return ok(page(seller.getJSONArray("messages"), page));
            default:
                return prepareToTopup(seller, p.get("amount"), p.get("payType"));
        }
    }

    private JSONObject login(String userName, String password) throws JSONException {
        JSONObject seller = seller(userName);
        if (seller == null || !seller.getString("passwordMd5").equals(password)) {
            return reply("1", "用户名或密码错误", new JSONObject());
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, seller);
        return ok(info(seller).put("sessionID", sessionId));
    }

    private JSONObject mobileCode(String mobile) throws JSONException {
        if (find(sellers, "phone", mobile) == null) {
            return reply("1", "该手机号未注册", new JSONObject());
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String codeSessionId = UUID.randomUUID().toString().replace("-", "");
        codeSessions.put(codeSessionId, new JSONObject().put("phone", mobile).put("code", code).put("checked", false));
        sentCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return reply("0", "验证码已发送", new JSONObject().put("sessionID", codeSessionId));
    }

    private JSONObject checkCode(String code, String mobile, String codeSessionId) throws JSONException {
        JSONObject codeSession = codeSessionId == null ? null : codeSessions.get(codeSessionId);
        if (codeSession == null || !codeSession.getString("phone").equals(mobile)
                || !codeSession.getString("code").equals(code)) {
            return reply("1", "验证码错误", new JSONObject());
        }
        codeSession.put("checked", true);
        return ok(new JSONObject());
    }

    private JSONObject findPassword(String phone, String newPassword) throws JSONException {
        for (Map.Entry<String, JSONObject> entry : codeSessions.entrySet()) {
            JSONObject codeSession = entry.getValue();
            if (codeSession.getString("phone").equals(phone) && codeSession.getBoolean("checked")) {
                codeSessions.remove(entry.getKey());
                find(sellers, "phone", phone).put("passwordMd5", newPassword);
                return reply("0", "密码已重置，请重新登录", new JSONObject());
            }
        }
        return reply("1", "请先校验验证码", new JSONObject());
    }

    private JSONObject withDraw(JSONObject seller, String amountText) throws JSONException {
        long amount = Long.parseLong(amountText);
        long balance = Long.parseLong(seller.getString("balance"));
        if (seller.optJSONObject("card") == null) {
            return reply("1", "请先绑定银行卡", new JSONObject());
        }
        if (amount <= 0 || amount > balance) {
            return reply("1", "余额不足", new JSONObject());
        }
        seller.put("balance", String.valueOf(balance - amount));
        prepend(seller.getJSONArray("funds"), new JSONObject().put("time", now())
                .put("price", String.valueOf(-amount)).put("status", "提现中"));
        return ok(new JSONObject());
    }

    private JSONObject prepareToTopup(JSONObject seller, String amountText, String payType) throws JSONException {
        if (Long.parseLong(amountText) <= 0 || !payType.matches("[012]")) {
            return reply("1", "充值金额或支付方式有误", new JSONObject());
        }
        String orderId = "T" + System.currentTimeMillis() + random.nextInt(10);
        seller.getJSONArray("topups").put(new JSONObject().put("orderId", orderId).put("amount", amountText)
                .put("payType", payType).put("paid", false));
        return ok(new JSONObject().put("orderId", orderId).put("shopName", seller.getString("storeName"))
                .put("callbackUrl", "http://www.app-server.example/lxt/app/topupNotify")
                .put("prepay_id", "wx" + orderId).put("tn", orderId));
    }

    private JSONObject contactCount(JSONArray contacts) throws JSONException {
        if (contacts.length() == 0) {
            return ok(new JSONObject());
        }
        int indirect = 0;
        for (int i = 0; i < contacts.length(); i++) {
            indirect += contacts.getJSONObject(i).getJSONArray("contacts").length();
        }
        return ok(new JSONObject().put("oneContact", String.valueOf(contacts.length()))
                .put("twoContact", String.valueOf(indirect)));
    }

    private JSONObject remarkCount(JSONArray remarks) throws JSONException {
        if (remarks.length() == 0) {
            return ok(new JSONObject());
        }
        int[] count = new int[4];
        for (int i = 0; i < remarks.length(); i++) {
            count[Integer.parseInt(remarks.getJSONObject(i).getString("star"))]++;
        }
        return ok(new JSONObject().put("one", String.valueOf(count[1])).put("two", String.valueOf(count[2]))
                .put("three", String.valueOf(count[3])));
    }

    private static JSONObject info(JSONObject seller) throws JSONException {
        JSONObject info = new JSONObject();
        for (String key : new String[]{"phone", "storeId", "storeName", "balance", "nickName", "inviterID"}) {
            info.put(key, seller.getString(key));
        }
        return info;
    }

    /** Page (from 1) of ten of a newest-first list, or {} past its end. */
    private static JSONObject page(JSONArray list, int page) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < list.length() && rows.length() < PAGE_SIZE; i++) {
            rows.put(list.get(i));
        }
        return rows.length() == 0 ? new JSONObject() : new JSONObject().put("dataList", rows);
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optString(key).equals(value)) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    private static void prepend(JSONArray list, JSONObject row) throws JSONException {
        for (int i = list.length(); i > 0; i--) {
            list.put(i, list.get(i - 1));
        }
        list.put(0, row);
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return reply("0", "", data);
    }

    private static JSONObject reply(String success, String message, JSONObject data) throws JSONException {
        return new JSONObject().put("success", success).put("message", message).put("data", data);
    }

    private static String now() {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date());
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
