// Stand-in for the app's servers (www.sytenex.es, ztnr.sytenex.es, img.sytenex.es and the other
// hosts in stubs/hosts): serves <root>/<host>/<path> over HTTP on 127.0.0.1.
// Alone: java stubs/server/stub/StubServer.java stubs/content [port]   (default port 80)
// From tests: StubServer s = StubServer.start(new File("stubs/content"), 80); ... s.stop();
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    private final File root;
    private final HttpServer server;
    private final ExecutorService executor;

    private StubServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static StubServer start(File root, int port) throws IOException {
        StubServer s = new StubServer(root, port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') >= 0) {
                host = host.substring(0, host.indexOf(':'));
            }
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            System.out.println("[stub] " + method + " " + host + path);

            if (servicio(ex, host, path)) {
                return;
            }
            if (!method.equals("GET") && !method.equals("HEAD")) {
                respond(ex, 405, "text/plain", new byte[0]);
                return;
            }
            File file = new File(root, host + path).getCanonicalFile();
            if (host == null || !file.toPath().startsWith(root.toPath()) || !file.isFile()) {
                respond(ex, 404, "text/plain", "Not found\n".getBytes("UTF-8"));
                return;
            }
            respond(ex, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        } finally {
            ex.close();
        }
    }

    /**
     * The services that are not files. Each later issue adds one `if` on its path prefix here,
     * answering with respond() and returning true:
     * - the ztnr stream-token service (issue 5): server time and tokened stream URLs;
     * - the camera form service (issue 12): POSTs to the camera section's form address (a folder).
     */
    private boolean servicio(HttpExchange ex, String host, String path) throws IOException {
        if (path.startsWith("/ztnr/")) {
            return ztnr(ex, host);
        }
        if (ex.getRequestMethod().equals("POST") && new File(root, host + path).isDirectory()) {
            return formulario(ex, host, path);
        }
        return false;
    }

    // Camera form service: the form address is a folder of <root> holding <nombreFormulario>.json,
    // the form's field list. Uploads go to the folder in system property stub.uploads
    // (default target/uploads), never into <root>.
    private static final File UPLOADS = new File(System.getProperty("stub.uploads", "target/uploads"));

    /**
     * POST urlencoded nombreFormulario=X: answers <root>/<host><path>/X.json (404 if missing).
     * POST multipart/form-data: stores each file part under its file name and the other parts in
     * campos.txt (name=value lines) in UPLOADS/<nombreFormulario>/<time>/, then answers 200.
     */
    private boolean formulario(HttpExchange ex, String host, String path) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            String nombre = null;
            for (String par : new String(body, "UTF-8").split("&")) {
                if (par.startsWith("nombreFormulario=")) {
                    nombre = URLDecoder.decode(par.substring(17), "UTF-8");
                }
            }
            File campos = new File(root, host + path + "/" + nombre + ".json").getCanonicalFile();
            if (nombre == null || !campos.toPath().startsWith(root.toPath()) || !campos.isFile()) {
                respond(ex, 404, "text/plain", "Not found\n".getBytes("UTF-8"));
                return true;
            }
            respond(ex, 200, contentType(campos.getName()), Files.readAllBytes(campos.toPath()));
            return true;
        }
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!type.startsWith("multipart/form-data") || !b.find()) {
            respond(ex, 400, "text/plain", "Bad request\n".getBytes("UTF-8"));
            return true;
        }
        // Parts: --boundary CRLF headers CRLF CRLF content CRLF --boundary ... --boundary--
        String raw = new String(body, "ISO-8859-1");
        String sep = "--" + b.group(1);
        StringBuilder campos = new StringBuilder();
        java.util.Map<String, byte[]> ficheros = new java.util.LinkedHashMap<>();
        String nombre = "sin-nombre";
        for (int i = raw.indexOf(sep); i >= 0; ) {
            int next = raw.indexOf("\r\n" + sep, i + sep.length());
            int head = raw.indexOf("\r\n\r\n", i);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = raw.substring(i, head);
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            byte[] content = java.util.Arrays.copyOfRange(body, head + 4, next);
            if (f.find()) {
                ficheros.put(new File(f.group(1)).getName(), content);
            } else if (n.find()) {
                String valor = new String(content, "UTF-8");
                campos.append(n.group(1)).append('=').append(valor).append('\n');
                if (n.group(1).equals("nombreFormulario")) {
                    nombre = new File(valor).getName();
                }
            }
            i = next + 2;
        }
        File dir = new File(UPLOADS, nombre + "/" + System.currentTimeMillis());
        dir.mkdirs();
        Files.write(new File(dir, "campos.txt").toPath(), campos.toString().getBytes("UTF-8"));
        for (java.util.Map.Entry<String, byte[]> e : ficheros.entrySet()) {
            Files.write(new File(dir, e.getKey()).toPath(), e.getValue());
        }
        System.out.println("[stub] upload stored in " + dir);
        respond(ex, 200, "text/plain; charset=utf-8", "OK\n".getBytes("UTF-8"));
        return true;
    }

    // ztnr: <root>/ztnr.properties holds the values of src/main/res/values/strings.xml that the
    // service shares with ZtnrClient (time_zone_format, fullDateTime, consumer.<name>=<key>).
    private static final Pattern ZTNR_STREAM = Pattern.compile("/ztnr/movil/(audio|video)/([^/]+)/([^/]+)\\.(mp3|mp4)");
    private static final long ZTNR_TOKEN_MAX_AGE_MS = 15 * 60 * 1000;

    /**
     * GET/HEAD /ztnr/time: the current time in time_zone_format. A stream URL
     * /ztnr/movil/{audio|video}/<consumer>/<token>.{mp3|mp4}: the token (URL-encoded Base64 of
     * "assetId|language|AUDIO or VIDEO|time in fullDateTime", encrypted as BlowFishEncrypt does
     * with the consumer's key) must decrypt, match the path's type and be at most 15 minutes
     * from now; then <root>/<media>/<assetId>.<ext> is served (media in ztnr.properties: one folder
     * whatever endpoint host the app named), or for a video streamed as HLS, <assetId>.m3u8 (the
     * app learns the kind from the Content-Type, not from the URL). A bad token gets 403.
     */
    private boolean ztnr(HttpExchange ex, String host) throws IOException {
        Properties conf = new Properties();
        try (InputStream in = new FileInputStream(new File(root, "ztnr.properties"))) {
            conf.load(in);
        }
        String path = ex.getRequestURI().getRawPath();
        if (path.equals("/ztnr/time")) {
            respond(ex, 200, "text/plain; charset=utf-8", utc(conf.getProperty("time_zone_format")).format(new Date()).getBytes("UTF-8"));
            return true;
        }
        Matcher m = ZTNR_STREAM.matcher(path);
        if (!m.matches()) {
            return false;
        }
        String[] token = ztnrDecrypt(URLDecoder.decode(m.group(3), "UTF-8"), conf.getProperty("consumer." + m.group(2)));
        long age;
        try {
            age = token == null || token.length != 4 || !token[2].equalsIgnoreCase(m.group(1)) ? Long.MAX_VALUE
                    : Math.abs(System.currentTimeMillis() - utc(conf.getProperty("fullDateTime")).parse(token[3]).getTime());
        } catch (ParseException e) {
            age = Long.MAX_VALUE;
        }
        if (age > ZTNR_TOKEN_MAX_AGE_MS) {
            respond(ex, 403, "text/plain", "Forbidden\n".getBytes("UTF-8"));
            return true;
        }
        File media = new File(root, conf.getProperty("media") + "/" + token[0] + "." + m.group(4)).getCanonicalFile();
        if (!media.isFile() && m.group(1).equals("video")) {
            media = new File(root, conf.getProperty("media") + "/" + token[0] + ".m3u8").getCanonicalFile();
        }
        if (!media.toPath().startsWith(root.toPath()) || !media.isFile()) {
            respond(ex, 404, "text/plain", "Not found\n".getBytes("UTF-8"));
            return true;
        }
        respond(ex, 200, contentType(media.getName()), Files.readAllBytes(media.toPath()));
        return true;
    }

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** The decrypt of BlowFishEncrypt (AES/CBC, zero IV, key = the ASCII bytes; PKCS5 = PKCS7 for AES). */
    private static String[] ztnrDecrypt(String token, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("ASCII"), "AES"), new IvParameterSpec(new byte[16]));
            return new String(cipher.doFinal(Base64.getDecoder().decode(token)), "UTF-8").split("\\|");
        } catch (Exception e) {
            return null;
        }
    }

    /** Sends status, Content-Type and body; a HEAD request gets the same headers and no body. */
    static void respond(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "html": return "text/html; charset=utf-8";
            case "css": return "text/css; charset=utf-8";
            case "js": return "application/javascript; charset=utf-8";
            case "json": return "application/json; charset=utf-8";
            case "xml": case "opml": case "rss": return "text/xml; charset=utf-8";
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            case "m3u8": return "application/vnd.apple.mpegurl";
            case "m3u": return "audio/x-mpegurl";
            case "vtt": return "text/vtt; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    public static void main(String[] args) throws Exception {
        File root = new File(args.length > 0 ? args[0] : "stubs/content");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        start(root, port);
        System.out.println("[stub] serving " + root + " on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
