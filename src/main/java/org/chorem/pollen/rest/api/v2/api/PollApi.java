/*
 * Declares the v2 route GET /v2/polls, which returns a JSON list of polls; PollResource implements
 * it.
 */
package org.chorem.pollen.rest.api.v2.api;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import java.util.List;
import org.chorem.pollen.rest.api.model.Poll;

@Path("/v2")
@Produces(MediaType.APPLICATION_JSON)
public interface PollApi {

    /** The connected user's polls, every kind. */
    @GET
    @Path("/polls")
    List<Poll> getPolls();
}
