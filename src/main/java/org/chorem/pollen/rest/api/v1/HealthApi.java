/*
 * Answers GET /v1/health with a fixed JSON object whose status is UP, without checking anything
 * else.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import java.util.Map;

@Path("/v1")
@Produces(MediaType.APPLICATION_JSON)
public class HealthApi {

    /**
     * One immutable map, shared by every response.
     */
    public static final Map<String, String> UP = Map.of("status", "UP");

    @GET
    @Path("/health")
    public Map<String, String> getStatus() {
        return UP;
    }
}
