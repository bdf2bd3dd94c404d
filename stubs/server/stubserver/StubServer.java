// Stand-in for the app's server (not shipped with the app): see the class comment below.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the Telberio doctor app's own server (the manifest's URL_DOMAIN, http://127.0.0.1:8089), which
 * can't be had. It answers every call the app makes, the Retrofit services (com.telberio.doctor.retrofit.interfaces)
 * and the Volley requests (LoginRequest and com.telberio.common.http), with the envelope
 * {"code":200,"msg":...,"data":...}; any other code is an error whose msg says why. HTTP 200 carries every
 * envelope, also the refusals; an unknown path gets HTTP 404 and a wrong method HTTP 405.
 *
 * Its data comes from stubs/server/seed.json (doctors, their patients, remarks, readings, hotline/intro, releases),
 * stubs/server/media (seeded avatars) and stubs/server/pages (the web bundles, zipped at start); paths are taken
 * from the working directory, the project root. State (codes, tokens, remarks, avatars, calls) lives in memory.
 *
 * Tests: {@code StubServer s = new StubServer().start(0);} (0 picks a free port, see getPort/getBaseUrl),
 * {@link #getLastSmsCode(String)} after the app asked for a code, {@link #stop()}.
 * By hand: {@code mvn exec:java -Dexec.mainClass=stubserver.StubServer -Dexec.classpathScope=test [-Dexec.args=PORT]}.
 */
public class StubServer {
    public static final int DEFAULT_PORT = 8089;
    /** How long a login token lives. */
    static final int TOKEN_DAYS = 7;
    /** How long an SMS code can be used. */
    static final int SMS_MINUTES = 10;

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern PATIENT_PATH = Pattern.compile("/api/doctor/patients/(\\d+)(/comment|/webcall|/records)?");
    private static final Pattern USER_PATH =
            Pattern.compile("/api/([a-z]+)/(sms|login|feedback|resource|patient/bp|patient/glucose|patient/oxygen)");

    private final Path home;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    private Seed seed;
    private final Map<String, Sms> smsCodes = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<Long, String> remarks = new HashMap<>();
    private final Map<String, Media> media = new HashMap<>();
    private final Map<Integer, WebBundles.Bundle> bundles = new HashMap<>();
    private final Map<String, byte[]> packages = new HashMap<>();
    private final List<Map<String, Object>> webCalls = new ArrayList<>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private final Map<String, Map<String, Object>> devices = new HashMap<>();
    private int uploads;
    private boolean verbose;

    private HttpServer server;
    private ExecutorService executor;

    /** Reads its data from stubs/server under the working directory (or the system property stubserver.home). */
    public StubServer() {
        this(Paths.get(System.getProperty("stubserver.home", "stubs/server")));
    }

    public StubServer(Path home) {
        this.home = home;
    }

    // ---- life cycle -----------------------------------------------------------------------------

    /** Loads the seed, zips the pages and listens on 127.0.0.1:port (0: any free port). Returns this. */
    public synchronized StubServer start(int port) {
        if (server != null) throw new IllegalStateException("already started on port " + getPort());
        load();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on 127.0.0.1:" + port, e);
        }
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            try {
                executor.awaitTermination(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server = null;
            executor = null;
        }
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:8089 (no trailing slash, as the app's base URL). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer stub = new StubServer();
        stub.verbose = true;
        stub.start(port);
        System.out.println("Stand-in server on " + stub.getBaseUrl() + " (data from " + stub.home.toAbsolutePath() + ")");
        for (Seed.Doctor d : stub.seed.doctors) {
            System.out.println("  doctor " + d.mobile + " " + d.name + " (" + d.patients.size() + " patients)");
        }
        System.out.println("SMS codes are printed here when asked for. Ctrl+C stops it.");
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
    }

    // ---- for tests ------------------------------------------------------------------------------

    /** The code last sent to this mobile (still unused), or null. For tests: the SMS that nobody receives. */
    public synchronized String getLastSmsCode(String mobile) {
        Sms sms = smsCodes.get(mobile);
        return sms == null ? null : sms.code;
    }

    /** Logs a seeded doctor in without an SMS code, as the login call does; returns the token. For tests. */
    public synchronized String createToken(String mobile) {
        Seed.Doctor doctor = doctorByMobile(mobile);
        if (doctor == null) throw new IllegalArgumentException("no doctor with mobile " + mobile);
        return newToken(doctor).token;
    }

    /** Web calls placed so far: call_id, doctor_mobile, patient_id, patient_name, callee, time. */
    public synchronized List<Map<String, Object>> getWebCalls() {
        return new ArrayList<>(webCalls);
    }

    /** Feedback received so far: user_type, mobile, title, content, contact, time. */
    public synchronized List<Map<String, Object>> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** The stored remark of a patient. */
    public synchronized String getRemark(long patientId) {
        return remarks.get(patientId);
    }

    // ---- data -----------------------------------------------------------------------------------

    private void load() {
        try (Reader reader = Files.newBufferedReader(home.resolve("seed.json"), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(reader, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + home.resolve("seed.json").toAbsolutePath(), e);
        }
        smsCodes.clear();
        tokens.clear();
        remarks.clear();
        media.clear();
        bundles.clear();
        packages.clear();
        webCalls.clear();
        feedbacks.clear();
        devices.clear();
        for (Seed.Doctor d : seed.doctors) {
            for (Seed.Patient p : d.patients) {
                remarks.put(p.id, p.remark == null ? "" : p.remark);
            }
        }
        Path mediaDir = home.resolve("media");
        if (Files.isDirectory(mediaDir)) {
            try (DirectoryStream<Path> files = Files.newDirectoryStream(mediaDir)) {
                for (Path f : files) {
                    if (Files.isRegularFile(f)) {
                        String name = f.getFileName().toString();
                        media.put(name, new Media(Files.readAllBytes(f), typeOf(name, null)));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Path pages = home.resolve("pages");
        // resource_type as WebZipType sends it: 2 patient health pages, 3 latest measurements.
        bundles.put(2, WebBundles.build(pages, "telberioDoctor", "patient_health_data.zip"));
        bundles.put(3, WebBundles.build(pages, "lastFigures", "patient_new_measure_data.zip"));
        for (Seed.AppVersion v : seed.versions) {
            packages.put(v.file_name, WebBundles.textZip("release.txt",
                    "Telberio app type " + v.type + ", version " + v.version + "\n" + v.description + "\n"));
        }
    }

    private Seed.Doctor doctorByMobile(String mobile) {
        for (Seed.Doctor d : seed.doctors) {
            if (d.mobile.equals(mobile)) return d;
        }
        return null;
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            synchronized (this) {
                reply = route(call);
            }
            if (verbose) {
                System.out.println(call.method + " " + exchange.getRequestURI() + " -> " + reply.status
                        + (reply.code != null ? " code " + reply.code : ""));
            }
        } catch (ApiError e) {
            reply = envelope(200, e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = envelope(500, 500, "Server error: " + e, null);
        }
        Headers headers = exchange.getResponseHeaders();
        headers.set("Content-Type", reply.contentType);
        headers.set("Access-Control-Allow-Origin", "*");
        headers.set("Access-Control-Allow-Methods", "GET, POST, PUT, PATCH, DELETE, OPTIONS");
        headers.set("Access-Control-Allow-Headers", "Content-Type, Accept-Language");
        boolean noBody = "HEAD".equals(exchange.getRequestMethod()) || reply.status == 204;
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Reply route(Call c) {
        String path = c.path;
        if ("OPTIONS".equals(c.method)) return new Reply(204, "text/plain", new byte[0], null);

        if (path.startsWith("/media/")) {
            Media m = media.get(path.substring("/media/".length()));
            if (m == null || !c.isGet()) return notFound(c);
            return new Reply(200, m.contentType, m.bytes, null);
        }
        if (path.startsWith("/static/web/")) {
            String file = path.substring("/static/web/".length());
            for (WebBundles.Bundle b : bundles.values()) {
                if (b.fileName.equals(file) && c.isGet()) return new Reply(200, "application/zip", b.zip, null);
            }
            return notFound(c);
        }
        if (path.startsWith("/static/apk/")) {
            byte[] apk = packages.get(path.substring("/static/apk/".length()));
            if (apk == null || !c.isGet()) return notFound(c);
            return new Reply(200, "application/vnd.android.package-archive", apk, null);
        }

        try {
            switch (path) {
                case "/api/info":
                    c.require("GET");
                    return ok(info());
                case "/api/version":
                    c.require("GET");
                    return ok(version(c));
                case "/api/resource":
                    c.require("GET");
                    return ok(resource(c));
                case "/api/doctor/device-info":
                    c.require("POST");
                    return ok(deviceInfo(c), "Device recorded");
                case "/api/doctor/info":
                    if (c.isGet()) return ok(doctorJson(c, auth(c)));
                    c.require("PATCH", "PUT");
                    return ok(updateDoctor(c), "Profile updated");
                case "/api/doctor/patients":
                    c.require("GET");
                    return ok(patients(c));
                case "/api/doctor/patients/health-data":
                    c.require("GET");
                    return ok(latestFigures(c));
                case "/api/doctor/patients/health-data/latest":
                    c.require("GET");
                    return ok(latestTime(c));
                default:
                    break;
            }
            Matcher m = PATIENT_PATH.matcher(path);
            if (m.matches()) {
                Seed.Doctor doctor = auth(c);
                Seed.Patient patient = patientOf(doctor, m.group(1));
                String sub = m.group(2);
                if (sub == null) {
                    c.require("GET");
                    return ok(patientDetail(c, patient));
                }
                switch (sub) {
                    case "/comment":
                        if (c.isGet()) return ok(comment(patient));
                        c.require("POST");
                        return ok(updateComment(c, patient), "Remark saved");
                    case "/webcall":
                        c.require("POST");
                        return ok(webCall(doctor, patient), "Calling");
                    default:
                        c.require("GET");
                        return ok(visitRecords(c, patient));
                }
            }
            m = USER_PATH.matcher(path);
            if (m.matches()) {
                String userType = m.group(1);
                String what = m.group(2);
                if ("resource".equals(what)) {
                    c.require("GET");
                    return ok(resource(c));
                }
                if (!"doctor".equals(userType)) {
                    throw new ApiError(404, "This server has no accounts of user type \"" + userType + "\"");
                }
                switch (what) {
                    case "sms":
                        c.require("POST");
                        return ok(sendSms(c), "The verification code has been sent");
                    case "login":
                        if ("DELETE".equals(c.method)) return ok(logout(c), "Logged out");
                        c.require("POST");
                        return ok(login(c), "Logged in");
                    case "feedback":
                        c.require("POST");
                        return ok(feedback(c, userType), "Thank you for your feedback");
                    default:
                        c.require("GET");
                        return ok(readings(c, what.substring("patient/".length())));
                }
            }
            return notFound(c);
        } catch (MethodNotAllowed e) {
            return envelope(405, 405, "Method " + c.method + " not allowed on " + c.path, null);
        } catch (ApiError e) {
            return envelope(200, e.code, e.getMessage(), null);
        }
    }

    // ---- calls without a token ------------------------------------------------------------------

    private Object info() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("phone", seed.info.phone);
        data.put("intro", seed.info.intro);
        return data;
    }

    private Object version(Call c) {
        String type = c.required("type");
        String installed = c.param("version");
        Seed.AppVersion newest = null;
        for (Seed.AppVersion v : seed.versions) {
            if (v.type.equals(type) && (newest == null || compareVersions(v.version, newest.version) > 0)) newest = v;
        }
        if (newest == null) throw new ApiError(404, "No release for app type " + type);
        boolean force = installed != null && !installed.isEmpty() && newest.min_version != null
                && compareVersions(installed, newest.min_version) < 0;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("version", newest.version);
        data.put("url", c.base() + "/static/apk/" + newest.file_name);
        data.put("description", newest.description);
        data.put("force", force);
        return data;
    }

    /** Compares dotted versions number by number ("1.10" after "1.9"); a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("[.\\-]");
        String[] y = b.trim().split("[.\\-]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int number(String s) {
        String digits = s.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private Object resource(Call c) {
        String typeText = c.required("resource_type");
        int type;
        try {
            type = Integer.parseInt(typeText.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "resource_type must be a number");
        }
        WebBundles.Bundle bundle = bundles.get(type);
        if (bundle == null) throw new ApiError(404, "No web bundle of type " + type);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("resource", c.base() + "/static/web/" + bundle.fileName);
        data.put("md5sum", bundle.md5);
        return data;
    }

    private Object sendSms(Call c) {
        String mobile = c.required("mobile").trim();
        if (!MOBILE.matcher(mobile).matches()) throw new ApiError(400, "Invalid mobile number");
        if (doctorByMobile(mobile) == null) throw new ApiError(404, "This mobile number is not registered");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, new Sms(code, LocalDateTime.now().plusMinutes(SMS_MINUTES)));
        if (verbose) System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    private Object login(Call c) {
        String mobile = c.required("mobile").trim();
        String code = c.required("code").trim();
        Seed.Doctor doctor = doctorByMobile(mobile);
        if (doctor == null) throw new ApiError(404, "This mobile number is not registered");
        Sms sms = smsCodes.get(mobile);
        if (sms == null) throw new ApiError(400, "Please get a verification code first");
        if (LocalDateTime.now().isAfter(sms.expires)) {
            smsCodes.remove(mobile);
            throw new ApiError(400, "The verification code has expired, please get a new one");
        }
        if (!sms.code.equals(code)) throw new ApiError(400, "Wrong verification code");
        smsCodes.remove(mobile);
        Token token = newToken(doctor);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token.token);
        data.put("expire_time", token.expires.format(Health.TIME));
        return data;
    }

    private Token newToken(Seed.Doctor doctor) {
        Token token = new Token(UUID.randomUUID().toString().replace("-", ""), doctor.mobile,
                LocalDateTime.now().withNano(0).plusDays(TOKEN_DAYS));
        tokens.put(token.token, token);
        return token;
    }

    // ---- calls with a token ---------------------------------------------------------------------

    /** The doctor whose live token the call carries (query or form field "token"). */
    private Seed.Doctor auth(Call c) {
        String value = c.param("token");
        if (value == null || value.isEmpty()) throw new ApiError(401, "Please log in: no token given");
        Token token = tokens.get(value);
        if (token == null) throw new ApiError(401, "Please log in again: the token is not valid");
        if (!LocalDateTime.now().isBefore(token.expires)) {
            tokens.remove(value);
            throw new ApiError(401, "Please log in again: the token has expired");
        }
        return doctorByMobile(token.mobile);
    }

    private Object logout(Call c) {
        auth(c);
        tokens.remove(c.param("token"));
        return null;
    }

    private Object deviceInfo(Call c) {
        Seed.Doctor doctor = auth(c);
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("sys", c.param("sys"));
        device.put("sys_ver", c.param("sys_ver"));
        device.put("app_ver", c.param("app_ver"));
        device.put("time", LocalDateTime.now().withNano(0).format(Health.TIME));
        devices.put(doctor.mobile, device);
        return null;
    }

    private Map<String, Object> doctorJson(Call c, Seed.Doctor d) {
        String avatar = mediaUrl(c, d.avatar);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", d.id);
        data.put("mobile", d.mobile);
        data.put("name", d.name);
        data.put("title", d.title);
        data.put("gender", d.gender);
        data.put("hospital", d.hospital);
        data.put("department", d.department);
        data.put("avatar", avatar);
        data.put("avatar_thumbnail", avatar);
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("username", d.chat_profile.username);
        chat.put("password", d.chat_profile.password);
        data.put("chat_profile", chat);
        return data;
    }

    /**
     * PATCH/PUT api/doctor/info/: a multipart body (a file part "avatar", text parts name/title/gender) or one raw
     * image body. A new avatar is stored and served at the URL the reply's avatar fields give.
     */
    private Object updateDoctor(Call c) {
        Seed.Doctor doctor = auth(c);
        boolean changed = false;
        if (Multipart.isMultipart(c.contentType)) {
            for (Multipart.Part part : Multipart.parse(c.contentType, c.body)) {
                if ("avatar".equals(part.name) || part.fileName != null) {
                    storeAvatar(doctor, part.body, part.contentType, part.fileName);
                    changed = true;
                } else if ("name".equals(part.name)) {
                    doctor.name = nonEmpty(part.text(), "name");
                    changed = true;
                } else if ("title".equals(part.name)) {
                    doctor.title = part.text().trim();
                    changed = true;
                } else if ("gender".equals(part.name)) {
                    String g = part.text().trim().toUpperCase(Locale.ROOT);
                    if (!g.equals("M") && !g.equals("F")) throw new ApiError(400, "gender must be M or F");
                    doctor.gender = g;
                    changed = true;
                }
            }
        } else if (c.body.length > 0 && !isForm(c.contentType)) {
            storeAvatar(doctor, c.body, c.contentType, null);
            changed = true;
        }
        if (!changed) throw new ApiError(400, "Nothing to update: send an avatar image");
        return doctorJson(c, doctor);
    }

    private void storeAvatar(Seed.Doctor doctor, byte[] bytes, String contentType, String fileName) {
        if (bytes.length == 0) throw new ApiError(400, "The avatar image is empty");
        String type = typeOf(fileName, contentType, bytes);
        String ext = type.equals("image/png") ? "png" : type.equals("image/gif") ? "gif" : "jpg";
        String key = "uploads/doctor-" + doctor.id + "-" + (++uploads) + "." + ext;
        media.put(key, new Media(bytes, type));
        doctor.avatar = key;
    }

    private Object patients(Call c) {
        Seed.Doctor doctor = auth(c);
        List<Object> list = new ArrayList<>();
        for (Seed.Patient p : doctor.patients) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.id);
            m.put("name", p.name);
            m.put("gender", p.gender);
            m.put("age", p.age);
            m.put("huanxin_username", p.hx_id);
            m.put("avatar", mediaUrl(c, p.avatar));
            m.put("avatar_thumbnail", mediaUrl(c, p.avatar));
            list.add(m);
        }
        return list;
    }

    private Seed.Patient patientOf(Seed.Doctor doctor, String id) {
        if (id == null || id.trim().isEmpty()) throw new ApiError(400, "The patient id is required");
        for (Seed.Patient p : doctor.patients) {
            if (String.valueOf(p.id).equals(id.trim())) return p;
        }
        throw new ApiError(404, "No such patient among yours: " + id);
    }

    private Object patientDetail(Call c, Seed.Patient p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(p.id));
        m.put("name", p.name);
        m.put("gender", p.gender);
        m.put("age", p.age);
        m.put("mobile", p.mobile);
        m.put("policy_no", p.policy_no);
        m.put("avatar", mediaUrl(c, p.avatar));
        m.put("avatar_thumbnail", mediaUrl(c, p.avatar));
        m.put("blood_type", p.blood_type);
        m.put("allergies", p.allergies);
        m.put("medical_history", p.medical_history);
        m.put("member_card", p.member_card);
        m.put("contract_info", p.contract_info);
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("username", p.hx_id);
        m.put("chat_profile", chat);
        return m;
    }

    private Object comment(Seed.Patient p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("comment", remarks.get(p.id));
        return m;
    }

    private Object updateComment(Call c, Seed.Patient p) {
        String text = c.param("comment");
        if (text == null) throw new ApiError(400, "The comment field is required");
        if (text.length() > 200) throw new ApiError(400, "A remark can hold at most 200 characters");
        remarks.put(p.id, text);
        return comment(p);
    }

    private Object webCall(Seed.Doctor doctor, Seed.Patient p) {
        String callee = p.contract_info != null && p.contract_info.mobile != null && !p.contract_info.mobile.isEmpty()
                ? p.contract_info.mobile : p.mobile;
        if (callee == null || callee.isEmpty()) throw new ApiError(400, "This patient has no phone number");
        Map<String, Object> call = new LinkedHashMap<>();
        call.put("call_id", webCalls.size() + 1);
        call.put("doctor_mobile", doctor.mobile);
        call.put("patient_id", p.id);
        call.put("patient_name", p.name);
        call.put("callee", callee);
        call.put("time", LocalDateTime.now().withNano(0).format(Health.TIME));
        webCalls.add(call);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("call_id", call.get("call_id"));
        data.put("caller", doctor.mobile);
        data.put("callee", callee);
        return data;
    }

    private Object visitRecords(Call c, Seed.Patient p) {
        String kind = c.param("kind");
        if ("treatment".equals(kind)) return p.treatment_records;
        if ("outpatient".equals(kind)) return p.outpatient_records;
        throw new ApiError(400, "kind must be treatment or outpatient");
    }

    /** Time of the newest reading of any of the doctor's patients (data.test_time, null when none). */
    private Object latestTime(Call c) {
        Seed.Doctor doctor = auth(c);
        String newest = null;
        Long patientId = null;
        for (Seed.Patient p : doctor.patients) {
            String t = newestTime(p);
            if (t != null && (newest == null || t.compareTo(newest) > 0)) {
                newest = t;
                patientId = p.id;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("test_time", newest);
        data.put("patient_id", patientId);
        return data;
    }

    private static String newestTime(Seed.Patient p) {
        String newest = null;
        for (Seed.BpReading r : p.bp) newest = max(newest, r.test_time);
        for (Seed.GlucoseReading r : p.glucose) newest = max(newest, r.test_time);
        for (Seed.OxygenReading r : p.oxygen) newest = max(newest, r.test_time);
        return newest;
    }

    private static String max(String a, String b) {
        return a == null || b.compareTo(a) > 0 ? b : a;
    }

    /** For the lastFigures page: each patient's newest reading of each kind, newest patient first. */
    private Object latestFigures(Call c) {
        Seed.Doctor doctor = auth(c);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Seed.Patient p : doctor.patients) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.id);
            m.put("name", p.name);
            m.put("gender", p.gender);
            m.put("age", p.age);
            m.put("avatar_thumbnail", mediaUrl(c, p.avatar));
            m.put("test_time", newestTime(p));
            Seed.BpReading bp = null;
            for (Seed.BpReading r : p.bp) if (bp == null || r.test_time.compareTo(bp.test_time) > 0) bp = r;
            Seed.GlucoseReading gl = null;
            for (Seed.GlucoseReading r : p.glucose) if (gl == null || r.test_time.compareTo(gl.test_time) > 0) gl = r;
            Seed.OxygenReading ox = null;
            for (Seed.OxygenReading r : p.oxygen) if (ox == null || r.test_time.compareTo(ox.test_time) > 0) ox = r;
            m.put("bp", bp == null ? null : Health.bpRecord(bp));
            m.put("glucose", gl == null ? null : Health.glucoseRecord(seed.glucose_rules, gl));
            m.put("oxygen", ox == null ? null : Health.oxygenRecord(ox));
            list.add(m);
        }
        list.sort((a, b) -> {
            String x = (String) a.get("test_time");
            String y = (String) b.get("test_time");
            if (x == null) return y == null ? 0 : 1;
            if (y == null) return -1;
            return y.compareTo(x);
        });
        return list;
    }

    /** GET api/doctor/patient/{bp|glucose|oxygen}/: id, token, begin_time, end_time (yyyy-MM-dd, both included). */
    private Object readings(Call c, String kind) {
        Seed.Doctor doctor = auth(c);
        Seed.Patient p = patientOf(doctor, c.required("id"));
        LocalDate begin = date(c.required("begin_time"), "begin_time");
        LocalDate end = date(c.required("end_time"), "end_time");
        if (end.isBefore(begin)) throw new ApiError(400, "end_time is before begin_time");
        switch (kind) {
            case "bp":
                return Health.bpDays(p.bp, begin, end);
            case "glucose":
                return Health.glucoseDays(seed.glucose_rules, p.glucose, begin, end);
            default:
                return Health.oxygenDays(p.oxygen, begin, end);
        }
    }

    private static LocalDate date(String text, String name) {
        try {
            return LocalDate.parse(text.trim(), Health.DAY);
        } catch (DateTimeParseException e) {
            throw new ApiError(400, name + " must be a date as yyyy-MM-dd");
        }
    }

    private Object feedback(Call c, String userType) {
        Seed.Doctor doctor = auth(c);
        String content = c.param("content");
        if (content == null || content.trim().isEmpty()) throw new ApiError(400, "Please write your feedback");
        // Counted as the app counts: a character above U+00FF is one, two others make one.
        int units = 0;
        for (char ch : content.toCharArray()) units += ch > 0xFF ? 2 : 1;
        if (units > 1000) throw new ApiError(400, "Feedback can hold at most 500 characters");
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("user_type", userType);
        f.put("mobile", doctor.mobile);
        f.put("title", c.param("title"));
        f.put("content", content);
        f.put("contact", c.param("contact"));
        f.put("time", LocalDateTime.now().withNano(0).format(Health.TIME));
        feedbacks.add(f);
        return null;
    }

    // ---- helpers --------------------------------------------------------------------------------

    private static String nonEmpty(String text, String name) {
        if (text == null || text.trim().isEmpty()) throw new ApiError(400, name + " must not be empty");
        return text.trim();
    }

    private static boolean isForm(String contentType) {
        return contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded");
    }

    /** Absolute URL of a media key, or "" when there is none. */
    private String mediaUrl(Call c, String key) {
        return key == null || key.isEmpty() || !media.containsKey(key) ? "" : c.base() + "/media/" + key;
    }

    private static String typeOf(String fileName, String contentType) {
        return typeOf(fileName, contentType, null);
    }

    private static String typeOf(String fileName, String contentType, byte[] bytes) {
        if (bytes != null && bytes.length > 4) {
            if ((bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') return "image/png";
            if ((bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) return "image/jpeg";
            if (bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') return "image/gif";
        }
        if (contentType != null && !contentType.contains("*") && contentType.startsWith("image/")) return contentType;
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private Reply ok(Object data) {
        return ok(data, "OK");
    }

    private Reply ok(Object data, String msg) {
        return envelope(200, 200, msg, data);
    }

    private Reply notFound(Call c) {
        return envelope(404, 404, "Not found: " + c.method + " " + c.path, null);
    }

    private Reply envelope(int status, int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return new Reply(status, "application/json; charset=utf-8",
                gson.toJson(body).getBytes(StandardCharsets.UTF_8), code);
    }

    // ---- small types ----------------------------------------------------------------------------

    /** One request: method, normalised path (no trailing slash), query and form/JSON fields, raw body. */
    private static final class Call {
        final HttpExchange exchange;
        final String method;
        final String path;
        final String contentType;
        final byte[] body;
        final Map<String, String> query;
        final Map<String, String> fields;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            String p = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
            path = p;
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            body = readAll(exchange.getRequestBody());
            query = parseForm(exchange.getRequestURI().getRawQuery());
            if (isForm(contentType)) {
                fields = parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("application/json")) {
                fields = parseJson(body);
            } else if (Multipart.isMultipart(contentType)) {
                fields = new LinkedHashMap<>();
                for (Multipart.Part part : Multipart.parse(contentType, body)) {
                    if (part.fileName == null && part.name != null) fields.put(part.name, part.text());
                }
            } else {
                fields = Collections.emptyMap();
            }
        }

        boolean isGet() {
            return "GET".equals(method) || "HEAD".equals(method);
        }

        void require(String... methods) {
            for (String m : methods) {
                if (m.equals(method) || ("GET".equals(m) && "HEAD".equals(method))) return;
            }
            throw new MethodNotAllowed();
        }

        /** A field from the body, else from the query string. */
        String param(String name) {
            String v = fields.get(name);
            return v != null ? v : query.get(name);
        }

        String required(String name) {
            String v = param(name);
            if (v == null || v.trim().isEmpty()) throw new ApiError(400, name + " is required");
            return v;
        }

        /** Scheme and host the client used, for the URLs put in replies. */
        String base() {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
            return "http://" + host;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        }

        private static Map<String, String> parseForm(String raw) {
            Map<String, String> map = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) return map;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                    throw new ApiError(400, "Malformed form data");
                }
            }
            return map;
        }

        private static Map<String, String> parseJson(byte[] body) {
            Map<String, String> map = new LinkedHashMap<>();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return map;
            JsonElement element;
            try {
                element = JsonParser.parseString(text);
            } catch (RuntimeException e) {
                throw new ApiError(400, "Malformed JSON body");
            }
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                for (String key : object.keySet()) {
                    JsonElement v = object.get(key);
                    map.put(key, v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
            return map;
        }
    }

    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Integer code;

        Reply(int status, String contentType, byte[] body, Integer code) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.code = code;
        }
    }

    private static final class Media {
        final byte[] bytes;
        final String contentType;

        Media(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private static final class Sms {
        final String code;
        final LocalDateTime expires;

        Sms(String code, LocalDateTime expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private static final class Token {
        final String token;
        final String mobile;
        final LocalDateTime expires;

        Token(String token, String mobile, LocalDateTime expires) {
            this.token = token;
            this.mobile = mobile;
            this.expires = expires;
        }
    }

    /** A refusal: HTTP 200 with this code and message in the envelope. */
    private static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class MethodNotAllowed extends RuntimeException {
    }
}
