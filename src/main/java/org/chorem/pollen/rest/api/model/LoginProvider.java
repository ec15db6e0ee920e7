/*
 * An OAuth 2 provider's client credentials and endpoint URLs; sign-in through it is refused unless
 * active is true.
 */
package org.chorem.pollen.rest.api.model;

/** An external OAuth 2 sign-in service. */
public class LoginProvider extends Entity {

    public String name;
    public String clientId;
    public String clientSecret;
    public String authorizationUrl;
    public String tokenUrl;
    public String userInfoUrl;
    public boolean active;
}
