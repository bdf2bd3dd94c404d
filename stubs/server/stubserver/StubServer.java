// Stand-in for the app's server (not shipped with the app): see the class comment below.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the Telberio doctor app's own server (the manifest's URL_DOMAIN, http://127.0.0.1:8089), which
 * can't be had. It answers every call the app makes, the Retrofit services (com.telberio.doctor.retrofit.interfaces),
 * the Volley requests (LoginRequest and com.telberio.common.http) and the bundle pages' own calls, with the envelope
 * {"code":200,"msg":...,"data":...}; any other code is an error whose msg says why. HTTP 200 carries every
 * envelope, also the refusals; an unknown call gets HTTP 404.
 *
 * Its data comes from stubs/server/seed.json (the doctor, the patients, remarks, readings, hotline/intro, release),
 * stubs/server/media (seeded avatars) and stubs/server/pages (the web bundles, zipped at start); paths are taken
 * from the working directory, the project root. State (codes, tokens, remarks, avatars, calls) lives in memory.
 *
 * Tests: {@code StubServer s = new StubServer().start(port);} (0 picks a free port, see getBaseUrl),
 * {@link #getLastSmsCode(String)} after the app asked for a code.
 * By hand: {@code mvn exec:java -Dexec.mainClass=stubserver.StubServer -Dexec.classpathScope=test [-Dexec.args=PORT]}.
 */
public class StubServer {
    public static final int DEFAULT_PORT = 8089;
    private static final Path HOME = Paths.get("stubs/server");
    /** Fixed zip entry time, so the same pages always give the same zip and md5. */
    private static final long ENTRY_TIME = 1798761600000L; // 2027-01-01 00:00 UTC
    private static final Pattern PATIENT_CALL =
            Pattern.compile("(GET|POST) /api/doctor/patients/(\\d+)(/comment|/webcall|/records|)");

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private Seed seed;
    private String base;
    /** SMS codes by mobile, doctors' mobiles by token. */
    private final Map<String, Grant> smsCodes = new HashMap<>();
    private final Map<String, Grant> tokens = new HashMap<>();
    /** What GET serves as it is, by path: avatars, bundles, the release's package. */
    private final Map<String, byte[]> files = new HashMap<>();
    /** The resource call's data by resource_type. */
    private final Map<String, Object> bundles = new HashMap<>();
    private final List<Map<String, Object>> webCalls = new ArrayList<>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();

    /** Loads the seed, zips the pages and listens on 127.0.0.1:port (0: any free port). Returns this. */
    public StubServer start(int port) {
        try (Reader reader = Files.newBufferedReader(HOME.resolve("seed.json"), StandardCharsets.UTF_8)) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            seed = gson.fromJson(reader, Seed.class);
            Health.rate(seed);
            try (Stream<Path> media = Files.list(HOME.resolve("media"))) {
                for (Path f : (Iterable<Path>) media::iterator) files.put("/media/" + f.getFileName(), Files.readAllBytes(f));
            }
            // resource_type as WebZipType sends it: 2 patient health pages, 3 latest measurements.
            bundle("2", "telberioDoctor", "patient_health_data.zip");
            bundle("3", "lastFigures", "patient_new_measure_data.zip");
            files.put(apkPath(), zip(Collections.singletonMap("release.txt",
                    (seed.release.version + "\n" + seed.release.description).getBytes(StandardCharsets.UTF_8))));
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", this::handle);
            server.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** e.g. http://127.0.0.1:8089 (no trailing slash, as the app's base URL). */
    public String getBaseUrl() {
        return base;
    }

    public static void main(String[] args) {
        StubServer stub = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stand-in server on " + stub.base + "; SMS codes are printed here. Ctrl+C stops it.");
    }

    // ---- for tests ------------------------------------------------------------------------------

    /** The code last sent to this mobile (still unused), or null. For tests: the SMS that nobody receives. */
    public synchronized String getLastSmsCode(String mobile) {
        Grant sms = smsCodes.get(mobile);
        return sms == null ? null : sms.value;
    }

    /** Logs a seeded doctor in without an SMS code, as the login call does; returns the token. For tests. */
    public synchronized String createToken(String mobile) {
        return newToken(doctor(mobile));
    }

    /** Web calls placed so far: doctor_mobile, patient_id, callee. */
    public synchronized List<Map<String, Object>> getWebCalls() {
        return new ArrayList<>(webCalls);
    }

    /** Feedback received so far: mobile, title, content, contact. */
    public synchronized List<Map<String, Object>> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** The stored remark of a patient. */
    public synchronized String getRemark(long patientId) {
        for (Seed.Doctor d : seed.doctors) {
            for (Seed.Patient p : d.patients) {
                if (p.id == patientId) return p.remark;
            }
        }
        return null;
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath().replaceAll("(.)/$", "$1");
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        int status = 200;
        byte[] reply = "GET".equals(method) ? files.get(path) : null;
        String type = reply == null ? "application/json; charset=utf-8" : !path.startsWith("/media/") ? "application/zip"
                : reply[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
        if (reply == null) {
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("code", 200);
            envelope.put("msg", "OK");
            envelope.put("data", null);
            try {
                // Volley and Retrofit send fields as a form body, or as the query string for GET.
                Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
                if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                    params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                }
                envelope.put("data", route(method + " " + path, params, contentType, body));
            } catch (ApiError e) {
                status = e.status;
                envelope.put("code", e.code);
                envelope.put("msg", e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                envelope.put("code", 500);
                envelope.put("msg", "Server error: " + e);
            }
            reply = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // The bundle pages, opened from file://, read the replies too.
        exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The data of a call ("METHOD /path", no trailing slash). */
    private Object route(String call, Map<String, String> p, String contentType, byte[] body) {
        switch (call) {
            case "GET /api/info":
                return seed.info;
            case "GET /api/version":
                return version(p);
            case "GET /api/doctor/resource":
                Object bundle = bundles.get(param(p, "resource_type"));
                if (bundle == null) throw new ApiError(404, "No web bundle of type " + p.get("resource_type"));
                return bundle;
            case "POST /api/doctor/sms":
                return sendSms(param(p, "mobile"));
            case "POST /api/doctor/login":
                return login(p);
            case "DELETE /api/doctor/login":
                auth(p);
                tokens.remove(p.get("token"));
                return null;
            case "POST /api/doctor/device-info":
                auth(p);
                return null;
            case "POST /api/doctor/feedback":
                return feedback(auth(p), p);
            case "GET /api/doctor/info":
                return doctorJson(auth(p));
            case "PATCH /api/doctor/info":
                return updateAvatar(auth(p), contentType, body);
            case "GET /api/doctor/patients":
                return patients(auth(p));
            case "GET /api/doctor/patients/health-data":
                return latestFigures(auth(p));
            case "GET /api/doctor/patient/bp":
                return readings(p, patient -> patient.bp, "worst_status");
            case "GET /api/doctor/patient/glucose":
                return readings(p, patient -> patient.glucose, "worst_color");
            case "GET /api/doctor/patient/oxygen":
                return readings(p, patient -> patient.oxygen, "worst_status");
            default:
                break;
        }
        Matcher m = PATIENT_CALL.matcher(call);
        if (m.matches()) {
            Seed.Doctor doctor = auth(p);
            Seed.Patient patient = patientOf(doctor, m.group(2));
            switch (m.group(1) + " " + m.group(3)) {
                case "GET ":
                    return patientDetail(patient);
                case "POST /comment":
                    if (p.get("comment") == null) throw new ApiError(400, "comment is required");
                    patient.remark = p.get("comment");
                    // fall through: the reply is the stored remark
                case "GET /comment":
                    return Collections.singletonMap("comment", patient.remark);
                case "POST /webcall":
                    Map<String, Object> webCall = new LinkedHashMap<>();
                    webCall.put("doctor_mobile", doctor.mobile);
                    webCall.put("patient_id", patient.id);
                    webCall.put("callee", patient.mobile);
                    webCalls.add(webCall);
                    return null;
                case "GET /records":
                    if ("treatment".equals(p.get("kind"))) return patient.treatment_records;
                    if ("outpatient".equals(p.get("kind"))) return patient.outpatient_records;
                    throw new ApiError(400, "kind must be treatment or outpatient");
                default:
                    break;
            }
        }
        throw new ApiError(404, 404, "Not found: " + call);
    }

    // ---- calls without a token ------------------------------------------------------------------

    /** The release of the app type; force when the installed version is below its min_version. */
    private Object version(Map<String, String> p) {
        Seed.Release release = seed.release;
        if (!release.type.equals(param(p, "type"))) throw new ApiError(404, "No release for app type " + p.get("type"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("version", release.version);
        data.put("url", base + apkPath());
        data.put("description", release.description);
        data.put("force", p.get("version") != null && compareVersions(p.get("version"), release.min_version) < 0);
        return data;
    }

    /** Compares dotted versions number by number ("1.10" after "1.9"); a missing part counts as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        return i < parts.length ? Integer.parseInt("0" + parts[i].replaceAll("\\D", "")) : 0;
    }

    private String apkPath() {
        return "/static/apk/telberio-doctor-" + seed.release.version + ".apk";
    }

    private Object sendSms(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new ApiError(400, "Invalid mobile number");
        doctor(mobile);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, new Grant(code, LocalDateTime.now().plusMinutes(10)));
        System.out.println("SMS to " + mobile + ": " + code);
        return null;
    }

    private Object login(Map<String, String> p) {
        String mobile = param(p, "mobile");
        Seed.Doctor doctor = doctor(mobile);
        String code = live(smsCodes, mobile);
        if (code == null) throw new ApiError(400, "Please get a verification code first");
        if (!code.equals(param(p, "code"))) throw new ApiError(400, "Wrong verification code");
        smsCodes.remove(mobile);
        String token = newToken(doctor);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("expire_time", tokens.get(token).expires.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        return data;
    }

    /** A token for the doctor that lives 7 days. */
    private String newToken(Seed.Doctor doctor) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Grant(doctor.mobile, LocalDateTime.now().plusDays(7)));
        return token;
    }

    // ---- calls with a token ---------------------------------------------------------------------

    /** The doctor whose live token the call carries (query or form field "token"). */
    private Seed.Doctor auth(Map<String, String> p) {
        String mobile = live(tokens, p.get("token"));
        if (mobile == null) throw new ApiError(401, "Please log in again");
        return doctor(mobile);
    }

    private Map<String, Object> doctorJson(Seed.Doctor d) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", d.id);
        data.put("mobile", d.mobile);
        data.put("name", d.name);
        data.put("title", d.title);
        data.put("gender", d.gender);
        data.put("avatar_thumbnail", mediaUrl(d.avatar));
        data.put("chat_profile", Collections.singletonMap("username", d.hx_id));
        return data;
    }

    /** PATCH api/doctor/info/ with the multipart part "avatar": the image is stored and served at the new URL. */
    private Object updateAvatar(Seed.Doctor doctor, String contentType, byte[] body) {
        // OkHttp's MultipartBuilder ends each line with CRLF; ISO-8859-1 keeps the bytes as they are.
        String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("\r\n--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split > 0 && part.substring(0, split).contains("name=\"avatar\"") && split + 4 < part.length()) {
                doctor.avatar = "uploads/doctor-" + doctor.id + "-" + files.size();
                files.put("/media/" + doctor.avatar, part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1));
                return doctorJson(doctor);
            }
        }
        throw new ApiError(400, "Send the avatar image as the multipart part \"avatar\"");
    }

    private Object patients(Seed.Doctor doctor) {
        List<Object> list = new ArrayList<>();
        for (Seed.Patient p : doctor.patients) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.id);
            m.put("name", p.name);
            m.put("huanxin_username", p.hx_id);
            m.put("avatar_thumbnail", mediaUrl(p.avatar));
            list.add(m);
        }
        return list;
    }

    private Seed.Patient patientOf(Seed.Doctor doctor, String id) {
        for (Seed.Patient p : doctor.patients) {
            if (String.valueOf(p.id).equals(id)) return p;
        }
        throw new ApiError(404, "No such patient among yours: " + id);
    }

    /** For MemberInfoActivity, WebCallActivity and the patientDocument page. */
    private Object patientDetail(Seed.Patient p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(p.id));
        m.put("name", p.name);
        m.put("gender", p.gender);
        m.put("age", p.age);
        m.put("mobile", p.mobile);
        m.put("policy_no", p.policy_no);
        m.put("avatar_thumbnail", mediaUrl(p.avatar));
        m.put("blood_type", p.blood_type);
        m.put("allergies", p.allergies);
        m.put("medical_history", p.medical_history);
        m.put("member_card", p.member_card);
        m.put("contract_info", p.contract_info);
        m.put("chat_profile", Collections.singletonMap("username", p.hx_id));
        return m;
    }

    /** For the lastFigures page: each patient's newest reading of each kind, newest patient first. */
    private Object latestFigures(Seed.Doctor doctor) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Seed.Patient p : doctor.patients) {
            Map<String, Object> m = new LinkedHashMap<>();
            Seed.Reading bp = Health.newest(p.bp), glucose = Health.newest(p.glucose), oxygen = Health.newest(p.oxygen);
            Seed.Reading last = Health.newest(Arrays.asList(bp, glucose, oxygen));
            m.put("id", p.id);
            m.put("name", p.name);
            m.put("test_time", last == null ? null : last.test_time);
            m.put("bp", bp);
            m.put("glucose", glucose);
            m.put("oxygen", oxygen);
            list.add(m);
        }
        list.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("test_time"),
                Comparator.nullsLast(Comparator.reverseOrder())));
        return list;
    }

    /** GET api/doctor/patient/{bp|glucose|oxygen}/: id, token, begin_time, end_time (yyyy-MM-dd, both included). */
    private Object readings(Map<String, String> p, Function<Seed.Patient, List<? extends Seed.Reading>> kind,
                            String worstKey) {
        Seed.Patient patient = patientOf(auth(p), param(p, "id"));
        String begin = param(p, "begin_time");
        String end = param(p, "end_time");
        if (!begin.matches("\\d{4}-\\d\\d-\\d\\d") || !end.matches("\\d{4}-\\d\\d-\\d\\d")) {
            throw new ApiError(400, "begin_time and end_time must be dates as yyyy-MM-dd");
        }
        return Health.days(kind.apply(patient), begin, end, worstKey);
    }

    private Object feedback(Seed.Doctor doctor, Map<String, String> p) {
        String content = param(p, "content");
        // Counted as the app counts: a character above U+00FF is one, two others make one.
        int units = 0;
        for (char ch : content.toCharArray()) units += ch > 0xFF ? 2 : 1;
        if (units > 1000) throw new ApiError(400, "Feedback can hold at most 500 characters");
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("mobile", doctor.mobile);
        f.put("title", p.get("title"));
        f.put("content", content);
        f.put("contact", p.get("contact"));
        feedbacks.add(f);
        return null;
    }

    // ---- helpers --------------------------------------------------------------------------------

    private Seed.Doctor doctor(String mobile) {
        for (Seed.Doctor d : seed.doctors) {
            if (d.mobile.equals(mobile)) return d;
        }
        throw new ApiError(404, "This mobile number is not registered");
    }

    /** A field, trimmed; refused when missing or empty. */
    private static String param(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null || v.trim().isEmpty()) throw new ApiError(400, name + " is required");
        return v.trim();
    }

    /** What a grant that has not run out stands for, else null (a run-out grant is dropped). */
    private static String live(Map<String, Grant> grants, String key) {
        Grant grant = grants.get(key);
        if (grant != null && LocalDateTime.now().isBefore(grant.expires)) return grant.value;
        grants.remove(key);
        return null;
    }

    /** Absolute URL of a media file name, or "" when there is none. */
    private String mediaUrl(String name) {
        return name == null || name.isEmpty() ? "" : base + "/media/" + name;
    }

    private void bundle(String type, String folder, String fileName) throws IOException {
        Path pages = HOME.resolve("pages");
        Map<String, byte[]> entries = new TreeMap<>();
        try (Stream<Path> walk = Files.walk(pages.resolve(folder))) {
            for (Path f : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                entries.put(pages.relativize(f).toString().replace('\\', '/'), Files.readAllBytes(f));
            }
        }
        byte[] zip = zip(entries);
        files.put("/static/web/" + fileName, zip);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("resource", base + "/static/web/" + fileName);
        try {
            data.put("md5sum", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip))));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        bundles.put(type, data);
    }

    /** A zip holding the entries as named ("lastFigures/lastFigures.html"), so it unzips to the paths the app opens. */
    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                ZipEntry entry = new ZipEntry(e.getKey());
                entry.setTime(ENTRY_TIME);
                zip.putNextEntry(entry);
                zip.write(e.getValue());
            }
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IOException | IllegalArgumentException e) {
                throw new ApiError(400, "Malformed form data");
            }
        }
        return map;
    }

    /** An SMS code or a token: what it stands for (the code, or the doctor's mobile) and when it runs out. */
    private static final class Grant {
        final String value;
        final LocalDateTime expires;

        Grant(String value, LocalDateTime expires) {
            this.value = value;
            this.expires = expires;
        }
    }

    /** A refusal: by default HTTP 200 with this code and message in the envelope. */
    private static final class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int code, String message) {
            this(200, code, message);
        }

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
