package org.chorem.pollen.rest.api;

import static io.restassured.RestAssured.given;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import io.restassured.http.ContentType;
import io.restassured.specification.RequestSpecification;
import jakarta.mail.internet.MimeMessage;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shared steps of the tests: accounts, sessions and mailed tokens. */
final class Api {

    static final String ADMIN = "admin@pollen.localhost";

    private Api() {
    }

    static String unique(String name) {
        return name + "-" + UUID.randomUUID().toString().substring(0, 8) + "@pollen.test";
    }

    static RequestSpecification json() {
        return given().contentType(ContentType.JSON);
    }

    static RequestSpecification as(String token) {
        return json().header("Authorization", "Bearer " + token);
    }

    static String login(String email, String password) {
        return json().body(Map.of("login", email, "password", password)).post("/v1/auth/login2")
                .then().statusCode(200).extract().path("token");
    }

    /** Signs a new user up and logs it in: its session token. */
    static String signUp(String email) {
        json().body(Map.of("name", email.substring(0, email.indexOf('@')), "email", email, "password", "secret"))
                .post("/v1/users").then().statusCode(201);
        return login(email, "secret");
    }

    /** The session of the administrator, whose account the first call makes. */
    static String admin() {
        json().body(Map.of("name", "admin", "email", ADMIN, "password", "secret")).post("/v1/users");
        return login(ADMIN, "secret");
    }

    /** The value of a query parameter in the last mail to that address. */
    static String mailed(GreenMailExtension mail, String to, String parameter) {
        MimeMessage[] messages = mail.getReceivedMessagesForDomain(to);
        MimeMessage message = messages[messages.length - 1];
        Matcher matcher = Pattern.compile(parameter + "=([\\w-]+)").matcher(GreenMailUtil.getBody(message));
        return matcher.find() ? matcher.group(1) : null;
    }
}
