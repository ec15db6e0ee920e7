/*
 * Serves polls at /v1, stored in the shared pollen.polls map by id. It covers creation, filtered
 * listing, editing, deletion, cloning, closing, reassignment and adding choices, plus read-only
 * exports as JSON, an Atom feed and a list of bad invitation addresses. Changes pass the
 * permission query parameter to pollen.poll(pollId, permission), while reads use
 * pollen.poll(pollId). Each new poll gets a fresh id and token, returned through pollen.created,
 * and own records the connected user, if any, as creator. checked is public because ChoiceApi
 * calls it when editing choices.
 */
package org.chorem.pollen.rest.api.v1;

import com.fasterxml.jackson.databind.ObjectMapper;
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
import java.io.StringWriter;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import org.chorem.pollen.rest.api.Mails;
import org.chorem.pollen.rest.api.Pollen;
import org.chorem.pollen.rest.api.model.Comment;
import org.chorem.pollen.rest.api.model.Poll;
import org.chorem.pollen.rest.api.model.User;
import org.chorem.pollen.rest.api.model.Vote;
import org.chorem.pollen.rest.api.model.VoteCountingType;
import org.chorem.pollen.rest.api.model.VoterList;

@Path("/v1")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class PollApi {

    /** Which of the connected user's polls getPolls lists; ALL, every poll, is for administrators. */
    public enum Filter { CREATED, INVITED, PARTICIPATED, ALL }

    /**
     * Atom namespace, written as the feed's default namespace.
     */
    private static final String ATOM = "http://www.w3.org/2005/Atom";

    @Inject
    Pollen pollen;

    @Inject
    ObjectMapper mapper;

    @POST
    @Path("/polls")
    public Response createPoll(Poll poll) {
        // The request object becomes the stored poll. Its id and permission are overwritten so the
        // client cannot set them, and missing types default to FREE and NORMAL.
        Pollen.required(poll.title, "title");
        poll.id = Pollen.id();
        poll.permission = Pollen.token();
        poll.pollType = poll.pollType == null ? Poll.PollType.FREE : poll.pollType;
        poll.voteCountingType = poll.voteCountingType == null ? VoteCountingType.NORMAL : poll.voteCountingType;
        // Each initial choice is validated and given a new id before the poll is stored.
        poll.choices.forEach(this::checked);
        // own fills creator fields only for a connected user; an anonymous creator keeps the name
        // and email from the body.
        own(poll, pollen.me());
        pollen.polls.put(poll.id, poll);
        return pollen.created(poll, poll.permission);
    }

    @GET
    @Path("/polls/{pollId}")
    public Poll getPoll(@PathParam("pollId") String pollId) {
        return pollen.poll(pollId);
    }

    @GET
    @Path("/polls")
    public List<Poll> getPolls(@QueryParam("filter") Filter filter) {
        // The caller comes from pollen.user(), and ALL also goes through pollen.admin().
        User me = pollen.user();
        if (filter == Filter.ALL) {
            pollen.admin();
        }
        // With no filter, a poll matches on any of the three criteria; a named filter applies only
        // its own. INVITED compares voter emails with the user's addresses through me.email,
        // skipping members without an email. PARTICIPATED looks for a vote authored by the user.
        // Results are sorted by poll date, earliest first.
        return pollen.polls.values().stream().filter(poll -> filter == Filter.ALL
                || (filter == null || filter == Filter.CREATED) && me.id.equals(poll.creatorId)
                || (filter == null || filter == Filter.INVITED) && poll.voterLists.stream()
                        .flatMap(list -> list.members.stream()).anyMatch(m -> m.email != null && me.email(m.email) != null)
                || (filter == null || filter == Filter.PARTICIPATED) && poll.votes.stream().anyMatch(v -> me.id.equals(v.authorId)))
                .sorted(Comparator.comparing(poll -> poll.date)).toList();
    }

    @POST
    @Path("/polls/{pollId}")
    public Poll editPollPost(@PathParam("pollId") String pollId, @QueryParam("permission") String permission, Poll changes) {
        Poll poll = pollen.poll(pollId, permission);
        // A null title means no change, but a present title must pass required before it replaces
        // the old one.
        if (changes.title != null) {
            poll.title = Pollen.required(changes.title, "title");
        }
        // The other fields follow one rule: a null in the body keeps the stored value, so none of
        // them can be cleared this way.
        poll.description = changes.description == null ? poll.description : changes.description;
        poll.pollType = changes.pollType == null ? poll.pollType : changes.pollType;
        poll.voteCountingType = changes.voteCountingType == null ? poll.voteCountingType : changes.voteCountingType;
        poll.creatorName = changes.creatorName == null ? poll.creatorName : changes.creatorName;
        poll.creatorEmail = changes.creatorEmail == null ? poll.creatorEmail : changes.creatorEmail;
        return poll;
    }

    @PUT
    @Path("/polls/{pollId}")
    public Poll editPollPut(@PathParam("pollId") String pollId, @QueryParam("permission") String permission, Poll changes) {
        return editPollPost(pollId, permission, changes);
    }

    @DELETE
    @Path("/polls/{pollId}")
    public void deletePoll(@PathParam("pollId") String pollId, @QueryParam("permission") String permission) {
        // Called only for its permission check; the returned poll is not used.
        pollen.poll(pollId, permission);
        pollen.polls.remove(pollId);
        // Reports whose pollId is this poll are removed as well.
        pollen.reports.values().removeIf(report -> pollId.equals(report.pollId));
    }

    /** A copy with its choices, no votes, owned by the caller; the voter lists too for its creator or an administrator. */
    @POST
    @Path("/polls/{pollId}/clone")
    public Response clonePoll(@PathParam("pollId") String pollId) {
        // Uses the read-only lookup, with no permission parameter; the caller becomes owner of the
        // copy.
        Poll poll = pollen.poll(pollId);
        Poll copy = new Poll();
        copy.id = Pollen.id();
        copy.permission = Pollen.token();
        copy.title = poll.title;
        copy.description = poll.description;
        copy.pollType = poll.pollType;
        copy.voteCountingType = poll.voteCountingType;
        // Choices are round-tripped through Jackson convertValue and given new ids, so the copy's
        // choices are separate objects from the original's.
        poll.choices.forEach(choice -> copy.choices.add(withId(mapper.convertValue(choice, Poll.Choice.class))));
        User me = pollen.me();
        if (me != null && (me.id.equals(poll.creatorId) || me.isAdministrator())) {
            // Voter lists are copied the same way, then passed through VoterListApi.fresh.
            poll.voterLists.forEach(list -> copy.voterLists.add(VoterListApi.fresh(mapper.convertValue(list, VoterList.class))));
        }
        // An anonymous cloner keeps the original creator's name and email. For a connected cloner
        // these stay null, so own fills them from that user's profile.
        if (me == null) {
            copy.creatorName = poll.creatorName;
            copy.creatorEmail = poll.creatorEmail;
        }
        own(copy, me);
        pollen.polls.put(copy.id, copy);
        return pollen.created(copy, copy.permission);
    }

    @PUT
    @Path("/polls/{pollId}/close")
    public Poll closePoll(@PathParam("pollId") String pollId, @QueryParam("permission") String permission) {
        return closed(pollId, permission, true);
    }

    @PUT
    @Path("/polls/{pollId}/reopen")
    public Poll reopenPoll(@PathParam("pollId") String pollId, @QueryParam("permission") String permission) {
        return closed(pollId, permission, false);
    }

    /**
     * Shared by close and reopen. It sets the flag without checking the current value, so closing
     * an already closed poll succeeds.
     */
    private Poll closed(String pollId, String permission, boolean closed) {
        Poll poll = pollen.poll(pollId, permission);
        poll.closed = closed;
        return poll;
    }

    /** The connected user becomes the poll's creator. */
    @PUT
    @Path("/polls/{pollId}/assign")
    public Poll assignPoll(@PathParam("pollId") String pollId, @QueryParam("permission") String permission) {
        User me = pollen.user();
        Poll poll = pollen.poll(pollId, permission);
        // Clearing name and email first makes own fill them from the new owner's profile instead
        // of keeping the previous creator's.
        poll.creatorName = poll.creatorEmail = null;
        own(poll, me);
        return poll;
    }

    @POST
    @Path("/polls/{pollId}/choices")
    public Poll.Choice addChoice(@PathParam("pollId") String pollId, @QueryParam("permission") String permission,
            Poll.Choice choice) {
        Poll poll = pollen.poll(pollId, permission);
        // checked assigns the choice's id, and the same object is returned with it.
        poll.choices.add(checked(choice));
        return choice;
    }

    /** A JSON attachment: the poll, its votes, comments and main result. */
    @GET
    @Path("/polls/{pollId}/export")
    public Response exportPoll(@PathParam("pollId") String pollId) {
        Poll poll = pollen.poll(pollId);
        // The result is computed from the current choices and votes at export time; createPoll and
        // clonePoll always set voteCountingType.
        return Response.ok(Map.of("poll", poll, "votes", poll.votes, "comments", poll.comments,
                        "result", poll.voteCountingType.result(poll.choices, poll.votes)))
                .header("Content-Disposition", "attachment; filename=\"poll-" + poll.id + ".json\"").build();
    }

    /** An Atom feed with an entry per vote and comment, newest first. */
    @GET
    @Path("/polls/{pollId}/feed")
    @Produces("application/atom+xml")
    public String getFeedForPoll(@PathParam("pollId") String pollId) throws XMLStreamException {
        Poll poll = pollen.poll(pollId);
        List<Object[]> entries = new ArrayList<>();
        for (Vote vote : poll.votes) {
            // Lists values in the poll's choice order, skipping choices the vote holds no value
            // for, for example "Monday: yes, Friday: no".
            String values = poll.choices.stream().filter(c -> vote.values.containsKey(c.id))
                    .map(c -> c.name + ": " + vote.values.get(c.id)).collect(Collectors.joining(", "));
            // Each entry is a positional array: 0 id suffix, 1 date, 2 author, 3 title, 4 content.
            // The sort and the writer below index into it.
            entries.add(new Object[] {"vote:" + vote.id, vote.date, vote.voterName, vote.voterName + " voted", values});
        }
        for (Comment comment : poll.comments) {
            entries.add(new Object[] {"comment:" + comment.id, comment.date, comment.authorName,
                (comment.question ? "Question from " : "Comment from ") + comment.authorName, comment.text});
        }
        // Sorted newest first, so entries.get(0) supplies the feed's updated time; entry[1] must
        // be an Instant or the cast fails.
        entries.sort(Comparator.comparing((Object[] entry) -> (Instant) entry[1]).reversed());
        StringWriter out = new StringWriter();
        XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
        xml.writeStartDocument("UTF-8", "1.0");
        xml.writeStartElement("feed");
        xml.writeDefaultNamespace(ATOM);
        element(xml, "id", "urn:pollen:poll:" + poll.id);
        element(xml, "title", poll.title);
        // A poll with no votes or comments falls back to its own date.
        element(xml, "updated", (entries.isEmpty() ? poll.date : entries.get(0)[1]).toString());
        author(xml, poll.creatorName);
        for (Object[] entry : entries) {
            xml.writeStartElement("entry");
            element(xml, "id", "urn:pollen:" + entry[0]);
            element(xml, "title", (String) entry[3]);
            element(xml, "updated", entry[1].toString());
            author(xml, (String) entry[2]);
            element(xml, "content", (String) entry[4]);
            xml.writeEndElement();
        }
        xml.writeEndDocument();
        // writeEndDocument closes the still-open feed element, and close flushes the writer before
        // the buffer is read.
        xml.close();
        return out.toString();
    }

    /** Member addresses of the voter lists that are malformed or whose invitation could not be sent. */
    @GET
    @Path("/polls/{pollId}/invalidEmails")
    public Set<String> getInvalidEmails(@PathParam("pollId") String pollId, @QueryParam("permission") String permission) {
        Poll poll = pollen.poll(pollId, permission);
        Set<String> invalid = new TreeSet<>();
        // String.valueOf turns a missing email into "null", which is then tested like any other
        // address; the TreeSet sorts the results and drops duplicates.
        poll.voterLists.stream().flatMap(list -> list.members.stream()).map(m -> String.valueOf(m.email))
                .filter(email -> !Mails.valid(email) || poll.invalidEmails.contains(email)).forEach(invalid::add);
        return invalid;
    }

    /** Gives an id to a choice, whose name is required and whose image, when named, must exist. */
    public Poll.Choice checked(Poll.Choice choice) {
        Pollen.required(choice.name, "name");
        // resourceId is optional, but when present it must be a key of pollen.resources.
        if (choice.resourceId != null && !pollen.resources.containsKey(choice.resourceId)) {
            throw Pollen.error(400, "unknown resource " + choice.resourceId);
        }
        // Always a new id, so any id sent in a choice body is replaced.
        return withId(choice);
    }

    private static Poll.Choice withId(Poll.Choice choice) {
        choice.id = Pollen.id();
        return choice;
    }

    /**
     * Sets creatorId, and fills name and email only where they are still null; does nothing when
     * user is null.
     */
    private static void own(Poll poll, User user) {
        if (user != null) {
            poll.creatorId = user.id;
            poll.creatorName = poll.creatorName == null ? user.name : poll.creatorName;
            poll.creatorEmail = poll.creatorEmail == null ? user.defaultEmail : poll.creatorEmail;
        }
    }

    private static void element(XMLStreamWriter xml, String name, String text) throws XMLStreamException {
        xml.writeStartElement(name);
        // Null text is written as an empty element.
        xml.writeCharacters(text == null ? "" : text);
        xml.writeEndElement();
    }

    private static void author(XMLStreamWriter xml, String name) throws XMLStreamException {
        xml.writeStartElement("author");
        // A null or blank name is written as anonymous, so every author element carries a
        // non-empty name.
        element(xml, "name", name == null || name.isBlank() ? "anonymous" : name);
        xml.writeEndElement();
    }
}
