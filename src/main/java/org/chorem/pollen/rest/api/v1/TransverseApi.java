/*
 * Publishes, with no user check, the settings a client reads at start: the application version,
 * the names of the vote counting types, the active login providers, the id of gtuApi.latest() and
 * the largest accepted request body in bytes, all read from configuration or the injected
 * services.
 */
package org.chorem.pollen.rest.api.v1;

import io.quarkus.runtime.configuration.MemorySize;
import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import java.util.Arrays;
import java.util.Map;
import org.chorem.pollen.rest.api.model.VoteCountingType;
import org.eclipse.microprofile.config.inject.ConfigProperty;

@Path("/v1")
@Produces(MediaType.APPLICATION_JSON)
public class TransverseApi {

    @Inject
    AuthApi authApi;

    @Inject
    GtuApi gtuApi;

    @ConfigProperty(name = "quarkus.application.version")
    String version;

    /**
     * Quarkus's limit on HTTP request bodies, exposed so clients know the upload ceiling.
     */
    @ConfigProperty(name = "quarkus.http.limits.max-body-size")
    MemorySize uploadLimit;

    /** The public settings. */
    @GET
    @Path("/configuration")
    public Map<String, Object> getConfiguration() {
        // Map.of rejects null values, so each of these five must be non-null for the call to
        // succeed.
        return Map.of("version", version,
                "voteCountingTypes", Arrays.stream(VoteCountingType.values()).map(Enum::name).toList(),
                "loginProviders", authApi.getActiveLoginProviders(),
                "gtu", gtuApi.latest().id,
                "uploadMaxSize", uploadLimit.asLongValue());
    }
}
