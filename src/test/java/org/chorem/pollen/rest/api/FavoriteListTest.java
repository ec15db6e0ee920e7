/*
 * Exercises the favorite-list REST endpoints end to end: creating lists, adding and editing
 * weighted members, nesting lists as children, and importing members from CSV, an in-memory LDAP
 * directory and a poll's voter list. Each test signs up its own user through the shared Api
 * helpers. The static list helper creates a named list and returns its id, and every later path in
 * a test is built on that id. Ownership is checked by calling the same paths with a second
 * signed-up user's token, which gets 403.
 */
package org.chorem.pollen.rest.api;

import static org.chorem.pollen.rest.api.Api.as;
import static org.chorem.pollen.rest.api.Api.signUp;
import static org.chorem.pollen.rest.api.Api.unique;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.equalTo;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import io.quarkus.test.junit.QuarkusTest;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

@QuarkusTest
class FavoriteListTest {

    /**
     * Creates a list with only a name, requires 200, and returns the new list's id from the
     * response.
     */
    static String list(String token, String name) {
        return as(token).body(Map.of("name", name)).post("/v1/favoriteLists").then().statusCode(200).extract().path("id");
    }

    @Test
    void listsAndMembers() {
        String token = signUp(unique("ivy"));
        String id = list(token, "Friends");
        String lists = "/v1/favoriteLists/";
        // An email of "bad" is refused with 400, so no member is added and the list still holds
        // only the member created next.
        as(token).body(Map.of("name", "Bad", "email", "bad")).post(lists + id + "/members").then().statusCode(400);
        String member = as(token).body(Map.of("name", "Jo", "email", "jo@pollen.test", "weight", 2))
                .post(lists + id + "/members").then().statusCode(200).extract().path("id");
        // The PUT sends name, email and weight again, and the read that follows checks that the
        // new name took effect.
        as(token).body(Map.of("name", "Joe", "email", "joe@pollen.test", "weight", 1)).put(lists + id + "/members/" + member)
                .then().statusCode(200);
        as(token).get(lists + id + "/members/" + member).then().body("name", equalTo("Joe"));
        // Posting to the list path itself renames the list. The listing after it uses contains,
        // which matches the whole list in order, so this user must have exactly one list, "Pals".
        as(token).body(Map.of("name", "Pals")).post(lists + id).then().statusCode(200);
        as(token).get(lists).then().body("name", contains("Pals"));
        // A different user gets 403 for a list that exists, not 404.
        as(signUp(unique("jack"))).get(lists + id).then().statusCode(403);
        as(token).delete(lists + id + "/members/" + member).then().statusCode(204);
        as(token).delete(lists + id).then().statusCode(204);
        as(token).get(lists + id).then().statusCode(404);
    }

    @Test
    void childListsWithoutCycles() {
        String token = signUp(unique("kim"));
        String a = list(token, "A");
        String b = list(token, "B");
        String c = list(token, "C");
        String lists = "/v1/favoriteLists/";
        // Builds the chain A→B→C. The link from B to C omits the weight, so weight is optional.
        as(token).body(Map.of("listId", b, "weight", 2)).post(lists + a + "/children").then().statusCode(200);
        as(token).body(Map.of("listId", c)).post(lists + b + "/children").then().statusCode(200);
        // Linking C→A would close the cycle A→B→C→A and is refused with 400. The next line refuses
        // a list as its own child in the same way.
        as(token).body(Map.of("listId", a)).post(lists + c + "/children").then().statusCode(400);
        as(token).body(Map.of("listId", a)).post(lists + a + "/children").then().statusCode(400);
        // allChildren follows links transitively: A's only direct child is B, yet C is listed too,
        // in the order B then C.
        as(token).get(lists + a + "/allChildren").then().body("id", contains(b, c));
        as(token).body(Map.of("weight", 3)).put(lists + a + "/children/" + b).then().statusCode(200);
        // The JSON number comes back with a fraction, which RestAssured reads as a float, so the
        // matcher needs 3.0f rather than 3.
        as(token).get(lists + a + "/children/" + b).then().body("weight", equalTo(3.0f));
        as(token).get(lists + a + "/children").then().body("listId", contains(b));
        as(token).delete(lists + a + "/children/" + b).then().statusCode(204);
        // Removing A's only direct link also drops C from allChildren, because C was reachable
        // only through B.
        as(token).get(lists + a + "/allChildren").then().body("size()", equalTo(0));
    }

