/*
 * Stand-in for the app's own server (not available): a plain local HTTP server on okhttp's
 * MockWebServer 2.7.5 that lets the app's code run. It records every request (path, OP, every
 * form field, each uploaded file) and answers each OP with the reply its caller set (a test's
 * reply(...) call, or a folder of <OP>.json files given to the start command). With no reply set
 * it answers the plain success status {"errorCode":"200",...}; payment and billing OPs answer
 * unpaid instead, unless a test's own call sets a reply for them. An uploaded file is kept and
 * answered with a URL that this server serves back.
 *
 * It listens on the port of the setting lanteria.server (AppConfig's base URL, default
 * http://127.0.0.1:8089/) and, when it may, on port 80, which the literal *.example addresses
 * of the first commit reach through the JVM hosts file build/hosts (-Djdk.net.hosts.file).
 */
package backend;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import okio.Buffer;

public final class Backend extends Dispatcher {

    /** The setting AppConfig reads its base URL from, and its default. */
    public static final String SERVER_PROPERTY = "lanteria.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8089/";

    /** Payment and billing OPs: they answer unpaid unless a test's own call sets a reply. */
    public static final Set<String> PAYMENT_OPS = new HashSet<String>(Arrays.asList(
            "BalancePay", "ChongZhi", "TixianApply", "Reward",
            "GetAliPayOrderInfo", "GetWxPayOrderInfo",
            "GetRenzhenAliPayOrderInfo", "GetRenzhenAliPayOrderInfoV2",
            "GetMemberAuthWxPay", "GetMemberAuthWxPay_v2"));

    public static final String SUCCESS = "{\"errorCode\":\"200\",\"ErrorCode\":\"200\",\"data\":\"success\"}";
    public static final String UNPAID = "{\"errorCode\":\"402\",\"ErrorCode\":\"402\",\"data\":\"unpaid\"}";

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static Backend instance;

    /** One request as the server saw it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String op;
        public final Map<String, String> fields;
        public final Map<String, Upload> files;

        Call(String method, String path, String op, Map<String, String> fields, Map<String, Upload> files) {
            this.method = method;
            this.path = path;
            this.op = op;
            this.fields = fields;
            this.files = files;
        }

        @Override
        public String toString() {
            return method + " " + path + " OP=" + op + " " + fields + (files.isEmpty() ? "" : " files=" + files.keySet());
        }
    }

    /** An uploaded file and the URL it is served back at. */
    public static final class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;
        public final String url;

