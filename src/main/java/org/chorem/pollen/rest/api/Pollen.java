/*
 * Holds all of the service's data in concurrent maps keyed by server-made ids, plus a map from
 * each session token to a user id. It also resolves the caller from the Authorization header of
 * the current request, in a chain: sessionToken gives me, me gives user, and user gives admin or
 * selfOrAdmin. Each failure there is thrown as a WebApplicationException with a JSON {"error":
 * message} body. allow combines a per-item permission token with the caller's session. Passwords
 * are stored as PBKDF2 hashes in "salt:key" form.
 */
package org.chorem.pollen.rest.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import jakarta.inject.Inject;
import jakarta.inject.Singleton;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import org.chorem.pollen.rest.api.model.Entity;
import org.chorem.pollen.rest.api.model.FavoriteList;
import org.chorem.pollen.rest.api.model.LoginProvider;
import org.chorem.pollen.rest.api.model.Poll;
import org.chorem.pollen.rest.api.model.Report;
import org.chorem.pollen.rest.api.model.Resource;
import org.chorem.pollen.rest.api.model.User;

/**
 * The service's one in-memory store, with the sessions of the connected users and the permission rule
 * that every part uses.
 */
@Singleton
public class Pollen {

    /**
     * One shared generator supplies both the random tokens and the password salts.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** The user id of each session token. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    public final Map<String, Poll> polls = new ConcurrentHashMap<>();
    public final Map<String, Resource> resources = new ConcurrentHashMap<>();
    public final Map<String, FavoriteList> favoriteLists = new ConcurrentHashMap<>();
    public final Map<String, Report> reports = new ConcurrentHashMap<>();
    public final Map<String, LoginProvider> providers = new ConcurrentHashMap<>();
    /**
     * A copy-on-write list, so a request can read it while another request adds to it.
     */
    public final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<>();

    @Inject
    HttpHeaders headers;

    @Inject
    ObjectMapper mapper;

    public static String id() {
        // Random UUID text, used as the key of every stored entity.
        return UUID.randomUUID().toString();
    }

