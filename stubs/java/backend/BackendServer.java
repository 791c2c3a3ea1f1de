// Backend stand-in for the app's server: a small working HTTP server for this machine, state in memory, seeded from stubs/backend-data.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

/** In-memory server speaking the app's form-in, JSON-out protocol. One instance per {@link #start}. */
public class BackendServer {
    private static final String ENCRYPT_KEY =
            Base64.getEncoder().encodeToString("com.melnedor".getBytes(StandardCharsets.UTF_8));
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Set<String> ENDPOINTS = new HashSet<String>(Arrays.asList(
            "quote", "dashboard", "country_list", "state_list", "city_list", "client_type_list",
            "source_lead_list", "client_list", "add_client", "update_client", "order_list", "add_order",
            "report_list", "add_report", "edit_report", "delete_report"));

    static class User {
        String id, email, password, firstname, lastname, type, contact, loginKey;
        int viewOrder;
        final List<Party> parties = new ArrayList<Party>();
        final List<Order> orders = new ArrayList<Order>();
        final List<Report> reports = new ArrayList<Report>();
        final List<String[]> log = new ArrayList<String[]>(); // {activity, date_time}
    }

    static class Party {
        String id, name, contact, email, website, address, comment, clientTypeId, countryId, stateId, cityId, sourceLeadId;
        final List<Person> persons = new ArrayList<Person>();
    }

    static class Person { String id, name, designation, phone1, phone2, email; }

    static class Order { Party party; String amount, remarks, location, poNumber, warehousePerson, orderDate, shipDate, status; }

    static class Report { String id, message; Party party; Person person; LocalDateTime written; }

    static class Place { String id, name, parentId; }

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Place> countries = new LinkedHashMap<String, Place>();
    private final Map<String, Place> states = new LinkedHashMap<String, Place>();
    private final Map<String, Place> cities = new LinkedHashMap<String, Place>();
    private final Map<String, String> clientTypes = new LinkedHashMap<String, String>();
    private final Map<String, String> sourceLeads = new LinkedHashMap<String, String>();
    private final List<String> quotes = new ArrayList<String>();
    private int quoteTurn, nextPartyId = 1, nextPersonId = 1, nextReportId = 1;

