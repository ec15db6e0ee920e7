// Stand-in for an external OAuth 2 sign-in service, for trying and testing the service's login through a
// provider on this machine; not a real identity provider. It does the authorization-code work for real:
// its authorize page issues a code for the identity typed in, its token endpoint exchanges a code once for
// an access token after checking the client, and its user info endpoint answers the identity behind a token.
// Start: java stubs/OAuthProvider.java [port] [clientId] [clientSecret]   (defaults: 9090 pollen pollen-secret)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OAuthProvider {

    record Grant(String clientId, String redirectUri, Map<String, String> identity) { }

    static final Map<String, Grant> CODES = new ConcurrentHashMap<>();
    /**
     * Codes last until used once and tokens until the process stops, whereas real providers expire
     * codes after a short time.
     */
    static final Map<String, Map<String, String>> TOKENS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9090;
        String clientId = args.length > 1 ? args[1] : "pollen";
        String clientSecret = args.length > 2 ? args[2] : "pollen-secret";
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // Any login typed in gets a code with no password or account check. The client id and
        // redirect URI are stored unchecked until the token exchange, whereas a real OAuth 2
        // server authenticates the user and checks both before issuing a code.
        server.createContext("/authorize", exchange -> {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                query.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            String sub = query.getOrDefault("sub", "");
            if (sub.isBlank()) {
                StringBuilder page = new StringBuilder("<html><body><h1>Sign in</h1><form method='post'>");
                for (String hidden : new String[] {"client_id", "redirect_uri", "state"}) {
                    page.append("<input type='hidden' name='").append(hidden).append("' value='")
                            .append(query.getOrDefault(hidden, "").replace("'", "&#39;")).append("'>");
                }
                page.append("Login <input name='sub'> E-mail <input name='email'> Name <input name='name'>")
                        .append("<button>Sign in</button></form></body></html>");
                send(exchange, 200, "text/html", page.toString());
                return;
            }
            String code = UUID.randomUUID().toString();
            CODES.put(code, new Grant(query.get("client_id"), query.get("redirect_uri"),
                    Map.of("sub", sub, "email", query.getOrDefault("email", ""), "name", query.getOrDefault("name", sub))));
            String redirect = query.getOrDefault("redirect_uri", "");
            exchange.getResponseHeaders().add("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                    + (query.containsKey("state") ? "&state=" + URLEncoder.encode(query.get("state"), StandardCharsets.UTF_8) : ""));
            send(exchange, 302, "text/plain", code);
        });
        server.createContext("/token", exchange -> {
            Map<String, String> grant = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Client credentials are read only from the form body. The OAuth 2 standard also has
            // servers accept them through HTTP Basic authentication, which this stub answers with
            // 401.
            if (!clientId.equals(grant.get("client_id")) || !clientSecret.equals(grant.get("client_secret"))) {
                send(exchange, 401, "application/json", "{\"error\":\"invalid_client\"}");
                return;
            }
            Grant issued = grant.get("code") == null ? null : CODES.remove(grant.get("code"));
            if (!"authorization_code".equals(grant.get("grant_type")) || issued == null
                    || !clientId.equals(issued.clientId()) || !String.valueOf(issued.redirectUri()).equals(grant.get("redirect_uri"))) {
                send(exchange, 400, "application/json", "{\"error\":\"invalid_grant\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            TOKENS.put(token, issued.identity());
            send(exchange, 200, "application/json", "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\"}");
        });
        server.createContext("/userinfo", exchange -> {
            String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            Map<String, String> identity = TOKENS.get(authorization.replaceFirst("^Bearer ", ""));
            if (identity == null) {
                send(exchange, 401, "application/json", "{\"error\":\"invalid_token\"}");
                return;
            }
            send(exchange, 200, "application/json", String.format("{\"sub\":\"%s\",\"email\":\"%s\",\"name\":\"%s\"}",
                    json(identity.get("sub")), json(identity.get("email")), json(identity.get("name"))));
        });
        server.start();
        System.out.println("OAuth provider stand-in on http://localhost:" + port + " for client " + clientId);
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