    /** A random secret, for sessions, permissions, invitations and links. */
    public static String token() {
        // 24 random bytes encode to 32 URL-safe Base64 characters with no padding, so tokens can
        // go in links and query strings without escaping.
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    public static WebApplicationException error(int status, String message) {
        // Returned rather than thrown, so callers write throw Pollen.error(...). The message is
        // both the exception text and the "error" field of the JSON body.
        return new WebApplicationException(message, Response.status(status).type(MediaType.APPLICATION_JSON)
                .entity(Map.of("error", message)).build());
    }

    public static String required(Map<String, ?> body, String field) {
        // A null body and a missing field both count as absent. Other values go through toString,
        // so a JSON number 5 becomes "5".
        Object value = body == null ? null : body.get(field);
        return required(value == null ? null : value.toString(), field);
    }

    public static String required(String value, String field) {
        // Whitespace-only counts as missing: "  " for field name gives 400 "name is required".
        if (value == null || value.isBlank()) {
            throw error(400, field + " is required");
        }
        return value;
    }

    public static <T> T found(T item) {
        if (item == null) {
            throw error(404, "unknown id");
        }
        return item;
    }

    public static <T extends Entity> T find(Collection<T> items, String id) {
        // Linear scan that takes the first item whose id matches; no match gives 404.
        return found(items.stream().filter(i -> i.id.equals(id)).findFirst().orElse(null));
    }

    public Poll poll(String pollId) {
        return found(polls.get(pollId));
    }

    /** The session token the request carries (Authorization: Bearer), or null. */
    public String sessionToken() {
        String authorization = headers.getHeaderString(HttpHeaders.AUTHORIZATION);
        // The scheme match is case-sensitive and needs exactly one space. "Bearer abc " gives
        // "abc", and "bearer abc" gives null; substring(7) skips the seven characters of "Bearer
        // ".
        return authorization == null || !authorization.startsWith("Bearer ") ? null : authorization.substring(7).trim();
    }

    /** The connected user, or null. */
    public User me() {
        String token = sessionToken();
        // An unknown or logged-out token gives null, and so does a session whose user id is no
        // longer in users.
        String userId = token == null ? null : sessions.get(token);
        return userId == null ? null : users.get(userId);
    }

    /** The connected user; 401 without one. */
    public User user() {
        User user = me();
        if (user == null) {
            throw error(401, "a session is required");
        }
        return user;
    }

    public User admin() {
        User user = user();
        // Administrator status is read from configuration on each call.
        if (!user.isAdministrator()) {
            throw error(403, "administrators only");
        }
        return user;
    }

    /** The connected user when it is the given one or an administrator; else 403. */
    public User selfOrAdmin(String userId) {
        User me = user();
        // The check comes before the lookup. A non-administrator asking for another, unknown id
        // gets 403; an administrator gets 404.
        if (!me.id.equals(userId) && !me.isAdministrator()) {
            throw error(403, "not allowed");
        }
        return found(users.get(userId));
    }

    /**
     * The permission rule: changing or deleting what was created needs its permission token, or the
     * session of its author, of the poll's creator, or of an administrator; else 403.
     */
    public void allow(String permission, String token, String authorId, Poll poll) {
        // A matching token is enough with no session at all. A null first argument never matches,
        // even when the second is null too.
        if (permission != null && permission.equals(token)) {
            return;
        }
        User me = me();
        // && binds tighter than ||, so this refuses when there is no session, or when the caller
        // is neither the author, nor the poll's creator, nor an administrator.
        if (me == null || !me.id.equals(authorId) && (poll == null || !me.id.equals(poll.creatorId))
                && !me.isAdministrator()) {
            throw error(403, "not allowed");
        }
    }

    /** The poll, when the permission rule lets the caller change it. */
    public Poll poll(String pollId, String permission) {
        Poll poll = poll(pollId);
        // The caller's value goes first, so a caller who sends no permission always falls through
        // to the session check.
        allow(permission, poll.permission, poll.creatorId, poll);
        return poll;
    }

    /** 201 with what was created and, this once, its permission token. */
    @SuppressWarnings("unchecked")
    public Response created(Object created, String permission) {
        // Converting through Jackson drops the @JsonIgnore fields, including the stored
        // permission. The token is then put back once, last in the LinkedHashMap order.
        Map<String, Object> body = mapper.convertValue(created, LinkedHashMap.class);
        body.put("permission", permission);
        return Response.status(201).entity(body).build();
    }

    public User userByEmail(String address) {
        // Searches each user's address list, validated or not, ignoring case. If several users
        // share an address, map iteration order decides which one is found.
        return users.values().stream().filter(u -> u.email(address) != null).findFirst().orElse(null);
    }

    /** Opens a session for the user: {token, user}. */
    public Map<String, Object> session(User user) {
        String token = token();
        // Each login adds a token; earlier sessions of the same user stay valid.
        sessions.put(token, user.id);
        return Map.of("token", token, "user", user);
    }

    public static String hash(String password) {
        // A fresh 16-byte salt means the same password hashes to a different string each time.
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        Base64.Encoder encoder = Base64.getEncoder();
        return encoder.encodeToString(salt) + ":" + encoder.encodeToString(pbkdf2(password, salt));
    }

    public static boolean matches(String password, String hash) {
        if (password == null || hash == null) {
            return false;
        }
        // Expects the "salt:key" form that hash builds; standard Base64 has no ':', so the split
        // yields exactly those two parts.
        String[] parts = hash.split(":");
        Base64.Decoder decoder = Base64.getDecoder();
        // MessageDigest.isEqual compares the whole arrays rather than stopping at the first
        // differing byte.
        return MessageDigest.isEqual(pbkdf2(password, decoder.decode(parts[0])), decoder.decode(parts[1]));
    }

    private static byte[] pbkdf2(String password, byte[] salt) {
        try {
            // 20000 iterations, giving a 256-bit key, which is 32 bytes.
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 20000, 256)).getEncoded();
        } catch (GeneralSecurityException e) {
            // Only reached when the platform lacks the algorithm, which is turned into an
            // unchecked error.
            throw new IllegalStateException(e);
        }
    }
}
