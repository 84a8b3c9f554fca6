/*
 * Stands in for the app's PHP back end (all the host names it calls, see stubs/hosts) and for Google's FCM send
 * endpoint: one server on 127.0.0.1, HTTP on port 80 and HTTPS on port 443, routing by path whatever the host.
 * It works on its own data (stubs/backend/data.json) and records what it is sent; tests read and change both here.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    /** Members (the keys of UserProfileDataItem; strings, UpdatedStatus an Integer), bearers, notices. */
    public static List<Map<String, Object>> members, bearers, notices;
    /** The JSON bodies POSTed to /fcm/send. */
    public static final List<String> pushes = new CopyOnWriteArrayList<String>();
    /** The last OTP sent to each contact. */
    public static final Map<String, String> otps = new ConcurrentHashMap<String, String>();
    /** Chat uploads by file name, profile images by "<contact>.jpg". */
    public static final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    public static final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
    /** The paths asked over plain HTTP, in the clear. */
    public static final List<String> cleartext = new CopyOnWriteArrayList<String>();

    private static final Gson GSON = new Gson();
    private static final Type MAP = new TypeToken<Map<String, Object>>() {}.getType();
    private static final String[] PROFILE_KEYS = {"City", "Dob", "Email", "F_name", "L_name", "M_address1", "ResAddress", "Rescity", "Wedding"};
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Random RANDOM = new Random();
    private static boolean started;

    private static class Data {
        List<Map<String, Object>> members, bearers, notices;
    }

    /** Loads data.json and starts the servers, once (all AppTestRunner tests share one sandbox, so one class). */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        reset();
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange x) throws IOException {
                route(x);
            }
        };
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", handler);
            server.start();
        }
        started = true;
    }

    /** Reloads data.json and forgets what was recorded. */
    public static synchronized void reset() throws IOException {
        try (Reader in = new FileReader("stubs/backend/data.json", UTF_8)) {
            Data data = GSON.fromJson(in, Data.class);
            members = data.members;
            bearers = data.bearers;
            notices = data.notices;
        }
        for (Map<String, Object> m : members) {
            m.put("UpdatedStatus", ((Number) m.get("UpdatedStatus")).intValue());
        }
        pushes.clear();
        otps.clear();
        uploads.clear();
        images.clear();
        cleartext.clear();
    }

    // Robolectric puts Conscrypt first, and the JDK's TLS classes, initialised once per JVM, then fail (BUILD.md):
    // set up SunJSSE and make its first engine without Conscrypt.
    private static SSLContext tls() throws Exception {
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            Security.removeProvider(conscrypt.getName());
        }
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(kmf.getKeyManagers(), null, null);
            context.createSSLEngine();
            return context;
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, 1);
            }
        }
    }

    private static void route(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        Map<String, String> query = form(x.getRequestURI().getRawQuery());
        byte[] body = x.getRequestBody().readAllBytes();
        String text = new String(body, UTF_8);
        if (!(x instanceof HttpsExchange)) {
            cleartext.add(path);
        }
        if (path.startsWith("/app/uploads/")) {
            file(x, uploads.get(path.substring(13)), "application/octet-stream");
            return;
        }
        if (path.startsWith("/notices/")) {
            for (Map<String, Object> n : notices) {
                if (((String) n.get("PDF")).endsWith(path)) {
                    file(x, pdf((String) n.get("title")), "application/pdf");
                    return;
                }
            }
            file(x, null, null);
            return;
        }
        Map<String, Object> m;
        Map<String, String> f;
        switch (path) {
            case "/assoc_app/getdatabycontact.php":
                f = form(text);
                m = find("Cell_phone", f.get("contact"));
                boolean ok = m != null && m.get("Password").equals(f.get("password"));
                json(x, ok ? map("success", Collections.singletonList(m)) : map("error", "Wrong contact or password"));
                return;
            case "/VAMM_APP/sendOtp.php":
                String contact = (String) request(text).get("contact");
                if (find("Cell_phone", contact) == null) {
                    json(x, map("status", "0", "msg", "Contact number is not registered"));
                    return;
                }
                String otp = String.format("%04d", RANDOM.nextInt(10000));
                otps.put(contact, otp);
                json(x, map("status", "1", "msg", "OTP sent", "otp", otp));
                return;
            case "/VAMM_APP/changepassword.php":
                f = form(text);
                m = find("Cell_phone", f.get("contact"));
                if (m != null) {
                    m.put("Password", f.get("password"));
                }
                text(x, m != null ? "success" : "fail");
                return;
            case "/VAMM_APP/getProfileDataNew.php":
                m = find("Cell_phone", (String) request(text).get("contact"));
                json(x, m != null ? map("status", "1", "msg", "Profile found", "UserProfileData", Collections.singletonList(m))
                        : map("status", "0", "msg", "Profile not found"));
                return;
            case "/VAMM_APP/updateProfileNew.php":
                Map<String, Object> update = request(text);
                m = find("Cell_phone", (String) update.get("contact"));
                if (m == null) {
                    json(x, map("status", "0", "msg", "Contact number is not registered"));
                    return;
                }
                for (String key : PROFILE_KEYS) {
                    if (update.containsKey(key)) {
                        m.put(key, update.get(key));
                    }
                }
                m.put("UpdatedStatus", 1);
                String image = (String) update.get("profileimage");
                if (image != null && !image.isEmpty()) {
                    images.put(m.get("Cell_phone") + ".jpg", Base64.getMimeDecoder().decode(image));
                }
                json(x, map("status", "1", "msg", "Profile Updated"));
                return;
            case "/VAMM_APP/GetNoticesNew.php":
                json(x, notices.isEmpty() ? map("status", "0", "msg", "No notices yet")
                        : map("status", "1", "msg", "", "GetNotices", notices));
                return;
            case "/VAMM_APP/lodgeallmembers.php":
            case "/app/lodgeallmembers.php":
            case "/APP/getbirthday.php":
                json(x, map("success", members));
                return;
            case "/VAMM_APP/imagefetch.php":
            case "/api/imagefetch.php":
                file(x, images.get(query.get("name")), "image/jpeg");
                return;
            case "/club/register.php":
                text(x, register(form(text)));
                return;
            case "/LionsClub/getboardmembers.php":
            case "/app/getofficebearer.php":
                json(x, map("success", bearers));
                return;
            case "/api/getmemberprofile.php":
                m = find("id", query.get("id"));
                if (m == null || !m.get("Cell_phone").equals(query.get("contact"))) {
                    // the birthday list sends its row number as id: then the contact tells whose profile it is
                    Map<String, Object> byContact = find("Cell_phone", query.get("contact"));
                    m = byContact != null ? byContact : m;
                }
                json(x, m != null ? map("success", Collections.singletonList(m)) : map("error", "Member not found"));
                return;
            case "/app/uploadfiles.php":
                boolean stored = upload(x.getRequestHeaders().getFirst("Content-Type"), body);
                send(x, stored ? 200 : 400, "text/plain; charset=UTF-8", (stored ? "success" : "fail").getBytes(UTF_8));
                return;
            // Unlike Google's legacy FCM send endpoint, which rejects a request without a valid
            // Authorization server key and delivers the message to the target devices, this route
            // ignores the headers, delivers nothing and only records the raw body in pushes.
            case "/fcm/send":
                pushes.add(text);
                // The reply is fixed: success is always 1 and failure 0 with a single result,
                // whatever the number of targets in the body, whereas FCM counts per registration
                // token and also returns multicast_id and canonical_ids.
                json(x, map("success", 1, "failure", 0, "results",
                        Collections.singletonList(map("message_id", "0:" + Long.toHexString(RANDOM.nextLong())))));
                return;
            default:
                file(x, null, null);
        }
    }

    private static String register(Map<String, String> f) {
        for (String key : new String[] {"fname", "lname", "email", "contact", "dob"}) {
            if (f.get(key) == null) {
                return "fail";
            }
        }
        if (find("Cell_phone", f.get("contact")) != null) {
            return "registered";
        }
        int id = 0;
        for (Map<String, Object> m : members) {
            id = Math.max(id, Integer.parseInt((String) m.get("id")));
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String key : members.get(0).keySet()) {
            m.put(key, "");
        }
        m.putAll(map("id", "" + (id + 1), "Member_id", String.format("VAMM%03d", id + 1), "F_name", f.get("fname"),
                "L_name", f.get("lname"), "Email", f.get("email"), "Cell_phone", f.get("contact"), "Dob", f.get("dob"),
                "UpdatedStatus", 0));
        members.add(m);
        return "success";
    }

    // multipart/form-data: keeps each part that carries a file name
    private static boolean upload(String type, byte[] body) {
        boolean stored = false;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = FILENAME.matcher(end < 0 ? "" : part.substring(0, end));
            if (name.find()) {
                uploads.put(name.group(1), part.substring(end + 4, part.length() - 2).getBytes(ISO_8859_1));
                stored = true;
            }
        }
        return stored;
    }

    // a one-page PDF showing the text
    private static byte[] pdf(String text) {
        String content = "BT /F1 18 Tf 72 760 Td (" + text.replaceAll("([\\\\()])", "\\\\$1") + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(ISO_8859_1);
    }

    private static Map<String, Object> find(String key, String value) {
        for (Map<String, Object> m : members) {
            if (value != null && value.equals(m.get(key))) {
                return m;
            }
        }
        return null;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> request(String json) {
        return GSON.fromJson(json, MAP);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> f = new HashMap<String, String>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return f;
    }

    private static void json(HttpExchange x, Object answer) throws IOException {
        send(x, 200, "application/json; charset=UTF-8", GSON.toJson(answer).getBytes(UTF_8));
    }

    private static void text(HttpExchange x, String answer) throws IOException {
        send(x, 200, "text/plain; charset=UTF-8", answer.getBytes(UTF_8));
    }

    // the bytes with their type, or 404 when there are none
    private static void file(HttpExchange x, byte[] bytes, String type) throws IOException {
        if (bytes == null) {
            send(x, 404, "text/plain; charset=UTF-8", "Not found".getBytes(UTF_8));
        } else {
            send(x, 200, type, bytes);
        }
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
        x.close();
    }
}
