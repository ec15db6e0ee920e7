/*
 * Serves the v2 user routes straight from the injected Pollen: the connected user, or a user
 * looked up by id through pollen.selfOrAdmin.
 */
package org.chorem.pollen.rest.api.v2;

import jakarta.inject.Inject;
import org.chorem.pollen.rest.api.Pollen;
import org.chorem.pollen.rest.api.model.User;
import org.chorem.pollen.rest.api.v2.api.UserApi;

public class UserResource implements UserApi {

    @Inject
    Pollen pollen;

    @Override
    public User getConnectedUser() {
        return pollen.user();
    }

    @Override
    public User getUser(String userId) {
        return pollen.selfOrAdmin(userId);
    }
}
