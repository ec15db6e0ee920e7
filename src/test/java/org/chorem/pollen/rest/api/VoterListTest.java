/*
 * Starts the service and drives a poll's voter lists through its REST endpoints, reading the
 * invitation mails from a GreenMail SMTP server. The first test invites two weighted lists of a
 * GROUP poll, votes with the mailed tokens, and compares the weighted main result with the
 * per-list one. The second checks that a member is mailed only once unless reinvited, then edits,
 * exports and deletes a list and its member.
 */
package org.chorem.pollen.rest.api;

import static io.restassured.RestAssured.given;
import static org.chorem.pollen.rest.api.Api.as;
import static org.chorem.pollen.rest.api.Api.json;
import static org.chorem.pollen.rest.api.Api.signUp;
import static org.chorem.pollen.rest.api.Api.unique;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.equalTo;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;
import io.quarkus.test.junit.QuarkusTest;
import io.restassured.path.json.JsonPath;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

@QuarkusTest
class VoterListTest {

    /**
     * Registered as a JUnit extension, it runs the GreenMail test SMTP server during the tests so
     * that sent mail can be counted and read back.
     */
    @RegisterExtension
    static GreenMailExtension mail = new GreenMailExtension(ServerSetupTest.SMTP);

    static Map<String, Object> member(String email, double weight) {
        // The name is the part before the at sign. An address without one, such as not-an-address,
        // keeps the whole string as its name.
        return Map.of("name", email.split("@")[0], "email", email, "weight", weight);
    }

    @Test
    void inviteVoteWithTheMailedTokenAndCountByGroup() {
        String token = signUp(unique("gina"));
        JsonPath poll = as(token).body(Map.of("title", "Board", "pollType", "GROUP",
                "choices", List.of(Map.of("name", "Yes"), Map.of("name", "No")))).post("/v1/polls").then().statusCode(201)
                .extract().jsonPath();
        String id = poll.getString("id");
        String yes = poll.getString("choices[0].id");
        String no = poll.getString("choices[1].id");
        String a1 = unique("a1");
        String a2 = unique("a2");
        String b1 = unique("b1");
        // List A has weight 3, with members of weight 1 and 2. List B has weight 1, with one valid
        // member and one malformed address. Later steps rely on the lists and members coming back
        // in this order.
        JsonPath lists = as(token).body(List.of(
                Map.of("name", "A", "weight", 3, "members", List.of(member(a1, 1), member(a2, 2))),
                Map.of("name", "B", "weight", 1, "members", List.of(member(b1, 1), member("not-an-address", 1)))))
                .put("/v1/polls/" + id + "/voters").then().statusCode(200).extract().jsonPath();
        // Without the owner's token the same request is refused.
        json().put("/v1/polls/" + id + "/voters").then().statusCode(403);
        for (int i = 0; i < 2; i++) {
            as(token).get("/v1/polls/" + id + "/voterLists/" + lists.getString("[" + i + "].id") + "/invite").then().statusCode(200);
        }
        // Only the malformed address is reported, and the members listing shows the three valid
        // members invited and that address not.
        as(token).get("/v1/polls/" + id + "/invalidEmails").then().statusCode(200).body("", contains("not-an-address"));
        as(token).get("/v1/polls/" + id + "/members").then().body("invited", contains(true, true, true, false));

        String votes = "/v1/polls/" + id + "/votes";
        // On this poll a vote needs a valid mailed token, so sending none or a wrong one gives
        // 403.
        json().body(Map.of("values", Map.of(yes, 1))).post(votes).then().statusCode(403);
        json().body(Map.of("values", Map.of(yes, 1))).post(votes + "?token=wrong").then().statusCode(403);
        String a1Token = Api.mailed(mail, a1, "token");
        // The vote weight is list weight times member weight: 3 × 1 = 3 here, 3 × 2 = 6 for a2 and
        // 1 × 1 for b1. A second vote with the same token is refused with 409.
        json().body(Map.of("values", Map.of(yes, 1))).post(votes + "?token=" + a1Token).then().statusCode(201)
                .body("weight", equalTo(3.0f));
        json().body(Map.of("values", Map.of(no, 1))).post(votes + "?token=" + a1Token).then().statusCode(409);
        json().body(Map.of("values", Map.of(no, 1))).post(votes + "?token=" + Api.mailed(mail, a2, "token")).then()
                .statusCode(201).body("weight", equalTo(6.0f));
        json().body(Map.of("values", Map.of(no, 1))).post(votes + "?token=" + Api.mailed(mail, b1, "token"))
                .then().statusCode(201);
        // Main: yes 3, no 6 + 1. By group: A gives yes 3 * 3/9 = 1 and no 3 * 6/9 = 2, B gives no 1 * 1/1.
        given().get("/v1/polls/" + id + "/results").then().body("winners", contains(no));
        // List A holds two votes. Summing the per-list shares from the comment above gives no 2 +
        // 1 = 3 and yes 1, with no listed first.
        given().get("/v1/polls/" + id + "/results/groups").then().statusCode(200)
                .body("lists[0].result.voteCount", equalTo(2)).body("choices[0].choiceId", equalTo(no))
                .body("choices[0].score", equalTo(3.0f)).body("choices[1].score", equalTo(1.0f));
        // Deleting list B's malformed member empties the invalid address report.
        as(token).delete("/v1/polls/" + id + "/voterLists/" + lists.getString("[1].id") + "/members/" + lists.getString("[1].members[1].id"))
                .then().statusCode(204);
        as(token).get("/v1/polls/" + id + "/invalidEmails").then().body("size()", equalTo(0));
    }

