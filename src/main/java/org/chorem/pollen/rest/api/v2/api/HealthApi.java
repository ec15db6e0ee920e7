/*
 * Declares the v2 health check, GET /v2/health, which answers a JSON map of strings.
 */
package org.chorem.pollen.rest.api.v2.api;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import java.util.Map;

@Path("/v2")
@Produces(MediaType.APPLICATION_JSON)
public interface HealthApi {

    @GET
    @Path("/health")
    Map<String, String> status();
}
