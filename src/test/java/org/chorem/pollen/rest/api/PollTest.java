/*
 * Drives the poll REST endpoints: creating, reading, voting, counting, editing, changing choices
 * and votes, exporting, the Atom feed and cloning. Creating a poll or a vote returns a permission
 * value. Passing it as the permission query parameter allows later writes on that poll or vote,
 * and the assign call lets a signed-up user take over a poll with it. The poll helper creates a
 * two-choice poll (Pizza, Sushi) with the given counting type and returns the whole response, so
 * tests can read choice ids and the permission from it.
 */
package org.chorem.pollen.rest.api;

import static io.restassured.RestAssured.given;
import static org.chorem.pollen.rest.api.Api.as;
import static org.chorem.pollen.rest.api.Api.json;
import static org.chorem.pollen.rest.api.Api.signUp;
import static org.chorem.pollen.rest.api.Api.unique;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;

import io.quarkus.test.junit.QuarkusTest;
import io.restassured.path.json.JsonPath;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

@QuarkusTest
class PollTest {

    /**
     * Requires 201. Choices come back in the order sent, so choices[0] is Pizza.
     */
    static JsonPath poll(String token, String type) {
        return as(token).body(Map.of("title", "Lunch", "voteCountingType", type,
                "choices", List.of(Map.of("name", "Pizza"), Map.of("name", "Sushi"))))
                .post("/v1/polls").then().statusCode(201).extract().jsonPath();
    }

    @Test
    void createReadVoteAndCount() {
        String token = signUp(unique("paul"));
        JsonPath poll = poll(token, "NORMAL");
        String id = poll.getString("id");
        String pizza = poll.getString("choices[0].id");
        // On an anonymous read, permission is null because the reader holds no rights on the poll.
        given().get("/v1/polls/" + id).then().statusCode(200).body("title", equalTo("Lunch"))
                .body("creatorName", equalTo(poll.getString("creatorName"))).body("permission", equalTo(null));
        // The vote response carries its own permission, separate from the poll's.
        json().body(Map.of("voterName", "Ann", "values", Map.of(pizza, 1))).post("/v1/polls/" + id + "/votes")
                .then().statusCode(201).body("permission", not(equalTo(null)));
        // "ann" differs from the earlier "Ann" only in case, yet gets 409, so voter names are
        // compared without regard to case.
        json().body(Map.of("voterName", "ann", "values", Map.of(pizza, 1))).post("/v1/polls/" + id + "/votes")
                .then().statusCode(409);
        // A value of 2 is out of range for a NORMAL poll and is refused with 400.
        json().body(Map.of("voterName", "Bob", "values", Map.of(pizza, 2))).post("/v1/polls/" + id + "/votes")
                .then().statusCode(400);
        // One vote for Pizza gives voteCount 1, Pizza as the only winner, and a score of 1.0.
        given().get("/v1/polls/" + id + "/results").then().statusCode(200).body("voteCount", equalTo(1))
                .body("winners", contains(pizza)).body("choices[0].score", equalTo(1.0f));
        given().get("/v1/polls/" + id + "/results/groups").then().statusCode(400);
        // The filter value is matched without regard to case. ALL gets 403 for a user who is not
        // an administrator, and an unknown value gets 400.
        as(token).get("/v1/polls?filter=cReAtEd").then().statusCode(200).body("id", hasItem(id));
        as(token).get("/v2/polls").then().statusCode(200).body("id", hasItem(id));
        as(token).get("/v1/polls?filter=ALL").then().statusCode(403);
        as(token).get("/v1/polls?filter=nonsense").then().statusCode(400);
        // The counting-type id is looked up without regard to case and returned in upper case.
        given().get("/v1/voteCountingTypes/borda").then().statusCode(200).body("id", equalTo("BORDA"));
    }

    @Test
    void editUnderThePermissionRule() {
        String token = signUp(unique("rita"));
        // Passes null instead of a token. The signed-up user then gets 403 on edits, while the
        // creation permission is accepted.
        JsonPath poll = poll(null, "NORMAL");
        String id = poll.getString("id");
        String permission = poll.getString("permission");
        as(token).body(Map.of("title", "Dinner")).post("/v1/polls/" + id).then().statusCode(403);
        json().body(Map.of("title", "Dinner")).put("/v1/polls/" + id + "?permission=" + permission)
                .then().statusCode(200).body("title", equalTo("Dinner"));
        // After assign with the permission, the user can edit with a plain POST.
        as(token).put("/v1/polls/" + id + "/assign?permission=" + permission).then().statusCode(200);
        as(token).body(Map.of("title", "Supper")).post("/v1/polls/" + id).then().statusCode(200);
        // Once an administrator closes the poll, a vote is refused with 409. After the owner
        // reopens it, a vote with no values is accepted.
        as(Api.admin()).put("/v1/polls/" + id + "/close").then().statusCode(200).body("closed", equalTo(true));
        json().body(Map.of("voterName", "Ann", "values", Map.of())).post("/v1/polls/" + id + "/votes").then().statusCode(409);
        as(token).put("/v1/polls/" + id + "/reopen").then().statusCode(200);
        json().body(Map.of("voterName", "Ann")).post("/v1/polls/" + id + "/votes").then().statusCode(201);
        // Deleting the poll without the permission is refused.
        given().delete("/v1/polls/" + id).then().statusCode(403);
    }

