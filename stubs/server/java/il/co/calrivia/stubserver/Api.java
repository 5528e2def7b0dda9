// Stand-in for the app's own server (which can't be had): every method the app calls, answered
// from the seed file and the in-memory state. BackendServer maps method names to these handlers.
package il.co.calrivia.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import il.co.calrivia.stubserver.Model.CardPage;
import il.co.calrivia.stubserver.Model.CreditCard;
import il.co.calrivia.stubserver.Model.Device;
import il.co.calrivia.stubserver.Model.FuelAuth;
import il.co.calrivia.stubserver.Model.FuelReq;
import il.co.calrivia.stubserver.Model.Invoice;
import il.co.calrivia.stubserver.Model.PowerCard;
import il.co.calrivia.stubserver.Model.Remote;
import il.co.calrivia.stubserver.Model.Session;
import il.co.calrivia.stubserver.Model.StorePay;
import il.co.calrivia.stubserver.Model.Txn;
import il.co.calrivia.stubserver.Model.User;
import il.co.calrivia.stubserver.Model.Wizard;

final class Api {
    /** A logical failure: the app gets HTTP 200 with {"status":0,"err":{"id":id,"content":message}}. */
    static final class Fail extends RuntimeException {
        final int id;

        Fail(int id, String message) {
            super(message);
            this.id = id;
        }
    }

    /** One call: its form values and the session its applicationToken (or cookie) names. */
    static final class Req {
        final Map<String, String> p;
        final Session session;
        Session created;

        Req(Map<String, String> p, Session session) {
            this.p = p;
            this.session = session;
        }

        String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        String need(String k) {
            String v = p(k);
            if (v.isEmpty()) throw new Fail(E_PARAM, "Missing parameter " + k);
            return v;
        }

