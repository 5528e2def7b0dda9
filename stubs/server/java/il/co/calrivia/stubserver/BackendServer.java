// Stand-in for the app's own server (which can't be had): a small working HTTP server on
// 127.0.0.1 that speaks the app's protocol (form POST to /api/android/2.4/<method>, JSON envelope
// replies), keeps its state in memory and seeds it from stubs/server/seed.json (or the file named
// by the system property ten.server.seed). Push messages it would send go to pushSink. It serves
// the PNG files of the icons folder beside the seed at /icons/ (the seed's fuel type icons).
package il.co.calrivia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;
import java.util.function.Function;

public final class BackendServer {
    private static final String API = "/api/android/2.4/";
    private static final String COOKIE = "TEN_SESSION";

    /** Receives the data of every push message the server sends (keys type, android_deeplink, message). */
    public volatile Consumer<Map<String, String>> pushSink;

    /** The method names called, in order, and how many exchanges are answered (the harness waits on them). */
    public final List<String> calls = java.util.Collections.synchronizedList(new ArrayList<>());
    public final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    public final java.util.concurrent.atomic.AtomicLong answered = new java.util.concurrent.atomic.AtomicLong();

    final long startedAt = System.currentTimeMillis();
    private final HttpServer http;
    private final Api api;
    private final Map<String, Function<Api.Req, JsonObject>> methods = new LinkedHashMap<>();
    private final List<Map<String, String>> outbox = new ArrayList<>();
    private final Path icons;

    private BackendServer(int port, JsonObject seed, Path icons) throws IOException {
        this.icons = icons;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        api = new Api(this, seed);
        registerMethods();
        http.createContext("/", this::handle);
    }

