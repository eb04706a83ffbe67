/*
 * Stand-in for the app's web service: one request and its reply.
 *
 * Reads what the app sends (host name and its city sub-domain, the query parameters and the
 * form fields of a POST, decoded as UTF-8, and the files of a multipart/form-data POST) and writes
 * the reply (text as UTF-8, or bytes).
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Request {
    final HttpExchange exchange;
    final String path;
    /** The Host header as sent, e.g. "qd.cityhouse.cn" or "update.housing-data.example:8081". */
    final String host;
    /** The first label of the host name, e.g. "qd": the city sub-domain. */
    final String subdomain;
    private final Map<String, String> params = new HashMap<>();
    /** The file parts of a multipart/form-data POST by field name: their bytes. */
    private final Map<String, byte[]> files = new HashMap<>();

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.path = exchange.getRequestURI().getRawPath();
        String h = exchange.getRequestHeaders().getFirst("Host");
        this.host = h == null ? "localhost" : h;
        String name = host.indexOf(':') == -1 ? host : host.substring(0, host.indexOf(':'));
        this.subdomain = (name.indexOf('.') == -1 ? name : name.substring(0, name.indexOf('.'))).toLowerCase();
        parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded"))
                parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            else if (type != null && type.toLowerCase().startsWith("multipart/form-data") && type.contains("boundary="))
                multipart(readAll(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
    }

    /**
     * The parts of a multipart/form-data body: a part with a filename goes to files, any other to
     * the parameters (UTF-8). A body cut short (no closing boundary) keeps the parts read before.
     */
    private void multipart(byte[] body, String boundary) {
        // one char a byte, to find the delimiters; the parts are then taken from the bytes
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = all.indexOf(delimiter);
        while (at != -1 && !all.startsWith("--", at + delimiter.length())) {
            int headEnd = all.indexOf("\r\n\r\n", at);
            int next = headEnd == -1 ? -1 : all.indexOf("\r\n" + delimiter, headEnd);
            if (next == -1)
                break;
            String head = new String(all.substring(at, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (head.contains("filename="))
                    files.putIfAbsent(name.group(1), content);
                else
                    params.putIfAbsent(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private void parse(String raw) {
        if (raw == null || raw.isEmpty())
            return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty())
                continue;
            int i = pair.indexOf('=');
            String name = decode(i == -1 ? pair : pair.substring(0, i));
            String value = i == -1 ? "" : pair.substring(i + 1);
            // the app sends user names and passwords as typed (they hold no spaces), so a '+'
            // in them is a plus sign; elsewhere it is a space of URLEncoder
            if (name.equals("uid") || name.equals("pwd"))
                value = value.replace("+", "%2B");
            value = decode(value);
            // the first of a repeated name counts
            params.putIfAbsent(name, value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** The parameter's value, or null when it is absent or empty. */
    String param(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    /** The bytes of the file sent in the field, or null. */
    byte[] file(String name) {
        return files.get(name);
    }

    int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The account named by uid with the MD5 password pwd, else null. */
    Store.Account account(Store store) {
        return store.check(param("uid"), param("pwd"));
    }

    void text(String body) throws IOException {
        reply(200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    void xml(String body) throws IOException {
        reply(200, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    void reply(int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    void notFound() throws IOException {
        reply(404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
    }

    /** Text escaped for an XML element or attribute. */
    static String esc(String s) {
        if (s == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