        double num(String k, double def) {
            try {
                return Double.parseDouble(p(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static final int E_METHOD = 1, E_PARAM = 10, E_SESSION = 20, E_LOGIN = 401, E_SMS = 402, E_BLOCKED = 403,
            E_PHONE = 405, E_AUTH = 410, E_STATION = 420, E_DEVICE = 421, E_TOKEN = 422, E_FUEL = 423, E_PUMP = 424,
            E_REGISTRATION = 430, E_COUPON = 440, E_POINTS = 441, E_PROGRAM = 442, E_CARD = 443, E_PAYMENT = 450,
            E_FIELD = 460, E_CONTENT = 480, E_REMOTE = 490, E_BUSY = 503, E_EXPIRED = 2468, E_BUDGET = 2469, E_CANCELED = 2470;
    private static final String[] STATUS = {"none", "pending", "auto_canceled", "time_out", "canceled", "ended",
            "started", "fueling", "pause", "resume", "canceled_on_start"};
    private static final String[] DAYS = {"", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    private final BackendServer host;
    final JsonObject seed, settings, conf;
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> smsFails = new HashMap<>();
    private final Map<String, Wizard> wizards = new HashMap<>();
    private final Map<String, CardPage> cardPages = new HashMap<>();
    private final Map<String, FuelAuth> auths = new HashMap<>();
    private final Map<Integer, FuelReq> fuelReqs = new LinkedHashMap<>();
    private final Map<Integer, StorePay> payments = new LinkedHashMap<>();
    private final Map<String, Object[]> authCodes = new HashMap<>();
    private final Map<Integer, Remote> remotes = new LinkedHashMap<>();
    private final List<Txn> txns = new ArrayList<>();
    private final Map<String, Invoice> invoices = new HashMap<>();
    private final Map<String, Double> powerPool = new HashMap<>();
    private final List<JsonObject> contacts = new ArrayList<>(), pushLogs = new ArrayList<>();
    String versionState = "valid";
    final java.util.Set<String> failNext = new java.util.HashSet<>();
    /** Popups that the next successful reply carries (envelope key popupsArr). */
    final List<JsonObject> popups = new ArrayList<>();
    private int seq = 1000;
    private final SecureRandom random = new SecureRandom();

    Api(BackendServer host, JsonObject seed) {
        this.host = host;
        this.seed = seed;
        this.settings = seed.getAsJsonObject("settings");
        this.conf = seed.getAsJsonObject("server");
        for (JsonObject pc : J.list(seed, "power_cards"))
            powerPool.put(J.s(pc, "number", ""), J.d(pc, "budget", 0));
        for (JsonObject su : J.list(seed, "users")) seedUser(su);
    }

    private void seedUser(JsonObject su) {
        User u = new Gson().fromJson(su, User.class);
        u.id = "" + next();
        for (CreditCard c : u.cards) c.id = "" + next();
        for (Device d : u.devices) d.id = "" + next();
        if (u.power != null) {
            u.power.id = "" + next();
            u.power.budget = powerPool.remove(u.power.number);
        }
        users.put(u.phone, u);
        for (JsonObject h : J.list(su, "history")) {
            Device d = null;
            for (Device x : u.devices) if (x.plate.equals(J.s(h, "plate", ""))) d = x;
            txns.add(new Txn(next(), u, d == null ? 2 : 1, d == null ? "Store purchase" : "Fueling", J.s(h, "station", ""), d == null ? "" : d.id,
                    "" + (700000 + seq), J.d(h, "sum", 0), J.d(h, "liters", 0), d == null ? 0 : d.fuelCode, now() - J.i(h, "days", 0) * 86400000L));
        }
    }

    // ---------------------------------------------------------------- helpers

    private long now() {
        return System.currentTimeMillis();
    }

    private int next() {
        return ++seq;
    }

    private String token() {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private int cfg(String key, int def) {
        return J.i(conf, key, def);
    }

    private Session session(Req r) {
        if (r.session == null) throw new Fail(E_SESSION, "No application token; restart the app");
        return r.session;
    }

    private User user(Req r) {
        if (r.session == null || r.session.user == null || users.get(r.session.user.phone) != r.session.user)
            throw new Fail(E_LOGIN, "Please log in first");
        sweep(r.session.user);
        return r.session.user;
    }

    private User optionalUser(Req r) {
        return r.session != null && r.session.user != null ? user(r) : null;
    }

    /** Frozen coupons and benefits thaw after freeze_minutes; a thawed benefit gives its points back. */
    private void sweep(User u) {
        long limit = now() - cfg("freeze_minutes", 30) * 60000L;
        u.frozenCoupons.values().removeIf(t -> t < limit);
        u.frozenBenefits.entrySet().removeIf(e -> {
            if (e.getValue() >= limit) return false;
            u.points += J.d(find("benefits", e.getKey()), "points", 0);
            return true;
        });
    }

    private JsonObject find(String list, Object id) {
        for (JsonObject o : J.list(seed, list)) if (J.s(o, "id", "").equals(String.valueOf(id))) return o;
        return null;
    }

    private JsonObject stationOf(String id) {
        JsonObject st = find("stations", id);
        if (st == null) throw new Fail(E_STATION, "Unknown station " + id);
        return st;
    }

    private Device device(User u, String id) {
        for (Device d : u.devices) if (d.id.equals(id)) return d;
        throw new Fail(E_DEVICE, "Unknown vehicle " + id);
    }

    private static double[] gps(Req r, String lat, String lng) {
        try {
            return new double[]{Double.parseDouble(r.p(lat)), Double.parseDouble(r.p(lng))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private double kmTo(JsonObject st, double[] gps) {
        return km(gps[0], gps[1], J.d(st, "lat", 0), J.d(st, "lng", 0));
    }

    /** Nearest station to gps, optionally only within max_distance_from_station_km. */
    private JsonObject nearest(double[] gps, boolean withinMax) {
        JsonObject best = null;
        for (JsonObject st : J.list(seed, "stations"))
            if (gps != null && (best == null || kmTo(st, gps) < kmTo(best, gps))) best = st;
        if (best != null && withinMax && kmTo(best, gps) > J.d(settings, "max_distance_from_station_km", 20)) return null;
        return best;
    }

    private static double round2(double x) {
        return Math.round(x * 100) / 100.0;
    }

    private ZonedDateTime local(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.of(J.s(settings, "time_zone", "Asia/Jerusalem")));
    }

    private static boolean openAt(String range, LocalTime t) {
        String[] a = range.split("-");
        LocalTime from = LocalTime.parse(a[0]), to = LocalTime.parse(a[1]);
        return from.isBefore(to) ? !t.isBefore(from) && t.isBefore(to) : !t.isBefore(from) || t.isBefore(to);
    }

    private String hoursOn(JsonObject st, int day) {
        if (J.b(st, "always_open")) return "00:00-23:59";
        return st.has("hours") ? J.s(st.getAsJsonObject("hours"), "" + day, "") : "";
    }

    private boolean isOpen(JsonObject st) {
        ZonedDateTime z = local(now());
        String h = hoursOn(st, z.getDayOfWeek().getValue() % 7 + 1);
        return J.b(st, "always_open") || (!h.isEmpty() && openAt(h, z.toLocalTime()));
    }

    private boolean fullServiceNow(JsonObject st) {
        String h = J.s(st, "full_service_hours", "");
        return !h.isEmpty() && isOpen(st) && openAt(h, local(now()).toLocalTime());
    }

    private static JsonObject prices(JsonObject st, int code) {
        JsonObject p = st.getAsJsonObject("prices");
        return p != null && p.has("" + code) ? p.getAsJsonObject("" + code) : null;
    }

    private static double selfPrice(JsonObject st, int code) {
        JsonObject p = prices(st, code);
        return p == null ? 0 : J.d(p, "self", 0);
    }

    private JsonObject fuelType(int code) {
        for (JsonObject ft : J.list(seed, "fuel_types")) if (J.i(ft, "type_code", -1) == code) return ft;
        return null;
    }

    private JsonObject fuelTypeOrEmpty(int code) {
        JsonObject ft = fuelType(code);
        return ft == null ? new JsonObject() : ft;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), Math.max(0, page) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static String last4(String number) {
        return number.length() > 4 ? number.substring(number.length() - 4) : number;
    }

    private void push(String type, String link, String message) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("type", type);
        data.put("android_deeplink", link);
        data.put("message", message);
        host.push(data);
    }

    // ---------------------------------------------------------------- JSON views

    JsonObject stationJson(JsonObject st, double[] gps) {
        List<JsonObject> days = new ArrayList<>(), shown = new ArrayList<>(), wash = new ArrayList<>(), washShown = new ArrayList<>();
        String washHours = J.s(st, "car_wash_hours", "");
        for (int d = 1; d <= 7; d++) {
            String h = hoursOn(st, d);
            if (h.isEmpty()) continue;
            days.add(dayJson(d, h));
            shown.add(J.o("days_text", DAYS[d], "hours_text", h));
            if (!washHours.isEmpty()) {
                wash.add(dayJson(d, washHours));
                washShown.add(J.o("days_text", DAYS[d], "hours_text", washHours));
            }
        }
        JsonObject fuelPrices = new JsonObject();
        for (JsonObject ft : J.list(seed, "fuel_types")) {
            int code = J.i(ft, "type_code", 0);
            JsonObject p = prices(st, code);
            if (p != null) fuelPrices.add("" + code, J.o("type_code", code, "title", J.s(ft, "title", ""),
                    "self_service_price", J.money(J.d(p, "self", 0)), "full_service_price", p.has("full") ? J.money(J.d(p, "full", 0)) : ""));
        }
        JsonObject props = new JsonObject();
        int n = 0;
        for (JsonElement e : st.getAsJsonArray("properties")) props.addProperty("" + ++n, e.getAsString());
        String radius = "" + cfg("geofence_radius_m", 300);
        JsonObject o = J.o("id", J.i(st, "id", 0), "title", J.s(st, "title", ""), "full_address", J.s(st, "address", ""),
                "in_station_distance", radius, "geofence_radius", radius, "station_is_open", isOpen(st),
                "region_id", J.i(st, "region_id", 0), "is_always_opened", J.b(st, "always_open"), "has_car_wash", !washHours.isEmpty(),
                "station_main_price", J.money(selfPrice(st, J.i(settings, "default_fuel_type_code", 5))),
                "sale_title", J.s(st, "sale_title", ""), "opening_hours", J.keyed(days), "display_opening_hoursArr", J.keyed(shown),
                "car_wash_opening_hoursArr", J.keyed(wash), "display_car_wash_opening_hoursArr", J.keyed(washShown),
                "fuel_prices", fuelPrices, "gps", J.o("lat", J.d(st, "lat", 0), "lng", J.d(st, "lng", 0)), "propertiesArr", props,
                "order_num", J.i(st, "id", 0));
        if (gps != null) o.addProperty("distance", round2(kmTo(st, gps)));
        return o;
    }

    private static JsonObject dayJson(int day, String range) {
        String[] a = range.split("-");
        return J.o("day", "" + day, "hoursArr", J.keyed(List.of(J.o("from_hour", a[0], "to_hour", a[1]))));
    }

    private List<JsonObject> stationList(double[] gps) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : J.list(seed, "stations")) out.add(stationJson(st, gps));
        if (gps != null) out.sort((a, b) -> Double.compare(J.d(a, "distance", 0), J.d(b, "distance", 0)));
        return out;
    }

    private JsonObject paymentType(String id, String type, String title, String last4, String name, String budget, int order) {
        return J.o("id", id, "type", type, "title", title, "icon", "", "int_short_title", last4, "four_last_number", last4,
                "method_payment_name", name, "card_mask", "****" + last4, "notes", "", "is_selected", order == 1,
                "active_in_store", !"2".equals(type), "budget", budget, "order_num", order);
    }

    /** The cards a user can pay with in the store, as PaymentType items. */
    private List<JsonObject> paymentCards(User u) {
        List<JsonObject> out = new ArrayList<>();
        for (CreditCard c : u.cards)
            out.add(paymentType(c.id, "1", c.number.substring(0, 6) + "******" + last4(c.number), last4(c.number), "Credit card", "", out.size() + 1));
        if (u.power != null)
            out.add(paymentType(u.power.id, "3", "********" + last4(u.power.number), last4(u.power.number), "Power card", J.money(u.power.budget), out.size() + 1));
        return out;
    }

    private List<JsonObject> storeMethods(User u) {
        List<JsonObject> out = new ArrayList<>();
        for (CreditCard c : u.cards)
            out.add(J.o("id", c.id, "type", 1, "title", c.number.substring(0, 6) + "******" + last4(c.number), "short_title", "****" + last4(c.number),
                    "int_short_title", last4(c.number), "icon", "", "is_removable", true, "expiration", c.expiry, "active_in_store", true,
                    "method_payment_name", "Credit card"));
        for (Device d : u.devices)
            if ("2".equals(d.type))
                out.add(J.o("id", d.id, "type", 2, "title", d.cardNumber, "short_title", d.cardNumber, "int_short_title", last4(d.cardNumber),
                        "icon", "", "is_removable", false, "active_in_store", false, "method_payment_name", "Private fueling card"));
        if (u.power != null)
            out.add(J.o("id", u.power.id, "type", 3, "title", "********" + last4(u.power.number), "int_short_title", last4(u.power.number),
                    "budget", J.money(u.power.budget), "icon", "", "is_removable", true, "active_in_store", true,
                    "method_payment_name", "Power card", "last_update", now() / 1000));
        return out;
    }

    private JsonObject deviceJson(User u, Device d) {
        JsonObject ft = fuelTypeOrEmpty(d.fuelCode);
        JsonObject pay = new JsonObject();
        int card = 0;
        for (int i = 0; i < u.cards.size(); i++) if (u.cards.get(i).number.equals(d.cardNumber)) card = i;
        if ("1".equals(d.type) && !u.cards.isEmpty()) pay.add("1", paymentCards(u).get(card));
        else pay.add("4".equals(d.type) ? "2" : d.type, paymentType(d.id, d.type, d.cardNumber.isEmpty() ? d.plate : d.cardNumber, last4(d.cardNumber),
                "2".equals(d.type) ? "Private fueling card" : "Business fueling", "", 1));
        if (u.power != null) pay.add("3", paymentType(u.power.id, "3", "Power card", last4(u.power.number), "Power card", J.money(u.power.budget), 2));
        return J.o("id", d.id, "type", d.type, "title", d.title, "icon", "", "business_name", d.businessName, "is_availble_for_fueling", true,
                "fuel", J.o("type_code", d.fuelCode, "title", J.s(ft, "title", ""), "icon", J.s(ft, "icon", "")),
                "info", J.o("car_manufacturer", d.manufacturer, "car_model", d.model, "car_inspection_validity_date", "", "car_license_plate", d.plate),
                "payment", pay);
    }

    private JsonObject menu(String key) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject m : J.list(seed, key))
            items.add(J.o("id", J.s(m, "id", ""), "title", J.s(m, "title", ""), "url", "", "icon", "", "sub_menu_type", "1",
                    "link", J.o("type", "external", "route", J.s(m, "deep_link", ""), "parameters", new JsonArray()), "sub_itemsArr", new JsonArray()));
        return J.keyed(items);
    }

    JsonObject userJson(User u) {
        JsonArray programs = new JsonArray();
        for (JsonObject p : J.list(seed, "customer_programs")) programs.add(J.i(p, "id", 0));
        Device d = u.device();
        JsonObject o = J.o("user_id", u.id, "is_club_member", true, "id_number", u.idNumber, "external_id", "1" + u.id,
                "first_name", u.first, "last_name", u.last, "has_pin_code", u.pin != null, "picture", "", "email", u.email, "phone", u.phone,
                "gender", u.gender, "accepts_updates", u.acceptsUpdates ? "1" : "0", "print_invoice", u.printInvoice ? "1" : "0",
                "user_type", u.customerType, "show_benefits_store", u.showBenefitsStore,
                "customer_program", J.o("current_program_id", "" + u.programId, "total_collect_money", J.money(u.points),
                        "available_programsArr", programs, "changes_made", u.programChanges,
                        "changes_remaining", Math.max(0, J.i(settings, "max_customer_program_changes", 5) - u.programChanges)),
                "store_payment_methodsArr", J.keyed(storeMethods(u)),
                "fueling_devicesArr", d == null ? new JsonObject() : deviceJson(u, d),
                "personal_area_menuArr", menu("personal_area_menu"), "side_menuArr", menu("side_menu"),
                "powercard", J.o("has_card", u.power != null ? 1 : 0, "budget", u.power == null ? "0" : J.money(u.power.budget),
                        "activated_powercard", u.power != null ? 1 : 0));
        for (Remote rm : remotes.values())
            if (rm.user == u && rm.status == 0 && rm.expires > now())
                o.add("active_bfr", J.o("token", rm.token, "license", rm.plate, "time", rm.expires / 1000,
                        "station", stationJson(stationOf(rm.stationId), null)));
        return o;
    }

    private boolean visible(User u, JsonObject c) {
        return !J.b(c, "code_only") || (u != null && u.addedCoupons.contains(J.i(c, "id", 0)));
    }

    private List<JsonObject> userCoupons(User u, boolean frozenOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : J.list(seed, "coupons")) {
            int id = J.i(c, "id", 0);
            if (!visible(u, c) || (u != null && u.usedCoupons.contains(id))) continue;
            if (!frozenOnly || (u != null && u.frozenCoupons.containsKey(id))) out.add(c);
        }
        return out;
    }

    private long frozenLeft(Long since) {
        return since == null ? 0 : Math.max(0, (since + cfg("freeze_minutes", 30) * 60000L - now()) / 1000);
    }

    private JsonObject saleCouponJson(User u, JsonObject c) {
        int id = J.i(c, "id", 0);
        boolean store = "1".equals(J.s(c, "type", "1"));
        Long frozen = u == null ? null : u.frozenCoupons.get(id);
        String value = J.s(c, "value", "0");
        return J.o("id", id, "coupon_id", "" + id, "coupon_code", J.s(c, "code", ""), "coupon_type", J.s(c, "type", "1"),
                "title", J.s(c, "title", ""), "description", J.s(c, "description", ""), "intro_description", J.s(c, "description", ""),
                "image", "", "terms", "", "price", J.o("value", store ? "-" + value : value, "symbol", store ? "₪" : "L"),
                "old_price", J.o(), "value", value, "limit_type", J.s(c, "limit_type", "2"), "is_frozen", frozen != null,
                "time_left_as_frozen", frozenLeft(frozen), "is_used", u != null && u.usedCoupons.contains(id) ? 1 : 0, "top_priority", frozen != null);
    }

    private JsonObject benefitJson(User u, JsonObject b) {
        int id = J.i(b, "id", 0);
        Long frozen = u == null ? null : u.frozenBenefits.get(id);
        return J.o("id", id, "benefit_code", J.s(b, "code", ""), "title", J.s(b, "title", ""), "description", J.s(b, "description", ""),
                "intro_description", J.s(b, "description", ""), "image", "", "points", J.money(J.d(b, "points", 0)),
                "price", J.o("value", J.money(J.d(b, "points", 0)), "symbol", "pts"), "old_price", J.o(),
                "is_frozen", frozen != null, "time_left_as_frozen", frozenLeft(frozen), "top_priority", frozen != null);
    }

    private JsonObject saleJson(JsonObject s) {
        return J.o("id", J.i(s, "id", 0), "title", J.s(s, "title", ""), "description", J.s(s, "description", ""), "image", "",
                "terms", "", "type", "0", "station_id", J.s(s, "station_id", "0"), "free_text_for_sale", "",
                "sale_price", J.money(J.d(s, "price", 0)), "sale_old_price", J.money(J.d(s, "old_price", 0)),
                "price", J.o("value", J.money(J.d(s, "price", 0)), "symbol", "₪"),
                "old_price", J.o("value", J.money(J.d(s, "old_price", 0)), "symbol", "₪"));
    }

    private List<JsonObject> salesAt(String stationId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : J.list(seed, "sales")) {
            String at = J.s(s, "station_id", "0");
            if (stationId == null || at.equals("0") || at.equals(stationId)) out.add(saleJson(s));
        }
        return out;
    }

    private List<JsonObject> benefitsFor(User u, boolean frozenOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : J.list(seed, "benefits")) {
            int id = J.i(b, "id", 0);
            if (u != null && u.usedBenefits.contains(id)) continue;
            if (!frozenOnly || (u != null && u.frozenBenefits.containsKey(id))) out.add(benefitJson(u, b));
        }
        return out;
    }

