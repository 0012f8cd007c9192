/*
 * Stand-in for the app's PHP backend, which is not available: the JSON actions at
 * http://203.0.113.10/index.php?g=Hpp&m=<M>&a=<A> (also host 203.0.113.1) and the image folders
 * /Upload/head_url/, /Upload/ID/ and /data/upload/. The app reaches it through the JVM proxy setting
 * (http.proxyHost/http.proxyPort), so requests arrive with absolute URIs; routing uses the path and
 * the query only. State is kept in memory, starting from the seed file (stubs/server/seed.txt, or the
 * system property stub.seed). Uploaded and seeded images live in a temporary folder.
 *
 * Run alone: java -cp <classes> backend.StubServer [port]   (default port 18089)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * All tables live in db as lists of text rows, and every action runs under this object's monitor
 * (see handle), so no two actions ever interleave. sms takes the same monitor, so a test thread
 * reading a code sees what a finished request stored. start must run before stop, because stop
 * uses http, pool and files.
 */
public class StubServer {

    /** One stored row (or the request parameters); every value is text. */
    static class Row extends LinkedHashMap<String, String> {
        /**
         * An absent key reads as "", so callers compare with equals and need no null checks.
         */
        String s(String k) { String v = get(k); return v == null ? "" : v; }
        /**
         * Parsing goes through intOf with default 0, so "", "abc" and out-of-range text all read
         * as 0, and " 7" reads as 7 after the trim.
         */
        int i(String k) { return intOf(s(k), 0); }
        /**
         * Stores String.valueOf of the value, so ints, longs (such as the day count from
         * ChronoUnit) and booleans all become text, and a null becomes "null". Returning the row
         * lets calls chain, as in r.set("status", 4).set("sign", now).
         */
        Row set(String k, Object v) { put(k, String.valueOf(v)); return this; }
    }

    /** Defaults filled into every row of a table, seeded or created, so no key is ever missing. */
    static final Map<String, String> DEFAULTS = Map.ofEntries(
            Map.entry("user", "passwd=|pay_passwd=|type=1|name=|sex=1|birthday=|school_name=|subject=|area_id=0|height="
                    + "|free_time=,-,-,-,-,-,-,|part_intention=|qq=|email=|desc=|address=|head_url=|status=未认证|id_number="
                    + "|fornt_id=|back_id=|point=0|number=0|balance=0.00|reg_time=|login_time=|open_count=0"),
            Map.entry("company", "username=|name=|head_url=|desc=|address=|person_name=|scale=0|status=1|balance=0"),
            Map.entry("job", "company_id=0|job_name=|job_desc=|person=|tel=|price=0|wages=1|method=1|work_area=1|type=18"
                    + "|sex=0|interview=0|rice=0|control=0|number=5|address=|tip=0|start_time=|end_time=|createtime="
                    + "|browse_number=0|urgent=0|is_delete=0"),
            Map.entry("record", "user_id=0|job_id=0|company_id=0|status=1|is_invite=0|invit_time=|regist_time=|employment_time="
                    + "|work_time=|settlement_time=|review_time=|sign=|sign_out=|day=0|money=|is_delete=0|is_read=1"),
            Map.entry("income", "user_id=0|record_id=0|job_id=0|company_id=0|money=0.00|date=|is_read=1"),
            Map.entry("withdrawal", "user_id=0|money=0.00|time=|status=0|is_read=1|bank_number=|alipay="),
            Map.entry("bank", "user_id=0|name=|bank_name=|bank_number=|status=0"),
            Map.entry("alipay", "user_id=0|alipay=|status=0"),
            Map.entry("collection", "user_id=0|company_id=0|coll_time="),
            Map.entry("review", "user_id=0|company_id=0|job_id=0|stars_count=5|comment=|time=|is_anonymous=0"),
            Map.entry("comment", "company_id=0|user_id=0|job_id=0|stars=5|content=|time=|is_anonymous=0|is_read=0"),
            Map.entry("appeal", "user_id=0|user_email=|user_comment=|user_time=|review_comment=|review_time=|is_read=2"),
            Map.entry("remind", "user_id=0|company_id=0|remind_comment=|time="),
            Map.entry("friend", "user_id=0|friend_tel=|time="),
            Map.entry("banner", "path="));

    /** Keys sent as JSON strings even when the value looks like a whole number. */
    static final Set<String> TEXT_KEYS = Set.of("price", "money", "balance", "tip", "username", "tel", "bank_number",
            "alipay", "height", "qq", "id_number", "point", "stars", "stars_count", "pay_passwd",
            "name", "job_name", "comment", "content", "desc");
    /**
     * Key lists are space-separated because pick splits them on " ". Their order is the JSON key
     * order, since pick fills a LinkedHashMap. JOB_SHORT serves list rows; JOB_FULL serves detail
     * objects, to which jobFull adds user_count.
     */
    static final String JOB_SHORT = "id company_id job_name browse_number work_area createtime method price type wages tip";
    static final String JOB_FULL = "id company_id job_name job_desc person tel price method wages start_time end_time work_area"
            + " browse_number type sex interview rice control number is_delete createtime address tip";
    /**
     * The user object that login returns. userJson appends the default bank and alipay fields and
     * job_count after these keys.
     */
    static final String USER_KEYS = "id username name sex birthday school_name subject area_id height free_time part_intention"
            + " qq email desc address head_url status id_number fornt_id back_id pay_passwd balance point reg_time login_time number";
    /**
     * Fields of one job/userJob row. The job itself is nested under "job" rather than listed here.
     */
    static final String RECORD_KEYS = "id job_id company_id regist_time employment_time work_time settlement_time review_time"
            + " money is_delete is_invite status";
    /**
     * lastTime takes the greatest of these values. A date-only value, such as a seeded T+n token
     * with no clock time, sorts before any full time on the same day.
     */
    static final String RECORD_TIMES = "invit_time regist_time employment_time work_time sign_out settlement_time review_time";
    /**
     * Fixed-width, zero-padded fields make text order match time order. lastTime, invitations and
     * the createtime sorts compare these strings directly.
     */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Table name to rows in insertion order. t creates a table on first use. loadSeed fills it
     * before the server accepts requests; after that it is only touched inside action, under the
     * monitor.
     */
    final Map<String, List<Row>> db = new HashMap<>();
    /**
     * Phone to the last code sent. A new send replaces any older code, and smsCodeUsed removes a
     * code once it is used.
     */
    final Map<String, String> smsCodes = new HashMap<>();
    /**
     * Makes the SMS codes and the numeric prefixes that keep upload names unique.
     */
    final Random random = new Random();
    HttpServer http;
    ExecutorService pool;
    Path files;

    /** Whether code is the one last texted to this phone; a right code is used up. */
    boolean smsCodeUsed(String mobile, String code) {
        // An empty code never matches. The code is trimmed, the phone is not, so callers pass a
        // trimmed phone. Map.remove(key, value) removes the entry only on an exact match, so a
        // wrong guess leaves the right code usable and a right code cannot be used twice. Example:
        // after "123456" is stored, " 123456 " succeeds once, and a second try gets false. No lock
        // is taken here because action, its only caller, already holds the monitor.
        return !code.isEmpty() && smsCodes.remove(mobile, code.trim());
    }

    /** The code last texted to this phone and not yet used: what its owner reads off the SMS. */
    public synchronized String sms(String mobile) {
        // Null when no code was sent or the last one was used. TestKit.smsCode finds this method
        // by reflection through the system class loader, so its name and its single String
        // parameter must stay as they are.
        return smsCodes.get(mobile);
    }

