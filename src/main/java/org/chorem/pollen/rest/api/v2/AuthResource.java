/*
 * Serves the v2 login and logout routes by passing each call to the injected v1 AuthApi, which
 * answers a login through its login2Post endpoint.
 */
package org.chorem.pollen.rest.api.v2;

import jakarta.inject.Inject;
import java.util.Map;
import org.chorem.pollen.rest.api.v2.api.AuthApi;

public class AuthResource implements AuthApi {

    @Inject
    org.chorem.pollen.rest.api.v1.AuthApi v1;

    @Override
    public Map<String, Object> login(Map<String, String> credentials) {
        return v1.login2Post(credentials);
    }

    @Override
    public void logout() {
        v1.logout();
    }
}