    private JsonObject receipt(User u, int paymentType, int fuelCode, double liters, String invoice, double benefit,
                               double paid, String stationId, String businessId) {
        return J.o("fuel_type_code", fuelCode, "quantity", J.money(liters), "invoice_number", invoice, "show_total_price", 1,
                "payment_type", paymentType, "user_type", u.customerType, "customer_program", "" + u.programId,
                "customer_program_benefit_value", J.money(benefit), "total_paid", J.money(paid), "frame_is_empty", 0,
                "obligo_card_number", 0, "salesArr", J.keyed(salesAt(stationId)), "scratch_card_id", "", "business_fueling_id", businessId);
    }

    // ---------------------------------------------------------------- start-up

    JsonObject getHostUrl(Req r) {
        return J.o("url", host.baseUrl(), "color", J.o("hex", J.s(conf, "header_color", "#000000")));
    }

    JsonObject clearSession(Req r) {
        if (r.session != null) {
            r.session.user = null;
            sessions.remove(r.session.token);
        }
        return new JsonObject();
    }

    JsonObject applicationToken(Req r) {
        Session s = new Session(token());
        s.udid = r.need("udid");
        sessions.put(s.token, s);
        r.created = s;
        return J.o("token", s.token);
    }

    JsonObject setSettings(Req r) {
        Session s = session(r);
        for (String k : List.of("lang", "resolution", "application_version", "OS_Version", "udid", "email", "idfa"))
            if (!r.p(k).isEmpty()) s.settings.put(k, r.p(k));
        return J.o("splash_background_base64", "", "remove_pupups_cacheArr", new JsonObject(), "get_methods", new JsonObject());
    }

    JsonObject registerPushNotification(Req r) {
        Session s = session(r);
        s.deviceToken = r.need("deviceToken");
        if (!r.p("udid").isEmpty()) s.udid = r.p("udid");
        return J.o("notification_typesArr", new JsonObject());
    }

    JsonObject pushLog(Req r) {
        pushLogs.add(J.o("msgId", r.need("msgId"), "uuid", r.p("uuid"), "receive", "1".equals(r.p("receive")), "time", now()));
        return new JsonObject();
    }

    JsonObject validateVersion(Req r) {
        return J.o("versionState", versionState, "appStoreUrl", J.s(conf, "app_store_url", ""),
                "message", J.s(conf.getAsJsonObject("version_messages"), versionState, ""));
    }

