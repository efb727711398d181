/**
 * Stand-in for the study site's backend and the SMS gateway, which can't be had here. On
 * 127.0.0.1 it serves https on 443 for www.study-portal.example and msg.msgclub.net: the app's
 * JVM reaches it through stubs/hosts (-Djdk.net.hosts.file) and trusts stubs/stub.p12
 * (-Djavax.net.ssl.trustStore), whose certificate names both hosts. It sells the packs of
 * stubs/catalogue.json, and keeps the customers, their orders and the SMS sent while it runs.
 * Every answer is one JSON line.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StudyServer {
    public static final String SITE = "https://www.study-portal.example";
    static final char[] PASSWORD = "stubpass".toCharArray();
    static JSONObject catalogue;
    static final Map<String, JSONObject> packs = new HashMap<>();
    static final Map<String, Integer> pages = new HashMap<>();
    public static final List<JSONObject> customers = Collections.synchronizedList(new ArrayList<JSONObject>());
    static final List<JSONObject> orders = Collections.synchronizedList(new ArrayList<JSONObject>());
    public static final List<String> sms = Collections.synchronizedList(new ArrayList<String>());
    static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "catalogue.json")), StandardCharsets.UTF_8));
        JSONObject courses = catalogue.getJSONObject("courses");
        for (Iterator<String> slugs = courses.keys(); slugs.hasNext(); ) {
            String slug = slugs.next();
            JSONArray course_packs = courses.getJSONObject(slug).getJSONArray("packs");
            for (int i = 0; i < course_packs.length(); i++) {
                JSONObject pack = course_packs.getJSONObject(i).put("course", courses.getJSONObject(slug).getString("name"));
                packs.put(pack.getString("id"), pack);
                readPages(pack.optJSONArray("files"));
            }
        }
        JSONArray free = catalogue.getJSONArray("free");
        for (int i = 0; i < free.length(); i++) {
            readPages(free.getJSONObject(i).optJSONArray("pdf"));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream("stubs/stub.p12"), PASSWORD);
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        HttpsServer site = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        site.setHttpsConfigurator(new HttpsConfigurator(ssl));
        site.createContext("/", StudyServer::site);
        site.createContext("/rest/services/sendSMS/sendGroupSms", StudyServer::sendSms);
        site.start();
        started = true;
    }

    static void readPages(JSONArray files) throws JSONException {
        for (int i = 0; files != null && i < files.length(); i++) {
            pages.put(files.getJSONObject(i).getString("name"), files.getJSONObject(i).getInt("pages"));
        }
    }

    static void site(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/") && pages.containsKey(path.substring(7))) {
            send(exchange, "application/pdf", pdf(path.substring(7), pages.get(path.substring(7))));
        } else if (path.startsWith("/images/")) {
            send(exchange, "image/png", Files.readAllBytes(Paths.get("stubs", "cover.png")));
        } else {
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            JSONObject answer;
            try {
                answer = api(params);
            } catch (JSONException e) {
                answer = refusal("error", e.getMessage());
            }
            send(exchange, "application/json", (answer + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    static JSONObject api(Map<String, String> params) throws JSONException {
        String api = String.valueOf(params.get("api"));
        JSONObject ok = new JSONObject().put("status", "ok");
        switch (api) {
            case "customer_login": {
                String email = params.get("email_id");
                if (email == null || email.isEmpty()) {
                    return refusal("error", "email_id is required");
                }
                JSONObject customer = customerBy("username", email);
                if (customer == null) {
                    customer = new JSONObject().put("id", String.valueOf(customers.size() + 1)).put("username", email)
                            .put("displayname", params.get("first_name") + " " + params.get("last_name"));
                    customers.add(customer);
                }
                customer.put("mobile", params.get("mobile"));
                return ok.put("user", new JSONObject().put("id", customer.get("id"))
                        .put("displayname", customer.get("displayname")).put("username", email));
            }
            case "update_contact": {
                JSONObject customer = customerBy("id", params.get("id"));
                if (customer == null) {
                    return refusal("0", "No customer with id " + params.get("id"));
                }
                customer.put("mobile", params.get("contact_no"));
                return new JSONObject().put("status", "1").put("message", "Contact number updated");
            }
            case "products": {
                JSONObject course = catalogue.getJSONObject("courses").optJSONObject(String.valueOf(params.get("cat_slug")));
                if (course == null) {
                    return refusal("error", "No course " + params.get("cat_slug"));
                }
                JSONArray products = new JSONArray();
                JSONArray course_packs = course.getJSONArray("packs");
                for (int i = 0; i < course_packs.length(); i++) {
                    JSONObject pack = course_packs.getJSONObject(i);
                    products.put(new JSONObject().put("id", pack.get("id")).put("title", pack.get("title"))
                            .put("regular_price", pack.get("regular_price")).put("sale_price", pack.get("sale_price"))
                            .put("featured_src", SITE + "/images/" + pack.get("id") + ".png").put("description", pack.get("description")));
                }
                return ok.put("products", products);
            }
            case "coupon": {
                JSONArray coupons = catalogue.getJSONArray("coupons");
                for (int i = 0; i < coupons.length(); i++) {
                    if (coupons.getJSONObject(i).getString("code").equalsIgnoreCase(params.get("coupon"))) {
                        return ok.put("coupon", coupons.getJSONObject(i));
                    }
                }
                return refusal("error", "Coupon \"" + params.get("coupon") + "\" does not exist!");
            }
            case "freestudyzone": {
                JSONArray result = new JSONArray();
                JSONArray free = catalogue.getJSONArray("free");
                for (int i = 0; i < free.length(); i++) {
                    result.put(new JSONObject().put("name", free.getJSONObject(i).get("name"))
                            .put("pdf", links(free.getJSONObject(i).optJSONArray("pdf"))));
                }
                return ok.put("result", result);
            }
            case "place_order": {
                JSONObject pack = packs.get(params.get("product_id"));
                if (pack == null || customerBy("id", params.get("customer_id")) == null) {
                    return refusal("error", "Unknown customer or product");
                }
                JSONObject order = new JSONObject().put("order_id", String.valueOf(1000 + orders.size()))
                        .put("customer_id", params.get("customer_id")).put("pack", pack)
                        .put("access_expires", LocalDate.now().plusYears(4).toString());
                orders.add(order);
                return ok.put("order_id", order.get("order_id"));
            }
            case "mystudyzone":
            case "userzone": {
                JSONArray downloads = new JSONArray();
                JSONArray details = new JSONArray();
                synchronized (orders) {
                    for (JSONObject order : orders) {
                        if (order.getString("customer_id").equals(params.get("user_id"))) {
                            JSONObject pack = order.getJSONObject("pack");
                            downloads.put(new JSONObject().put("product_id", pack.get("id")).put("download_name", pack.get("title"))
                                    .put("order_id", order.get("order_id")).put("access_expires", order.get("access_expires"))
                                    .put("file", links(pack.optJSONArray("files"))));
                            details.put(new JSONObject().put("product_cat", pack.get("course")).put("product_name", pack.get("title")));
                        }
                    }
                }
                return api.equals("userzone") ? ok.put("details", details) : ok.put("downloads", downloads);
            }
            default:
                return refusal("error", "Unknown api " + api);
        }
    }

    static JSONObject customerBy(String key, String value) {
        synchronized (customers) {
            for (JSONObject customer : customers) {
                if (customer.optString(key).equals(value)) {
                    return customer;
                }
            }
        }
        return null;
    }

    /** The files' names and links; none (so the reply leaves the key out) where the catalogue has none. */
    static JSONArray links(JSONArray files) throws JSONException {
        if (files == null) {
            return null;
        }
        JSONArray links = new JSONArray();
        for (int i = 0; i < files.length(); i++) {
            String name = files.getJSONObject(i).getString("name");
            links.put(new JSONObject().put("name", name).put("link", SITE + "/files/" + name));
        }
        return links;
    }

    static JSONObject refusal(String status, String message) {
        try {
            return new JSONObject().put("status", status).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static void sendSms(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        String number = String.valueOf(params.get("mobileNos"));
        JSONObject answer = new JSONObject();
        try {
            if (number.matches("[0-9]{10}")) {
                sms.add(number + ": " + params.get("message"));
                System.out.println("SMS to " + number + ": " + params.get("message"));
                answer.put("responseCode", "3001").put("response", "SMS " + sms.size() + " sent");
            } else {
                answer.put("responseCode", "3002").put("response", "Invalid mobile number " + number);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, "application/json", (answer + "\n").getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    /** A real PDF of the given pages, each page showing the file's name and its number. */
    static byte[] pdf(String name, int count) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 1; i <= count; i++) {
            String text = "BT /F1 14 Tf 20 100 Td (" + name.replaceAll("[()\\\\]", "") + " - page " + i + ") Tj ET";
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 400 200] /Contents " + objects.size() + " 0 R /Resources << /Font << /F1 3 0 R >> >> >>");
            kids.append(objects.size()).append(" 0 R ");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + count + " >>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        out.writeBytes("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            out.writeBytes(((i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        int start = out.size();
        out.writeBytes((xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
