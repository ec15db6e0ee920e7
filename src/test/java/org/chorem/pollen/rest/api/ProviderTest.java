/*
 * Tests sign-in through an external OAuth 2 authorization-code provider. Before the tests, a
 * separate JVM runs the provider script from stubs on a free port with a fixed client id and
 * secret. Each test then registers that provider through the admin API and asks the API for its
 * authorization URL. It posts an identity to that URL to get a code from the redirect, and trades
 * the code for a session token. Both tests share the one provider process, which is destroyed
 * after all of them.
 */
package org.chorem.pollen.rest.api;

import static io.restassured.RestAssured.given;
import static org.chorem.pollen.rest.api.Api.as;
import static org.chorem.pollen.rest.api.Api.json;
import static org.chorem.pollen.rest.api.Api.signUp;
import static org.chorem.pollen.rest.api.Api.unique;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;

import io.quarkus.test.junit.QuarkusTest;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Login through the OAuth 2 provider stand-in of stubs/, started as its README says. */
@QuarkusTest
class ProviderTest {

    /**
     * The same redirect URI is sent when asking for the URL and again at login, as the
     * authorization-code flow expects.
     */
    static final String REDIRECT = "http://localhost/back";
    static Process provider;
    static String base;

    @BeforeAll
    static void startProvider() throws Exception {
        int port;
        // Binds port 0 to learn a free port, then closes the socket so the provider process can
        // bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        provider = new ProcessBuilder("java", "stubs/OAuthProvider.java", String.valueOf(port), "pollen", "pollen-secret")
                .redirectErrorStream(true).start();
        // Blocks until the provider prints its first line, so no test calls it before it is ready.
        // Because stderr is merged into stdout, an error line also ends the wait.
        new BufferedReader(new InputStreamReader(provider.getInputStream())).readLine();
        base = "http://localhost:" + port;
    }

    @AfterAll
    static void stopProvider() {
        provider.destroy();
    }

    static String addProvider(String admin) {
        // Registers the stub as an active provider with the client id and secret the process was
        // started with, and returns the new provider id.
        Map<String, Object> fields = new HashMap<>(Map.of("name", "Stub", "clientId", "pollen", "clientSecret", "pollen-secret",
                "authorizationUrl", base + "/authorize", "tokenUrl", base + "/token", "userInfoUrl", base + "/userinfo"));
        fields.put("active", true);
        return as(admin).body(fields).post("/v1/auth/providers").then().statusCode(200).extract().path("id");
    }

    /** Signs in at the provider as that identity: the code it hands back. */
    static String code(String url, String subject, String email) {
        // Posts the identity form to the authorization URL without following redirects, so the 302
        // Location header, which carries the code, can be read. urlEncodingEnabled(false) sends
        // the URL's existing query unchanged.
        String location = given().urlEncodingEnabled(false).redirects().follow(false).formParams("sub", subject, "email", email, "name", subject)
                .post(url).then().statusCode(302).extract().header("Location");
        // Keeps only the code value; for example, ".../back?code=abc&state=xyz" gives "abc".
        return location.replaceAll(".*code=([^&]*).*", "$1");
    }

    @Test
    void loginThroughTheProvider() {
        String admin = Api.admin();
        // Only an administrator may register a provider.
        as(signUp(unique("vera"))).body(Map.of("name", "x")).post("/v1/auth/providers").then().statusCode(403);
        String id = addProvider(admin);
        // The public listing never shows the client secret, while the administrator's "all"
        // listing does.
        given().get("/v1/auth/providers").then().body("id", hasItem(id)).body(not(containsString("pollen-secret")));
        as(admin).get("/v1/auth/providers/all").then().body("clientSecret", hasItem("pollen-secret"));
        String url = given().get("/v1/auth/providers/" + id + "/url?redirectUri=" + REDIRECT).then().statusCode(200)
                .body("url", containsString("response_type=code")).body("url", containsString("client_id=pollen"))
                .body("url", containsString("state=")).extract().path("url");
        String email = unique("walt");
        String code = code(url, "walt", email);
        // The first login through the provider returns a token and a user whose default email is
        // the address the provider gave.
        String token = json().body(Map.of("code", code, "redirectUri", REDIRECT)).post("/v1/auth/providers/" + id + "/login")
                .then().statusCode(200).body("user.defaultEmail", equalTo(email)).extract().path("token");
        as(token).get("/v1/users/me").then().statusCode(200).body("credentials[0].subject", equalTo("walt"));
        // A provider already linked to the user is left out of "available".
        as(token).get("/v1/auth/providers/available").then().body("id", not(hasItem(id)));
        // A code that has already been used is refused with 401. A fresh code for the same
        // identity logs in again and returns a different token.
        json().body(Map.of("code", code, "redirectUri", REDIRECT)).post("/v1/auth/providers/" + id + "/login")
                .then().statusCode(401);
        json().body(Map.of("code", code(url, "walt", email), "redirectUri", REDIRECT)).post("/v1/auth/providers/" + id + "/login")
                .then().statusCode(200).body("token", not(equalTo(token)));
    }

    @Test
    void linkAndUnlinkACredentialAndDeactivateTheProvider() {
        String admin = Api.admin();
        String id = addProvider(admin);
        String url = given().get("/v1/auth/providers/" + id + "/url?redirectUri=" + REDIRECT).path("url");
        String token = signUp(unique("xena"));
        as(token).get("/v1/auth/providers/available").then().body("id", hasItem(id));
        // Links the external identity to an existing password account. Unlinking works once, and a
        // second unlink gets 404.
        as(token).body(Map.of("providerId", id, "code", code(url, "xena-ext", "x@pollen.test"), "redirectUri", REDIRECT))
                .post("/v1/users/me/credentials").then().statusCode(200).body("credentials.subject", hasItem("xena-ext"));
        as(token).delete("/v1/users/me/credentials/" + id).then().statusCode(200);
        as(token).delete("/v1/users/me/credentials/" + id).then().statusCode(404);

        // Deactivates the provider. After that both the URL request and the login get 403.
        as(admin).body(Map.of("name", "Stub", "clientId", "pollen", "clientSecret", "pollen-secret", "authorizationUrl",
                base + "/authorize", "tokenUrl", base + "/token", "userInfoUrl", base + "/userinfo", "active", false))
                .put("/v1/auth/providers/" + id).then().statusCode(200);
        given().get("/v1/auth/providers/" + id + "/url?redirectUri=" + REDIRECT).then().statusCode(403);
        // A PUT carrying only the active flag is refused with 400, so an update has to resend the
        // full set of fields, as the deactivation above does.
        as(admin).body(Map.of("active", true)).put("/v1/auth/providers/" + id).then().statusCode(400);
        given().get("/v1/configuration").then().statusCode(200);
        json().body(Map.of("code", code(url, "y", "y@pollen.test"), "redirectUri", REDIRECT))
                .post("/v1/auth/providers/" + id + "/login").then().statusCode(403);
        // Deleting the provider removes it even from the administrator's listing.
        as(admin).delete("/v1/auth/providers/" + id).then().statusCode(204);
        as(admin).get("/v1/auth/providers/all").then().body("id", not(hasItem(id)));
    }
}
