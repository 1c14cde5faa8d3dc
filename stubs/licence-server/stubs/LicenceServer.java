package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the licence server, on loopback. It always refuses registration (POST /register)
 * and licence requests (POST /license) with an error body, and accepts analytics uploads
 * (POST /analytics) that carry a bearer token, keeping what it received.
 * Run it alone with: java stubs/licence-server/stubs/LicenceServer.java [port]
 */
public final class LicenceServer implements AutoCloseable {
  private final HttpServer server;

  /** The analytics bodies received, in order. */
  public final List<String> analytics = new CopyOnWriteArrayList<>();

  /** The Authorization headers of the analytics uploads received. */
  public final List<String> tokens = new CopyOnWriteArrayList<>();

  public LicenceServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/register", exchange -> refuse(exchange, "Registration refused: this licence server stand-in issues no credential."));
    server.createContext("/license", exchange -> refuse(exchange, "Licence refused: this licence server stand-in issues no licence."));
    server.createContext("/analytics", this::analytics);
    server.start();
  }

  /** The base URL to give the SDK (the `zensazo.baseUrl` setting). */
  public String baseUrl() {
    return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
  }

  private void analytics(HttpExchange exchange) throws IOException {
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    if (authorization == null || !authorization.startsWith("Bearer ")) {
      refuse(exchange, "Analytics refused: no credential.");
      return;
    }
    tokens.add(authorization);
    analytics.add(body);
    respond(exchange, 200, "{}");
  }

  private static void refuse(HttpExchange exchange, String message) throws IOException {
    exchange.getRequestBody().readAllBytes();
    respond(exchange, 403, "{\"error\":\"" + message + "\"}");
  }

  private static void respond(HttpExchange exchange, int status, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  @Override
  public void close() {
    server.stop(0);
  }

  public static void main(String[] args) throws IOException {
    LicenceServer server = new LicenceServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    System.out.println("Licence server stand-in at " + server.baseUrl());
  }
}
