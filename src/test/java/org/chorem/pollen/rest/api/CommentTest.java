/*
 * Drives the comment, question and report endpoints end to end against the Quarkus app with REST
 * Assured, using the Api helpers for accounts, sessions and JSON requests. Each test builds its
 * own poll and signs up users with unique emails, so no test depends on another's data. Within a
 * test the calls run in sequence: later requests use ids and permissions extracted from earlier
 * responses, and each step checks status codes and bodies across the v1 and v2 routes.
 */
package org.chorem.pollen.rest.api;

import static io.restassured.RestAssured.given;
import static org.chorem.pollen.rest.api.Api.as;
import static org.chorem.pollen.rest.api.Api.json;
import static org.chorem.pollen.rest.api.Api.signUp;
import static org.chorem.pollen.rest.api.Api.unique;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasItem;

import io.quarkus.test.junit.QuarkusTest;
import io.restassured.path.json.JsonPath;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

@QuarkusTest
class CommentTest {

    @Test
    void commentsAndQuestionsUnderThePermissionRule() {
        String creator = signUp(unique("quinn"));
        String poll = "/v1/polls/" + as(creator).body(Map.of("title", "Talk")).post("/v1/polls").then().extract().path("id");
        // A blank text is refused with 400 before the valid comment is made.
        json().body(Map.of("authorName", "Ann", "text", " ")).post(poll + "/comments").then().statusCode(400);
        JsonPath comment = json().body(Map.of("authorName", "Ann", "text", "Hello")).post(poll + "/comments")
                .then().statusCode(201).extract().jsonPath();
        String path = poll + "/comments/" + comment.getString("id");
        // Without the permission token, an anonymous edit is refused. The next call shows that the
        // token returned at creation allows the same edit, through PUT this time.
        json().body(Map.of("text", "Edited")).post(path).then().statusCode(403);
        json().body(Map.of("text", "Edited")).put(path + "?permission=" + comment.getString("permission")).then().statusCode(200);
        // The poll's creator may edit any comment on it, and the edit keeps the original author
        // name.
        as(creator).body(Map.of("text", "Moderated")).post(path).then().statusCode(200).body("authorName", equalTo("Ann"));
        String question = json().body(Map.of("authorName", "Bob", "text", "When?")).post(poll + "/questions")
                .then().statusCode(201).body("question", equalTo(true)).extract().path("id");
        // Only one entry is listed, which shows that questions stay out of the comments list.
        given().get(poll + "/comments").then().body("text", contains("Moderated"));
        given().get(poll + "/questions/" + question).then().body("text", equalTo("When?"));
        as(creator).body(Map.of("text", "Tomorrow?")).put(poll + "/questions/" + question).then().statusCode(200);
        // The feed includes the question as an entry titled with the author's name.
        given().get(poll + "/feed").then().body("feed.entry.title", hasItem("Question from Bob"));
        // The export lists comments and questions together in creation order, with their edited
        // texts.
        given().get(poll + "/export").then().body("comments.text", contains("Moderated", "Tomorrow?"));
        as(creator).delete(poll + "/questions/" + question).then().statusCode(204);
        // An anonymous delete without the permission is refused; the creator's delete succeeds and
        // leaves the list empty.
        given().delete(path).then().statusCode(403);
        as(creator).delete(path).then().statusCode(204);
        given().get(poll + "/comments").then().body("size()", equalTo(0));
    }

    @Test
    void v2Comments() {
        // The poll is made through v1 without a session, then its comments are driven only through
        // the v2 paths.
        String poll = "/v2/polls/" + json().body(Map.of("title", "Talk")).post("/v1/polls").then().extract().path("id") + "/comments";
        JsonPath comment = json().body(Map.of("authorName", "Ann", "text", "Hi")).post(poll).then().statusCode(201)
                .extract().jsonPath();
        // The permission returned at creation authorizes both the edit and the delete below.
        String permission = "?permission=" + comment.getString("permission");
        json().body(Map.of("text", "Hey")).put(poll + "/" + comment.getString("id") + permission).then().statusCode(200);
        given().get(poll).then().body("text", contains("Hey"));
        given().delete(poll + "/" + comment.getString("id") + permission).then().statusCode(204);
        given().get(poll).then().body("size()", equalTo(0));
    }

    @Test
    void reportsAreListedAndAnsweredByTheCreatorOrAnAdministrator() {
        String creator = signUp(unique("rose"));
        JsonPath created = as(creator).body(Map.of("title", "Talk", "choices", List.of(Map.of("name", "A"))))
                .post("/v1/polls").then().extract().jsonPath();
        String poll = "/v1/polls/" + created.getString("id");
        String choice = poll + "/choices/" + created.getString("choices[0].id");
        String comment = poll + "/comments/" + json().body(Map.of("text", "spam")).post(poll + "/comments").then().extract().path("id");
        String question = poll + "/questions/" + json().body(Map.of("text", "?")).post(poll + "/questions").then().extract().path("id");
        // A vote with an empty values map is still created, and its id becomes a report target
        // later on.
        String vote = json().body(Map.of("voterName", "V", "values", Map.of())).post(poll + "/votes").then().extract().path("id");
        String stranger = signUp(unique("sid"));
        // Api.admin creates the administrator account on its first call and logs it in.
        String admin = Api.admin();
        // Each target goes through the same checks: a stranger may report it but may neither read
        // nor treat its reports, the creator reads them, and the administrator treats them.
        for (String target : new String[] {comment, question, poll, choice}) {
            String report = as(stranger).body(Map.of("reason", "rude")).post(target + "/reports").then().statusCode(201)
                    .extract().path("id");
            as(stranger).get(target + "/reports").then().statusCode(403);
            as(stranger).body(Map.of("treated", true)).post(target + "/reports/" + report).then().statusCode(403);
            as(creator).get(target + "/reports").then().statusCode(200).body("reason", contains("rude"));
            as(admin).body(Map.of("treated", true, "answer", "removed")).post(target + "/reports/" + report)
                    .then().statusCode(200).body("treated", equalTo(true));
        }
        String own = as(stranger).body(Map.of("title", "Mine")).post("/v1/polls").then().extract().path("id");
        // The stranger's own poll has no choice with that id, so listing its reports gives an
        // empty list rather than an error.
        as(stranger).get("/v1/polls/" + own + choice.substring(poll.length()) + "/reports").then().body("size()", equalTo(0));
        // Reports can also name a target by type and id through /v1/reports, here the anonymous
        // vote.
        String report = as(stranger).body(Map.of("targetType", "VOTE", "targetId", vote, "reason", "fake"))
                .post("/v1/reports").then().statusCode(201).extract().path("id");
        // The creator of the poll may treat a report made on one of its votes.
        as(creator).body(Map.of("treated", true)).post("/v1/reports/" + report).then().statusCode(200);
        // A target id that matches nothing and a missing target id are both refused with 400.
        json().body(Map.of("targetType", "POLL", "targetId", "x", "reason", "r")).post("/v1/reports").then().statusCode(400);
        json().body(Map.of("targetType", "USER", "reason", "r")).post("/v1/reports").then().statusCode(400);
        // The full report list is for administrators only, so the poll creator gets 403 while the
        // administrator sees the vote report.
        as(creator).get("/v1/reports").then().statusCode(403);
        as(admin).get("/v1/reports").then().statusCode(200).body("id", hasItem(report));
    }
}
