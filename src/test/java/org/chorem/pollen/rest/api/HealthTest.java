/*
 * Checks that every platform health route and both versioned API health endpoints answer 200 with
 * status UP, without any login.
 */
package org.chorem.pollen.rest.api;

import static io.restassured.RestAssured.given;
import static org.hamcrest.Matchers.equalTo;

import io.quarkus.test.junit.QuarkusTest;
import org.junit.jupiter.api.Test;

@QuarkusTest
class HealthTest {

    @Test
    void healthRoutesAndStatusEndpointsAnswerUp() {
        for (String path : new String[] {"/q/health", "/q/health/live", "/q/health/ready", "/q/health/started",
                "/q/health/well", "/q/health/group", "/v1/health", "/v2/health"}) {
            given().get(path).then().statusCode(200).body("status", equalTo("UP"));
        }
    }
}
