/*
 * Declares the v2 preview route, which answers raw PNG bytes rather than JSON.
 */
package org.chorem.pollen.rest.api.v2.api;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;

@Path("/v2")
public interface ResourceApi {

    @GET
    @Path("/resources/{resourceId}/preview")
    @Produces("image/png")
    byte[] getPreview(@PathParam("resourceId") String resourceId);
}