    @Test
    void choicesAndVotesUnderThePermissionRule() {
        JsonPath poll = poll(null, "NORMAL");
        String id = poll.getString("id");
        String pizza = poll.getString("choices[0].id");
        String owner = "?permission=" + poll.getString("permission");
        // Adding a choice without the poll's permission gets 403.
        json().body(Map.of("name", "Tacos")).post("/v1/polls/" + id + "/choices").then().statusCode(403);
        String tacos = json().body(Map.of("name", "Tacos")).post("/v1/polls/" + id + "/choices" + owner)
                .then().statusCode(200).extract().path("id");
        json().body(Map.of("name", "Ramen")).put("/v1/polls/" + id + "/choices/" + tacos + owner).then().statusCode(200);
        given().get("/v1/polls/" + id + "/choices/" + tacos).then().body("name", equalTo("Ramen"));
        JsonPath vote = json().body(Map.of("voterName", "Ann", "values", Map.of(pizza, 1, tacos, 1)))
                .post("/v1/polls/" + id + "/votes").then().statusCode(201).extract().jsonPath();
        String path = "/v1/polls/" + id + "/votes/" + vote.getString("id");
        // Editing a vote needs that vote's own permission, not just knowledge of its path.
        json().body(Map.of("values", Map.of(pizza, 0))).post(path).then().statusCode(403);
        json().body(Map.of("values", Map.of(pizza, 0, tacos, 1))).put(path + "?permission=" + vote.getString("permission"))
                .then().statusCode(200);
        // Deleting the Tacos choice removes its value from the existing vote and leaves Pizza at
        // 0.
        given().delete("/v1/polls/" + id + "/choices/" + tacos + owner).then().statusCode(204);
        given().get(path).then().body("values." + tacos, equalTo(null)).body("values." + pizza, equalTo(0));
        // The poll owner's permission cannot delete a vote; only the vote's own permission can.
        given().delete(path + owner).then().statusCode(403);
        given().delete(path + "?permission=" + vote.getString("permission")).then().statusCode(204);
        given().get("/v1/polls/" + id + "/votes").then().body("size()", equalTo(0));
    }

    @Test
    void exportFeedAndClone() {
        String token = signUp(unique("sam"));
        JsonPath poll = poll(null, "PERCENTAGE");
        String id = poll.getString("id");
        // With PERCENTAGE counting, Ann's 60 + 40 = 100 is accepted. Bob's lone 60 is refused with
        // 400, so a vote whose values do not add up to 100 is rejected.
        json().body(Map.of("voterName", "Ann", "values", Map.of(poll.getString("choices[0].id"), 60,
                poll.getString("choices[1].id"), 40))).post("/v1/polls/" + id + "/votes").then().statusCode(201);
        json().body(Map.of("voterName", "Bob", "values", Map.of(poll.getString("choices[0].id"), 60)))
                .post("/v1/polls/" + id + "/votes").then().statusCode(400);
        // The export is sent as an attachment and bundles the poll, its votes and the result, with
        // Pizza winning 60 to 40.
        given().get("/v1/polls/" + id + "/export").then().statusCode(200)
                .header("Content-Disposition", containsString("attachment"))
                .body("poll.id", equalTo(id)).body("votes[0].voterName", equalTo("Ann"))
                .body("result.winners", contains(poll.getString("choices[0].id")));
        // The Atom feed has one entry, named after the voter.
        given().get("/v1/polls/" + id + "/feed").then().statusCode(200).contentType(containsString("application/atom+xml"))
                .body("feed.entry.title", equalTo("Ann voted"));
        // Sets a voter list with the poll's permission, so the clones below can be checked for it.
        json().body(List.of(Map.of("name", "L", "members", List.of(Map.of("name", "Bo", "email", "bo@pollen.test")))))
                .put("/v1/polls/" + id + "/voters?permission=" + poll.getString("permission")).then().statusCode(200);
        // The clone belongs to sam. The created filter lists only the copy, because the original
        // poll has no owner.
        String copy = as(token).post("/v1/polls/" + id + "/clone").then().statusCode(201).extract().path("id");
        as(token).get("/v1/polls?filter=created").then().body("id", contains(copy));
        // The clone made by sam has no voter lists, while the administrator's clone keeps Bo's
        // list. Neither copies the votes; the choices are copied in order.
        as(token).get("/v1/polls/" + copy + "/voterLists").then().statusCode(200).body("size()", equalTo(0));
        String admin = Api.admin();
        String adminCopy = as(admin).post("/v1/polls/" + id + "/clone").then().extract().path("id");
        as(admin).get("/v1/polls/" + adminCopy + "/voterLists").then().body("members[0].name", contains("Bo"));
        given().get("/v1/polls/" + copy + "/votes").then().body("size()", equalTo(0));
        given().get("/v1/polls/" + copy + "/choices").then().body("name", contains("Pizza", "Sushi"));
    }
}