    @Test
    void importCsvSkippingTheHeaderAndReportingMalformedLines() {
        String token = signUp(unique("lea"));
        String id = list(token, "Csv");
        as(token).contentType("text/csv").body("name;email;weight\nAnn;ann@pollen.test;2\nbroken line\nBob;bob@pollen.test\nTed;not-mail\n")
                .post("/v1/favoriteLists/" + id + "/import/csv").then().statusCode(200)
                .body("imported.email", contains("ann@pollen.test", "bob@pollen.test")).body("errors.line", contains(3, 5))
                .body("errors[1].error", equalTo("malformed email not-mail"));
        // Bob's missing weight becomes 1, and Ann keeps the 2 she was given.
        as(token).get("/v1/favoriteLists/" + id + "/members").then().body("weight", contains(2.0f, 1.0f));
    }

    @Test
    void importFromADirectory() throws Exception {
        // The in-memory LDAP server listens on port 0, which picks a free port. It is loaded from
        // the LDIF file with true, which clears any existing entries before the import.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=pollen,dc=localhost");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
        InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
        directory.importFromLDIF(true, "stubs/directory.ldif");
        directory.startListening();
        try {
            String token = signUp(unique("max"));
            String id = list(token, "Directory");
            // The filter matches every entry that has a mail attribute under the base DN.
            // containsInAnyOrder is used because the order of search results is not fixed.
            as(token).body(Map.of("url", "ldap://localhost:" + directory.getListenPort(), "baseDn", "dc=pollen,dc=localhost",
                    "filter", "(mail=*)")).post("/v1/favoriteLists/" + id + "/import/ldap").then().statusCode(200)
                    .body("name", containsInAnyOrder("Alice Martin", "Bruno Petit"));
        } finally {
            // shutDown(true) also closes open connections, and the finally block releases the
            // listener even when an assertion fails.
            directory.shutDown(true);
        }
    }

    @Test
    void importAVoterListThenExportAndImportTheLists() {
        String token = signUp(unique("ned"));
        // Creates a RESTRICTED poll and sets one voter list on it. The PUT answers with the
        // created lists, and [0].id takes the only one.
        String poll = as(token).body(Map.of("title", "P", "pollType", "RESTRICTED")).post("/v1/polls").then().extract().path("id");
        String voters = as(token).body(List.of(Map.of("name", "V", "members", List.of(Map.of("name", "Vic", "email", "vic@pollen.test")))))
                .put("/v1/polls/" + poll + "/voters").then().extract().path("[0].id");
        String a = list(token, "A");
        String b = list(token, "B");
        Map<String, String> source = Map.of("pollId", poll, "listId", voters);
        String stranger = signUp(unique("pia"));
        // A stranger importing another user's voter list is refused with 403, even into a list the
        // stranger owns.
        as(stranger).body(source).post("/v1/favoriteLists/" + list(stranger, "S") + "/import/voterList").then().statusCode(403);
        as(token).body(source).post("/v1/favoriteLists/" + a + "/import/voterList").then().statusCode(200);
        as(token).body(Map.of("listId", b)).post("/v1/favoriteLists/" + a + "/children").then().statusCode(200);
        // The export is kept as a raw string and posted unchanged by another user.
        String export = as(token).get("/v1/favoriteLists/export").then().statusCode(200).extract().asString();

        String other = signUp(unique("olga"));
        as(other).body(export).post("/v1/favoriteLists/import").then().statusCode(200);
        List<Map<String, Object>> lists = as(other).get("/v1/favoriteLists").then().extract().path("");
        // Imported lists get new ids, so A and B are found by name. A's child link is then
        // expected to point at the new B's id, not the exported one.
        Map<String, Object> imported = lists.stream().filter(l -> l.get("name").equals("A")).findFirst().orElseThrow();
        String importedB = lists.stream().filter(l -> l.get("name").equals("B")).findFirst().orElseThrow().get("id").toString();
        as(other).get("/v1/favoriteLists/" + imported.get("id")).then().body("members.name", contains("Vic"))
                .body("children.listId", contains(importedB));
    }
}