    public static HttpServer start(int port) throws IOException {
        String path = System.getProperty("melnedor.backend.data", "stubs/backend-data.json");
        final BackendServer backend = new BackendServer();
        try (Reader in = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            backend.seed(GSON.fromJson(in, JsonObject.class));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", backend::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        String port = args.length > 0 ? args[0] : System.getProperty("melnedor.backend.port", "8080");
        HttpServer server = start(Integer.parseInt(port.trim()));
        System.out.println("Backend stand-in listening on http://localhost:" + server.getAddress().getPort() + "/");
    }

    // ---- seed ----

    private void seed(JsonObject data) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = str(o, "user_id"); u.email = str(o, "email"); u.password = str(o, "password");
            u.firstname = str(o, "firstname"); u.lastname = str(o, "lastname"); u.type = str(o, "user_type");
            u.contact = str(o, "contact_number");
            u.viewOrder = o.has("view_order") ? o.get("view_order").getAsInt() : 0;
            users.put(u.id, u);
        }
        for (JsonElement c : data.getAsJsonArray("countries")) {
            JsonObject co = c.getAsJsonObject();
            place(countries, str(co, "id"), str(co, "name"), "");
            if (!co.has("states")) continue;
            for (JsonElement s : co.getAsJsonArray("states")) {
                JsonObject so = s.getAsJsonObject();
                place(states, str(so, "state_id"), str(so, "name"), str(co, "id"));
                if (!so.has("cities")) continue;
                for (JsonElement ci : so.getAsJsonArray("cities")) {
                    place(cities, str(ci.getAsJsonObject(), "city_id"), str(ci.getAsJsonObject(), "name"), str(so, "state_id"));
                }
            }
        }
        for (JsonElement e : data.getAsJsonArray("client_types")) {
            clientTypes.put(str(e.getAsJsonObject(), "client_type_id"), str(e.getAsJsonObject(), "client_type"));
        }
        for (JsonElement e : data.getAsJsonArray("source_leads")) {
            sourceLeads.put(str(e.getAsJsonObject(), "source_lead_id"), str(e.getAsJsonObject(), "source_lead"));
        }
        for (JsonElement e : data.getAsJsonArray("quotes")) quotes.add(e.getAsString());
    }

    private static void place(Map<String, Place> into, String id, String name, String parentId) {
        Place p = new Place();
        p.id = id; p.name = name; p.parentId = parentId;
        into.put(id, p);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject out;
        try {
            String name = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> form = parseForm(readBody(ex.getRequestBody()));
            synchronized (this) {
                out = dispatch(name, form);
            }
            if (out == null) {
                status = 404;
                out = obj("result_code", "0", "message", "Not found");
            }
        } catch (RuntimeException e) {
            status = 500;
            out = obj("result_code", "0", "message", "Server error: " + e);
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    /** A form value, trimmed; "" when missing. */
    private static String p(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.trim();
    }

    /** A JSON object from key/value string pairs. */
    private static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    private static JsonObject answer(String loginStatus, String code, String message) {
        return obj("login_status", loginStatus, "result_code", code, "message", message);
    }

    private static JsonObject ok(String message) { return answer("yes", "1", message); }

    private static JsonObject fail(String message) { return answer("yes", "0", message); }

    private void log(User u, String activity) {
        u.log.add(new String[] {activity, LocalDateTime.now().format(STAMP)});
    }

    // ---- endpoints ----

    private JsonObject dispatch(String name, Map<String, String> f) {
        if (name.equals("login")) return login(f);
        if (!ENDPOINTS.contains(name)) return null;
        User u = users.get(p(f, "user_id"));
        if (u == null || u.loginKey == null || !u.loginKey.equals(p(f, "login_key"))) {
            return answer("no", "0", "Your session has expired, please login again.");
        }
        if (!name.equals("order_list") && !ENCRYPT_KEY.equals(p(f, "encrypt_key"))) return fail("Invalid request key.");
        switch (name) {
            case "quote": return quote();
            case "dashboard": return dashboard(u);
            case "country_list": return listOf("countries", countries.values(), "id", "name");
            case "state_list": return listOf("state_list", children(states, p(f, "country_id")), "state_id", "name");
            case "city_list": return listOf("city_list", children(cities, p(f, "state_id")), "city_id", "name");
            case "client_type_list": return pairs("client_type_list", clientTypes, "client_type_id", "client_type");
            case "source_lead_list": return pairs("source_lead_list", sourceLeads, "source_lead_id", "source_lead");
            case "client_list": return clientList(u);
            case "add_client": return saveClient(u, f, null);
            case "update_client": {
                Party party = findParty(u, p(f, "c_id"));
                return party == null ? fail("Party not found.") : saveClient(u, f, party);
            }
            case "order_list": return orderList(u);
            case "add_order": return addOrder(u, f);
            case "report_list": return reportList(u);
            case "add_report": return addReport(u, f);
            case "edit_report": return changeReport(u, f, false);
            default: return changeReport(u, f, true); // delete_report
        }
    }

    private JsonObject login(Map<String, String> f) {
        if (!ENCRYPT_KEY.equals(p(f, "encrypt_key"))) return answer("no", "0", "Invalid request key.");
        User u = null;
        for (User candidate : users.values()) {
            if (candidate.email.equalsIgnoreCase(p(f, "email"))) u = candidate;
        }
        if (u == null || !u.password.equals(f.get("password"))) return answer("no", "0", "Invalid email or password.");
        u.loginKey = UUID.randomUUID().toString();
        log(u, "Logged in");
        JsonObject detail = obj("user_id", u.id, "user_firstname", u.firstname, "user_lastname", u.lastname,
                "user_email", u.email, "user_type", u.type, "contact_number", u.contact, "login_key", u.loginKey);
        detail.addProperty("view_order", u.viewOrder);
        JsonObject out = ok("Login successful.");
        out.add("user_detail", detail);
        return out;
    }

    private JsonObject quote() {
        JsonArray list = new JsonArray();
        int start = quotes.isEmpty() ? 0 : quoteTurn++ % quotes.size();
        for (int i = 0; i < quotes.size(); i++) {
            list.add(obj("quote", quotes.get((start + i) % quotes.size())));
        }
        JsonObject out = ok("Quotes found.");
        out.add("quote", list);
        return out;
    }

    private JsonObject dashboard(User u) {
        JsonArray list = new JsonArray();
        for (int i = u.log.size() - 1; i >= 0; i--) {
            list.add(obj("activity", u.log.get(i)[0], "date_time", u.log.get(i)[1]));
        }
        JsonObject out = ok("Activity found.");
        out.add("log_list", list);
        return out;
    }

    private static List<Place> children(Map<String, Place> places, String parentId) {
        List<Place> found = new ArrayList<Place>();
        for (Place pl : places.values()) if (pl.parentId.equals(parentId)) found.add(pl);
        return found;
    }

    private static JsonObject listOf(String field, Iterable<Place> places, String idKey, String nameKey) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Place pl : places) map.put(pl.id, pl.name);
        return pairs(field, map, idKey, nameKey);
    }

    private static JsonObject pairs(String field, Map<String, String> map, String idKey, String nameKey) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : map.entrySet()) {
            list.add(obj(idKey, e.getKey(), nameKey, e.getValue()));
        }
        JsonObject out = ok(list.size() == 0 ? "No records found." : "Records found.");
        out.add(field, list);
        return out;
    }

    private static Party findParty(User u, String id) {
        for (Party party : u.parties) if (party.id.equals(id)) return party;
        return null;
    }

    private static String nameOf(Map<String, Place> places, String id) {
        Place pl = places.get(id);
        return pl == null ? "" : pl.name;
    }

    private JsonObject clientList(User u) {
        JsonArray list = new JsonArray();
        for (Party party : u.parties) {
            String type = clientTypes.get(party.clientTypeId), lead = sourceLeads.get(party.sourceLeadId);
            JsonObject o = obj("c_id", party.id, "company_name", party.name, "company_contact", party.contact,
                    "company_email", party.email, "website_url", party.website, "address", party.address,
                    "comment_box", party.comment, "country_name", nameOf(countries, party.countryId),
                    "state_name", nameOf(states, party.stateId), "city_name", nameOf(cities, party.cityId),
                    "client_type", type == null ? "" : type, "source_lead", lead == null ? "" : lead);
            JsonArray persons = new JsonArray();
            for (Person cp : party.persons) {
                persons.add(obj("concerd_person_id", cp.id, "cp_name", cp.name, "designation", cp.designation,
                        "contact_number1", cp.phone1, "contact_number2", cp.phone2, "cp_email", cp.email));
            }
            o.add("cp_list", persons);
            list.add(o);
        }
        JsonObject out = ok(list.size() == 0 ? "No party found." : "Party found.");
        out.add("client_list", list);
        return out;
    }

    /** Adds a party (party == null) or updates the given one, after checking every field first. */
    private JsonObject saveClient(User u, Map<String, String> f, Party party) {
        if (p(f, "company_name").isEmpty()) return fail("Party name is required.");
        if (!clientTypes.containsKey(p(f, "client_type_id"))) return fail("Please select Party Type");
        Place country = countries.get(p(f, "country_id"));
        if (country == null) return fail("Please select Country");
        Place state = states.get(p(f, "state_id"));
        if (state == null || !state.parentId.equals(country.id)) return fail("Please select State");
        Place city = cities.get(p(f, "city_id"));
        if (city == null || !city.parentId.equals(state.id)) return fail("Please select City");
        List<Person> posted = new ArrayList<Person>();
        for (int i = 0; f.containsKey("cp_name[" + i + "]"); i++) {
            if (p(f, "cp_name[" + i + "]").isEmpty()) continue; // a blank row is not a person
            Person cp = new Person();
            cp.id = p(f, "concerd_person_id[" + i + "]"); cp.name = p(f, "cp_name[" + i + "]");
            cp.designation = p(f, "designation[" + i + "]"); cp.email = p(f, "cp_email[" + i + "]");
            cp.phone1 = p(f, "contact_number1[" + i + "]"); cp.phone2 = p(f, "contact_number2[" + i + "]");
            posted.add(cp);
        }
        boolean adding = party == null;
        if (posted.isEmpty() && (adding || party.persons.isEmpty())) return fail("Please add concern person");

        if (adding) {
            party = new Party();
            party.id = String.valueOf(nextPartyId++);
            u.parties.add(party);
        }
        party.name = p(f, "company_name"); party.contact = p(f, "company_contact"); party.email = p(f, "company_email");
        party.website = p(f, "website_url"); party.address = p(f, "address"); party.comment = p(f, "comment_box");
        party.clientTypeId = p(f, "client_type_id"); party.sourceLeadId = p(f, "source_lead_id");
        party.countryId = country.id; party.stateId = state.id; party.cityId = city.id;
        for (Person cp : posted) {
            Person held = null;
            for (Person existing : party.persons) if (!adding && existing.id.equals(cp.id)) held = existing;
            if (held == null) {
                cp.id = String.valueOf(nextPersonId++);
                party.persons.add(cp);
            } else {
                held.name = cp.name; held.designation = cp.designation;
                held.phone1 = cp.phone1; held.phone2 = cp.phone2; held.email = cp.email;
            }
        }
        log(u, (adding ? "Added party " : "Updated party ") + party.name);
        return ok(adding ? "Party added successfully." : "Party updated successfully.");
    }

    private JsonObject orderList(User u) {
        JsonArray list = new JsonArray();
        for (int i = u.orders.size() - 1; i >= 0; i--) {
            Order ord = u.orders.get(i);
            list.add(obj("company_name", ord.party.name, "amount", ord.amount, "order_status", ord.status,
                    "ship_date", ord.shipDate, "order_date", ord.orderDate));
        }
        JsonObject out = ok(list.size() == 0 ? "No order found." : "Order found.");
        out.add("order_list", list);
        return out;
    }

    private JsonObject addOrder(User u, Map<String, String> f) {
        Party party = findParty(u, p(f, "c_id"));
        if (party == null) return fail("Please select party.");
        if (p(f, "amount").isEmpty()) return fail("Please enter amount.");
        if (p(f, "remarks").isEmpty()) return fail("Please enter remarks.");
        if (p(f, "order_date").isEmpty()) return fail("Please select order date.");
        if (p(f, "ship_date").isEmpty()) return fail("Please select ship date.");
        Order ord = new Order();
        ord.party = party; ord.status = "Pending";
        ord.amount = p(f, "amount"); ord.remarks = p(f, "remarks"); ord.location = p(f, "location");
        ord.poNumber = p(f, "po_number"); ord.warehousePerson = p(f, "warehouse_person");
        ord.orderDate = p(f, "order_date"); ord.shipDate = p(f, "ship_date");
        u.orders.add(ord);
        log(u, "Added order for " + party.name);
        return ok("Order added successfully.");
    }

    private static boolean writtenToday(Report r) {
        return r.written.toLocalDate().equals(LocalDate.now());
    }

    private JsonObject reportList(User u) {
        JsonArray list = new JsonArray();
        for (int i = u.reports.size() - 1; i >= 0; i--) {
            Report r = u.reports.get(i);
            list.add(obj("r_id", r.id, "company_name", r.party.name, "concered_person", r.person.name,
                    "message", r.message, "date_time", r.written.format(STAMP), "edit_delete", writtenToday(r) ? "yes" : "no"));
        }
        JsonObject out = ok(list.size() == 0 ? "No report found." : "Report found.");
        out.add("report_list", list);
        return out;
    }

    private JsonObject addReport(User u, Map<String, String> f) {
        Party party = findParty(u, p(f, "c_id"));
        if (party == null) return fail("Please select party.");
        Person person = null;
        for (Person cp : party.persons) if (cp.id.equals(p(f, "concerd_person_id"))) person = cp;
        if (person == null) return fail("Please select concern person.");
        if (p(f, "message").isEmpty()) return fail("Please enter message.");
        Report r = new Report();
        r.id = String.valueOf(nextReportId++); r.party = party; r.person = person;
        r.message = p(f, "message"); r.written = LocalDateTime.now().withNano(0);
        u.reports.add(r);
        log(u, "Added report for " + party.name);
        return ok("Report added successfully.");
    }

    private JsonObject changeReport(User u, Map<String, String> f, boolean delete) {
        Report r = null;
        for (Report each : u.reports) if (each.id.equals(p(f, "r_id"))) r = each;
        if (r == null) return fail("Report not found.");
        if (!writtenToday(r)) return fail("This report can no longer be changed.");
        if (delete) {
            u.reports.remove(r);
            log(u, "Deleted report for " + r.party.name);
            return ok("Report deleted successfully.");
        }
        if (p(f, "message").isEmpty()) return fail("Please enter message.");
        r.message = p(f, "message");
        log(u, "Edited report for " + r.party.name);
        return ok("Report updated successfully.");
    }
}