    @Test
    void invitationsAreSentOnceUnlessResent() {
        String token = signUp(unique("hugo"));
        String id = as(token).body(Map.of("title", "Trip", "pollType", "RESTRICTED", "choices", List.of(Map.of("name", "Go"))))
                .post("/v1/polls").then().extract().path("id");
        String lists = "/v1/polls/" + id + "/voterLists/";
        String list = as(token).body(List.of(Map.of("name", "L", "members", List.of()))).put("/v1/polls/" + id + "/voters")
                .then().extract().path("[0].id");
        String email = unique("m");
        String member = as(token).body(member(email, 1)).post(lists + list + "/members").then().statusCode(200)
                .body("invited", equalTo(false)).extract().path("id");
        // Inviting the member mails it once, and the later list invite skips it, so there is one
        // message. Each reinvite mails again, making three.
        as(token).get(lists + list + "/members/" + member + "/invite").then().statusCode(200).body("invited", equalTo(true));
        as(token).get(lists + list + "/invite").then().statusCode(200);
        assertEquals(1, mail.getReceivedMessagesForDomain(email).length);
        as(token).get(lists + list + "/members/" + member + "/reinvite").then().statusCode(200);
        as(token).get(lists + list + "/reinvite").then().statusCode(200);
        assertEquals(3, mail.getReceivedMessagesForDomain(email).length);

        // The new list weight and the member's new name and weight show up in the member view and
        // in the export.
        as(token).body(Map.of("name", "Renamed", "weight", 2)).put(lists + list).then().statusCode(200).body("weight", equalTo(2.0f));
        as(token).body(Map.of("name", "Max", "email", email, "weight", 5)).post(lists + list + "/members/" + member)
                .then().statusCode(200);
        as(token).get(lists + list + "/members/" + member).then().body("name", equalTo("Max"));
        as(token).get(lists + "export").then().statusCode(200).body("[0].name", equalTo("Renamed"))
                .body("[0].members[0].weight", equalTo(5.0f));
        // Deleting the member and then the list leaves both listings empty.
        as(token).delete(lists + list + "/members/" + member).then().statusCode(204);
        as(token).get(lists + list + "/members").then().body("size()", equalTo(0));
        as(token).delete(lists + list).then().statusCode(204);
        as(token).get(lists).then().body("size()", equalTo(0));
    }
}
