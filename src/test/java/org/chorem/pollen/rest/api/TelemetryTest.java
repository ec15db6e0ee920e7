/*
 * Starts a small HTTP server on localhost port 4319 that receives trace exports at /v1/traces,
 * makes one API request, then checks every 200 ms for up to 20 seconds until the received bytes
 * contain that request's span name. The port has to match the one the test profile gives the
 * exporter.
 */
package org.chorem.pollen.rest.api;

import static io.restassured.RestAssured.given;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import io.quarkus.test.junit.QuarkusTest;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/** The exporter, pointed by the test profile at a receiver of this test, sends the span of a request. */
@QuarkusTest
class TelemetryTest {

    @Test
    void theSpanOfARequestArrives() throws Exception {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        HttpServer receiver = HttpServer.create(new InetSocketAddress("localhost", 4319), 0);
        receiver.createContext("/v1/traces", exchange -> {
            // Handler threads write to the buffer while the test thread reads it, so both sides
            // lock on the buffer.
            synchronized (received) {
                received.write(exchange.getRequestBody().readAllBytes());
            }
            // A length of -1 sends a 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        receiver.start();
        try {
            given().get("/v1/voteCountingTypes").then().statusCode(200);
            long deadline = System.currentTimeMillis() + 20000;
            boolean arrived = false;
            while (!arrived && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
                synchronized (received) {
                    // The export arrives some time after the request returns, which is why the
                    // received bytes, read as UTF-8 text, are checked again on each pass.
                    arrived = received.toString(StandardCharsets.UTF_8).contains("GET /v1/voteCountingTypes");
                }
            }
            assertTrue(arrived, "the span reached the receiver");
        } finally {
            receiver.stop(0);
        }
    }
}
