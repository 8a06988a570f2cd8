/*
 * Stand-in for the API gateway, which can't be had here: an HTTP server on loopback. A form POSTed
 * to /bjtrade/CreateWeiPayInfo/2.0 is kept under a new id and answered with id, a pay url and the
 * shop's data; other APIs answer code 1. The README gives its settings.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubGateway implements HttpHandler {

    /** The receivables created: id to their price, note and type. */
    public final Map<String, Map<String, String>> receivables = new ConcurrentHashMap<>();

    private final HttpServer mServer;

    public StubGateway(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new StubGateway(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer = "{\"status\":{\"code\":1,\"message\":\"no such api\"}}";
        if ("/bjtrade/CreateWeiPayInfo/2.0".equals(path)) {
            StringBuilder result = new StringBuilder();
            String[] settings = {"shopName", "shopLogo"};
            if (System.getProperty("gateway.errType") != null) {
                settings = new String[]{"errType", "errMsg", "errJumpUrl", "errCancelText", "errConfirmText"};
            } else {
                String id = String.valueOf(receivables.size() + 1);
                receivables.put(id, parse(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
                field(result, "id", id);
                field(result, "url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/pay/" + id);
            }
            for (String setting : settings) {
                field(result, setting, System.getProperty("gateway." + setting));
            }
            answer = "{\"status\":{\"code\":0,\"message\":\"ok\"},\"result\":{" + result.substring(1) + "}}";
        }
        byte[] body = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Adds ,"name":"value" unless the value is null. */
    private static void field(StringBuilder json, String name, String value) {
        if (value != null) {
            json.append(",\"").append(name).append("\":\"").append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                values.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
            }
        }
        return values;
    }
}
