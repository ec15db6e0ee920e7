/*
 * Declares the v2 JSON authentication routes, POST /v2/auth/login and POST /v2/auth/logout;
 * AuthResource implements both by delegating to the v1 API.
 */
package org.chorem.pollen.rest.api.v2.api;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import java.util.Map;

@Path("/v2")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface AuthApi {

    /** JSON {login, password} -> {token, user}. */
    @POST
    @Path("/auth/login")
    Map<String, Object> login(Map<String, String> credentials);

    @POST
    @Path("/auth/logout")
    void logout();
}