    JsonObject generalDeclaration(Req r) {
        JsonObject gd = new JsonObject();
        for (Map.Entry<String, JsonElement> e : settings.entrySet()) gd.add(e.getKey(), e.getValue());
        gd.addProperty("server_time", now() / 1000);
        gd.addProperty("media_server", host.baseUrl());
        gd.add("translationsArr", seed.getAsJsonObject("translations"));
        gd.addProperty("translations_last_update", host.startedAt / 1000);
        gd.add("throw_errorArr", J.arr(List.of(J.v(E_SESSION))));
        gd.add("throw_to_registrationArr", J.arr(List.of(J.v(E_REGISTRATION))));
        gd.add("throw_to_menu_errorArr", new JsonArray());
        gd.add("colorsArr", new JsonObject());
        gd.add("stationsArr", J.keyed(stationList(null)));
        String[] lists = {"fuel_types", "fuel_typesArr", "regions", "regionsArr", "service_types", "service_typesArr",
                "customer_types", "customer_typesArr", "customer_programs", "customer_programsArr", "benefit_types",
                "customer_program_benefit_typesArr", "contact_topics", "contact_topicsArr", "station_properties", "station_propertiesArr",
                "content_pages", "contentArr", "side_menu", "menuArr", "banners", "bannersArr"};
        for (int i = 0; i < lists.length; i += 2) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject x : J.list(seed, lists[i])) items.add(x.deepCopy());
            if (lists[i].equals("banners") && !J.b(conf, "show_banners")) items.clear();
            gd.add(lists[i + 1], J.keyed(items));
        }
        gd.add("gendersArr", seed.getAsJsonObject("genders"));
        return gd;
    }

    JsonObject getHomepage(Req r) {
        User u = optionalUser(r);
        double[] gps = gps(r, "gps[lat]", "gps[lng]");
        Device d = u == null ? null : u.device();
        JsonObject st = nearest(gps, false);
        if (st == null) st = J.list(seed, "stations").get(0);
        List<JsonObject> sections = new ArrayList<>();
        for (JsonObject def : J.list(seed, "home_sections")) {
            String type = J.s(def, "type", "");
            JsonObject s = J.o("id", sections.size() + 1, "type", type, "title", J.s(def, "title", ""), "need_to_show", true);
            switch (type) {
                case "fueling": {
                    int code = d != null ? d.fuelCode : J.i(settings, "default_fuel_type_code", 5);
                    JsonObject p = prices(st, code);
                    JsonObject ft = fuelTypeOrEmpty(code);
                    double dist = gps == null ? -1 : kmTo(st, gps);
                    boolean personal = u != null && !J.s(st, "sale_title", "").isEmpty();
                    JsonObject pr = new JsonObject();
                    if (p != null) {
                        pr.add("self", J.o("price", J.money(J.d(p, "self", 0)), "title", J.s(ft, "title", "")));
                        if (p.has("full")) pr.add("full", J.o("price", J.money(J.d(p, "full", 0)), "title", J.s(ft, "title", "")));
                    }
                    s.add("data", J.o("station_id", J.i(st, "id", 0), "title", J.s(st, "title", ""), "sub_title", J.s(st, "address", ""),
                            "prices", pr, "your_saving_agorot", p == null ? 0 : round2((J.d(ft, "regulator_self", 0) - J.d(p, "self", 0)) * 100),
                            "sale_for_you", J.s(st, "sale_title", "").isEmpty() ? 0 : personal ? 3 : 2,
                            "lat", J.d(st, "lat", 0), "lng", J.d(st, "lng", 0), "gps_enabled", gps != null,
                            "in_station", gps != null && dist * 1000 <= cfg("geofence_radius_m", 300),
                            "distance", gps == null ? "" : J.money(dist), "has_full_service", fullServiceNow(st)));
                    break;
                }
                case "banner":
                    s.add("data", J.o("banner_url", "", "link", J.s(def, "link", "")));
                    break;
                case "sale": {
                    List<JsonObject> onSale = new ArrayList<>();
                    for (JsonObject x : stationList(gps)) if (!J.s(x, "sale_title", "").isEmpty()) onSale.add(x);
                    s.add("fuel_salesArr", J.keyed(onSale));
                    s.add("data", new JsonObject());
                    break;
                }
                case "power_card":
                    if (u == null) continue;
                    s.add("data", J.o("is_active", u.power != null, "budget", u.power == null ? "" : J.money(u.power.budget),
                            "activated_powercard", u.power != null));
                    break;
                case "accumulation":
                    if (u == null) continue;
                    s.add("data", J.o("points", J.money(u.points)));
                    break;
                case "coupons": {
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonObject c : userCoupons(u, false)) list.add(saleCouponJson(u, c));
                    s.add("data", J.o("couponsArr", J.keyed(list)));
                    break;
                }
                case "store_sales":
                    s.add("data", J.o("salesArr", J.keyed(salesAt(J.s(st, "id", "")))));
                    break;
                case "benefits":
                    s.add("data", J.o("benefitsArr", J.keyed(benefitsFor(u, false))));
                    break;
                default:
                    continue;
            }
            sections.add(s);
        }
        return J.o("fueling_device_id", d == null ? "" : d.id, "greeting", greeting(u), "sectionsArr", J.keyed(sections));
    }

    private JsonObject greeting(User u) {
        LocalTime t = local(now()).toLocalTime();
        for (JsonObject g : J.list(seed, "greetings"))
            if (openAt(J.s(g, "start_time", "00:00") + "-" + J.s(g, "end_time", "00:00"), t))
                return J.o("icon", "", "text", J.s(g, "text", "").replace("{name}", u == null ? "" : u.first),
                        "guests_text", J.s(g, "guests_text", ""), "bg_color", J.s(g, "bg_color", ""),
                        "start_time", J.s(g, "start_time", ""), "end_time", J.s(g, "end_time", ""));
        return new JsonObject();
    }

    JsonObject getOnboarding(Req r) {
        List<JsonObject> slides = new ArrayList<>();
        for (JsonObject x : J.list(seed, "onboarding")) {
            JsonObject s = x.deepCopy();
            s.addProperty("id", slides.size() + 1);
            s.addProperty("image", "");
            slides.add(s);
        }
        return J.o("slidesArr", J.keyed(slides));
    }

    // ---------------------------------------------------------------- login and registration

    JsonObject getSmsToken(Req r) {
        String phone = r.need("cellphone");
        if (!phone.matches("0\\d{" + (J.i(settings, "validate_cell_phone_num_of_characters", 10) - 1) + "}"))
            throw new Fail(E_PHONE, "Invalid mobile number");
        int digits = cfg("sms_code_digits", 5);
        String code = String.format("%0" + digits + "d", random.nextInt((int) Math.pow(10, digits)));
        smsCodes.put(phone, code);
        lastCodes.put(phone, code);
        smsFails.remove(phone);
        host.log("SMS to " + phone + ": " + code);
        return J.o("token", "A code was sent to " + phone, "user_exists", users.containsKey(phone), "popupArr", new JsonObject());
    }

    JsonObject verifySmsToken(Req r) {
        Session s = session(r);
        String phone = r.need("cellphone"), code = r.need("smsToken"), expected = smsCodes.get(phone);
        if (expected == null) throw new Fail(E_BLOCKED, "Please ask for a new code");
        if (!expected.equals(code)) {
            if (smsFails.merge(phone, 1, Integer::sum) < cfg("sms_max_attempts", 5)) throw new Fail(E_SMS, "Wrong code");
            smsCodes.remove(phone);
            throw new Fail(E_BLOCKED, "Too many wrong codes; please ask for a new code");
        }
        smsCodes.remove(phone);
        User u = users.get(phone);
        if (u != null) {
            s.user = u;
            return J.o("user_exists", true, "registration_token", "", "next_screensArr", new JsonObject(), "user", userJson(u));
        }
        Wizard w = new Wizard();
        w.token = token();
        w.phone = phone;
        wizards.put(w.token, w);
        return J.o("user_exists", false, "registration_token", w.token, "next_screensArr", screens(w, "terms_of_use", "personal_information"));
    }

    private JsonObject screens(Wizard w, String... names) {
        List<JsonObject> items = new ArrayList<>();
        for (String n : names)
            items.add(J.o("id", items.size() + 1, "screen", n, "content", n.equals("terms_of_use") ? J.s(find("content_pages", 2), "content", "") : "",
                    "url", n.equals("credit_card") ? cardPageUrl(w.owner != null ? "device" : "registration", w.owner, w) : "",
                    "additional_fueling_card", J.o("id_number", w.fields.getOrDefault("id_number", ""),
                            "license_plate", w.fields.getOrDefault("license_plate", ""), "fuel_type_id", J.s(fuelTypeOrEmpty(fuelCode(w)), "id", ""))));
        return J.keyed(items);
    }

    JsonObject updateRegistrationData(Req r) {
        Wizard w = wizards.get(r.p("registrationToken"));
        if (w == null || w.owner != null) throw new Fail(E_REGISTRATION, "Registration expired; please start again");
        return wizardStep(w, r);
    }

    JsonObject startNewFuelingDeviceProcess(Req r) {
        Wizard w = new Wizard();
        w.owner = user(r);
        w.phone = w.owner.phone;
        w.token = token();
        wizards.put(w.token, w);
        return J.o("token", w.token, "next_screensArr", screens(w, "customer_type"));
    }

    JsonObject updateNewFuelingDeviceProcessData(Req r) {
        Wizard w = wizards.get(r.p("token"));
        if (w == null || w.owner != user(r)) throw new Fail(E_TOKEN, "The vehicle process expired; please start again");
        return wizardStep(w, r);
    }

    private String field(Wizard w, String key, int min, int max) {
        String v = w.fields.getOrDefault(key, "");
        if (v.length() < min || v.length() > max) throw new Fail(E_FIELD, "Please check the field " + key);
        return v;
    }

    private JsonObject wizardStep(Wizard w, Req r) {
        String screen = r.need("screen");
        for (Map.Entry<String, String> e : r.p.entrySet())
            if (e.getKey().startsWith("fieldsArr[") && e.getKey().endsWith("]"))
                w.fields.put(e.getKey().substring(10, e.getKey().length() - 1), e.getValue().trim());
        switch (screen) {
            case "terms_of_use":
                return J.o("next_screensArr", screens(w, "personal_information"));
            case "personal_information":
                field(w, "first_name", 1, 40);
                field(w, "last_name", 1, 40);
                return J.o("next_screensArr", screens(w, w.owner == null && holder(w) != null ? "identified_fc_private_customer" : "customer_type"));
            case "identified_fc_private_customer": {
                JsonObject h = holder(w);
                if (h == null || !"1".equals(w.fields.get("continue"))) return J.o("next_screensArr", screens(w, "customer_type"));
                w.fields.put("customer_type", "2");
                w.fields.put("card_number", J.s(h, "card", ""));
                w.fields.put("license_plate", J.s(h, "plate", ""));
                w.fields.put("fuel_type_code", J.s(h, "fuelCode", ""));
                return J.o("next_screensArr", screens(w, "car_information_fc_private_readonly"));
            }
            case "customer_type": {
                String t = field(w, "customer_type", 1, 2);
                if (find("customer_types", t) == null) throw new Fail(E_FIELD, "Unknown customer type");
                return J.o("next_screensArr", screens(w, t.equals("1") ? "car_information_club" : t.equals("2") ? "fueling_card" : "car_information_business"));
            }
            case "car_information_club": {
                plate(w);
                if (fuelType((int) numField(w, "fuel_type_code")) == null) throw new Fail(E_FIELD, "Please choose a fuel type");
                boolean ownsCards = w.owner != null && !w.owner.cards.isEmpty();
                return J.o("next_screensArr", screens(w, ownsCards ? "choose_credit_card" : w.cardNumber != null ? "complete_process" : "credit_card"));
            }
            case "choose_credit_card": {
                String id = w.fields.getOrDefault("card_id", "");
                if (id.equals("0")) return J.o("next_screensArr", screens(w, "credit_card"));
                for (CreditCard c : w.owner == null ? new ArrayList<CreditCard>() : w.owner.cards)
                    if (c.id.equals(id)) {
                        w.fields.put("card_number", c.number);
                        return J.o("next_screensArr", screens(w, "complete_process"));
                    }
                throw new Fail(E_FIELD, "Please choose one of your cards");
            }
            case "fueling_card":
                field(w, "card_number", J.i(settings, "tan_card_min_chars", 16), J.i(settings, "tan_card_max_chars", 17));
                field(w, "card_secret", J.i(settings, "secret_code_min_chars", 4), J.i(settings, "secret_code_max_chars", 5));
                return J.o("next_screensArr", screens(w, w.fuelingCards.isEmpty() ? "car_information_fc_private" : "car_information_fc_private_readonly"));
            case "car_information_fc_private":
                plate(w);
                return J.o("next_screensArr", screens(w, "additional_fueling_card"));
            case "additional_fueling_card":
                if (!"1".equals(w.fields.get("add"))) return J.o("next_screensArr", screens(w, "complete_process"));
                w.fuelingCards.add(w.fields.getOrDefault("card_number", ""));
                return J.o("next_screensArr", screens(w, "fueling_card"));
            case "complete_process":
                return complete(w, r);
            default:
                if (screen.startsWith("car_information_")) plate(w);
                return J.o("next_screensArr", screens(w, "complete_process"));
        }
    }

    private void plate(Wizard w) {
        String p = field(w, "license_plate", J.i(settings, "license_plate_min_chars", 7), J.i(settings, "license_plate_max_chars", 8));
        if (!p.matches("\\d+")) throw new Fail(E_FIELD, "A license plate has digits only");
    }

    private int fuelCode(Wizard w) {
        int code = (int) numField(w, "fuel_type_code");
        return fuelType(code) != null ? code : J.i(settings, "default_fuel_type_code", 5);
    }

    /** The seeded private fueling-card holder whose phone and id number the sign-up gave, or null. */
    private JsonObject holder(Wizard w) {
        for (JsonObject h : J.list(seed, "fueling_card_holders"))
            if (J.s(h, "phone", "").equals(w.phone) && J.s(h, "idNumber", "").equals(w.fields.get("id_number"))) return h;
        return null;
    }

    private static double numField(Wizard w, String key) {
        try {
            return Double.parseDouble(w.fields.getOrDefault(key, ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private JsonObject complete(Wizard w, Req r) {
        Session s = session(r);
        String type = w.owner != null ? w.fields.getOrDefault("customer_type", "1") : field(w, "customer_type", 1, 2);
        if (type.equals("1") && w.cardNumber == null && (w.owner == null || w.owner.cards.isEmpty()))
            throw new Fail(E_CARD, "Please add a credit card first");
        User u = w.owner;
        if (u == null) {
            if (users.containsKey(w.phone)) throw new Fail(E_REGISTRATION, "This number is already registered");
            u = new User();
            u.id = "" + next();
            u.phone = w.phone;
            u.first = w.fields.getOrDefault("first_name", "");
            u.last = w.fields.getOrDefault("last_name", "");
            u.idNumber = w.fields.getOrDefault("id_number", "");
            u.customerType = type;
            users.put(u.phone, u);
        }
        if (w.cardNumber != null) addCard(u, w.cardNumber, w.fields.getOrDefault("card_expiry", ""));
        w.fuelingCards.add(w.fields.getOrDefault("card_number", ""));
        for (String card : w.fuelingCards) {
            Device d = new Device();
            d.id = "" + next();
            d.type = type.equals("1") ? "1" : type.equals("2") ? "2" : "4";
            d.plate = d.title = w.fields.getOrDefault("license_plate", "");
            d.fuelCode = fuelCode(w);
            d.cardNumber = card;
            u.devices.add(0, d);
        }
        wizards.remove(w.token);
        s.user = u;
        return J.o("next_screensArr", new JsonObject(), "user", userJson(u));
    }

    private CreditCard addCard(User u, String number, String expiry) {
        CreditCard c = new CreditCard();
        c.id = "" + next();
        c.number = number;
        c.expiry = expiry;
        u.cards.add(c);
        return c;
    }

    JsonObject silentLogin(Req r) {
        Session s = session(r);
        String plain = Crypto.decrypt(r.need("hash"));
        String[] a = plain == null ? new String[0] : plain.split("\\.");
        User u = a.length == 3 ? users.get(a[1]) : null;
        long t = -1;
        try {
            t = a.length == 3 ? Long.parseLong(a[2]) : -1;
        } catch (NumberFormatException ignored) {
        }
        if (u == null || !u.id.equals(a[0]) || Math.abs(now() - t) > cfg("silent_login_window_ms", 600000))
            throw new Fail(E_LOGIN, "Please log in again");
        s.user = u;
        return J.o("user", userJson(u));
    }

    JsonObject logout(Req r) {
        if (r.session != null) r.session.user = null;
        return new JsonObject();
    }

    JsonObject editUserInformation(Req r) {
        User u = user(r);
        if (r.p.containsKey("email") && !r.p("email").isEmpty() && !r.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw new Fail(E_FIELD, "Invalid e-mail address");
        if (r.p.containsKey("cellphone") && !r.p("cellphone").equals(u.phone)) {
            String phone = r.p("cellphone");
            if (!phone.matches("0\\d{" + (J.i(settings, "validate_cell_phone_num_of_characters", 10) - 1) + "}") || users.containsKey(phone))
                throw new Fail(E_PHONE, "This mobile number can't be used");
            users.remove(u.phone);
            u.phone = phone;
            users.put(phone, u);
        }
        String pin = null;
        if (r.p.containsKey("pinCode")) {
            pin = Crypto.decrypt(r.p("pinCode"));
            if (pin == null || !(pin.isEmpty() || pin.matches("\\d{4}"))) throw new Fail(E_AUTH, "A PIN code has 4 digits");
        }
        if (r.p.containsKey("firstName")) u.first = r.p("firstName");
        if (r.p.containsKey("lastName")) u.last = r.p("lastName");
        if (r.p.containsKey("email")) u.email = r.p("email");
        if (r.p.containsKey("gender")) u.gender = (int) r.num("gender", u.gender);
        if (r.p.containsKey("acceptsUpdates")) u.acceptsUpdates = "1".equals(r.p("acceptsUpdates"));
        if (pin != null) u.pin = pin.isEmpty() ? null : pin;
        return J.o("user", userJson(u));
    }

    /** type is the app's SecurityTypeEnum ordinal: 0 none, 1 PIN (AES of the PIN), 2 biometric code. */
    private void verify(User u, String type, String payload) {
        String plain = payload.isEmpty() ? null : Crypto.decrypt(payload);
        if ("1".equals(type)) {
            if (u.pin == null || !u.pin.equals(plain)) throw new Fail(E_AUTH, "Wrong PIN code");
        } else if ("2".equals(type)) {
            String[] a = plain == null ? new String[0] : plain.split("\\.");
            boolean ok = false;
            try {
                ok = a.length == 3 && (a[0].equals(u.phone) || a[0].equals(u.id))
                        && a[2].equals(Crypto.md5(a[0] + "." + a[1] + "." + Crypto.BIOMETRIC_SALT))
                        && Math.abs(now() - Long.parseLong(a[1])) <= cfg("silent_login_window_ms", 600000);
            } catch (NumberFormatException ignored) {
            }
            if (!ok) throw new Fail(E_AUTH, "Biometric identification failed");
        } else if (u.pin != null) {
            throw new Fail(E_AUTH, "Please enter your PIN code");
        }
    }

    JsonObject verifyPinCode(Req r) {
        verify(user(r), r.p("type"), r.p("payload"));
        return new JsonObject();
    }

    // ---------------------------------------------------------------- fueling

    private FuelAuth newAuth(User u, JsonObject st, Device d) {
        FuelAuth a = new FuelAuth();
        a.token = token();
        a.user = u;
        a.stationId = J.s(st, "id", "");
        a.deviceId = d.id;
        auths.put(a.token, a);
        return a;
    }

    private FuelAuth auth(User u, String token) {
        FuelAuth a = auths.get(token);
        if (a == null || a.user != u) throw new Fail(E_TOKEN, "The fueling authorization expired");
        return a;
    }

    private JsonObject authReply(User u, JsonObject st, Device d, FuelAuth a) {
        double price = selfPrice(st, d.fuelCode);
        int money = J.i(settings, "money_fueling_limit_default", 1000), liters = J.i(settings, "liter_fueling_limit_default", 175);
        List<JsonObject> power = new ArrayList<>();
        if (u.power != null && price > 0) {
            // the app takes the power card's budget from the second entry
            power.add(J.o("unit", 2, "limit", round2(u.power.budget / price)));
            power.add(J.o("unit", 1, "limit", round2(u.power.budget)));
        }
        boolean allow = isOpen(st) && price > 0;
        boolean byMoney = "1".equals(d.type);
        JsonObject opening = J.o("station", J.o("id", J.i(st, "id", 0), "title", J.s(st, "title", "")),
                "device_max_amount", J.o("amount", byMoney ? money : liters, "unit", byMoney ? 1 : 2),
                "fueling_limits", J.keyed(List.of(J.o("unit", 1, "limit", money), J.o("unit", 2, "limit", liters))),
                "powercard_limits", J.keyed(power),
                "inputs_limits", J.o("money_fueling_limit_default", money, "liter_fueling_limit_default", liters),
                "allow_fueling", allow);
        return J.o("fueling_authorization", J.o("token", a.token), "if_print_invoice", u.printInvoice ? 1 : 0,
                "start_fueling_text_to_show", allow ? "Choose a pump at " + J.s(st, "title", "") : "Fueling is not possible at this station now",
                "fueling_opening", opening);
    }

    JsonObject getFuelingAuthorizationToken(Req r) {
        User u = user(r);
        JsonObject st = stationOf(r.need("stationId"));
        Device d = device(u, r.need("fuelingDeviceId"));
        verify(u, r.p("type"), r.p("payload"));
        return authReply(u, st, d, newAuth(u, st, d));
    }

    private boolean pumpBusy(String pumpId) {
        for (FuelReq f : fuelReqs.values())
            if (f.pumpId.equals(pumpId) && (f.status == 1 || f.status >= 6 && f.status <= 9)) return true;
        return false;
    }

    JsonObject getPumpsAndPrices(Req r) {
        User u = user(r);
        FuelAuth a = auth(u, r.need("fuelingToken"));
        if (!a.stationId.equals(r.p("stationId"))) throw new Fail(E_TOKEN, "The authorization is for another station");
        JsonObject st = stationOf(a.stationId);
        double price = selfPrice(st, device(u, a.deviceId).fuelCode);
        List<JsonObject> pumps = new ArrayList<>();
        for (int n = 1; n <= J.i(st, "pumps", 0); n++) {
            String id = "" + (J.i(st, "id", 0) * 100 + n);
            if (!pumpBusy(id)) pumps.add(J.o("id", Integer.parseInt(id), "number", "" + n, "self_service_price", price, "order_num", n));
        }
        double[] gps = gps(r, "gpsArr[lat]", "gpsArr[lan]");
        boolean inStation = gps != null && kmTo(st, gps) * 1000 <= cfg("geofence_radius_m", 300);
        return J.o("fueling_opening", J.o("station", J.o("id", J.i(st, "id", 0), "title", J.s(st, "title", ""),
                        "address", J.s(st, "address", ""), "is_user_in_station", inStation)),
                "pumpsArr", J.arr(pumps), "self_service_price", price);
    }

    JsonObject fuelRequest(Req r) {
        User u = user(r);
        FuelAuth a = auth(u, r.need("fuelingToken"));
        JsonObject st = stationOf(a.stationId);
        Device d = device(u, a.deviceId);
        String pump = r.need("pumpId");
        int pumpNo = (int) r.num("pumpId", 0) - J.i(st, "id", 0) * 100;
        if (pumpNo < 1 || pumpNo > J.i(st, "pumps", 0) || pumpBusy(pump)) throw new Fail(E_PUMP, "This pump is not available");
        for (FuelReq old : fuelReqs.values())
            if (old.token.equals(a.token) && old.status != 4 && old.status != 2 && old.status != 3)
                throw new Fail(E_TOKEN, "This authorization was already used");
        FuelReq f = new FuelReq();
        f.id = next();
        f.user = u;
        f.token = a.token;
        f.stationId = a.stationId;
        f.pumpId = pump;
        f.deviceId = d.id;
        f.fuelCode = d.fuelCode;
        f.price = selfPrice(st, d.fuelCode);
        if (f.price <= 0 || !isOpen(st)) throw new Fail(E_FUEL, "Fueling is not possible at this station now");
        f.status = 1;
        f.created = now();
        f.limitUnit = (int) r.num("fuelingLimitType", -1);
        f.limit = r.num("limit", 0);
        if ((f.limitUnit != 1 && f.limitUnit != 2) || f.limit <= 0) {
            f.limitUnit = 1;
            f.limit = J.i(settings, "money_fueling_limit_default", 1000);
        }
        if (a.couponId != null) {
            f.paymentType = 5;
            f.couponId = a.couponId;
            f.limitUnit = 2;
            f.limit = J.d(find("coupons", a.couponId), "value", 0);
        } else if (a.remote != null) {
            f.paymentType = 4;
            f.remote = a.remote;
        } else if ("3".equals(r.p("paymentTypeId"))) {
            if (u.power == null || u.power.budget <= 0) throw new Fail(E_BUDGET, "The power card has no budget");
            f.paymentType = 3;
            if (f.limitUnit == 1) f.limit = Math.min(f.limit, u.power.budget);
            else f.limit = Math.min(f.limit, u.power.budget / f.price);
        } else {
            f.paymentType = "1".equals(d.type) ? 1 : "2".equals(d.type) ? 2 : 4;
        }
        fuelReqs.put(f.id, f);
        return J.o("request_id", f.id, "pump_open_second", cfg("pump_open_second", 120), "ask_every_seconds", cfg("ask_every_seconds", 3));
    }

    private FuelReq fuelReq(User u, String id, String token) {
        FuelReq f = null;
        try {
            f = fuelReqs.get(Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
        }
        if (f == null || f.user != u || !f.token.equals(token)) throw new Fail(E_FUEL, "Unknown fuel request " + id);
        return f;
    }

    private JsonObject fuelState(FuelReq f) {
        boolean started = f.status >= 5 && f.status <= 9;
        JsonObject fuel = J.o("request_id", f.id, "status", f.status, "totalSum", J.money(f.status == 5 ? f.paid : f.liters * f.price),
                "totalQuant", J.money(f.liters), "total_saving", J.money(f.saving));
        if (f.status == 5) {
            JsonObject receipt = receipt(f.user, f.paymentType, f.fuelCode, f.liters, f.invoice, f.benefit, f.paid, f.stationId,
                    f.remote == null ? "" : "" + f.remote.id);
            if (!f.scratchId.isEmpty()) {
                List<JsonObject> prizes = J.list(seed, "scratch_coupons");
                JsonObject prize = prizes.get(Integer.parseInt(f.scratchId) % prizes.size());
                receipt.addProperty("scratch_card_id", f.scratchId);
                receipt.add("scratch_coupon", J.o("title", J.s(prize, "title", ""), "image", "",
                        "valid_until_ts", f.ended / 1000 + J.i(prize, "valid_days", 14) * 86400L));
            }
            fuel.add("last_call", receipt);
        }
        return J.o("fueling_started", started ? 1 : 0, "fuelArr", fuel);
    }

    JsonObject getFuelRequestStatus(Req r) {
        FuelReq f = fuelReq(user(r), r.need("fuelRequestId"), r.need("fuelingToken"));
        if (f.status == 7 || f.status == 9) {
            double max = f.limitUnit == 2 ? f.limit : f.limit / f.price;
            f.liters = Math.min(max, f.liters + cfg("liters_per_poll", 5));
            if (f.liters >= max - 1e-9) endFueling(f);
        }
        return fuelState(f);
    }

    JsonObject cancelFuelRequest(Req r) {
        FuelReq f = fuelReq(user(r), r.need("fuelRequestId"), r.need("fuelingToken"));
        if (f.status == 1) f.status = 4;
        return fuelState(f);
    }

    /** The pump stopped: totals, program benefit, coupon, power card, invoice and history. */
    private void endFueling(FuelReq f) {
        User u = f.user;
        f.status = 5;
        f.ended = now();
        f.invoice = "" + (700000 + f.id);
        double gross = f.liters * f.price;
        double b = f.paymentType == 4 ? 0 : benefit(u, f.liters, gross, true);
        if (b < 0) f.saving = -b;
        else u.points += b;
        f.benefit = Math.abs(b);
        if (f.couponId != null) {
            f.saving += Math.min(f.liters, J.d(find("coupons", f.couponId), "value", 0)) * f.price;
            u.usedCoupons.add(f.couponId);
            u.frozenCoupons.remove(f.couponId);
        }
        f.paid = Math.max(0, gross - f.saving);
        if (f.paymentType == 3 && u.power != null) u.power.budget = Math.max(0, u.power.budget - f.paid);
        if (f.remote != null) f.remote.status = 4;
        // a fueling of scratch_card_min_liters or more earns a scratch card with one of the seed's prizes
        if (!J.list(seed, "scratch_coupons").isEmpty() && f.liters >= cfg("scratch_card_min_liters", 20)) f.scratchId = "" + next();
        addTxn(u, 1, "Fueling", f.stationId, f.deviceId, f.invoice, f.paid, f.liters, f.fuelCode);
        invoices.put(f.invoice, new Invoice(f.invoice, f.stationId, f.paid, f.liters, f.fuelCode, f.paymentType == 4 ? null : u.id));
    }

    /** The program's fuel (or store) benefit: negative is a discount, positive is accumulated money. */
    private double benefit(User u, double liters, double sum, boolean fuel) {
        JsonObject p = find("customer_programs", u.programId);
        if (p == null) return 0;
        String k = fuel ? "fuel" : "store";
        int type = J.i(p, k + "_benefit_type", 0);
        double value = J.d(p, k + "_benefit_value", 0);
        double amount = type == 1 || type == 3 ? sum * value / 100 : type == 2 || type == 4 ? (fuel ? liters : 0) * value / 100 : 0;
        return round2(type == 1 || type == 2 ? -amount : amount);
    }

    private void addTxn(User u, int type, String title, String stationId, String deviceId, String invoice, double sum, double liters, int fuelCode) {
        txns.add(0, new Txn(next(), u, type, title, stationId, deviceId, invoice, sum, liters, fuelCode, now()));
    }

    JsonObject sendFuelInvoice(Req r) {
        FuelReq f = fuelReq(user(r), r.need("invoiceNumber"), r.need("fuelingToken"));
        if (f.status != 5) throw new Fail(E_FUEL, "The fueling has not ended yet");
        if (!r.need("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(E_FIELD, "Invalid e-mail address");
        f.email = r.p("email");
        host.log("Invoice " + f.invoice + " sent to " + f.email);
        return new JsonObject();
    }

    JsonObject accumulateForFuelProcess(Req r) {
        User u = user(r);
        Invoice inv = invoices.get(r.need("invoiceNumber"));
        if (inv == null) throw new Fail(E_FUEL, "Unknown invoice number");
        if (inv.claimedBy != null) throw new Fail(E_FUEL, "This invoice was already accumulated");
        inv.claimedBy = u.id;
        double b = Math.abs(benefit(u, inv.liters, inv.sum, true));
        u.points += b;
        addTxn(u, 1, "Accumulation", inv.stationId, "", inv.number, inv.sum, inv.liters, inv.fuelCode);
        return J.o("user", userJson(u), "last_call", receipt(u, 6, inv.fuelCode, inv.liters, inv.number, b, inv.sum, inv.stationId, ""),
                "salesArr", J.keyed(salesAt(inv.stationId)));
    }

    private JsonObject fuelCoupon(User u, Req r) {
        JsonObject c = find("coupons", r.need("couponId"));
        if (c == null || !"2".equals(J.s(c, "type", "")) || !visible(u, c) || u.usedCoupons.contains(J.i(c, "id", 0))
                || (!r.p("couponCode").isEmpty() && !r.p("couponCode").equals(J.s(c, "code", ""))))
            throw new Fail(E_COUPON, "This coupon can't be used for fueling");
        return c;
    }

    private JsonObject nearStation(Req r) {
        JsonObject st = nearest(gps(r, "gps[lat]", "gps[lng]"), true);
        if (st == null) throw new Fail(E_STATION, "No station near you");
        return st;
    }

    JsonObject checkIfFuelingCouponIsValid(Req r) {
        User u = user(r);
        fuelCoupon(u, r);
        device(u, r.need("fuelingDeviceId"));
        nearStation(r);
        return new JsonObject();
    }

    JsonObject startFuelingByCoupon(Req r) {
        User u = user(r);
        JsonObject c = fuelCoupon(u, r);
        Device d = device(u, r.need("fuelingDeviceId"));
        verify(u, r.p("type"), r.p("payload"));
        JsonObject st = nearStation(r);
        FuelAuth a = newAuth(u, st, d);
        a.couponId = J.i(c, "id", 0);
        JsonObject reply = authReply(u, st, d, a);
        JsonObject opening = reply.getAsJsonObject("fueling_opening");
        opening.add("fueling_limits", J.keyed(List.of(J.o("unit", 3, "limit", J.d(c, "value", 0)))));
        reply.add("inputs_limits", opening.remove("inputs_limits"));
        reply.add("external_payment", J.o("id", J.s(c, "id", ""), "type", "coupon", "title", J.s(c, "title", ""),
                "value", J.s(c, "value", "0"), "limit_type", J.s(c, "limit_type", "2")));
        return reply;
    }

    // ---------------------------------------------------------------- remote business fueling

    JsonObject getStationsForRemoteFueling(Req r) {
        user(r);
        return J.o("stationsArr", J.keyed(stationList(gps(r, "gps[lat]", "gps[lng]"))));
    }

    JsonObject requestToOpenRemoteRefueling(Req r) {
        User u = user(r);
        String plate = r.need("license_plate");
        JsonObject st = stationOf(r.need("station_id"));
        Device d = null;
        for (Device x : u.devices) if (x.plate.equals(plate)) d = x;
        if (d == null) throw new Fail(E_DEVICE, "No vehicle with license plate " + plate);
        Remote rm = new Remote();
        rm.id = next();
        rm.token = token();
        rm.user = u;
        rm.plate = plate;
        rm.stationId = J.s(st, "id", "");
        rm.deviceId = d.id;
        rm.expires = now() + J.i(settings, "bfr_countdown_duration", 300) * 1000L;
        remotes.put(rm.id, rm);
        host.log("Remote fueling request " + rm.id + " waits for the business owner");
        return J.o("token", rm.token, "device_id", d.id);
    }

    private Remote remote(User u, String token) {
        for (Remote rm : remotes.values()) if (rm.token.equals(token) && rm.user == u) return rm;
        throw new Fail(E_REMOTE, "Unknown remote fueling request");
    }

    JsonObject getRemoteFuelingAuthorizationToken(Req r) {
        User u = user(r);
        Remote rm = remote(u, r.need("token"));
        if (rm.status != 1) throw new Fail(E_REMOTE, "The remote fueling request is not approved");
        JsonObject st = stationOf(rm.stationId);
        Device d = device(u, rm.deviceId);
        verify(u, r.p("type"), r.p("payload"));
        FuelAuth a = newAuth(u, st, d);
        a.remote = rm;
        JsonObject reply = authReply(u, st, d, a);
        JsonObject ft = fuelType(d.fuelCode);
        JsonObject opening = reply.getAsJsonObject("fueling_opening");
        opening.addProperty("fuel_type_code", "" + d.fuelCode);
        opening.addProperty("fuel_type_icon", ft == null ? "" : J.s(ft, "icon", ""));
        opening.addProperty("license_plate", rm.plate);
        return reply;
    }

    JsonObject cancelRemoteFueling(Req r) {
        Remote rm = remote(user(r), r.need("token"));
        if (rm.status <= 1) rm.status = 3;
        return new JsonObject();
    }

    // ---------------------------------------------------------------- discounts

    private void addPage(JsonObject o, String key, List<JsonObject> all, int page, boolean include) {
        int size = cfg("page_size", 10);
        o.add(key, J.keyed(include ? page(all, page, size) : List.of()));
        o.addProperty(key + "_has_more", include && (page + 1) * size < all.size());
    }

    JsonObject getSalesCouponsAccumulationBenefits(Req r) {
        User u = optionalUser(r);
        int type = (int) r.num("type", 0), page = (int) r.num("page", 0);
        List<JsonObject> coupons = new ArrayList<>();
        for (JsonObject c : userCoupons(u, false)) coupons.add(saleCouponJson(u, c));
        JsonObject o = J.o("show_accumulation_benefits", u != null && benefit(u, 0, 100, false) > 0);
        addPage(o, "accumulation_benefits", benefitsFor(u, false), page, type == 0 || type == 1);
        addPage(o, "sales", salesAt(null), page, type == 0 || type == 2);
        addPage(o, "coupons", coupons, page, type == 0 || type == 3);
        return o;
    }

    JsonObject getAccumulationBenefits(Req r) {
        JsonObject o = new JsonObject();
        addPage(o, "accumulation_benefits", benefitsFor(optionalUser(r), false), (int) r.num("page", 0), true);
        return o;
    }

    JsonObject getStoreSales(Req r) {
        String at = r.p("page");
        boolean station = find("stations", at) != null;
        List<JsonObject> sales = salesAt(station ? at : null);
        return J.o("store_sales", J.o("page", (int) r.num("page", 0), "itemsArr", J.keyed(station ? sales : page(sales, (int) r.num("page", 0), cfg("page_size", 10)))));
    }

    JsonObject getUserCoupons(Req r) {
        User u = optionalUser(r);
        int from = Math.max(0, (int) r.num("lastIndex", 0));
        List<JsonObject> all = userCoupons(u, false), items = new ArrayList<>();
        for (int i = from; i < all.size() && items.size() < cfg("page_size", 10); i++) {
            JsonObject c = saleCouponJson(u, all.get(i));
            items.add(J.o("id", c.get("id"), "index", i, "title", c.get("title"), "description", c.get("description"),
                    "price", c.get("price"), "old_price", c.get("old_price"), "image", "", "terms", "", "is_used", c.get("is_used")));
        }
        return J.o("coupons", J.o("last_index", from + items.size(), "itemsArr", J.keyed(items)));
    }

    /** The user's whole coupon list, frozen ones marked: the app replaces its list with it. */
    private JsonObject frozenCoupons(User u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : userCoupons(u, false)) list.add(saleCouponJson(u, c));
        return J.keyed(list);
    }

    private JsonObject freezeCoupon(User u, JsonObject c) {
        int id = J.i(c, "id", 0);
        if (!visible(u, c) || u.usedCoupons.contains(id)) throw new Fail(E_COUPON, "This coupon can't be activated");
        u.frozenCoupons.put(id, now());
        return J.o("coupons", frozenCoupons(u), "is_used", false);
    }

    private JsonObject couponByCode(String code) {
        for (JsonObject c : J.list(seed, "coupons")) if (J.s(c, "code", "").equalsIgnoreCase(code)) return c;
        throw new Fail(E_COUPON, "Unknown coupon code");
    }

    JsonObject activateCoupon(Req r) {
        User u = user(r);
        return freezeCoupon(u, couponByCode(r.need("couponCode")));
    }

    JsonObject activateCouponByCode(Req r) {
        User u = user(r);
        JsonObject c = couponByCode(r.need("couponCode"));
        u.addedCoupons.add(J.i(c, "id", 0));
        return freezeCoupon(u, c);
    }

    JsonObject activateAccumulationBenefit(Req r) {
        User u = user(r);
        JsonObject b = find("benefits", r.need("benefitId"));
        if (b == null || u.usedBenefits.contains(J.i(b, "id", 0))) throw new Fail(E_COUPON, "This benefit can't be activated");
        int id = J.i(b, "id", 0);
        if (!u.frozenBenefits.containsKey(id)) {
            if (u.points < J.d(b, "points", 0)) throw new Fail(E_POINTS, "Not enough accumulated money");
            u.points -= J.d(b, "points", 0);
            u.frozenBenefits.put(id, now());
        }
        return J.o("accumulation_benefit", benefitJson(u, b), "is_used", false, "user", userJson(u));
    }

    JsonObject cancelFreeze(Req r) {
        User u = user(r);
        JsonObject benefit = new JsonObject();
        if (!r.p("coupon_code").isEmpty()) {
            JsonObject c = couponByCode(r.p("coupon_code"));
            if (u.frozenCoupons.remove(J.i(c, "id", 0)) == null) throw new Fail(E_COUPON, "This coupon is not active");
        } else {
            JsonObject b = null;
            for (JsonObject x : J.list(seed, "benefits")) if (J.s(x, "code", "").equals(r.need("benefit_code"))) b = x;
            if (b == null || u.frozenBenefits.remove(J.i(b, "id", 0)) == null) throw new Fail(E_COUPON, "This benefit is not active");
            u.points += J.d(b, "points", 0);
            benefit = benefitJson(u, b);
        }
        return J.o("coupons", frozenCoupons(u), "accumulation_benefit", benefit, "is_used", false, "user", userJson(u));
    }

    // ---------------------------------------------------------------- user data

    JsonObject updateFuelingDevice(Req r) {
        User u = user(r);
        Device d = device(u, r.need("id"));
        if (!r.p("customName").isEmpty()) d.title = d.plate = r.p("customName");
        if (!r.p("type").isEmpty()) {
            if (fuelType((int) r.num("type", -1)) == null) throw new Fail(E_FIELD, "Unknown fuel type");
            d.fuelCode = (int) r.num("type", -1);
        }
        return J.o("user", userJson(u));
    }

    JsonObject removeFuelingDevice(Req r) {
        User u = user(r);
        u.devices.remove(device(u, r.need("id")));
        return J.o("user", userJson(u));
    }

    JsonObject changeTypeToTenFuelingDevice(Req r) {
        User u = user(r);
        String number = r.need("cardNumber"), secret = r.need("pinCode");
        if (number.length() < J.i(settings, "tan_card_min_chars", 16) || number.length() > J.i(settings, "tan_card_max_chars", 17)
                || secret.length() < J.i(settings, "secret_code_min_chars", 4) || secret.length() > J.i(settings, "secret_code_max_chars", 5))
            throw new Fail(E_CARD, "The card number or its secret code is wrong");
        if (u.device() == null) throw new Fail(E_DEVICE, "No vehicle to switch");
        u.device().type = "2";
        u.device().cardNumber = number;
        u.customerType = "2";
        return J.o("user", userJson(u));
    }

    JsonObject addPowerCard(Req r) {
        User u = user(r);
        String number = r.need("cardNumber"), idNumber = r.need("idNumber");
        JsonObject pc = null;
        for (JsonObject x : J.list(seed, "power_cards"))
            if (J.s(x, "number", "").equals(number) && J.s(x, "id_number", "").equals(idNumber)) pc = x;
        if (pc == null || !powerPool.containsKey(number)) throw new Fail(E_CARD, "The card or ID number is wrong, or the card is in use");
        if (u.power != null) powerPool.put(u.power.number, u.power.budget);
        PowerCard p = new PowerCard();
        p.id = "" + next();
        p.number = number;
        p.budget = powerPool.remove(number);
        u.power = p;
        return J.o("user", userJson(u));
    }

    JsonObject removePowerCard(Req r) {
        User u = user(r);
        if (u.power == null) throw new Fail(E_CARD, "No power card is connected");
        powerPool.put(u.power.number, u.power.budget);
        u.power = null;
        return J.o("user", userJson(u));
    }

    JsonObject setUserCustomerProgram(Req r) {
        User u = user(r);
        JsonObject p = find("customer_programs", r.need("programId"));
        if (p == null) throw new Fail(E_PROGRAM, "Unknown program");
        if (J.i(p, "id", 0) != u.programId) {
            if (u.programChanges >= J.i(settings, "max_customer_program_changes", 5)) throw new Fail(E_PROGRAM, "No program changes are left");
            u.programId = J.i(p, "id", 0);
            u.programChanges++;
        }
        return J.o("user", userJson(u));
    }

    JsonObject addCreditCard(Req r) {
        User u = user(r);
        return J.o("url", cardPageUrl("add", u, null));
    }

    JsonObject changeUserTypeToCreditCard(Req r) {
        User u = user(r);
        if (u.device() == null) throw new Fail(E_DEVICE, "No vehicle to switch");
        return J.o("url", cardPageUrl("switch", u, null));
    }

    JsonObject removeStorePaymentMethod(Req r) {
        User u = user(r);
        String id = r.need("paymentId");
        switch (r.need("paymentType")) {
            case "1":
                if (!u.cards.removeIf(c -> c.id.equals(id))) throw new Fail(E_CARD, "Unknown card");
                break;
            case "3":
                if (u.power == null || !u.power.id.equals(id)) throw new Fail(E_CARD, "Unknown card");
                powerPool.put(u.power.number, u.power.budget);
                u.power = null;
                break;
            default:
                throw new Fail(E_CARD, "This payment method can't be removed");
        }
        return J.o("user", userJson(u));
    }

    // ---------------------------------------------------------------- hosted credit-card page

    private String cardPageUrl(String purpose, User u, Wizard w) {
        CardPage p = new CardPage();
        p.token = token();
        p.purpose = purpose;
        p.user = u;
        p.wizard = w;
        cardPages.put(p.token, p);
        return host.baseUrl() + "/creditCard?token=" + p.token;
    }

    String cardForm(String token) {
        if (!cardPages.containsKey(token)) return null;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head>"
                + "<body><h3>Add a credit card</h3><form method=\"post\" action=\"/creditCard\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + token + "\">"
                + "<p><input name=\"cardNumber\" id=\"cardNumber\" inputmode=\"numeric\" placeholder=\"Card number\"></p>"
                + "<p><input name=\"expiry\" id=\"expiry\" inputmode=\"numeric\" placeholder=\"MMYY\"></p>"
                + "<p><button type=\"submit\" id=\"submit\">Save</button></p></form></body></html>";
    }

    /** Saves the card and keeps the JSON reply that the page ends with; null for an unknown page. */
    String cardSubmit(Map<String, String> p) {
        CardPage page = cardPages.get(p.getOrDefault("token", ""));
        if (page == null) return null;
        if ("done".equals(page.purpose)) return page.token;
        String number = p.getOrDefault("cardNumber", "").replaceAll("\\s", ""), expiry = p.getOrDefault("expiry", "").trim();
        boolean valid = number.matches("\\d{12,19}") && luhn(number) && expiry.matches("(0[1-9]|1[0-2])\\d\\d")
                && ZonedDateTime.now().getYear() % 100 * 100 + ZonedDateTime.now().getMonthValue()
                <= Integer.parseInt(expiry.substring(2)) * 100 + Integer.parseInt(expiry.substring(0, 2));
        if (!valid) {
            page.result = BackendServer.fail(E_CARD, "Invalid card number or expiry").toString();
            return page.token;
        }
        JsonObject data;
        if (page.wizard != null && page.user == null) {
            page.wizard.cardNumber = number;
            page.wizard.fields.put("card_expiry", expiry);
            data = J.o("next_screensArr", screens(page.wizard, "complete_process"));
        } else {
            User u = page.user;
            addCard(u, number, expiry);
            if (page.wizard != null) {
                page.wizard.fields.put("card_number", number);
                data = J.o("next_screensArr", screens(page.wizard, "complete_process"));
            } else if ("switch".equals(page.purpose)) {
                u.device().type = "1";
                u.customerType = "1";
                data = J.o("user", userJson(u));
            } else data = J.o("store_payment_methodsArr", J.keyed(storeMethods(u)),
                    "fueling_devicesArr", u.device() == null ? new JsonObject() : deviceJson(u, u.device()));
        }
        page.result = BackendServer.ok(data).toString();
        page.purpose = "done";
        return page.token;
    }

    String cardResult(String token) {
        CardPage p = cardPages.get(token);
        return p == null || p.result == null ? BackendServer.fail(E_CARD, "The card was not saved").toString() : p.result;
    }

    private static boolean luhn(String n) {
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    // ---------------------------------------------------------------- pay in store

    JsonObject getStoreAuthorizationCode(Req r) {
        User u = user(r);
        String code;
        do code = String.format("%06d", random.nextInt(1000000)); while (authCodes.containsKey(code));
        long until = now() + cfg("auth_code_validity_s", 120) * 1000L;
        authCodes.put(code, new Object[]{u, until});
        return J.o("authorization", J.o("code", code, "qr", "data:image/png;base64," + Barcode.png(code), "valid_until_ts", until / 1000));
    }

    private StorePay payment(User u, String id) {
        StorePay p = null;
        try {
            p = payments.get(Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
        }
        if (p == null || p.user != u) throw new Fail(E_PAYMENT, "Unknown payment request");
        if (p.status == 2) throw new Fail(E_CANCELED, "The payment request was canceled");
        if (p.status == 1) throw new Fail(E_PAYMENT, "The payment request was already paid");
        if (p.expires < now()) throw new Fail(E_EXPIRED, "The payment request expired");
        return p;
    }

    JsonObject getStorePaymentRequest(Req r) {
        User u = user(r);
        StorePay p = payment(u, r.need("requestId"));
        List<JsonObject> used = new ArrayList<>();
        for (int id : p.coupons) used.add(saleCouponJson(u, find("coupons", id)));
        return J.o("payment_request", J.o("request_id", p.id, "total_sum", J.money(p.total - p.discount),
                "price_before_discount", J.money(p.total), "accumulated_amount_used", J.money(0), "coupons_used", J.keyed(used),
                "payment_cardsArr", J.keyed(paymentCards(u)), "payment_experison_ts", p.expires / 1000));
    }

    JsonObject payInStore(Req r) {
        User u = user(r);
        StorePay p = payment(u, r.need("requestId"));
        verify(u, r.p("authorizationMethod"), r.p("authorizationValue"));
        String cardType = r.need("paymentCardType"), cardId = r.need("paymentCardId");
        double due = p.total - p.discount;
        double b = benefit(u, 0, due, false);
        double saved = p.discount + (b < 0 ? -b : 0), paid = round2(Math.max(0, due + Math.min(0, b)));
        if ("3".equals(cardType)) {
            if (u.power == null || !u.power.id.equals(cardId)) throw new Fail(E_CARD, "Unknown card");
            if (u.power.budget < paid) throw new Fail(E_BUDGET, "Not enough budget on the power card");
            u.power.budget -= paid;
        } else if (u.cards.stream().noneMatch(c -> c.id.equals(cardId))) {
            throw new Fail(E_CARD, "Unknown card");
        }
        if (b > 0) u.points += b;
        for (int id : p.coupons) {
            u.usedCoupons.add(id);
            u.frozenCoupons.remove(id);
        }
        p.status = 1;
        p.invoice = "" + (800000 + p.id);
        addTxn(u, 2, "Store purchase", "", "", p.invoice, paid, 0, 0);
        JsonObject payment = receipt(u, 7, 0, 0, p.invoice, Math.abs(b), paid, null, "");
        payment.addProperty("saved_amount", J.money(saved));
        payment.addProperty("url", "");
        return J.o("payment", payment, "user", userJson(u));
    }

    JsonObject cancelRequestPayment(Req r) {
        payment(user(r), r.need("request_id")).status = 2;
        return new JsonObject();
    }

    // ---------------------------------------------------------------- history, usage, content

    JsonObject getRecentTransactionsAndDeals(Req r) {
        User u = user(r);
        int type = (int) r.num("type", 0), pg = (int) r.num("page", 0), size = cfg("page_size", 10);
        List<JsonObject> all = new ArrayList<>();
        DateTimeFormatter date = DateTimeFormatter.ofPattern("dd/MM/yyyy"), time = DateTimeFormatter.ofPattern("HH:mm");
        for (Txn t : txns) {
            if (t.user != u || (type == 1 || type == 2) && t.type != type) continue;
            JsonObject st = t.stationId == null ? null : find("stations", t.stationId);
            all.add(J.o("id", t.id, "type", "" + t.type, "title", t.title, "station_name", st == null ? "" : J.s(st, "title", ""),
                    "date", local(t.time).format(date), "time", local(t.time).format(time), "ts", t.time / 1000,
                    "sum", J.money(t.sum), "quantity", J.money(t.liters), "fuel_type_code", t.fuelCode, "invoice_number", t.invoice));
        }
        return J.o("hasNextPage", (pg + 1) * size < all.size(), "historyData", J.keyed(page(all, pg, size)));
    }

    JsonObject getUsageInformation(Req r) {
        User u = user(r);
        String deviceId = r.p("fuelingDeviceId");
        if (deviceId.isEmpty() && u.device() != null) deviceId = u.device().id;
        Map<String, double[]> months = new TreeMap<>(Collections.reverseOrder());
        double sum = 0, liters = 0;
        int n = 0;
        for (Txn t : txns) {
            if (t.user != u || t.type != 1 || !"Fueling".equals(t.title) || !t.deviceId.equals(deviceId)) continue;
            n++;
            sum += t.sum;
            liters += t.liters;
            ZonedDateTime z = local(t.time);
            months.computeIfAbsent(String.format("%04d%02d", z.getYear(), z.getMonthValue()), k -> new double[1])[0] += t.sum;
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, double[]> e : months.entrySet())
            list.add(J.o("month", "" + Integer.parseInt(e.getKey().substring(4)), "year", e.getKey().substring(0, 4), "sum", J.money(e.getValue()[0])));
        return J.o("fueling_device_id", (int) Double.parseDouble(deviceId.isEmpty() ? "0" : deviceId),
                "averages", J.o("sum", J.money(n == 0 ? 0 : sum / n), "liter", J.money(n == 0 ? 0 : liters / n)),
                "sum_by_monthArr", J.keyed(list));
    }

    JsonObject sendContact(Req r) {
        String name = r.need("fullName"), email = r.need("email"), content = r.need("content");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(E_FIELD, "Invalid e-mail address");
        if (find("contact_topics", r.need("topicId")) == null) throw new Fail(E_FIELD, "Please choose a subject");
        JsonObject c = J.o("id", contacts.size() + 1, "name", name, "email", email, "phone", r.p("phone"), "topic", r.p("topicId"), "content", content);
        contacts.add(c);
        return J.o("contact_confirmation", J.o("id", contacts.size(), "icon", "",
                "text", "Thank you " + name + ", your request number " + contacts.size() + " was received"));
    }

    JsonObject getFaq(Req r) {
        List<JsonObject> cats = new ArrayList<>();
        for (JsonObject c : J.list(seed, "faq")) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject q : J.list(c, "items"))
                items.add(J.o("id", J.i(q, "id", 0), "question_text", J.s(q, "question", ""), "answer_text", J.s(q, "answer", ""),
                        "category_id", J.s(c, "id", ""), "active", "1"));
            cats.add(J.o("id", J.i(c, "id", 0), "title", J.s(c, "title", ""), "active", "1", "sub_faqArr", J.keyed(items)));
        }
        return J.o("faqArr", J.keyed(cats));
    }

    JsonObject getContentPage(Req r) {
        JsonObject page = find("content_pages", r.need("pageId"));
        if (page == null) throw new Fail(E_CONTENT, "Page not found");
        return J.o("content_page", J.o("id", J.s(page, "id", ""), "title", J.s(page, "title", ""), "content", J.s(page, "content", ""), "url", ""));
    }

    JsonObject getStation(Req r) {
        User u = optionalUser(r);
        JsonObject st = stationOf(r.need("stationId"));
        int code = u != null && u.device() != null ? u.device().fuelCode : J.i(settings, "default_fuel_type_code", 5);
        double self = selfPrice(st, code);
        JsonObject ft = fuelTypeOrEmpty(code);
        List<JsonObject> table = new ArrayList<>();
        for (JsonObject f : J.list(seed, "fuel_types"))
            if (prices(st, J.i(f, "type_code", 0)) != null)
                table.add(J.o("id", J.s(f, "type_code", ""), "regulator_full_price", J.money(J.d(f, "regulator_full", 0)),
                        "regulator_self_price", J.money(J.d(f, "regulator_self", 0))));
        boolean sale = !J.s(st, "sale_title", "").isEmpty();
        return J.o("station", stationJson(st, null), "main_price", J.money(self),
                "your_savings_agorot", self == 0 ? "0" : "" + Math.round((J.d(ft, "regulator_self", 0) - self) * 100),
                "sale_title", J.s(st, "sale_title", ""), "currently_full_service", fullServiceNow(st) ? "1" : "0",
                "there_is_an_sale_now", sale ? (u != null ? 3 : 2) : 0, "prices_table", J.keyed(table));
    }

    JsonObject fuelPricesAndPromotions(Req r) {
        return J.o("stationsArr", J.keyed(stationList(gps(r, "gps[lat]", "gps[lng]"))));
    }

    // ---------------------------------------------------------------- commands (what a cash desk or a station tells the backend)

    private User byPhoneOrCode(String who) {
        if (users.containsKey(who)) return users.get(who);
        Object[] c = authCodes.get(who);
        if (c != null && (long) c[1] >= now()) return (User) c[0];
        throw new Fail(E_LOGIN, "No user or valid code " + who);
    }

    private static <T> T pick(Map<Integer, T> map, String id) {
        T t = null;
        if ("last".equals(id)) for (T x : map.values()) t = x;
        else try {
            t = map.get(Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
        }
        if (t == null) throw new Fail(E_PARAM, "Unknown id " + id);
        return t;
    }

    String command(String[] a) {
        switch (a[0]) {
            case "sms":
                return lastCodes.getOrDefault(a[1], "");
            case "version":
                versionState = a[1];
                return "version " + a[1];
            case "fail":
                // the next call of that method is refused, as an overloaded server would
                failNext.add(a[1]);
                return "next " + a[1] + " fails";
            case "storePaymentRequest": {
                User u = byPhoneOrCode(a[1]);
                StorePay p = new StorePay();
                p.id = next();
                p.user = u;
                p.total = Double.parseDouble(a[2]);
                p.expires = now() + cfg("payment_request_validity_s", 180) * 1000L;
                sweep(u);
                for (JsonObject c : userCoupons(u, true))
                    if ("1".equals(J.s(c, "type", "")) && p.discount + J.d(c, "value", 0) <= p.total) {
                        p.coupons.add(J.i(c, "id", 0));
                        p.discount += J.d(c, "value", 0);
                    }
                payments.put(p.id, p);
                push("store_payment_request", "iten://?page=store_payment_request&request_id=" + p.id,
                        "A payment request of " + J.money(p.total) + " is waiting for you");
                return "" + p.id;
            }
            case "storePaymentCancel": {
                StorePay p = pick(payments, a[1]);
                p.status = 2;
                push("store_payment_request_failed", "iten://?page=store_payment_request_failed&request_id=" + p.id, "The payment request was canceled");
                return "canceled " + p.id;
            }
            case "storeAuth": {
                byPhoneOrCode(a[1]);
                boolean ok = a.length < 3 || a[2].equals("success");
                push(ok ? "store_authorization_success" : "store_authorization_failure",
                        "iten://?page=" + (ok ? "store_authorization_success" : "store_authorization_failure"), ok ? "Identified" : "Identification failed");
                return ok ? "success" : "failure";
            }
            case "fuelStatus": {
                FuelReq f = pick(fuelReqs, a[1]);
                int s = Arrays.asList(STATUS).indexOf(a[2].toLowerCase());
                if (s < 0) s = Integer.parseInt(a[2]);
                if (s < 0 || s >= STATUS.length) throw new Fail(E_PARAM, "Unknown status " + a[2]);
                if (s == 5 && f.status != 5) endFueling(f);
                else f.status = s;
                return f.id + " " + STATUS[f.status];
            }
            case "remoteFuelAnswer": {
                Remote rm = pick(remotes, a[1]);
                if (rm.status != 0) throw new Fail(E_REMOTE, "Request " + rm.id + " was already answered");
                boolean accept = a[2].equals("accept");
                rm.status = accept ? 1 : 2;
                if (accept) push("remote_fueling_request_success", "iten://?page=remote_fueling_request_success&token=" + rm.token
                        + "&station=" + rm.stationId + "&device=" + rm.deviceId, "The business owner approved your fueling");
                else push("remote_fueling_request_failed", "iten://?page=remote_fueling_request_failed", "The business owner declined your fueling");
                return rm.id + (accept ? " accepted" : " declined");
            }
            case "invoice": {
                Invoice inv = new Invoice("" + (900000 + next()), J.s(stationOf(a[1]), "id", ""), Double.parseDouble(a[2]),
                        a.length > 3 ? Double.parseDouble(a[3]) : 0, a.length > 4 ? Integer.parseInt(a[4]) : J.i(settings, "default_fuel_type_code", 5), null);
                invoices.put(inv.number, inv);
                return inv.number;
            }
            case "setting": {
                JsonObject target = conf.has(a[1]) ? conf : settings;
                target.add(a[1], com.google.gson.JsonParser.parseString(String.join(" ", Arrays.copyOfRange(a, 2, a.length))));
                return a[1] + " = " + target.get(a[1]);
            }
            case "popup": {
                // popup KEY TITLE | SUB_TITLE | CONTENT | BUTTON=DEEPLINK ...: the next reply carries it
                String[] f = String.join(" ", Arrays.copyOfRange(a, 2, a.length)).split("\\|");
                List<JsonObject> buttons = new ArrayList<>();
                for (int i = 3; i < f.length; i++) {
                    int eq = f[i].indexOf('=');
                    buttons.add(J.o("title", (eq < 0 ? f[i] : f[i].substring(0, eq)).trim(), "deeplink", eq < 0 ? "" : f[i].substring(eq + 1).trim()));
                }
                if (buttons.isEmpty()) throw new Fail(E_PARAM, "A popup needs a button: popup KEY TITLE | SUB_TITLE | CONTENT | BUTTON=DEEPLINK");
                popups.add(J.o("key", a[1], "title", f[0].trim(), "sub_title", f.length > 1 ? f[1].trim() : "",
                        "content", f.length > 2 ? f[2].trim() : "", "buttonsArr", J.keyed(buttons)));
                return "popup " + a[1] + " with the next reply";
            }
            case "user": {
                User u = users.get(a[1]);
                return u == null ? "" : userJson(u).toString();
            }
            default:
                throw new Fail(E_METHOD, "Unknown command " + a[0] + "; known: sms version storePaymentRequest storePaymentCancel fail"
                        + " storeAuth fuelStatus remoteFuelAnswer invoice setting user popup");
        }
    }
}