    /**
     * Order matters here. The temp folder must exist before loadSeed writes seeded images into it,
     * and the seed must be loaded before http.start, so no request ever sees a half-filled db.
     */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.files = Files.createTempDirectory("stub-server");
        // The stub.seed property overrides the path. The default is relative, so it resolves
        // against the JVM's working directory.
        s.loadSeed(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.txt")));
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // A single context for "/" sends every path to handle, which does all the routing itself.
        s.http.createContext("/", s::handle);
        // Four worker threads read requests in parallel, and handle then runs their actions one at
        // a time. Daemon threads do not hold the JVM open on their own.
        s.pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for exchanges in progress; shutdownNow then
        // interrupts the workers.
        http.stop(0);
        pool.shutdownNow();
        // Files.walk lists a folder before its contents, and reverse order puts each child (a
        // longer path with the same prefix) ahead of its folder. That way a folder is empty when
        // its turn comes, which File.delete needs. Failures to delete are ignored.
        try (var walk = Files.walk(files)) {
            walk.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws IOException {
        // Without an argument the port is 18089. An argument that is not a number throws
        // NumberFormatException before anything starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        StubServer s = start(port);
        // The hook runs stop on normal JVM exit, which deletes the temp folder.
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Stub server on 127.0.0.1:" + port);
    }

    // ------------------------------------------------------------------ seed and storage

    void loadSeed(Path seed) throws IOException {
        // In a value, a token T+n or T-n standing as its own word becomes today's date plus n days
        // in ISO form. Example: run on a given day, "T-3 08:00:00" becomes the date three days
        // earlier followed by " 08:00:00", so seeded times stay relative to the run.
        Pattern day = Pattern.compile("\\bT([+-]\\d+)\\b");
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            line = line.trim();
            // Each remaining line is one row, written as table|key=value|key=value, in the same
            // format as DEFAULTS.
            if (line.isEmpty() || line.startsWith("#")) continue;
            // The split on "|" means a seeded value cannot contain "|".
            String[] parts = line.split("\\|");
            String table = parts[0].trim();
            // An unknown table stops loading with an IOException, which start passes on to its
            // caller.
            if (!DEFAULTS.containsKey(table)) throw new IOException("seed: unknown table " + table);
            Row r = new Row();
            for (int k = 1; k < parts.length; k++) {
                // Only the first '=' splits the pair, so a value may itself contain '='. Key and
                // value are both trimmed.
                int eq = parts[k].indexOf('=');
                if (eq < 0) throw new IOException("seed: no '=' in " + parts[k]);
                Matcher m = day.matcher(parts[k].substring(eq + 1).trim());
                StringBuilder v = new StringBuilder();
                while (m.find()) m.appendReplacement(v, LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString());
                r.put(parts[k].substring(0, eq).trim(), m.appendTail(v).toString());
            }
            // A row without an id gets one more than the highest id loaded so far, so seed lines
            // may mix explicit and implied ids.
            if (r.s("id").isEmpty()) r.set("id", nextId(table));
            // Defaults go in after the seeded values, and putIfAbsent keeps what the seed set.
            fillDefaults(table, r);
            t(table).add(r);
        }
        // Makes an image for every seeded company head, user head, user front ID and banner path.
        // A row with an empty name gives a path ending in "/", which image skips. Example: a user
        // with the default head_url= gives "Upload/head_url/", and no file is written.
        for (Row c : t("company")) image("Upload/head_url/" + c.s("head_url"));
        for (Row u : t("user")) { image("Upload/head_url/" + u.s("head_url")); image("Upload/ID/" + u.s("fornt_id")); }
        for (Row b : t("banner")) image("data/upload/" + b.s("path"));
    }

    /** Writes a small solid PNG for a seeded image name, its colour taken from the name. */
    void image(String rel) throws IOException {
        // An empty image name leaves only the folder part, which ends in "/"; there is nothing to
        // write.
        if (rel.endsWith("/")) return;
        // A name with subfolders gets them created on the next line.
        Path f = files.resolve(rel);
        Files.createDirectories(f.getParent());
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // The hue comes from the low 8 bits of String.hashCode, which Java specifies, so a name
        // gets the same colour on every run. The bytes are always PNG, whatever extension the name
        // has.
        int rgb = Color.HSBtoRGB((rel.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ImageIO.write(img, "png", f.toFile());
    }

    /**
     * Each default is split at its first '='. putIfAbsent keeps any key already present, even one
     * with an empty value. Example: insert("bank", ...) without status gets status=0.
     */
    static void fillDefaults(String table, Row r) {
        for (String kv : DEFAULTS.get(table).split("\\|")) r.putIfAbsent(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
    }

    /**
     * Creating an empty list on first use lets queries on a table with no rows yet return empty
     * results instead of failing.
     */
    List<Row> t(String table) { return db.computeIfAbsent(table, k -> new ArrayList<>()); }

    /**
     * The highest numeric id plus one, or 1 for an empty table, found by a full scan. Removing the
     * row with the highest id lets its id be handed out again. Example: ids 1, 2, 5 give 6, and
     * after 6 is removed the next is 6 again.
     */
    int nextId(String table) { return t(table).stream().mapToInt(r -> r.i("id")).max().orElse(0) + 1; }

    /**
     * Arguments alternate key and value. The id is set first, so an "id" pair in kv would replace
     * it. Values pass through set (String.valueOf), and DEFAULTS fills the rest. The row is
     * returned so a caller can read its id.
     */
    Row insert(String table, Object... kv) {
        Row r = new Row().set("id", nextId(table));
        for (int k = 0; k < kv.length; k += 2) r.set((String) kv[k], kv[k + 1]);
        fillDefaults(table, r);
        t(table).add(r);
        return r;
    }

    /**
     * Takes the first match in insertion order, or null.
     */
    Row first(String table, Predicate<Row> p) { return t(table).stream().filter(p).findFirst().orElse(null); }

    /**
     * Compares as text against the trimmed id, so "7" and " 7" match id 7 but "07" does not.
     */
    Row byId(String table, String id) { return first(table, r -> r.s("id").equals(id.trim())); }

    /** Rows of a table matching p, newest (highest id) first. */
    List<Row> newest(String table, Predicate<Row> p) {
        // Sorts by negated numeric id, so the highest id comes first. An id that does not parse
        // counts as 0.
        return t(table).stream().filter(p).sorted(Comparator.comparingInt((Row r) -> -r.i("id"))).collect(Collectors.toList());
    }

    /** The rows of a table that belong to the user, newest first. */
    List<Row> mine(String table, String uid) { return newest(table, r -> r.s("user_id").equals(uid)); }

    /**
     * Uses the JVM's default time zone.
     */
    static String now() { return LocalDateTime.now().format(TIME); }

    /**
     * Two decimals, rounded half up, without exponent. Example: 12.345 gives "12.35" and 50 gives
     * "50.00".
     */
    static String money(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    /**
     * Empty or unparsable text counts as zero, so an unset money field adds nothing.
     */
    static BigDecimal num(String s) { try { return new BigDecimal(s.trim()); } catch (RuntimeException e) { return BigDecimal.ZERO; } }

    /**
     * Any parse failure returns def, including a number outside the int range.
     */
    static int intOf(String s, int def) { try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return def; } }

    // ------------------------------------------------------------------ HTTP

    void handle(HttpExchange ex) throws IOException {
        // A RuntimeException from routing or an action becomes a 500 carrying the exception text.
        // An IOException, such as a failed upload write, leaves through the throws clause after
        // the exchange is closed.
        try {
            URI uri = ex.getRequestURI();
            // Through the proxy the request line carries an absolute URI. getPath drops the scheme
            // and host, so any host reaches the same routes.
            String path = uri.getPath() == null ? "" : uri.getPath();
            if (path.equals("/index.php")) {
                // m and a come from the query. Only m is lowercased, so
                // m=PersonalCenter&a=countNumber gives "personalcenter/countNumber". a keeps its
                // case and must match a case label exactly.
                Row p = form(uri.getRawQuery());
                String key = p.s("m").toLowerCase() + "/" + p.s("a");
                // The whole body is read before the lock is taken, so a slow upload does not hold
                // up other requests.
                byte[] body = ex.getRequestBody().readAllBytes();
                // A missing header becomes the text "null", which fails the multipart test and
                // falls through to form parsing.
                String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                Part file = null;
                if (ctype.toLowerCase().startsWith("multipart/form-data")) {
                    // Text parts are added to the query parameters, replacing any of the same
                    // name. Only the first file part is kept.
                    for (Part part : multipart(body, ctype)) {
                        if (part.filename == null) p.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                        else if (file == null) file = part;
                    }
                } else {
                    // Body fields replace query fields of the same name. The action key is already
                    // computed at this point, so a body "m" or "a" cannot reroute the request.
                    p.putAll(form(new String(body, StandardCharsets.UTF_8)));
                }
                Map<String, Object> reply;
                // One action at a time, on the same monitor as sms.
                synchronized (this) {
                    reply = action(key, p, file);
                }
                // An unknown action gives null, which becomes a plain-text 404.
                if (reply == null) send(ex, 404, "text/plain", "no such action".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", json(reply).getBytes(StandardCharsets.UTF_8));
            } else if (ex.getRequestMethod().equals("GET") && path.matches("/(Upload/head_url|Upload/ID|data/upload)/.+")) {
                // normalize resolves "..", and the startsWith check that follows answers 404 for
                // any path outside the temp folder, as it does for a missing file. The content
                // type goes by extension: .png, .gif, otherwise JPEG.
                Path f = files.resolve(path.substring(1)).normalize();
                String n = f.getFileName().toString().toLowerCase();
                if (!f.startsWith(files) || !Files.isRegularFile(f)) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif" : "image/jpeg", Files.readAllBytes(f));
            } else {
                // Any other path or method gets a plain-text 404.
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            // Sent before finally closes the exchange. This works only if nothing was sent yet;
            // after headers went out, send throws and the IOException leaves handle.
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            // Closing in every case frees the exchange even after a failure.
            ex.close();
        }
    }

    /**
     * A length of -1 tells HttpServer there is no body, so an empty body never opens the response
     * stream. Otherwise the exact Content-Length is set before the write.
     */
    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    /**
     * A null input gives an empty row. Empty segments from "&&" are skipped, a pair without '='
     * maps its key to "", and URLDecoder turns '+' into a space. A later duplicate replaces an
     * earlier one. Example: "x=1&flag&y=a+b" gives x=1, flag="" and y="a b".
     */
    static Row form(String raw) {
        Row m = new Row();
        if (raw != null) for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(eq < 0 ? "" : kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /**
     * A null filename marks a text field. An empty filename marks a file part sent without one.
     */
    static class Part { String name = "", filename; byte[] data; }

    /** The parts of a multipart/form-data body: text fields have no filename. */
    static List<Part> multipart(byte[] body, String ctype) {
        // Without a boundary parameter the list is empty, so such a request carries only its query
        // parameters.
        List<Part> parts = new ArrayList<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ctype);
        if (!bm.find()) return parts;
        // ISO-8859-1 turns each boundary character into one byte. crlf2 is the blank line that
        // ends a part's headers.
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1), crlf2 = {13, 10, 13, 10};
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            // Headers run from just after the delimiter to the first blank line; the data runs up
            // to the next delimiter.
            int start = pos + delim.length, headEnd = indexOf(body, crlf2, start), next = indexOf(body, delim, start);
            // The closing "--boundary--" has no header end or no delimiter after it, so the loop
            // ends there. A header end past the next delimiter also stops it, which keeps a part
            // from running into the following one.
            if (headEnd < 0 || next < 0 || next < headEnd) break;
            Part part = new Part();
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            // The name pattern needs ';' or a space before name=, so the "name=" inside filename=
            // is not taken as the field name.
            Matcher n = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(head), fn = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            if (n.find()) part.name = n.group(1);
            if (fn.find()) part.filename = fn.group(1);
            else if (head.matches("(?is).*content-type:\\s*(?!text/).*")) part.filename = ""; // a file part without a filename
            // Math.max keeps the end no smaller than the start, so a part whose data is shorter
            // than the trailing CRLF yields an empty array instead of throwing.
            part.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)); // without the CRLF before the delimiter
            parts.add(part);
            // The next part starts at this delimiter, so the search goes on from there.
            pos = next;
        }
        return parts;
    }

    /**
     * A plain byte-by-byte search. It returns -1 when the needle does not fit in what is left,
     * including when from is past the end.
     */
    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ JSON

    static String json(Object o) { StringBuilder b = new StringBuilder(); write(b, o); return b.toString(); }

    /**
     * Map keys go through the text branch and so are always quoted. Entries keep the map's own
     * order: insertion order for the LinkedHashMaps made by obj and pick.
     */
    static void write(StringBuilder b, Object o) {
        if (o instanceof Map) {
            String sep = "{";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) { b.append(sep); write(b, e.getKey()); b.append(':'); write(b, e.getValue()); sep = ","; }
            // If no entry was written, sep is still "{" and the output is "{}". Otherwise only the
            // closing brace is added.
            b.append(sep.equals("{") ? "{}" : "}");
        } else if (o instanceof List) {
            String sep = "[";
            for (Object e : (List<?>) o) { b.append(sep); write(b, e); sep = ","; }
            b.append(sep.equals("[") ? "[]" : "]");
        } else if (o instanceof Number) {
            // Integers and the longs from count() print as plain digits.
            b.append(o);
        } else { // text, never null; non-ASCII as \\u escapes so any decoder reads it
            b.append('"');
            for (char c : String.valueOf(o == null ? "" : o).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    /** The named keys of a row; whole numbers become JSON numbers, except TEXT_KEYS. */
    static Map<String, Object> pick(Row r, String keys) {
        // A value is sent as a JSON number only for "0" or up to nine digits with an optional
        // minus and no leading zero, so it always fits an int. "007", "1.5" and "" stay strings,
        // and a missing key gives "". Example: status "1" gives 1, while price "120" stays "120"
        // because price is in TEXT_KEYS.
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys.split(" ")) {
            String v = r.s(k);
            m.put(k, !TEXT_KEYS.contains(k) && v.matches("0|-?[1-9]\\d{0,8}") ? (Object) Integer.valueOf(v) : v);
        }
        return m;
    }

    /**
     * Arguments alternate key and value and are kept in order. Values keep their Java type, so
     * ints become JSON numbers and nested maps become objects. An odd count throws, and handle
     * turns that into a 500.
     */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    /**
     * Every JSON reply has this shape, with keys in the order status, msg, result.
     */
    static Map<String, Object> reply(int status, String msg, Object result) { return obj("status", status, "msg", msg, "result", result); }

    static Map<String, Object> ok(Object result) { return reply(1, "ok", result); }

    /**
     * A failure's result is "", not [] or {}.
     */
    static Map<String, Object> fail(int status, String msg) { return reply(status, msg, ""); }

    /** A list reply paged by start/count (all when count is absent): status 1, or status 2 with []. */
    static Map<String, Object> list(List<?> all, Row p) {
        // A negative start counts as 0. With count present, the end is start plus count, computed
        // as a long so it cannot overflow; a bad count means 10 and a negative one 0. Without
        // count, every row is sent. Example: of 25 rows, start=20&count=10 gives rows 20 to 24
        // with status 1, and start=30 gives status 2 with [].
        int start = Math.max(0, intOf(p.s("start"), 0));
        long end = p.containsKey("count") ? start + (long) Math.max(0, intOf(p.s("count"), 10)) : all.size();
        List<?> page = start >= all.size() ? List.of() : all.subList(start, (int) Math.min(all.size(), end));
        return page.isEmpty() ? reply(2, "empty", new ArrayList<>()) : ok(new ArrayList<>(page));
    }

    // ------------------------------------------------------------------ views of stored rows

    Row user(Row p) { return byId("user", p.s("user_id")); }

    /** Jobs and companies are never removed, so a missing one is read as an empty row. */
    Row job(String id) { Row r = byId("job", id); return r == null ? new Row() : r; }

    /**
     * Returns an empty row where a company is missing, so callers' s() lookups yield "" and the
     * JSON gets empty fields.
     */
    Row company(String id) { Row r = byId("company", id); return r == null ? new Row() : r; }

    /**
     * Takes the first row in insertion order that belongs to the user and has status 1.
     * set_default_bank and set_default_alipay keep at most one such row per owner.
     */
    Row defaultOf(String table, Row u) { return first(table, r -> r.s("user_id").equals(u.s("id")) && r.i("status") == 1); }

    /** Records of the job in the hired states 2, 4, 5, 6, 7. */
    int userCount(Row job) {
        // Applied (1), refused (3) and invited (8) are not counted. job/job_info and
        // job/userRegist compare this count with the job's number.
        return (int) t("record").stream().filter(r -> r.s("job_id").equals(job.s("id")) && Set.of(2, 4, 5, 6, 7).contains(r.i("status"))).count();
    }

    /**
     * user_count goes after the JOB_FULL keys.
     */
    Map<String, Object> jobFull(Row j) {
        Map<String, Object> m = pick(j, JOB_FULL);
        m.put("user_count", userCount(j));
        return m;
    }

    /**
     * Deleted jobs are left out, and the rest come newest id first, ahead of any sort the caller
     * applies.
     */
    List<Row> liveJobs(Predicate<Row> p) { return newest("job", j -> j.i("is_delete") == 0 && p.test(j)); }

    /** Mean of the company's review stars, one decimal, "5" without reviews. */
    String grade(Row c) {
        // Averages the stars over all of the company's "review" rows, with unparsable stars
        // counting as 0. Example: 4, 4 and 5 average 4.333, which rounds to "4.3".
        OptionalDouble avg = t("review").stream().filter(r -> r.s("company_id").equals(c.s("id"))).mapToDouble(r -> num(r.s("stars_count")).doubleValue()).average();
        return avg.isPresent() ? BigDecimal.valueOf(avg.getAsDouble()).setScale(1, RoundingMode.HALF_UP).toPlainString() : "5";
    }

    Map<String, Object> companyReview(Row r) {
        // Nests the reviewer's name, head and a status of 1 only when the user's status text is
        // 已认证. A user row that no longer exists gives empty fields and status 0.
        Map<String, Object> m = pick(r, "id company_id user_id job_id stars_count comment time is_anonymous");
        Row u = byId("user", r.s("user_id"));
        m.put("user", obj("name", u == null ? "" : u.s("name"), "head_url", u == null ? "" : u.s("head_url"),
                "status", u != null && u.s("status").equals("已认证") ? 1 : 0));
        return m;
    }

    Map<String, Object> userJson(Row u) {
        // The bank and alipay fields come from the user's default rows; without a default, the ids
        // are "" instead of numbers.
        Map<String, Object> m = pick(u, USER_KEYS);
        Row b = defaultOf("bank", u), a = defaultOf("alipay", u);
        m.put("bank_id", b == null ? "" : b.i("id"));
        m.put("bank_name", b == null ? "" : b.s("bank_name"));
        m.put("bank_number", b == null ? "" : b.s("bank_number"));
        m.put("alipay_id", a == null ? "" : a.i("id"));
        m.put("alipay", a == null ? "" : a.s("alipay"));
        // Counts every non-deleted record of the user, whatever its status.
        m.put("job_count", mine("record", u.s("id")).stream().filter(r -> r.i("is_delete") == 0).count());
        return m;
    }

    /** Pay of a record: its settled sum, or else price times the days worked (at least one). */
    static String recordMoney(Row r, Row j) {
        // A stored money value is returned as it stands, without reformatting. Otherwise a day of
        // 0 or unset counts as one. Example: price "80" with day 3 gives "240.00", and with day 0
        // gives "80.00".
        return !r.s("money").isEmpty() ? r.s("money") : money(num(j.s("price")).multiply(BigDecimal.valueOf(Math.max(1, r.i("day")))));
    }

    static String lastTime(Row r) {
        // Starting from "", an empty time never wins, and a record with no times at all gives "".
        String last = "";
        for (String k : RECORD_TIMES.split(" ")) if (r.s(k).compareTo(last) > 0) last = r.s(k);
        return last;
    }

    /** After a message list is sent, the rows on that page count as read. */
    static void markRead(List<Row> rows, Map<String, Object> res, String read) {
        // The ids come from the page actually sent. They are Integers, because pick turns numeric
        // ids into ints, and r.i("id") boxes to an equal Integer, so contains matches. Rows not on
        // the page keep their flag. This must run after list, because it reads the reply's result
        // list.
        Set<Object> ids = new HashSet<>();
        for (Object o : (List<?>) res.get("result")) ids.add(((Map<?, ?>) o).get("id"));
        for (Row r : rows) if (ids.contains(r.i("id"))) r.set("is_read", read);
    }

    // ------------------------------------------------------------------ actions

    /** Runs one action; null for an unknown one. */
    Map<String, Object> action(String key, Row p, Part file) throws IOException {
        // uid is the raw user_id text. u is null when no such user exists, and each case decides
        // whether it needs one.
        String uid = p.s("user_id");
        Row u = user(p);
        switch (key) {
            case "register/send": { // the code goes to the phone by SMS (here: this server's console), not back to the app
                String mobile = p.s("mobile").trim();
                // Accepts exactly eleven digits starting with 1; the phone is trimmed first.
                if (!mobile.matches("1\\d{10}")) return fail(0, "bad mobile");
                // Six digits, zero-padded, so a draw of 42 gives "000042". Any older code for the
                // phone is replaced.
                smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                System.out.println("SMS to " + mobile + ": " + smsCodes.get(mobile));
                // The reply's result is "" and carries no code.
                return ok("");
            }
            case "register/addUser": {
                String name = p.s("username").trim();
                // The duplicate check comes first and returns 3, so a code sent for an already
                // registered number stays unused.
                if (first("user", r -> r.s("username").equals(name)) != null) return fail(3, "already registered");
                // With ||, a password shorter than 6 fails before smsCodeUsed runs, so the code
                // survives for a retry. The username is also the phone the code was sent to.
                if (p.s("passwd").length() < 6 || !smsCodeUsed(name, p.s("code"))) return fail(2, "register failed");
                // The new id is the result. The other fields, such as type and status, come from
                // DEFAULTS.
                return ok(insert("user", "username", name, "passwd", p.s("passwd"), "reg_time", now()).i("id"));
            }
            case "register/login":
            case "register/forgetPass": {
                // The username is trimmed; the password is compared exactly as sent.
                Row r = first("user", x -> x.s("username").equals(p.s("username").trim()));
                if (key.endsWith("login")) {
                    if (r == null || !r.s("passwd").equals(p.s("passwd"))) return fail(0, "wrong username or password");
                    // login_time is set first, so the reply already shows the new time.
                    return ok(userJson(r.set("login_time", now())));
                }
                // The length check runs before smsCodeUsed, so a short password leaves the code
                // usable. Every failure gives the same status 0.
                if (r == null || p.s("passwd").length() < 6 || !smsCodeUsed(r.s("username"), p.s("code"))) return fail(0, "no such user");
                r.set("passwd", p.s("passwd"));
                return ok("");
            }
            case "personalcenter/upload":
            case "personalcenter/upload_ID": {
                // Needs a known user and a file part with data; an empty file is refused.
                if (u == null || file == null || file.data.length == 0) return fail(0, "upload failed");
                // Everything up to the last '/' or '\\' is dropped from the sent filename. The
                // name is then kept only if it starts with a letter, digit, '_' or '-' and has at
                // most 81 characters.
                String dir = key.endsWith("upload") ? "Upload/head_url/" : "Upload/ID/", name = file.filename.replaceAll(".*[/\\\\]", "");
                if (!name.matches("[A-Za-z0-9_-][A-Za-z0-9_.-]{0,80}")) // else the field name when it is a file name, else a new one
                    name = file.name.matches("(?i)[A-Za-z0-9_-]{1,60}\\.(jpe?g|png|gif)") ? file.name : System.currentTimeMillis() + ".jpg";
                // The folder may not exist yet when nothing was seeded into it.
                Files.createDirectories(files.resolve(dir));
                while (Files.exists(files.resolve(dir + name))) name = random.nextInt(1000) + "_" + name;
                // The loop above puts a random 0–999 and "_" in front of the name until it is
                // free, so an earlier file is not overwritten.
                Files.write(files.resolve(dir + name), file.data);
                // Only a head upload changes the user. An ID upload just returns the stored name,
                // which user_auth later receives as fornt_id.
                if (key.endsWith("upload")) u.set("head_url", name);
                return ok(name);
            }
            case "personalcenter/user_info": {
                if (u == null) return fail(0, "no such user");
                // Only fields present in the request change, and a field sent empty is cleared.
                for (String k : "name sex birthday school_name subject area_id height free_time part_intention qq email desc".split(" "))
                    if (p.containsKey(k)) u.set(k, p.s(k));
                // An emptied free_time gets back the same week pattern that DEFAULTS gives.
                if (u.s("free_time").isEmpty()) u.set("free_time", ",-,-,-,-,-,-,");
                return ok("");
            }
            case "personalcenter/user_money":
                // The stored balance text, such as "0.00", sent as a string.
                return u == null ? fail(0, "no such user") : ok(u.s("balance"));
            case "personalcenter/user_balance": { // withdrawal
                if (u == null) return fail(0, "no such user");
                // The checks run in this order, each with its own status: 7 no pay password, 6
                // wrong one, 4 bad amount, 3 balance too low, 0 unknown or foreign account.
                if (u.s("pay_passwd").isEmpty()) return fail(7, "no pay password set");
                if (!u.s("pay_passwd").equals(p.s("pay_passwd"))) return fail(6, "wrong pay password");
                BigDecimal amount = num(p.s("money")), balance = num(u.s("balance"));
                // Empty or bad text counts as zero and is refused. A scale above two is refused
                // too, so "10.005" gives 4 while "10.5" passes.
                if (amount.signum() <= 0 || amount.scale() > 2) return fail(4, "bad amount");
                if (amount.compareTo(balance) > 0) return fail(3, "balance too low");
                // Sending bank_id picks the bank table; otherwise alipay_id picks an alipay row.
                // Either way the account must belong to this user.
                boolean bank = p.containsKey("bank_id");
                Row to = byId(bank ? "bank" : "alipay", p.s(bank ? "bank_id" : "alipay_id"));
                if (to == null || !to.s("user_id").equals(uid)) return fail(0, "no such account");
                // The balance drops at once, and the withdrawal row starts with status 0 and
                // carries only the account it went to.
                u.set("balance", money(balance.subtract(amount)));
                insert("withdrawal", "user_id", uid, "money", money(amount), "time", now(), "status", 0, "is_read", 1,
                        "bank_number", bank ? to.s("bank_number") : "", "alipay", bank ? "" : to.s("alipay"));
                return ok("");
            }
            case "personalcenter/income_details": {
                List<Object> out = new ArrayList<>();
                // Income rows come newest first, each joined with its job and with its record's
                // state.
                for (Row in : mine("income", uid)) {
                    Map<String, Object> m = pick(in, "id job_id company_id money is_read date");
                    Row j = job(in.s("job_id")), rec = byId("record", in.s("record_id"));
                    // wallet numbering (MoneyAdapter): 5 paid and not reviewed, 6 reviewed
                    m.put("jobinfo", obj("job_name", j.s("job_name"), "start_time", j.s("start_time"), "end_time", j.s("end_time"),
                            "type", j.i("type"), "status", rec != null && rec.i("status") == 7 ? 6 : 5));
                    out.add(m);
                }
                return list(out, p);
            }
            case "personalcenter/user_collection_list": {
                List<Object> out = new ArrayList<>();
                // The user's collected companies, newest first, each with its company data nested.
                // A company that no longer exists gives empty fields.
                for (Row c : mine("collection", uid)) {
                    Row co = company(c.s("company_id"));
                    Map<String, Object> m = pick(c, "id company_id coll_time"), info = pick(co, "username head_url name desc address status person_name scale balance");
                    // Counts only the company's jobs that are not deleted.
                    m.put("job_count", liveJobs(j -> j.s("company_id").equals(co.s("id"))).size());
                    info.put("grade", grade(co));
                    m.put("company_info", info);
                    out.add(m);
                }
                return list(out, p);
            }
            case "personalcenter/user_collection":
            case "personalcenter/cancel_coll_enter": {
                // The user's row for this company, if any; cancelling needs it, adding needs it
                // absent.
                Row c = first("collection", r -> r.s("user_id").equals(uid) && r.s("company_id").equals(p.s("company_id")));
                if (key.endsWith("enter")) {
                    if (c == null) return fail(0, "not collected");
                    t("collection").remove(c);
                } else {
                    // Adding needs a known user and company and no existing row, so a user holds
                    // at most one row per company.
                    if (u == null || byId("company", p.s("company_id")) == null || c != null) return fail(0, "no such company or already collected");
                    insert("collection", "user_id", uid, "company_id", p.s("company_id"), "coll_time", now());
                }
                return ok("");
            }
            case "personalcenter/user_bank_list":
                // Every card of the user, without paging, since an empty Row carries no count. No
                // cards gives status 2 with [].
                return list(t("bank").stream().filter(r -> r.s("user_id").equals(uid)).map(r -> pick(r, "id name bank_name bank_number status"))
                        .collect(Collectors.toList()), new Row());
            case "personalcenter/alipay_list":
                return list(t("alipay").stream().filter(r -> r.s("user_id").equals(uid)).map(r -> pick(r, "id alipay status"))
                        .collect(Collectors.toList()), new Row());
            case "personalcenter/add_bank": // a new card is not the default until set_default_bank
                // The trimmed card number must have at least four characters, and a bank name must
                // be sent. A new card starts with status 0.
                if (u == null || p.s("bank_number").trim().length() < 4 || p.s("bank_name").isEmpty()) return fail(0, "bad card");
                insert("bank", "user_id", uid, "name", p.s("name"), "bank_name", p.s("bank_name"), "bank_number", p.s("bank_number").trim());
                return ok("");
            case "personalcenter/add_alipay":
                if (u == null || p.s("alipay").trim().isEmpty()) return fail(0, "bad account");
                insert("alipay", "user_id", uid, "name", p.s("name"), "alipay", p.s("alipay").trim());
                return ok("");
            case "personalcenter/unbundling_bank":
            case "personalcenter/unbundling_alipay": {
                String table = key.endsWith("bank") ? "bank" : "alipay";
                Row r = byId(table, p.s("id"));
                // Status 4 marks an id that is already gone, so a repeated removal can be told
                // apart from a refusal.
                if (r == null) return fail(4, "already removed");
                // Status 1 marks the default row. Another account must be made the default before
                // this one can go.
                if (r.i("status") == 1) return fail(0, "the default cannot be removed");
                t(table).remove(r);
                return ok("");
            }
            case "personalcenter/set_default_bank":
            case "personalcenter/set_default_alipay": {
                String table = key.endsWith("bank") ? "bank" : "alipay";
                // The id comes from bank_id or alipay_id, matching the table.
                Row r = byId(table, p.s(table + "_id"));
                // When user_id is sent, it must be the account's owner.
                if (r == null || (p.containsKey("user_id") && !uid.equals(r.s("user_id")))) return fail(0, "no such account");
                // Every account of the owner is reset first, so exactly this one ends up as the
                // default.
                for (Row o : t(table)) if (o.s("user_id").equals(r.s("user_id"))) o.set("status", 0);
                r.set("status", 1);
                return ok("");
            }
            case "personalcenter/user_cancel_job": {
                Row r = byId("record", p.s("id"));
                // Only an open application (status 1, not deleted) can be cancelled. The row is
                // removed outright, so job/userRegist then finds no record and a new application
                // is possible.
                if (r == null || r.i("status") != 1 || r.i("is_delete") == 1) return fail(0, "not an open application");
                t("record").remove(r);
                return ok("");
            }
            case "personalcenter/user_visit": { // answer to an invitation: type 1 accept (-> hired), 2 refuse (-> 3)
                Row r = byId("record", p.s("id"));
                // Only an open invitation (status 8, not deleted) with type 1 or 2 is answered;
                // anything else fails with 0.
                if (r == null || r.i("status") != 8 || r.i("is_delete") == 1 || !p.s("type").matches("[12]")) return fail(0, "not an open invitation");
                // Answering also marks the invitation read.
                r.set("is_read", 1);
                if (p.s("type").equals("1")) r.set("status", 2).set("employment_time", now());
                else r.set("status", 3);
                return ok("");
            }
            case "personalcenter/company_comment": { // companies' comments on the user
                // Comments on the user, newest first. After paging, only the rows on the sent page
                // get is_read 1.
                List<Row> rows = mine("comment", uid);
                List<Object> out = new ArrayList<>();
                for (Row c : rows) {
                    Map<String, Object> m = pick(c, "id job_id company_id stars content time is_anonymous is_read");
                    Row j = job(c.s("job_id")), co = company(c.s("company_id"));
                    m.put("job", obj("job_name", j.s("job_name"), "type", j.i("type")));
                    m.put("company", obj("head_url", co.s("head_url"), "name", co.s("name")));
                    out.add(m);
                }
                Map<String, Object> res = list(out, p);
                markRead(rows, res, "1");
                return res;
            }
            case "personalcenter/system_message_list": { // type 1 appeal feedback, 2 salary, 3 withdrawals
                // An unknown type returns status 0 with [], unlike fail, whose result is "".
                if (!p.s("type").matches("[123]")) return reply(0, "unknown type", new ArrayList<>());
                List<Row> rows = mine(p.s("type").equals("1") ? "appeal" : p.s("type").equals("2") ? "income" : "withdrawal", uid);
                List<Object> out = new ArrayList<>();
                for (Row r : rows) {
                    if (p.s("type").equals("1")) {
                        Map<String, Object> m = pick(r, "id review_comment review_time is_read");
                        // An appeal without an answer shows its own send time instead of an empty
                        // time.
                        if (r.s("review_time").isEmpty()) m.put("review_time", r.s("user_time"));
                        out.add(m);
                    } else if (p.s("type").equals("2")) {
                        Map<String, Object> m = pick(r, "id job_id company_id date money is_read");
                        m.put("job", pick(job(r.s("job_id")), "job_name type method price tip wages"));
                        out.add(m);
                    } else {
                        out.add(pick(r, "id money time status is_read bank_number alipay"));
                    }
                }
                Map<String, Object> res = list(out, p);
                // These three message kinds are marked with is_read 2, unlike comments and
                // invitations, which get 1.
                markRead(rows, res, "2");
                return res;
            }
            case "personalcenter/system": { // latest invitation and latest company comment
                Map<String, Object> res = new LinkedHashMap<>();
                // Each part is added only when the user has one, so with neither the result is {}.
                invitations(uid).stream().findFirst().ifPresent(r -> res.put("job_invist", obj("id", r.i("id"), "invit_time", r.s("invit_time"),
                        "company_name", company(r.s("company_id")).s("name"), "is_read", r.i("is_read"),
                        "job", obj("job_desc", job(r.s("job_id")).s("job_desc")))));
                mine("comment", uid).stream().findFirst().ifPresent(c -> res.put("user_review", obj("id", c.i("id"), "time", c.s("time"),
                        "company_name", company(c.s("company_id")).s("name"), "content", c.s("content"), "is_read", c.i("is_read"))));
                return ok(res);
            }
            case "personalcenter/set_pay_pass":
            case "personalcenter/forget_passwd": // a reset needs the code texted to the user's own phone
                // Both actions need a user and a non-empty new pay password.
                if (u == null || p.s("pay_passwd").isEmpty()) return fail(0, "failed");
                // With &&, the phone must equal the username before smsCodeUsed runs, so a wrong
                // phone leaves the code unused.
                if (key.endsWith("forget_passwd") && !(u.s("username").equals(p.s("mobile").trim())
                        && smsCodeUsed(u.s("username"), p.s("code")))) return fail(0, "failed");
                u.set("pay_passwd", p.s("pay_passwd"));
                return ok("");
            case "personalcenter/update_pay_pass":
                // The new password arrives as pay_pass and the old one as oldpass. A mismatch with
                // the old one gives 5.
                if (u == null || p.s("pay_pass").isEmpty()) return fail(0, "failed");
                if (!u.s("pay_passwd").equals(p.s("oldpass"))) return fail(5, "wrong old pay password");
                u.set("pay_passwd", p.s("pay_pass"));
                return ok("");
            case "personalcenter/change_passwd":
                if (u == null) return fail(0, "failed");
                // The old password arrives as passwd and the new one as newpasswd. A mismatch
                // gives 3.
                if (!u.s("passwd").equals(p.s("passwd"))) return fail(3, "wrong old password");
                u.set("passwd", p.s("newpasswd"));
                return ok("");
            case "personalcenter/user_auth":
                // Refused for a user whose status is already 已认证, or when no ID number is sent.
                if (u == null || u.s("status").equals("已认证") || p.s("id_number").isEmpty()) return fail(0, "failed");
                // The name is kept when none is sent. fornt_id is taken as sent, so leaving it out
                // clears it. The status becomes 正在认证.
                u.set("name", p.containsKey("name") ? p.s("name") : u.s("name")).set("id_number", p.s("id_number"))
                        .set("fornt_id", p.s("fornt_id")).set("status", "正在认证");
                return ok("");
            case "personalcenter/system_info": { // invitations list
                // All open invitations, without paging, each with its full job plus the record's
                // is_invite and status. The rows sent then get is_read 1.
                List<Row> rows = invitations(uid);
                List<Object> out = new ArrayList<>();
                for (Row r : rows) {
                    Map<String, Object> jm = jobFull(job(r.s("job_id")));
                    jm.put("is_invite", r.i("is_invite"));
                    jm.put("status", r.i("status"));
                    out.add(obj("id", r.i("id"), "name", company(r.s("company_id")).s("name"), "company_id", r.i("company_id"), "job_id", r.i("job_id"),
                            "is_read", r.i("is_read"), "invit_time", r.s("invit_time"), "job", jm));
                }
                Map<String, Object> res = list(out, new Row());
                markRead(rows, res, "1");
                return res;
            }
            case "personalcenter/invitation": { // invite a friend by phone
                String tel = p.s("friend_tel").trim();
                if (u == null || tel.isEmpty()) return fail(0, "failed");
                // A phone that already belongs to a user gives 3. The same phone can be invited
                // more than once.
                if (first("user", r -> r.s("username").equals(tel)) != null) return fail(3, "friend already registered");
                insert("friend", "user_id", uid, "friend_tel", tel, "time", now());
                return ok("");
            }
            case "personalcenter/countNumber": // app opens; the reply, which the app ignores, is the count
                if (u == null) return fail(0, "no such user");
                // Adds one per call. Example: after the app's own call on start, a direct post
                // returns 2, as HomeStartJobsTest expects.
                u.set("open_count", u.i("open_count") + 1);
                return ok(u.i("open_count"));
            case "job/jobList":
            case "job/job_invite": { // job_invite: the urgent jobs only
                // Missing parameters read as 0, and 0 means no filter on that field.
                int type = p.i("type"), area = p.i("work_area"), method = p.i("method");
                List<Row> jobs = liveJobs(j -> (type == 0 || j.i("type") == type) && (area == 0 || j.i("work_area") == area)
                        && (method == 0 || j.i("method") == method) && (key.endsWith("jobList") || j.i("urgent") == 1));
                // Compares createtime as text, which for TIME-formatted values is time order.
                Comparator<Row> latest = Comparator.comparing((Row j) -> j.s("createtime")).reversed();
                int sort = p.i("sort"); // 0 urgent first then newest, 1 newest, 2 price, 3 views
                // Sort 2 compares price through num, so an empty price counts as 0, and equal
                // prices fall back to newest. Sort 0, or any value not listed, puts urgent jobs
                // first.
                jobs.sort(sort == 1 ? latest : sort == 2 ? Comparator.comparing((Row j) -> num(j.s("price"))).reversed().thenComparing(latest)
                        : sort == 3 ? Comparator.comparingInt((Row j) -> -j.i("browse_number")).thenComparing(latest)
                        : Comparator.comparingInt((Row j) -> -j.i("urgent")).thenComparing(latest));
                // Only the JOB_SHORT keys are sent per row, paged by start and count.
                return list(jobs.stream().map(j -> pick(j, JOB_SHORT)).collect(Collectors.toList()), p);
            }
            case "job/userJob": { // tab 1 applied/refused/invited, 2 hired, 3 working/finished, 4 paid/reviewed
                // Each tab maps to a string of status digits, and a record matches when its status
                // text occurs in that string. Example: type 1 gives "138", so statuses 1, 3 and 8
                // appear.
                String states = Map.of("1", "138", "2", "2", "3", "45", "4", "67").get(p.s("type"));
                // An unknown tab gives status 0 with [].
                if (states == null) return reply(0, "unknown type", new ArrayList<>());
                List<Object> out = new ArrayList<>();
                // Records are ordered by their latest time from RECORD_TIMES, newest first, each
                // with its full job nested.
                mine("record", uid).stream().filter(r -> r.i("is_delete") == 0 && states.contains(r.s("status")))
                        .sorted(Comparator.comparing(StubServer::lastTime).reversed()).forEach(r -> {
                            Map<String, Object> m = pick(r, RECORD_KEYS);
                            m.put("job", jobFull(job(r.s("job_id"))));
                            out.add(m);
                        });
                return list(out, p);
            }
            case "job/job_info": {
                Row j = byId("job", p.s("job_id"));
                if (j == null) return fail(0, "no such job");
                Map<String, Object> m = jobFull(j);
                // 1 when the user has a non-deleted record for this job other than an open
                // invitation.
                m.put("is_job_regist", first("record", r -> r.s("job_id").equals(j.s("id")) && r.s("user_id").equals(uid)
                        && r.i("is_delete") == 0 && r.i("status") != 8) != null ? 1 : 0);
                // Full once the hired count reaches the job's number.
                m.put("full", userCount(j) >= j.i("number") ? 1 : 0);
                m.put("is_collect", first("collection", r -> r.s("company_id").equals(j.s("company_id")) && r.s("user_id").equals(uid)) != null ? 1 : 0);
                // status is always 0 in this reply.
                m.put("status", 0);
                return ok(m);
            }
            case "job/browse_number": {
                Row j = byId("job", p.s("job_id"));
                if (j == null) return fail(0, "no such job");
                // Each call adds one view; nothing limits repeats.
                j.set("browse_number", j.i("browse_number") + 1);
                return ok("");
            }
            case "job/company_info": {
                Row c = byId("company", p.s("company_id"));
                if (c == null) return fail(0, "no such company");
                Map<String, Object> m = pick(c, "id name head_url desc address balance status scale person_name");
                // user_coll is 1 when the asking user has collected this company.
                m.put("user_coll", first("collection", r -> r.s("company_id").equals(c.s("id")) && r.s("user_id").equals(uid)) != null ? 1 : 0);
                m.put("grade", grade(c));
                // The three newest live jobs and the three newest reviews; the more_job and
                // more_review actions page through the rest.
                m.put("job_info", liveJobs(j -> j.s("company_id").equals(c.s("id"))).stream().limit(3).map(this::jobFull).collect(Collectors.toList()));
                m.put("review_info", newest("review", r -> r.s("company_id").equals(c.s("id"))).stream().limit(3).map(this::companyReview)
                        .collect(Collectors.toList()));
                return ok(m);
            }
            case "job/company_more_job":
                // All live jobs of the company, newest first, paged.
                return list(liveJobs(j -> j.s("company_id").equals(p.s("company_id"))).stream().map(j -> pick(j, JOB_SHORT)).collect(Collectors.toList()), p);
            case "job/company_more_review":
                return list(newest("review", r -> r.s("company_id").equals(p.s("company_id"))).stream().map(this::companyReview).collect(Collectors.toList()), p);
            case "job/user_settlement": // worked, not yet paid
                // Both working (4) and finished (5) records appear, each reported as status 4,
                // with pay from recordMoney.
                return list(mine("record", uid).stream().filter(r -> r.i("is_delete") == 0 && (r.i("status") == 4 || r.i("status") == 5)).map(r -> {
                    Row j = job(r.s("job_id"));
                    return obj("id", r.i("id"), "job_id", r.i("job_id"), "money", recordMoney(r, j), "type", j.i("type"), "job_name", j.s("job_name"),
                            "sign", r.s("sign"), "sign_out", r.s("sign_out"), "company_id", r.i("company_id"), "status", 4, "day", r.i("day"));
                }).collect(Collectors.toList()), p);
            case "job/user_review_list": { // the user's reviews of companies
                List<Object> out = new ArrayList<>();
                // The user's own reviews, newest first, each with its job name and the company's
                // name and head.
                for (Row r : mine("review", uid)) {
                    Map<String, Object> m = pick(r, "id job_id company_id stars_count comment time is_anonymous");
                    Row co = company(r.s("company_id"));
                    m.put("job_info", obj("job_name", job(r.s("job_id")).s("job_name"), "company_head_url", co.s("head_url"), "company_name", co.s("name")));
                    out.add(m);
                }
                return list(out, p);
            }
            case "job/userRegist": { // apply; an open invitation to the same job turns into the application
                Row j = byId("job", p.s("job_id"));
                // Needs a known user and a job that exists and is not deleted.
                if (u == null || j == null || j.i("is_delete") == 1) return fail(0, "no such user or job");
                Row had = first("record", r -> r.s("job_id").equals(j.s("id")) && r.s("user_id").equals(uid) && r.i("is_delete") == 0);
                // Any non-deleted record that is not an open invitation blocks a new application,
                // including refused (3) and reviewed (7) ones, until job/del_user_work marks them
                // deleted.
                if (had != null && had.i("status") != 8) return fail(0, "already applied");
                // The full check comes before the invitation is converted, so a full job keeps the
                // invitation open.
                if (userCount(j) >= j.i("number")) return fail(0, "job is full");
                // The invitation row is reused and keeps its invit_time and is_invite.
                if (had != null) had.set("status", 1).set("regist_time", now()).set("is_read", 1);
                else insert("record", "user_id", uid, "job_id", j.s("id"), "company_id", j.s("company_id"), "status", 1, "regist_time", now());
                return ok("");
            }
            case "job/del_user_work": {
                Row r = byId("record", p.s("id"));
                // Only refused (3) or reviewed (7) records can go. The record is only flagged, so
                // it stays in the table.
                if (r == null || r.i("is_delete") == 1 || !(r.i("status") == 3 || r.i("status") == 7)) return fail(0, "cannot delete");
                r.set("is_delete", 1);
                return ok("");
            }
            case "job/user_review": { // the user reviews the company of a paid job: record 6 -> 7
                // Needs the user's non-deleted record for this job in status 6.
                Row r = first("record", x -> x.s("user_id").equals(uid) && x.s("job_id").equals(p.s("job_id")) && x.i("is_delete") == 0 && x.i("status") == 6);
                if (r == null) return fail(0, "no paid job to review");
                // Stars default to 5 when the field is absent and are clamped to 0–5; bad text
                // counts as 0. Example: "7" gives 5, "-1" gives 0, and "4.5" stays "4.5".
                BigDecimal stars = num(p.containsKey("stars_count") ? p.s("stars_count") : "5").max(BigDecimal.ZERO).min(BigDecimal.valueOf(5));
                insert("review", "user_id", uid, "company_id", r.s("company_id"), "job_id", r.s("job_id"), "stars_count", stars.toPlainString(),
                        "comment", p.s("comment"), "time", now(), "is_anonymous", p.s("is_anonymous").equals("1") ? 1 : 0);
                // The record moves to 7 and gets its time, so the same job cannot get a second one
                // from this user.
                r.set("status", 7).set("review_time", now());
                return ok("");
            }
            case "job/user_appeal":
                // The comment must be non-blank. The new appeal starts with is_read 2.
                if (u == null || p.s("user_comment").trim().isEmpty()) return fail(0, "failed");
                insert("appeal", "user_id", uid, "user_email", p.s("user_email"), "user_comment", p.s("user_comment"), "user_time", now(), "is_read", 2);
                return ok("");
            case "job/appeal_message": { // latest appeal, withdrawal and salary
                Map<String, Object> res = new LinkedHashMap<>();
                // The latest of each kind, added only when present. The withdrawal's bank number
                // goes under user_bank.
                mine("appeal", uid).stream().findFirst().ifPresent(a -> res.put("appeal", pick(a, "id review_comment user_time is_read")));
                mine("withdrawal", uid).stream().findFirst().ifPresent(w -> {
                    Map<String, Object> m = pick(w, "id money time is_read alipay");
                    m.put("user_bank", w.s("bank_number"));
                    res.put("account", m);
                });
                mine("income", uid).stream().findFirst().ifPresent(in -> {
                    Map<String, Object> m = pick(in, "id money date is_read");
                    m.put("job", obj("job_name", job(in.s("job_id")).s("job_name")));
                    m.put("company", obj("name", company(in.s("company_id")).s("name")));
                    res.put("pay_account", m);
                });
                return ok(res);
            }
            case "job/user_remind":
                // The user and the company must both exist.
                if (u == null || byId("company", p.s("company_id")) == null) return fail(0, "no such user or company");
                insert("remind", "user_id", uid, "company_id", p.s("company_id"), "remind_comment", p.s("remind_comment"), "time", now());
                return ok("");
            case "job/banner_list":
                // Plain path strings, not paged; no banners gives status 2 with [].
                return list(t("banner").stream().map(b -> b.s("path")).collect(Collectors.toList()), new Row());
            case "job/sign":
            case "job/sign_out": { // QR sign-in: hired 2 -> working 4; sign-out: working 4 -> finished 5
                // "job/sign" ends with "sign"; "job/sign_out" ends with "out", so it takes the
                // sign-out branch.
                boolean in = key.endsWith("sign");
                Row r = first("record", x -> x.s("user_id").equals(uid) && x.s("job_id").equals(p.s("job_id")) && x.i("is_delete") == 0
                        && x.i("status") == (in ? 2 : 4));
                if (r == null) return fail(0, in ? "not hired for this job" : "not working on this job");
                String now = now();
                // work_time and sign get the same time. The result is the record's id.
                if (in) return ok(r.set("status", 4).set("work_time", now).set("sign", now).i("id"));
                // Counts days from the sign-in date, the first ten characters, to today inclusive;
                // a record without sign-in counts from now. Example: signed in on Monday, out on
                // Wednesday gives day 3.
                LocalDate from = LocalDate.parse((r.s("sign").isEmpty() ? now : r.s("sign")).substring(0, 10));
                r.set("status", 5).set("sign_out", now).set("day", ChronoUnit.DAYS.between(from, LocalDate.now()) + 1);
                // money is cleared first, so recordMoney works it out again from price times day
                // instead of returning an older sum. Example: price "80" over 3 days gives
                // "240.00".
                return ok(r.set("money", recordMoney(r.set("money", ""), job(r.s("job_id")))).i("id"));
            }
            default:
                // null makes handle answer 404.
                return null;
        }
    }

    /** The user's open invitations (state 8), latest first. */
    List<Row> invitations(String uid) {
        // mine already lists newest id first, and the sort is stable, so invitations with equal
        // invit_time text keep the higher id first.
        return mine("record", uid).stream().filter(r -> r.i("status") == 8 && r.i("is_delete") == 0)
                .sorted(Comparator.comparing((Row r) -> r.s("invit_time")).reversed()).collect(Collectors.toList());
    }
}
