/*
 * Stand-in for the LanreVan payment server, which these machines lack: a small HTTP server on the JDK's
 * com.sun.net.httpserver, listening on 127.0.0.1 only, for the tests and the README's example.
 *
 * It holds one product and does the work behind every URL of ApiUrls and the query URL: it checks each
 * request's signature against the product's secret, answers init from the product, keeps a ledger of
 * orders by transaction id and stores uploaded records. Like every billing stand-in it answers unpaid:
 * an order is paid only after a test calls markPaid, a card only after a test called registerCard, a
 * phone bill only after a test called giveCredit.
 */
package com.lanrevan.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentServerStub implements HttpHandler {

    /** The SDK's debug port (Config.setAddressDebug). */
    public static final int PORT = 9999;
    public static final String HOST = "127.0.0.1";
    public static final String BASE = "http://" + HOST + ":" + PORT + "/";

    public static final int PRODUCT_ID = 101;
    public static final String PROMOTION_ID = "1001";
    /** The secret that the test LanreVan.ref's ek holds. */
    public static final String PRODUCT_SECRET = "lv-demo-secret-101";

    private static PaymentServerStub running;

    /** One order of the ledger. */
    public static class Order {
        public String status = "201";
        public int price;
        public String channel;
        public String msisdn;
        public String paymentCode;
        public String shortCode;
        public String content;
    }

    private HttpServer server;
    private final AtomicInteger orderCount = new AtomicInteger();

    public volatile String secret;
    /** What init answers; a test may change its settings. */
    public JSONObject product;
    /** A test sets it to have query answers forged: "200" with a checksum that does not match. */
    public volatile boolean forgeQueries;

    public final Map<String, Order> ledger = new ConcurrentHashMap<String, Order>();
    private final Map<String, Integer> cards = new ConcurrentHashMap<String, Integer>();
    private final Set<String> usedCards = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, Integer> credit = new ConcurrentHashMap<String, Integer>();
    public final List<Map<String, String>> records = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** Starts the stand-in once for this JVM, and gives it back with its product and state reset. */
    public static synchronized PaymentServerStub start() throws IOException {
        if (running == null) {
            running = new PaymentServerStub();
            running.server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            running.server.createContext("/", running);
            running.server.start();
        }
        running.reset();
        return running;
    }

    public void reset() {
        try {
            secret = PRODUCT_SECRET;
            forgeQueries = false;
            ledger.clear();
            cards.clear();
            usedCards.clear();
            credit.clear();
            records.clear();
            product = new JSONObject()
                    .put("chargeList", new JSONArray()
                            .put(new JSONObject().put("price", "100").put("shortcode", "4541100").put("keyword", "LV"))
                            .put(new JSONObject().put("price", "500").put("shortcode", "4541500").put("keyword", "LV")))
                    .put("tariffList", new JSONArray().put(new JSONObject().put("id", "t1").put("price", "100")))
                    .put("dcbInfo", new JSONObject().put("CarrierBillingType", 1).put("queryPhoneType", 0))
                    .put("bankInfo", new JSONObject().put("IsBankSupport", 1).put("SmsCenter", "4549999")
                            .put("IsPayByOfflineSupport", 1).put("OfflineOperator", 22))
                    .put("msisdn", "66812345678")
                    .put("cfmFlag", "0")
                    .put("apiUrl", HOST)
                    .put("statUrl", BASE)
                    .put("queryUrl", BASE + "query")
                    .put("delimiter", "#")
                    .put("CountryCode", 66)
                    .put("dtac3GMode", "0")
                    .put("telco", "dtac")
                    .put("apiUrls", new JSONArray().put(new JSONObject().put("country", "66").put("url", HOST)))
                    .put("userCentreUrl", BASE + "user")
                    .put("coca", 0)
                    .put("operator", "0");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The test's word that the customer paid this order. */
    public void markPaid(String tid) {
        order(tid).status = "200";
    }

    /** A card that the stand-in takes once, for the given value. */
    public void registerCard(String cardNo, int value) {
        cards.put(cardNo, value);
    }

    /** Phone-bill credit for a number. */
    public void giveCredit(String msisdn, int amount) {
        credit.put(msisdn, amount);
    }

    public Order order(String tid) {
        Order order = ledger.get(tid);
        if (order == null) {
            order = new Order();
            Order known = ((ConcurrentHashMap<String, Order>) ledger).putIfAbsent(tid, order);
            if (known != null) {
                order = known;
            }
        }
        return order;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body;
        try {
            body = answer(exchange.getRequestURI().getPath(), parse(exchange.getRequestURI().getRawQuery()));
        } catch (Exception e) {
            body = error(500, String.valueOf(e));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String answer(String path, Map<String, String> q) throws Exception {
        if (!signatureOk(path, q)) {
            return error(401, "bad signature");
        }
        if (path.equals("/init")) {
            if (!String.valueOf(PRODUCT_ID).equals(q.get("productid"))) {
                return error(404, "no such product");
            }
            return product.toString();
        }
        if (path.equals("/record")) {
            Map<String, String> record = new TreeMap<String, String>(q);
            record.remove("encrypt");
            records.add(record);
            return new JSONObject().put("status", 200).toString();
        }
        if (path.equals("/query")) {
            String tid = q.get("transactionid");
            Order order = ledger.get(tid);
            String status = order == null ? "201" : order.status;
            String checksum = checksum(tid, status);
            if (forgeQueries) {
                status = "200";
            }
            return new JSONObject().put("status", status).put("tid", tid).put("checksum", checksum).toString();
        }
        String tid = q.containsKey("transactionid") ? q.get("transactionid") : q.get("transactionId");
        if (tid == null || tid.length() == 0) {
            return error(400, "no transaction id");
        }
        Order order = order(tid);
        order.msisdn = q.get("msisdn");
        order.price = toInt(q.get("price"));
        if (path.equals("/offline")) {
            order.channel = q.get("provider");
            order.paymentCode = String.format("%s%08d", order.channel.toUpperCase(), orderCount.incrementAndGet());
            return new JSONObject().put("status", 201).put("payment_code", order.paymentCode).toString();
        }
        if (path.equals("/aoc")) {
            order.channel = "aoc";
            order.shortCode = q.get("dest");
            return new JSONObject().put("status", 201).toString();
        }
        if (path.startsWith("/wallet/")) {
            order.channel = path.substring("/wallet/".length());
            return new JSONObject().put("status", 200)
                    .put("info.paymentUrl.web", BASE + "web/" + order.channel + "?tid=" + URLEncoder.encode(tid, "UTF-8"))
                    .put("info.paymentUrl.app", order.channel + "://pay/payment/" + URLEncoder.encode(tid, "UTF-8"))
                    .toString();
        }
        if (path.startsWith("/card/")) {
            order.channel = path.substring("/card/".length());
            String cardNo = q.get("cardNo");
            Integer value = cardNo == null ? null : cards.get(cardNo);
            if (value == null || !usedCards.add(cardNo)) {
                order.status = "508";
                return new JSONObject().put("status", 508).toString();
            }
            order.price = value;
            order.status = "200";
            return new JSONObject().put("status", 200).put("price", value).toString();
        }
        if (path.startsWith("/dcb/")) {
            order.channel = path.substring("/dcb/".length());
            synchronized (credit) {
                Integer left = order.msisdn == null ? null : credit.get(order.msisdn);
                if (left == null || left < order.price) {
                    order.status = "601";
                    return new JSONObject().put("status", 601).toString();
                }
                credit.put(order.msisdn, left - order.price);
            }
            order.status = "200";
            return new JSONObject().put("status", 200).put("price", order.price).toString();
        }
        if (path.equals("/transaction")) {
            JSONObject node = chargeNode(String.valueOf(order.price));
            if (node == null) {
                return new JSONObject().put("status", 405).toString();
            }
            order.channel = "huawei";
            order.shortCode = node.getString("shortcode");
            order.content = "HW" + tid;
            return new JSONObject().put("status", 200).put("shortcode", order.shortCode).put("content", order.content).toString();
        }
        return error(404, "no such url: " + path);
    }

    private JSONObject chargeNode(String price) throws JSONException {
        JSONArray list = product.getJSONArray("chargeList");
        for (int i = 0; i < list.length(); i++) {
            if (price.equals(list.getJSONObject(i).getString("price"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** MD5 of the request's other parameters in key order, with the secret after them. */
    private boolean signatureOk(String path, Map<String, String> q) throws Exception {
        Map<String, String> signed = new TreeMap<String, String>(q);
        signed.remove("encrypt");
        if (path.equals("/aoc")) {
            signed.keySet().retainAll(java.util.Arrays.asList("referenceId", "transactionId", "msisdn", "deviceId", "smsId"));
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return md5(text + secret).equals(q.get("encrypt"));
    }

    /** MD5 of "tid=..&status=.." followed by every third and then every fourth of its characters. */
    private static String checksum(String tid, String status) throws Exception {
        String text = "tid=" + tid + "&status=" + status;
        StringBuilder mixed = new StringBuilder(text);
        for (int i = 0; i < text.length(); i += 3) {
            mixed.append(text.charAt(i));
        }
        for (int i = 0; i < text.length(); i += 4) {
            mixed.append(text.charAt(i));
        }
        return md5(mixed.toString());
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String error(int code, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String rawQuery) throws IOException {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (rawQuery == null) {
            return q;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
