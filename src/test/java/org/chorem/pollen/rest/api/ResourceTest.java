/*
 * Tests stored file resources: uploading as multipart or as base64 JSON, reading raw and as a
 * download, reading metadata, getting scaled image previews, and deleting with the permission
 * returned at upload. It also covers a user avatar and a poll choice image that refer to an
 * uploaded resource. The png helper encodes a blank RGB image of the given size in memory, so
 * image sizes can be checked after scaling.
 */
package org.chorem.pollen.rest.api;

import static io.restassured.RestAssured.given;
import static org.chorem.pollen.rest.api.Api.as;
import static org.chorem.pollen.rest.api.Api.json;
import static org.chorem.pollen.rest.api.Api.signUp;
import static org.chorem.pollen.rest.api.Api.unique;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.quarkus.test.junit.QuarkusTest;
import io.restassured.path.json.JsonPath;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

@QuarkusTest
class ResourceTest {

    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    void uploadBothWaysAndReadBack() throws Exception {
        // A 400×100 image, four times as wide as it is tall, so the preview's size shows how it
        // was scaled.
        byte[] image = png(400, 100);
        JsonPath uploaded = given().multiPart("file", "wide.png", image, "image/png").post("/v1/resources")
                .then().statusCode(201).body("size", equalTo(image.length)).extract().jsonPath();
        String id = uploaded.getString("id");
        assertArrayEquals(image, given().get("/v1/resources/" + id).then().contentType("image/png").extract().asByteArray());
        given().get("/v1/resources/" + id + "/download").then().header("Content-Disposition", containsString("wide.png"));
        given().get("/v1/resources/" + id + "/meta").then().body("name", equalTo("wide.png"));
        for (String preview : new String[] {"/v1/resources/" + id + "/preview", "/v2/resources/" + id + "/preview"}) {
            BufferedImage scaled = ImageIO.read(new ByteArrayInputStream(given().get(preview).then().statusCode(200)
                    .contentType("image/png").extract().asByteArray()));
            // Both API versions return a 200×50 preview, which keeps the 4:1 ratio.
            assertEquals(200, scaled.getWidth());
            assertEquals(50, scaled.getHeight());
        }
        // Deleting without the upload's permission gets 403. With it the delete gets 204, after
        // which a read gets 404.
        given().delete("/v1/resources/" + id).then().statusCode(403);
        given().delete("/v1/resources/" + id + "?permission=" + uploaded.getString("permission")).then().statusCode(204);
        given().get("/v1/resources/" + id).then().statusCode(404);

        byte[] text = "plain words".getBytes();
        String textId = json().body(Map.of("name", "a.txt", "contentType", "text/plain",
                "content", Base64.getEncoder().encodeToString(text))).post("/v1/resources/base64").then().statusCode(201)
                .extract().path("id");
        assertArrayEquals(text, given().get("/v1/resources/" + textId).then().statusCode(200).extract().asByteArray());
        // A plain-text resource has no preview (415), and content that is not valid base64 is
        // refused with 400.
        given().get("/v1/resources/" + textId + "/preview").then().statusCode(415);
        json().body(Map.of("name", "b", "content", "%%%")).post("/v1/resources/base64").then().statusCode(400);
    }

    @Test
    void avatarAndChoiceImage() throws Exception {
        String token = signUp(unique("tom"));
        String userId = as(token).get("/v1/users/me").path("id");
        given().get("/v1/users/" + userId + "/avatar").then().statusCode(404);
        byte[] image = png(10, 10);
        String resource = as(token).multiPart("file", "me.png", image, "image/png").contentType("multipart/form-data")
                .post("/v1/users/me/resources").then().statusCode(201).extract().path("id");
        // Another user cannot set tom's uploaded resource as their own avatar.
        as(signUp(unique("ugo"))).body(Map.of("resourceId", resource)).post("/v1/users/me/avatar").then().statusCode(403);
        as(token).body(Map.of("resourceId", resource)).post("/v1/users/me/avatar").then().statusCode(200)
                .body("avatar", equalTo(resource));
        assertArrayEquals(image, given().get("/v1/users/" + userId + "/avatar").then().statusCode(200).extract().asByteArray());
        // Removing the avatar makes the public avatar URL answer 404 again.
        as(token).delete("/v1/users/me/avatar").then().statusCode(200);
        given().get("/v1/users/" + userId + "/avatar").then().statusCode(404);

        // A choice that refers to an unknown resource id makes the whole poll creation fail with
        // 400.
        json().body(Map.of("title", "T", "choices", List.of(Map.of("name", "A", "resourceId", "missing"))))
                .post("/v1/polls").then().statusCode(400);
        json().body(Map.of("title", "T", "choices", List.of(Map.of("name", "A", "resourceId", resource))))
                .post("/v1/polls").then().statusCode(201).body("choices[0].resourceId", equalTo(resource));
    }
}
