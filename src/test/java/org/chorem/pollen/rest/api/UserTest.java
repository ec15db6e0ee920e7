/*
 * Tests user accounts: sign-up with a mailed validation token, login, sessions and access rules
 * between users, the lost-password mail, managing several email addresses, terms-of-use
 * acceptance, feedback and configuration. A GreenMail SMTP server registered as an extension
 * catches the mails the application sends, and Api.mailed reads a named value out of them. The
 * mail counts asserted here depend on every mail that a test's own actions cause.
 */
package org.chorem.pollen.rest.api;

import static io.restassured.RestAssured.given;
import static org.chorem.pollen.rest.api.Api.as;
import static org.chorem.pollen.rest.api.Api.json;
import static org.chorem.pollen.rest.api.Api.signUp;
import static org.chorem.pollen.rest.api.Api.unique;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import io.quarkus.test.junit.QuarkusTest;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

@QuarkusTest
class UserTest {

    /**
     * GreenMailExtension starts the SMTP server on ServerSetupTest's test port and, by default,
     * restarts it for each test, so each test sees only its own mails.
     */
    @RegisterExtension
    static GreenMailExtension mail = new GreenMailExtension(ServerSetupTest.SMTP);

    @Test
    void signUpValidateTheMailedAddressAndLogIn() {
        String email = unique("ann");
        String token = signUp(email);
        String id = as(token).get("/v1/users/me").then().statusCode(200)
                .body("emails[0].validated", equalTo(false)).body("administrator", equalTo(false)).extract().path("id");
        // Validation works with the mailed token alone, without a session.
        given().put("/v1/users/" + id + "/emails/validate?token=" + Api.mailed(mail, email, "token"))
                .then().statusCode(200).body("emails[0].validated", equalTo(true));
        // Logs in with "secret", the password signUp is expected to set, and gets back the same
        // user id.
        given().formParams("login", email, "password", "secret").post("/v1/auth/login").then().statusCode(200)
                .body("user.id", equalTo(id));
        as(token).get("/v2/users/me").then().statusCode(200).body("defaultEmail", equalTo(email));
    }

    @Test
    void sessionsAndCredentialsRules() {
        String email = unique("bob");
        String token = signUp(email);
        // A wrong password gets 401, and signing up again with the same email gets 409.
        json().body(Map.of("login", email, "password", "wrong")).post("/v1/auth/login2").then().statusCode(401);
        json().body(Map.of("name", "again", "email", email, "password", "x")).post("/v1/users").then().statusCode(409);
        String other = as(signUp(unique("carl"))).get("/v1/users/me").then().extract().path("id");
        // A user cannot read another user through either API version or list all users, while an
        // administrator can read that user.
        as(token).get("/v1/users/" + other).then().statusCode(403);
        as(token).get("/v2/users/" + other).then().statusCode(403);
        as(token).get("/v1/users").then().statusCode(403);
        as(token).body(Map.of("oldPassword", "wrong", "newPassword", "n")).put("/v1/users/me/password").then().statusCode(403);
        // After logout, the old token is refused with 401.
        as(token).post("/v2/auth/logout").then().statusCode(204);
        as(token).get("/v1/users/me").then().statusCode(401);
        as(Api.admin()).get("/v1/users/" + other).then().statusCode(200);
    }

    @Test
    void lostPasswordMailsANewOne() throws Exception {
        String email = unique("dan");
        signUp(email);
        // An empty email gets 400. An unknown address still gets 204, and the mail count below
        // shows that no mail was sent for it.
        json().body(Map.of("email", "")).post("/v1/auth/lostPassword").then().statusCode(400);
        json().body(Map.of("email", unique("nobody"))).post("/v1/auth/lostPassword").then().statusCode(204);
        json().body(Map.of("email", email)).post("/v1/auth/lostPassword").then().statusCode(204);
        // Index 1 is the second mail to this address; index 0 is the validation mail. The new
        // password follows ": " in the body.
        String body = GreenMailUtil.getBody(mail.getReceivedMessagesForDomain(email)[1]);
        String password = body.substring(body.indexOf(": ") + 2).trim();
        Api.login(email, password);
        assertEquals(2, mail.getReceivedMessages().length, "a validation mail and the new password, nothing for the unknown");
        // With the mail server stopped, the request still answers 204 and the old password keeps
        // working, so a send that fails leaves the password unchanged.
        mail.stop();
        json().body(Map.of("email", email)).post("/v1/auth/lostPassword").then().statusCode(204);
        Api.login(email, password);
    }

    @Test
    void emailAddresses() {
        String email = unique("eve");
        String second = unique("eve2");
        String token = signUp(email);
        as(token).body(Map.of("address", second)).post("/v1/users/me/emails").then().statusCode(200);
        // The default address cannot be removed (400), even though a second address exists.
        as(token).delete("/v1/users/me/emails/" + email).then().statusCode(400);
        as(token).put("/v1/users/me/emails/" + second + "/default").then().statusCode(200).body("defaultEmail", equalTo(second));
        String third = unique("eve3");
        as(token).body(Map.of("address", third)).post("/v1/users/me/emails/" + email).then().statusCode(200)
                .body("emails.address", hasItem(third));
        as(token).put("/v1/users/me/emails/validate?token=" + Api.mailed(mail, third, "token")).then().statusCode(200);
        // Resending validation makes the second mail to that address.
        as(token).body(Map.of("email", third)).post("/v1/auth/resendValidation").then().statusCode(204);
        assertEquals(2, mail.getReceivedMessagesForDomain(third).length);
        // An address that is not the default can be removed.
        as(token).delete("/v1/users/me/emails/" + third).then().statusCode(200);
        as(token).body(Map.of("name", "Eve")).post("/v1/users/" + as(token).get("/v1/users/me").path("id"))
                .then().statusCode(200).body("name", equalTo("Eve"));
    }

    @Test
    void termsOfUseFeedbackAndConfiguration() {
        String token = signUp(unique("fay"));
        // The gtu field of the configuration is the latest terms id, and it is listed among all
        // the terms.
        String latest = given().get("/v1/configuration").then().statusCode(200)
                .body("voteCountingTypes", hasItem("CONDORCET")).extract().path("gtu");
        given().get("/v1/gtu").then().statusCode(200).body("id", hasItem(latest));
        given().get("/v1/gtu/" + latest).then().statusCode(200).body("text", org.hamcrest.Matchers.notNullValue());
        as(token).get("/v1/gtu/validated").then().body(equalTo("false"));
        // Accepting an older version gets 409, and accepting the latest one flips validated to
        // true.
        as(token).post("/v1/gtu/gtu-2024-01/validate").then().statusCode(409);
        as(token).put("/v1/gtu/" + latest + "/validate").then().statusCode(204);
        as(token).get("/v1/gtu/validated").then().body(equalTo("true"));

        json().body(Map.of("email", "x@pollen.test", "text", "")).post("/v1/feedback").then().statusCode(400);
        json().body(Map.of("email", "x@pollen.test", "text", "Nice polls")).post("/v1/feedback").then().statusCode(204);
        // Sent as raw JSON because Map.of rejects null values. Feedback with no email is still
        // accepted.
        json().body("{\"email\": null, \"text\": \"Anonymous\"}").post("/v1/feedback").then().statusCode(204);
        // Feedback is mailed to the administrator's address.
        assertTrue(GreenMailUtil.getBody(mail.getReceivedMessagesForDomain(Api.ADMIN)[0]).contains("Nice polls"));
    }
}
