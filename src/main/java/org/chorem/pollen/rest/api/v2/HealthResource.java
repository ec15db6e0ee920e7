/*
 * Answers the v2 health check with the very map v1 holds in HealthApi.UP.
 */
package org.chorem.pollen.rest.api.v2;

import java.util.Map;
import org.chorem.pollen.rest.api.v2.api.HealthApi;

public class HealthResource implements HealthApi {

    @Override
    public Map<String, String> status() {
        return org.chorem.pollen.rest.api.v1.HealthApi.UP;
    }
}
