/*
 * Declares the v2 user routes GET /v2/users/me and GET /v2/users/{userId}. The literal me path
 * wins over the template under the JAX-RS matching rules.
 */
package org.chorem.pollen.rest.api.v2.api;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import org.chorem.pollen.rest.api.model.User;

@Path("/v2")
@Produces(MediaType.APPLICATION_JSON)
public interface UserApi {

    @GET
    @Path("/users/me")
    User getConnectedUser();

    @GET
    @Path("/users/{userId}")
    User getUser(@PathParam("userId") String userId);
}
