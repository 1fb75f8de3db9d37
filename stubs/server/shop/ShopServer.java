// Stand-in for the shop's server, which can't be had here. It answers the form posts of
// HelloSceneformActivity (add_to_cart) and ActivityAddToCard (retrive_cart) with carts kept in
// memory, and serves for GET the sample model and thumbnail in stubs/server/shop/files.
// Start it from the project's folder: java stubs/server/shop/ShopServer.java 8080. See README.md.
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShopServer {
    private static final File FILES = new File("stubs/server/shop/files");

    /** Each user's cart, by userToken: quantity by product id. */
    public final Map<String, Map<String, Integer>> carts = new HashMap<>();
    private final HttpServer server;

    /** Starts answering on this port of the loopback address; port 0 takes a free one. */
    public ShopServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The value for General.HOST_ADDRESS. */
    public String address() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("HOST_ADDRESS=" + new ShopServer(Integer.parseInt(args[0])).address());
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        if (exchange.getRequestMethod().equals("GET")) {
            File file = new File(FILES, new File(exchange.getRequestURI().getPath()).getName());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file.toPath());
        } else {
            Map<String, String> form = new HashMap<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                        pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
            body = answer(form).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String answer(Map<String, String> form) {
        String action = form.get("action");
        String userToken = form.getOrDefault("userToken", "");
        if (userToken.isEmpty()) {
            return error("userToken is empty");
        }
        if (!"add_to_cart".equals(action) && !"retrive_cart".equals(action)) {
            return error("unknown action");
        }
        Map<String, Integer> cart = carts.computeIfAbsent(userToken, token -> new LinkedHashMap<>());
        if (action.equals("add_to_cart")) {
            String productId = form.getOrDefault("product_id", "");
            if (!productId.matches("\\d+")) {
                return error("product_id is not a number");
            }
            String quantity = form.getOrDefault("quantity", "");
            if (!quantity.matches("\\d+")) {
                return error("quantity is not a number");
            }
            cart.merge(productId, Integer.parseInt(quantity), Integer::sum);
        }
        StringBuilder items = new StringBuilder();
        for (Map.Entry<String, Integer> line : cart.entrySet()) {
            items.append(items.length() > 0 ? "," : "")
                    .append("{\"id\":\"").append(line.getKey()).append("\",\"quantity\":").append(line.getValue()).append('}');
        }
        return "{\"status\":true,\"data\":{\"items\":[" + items + "]}}";
    }

    private static String error(String message) {
        return "{\"status\":false,\"error\":{\"message\":\"" + message + "\"}}";
    }
}
