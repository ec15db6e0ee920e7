/*
 * Loads the terms-of-use versions once from the gtu.json resource with Jackson, after injection,
 * and serves them read-only: a summary list, each version by id, and the connected user's
 * acceptance. The latest version is the one with the greatest date. Accepting stores that id on
 * the user, so once a newer version is in the file, isGtu turns false until the user accepts
 * again.
 */
package org.chorem.pollen.rest.api.v1;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import org.chorem.pollen.rest.api.Pollen;
import org.chorem.pollen.rest.api.model.Gtu;
import org.chorem.pollen.rest.api.model.User;

/** The general terms of use, shipped as the data file gtu.json. */
@Path("/v1")
@Produces(MediaType.APPLICATION_JSON)
public class GtuApi {

    @Inject
    Pollen pollen;

    @Inject
    ObjectMapper mapper;

    private List<Gtu> gtus;

    @PostConstruct
    void load() throws IOException {
        try (InputStream in = GtuApi.class.getResourceAsStream("/gtu.json")) {
            // Runs after injection, so mapper is set; if the resource cannot be read, the bean
            // fails to initialise.
            gtus = mapper.readValue(in, new TypeReference<List<Gtu>>() { });
        }
    }

    public Gtu latest() {
        // Compares versions by the natural order of date; orElseThrow throws
        // NoSuchElementException when the file lists no versions.
        return gtus.stream().max(Comparator.comparing(g -> g.date)).orElseThrow();
    }

    @GET
    @Path("/gtu")
    public List<Map<String, String>> getGtus() {
        // Lists only id and date of each version; Map.of requires both to be non-null.
        return gtus.stream().map(g -> Map.of("id", g.id, "date", g.date)).toList();
    }

    @GET
    @Path("/gtu/{gtuId}")
    public Gtu getGtu(@PathParam("gtuId") String gtuId) {
        return Pollen.find(gtus, gtuId);
    }

    /** Whether the connected user accepted the latest terms. */
    @GET
    @Path("/gtu/validated")
    public boolean isGtu() {
        return latest().id.equals(pollen.user().gtuId);
    }

    @POST
    @Path("/gtu/{gtuId}/validate")
    public void validateGtuPost(@PathParam("gtuId") String gtuId) {
        User user = pollen.user();
        // getGtu first confirms the id exists; an older version gets 409, so user.gtuId can only
        // be set to the latest id at the time of acceptance.
        if (!getGtu(gtuId).id.equals(latest().id)) {
            throw Pollen.error(409, "only the latest terms can be accepted");
        }
        user.gtuId = gtuId;
    }

    @PUT
    @Path("/gtu/{gtuId}/validate")
    public void validateGtuPut(@PathParam("gtuId") String gtuId) {
        validateGtuPost(gtuId);
    }
}
