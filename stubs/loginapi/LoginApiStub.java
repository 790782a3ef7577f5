/*
 * Stand-in for the game platform's login API, which is the platform's own server and is not
 * rebuilt here. It takes the form that QrLoginHandler posts, checks
 * sign = MD5(qrcode + platform_name + login_time + key) against the key that it was started with,
 * and answers code 0 with an account computed from what was posted when the sign matches, or a
 * non-zero code with a msg when it does not. Any path other than /login answers 404.
 *
 * Run on its own: java stubs/loginapi/LoginApiStub.java PORT KEY
 */
package loginapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class LoginApiStub {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("login API stand-in on http://127.0.0.1:" + args[0] + "/login");
    }

    public static HttpServer start(int port, String key) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login", exchange -> answer(exchange, key));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, String key) throws IOException {
        Map<String, String> form = readForm(exchange);
        String qrcode = form.get("qrcode");
        String loginTime = form.get("login_time");
        String sign = md5(qrcode + form.get("platform_name") + loginTime + key);
        String json;
        if (!sign.equals(form.get("sign"))) {
            json = "{\"code\":2,\"msg\":\"\u7b7e\u540d\u9519\u8bef\"}";
        } else {
            json = "{\"code\":0,\"msg\":\"ok\""
                    + ",\"account_name\":" + quote("qr_" + qrcode)
                    + ",\"platform_name\":" + quote(form.get("platform_name"))
                    + ",\"role_id\":" + quote(md5(qrcode).substring(0, 8))
                    + ",\"ext\":" + quote(form.get("ext"))
                    + ",\"token\":" + quote(md5(sign + key))
                    + ",\"token_expire_time\":" + (Long.parseLong(loginTime) + 7200) + "}";
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Decodes the url-encoded body in the charset that its Content-Type names. */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Charset charset = type != null && type.contains("charset=")
                ? Charset.forName(type.substring(type.indexOf("charset=") + 8)) : StandardCharsets.UTF_8;
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
            }
        }
        return form;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
