/*
 * A plain stand-in for the SaaS backend, for tests and tries. It is not the real service and
 * rebuilds none of its business logic: it stores what the app sends as records in collections
 * named by the request path and answers from what it stored, in the envelope the app reads
 * ({"code": 0, "msg": ..., "data": ...}, 0 = success). Payments, renewals and online pay answer
 * unpaid (pay_status "0").
 *
 * Start: BackendServer.main (port from system property backend.port, default 18080), or
 * new BackendServer().start(0) in a test (any free port; returns the bound port).
 *
 * Rules, from the verbs the Api files use (path /<collection>/<verb>):
 * - multipart requests, and POST verbs add*, save*, edit*, update*, modify*, create*, set*,
 *   insert*, import*, *Save, *Add, *Charge, *WriteOff store the request fields (files keep their names) as a
 *   record: a record whose id field matches is updated, else a new one gets an id ("id" and the
 *   collection's id field, e.g. sell_id; see ids.tsv). It then derives what a server adds to a
 *   stored document, for the fields the request did not send: a new record's order_no, create_time
 *   and creator (create_user_id of the session); for each x_id field (also with a prefix, such as
 *   in_warehouse_id) naming a stored record, that record's name under x_name; for each goods line
 *   (an object with a product_id in one of its arrays), the names, is_fixed and unit_list it lacks
 *   from the stock (same batch first) or product record of its product_id; over its lines
 *   (goods lines, else lines naming an account_id), total_package, total_weight,
 *   total_net_weight (weight less tare) and total_amount, and each x_name field of the lines that
 *   the document lacks as their distinct values, comma-joined. A terminal charge (*Charge) is
 *   stored in yuan (the terminal counts fen) with its payment_no, deal_type 2 (quick collection)
 *   and the names of its deal and pay type codes (seed posDealType, posPayType).
 * - del*, delete*, *Delete remove the records whose id fields match the request's.
 * - detail, info, get, edit (GET), *Detail, *Info answer the record whose id fields match.
 * - index*, list*, page*, *List and everything else answer from the collection's records that
 *   match the request fields they share (word/keyword searches all text), in the shape its Api
 *   declares (shapes.tsv): L = {"list": [...], "isLastPage": ..} paged by start/limit or
 *   page/page_size, with the "total" its Api declares where shapes.tsv gives one (a third column
 *   of name=rule, over all the matching records: a field's sum, a*b the sum of products, # the
 *   count, #field the count of different values, @field the first value, a%b a's sum in percent
 *   of b's; a bare name sums that field) and, in a fourth column, the fields of each row given as
 *   text: the names of the row's lines, comma-joined (where the row's entity reads them as
 *   text), A = an array, O = the matching records merged (or
 *   the record operated on), S = a string, B = false, T = raw HTML of the record (as a JSON
 *   string, no envelope: the app reads these through its Gson converter), E = an envelope
 *   inside the envelope; other paths answer the record operated on or null.
 * - /stock/getInStockProduct answers, for each product its products list names, the stock
 *   records that match it.
 * - /auth/login checks account and password (or, with type 1, the code /auth/loginRegCode
 *   issued) against the users and answers the user with a token; other calls need that token in
 *   the Auth header, else code 103.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class BackendServer {
    public static final int OK = 0;
    public static final int REFUSED = 1;
    public static final int INVALID_AUTH = 103;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern STORE = Pattern.compile("(add|save|edit|update|modify|create|set|insert|import)([A-Z]\\w*)?|\\w+(Save|Add|Charge|WriteOff)(More)?");
    private static final Pattern REMOVE = Pattern.compile("(del|delete)([A-Z]\\w*)?|\\w+Delete");
    private static final Pattern DETAIL = Pattern.compile("detail|info|get|edit|\\w+(Detail|Info)");
    private static final Pattern PAY = Pattern.compile("(?i).*(pay|renew|recharge).*|/service/.*");
    private static final List<String> PAGING = List.of("start", "limit", "page", "page_no", "page_size");
    private static final List<String> SEARCH = List.of("word", "keyword", "keywords", "words");

    private final Map<String, List<JsonObject>> store = new HashMap<>();
    private final Map<String, String> shapes = new HashMap<>();
    private final Map<String, String> totals = new HashMap<>();
    private final Map<String, String> texts = new HashMap<>();
    private final Map<String, String> idFields = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private long nextId = 1;
    private int port;
    private HttpServer server;
    private ExecutorService executor;

    public static void main(String[] args) throws IOException {
        int port = new BackendServer().start(Integer.getInteger("backend.port", 18080));
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port);
    }

    /** Loads the seed and listens on 127.0.0.1; port 0 takes any free port. Returns the bound port. */
    public synchronized int start(int port) throws IOException {
        load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        this.port = server.getAddress().getPort();
        return this.port;
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    /** The records stored in a collection (by path segment, any case). */
    public synchronized List<JsonObject> records(String collection) {
        return new ArrayList<>(list(collection));
    }

    /** Stores a record as the seed's are (a test's own data); returns it with its ids. */
    public synchronized JsonObject add(String collection, JsonObject rec) {
        String id = text(rec.get("id"));
        if (id.isEmpty()) id = text(rec.get(idField(collection)));
        if (id.isEmpty()) id = String.valueOf(nextId++);
        rec.addProperty("id", id);
        rec.addProperty(idField(collection), id);
        list(collection).add(rec);
        return rec;
    }

    private void load() throws IOException {
        JsonObject seed = new JsonParser().parse(read("seed.json")).getAsJsonObject();
        for (String line : read("ids.tsv").split("\n")) {
            String[] cols = line.trim().split("\t");
            if (cols.length == 2) idFields.put(cols[0], cols[1]);
        }
        for (String line : read("shapes.tsv").split("\n")) {
            String[] cols = line.trim().split("\t");
            if (cols.length >= 2) shapes.put(cols[0].toLowerCase(), cols[1]);
            if (cols.length >= 3 && !cols[2].isEmpty()) totals.put(cols[0].toLowerCase(), cols[2]);
            if (cols.length == 4) texts.put(cols[0].toLowerCase(), cols[3]);
        }
        for (String collection : seed.keySet()) {
            for (JsonElement e : seed.getAsJsonArray(collection)) {
                JsonObject rec = e.getAsJsonObject();
                String id = text(rec.get("id"));
                if (id.isEmpty()) id = text(rec.get(idField(collection)));
                rec.addProperty("id", id);
                rec.addProperty(idField(collection), id);
                if (id.matches("\\d+")) nextId = Math.max(nextId, Long.parseLong(id) + 1);
                list(collection).add(rec);
            }
        }
    }

    private static String read(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return Files.readString(Path.of(System.getProperty("backend.data", "stubs/backend/stub/backend"), name));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            if (path.startsWith("/file/")) {
                byte[] bytes;
                synchronized (this) {
                    bytes = files.get(path.substring(6));
                }
                send(ex, bytes == null ? 404 : 200, "application/octet-stream", bytes == null ? new byte[0] : bytes);
                return;
            }
            JsonObject params = new JsonObject();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            boolean multipart = type.startsWith("multipart/");
            synchronized (this) {
                if (multipart) {
                    parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), params);
                } else if (type.contains("json") && body.length > 0) {
                    JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                    if (json.isJsonObject()) json.getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
                    else params.add("list", json);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
                String shape = shapes.getOrDefault(path.toLowerCase(), "");
                JsonObject user = sessions.get(ex.getRequestHeaders().getFirst("Auth"));
                if (user == null && !(path.startsWith("/auth/") && !path.equals("/auth/changeCompany"))) {
                    reply(ex, INVALID_AUTH, "Login expired, please log in again", JsonNull.INSTANCE);
                } else if ("T".equals(shape)) {
                    send(ex, 200, "application/json; charset=utf-8", GSON.toJson(html(answer(path, "O", params, multipart, ex.getRequestMethod(), user))).getBytes(StandardCharsets.UTF_8));
                } else {
                    JsonElement special = special(path, params, user);
                    reply(ex, OK, "success", special != null ? special : answer(path, shape, params, multipart, ex.getRequestMethod(), user));
                }
            }
        } catch (Refused e) {
            reply(ex, REFUSED, e.getMessage(), JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, REFUSED, String.valueOf(e), JsonNull.INSTANCE);
        }
    }

    /** The generic rule: the verb picks the record, the Api's declared shape the answer. */
    private JsonElement answer(String path, String shape, JsonObject params, boolean multipart, String method, JsonObject user) {
        int cut = Math.max(path.lastIndexOf('/'), 1);
        String collection = path.substring(1, cut).toLowerCase();
        String verb = path.substring(cut).replace("/", "");
        if (collection.isEmpty()) collection = verb.toLowerCase();
        JsonObject rec = null;
        if (multipart || "POST".equals(method) && STORE.matcher(verb).matches()) {
            long before = nextId;
            rec = upsert(collection, params);
            derive(verb, rec, params, user, nextId > before);
        } else if (REMOVE.matcher(verb).matches()) {
            list(collection).removeIf(r -> idMatch(r, params));
        } else if (DETAIL.matcher(verb).matches()) {
            rec = find(collection, params);
        }
        switch (shape) {
            case "L":
                JsonArray all = filter(collection, rec != null ? new JsonObject() : params);
                JsonObject listed = page(all, params);
                String rules = totals.get(path.toLowerCase());
                if (rules != null) listed.add("total", total(all, rules));
                for (String field : texts.getOrDefault(path.toLowerCase(), "").split(" ")) {
                    for (JsonElement row : listed.getAsJsonArray("list")) {
                        JsonElement lines = row.getAsJsonObject().get(field);
                        if (lines == null || !lines.isJsonArray()) continue;
                        List<String> names = new ArrayList<>();
                        for (JsonElement line : lines.getAsJsonArray()) names.add(text(line.getAsJsonObject().get(line.getAsJsonObject().has("name") ? "name" : "product_name")));
                        row.getAsJsonObject().addProperty(field, String.join(",", names));
                    }
                }
                return listed;
            case "A": return filter(collection, rec != null ? new JsonObject() : params);
            case "S": return new JsonPrimitive(rec != null ? text(rec.get("id")) : "");
            case "B": return new JsonPrimitive(false);
            case "E":
                JsonObject inner = new JsonObject();
                inner.addProperty("code", OK);
                inner.addProperty("msg", "success");
                inner.add("data", filter(collection, params));
                return inner;
            case "O":
                JsonObject out = rec != null ? rec.deepCopy() : merged(filter(collection, params));
                if (PAY.matcher(path).matches()) out.addProperty("pay_status", "0");
                return out;
            default: return rec != null ? rec : JsonNull.INSTANCE;
        }
    }

    /** Endpoints that need the session, more than one collection or more than one query. */
    private JsonElement special(String path, JsonObject params, JsonObject user) {
        switch (path) {
            case "/auth/login": return login(params);
            case "/auth/loginRegCode": {
                JsonObject sms = new JsonObject();
                sms.add("phone", params.get("phone"));
                sms.addProperty("code", String.format("%06d", random.nextInt(1_000_000)));
                System.out.println("Backend stand-in: login code for " + text(params.get("phone")) + " is " + text(sms.get("code")));
                upsert("auth", sms);
                return JsonNull.INSTANCE;
            }
            case "/user/my": return session(user, null);
            case "/user/signOut":
                sessions.values().remove(user);
                return JsonNull.INSTANCE;
            case "/user/updatePassword": {
                if (!text(user.get("password")).equals(text(params.get("old_password")))) throw new Refused("Wrong old password");
                user.add("password", params.get("new_password"));
                return new JsonPrimitive("");
            }
            case "/shop/changeShop": return session(user, find("shop", params));
            case "/auth/changeCompany": return session(user, find("company", params));
            case "/shop/getRoleShopList": {
                JsonObject roleShops = new JsonObject();
                roleShops.addProperty("is_can_change_shop", text(user.get("is_master")));
                roleShops.add("shop_list", filter("shop", new JsonObject()));
                return roleShops;
            }
            case "/openFile/openShop":
            case "/openFile/closeShop": {
                JsonObject open = params.deepCopy();
                open.addProperty("is_work", path.endsWith("openShop"));
                JsonObject rec = upsert("openfile", open);
                if (path.endsWith("openShop")) rec.addProperty("open_id", text(rec.get("id")));
                return new JsonPrimitive(text(rec.get("id")));
            }
            case "/openFile/checkWork": {
                JsonObject work = merged(filter("openfile", params));
                work.addProperty("last_open_date", text(work.get("open_date")));
                work.addProperty("next_should_open_date", LocalDate.now().toString());
                return work;
            }
            case "/sellSummary/accountCheck":
                // The counted amounts are kept, so a test sees the check sent.
                upsert("accountcheck", params);
                return JsonNull.INSTANCE;
            case "/stock/getInStockProduct": {
                JsonArray stock = new JsonArray();
                if (params.has("products")) for (JsonElement p : params.getAsJsonArray("products")) stock.addAll(filter("stock", p.getAsJsonObject()));
                return stock;
            }
            case "/app/saveCounterApp":
                user.add("user_app", params.get("app_id"));
                return JsonNull.INSTANCE;
            case "/app/counterHome": return counterHome(params, user);
            case "/app/counterIndex": {
                JsonObject all = new JsonObject();
                JsonArray cates = new JsonArray();
                for (JsonElement cate : filter("appcate", new JsonObject())) {
                    JsonObject group = new JsonObject();
                    group.add("cate", cate);
                    JsonObject byCate = new JsonObject();
                    byCate.add("type_id", cate.getAsJsonObject().get("id"));
                    group.add("list", filter("app", byCate));
                    cates.add(group);
                }
                all.add("list", cates);
                all.add("user_app", userApps(user));
                return all;
            }
            default: return null;
        }
    }

    private JsonObject login(JsonObject params) {
        String account = text(params.get("account"));
        for (JsonObject u : list("user")) {
            if (!account.equals(text(u.get("account"))) && !account.equals(text(u.get("phone")))) continue;
            boolean ok;
            if ("1".equals(text(params.get("type")))) {
                JsonObject sms = new JsonObject();
                sms.addProperty("phone", account);
                sms.add("code", params.get("code"));
                ok = !text(params.get("code")).isEmpty() && filter("auth", sms).size() > 0;
            } else {
                ok = !text(u.get("password")).isEmpty() && text(u.get("password")).equals(text(params.get("password")));
            }
            if (!ok) break;
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, u);
            return session(u, null);
        }
        throw new Refused("Wrong account or password");
    }

    /** The user as UserInfo reads it, with the token; a chosen shop or company is kept on the user. */
    private JsonObject session(JsonObject user, JsonObject chosen) {
        if (chosen != null) {
            for (String key : List.of("shop_id", "company_id")) if (chosen.has(key)) user.add(key, chosen.get(key));
            if (chosen.has("shop_id")) user.add("shop_name", chosen.get("name"));
            if (chosen.has("company_id") && !chosen.has("shop_id")) user.add("company_name", chosen.get("name"));
        }
        JsonObject out = user.deepCopy();
        out.remove("password");
        for (Map.Entry<String, JsonObject> s : sessions.entrySet()) if (s.getValue() == user) out.addProperty("auth", s.getKey());
        return out;
    }

    private JsonObject counterHome(JsonObject params, JsonObject user) {
        JsonObject home = new JsonObject();
        home.addProperty("tdate", LocalDate.now().toString());
        JsonObject byShop = new JsonObject();
        byShop.add("shop_id", params.get("shop_id"));
        JsonArray sells = filter("sell", byShop);
        home.addProperty("sell_count", String.valueOf(sells.size()));
        String[][] sums = {{"sell_amount", "total_amount"}, {"sell_received_amount", "paid_amount"}, {"sell_owed_amount", "owed_amount"}};
        for (String[] sum : sums) {
            double total = 0;
            for (JsonElement s : sells) {
                try {
                    total += Double.parseDouble(text(s.getAsJsonObject().get(sum[1])));
                } catch (NumberFormatException e) {
                    // a sale without that amount adds nothing
                }
            }
            home.addProperty(sum[0], String.format("%.2f", total));
        }
        home.add("user_app", userApps(user));
        return home;
    }

    /** The apps the user picked (in that order), else those the seed marks is_add = 1. */
    private JsonArray userApps(JsonObject user) {
        JsonArray out = new JsonArray();
        JsonElement picked = user.get("user_app");
        if (picked != null && picked.isJsonArray()) {
            for (JsonElement id : picked.getAsJsonArray()) {
                JsonObject byId = new JsonObject();
                byId.add("app_id", id);
                out.addAll(filter("app", byId));
            }
            return out;
        }
        JsonObject added = new JsonObject();
        added.addProperty("is_add", "1");
        return filter("app", added);
    }

    private List<JsonObject> list(String collection) {
        return store.computeIfAbsent(collection.toLowerCase(), k -> new ArrayList<>());
    }

    private String idField(String collection) {
        return idFields.getOrDefault(collection.toLowerCase(), collection.replaceAll(".*/", "").toLowerCase() + "_id");
    }

    /**
     * What a server derives when it stores a document, for the fields the request did not send:
     * a new record's number, creation time and creator; the names of the records its x_id fields
     * name; its lines' goods details; its totals and names over its lines; a terminal charge's
     * amount in yuan, number and type names.
     */
    private void derive(String verb, JsonObject rec, JsonObject params, JsonObject user, boolean isNew) {
        if (isNew) {
            derived(rec, params, "order_no", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", Long.parseLong(text(rec.get("id")))));
            derived(rec, params, "create_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            if (user != null) derived(rec, params, "create_user_id", text(user.get("user_id")));
        }
        List<JsonObject> lines = lines(rec);
        for (JsonObject line : lines) {
            goods(line);
            names(line, line);
        }
        names(rec, params);
        String[][] sums = {{"total_package", "package"}, {"total_package", "packageValue"}, {"total_weight", "weight"}, {"total_net_weight", "weight", "tare"}, {"total_amount", "amount"}};
        for (String[] sum : sums) {
            if (lines.stream().noneMatch(l -> l.has(sum[1]))) continue;
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject line : lines) total = total.add(decimal(line.get(sum[1]))).subtract(sum.length > 2 ? decimal(line.get(sum[2])) : BigDecimal.ZERO);
            derived(rec, params, sum[0], total.toPlainString());
        }
        for (JsonObject line : lines) {
            for (String key : line.keySet()) {
                if (!key.endsWith("_name") || rec.has(key)) continue;
                List<String> names = new ArrayList<>();
                for (JsonObject l : lines) if (!text(l.get(key)).isEmpty() && !names.contains(text(l.get(key)))) names.add(text(l.get(key)));
                rec.addProperty(key, String.join(",", names));
            }
        }
        if (isNew && verb.endsWith("Charge")) {
            // A terminal counts fen; the payment log keeps yuan. The charge is a quick collection (deal type 2).
            rec.addProperty("amount", decimal(rec.get("amount")).movePointLeft(2).toPlainString());
            derived(rec, params, "payment_no", text(rec.get("order_no")));
            derived(rec, params, "deal_type", "2");
            for (String type : List.of("deal_type", "pay_type")) {
                JsonObject byCode = new JsonObject();
                byCode.add("id", rec.get(type));
                if (rec.has(type)) derived(rec, params, type + "_name", text(merged(filter("pos" + type.replace("_", ""), byCode)).get("name")));
            }
        }
    }

    /** Sets a derived field unless the request sent it. */
    private static void derived(JsonObject rec, JsonObject params, String field, String value) {
        if (!params.has(field) && !value.isEmpty()) rec.addProperty(field, value);
    }

    /** A document's lines: the objects of its arrays that name goods, else those that name accounts. */
    private static List<JsonObject> lines(JsonObject rec) {
        for (String key : List.of("product_id", "account_id")) {
            List<JsonObject> lines = new ArrayList<>();
            for (Map.Entry<String, JsonElement> field : rec.entrySet()) {
                if (!field.getValue().isJsonArray()) continue;
                for (JsonElement e : field.getValue().getAsJsonArray()) if (e.isJsonObject() && e.getAsJsonObject().has(key)) lines.add(e.getAsJsonObject());
            }
            if (!lines.isEmpty()) return lines;
        }
        return new ArrayList<>();
    }

    /** A goods line gets the names, kind and units it lacks from the stock (same batch first) or product record of its product_id. */
    private void goods(JsonObject line) {
        if (!line.has("product_id")) return;
        JsonObject byProduct = new JsonObject();
        byProduct.add("product_id", line.get("product_id"));
        List<JsonElement> sources = new ArrayList<>();
        filter("stock", byProduct).forEach(s -> sources.add(text(s.getAsJsonObject().get("batch_number")).equals(text(line.get("batch_number"))) ? 0 : sources.size(), s));
        filter("product", byProduct).forEach(sources::add);
        for (JsonElement source : sources) {
            for (Map.Entry<String, JsonElement> e : source.getAsJsonObject().entrySet()) {
                if (!line.has(e.getKey()) && e.getKey().matches(".*name|is_fixed|unit_list")) line.add(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * Each x_id field (also with a prefix, such as in_warehouse_id) naming a stored record gets
     * that record's name under x_name, unless the request sent it or an x_type field says which
     * kind of record it names. Accounts are looked up in accountLog too, where the app lists them.
     */
    private void names(JsonObject rec, JsonObject params) {
        for (String key : new ArrayList<>(rec.keySet())) {
            String value = text(rec.get(key));
            if (!key.endsWith("_id") || value.isEmpty() || !rec.get(key).isJsonPrimitive()) continue;
            String stem = key.substring(0, key.length() - 3);
            if (rec.has(stem + "_type") || params.has(stem + "_name")) continue;
            List<String> collections = new ArrayList<>();
            for (String collection : store.keySet()) if (idField(collection).equals(key)) collections.add(collection);
            for (String s = stem; ; s = s.substring(s.indexOf('_') + 1)) {
                collections.add(s.replace("_", ""));
                collections.add(s.replace("_", "") + "log");
                if (!s.contains("_")) break;
            }
            String last = stem.substring(stem.lastIndexOf('_') + 1);
            search:
            for (String collection : collections) {
                for (JsonObject r : store.getOrDefault(collection, List.of())) {
                    for (String field : List.of(idField(collection), last + "_id", last + "Id")) {
                        if (!value.equals(text(r.get(field)))) continue;
                        String name = text(r.get("name")).isEmpty() ? text(r.get("define_name")) : text(r.get("name"));
                        if (!name.isEmpty()) rec.addProperty(stem + "_name", name);
                        break search;
                    }
                }
            }
        }
    }

    private static BigDecimal decimal(JsonElement e) {
        try {
            return new BigDecimal(text(e));
        } catch (NumberFormatException ex) {
            return BigDecimal.ZERO;
        }
    }

    private JsonObject upsert(String collection, JsonObject params) {
        String idField = idField(collection);
        JsonObject byId = new JsonObject();
        if (params.has(idField)) byId.add(idField, params.get(idField));
        JsonObject rec = null;
        for (JsonObject r : list(collection)) if (idMatch(r, byId)) rec = r;
        if (rec == null) {
            rec = new JsonObject();
            String id = String.valueOf(nextId++);
            rec.addProperty("id", id);
            rec.addProperty(idField, id);
            list(collection).add(rec);
        }
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            if (!e.getKey().equals("id") && !e.getKey().equals(idField)) rec.add(e.getKey(), e.getValue());
        }
        return rec;
    }

    /** The record whose id fields match, else the newest that matches the request fields, else null. */
    private JsonObject find(String collection, JsonObject params) {
        for (JsonObject r : list(collection)) if (idMatch(r, params)) return r;
        JsonArray matches = filter(collection, params);
        return matches.size() == 0 ? null : matches.get(matches.size() - 1).getAsJsonObject();
    }

    /** True when at least one id-like request field names a field of the record and all such agree. */
    private static boolean idMatch(JsonObject rec, JsonObject params) {
        boolean any = false;
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            String key = e.getKey();
            if (!key.matches("ids?|.*_ids?|.*Ids?") || text(e.getValue()).isEmpty()) continue;
            String field = rec.has(key) ? key : key.endsWith("s") && rec.has(key.substring(0, key.length() - 1)) ? key.substring(0, key.length() - 1) : null;
            if (field == null) continue;
            any = true;
            if (!List.of(text(e.getValue()).split(",")).contains(text(rec.get(field)))) return false;
        }
        return any;
    }

    /** The records, in the order stored, that agree with every request field they have. */
    private JsonArray filter(String collection, JsonObject params) {
        JsonArray out = new JsonArray();
        for (JsonObject r : list(collection)) {
            boolean keep = true;
            for (Map.Entry<String, JsonElement> e : params.entrySet()) {
                String key = e.getKey();
                String value = text(e.getValue());
                if (value.isEmpty() || PAGING.contains(key) || !e.getValue().isJsonPrimitive()) continue;
                if (r.has(key) && r.get(key).isJsonPrimitive()) keep &= value.equals(text(r.get(key)));
                else if (SEARCH.contains(key)) keep &= r.toString().contains(value);
            }
            if (keep) {
                JsonObject copy = r.deepCopy();
                copy.remove("password");
                out.add(copy);
            }
        }
        return out;
    }

    private static JsonObject page(JsonArray all, JsonObject params) {
        int limit = number(params, "limit", number(params, "page_size", Integer.MAX_VALUE));
        int start = params.has("start") ? number(params, "start", 0)
                : Math.max(number(params, "page", number(params, "page_no", 1)) - 1, 0) * Math.min(limit, all.size() + 1);
        JsonArray slice = new JsonArray();
        for (int i = start; i < all.size() && slice.size() < limit; i++) slice.add(all.get(i));
        JsonObject out = new JsonObject();
        out.add("list", slice);
        out.addProperty("isLastPage", start + slice.size() >= all.size());
        return out;
    }

    /** The total of a list's records, by the name=rule items of its shapes.tsv line. */
    private static JsonObject total(JsonArray records, String rules) {
        JsonObject total = new JsonObject();
        for (String item : rules.split(" ")) {
            String name = item.replaceAll("=.*", "");
            String rule = item.substring(item.indexOf('=') + 1);
            if (rule.startsWith("#")) {
                List<String> seen = new ArrayList<>();
                for (JsonElement r : records) {
                    String value = text(r.getAsJsonObject().get(rule.substring(1)));
                    if (rule.length() == 1 || !value.isEmpty() && !seen.contains(value)) seen.add(value);
                }
                total.addProperty(name, String.valueOf(seen.size()));
            } else if (rule.startsWith("@")) {
                String first = "";
                for (JsonElement r : records) if (first.isEmpty()) first = text(r.getAsJsonObject().get(rule.substring(1)));
                total.addProperty(name, first);
            } else if (rule.contains("%")) {
                BigDecimal part = sum(records, rule.replaceAll("%.*", ""));
                BigDecimal whole = sum(records, rule.replaceAll(".*%", ""));
                total.addProperty(name, (whole.signum() == 0 ? "0.00" : part.multiply(BigDecimal.valueOf(100)).divide(whole, 2, RoundingMode.HALF_UP).toPlainString()) + "%");
            } else {
                total.addProperty(name, sum(records, rule).toPlainString());
            }
        }
        return total;
    }

    /** The sum over the records of a field, or of the product of fields (a*b); text that is no number adds nothing. */
    private static BigDecimal sum(JsonArray records, String rule) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement r : records) {
            BigDecimal value = BigDecimal.ONE;
            for (String field : rule.split("\\*")) value = value.multiply(decimal(r.getAsJsonObject().get(field)));
            sum = sum.add(value);
        }
        return sum;
    }

    private static JsonObject merged(JsonArray records) {
        JsonObject out = new JsonObject();
        for (JsonElement r : records) r.getAsJsonObject().entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        return out;
    }

    private static String html(JsonElement data) {
        StringBuilder sb = new StringBuilder("<html><body><table>");
        if (data.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject().entrySet()) {
                sb.append("<tr><td>").append(e.getKey()).append("</td><td>").append(e.getValue().isJsonPrimitive() ? text(e.getValue()) : e.getValue().toString()).append("</td></tr>");
            }
        }
        return sb.append("</table></body></html>").toString();
    }

    private static int number(JsonObject params, String key, int fallback) {
        try {
            return Integer.parseInt(text(params.get(key)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static void parseForm(String raw, JsonObject params) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            put(params, key.replace("[]", ""), new JsonPrimitive(value));
        }
    }

    /** Text parts become fields; a file part keeps its name, and its bytes are served under its url. */
    private void parseMultipart(byte[] body, String boundary, JsonObject params) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                String fileName = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                String key = nextId + "/" + fileName;
                files.put(key, content.getBytes(StandardCharsets.ISO_8859_1));
                put(params, name, new JsonPrimitive(fileName));
                params.addProperty("filename", fileName);
                params.addProperty("url", "http://127.0.0.1:" + port + "/file/" + key);
                params.addProperty("path", "http://127.0.0.1:" + port + "/file/" + key);
            } else {
                put(params, name, new JsonPrimitive(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)));
            }
        }
    }

    /** A repeated field keeps all its values, comma-joined. */
    private static void put(JsonObject params, String key, JsonPrimitive value) {
        params.add(key, params.has(key) ? new JsonPrimitive(text(params.get(key)) + "," + value.getAsString()) : value);
    }

    private static void reply(HttpExchange ex, int code, String msg, JsonElement data) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", data);
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A request the backend refuses with a non-success code and a message. */
    private static final class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }
}