        Upload(String fileName, String contentType, byte[] bytes, String url) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
            this.url = url;
        }
    }

    private static final class Reply {
        final int code;
        final String body;

        Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    private final List<MockWebServer> servers = new ArrayList<MockWebServer>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private final Map<String, Reply> replies = Collections.synchronizedMap(new HashMap<String, Reply>());
    private final Map<String, Upload> uploads = Collections.synchronizedMap(new HashMap<String, Upload>());
    private String baseUrl;

    private Backend() {
    }

    /** The stand-in of this JVM, started on first use (port of lanteria.server, and port 80). */
    public static synchronized Backend get() {
        if (instance == null) {
            Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
            Backend b = new Backend();
            URI uri = URI.create(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER));
            int port = uri.getPort() > 0 ? uri.getPort() : 80;
            try {
                b.listen(port);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in: cannot listen on port " + port, e);
            }
            if (port != 80) {
                try {
                    b.listen(80);
                } catch (IOException e) {
                    System.err.println("backend stand-in: port 80 not available (" + e
                            + "); the literal *.example addresses will not reach it");
                }
            }
            b.baseUrl = "http://127.0.0.1:" + port + "/";
            instance = b;
        }
        return instance;
    }

    private void listen(int port) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), port);
        servers.add(server);
    }

    /** Forgets every reply, recorded request and upload. */
    public void reset() {
        calls.clear();
        replies.clear();
        uploads.clear();
    }

    /** Answers every later request with this OP (or, for requests without OP, this path) with json. */
    public Backend reply(String op, String json) {
        return reply(op, 200, json);
    }

    /** Same, with an HTTP status code (for example 500 to make the request fail). */
    public Backend reply(String op, int httpCode, String body) {
        replies.put(op, new Reply(httpCode, body));
        return this;
    }

    /** Sets a reply for each file <OP>.json of the folder. */
    public Backend replyFrom(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("no such folder: " + dir);
        }
        for (File f : files) {
            if (f.getName().endsWith(".json")) {
                String op = f.getName().substring(0, f.getName().length() - ".json".length());
                reply(op, new String(Files.readAllBytes(f.toPath()), UTF8));
            }
        }
        return this;
    }

    /** Every request so far, oldest first. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<Call>(calls);
        }
    }

    /** The requests with this OP, oldest first. */
    public List<Call> calls(String op) {
        List<Call> out = new ArrayList<Call>();
        for (Call c : calls()) {
            if (op.equals(c.op)) {
                out.add(c);
            }
        }
        return out;
    }

    /** The latest request with this OP, or null. */
    public Call last(String op) {
        List<Call> list = calls(op);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public String baseUrl() {
        return baseUrl;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath() == null ? "/" : request.getPath();
        if (path.startsWith("/uploads/")) {
            Upload u = uploads.get(path);
            if (u == null) {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().setHeader("Content-Type", u.contentType).setBody(new Buffer().write(u.bytes));
        }
        Map<String, String> fields = new LinkedHashMap<String, String>();
        Map<String, Upload> files = new LinkedHashMap<String, Upload>();
        int q = path.indexOf('?');
        if (q >= 0) {
            parseForm(path.substring(q + 1), fields);
        }
        String type = request.getHeader("Content-Type");
        byte[] body = request.getBody() == null ? new byte[0] : request.getBody().readByteArray();
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, boundary(type), fields, files);
        } else if (body.length > 0) {
            parseForm(new String(body, UTF8), fields);
        }
        String op = null;
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (e.getKey().equalsIgnoreCase("op")) {
                op = e.getValue();
            }
        }
        calls.add(new Call(request.getMethod(), path, op, fields, files));

        String key = op != null ? op : (q >= 0 ? path.substring(0, q) : path);
        Reply reply = replies.get(key);
        if (reply == null && op == null) {
            reply = replies.get(key.substring(key.lastIndexOf('/') + 1));
        }
        if (reply != null) {
            return new MockResponse().setResponseCode(reply.code)
                    .setHeader("Content-Type", "application/json; charset=utf-8").setBody(reply.body);
        }
        String answer;
        if (!files.isEmpty()) {
            answer = "{\"errorCode\":\"200\",\"ErrorCode\":\"200\",\"data\":\"" + files.values().iterator().next().url + "\"}";
        } else if (op != null && PAYMENT_OPS.contains(op)) {
            answer = UNPAID;
        } else {
            answer = SUCCESS;
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer);
    }

    private static void parseForm(String s, Map<String, String> out) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            out.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                return part.substring("boundary=".length()).replace("\"", "");
            }
        }
        return "";
    }

    private void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, UTF8);
            int dataEnd = next - 2; // CRLF before the next boundary
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (fileName != null) {
                String ct = "application/octet-stream";
                for (String h : headers.split("\r\n")) {
                    if (h.toLowerCase().startsWith("content-type:")) {
                        ct = h.substring("content-type:".length()).trim();
                    }
                }
                Upload u;
                // two uploads of one name can come at once: each takes its own number
                synchronized (uploads) {
                    String servedPath = "/uploads/" + (uploads.size() + 1) + "/" + fileName;
                    u = new Upload(fileName, ct, data, baseUrl.substring(0, baseUrl.length() - 1) + servedPath);
                    uploads.put(servedPath, u);
                }
                files.put(name, u);
            } else if (name != null) {
                fields.put(name, new String(data, UTF8));
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String param) {
        String key = param + "=\"";
        for (String h : headers.split("\r\n")) {
            if (!h.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            for (String part : h.split(";")) {
                part = part.trim();
                if (part.startsWith(key)) {
                    return part.substring(key.length(), part.length() - 1);
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Start command: java backend.Backend [folder of <OP>.json replies]; runs until killed. */
    public static void main(String[] args) throws Exception {
        Backend b = get();
        if (args.length > 0) {
            b.replyFrom(new File(args[0]));
        }
        System.out.println("backend stand-in at " + b.baseUrl());
        Thread.currentThread().join();
    }
}
