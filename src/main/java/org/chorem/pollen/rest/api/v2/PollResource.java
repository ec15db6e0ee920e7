/*
 * Serves the v2 poll list by calling v1 getPolls with null, so that v1 parameter is never set from
 * the v2 route.
 */
package org.chorem.pollen.rest.api.v2;

import jakarta.inject.Inject;
import java.util.List;
import org.chorem.pollen.rest.api.model.Poll;
import org.chorem.pollen.rest.api.v2.api.PollApi;

public class PollResource implements PollApi {

    @Inject
    org.chorem.pollen.rest.api.v1.PollApi v1;

    @Override
    public List<Poll> getPolls() {
        return v1.getPolls(null);
    }
}
