/*
 * Authentication endpoints: password login, logout, password reset by mail, and validation mail
 * resend. It also handles OAuth 2 sign-in and administrator management of the providers. Every
 * login ends in Pollen.session, whose token later requests send as a Bearer header. OAuth sign-in
 * takes two calls: getLoginProviderUrl builds the provider's authorization URL, then loginProvider
 * sends the returned code through identity and links the identity to a user or creates one.
 */
package org.chorem.pollen.rest.api.v1;

import com.fasterxml.jackson.databind.ObjectMapper;
import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.chorem.pollen.rest.api.Mails;
import org.chorem.pollen.rest.api.Pollen;
import org.chorem.pollen.rest.api.model.LoginProvider;
import org.chorem.pollen.rest.api.model.User;

@Path("/v1")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class AuthApi {

    /**
     * A single client, shared by all requests, for the calls to providers' token and user info
     * URLs.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    @Inject
    Pollen pollen;

    @Inject
    Mails mails;

    @Inject
    ObjectMapper mapper;

    @POST
    @Path("/auth/login")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public Map<String, Object> login(@FormParam("login") String login, @FormParam("password") String password) {
        // The login is matched against any of a user's addresses, ignoring case.
        User user = login == null ? null : pollen.userByEmail(login);
        // An unknown address and a wrong password give the same 401. A user with no password hash,
        // such as one created by a provider, cannot log in here, because matches returns false on
        // null.
        if (user == null || !Pollen.matches(password, user.passwordHash)) {
            throw Pollen.error(401, "bad credentials");
        }
        return pollen.session(user);
    }

    @POST
    @Path("/auth/login2")
    public Map<String, Object> login2Post(Map<String, String> credentials) {
        // The same checks as the form login, with login and password read from a JSON object.
        return login(credentials.get("login"), credentials.get("password"));
    }

    @PUT
    @Path("/auth/login2")
    public Map<String, Object> login2Put(Map<String, String> credentials) {
        return login2Post(credentials);
    }

    @DELETE
    @Path("/auth/logout")
    public void logout() {
        // Called first so that a request without a valid session gets 401 before anything is
        // removed.
        pollen.user();
        pollen.sessions.remove(pollen.sessionToken());
    }

    @POST
    @Path("/auth/lostPassword")
    public void lostPassword(Map<String, String> body) {
        User user = pollen.userByEmail(Pollen.required(body, "email"));
        if (user != null) {
            // The first 12 characters of a fresh token, so URL-safe Base64 characters only.
            String password = Pollen.token().substring(0, 12);
            // The hash is replaced only when the mail was sent, so a failed send leaves the old
            // password working. An unknown address gets the same empty answer.
            if (mails.send(body.get("email"), "Your new Pollen password", "Your new password is: " + password)) {
                user.passwordHash = Pollen.hash(password);
            }
        }
    }

    @POST
    @Path("/auth/resendValidation")
    public void resendValidationPost(Map<String, String> body) {
        User user = pollen.user();
        // 404 when the address is not one of the caller's own; whether the mail was sent is not
        // reported.
        mails.validation(user, Pollen.found(user.email(Pollen.required(body, "email"))));
    }

    @PUT
    @Path("/auth/resendValidation")
    public void resendValidationPut(Map<String, String> body) {
        resendValidationPost(body);
    }

    @GET
    @Path("/auth/providers")
    public List<Map<String, String>> getActiveLoginProviders() {
        // Only id and name are exposed, so client secrets and URLs stay on the server.
        return pollen.providers.values().stream().filter(p -> p.active)
                .map(p -> Map.of("id", p.id, "name", p.name)).toList();
    }

    @GET
    @Path("/auth/providers/all")
    public List<LoginProvider> getAllLoginProviders() {
        pollen.admin();
        // Administrators get every field, client secrets included, as a snapshot copy.
        return List.copyOf(pollen.providers.values());
    }

    @GET
    @Path("/auth/providers/available")
    public List<Map<String, String>> getAvailableLoginProviders() {
        User user = pollen.user();
        // The active providers minus those the user already has a credential for.
        return getActiveLoginProviders().stream()
                .filter(p -> user.credentials.stream().noneMatch(c -> c.providerId.equals(p.get("id")))).toList();
    }

    @POST
    @Path("/auth/providers")
    public LoginProvider addLoginProvider(LoginProvider provider) {
        pollen.admin();
        Pollen.required(provider.name, "name");
        // Any id in the body is replaced by a fresh one.
        provider.id = Pollen.id();
        pollen.providers.put(provider.id, provider);
        return provider;
    }

    @POST
    @Path("/auth/providers/{providerId}")
    public LoginProvider saveLoginProviderPost(@PathParam("providerId") String providerId, LoginProvider provider) {
        pollen.admin();
        // The provider must already exist (else 404). The body then replaces it whole, so fields
        // it omits become null or false.
        Pollen.found(pollen.providers.get(providerId));
        Pollen.required(provider.name, "name");
        provider.id = providerId;
        pollen.providers.put(providerId, provider);
        return provider;
    }

    @PUT
    @Path("/auth/providers/{providerId}")
    public LoginProvider saveLoginProviderPut(@PathParam("providerId") String providerId, LoginProvider provider) {
        return saveLoginProviderPost(providerId, provider);
    }

    @DELETE
    @Path("/auth/providers/{providerId}")
    public void deleteLoginProvider(@PathParam("providerId") String providerId) {
        pollen.admin();
        // remove returns null for an unknown id, which gives 404. Users' credentials that point to
        // the provider are left as they are.
        Pollen.found(pollen.providers.remove(providerId));
    }

    @GET
    @Path("/auth/providers/{providerId}/url")
    public Map<String, String> getLoginProviderUrl(@PathParam("providerId") String providerId,
            @QueryParam("redirectUri") String redirectUri) {
        // 404 for an unknown provider, 403 for an inactive one.
        LoginProvider provider = active(providerId);
        Map<String, String> query = new LinkedHashMap<>();
        query.put("response_type", "code");
        query.put("client_id", provider.clientId);
        query.put("redirect_uri", Pollen.required(redirectUri, "redirectUri"));
        // A fresh random value for each call.
        query.put("state", Pollen.token());
        String separator = provider.authorizationUrl.contains("?") ? "&" : "?";
        return Map.of("url", provider.authorizationUrl + separator + form(query));
    }

    @POST
    @Path("/auth/providers/{providerId}/login")
    public Map<String, Object> loginProvider(@PathParam("providerId") String providerId, Map<String, String> body) {
        Map<String, Object> identity = identity(providerId, body);
        // String.valueOf turns a numeric subject into its text; identity has already ensured it is
        // present.
        String subject = String.valueOf(identity.get("sub"));
        // First looks for a user already linked to this provider and subject.
        User user = pollen.users.values().stream().filter(u -> u.credentials.stream()
                .anyMatch(c -> c.providerId.equals(providerId) && c.subject.equals(subject))).findFirst()
                .orElse(null);
        Object email = identity.get("email");
        if (user == null) {
            // Otherwise the provider's email links the identity to an existing user with that
            // address, validated or not.
            user = email == null ? null : pollen.userByEmail(email.toString());
            if (user == null) {
                user = new User();
                user.id = Pollen.id();
                user.name = String.valueOf(identity.getOrDefault("name", subject));
                if (email != null) {
                    User.Email address = new User.Email();
                    // The provider's address is marked validated and becomes the new user's
                    // default address.
                    address.address = user.defaultEmail = email.toString();
                    address.validated = true;
                    user.emails.add(address);
                }
                pollen.users.put(user.id, user);
            }
            // Added both for a user found by email and for a new user, so the next login is found
            // by subject.
            user.credentials.add(credential(providerId, subject));
        }
        return pollen.session(user);
    }

    public static User.Credential credential(String providerId, String subject) {
        User.Credential credential = new User.Credential();
        credential.providerId = providerId;
        credential.subject = subject;
        return credential;
    }

    private LoginProvider active(String providerId) {
        LoginProvider provider = Pollen.found(pollen.providers.get(providerId));
        if (!provider.active) {
            throw Pollen.error(403, "inactive provider");
        }
        return provider;
    }

    /**
     * Exchanges an authorization code at the provider's token URL (OAuth 2 authorization_code grant) and
     * reads the identity behind the access token at its user info URL: {sub, email, name}; 401 when the
     * provider refuses.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> identity(String providerId, Map<String, String> body) {
        LoginProvider provider = active(providerId);
        Map<String, String> grant = new LinkedHashMap<>();
        grant.put("grant_type", "authorization_code");
        grant.put("code", Pollen.required(body, "code"));
        // Sent as an empty string when the body carries no redirectUri.
        grant.put("redirect_uri", body.getOrDefault("redirectUri", ""));
        grant.put("client_id", provider.clientId);
        // The client secret goes in the form body. form drops null values, so a provider with no
        // secret sends none.
        grant.put("client_secret", provider.clientSecret);
        try {
            HttpResponse<String> token = HTTP.send(HttpRequest.newBuilder(URI.create(provider.tokenUrl))
                    .header("Content-Type", MediaType.APPLICATION_FORM_URLENCODED)
                    .header("Accept", MediaType.APPLICATION_JSON)
                    .POST(HttpRequest.BodyPublishers.ofString(form(grant))).build(), HttpResponse.BodyHandlers.ofString());
            // A non-200 answer, or a body without access_token, gives 401. A body that is not JSON
            // makes Jackson throw an IOException, which gives 502.
            Object accessToken = token.statusCode() == 200 ? mapper.readValue(token.body(), Map.class).get("access_token") : null;
            if (accessToken == null) {
                throw Pollen.error(401, "the provider refused the code");
            }
            HttpResponse<String> info = HTTP.send(HttpRequest.newBuilder(URI.create(provider.userInfoUrl))
                    .header("Authorization", "Bearer " + accessToken).header("Accept", MediaType.APPLICATION_JSON).build(),
                    HttpResponse.BodyHandlers.ofString());
            // A non-200 user info answer becomes an empty map, which fails the subject check below
            // with 401.
            Map<String, Object> identity = info.statusCode() == 200 ? mapper.readValue(info.body(), Map.class) : Map.of();
            if (identity.get("sub") == null) {
                throw Pollen.error(401, "the provider gave no identity");
            }
            return identity;
        } catch (IOException e) {
            throw Pollen.error(502, "provider unreachable: " + e.getMessage());
        } catch (InterruptedException e) {
            // Restores the interrupt flag before answering 502.
            Thread.currentThread().interrupt();
            throw Pollen.error(502, "interrupted");
        }
    }

    private static String form(Map<String, String> fields) {
        // Values are URL-encoded as UTF-8, keys are not, and null values are dropped. Callers pass
        // LinkedHashMaps, so fields keep their insertion order.
        return fields.entrySet().stream().filter(e -> e.getValue() != null)
                .map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
    }
}
