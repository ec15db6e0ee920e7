/*
 * Manages each connected user's favorite lists of contacts, held in the shared
 * pollen.favoriteLists map keyed by list id. Every endpoint that takes a list id goes through
 * getFavoriteList, which resolves pollen.user() and answers 403 for another owner's list, so
 * ownership is checked before any change. A list holds contacts, copied through contact so each
 * gets its own id, and child links to other lists; addChildList keeps this graph acyclic, and
 * below walks it breadth-first. Members can be imported from CSV text, an LDAP search, or a poll's
 * voter list, and whole lists from an export, with child links remapped to the new ids.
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
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import org.chorem.pollen.rest.api.Mails;
import org.chorem.pollen.rest.api.Pollen;
import org.chorem.pollen.rest.api.model.FavoriteList;
import org.chorem.pollen.rest.api.model.Member;
import org.chorem.pollen.rest.api.model.Poll;
import org.chorem.pollen.rest.api.model.User;

/** The connected user's own favorite lists of contacts. */
@Path("/v1")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class FavoriteListApi {

    @Inject
    Pollen pollen;

    /** A favorite list member with the name, address and weight of another member. */
    public static Member contact(Member member) {
        // A new id is always generated, so copying never reuses the source member's id; nothing
        // checks for duplicates, so one person can appear twice in a list.
        Member contact = new Member();
        contact.id = Pollen.id();
        contact.name = member.name;
        contact.email = member.email;
        contact.weight = member.weight;
        return contact;
    }

    @POST
    @Path("/favoriteLists")
    public FavoriteList createFavoriteList(FavoriteList list) {
        User user = pollen.user();
        FavoriteList created = new FavoriteList();
        created.id = Pollen.id();
        // Only name is read from the body; its members and children are not copied.
        created.name = Pollen.required(list.name, "name");
        created.ownerId = user.id;
        pollen.favoriteLists.put(created.id, created);
        return created;
    }

    @GET
    @Path("/favoriteLists")
    public List<FavoriteList> getFavoriteLists() {
        User user = pollen.user();
        // Scans every list in the shared map and keeps this user's, in the map's iteration order.
        return pollen.favoriteLists.values().stream().filter(list -> user.id.equals(list.ownerId)).toList();
    }

    /** One of the connected user's lists; 403 for another user's. */
    @GET
    @Path("/favoriteLists/{listId}")
    public FavoriteList getFavoriteList(@PathParam("listId") String listId) {
        User user = pollen.user();
        // A missing id is handled by Pollen.found before the owner comparison runs.
        FavoriteList list = Pollen.found(pollen.favoriteLists.get(listId));
        if (!user.id.equals(list.ownerId)) {
            throw Pollen.error(403, "another user's list");
        }
        return list;
    }

    @POST
    @Path("/favoriteLists/{listId}")
    public FavoriteList editFavoriteListPost(@PathParam("listId") String listId, FavoriteList changes) {
        FavoriteList list = getFavoriteList(listId);
        list.name = Pollen.required(changes.name, "name");
        return list;
    }

    @PUT
    @Path("/favoriteLists/{listId}")
    public FavoriteList editFavoriteListPut(@PathParam("listId") String listId, FavoriteList changes) {
        return editFavoriteListPost(listId, changes);
    }

    @DELETE
    @Path("/favoriteLists/{listId}")
    public void deleteFavoriteList(@PathParam("listId") String listId) {
        // Called only for its ownership check; the returned list is not needed.
        getFavoriteList(listId);
        pollen.favoriteLists.remove(listId);
        // Also unlinks the deleted list from every other list's children, so no stored child link
        // keeps the removed id.
        pollen.favoriteLists.values().forEach(list -> list.children.removeIf(child -> child.listId.equals(listId)));
    }

    @POST
    @Path("/favoriteLists/{listId}/members")
    public Member addMember(@PathParam("listId") String listId, Member member) {
        FavoriteList list = getFavoriteList(listId);
        // checked validates the body before contact copies it, so an invalid member adds nothing.
        Member added = contact(checked(member));
        list.members.add(added);
        return added;
    }

    @GET
    @Path("/favoriteLists/{listId}/members")
    public List<Member> getMembers(@PathParam("listId") String listId) {
        return getFavoriteList(listId).members;
    }

    @GET
    @Path("/favoriteLists/{listId}/members/{memberId}")
    public Member getMember(@PathParam("listId") String listId, @PathParam("memberId") String memberId) {
        return Pollen.find(getMembers(listId), memberId);
    }

    @POST
    @Path("/favoriteLists/{listId}/members/{memberId}")
    public Member editMemberPost(@PathParam("listId") String listId, @PathParam("memberId") String memberId, Member changes) {
        Member member = getMember(listId, memberId);
        // The body is validated before any field is copied, so a rejected edit leaves the member
        // unchanged; the member keeps its id.
        checked(changes);
        member.name = changes.name;
        member.email = changes.email;
        member.weight = changes.weight;
        return member;
    }

    @PUT
    @Path("/favoriteLists/{listId}/members/{memberId}")
    public Member editMemberPut(@PathParam("listId") String listId, @PathParam("memberId") String memberId, Member changes) {
        return editMemberPost(listId, memberId, changes);
    }

    @DELETE
    @Path("/favoriteLists/{listId}/members/{memberId}")
    public void removeMember(@PathParam("listId") String listId, @PathParam("memberId") String memberId) {
        // getMembers returns the list's own members collection, so removing from it changes the
        // stored list.
        getMembers(listId).remove(getMember(listId, memberId));
    }

    /** Makes another of the user's lists a child of this one; 400 when that makes a cycle. */
    @POST
    @Path("/favoriteLists/{listId}/children")
    public FavoriteList.Child addChildList(@PathParam("listId") String listId, FavoriteList.Child child) {
        FavoriteList list = getFavoriteList(listId);
        // The child must also belong to this user, because getFavoriteList applies the owner check
        // to it too.
        FavoriteList added = getFavoriteList(Pollen.required(child.listId, "listId"));
        // Cycle test: a list cannot be its own child, nor a child of a list that is already below
        // it. Example: with B already a child of A, adding A as a child of B fails because
        // below(A) contains B.
        if (added == list || below(added).contains(list)) {
            throw Pollen.error(400, "this child list makes a cycle");
        }
        // Checked after the cycle test and keyed by listId, so each list appears at most once
        // among a list's children.
        if (list.children.stream().anyMatch(c -> c.listId.equals(added.id))) {
            throw Pollen.error(409, "already a child list");
        }
        // The request's Child object is stored as sent, weight included.
        list.children.add(child);
        return child;
    }

    @GET
    @Path("/favoriteLists/{listId}/children")
    public List<FavoriteList.Child> getChildrenLists(@PathParam("listId") String listId) {
        return getFavoriteList(listId).children;
    }

    @GET
    @Path("/favoriteLists/{listId}/children/{childId}")
    public FavoriteList.Child getChildList(@PathParam("listId") String listId, @PathParam("childId") String childId) {
        // Children are addressed by the child list's id, not by an id of the link itself.
        return Pollen.found(getChildrenLists(listId).stream().filter(c -> c.listId.equals(childId)).findFirst().orElse(null));
    }

    @POST
    @Path("/favoriteLists/{listId}/children/{childId}")
    public FavoriteList.Child editChildListPost(@PathParam("listId") String listId, @PathParam("childId") String childId,
            FavoriteList.Child changes) {
        FavoriteList.Child child = getChildList(listId, childId);
        // Only weight can be edited. Pointing a link at another list takes a delete and an add, so
        // the cycle check runs again.
        child.weight = changes.weight;
        return child;
    }

    @PUT
    @Path("/favoriteLists/{listId}/children/{childId}")
    public FavoriteList.Child editChildListPut(@PathParam("listId") String listId, @PathParam("childId") String childId,
            FavoriteList.Child changes) {
        return editChildListPost(listId, childId, changes);
    }

    @DELETE
    @Path("/favoriteLists/{listId}/children/{childId}")
    public void removeChildList(@PathParam("listId") String listId, @PathParam("childId") String childId) {
        getChildrenLists(listId).remove(getChildList(listId, childId));
    }

    /** Every list below this one, each once. */
    @GET
    @Path("/favoriteLists/{listId}/allChildren")
    public Set<FavoriteList> getAllChildren(@PathParam("listId") String listId) {
        return below(getFavoriteList(listId));
    }

    /**
     * Breadth-first walk over child links. The result set also serves as the visited set, so a
     * list reachable by two paths is queued once and the loop ends. The start list enters the
     * result only if some path leads back to it, which is what the cycle test in addChildList
     * relies on.
     */
    private Set<FavoriteList> below(FavoriteList list) {
        Set<FavoriteList> below = new LinkedHashSet<>();
        Deque<FavoriteList> next = new ArrayDeque<>(List.of(list));
        while (!next.isEmpty()) {
            for (FavoriteList.Child child : next.pop().children) {
                // Links whose id is no longer in the map are skipped.
                FavoriteList found = pollen.favoriteLists.get(child.listId);
                if (found != null && below.add(found)) {
                    next.add(found);
                }
            }
        }
        return below;
    }

    /**
     * Imports the lines `name;email[;weight]`; a first line naming the columns is skipped, and a
     * malformed line is reported, not imported.
     */
    @POST
    @Path("/favoriteLists/{listId}/import/csv")
    @Consumes("text/csv")
    public Map<String, Object> importFavoriteListMembersFromCsv(@PathParam("listId") String listId, String csv) {
        FavoriteList list = getFavoriteList(listId);
        List<Member> imported = new ArrayList<>();
        List<Map<String, Object>> errors = new ArrayList<>();
        // \R matches any line break, so LF and CRLF files split alike. A null body gives no lines,
        // and an empty body gives one blank line that is skipped.
        String[] lines = csv == null ? new String[0] : csv.split("\\R");
        for (int i = 0; i < lines.length; i++) {
            // Limit -1 keeps trailing empty fields, so "Ann;" yields two fields with an empty
            // email, which checked then rejects, rather than a single field.
            String[] fields = lines[i].split(";", -1);
            // Blank lines are skipped anywhere. A header is recognised only on the first line,
            // when its first two columns read name and email in any case, for example
            // "Name;Email;Weight".
            if (lines[i].isBlank() || i == 0 && fields.length > 1 && fields[0].trim().equalsIgnoreCase("name")
                    && fields[1].trim().equalsIgnoreCase("email")) {
                continue;
            }
            try {
                // Checking the column count first keeps fields[1] and fields[2] below in range.
                if (fields.length < 2 || fields.length > 3) {
                    throw new IllegalArgumentException("expected name;email[;weight]");
                }
                Member member = new Member();
                member.name = fields[0].trim();
                member.email = fields[1].trim();
                // Weight defaults to 1. A non-numeric weight makes parseDouble throw
                // NumberFormatException, which is recorded as an error for that line.
                member.weight = fields.length == 3 ? Double.parseDouble(fields[2].trim()) : 1;
                imported.add(contact(checked(member)));
            } catch (RuntimeException e) {
                // Line numbers start at 1 and count skipped lines, so they match the file.
                // String.valueOf turns a null message into "null" because Map.of rejects null
                // values.
                errors.add(Map.of("line", i + 1, "content", lines[i], "error", String.valueOf(e.getMessage())));
            }
        }
        // Members are added only after every line is read, in file order; bad lines do not stop
        // the good ones from being imported.
        list.members.addAll(imported);
        return Map.of("imported", imported, "errors", errors);
    }

    /** Imports the cn and mail of the entries a directory finds, through JNDI: {url, baseDn, filter}. */
    @POST
    @Path("/favoriteLists/{listId}/import/ldap")
    public List<Member> importFavoriteListMembersFromLdap(@PathParam("listId") String listId, Map<String, String> query) {
        FavoriteList list = getFavoriteList(listId);
        Hashtable<String, String> environment = new Hashtable<>();
        // Names the JDK's LDAP provider as the context factory; the server url is required in the
        // body.
        environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        environment.put(Context.PROVIDER_URL, Pollen.required(query, "url"));
        SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // Only cn and mail are requested, across the whole subtree under baseDn.
        controls.setReturningAttributes(new String[] {"cn", "mail"});
        List<Member> imported = new ArrayList<>();
        try {
            DirContext directory = new InitialDirContext(environment);
            try {
                NamingEnumeration<SearchResult> results = directory.search(Pollen.required(query, "baseDn"),
                        query.getOrDefault("filter", "(mail=*)"), controls);
                while (results.hasMore()) {
                    Attributes attributes = results.next().getAttributes();
                    Attribute cn = attributes.get("cn");
                    Attribute mail = attributes.get("mail");
                    // Entries without mail are skipped, and a missing cn falls back to the
                    // address. Attribute.get returns only the first value of each attribute.
                    if (mail != null) {
                        Member member = new Member();
                        member.email = String.valueOf(mail.get());
                        member.name = cn == null ? member.email : String.valueOf(cn.get());
                        imported.add(contact(member));
                    }
                }
            } finally {
                // The context is closed even when the search or reading the results throws.
                directory.close();
            }
        } catch (NamingException e) {
            // Any naming failure becomes a 400, and nothing is added, because members are appended
            // only after the search completes.
            throw Pollen.error(400, "directory search failed: " + e.getMessage());
        }
        list.members.addAll(imported);
        return imported;
    }

    /** Imports the members of a poll's voter list: {pollId, listId}, for the poll's creator only. */
    @POST
    @Path("/favoriteLists/{listId}/import/voterList")
    public List<Member> importFavoriteListMembersFromVoterList(@PathParam("listId") String listId,
            @QueryParam("permission") String permission, Map<String, String> source) {
        FavoriteList list = getFavoriteList(listId);
        // The poll is fetched with the caller's permission query parameter; the body supplies
        // pollId and the voter list id.
        Poll poll = pollen.poll(Pollen.required(source, "pollId"), permission);
        List<Member> imported = Pollen.find(poll.voterLists, Pollen.required(source, "listId")).members.stream()
                .map(FavoriteListApi::contact).toList();
        list.members.addAll(imported);
        return imported;
    }

    /** All the user's lists with their members and children. */
    @GET
    @Path("/favoriteLists/export")
    public List<FavoriteList> exportFavoriteLists() {
        // Same data as getFavoriteLists: the stored lists, members and child links included.
        return getFavoriteLists();
    }

    /** Creates the lists of an export, their children pointing at the new lists. */
    @POST
    @Path("/favoriteLists/import")
    public List<FavoriteList> importFavoriteLists(List<FavoriteList> lists) {
        User user = pollen.user();
        // Maps each exported list id to its copy's id, so child links can be rewritten in a second
        // pass once every copy exists.
        Map<String, String> ids = new HashMap<>();
        List<FavoriteList> created = new ArrayList<>();
        for (FavoriteList list : lists) {
            FavoriteList copy = new FavoriteList();
            copy.id = Pollen.id();
            copy.name = Pollen.required(list.name, "name");
            copy.ownerId = user.id;
            list.members.forEach(member -> copy.members.add(contact(member)));
            ids.put(String.valueOf(list.id), copy.id);
            created.add(copy);
        }
        // Index i pairs each exported list with its copy, since created was filled in the same
        // order as lists.
        for (int i = 0; i < lists.size(); i++) {
            for (FavoriteList.Child child : lists.get(i).children) {
                // The exported Child objects are reused with listId rewritten, and a link to a
                // list outside this import maps to null and is dropped. Example: exporting A (id
                // a, child b) and B (id b) yields copies a2 and b2, and A's copy links to b2.
                child.listId = ids.get(child.listId);
                if (child.listId != null) {
                    created.get(i).children.add(child);
                }
            }
        }
        // Copies enter the shared map only at the end, so a missing name on any list, which makes
        // required throw in the first loop, stores none of them.
        created.forEach(list -> pollen.favoriteLists.put(list.id, list));
        return created;
    }

    /** 400 unless the member has a name and a well-formed address. */
    private static Member checked(Member member) {
        // Called only to reject a missing name; its return value is not needed.
        Pollen.required(member.name, "name");
        // Mails.valid decides what counts as an address, and the 400 message includes the rejected
        // value.
        if (!Mails.valid(member.email)) {
            throw Pollen.error(400, "malformed email " + member.email);
        }
        return member;
    }
}
