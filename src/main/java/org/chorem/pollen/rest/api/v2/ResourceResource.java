/*
 * Serves a resource's PNG preview under v2 by returning the bytes from the v1 PollenResourceApi
 * unchanged.
 */
package org.chorem.pollen.rest.api.v2;

import jakarta.inject.Inject;
import org.chorem.pollen.rest.api.v1.PollenResourceApi;
import org.chorem.pollen.rest.api.v2.api.ResourceApi;

public class ResourceResource implements ResourceApi {

    @Inject
    PollenResourceApi v1;

    @Override
    public byte[] getPreview(String resourceId) {
        return v1.getPreviewResource(resourceId);
    }
}