    /** Method name -> handler; the one place where the app's method names are written. */
    private void registerMethods() {
        Api a = api;
        methods.put("getHostUrl", a::getHostUrl);
        methods.put("clearSession", a::clearSession);
        methods.put("applicationToken", a::applicationToken);
        methods.put("setSettings", a::setSettings);
        methods.put("registerPushNotification", a::registerPushNotification);
        methods.put("validateVersion", a::validateVersion);
        methods.put("generalDeclaration", a::generalDeclaration);
        methods.put("getHomepage", a::getHomepage);
        methods.put("getOnboarding", a::getOnboarding);
        methods.put("pushLog", a::pushLog);
        methods.put("getSmsToken", a::getSmsToken);
        methods.put("verifySmsToken", a::verifySmsToken);
        methods.put("updateRegistrationData", a::updateRegistrationData);
        methods.put("silentLogin", a::silentLogin);
        methods.put("logout", a::logout);
        methods.put("editUserInformation", a::editUserInformation);
        methods.put("verifyPinCode", a::verifyPinCode);
        methods.put("getFuelingAuthorizationToken", a::getFuelingAuthorizationToken);
        methods.put("getPumpsAndPrices", a::getPumpsAndPrices);
        methods.put("fuelRequest", a::fuelRequest);
        methods.put("getFuelRequestStatus", a::getFuelRequestStatus);
        methods.put("cancelFuelRequest", a::cancelFuelRequest);
        methods.put("sendFuelInvoice", a::sendFuelInvoice);
        methods.put("accumulateForFuelProcess", a::accumulateForFuelProcess);
        methods.put("checkIfFuelingCouponIsValid", a::checkIfFuelingCouponIsValid);
        methods.put("startFuelingByCoupon", a::startFuelingByCoupon);
        methods.put("getStationsForRemoteFueling", a::getStationsForRemoteFueling);
        methods.put("requestToOpenRemoteRefueling", a::requestToOpenRemoteRefueling);
        methods.put("getRemoteFuelingAuthorizationToken", a::getRemoteFuelingAuthorizationToken);
        methods.put("cancelRemoteFueling", a::cancelRemoteFueling);
        methods.put("getSalesCouponsAccumulationBenefits", a::getSalesCouponsAccumulationBenefits);
        methods.put("getAccumulationBenefits", a::getAccumulationBenefits);
        methods.put("getStoreSales", a::getStoreSales);
        methods.put("getUserCoupons", a::getUserCoupons);
        methods.put("activateCoupon", a::activateCoupon);
        methods.put("activateCouponByCode", a::activateCouponByCode);
        methods.put("activateAccumulationBenefit", a::activateAccumulationBenefit);
        methods.put("cancelFreeze", a::cancelFreeze);
        methods.put("startNewFuelingDeviceProcess", a::startNewFuelingDeviceProcess);
        methods.put("updateNewFuelingDeviceProcessData", a::updateNewFuelingDeviceProcessData);
        methods.put("updateFuelingDevice", a::updateFuelingDevice);
        methods.put("removeFuelingDevice", a::removeFuelingDevice);
        methods.put("changeTypeToTenFuelingDevice", a::changeTypeToTenFuelingDevice);
        methods.put("addPowerCard", a::addPowerCard);
        methods.put("removePowerCard", a::removePowerCard);
        methods.put("setUserCustomerProgram", a::setUserCustomerProgram);
        methods.put("changeUserTypeToCreditCard", a::changeUserTypeToCreditCard);
        methods.put("addCreditCard", a::addCreditCard);
        methods.put("removeStorePaymentMethod", a::removeStorePaymentMethod);
        methods.put("getStoreAuthorizationCode", a::getStoreAuthorizationCode);
        methods.put("getStorePaymentRequest", a::getStorePaymentRequest);
        methods.put("payInStore", a::payInStore);
        methods.put("cancelRequestPayment", a::cancelRequestPayment);
        methods.put("getRecentTransactionsAndDeals", a::getRecentTransactionsAndDeals);
        methods.put("getUsageInformation", a::getUsageInformation);
        methods.put("sendContact", a::sendContact);
        methods.put("getFaq", a::getFaq);
        methods.put("getContentPage", a::getContentPage);
        methods.put("getStation", a::getStation);
        methods.put("fuelPricesAndPromotions", a::fuelPricesAndPromotions);
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) {
        try {
            String seed = System.getProperty("ten.server.seed", "stubs/server/seed.json");
            JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)).getAsJsonObject();
            BackendServer server = new BackendServer(port, json, Paths.get(seed).resolveSibling("icons"));
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Can't start the backend stand-in", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (api) {
            return api.lastCodes.get(phone);
        }
    }

    /** One "server COMMAND ..." line of a test script; returns a short text result. */
    public String command(String line) {
        String[] a = line.trim().split("\\s+");
        if (a.length > 0 && a[0].equals("server")) a = Arrays.copyOfRange(a, 1, a.length);
        String result;
        synchronized (api) {
            try {
                result = a.length == 0 || a[0].isEmpty() ? "error: empty command" : api.command(a);
            } catch (Api.Fail f) {
                result = "error: " + f.getMessage();
            } catch (ArrayIndexOutOfBoundsException e) {
                result = "error: missing argument for " + a[0];
            } catch (RuntimeException e) {
                result = "error: " + e;
            }
        }
        flushPushes();
        return result;
    }

    static JsonObject ok(JsonObject data) {
        return J.o("status", 1, "data", data, "err", new JsonArray(), "message", "");
    }

    static JsonObject fail(int id, String message) {
        return J.o("status", 0, "data", new JsonObject(), "err", J.o("id", id, "content", message), "message", message);
    }

    void log(String line) {
        if (Boolean.getBoolean("ten.server.log")) System.err.println("[backend] " + line);
    }

    /** Called under the state lock; delivered by flushPushes once the lock is released. */
    void push(Map<String, String> data) {
        log("push " + data);
        outbox.add(data);
    }

    private void flushPushes() {
        List<Map<String, String>> out;
        synchronized (api) {
            out = new ArrayList<>(outbox);
            outbox.clear();
        }
        Consumer<Map<String, String>> sink = pushSink;
        if (sink != null) out.forEach(sink);
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) parseForm(body, p);
            if (path.startsWith(API)) {
                calls.add(path.substring(API.length()));
                reply(ex, 200, "application/json", call(ex, path.substring(API.length()), p).toString());
            } else if (path.equals("/creditCard")) {
                String html, token;
                synchronized (api) {
                    token = ex.getRequestMethod().equals("POST") ? api.cardSubmit(p) : null;
                    html = token == null ? api.cardForm(p.getOrDefault("token", "")) : null;
                }
                if (token != null) {
                    // the page ends where the app looks: /success/? or /failure/? with the reply as json=
                    String json;
                    synchronized (api) {
                        json = api.cardResult(token);
                    }
                    boolean ok = JsonParser.parseString(json).getAsJsonObject().get("status").getAsInt() == 1;
                    ex.getResponseHeaders().add("Location", "/creditCard/" + (ok ? "success" : "failure") + "/?json="
                            + URLEncoder.encode(json, StandardCharsets.UTF_8));
                    reply(ex, 303, "text/plain", "");
                } else {
                    reply(ex, html == null ? 404 : 200, "text/html", html == null ? "Unknown card page" : html);
                }
            } else if (path.equals("/creditCard/success/") || path.equals("/creditCard/failure/")) {
                reply(ex, 200, "text/html", "<!DOCTYPE html><html><body><h3>" + (path.contains("success") ? "The card is saved" : "The card was not saved")
                        + "</h3></body></html>");
            } else if (path.matches("/icons/[a-z0-9_]+\\.png") && Files.isRegularFile(icons.resolve(path.substring(7)))) {
                reply(ex, 200, "image/png", Files.readAllBytes(icons.resolve(path.substring(7))));
            } else {
                reply(ex, 404, "text/plain", "Not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 200, "application/json", fail(500, "Server error").toString());
        } finally {
            ex.close();
            answered.incrementAndGet();
            inFlight.decrementAndGet();
            flushPushes();
        }
    }

    private JsonObject call(HttpExchange ex, String method, Map<String, String> p) {
        String token = p.get("applicationToken");
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if ((token == null || token.isEmpty()) && cookies != null)
            for (String c : cookies.split(";\\s*")) if (c.startsWith(COOKIE + "=")) token = c.substring(COOKIE.length() + 1);
        JsonObject out;
        synchronized (api) {
            Api.Req req = new Api.Req(p, token == null ? null : api.sessions.get(token));
            Function<Api.Req, JsonObject> h = methods.get(method);
            try {
                if (api.failNext.remove(method)) throw new Api.Fail(Api.E_BUSY, "The server is busy; try again");
                out = h == null ? fail(Api.E_METHOD, "Unknown method " + method) : ok(h.apply(req));
            } catch (Api.Fail f) {
                out = fail(f.id, f.getMessage());
            }
            if (J.i(out, "status", 0) == 1 && !api.popups.isEmpty()) {
                out.add("popupsArr", J.keyed(api.popups));
                api.popups.clear();
            }
            if (req.created != null) ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + req.created.token + "; Path=/; HttpOnly");
            log(method + " " + p + " -> " + out);
        }
        return out;
    }

    private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        reply(ex, code, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Starts on the port given (default 0), prints the URL, then runs commands read from stdin. */
    public static void main(String[] args) throws Exception {
        if (System.getProperty("ten.server.log") == null) System.setProperty("ten.server.log", "true");
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.pushSink = data -> System.out.println("push " + data);
        System.out.println(server.baseUrl());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; )
            if (!line.isBlank()) System.out.println(server.command(line));
        new CountDownLatch(1).await();
    }
}
