/*
 * Manages user accounts held in pollen.users: sign-up, name edits, deletion, password changes,
 * e-mail addresses with their validation tokens, avatars and links to external login providers.
 * Most endpoints come in pairs where the /users/me form takes the session's user and delegates to
 * the /users/{userId} form, which authorises through pollen.selfOrAdmin. Each new or replacing
 * address goes through claim while the caller holds the lock on the shared pollen object, so two
 * claims cannot both pass the taken-address check; validation mails are sent after that lock is
 * released. Uploads and avatar reads are delegated to PollenResourceApi, and provider identities
 * to AuthApi.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import java.util.Collection;
import java.util.Map;
import org.chorem.pollen.rest.api.Mails;
import org.chorem.pollen.rest.api.Pollen;
import org.chorem.pollen.rest.api.model.Resource;
import org.chorem.pollen.rest.api.model.User;
import org.jboss.resteasy.reactive.RestForm;
import org.jboss.resteasy.reactive.multipart.FileUpload;

@Path("/v1")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class PollenUserApi {

    @Inject
    Pollen pollen;

    @Inject
    Mails mails;

    @Inject
    AuthApi authApi;

    @Inject
    PollenResourceApi resourceApi;

    @POST
    @Path("/users")
    public Response createUser(Map<String, String> body) {
        // All three fields must be present before anything is built.
        String name = Pollen.required(body, "name");
        String address = Pollen.required(body, "email");
        String password = Pollen.required(body, "password");
        User user = new User();
        user.id = Pollen.id();
        user.name = name;
        // Only the hash of the password is kept on the user.
        user.passwordHash = Pollen.hash(password);
        User.Email email;
        // The taken-address check in claim and the storing of the new user happen under one lock,
        // so two sign-ups with the same address cannot both succeed.
        synchronized (pollen) {
            email = claim(user, address);
            // The first address becomes the default; like every claimed address it starts
            // unvalidated, with a token.
            user.defaultEmail = email.address;
            pollen.users.put(user.id, user);
        }
        // The user is already stored when the validation mail is sent.
        mails.validation(user, email);
        return Response.status(201).entity(user).build();
    }

    @GET
    @Path("/users")
    public Collection<User> getUsers() {
        // pollen.admin() is called for its check before any user is returned.
        pollen.admin();
        return pollen.users.values();
    }

    @GET
    @Path("/users/me")
    public User getConnectedUser() {
        return pollen.user();
    }

    @GET
    @Path("/users/{userId}")
    public User getUser(@PathParam("userId") String userId) {
        // selfOrAdmin both authorises the caller and returns the target user.
        return pollen.selfOrAdmin(userId);
    }

    @POST
    @Path("/users/{userId}")
    public User editUser(@PathParam("userId") String userId, Map<String, String> body) {
        User user = pollen.selfOrAdmin(userId);
        // Only the name can be changed here, and it must be present.
        user.name = Pollen.required(body, "name");
        return user;
    }

    @DELETE
    @Path("/users/{userId}")
    public void deleteUser(@PathParam("userId") String userId) {
        User user = pollen.selfOrAdmin(userId);
        pollen.users.remove(user.id);
        // Each session value is compared with the user's id, so every session of this user is
        // dropped.
        pollen.sessions.values().removeIf(user.id::equals);
        // Favorite lists owned by the user go with the account.
        pollen.favoriteLists.values().removeIf(list -> user.id.equals(list.ownerId));
    }

    @POST
    @Path("/users/me/password")
    public void changePasswordPost(Map<String, String> body) {
        User user = pollen.user();
        // The old password is read with get rather than required, so a missing one reaches
        // Pollen.matches as null.
        if (!Pollen.matches(body.get("oldPassword"), user.passwordHash)) {
            throw Pollen.error(403, "wrong password");
        }
        // The new password's presence is checked only after the old one has matched.
        user.passwordHash = Pollen.hash(Pollen.required(body, "newPassword"));
    }

    @PUT
    @Path("/users/me/password")
    public void changePasswordPut(Map<String, String> body) {
        // PUT and POST share one behaviour.
        changePasswordPost(body);
    }

    @POST
    @Path("/users/me/emails")
    public User addEmailAddress(Map<String, String> body) {
        return addEmailAddress(pollen.user().id, body);
    }

    @POST
    @Path("/users/{userId}/emails")
    public User addEmailAddress(@PathParam("userId") String userId, Map<String, String> body) {
        User user = pollen.selfOrAdmin(userId);
        User.Email email;
        synchronized (pollen) {
            // Same lock as createUser, so the taken-address check cannot race with another claim.
            email = claim(user, Pollen.required(body, "address"));
        }
        mails.validation(user, email);
        return user;
    }

    @POST
    @Path("/users/me/emails/{address}")
    public User saveEmailAddress(@PathParam("address") String address, Map<String, String> body) {
        return saveEmailAddress(pollen.user().id, address, body);
    }

    /** Replaces an address by another, unvalidated, and mails its validation link. */
    @POST
    @Path("/users/{userId}/emails/{address}")
    public User saveEmailAddress(@PathParam("userId") String userId, @PathParam("address") String address,
            Map<String, String> body) {
        User user = pollen.selfOrAdmin(userId);
        // The address to replace must already belong to this user.
        User.Email email = Pollen.found(user.email(address));
        String replacement = Pollen.required(body, "address");
        User.Email saved;
        synchronized (pollen) {
            // The old entry is removed first so the user no longer holds it during claim; if claim
            // throws because the replacement is malformed or taken, the old entry is put back and
            // the error rethrown, so the user keeps the same addresses.
            user.emails.remove(email);
            try {
                saved = claim(user, replacement);
            } catch (RuntimeException e) {
                user.emails.add(email);
                throw e;
            }
            if (email.address.equalsIgnoreCase(user.defaultEmail)) {
                user.defaultEmail = saved.address;
            }
        }
        // The replacement starts unvalidated with a fresh token, so it needs its own validation.
        mails.validation(user, saved);
        return user;
    }

    @DELETE
    @Path("/users/me/emails/{address}")
    public User removeEmailAddress(@PathParam("address") String address) {
        return removeEmailAddress(pollen.user().id, address);
    }

    @DELETE
    @Path("/users/{userId}/emails/{address}")
    public User removeEmailAddress(@PathParam("userId") String userId, @PathParam("address") String address) {
        User user = pollen.selfOrAdmin(userId);
        User.Email email = Pollen.found(user.email(address));
        // Compared ignoring case as in saveEmailAddress; another address must be made default
        // before this one can go.
        if (email.address.equalsIgnoreCase(user.defaultEmail)) {
            throw Pollen.error(400, "the default address cannot be removed");
        }
        user.emails.remove(email);
        return user;
    }

    @PUT
    @Path("/users/me/emails/{address}/default")
    public User setDefaultEmailAddress(@PathParam("address") String address) {
        return setDefaultEmailAddress(pollen.user().id, address);
    }

    @PUT
    @Path("/users/{userId}/emails/{address}/default")
    public User setDefaultEmailAddress(@PathParam("userId") String userId, @PathParam("address") String address) {
        User user = pollen.selfOrAdmin(userId);
        // Any address of the user can become default, validated or not, and the stored spelling is
        // kept rather than the path's.
        user.defaultEmail = Pollen.found(user.email(address)).address;
        return user;
    }

    @PUT
    @Path("/users/me/emails/validate")
    public User validateUserEmail(@QueryParam("token") String token) {
        return validateUserEmail(pollen.user().id, token);
    }

    /** Validates the address whose mailed link carries this token; needs no session. */
    @PUT
    @Path("/users/{userId}/emails/validate")
    public User validateUserEmail(@PathParam("userId") String userId, @QueryParam("token") String token) {
        // No selfOrAdmin here: the user id and the token from the link are all that is checked.
        User user = Pollen.found(pollen.users.get(userId));
        // Only this user's addresses are searched; an address without a token never matches, and a
        // request without a token matches none.
        User.Email email = user.emails.stream().filter(e -> e.token != null && e.token.equals(token)).findFirst()
                .orElseThrow(() -> Pollen.error(400, "unknown validation token"));
        // The token is left in place, so following the same link again succeeds again.
        email.validated = true;
        return user;
    }

    @POST
    @Path("/users/me/resources")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    public Response createResource(@RestForm("file") FileUpload file) {
        // Same storage as POST /resources, but the owner comes from pollen.user() rather than
        // pollen.me().
        return resourceApi.create(file, pollen.user());
    }

    @POST
    @Path("/users/me/avatar")
    public User setAvatar(Map<String, String> body) {
        User user = pollen.user();
        Resource resource = Pollen.found(pollen.resources.get(Pollen.required(body, "resourceId")));
        // The same allow call as resource deletion, but with no permission token taken from the
        // request.
        pollen.allow(null, resource.permission, resource.ownerId, null);
        user.avatar = resource.id;
        return user;
    }

    @GET
    @Path("/users/{userId}/avatar")
    @Produces(MediaType.WILDCARD)
    public Response getUserAvatar(@PathParam("userId") String userId) {
        User user = Pollen.found(pollen.users.get(userId));
        // The avatar id goes through Pollen.found, then the bytes are served like any resource,
        // with their content type.
        return resourceApi.getResource(Pollen.found(user.avatar));
    }

    @DELETE
    @Path("/users/me/avatar")
    public User deleteUserAvatar() {
        return deleteUserAvatar(pollen.user().id);
    }

    @DELETE
    @Path("/users/{userId}/avatar")
    public User deleteUserAvatar(@PathParam("userId") String userId) {
        User user = pollen.selfOrAdmin(userId);
        // Only the reference is cleared; the resource itself stays in pollen.resources.
        user.avatar = null;
        return user;
    }

    /** Links the connected user to its account at an external provider, after the same code exchange as a login. */
    @POST
    @Path("/users/me/credentials")
    public User addUserCredential(Map<String, String> body) {
        User user = pollen.user();
        String providerId = Pollen.required(body, "providerId");
        // AuthApi.identity runs the provider's code exchange on this body; the sub value of its
        // result, as a string, identifies the external account.
        String subject = String.valueOf(authApi.identity(providerId, body).get("sub"));
        // The provider and subject pair is searched across all users, this one included, so
        // linking the same account twice also gives 409.
        if (pollen.users.values().stream().anyMatch(u -> u.credentials.stream()
                .anyMatch(c -> c.providerId.equals(providerId) && c.subject.equals(subject)))) {
            throw Pollen.error(409, "this account is linked already");
        }
        user.credentials.add(AuthApi.credential(providerId, subject));
        return user;
    }

    @DELETE
    @Path("/users/me/credentials/{providerId}")
    public User deleteUserCredential(@PathParam("providerId") String providerId) {
        User user = pollen.user();
        // removeIf drops every credential of this provider; false means there was none.
        if (!user.credentials.removeIf(c -> c.providerId.equals(providerId))) {
            throw Pollen.error(404, "no such credential");
        }
        return user;
    }

    /** Gives the user a new unvalidated address: 400 when malformed, 409 when another user has it. */
    private User.Email claim(User user, String address) {
        // Callers hold the lock on pollen, so no other claim can take the address between this
        // check and the add below.
        if (!Mails.valid(address)) {
            throw Pollen.error(400, "malformed email");
        }
        if (pollen.userByEmail(address) != null) {
            throw Pollen.error(409, "this email is taken");
        }
        User.Email email = new User.Email();
        email.address = address;
        // The token is the one validateUserEmail matches against the mailed link.
        email.token = Pollen.token();
        user.emails.add(email);
        return email;
    }
}
