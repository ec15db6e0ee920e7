/*
 * Lists the available vote counting types as JSON, each one described by
 * VoteCountingType.describe, or serves a single type looked up by name.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.chorem.pollen.rest.api.Pollen;
import org.chorem.pollen.rest.api.model.VoteCountingType;

@Path("/v1")
@Produces(MediaType.APPLICATION_JSON)
public class VoteCountingTypeApi {

    @GET
    @Path("/voteCountingTypes")
    public List<Map<String, Object>> getVoteCountingTypes() {
        return Arrays.stream(VoteCountingType.values()).map(VoteCountingType::describe).toList();
    }

    @GET
    @Path("/voteCountingTypes/{typeId}")
    public Map<String, Object> getVoteCountingType(@PathParam("typeId") String typeId) {
        // The name match ignores case, so any casing of a constant's name finds it. A name that
        // matches no constant gives a 404.
        return Arrays.stream(VoteCountingType.values()).filter(t -> t.name().equalsIgnoreCase(typeId))
                .findFirst().map(VoteCountingType::describe).orElseThrow(() -> Pollen.error(404, "unknown type"));
    }
}
