/*
 * Records, edits and deletes the votes of a poll, kept in the poll's own votes list. Adding and
 * editing lock on the Poll object, so the closed check, the value check and the duplicate-voter
 * check run together with the change they guard when requests on one poll overlap; check and free
 * hold the shared rules. A new vote gets an id, the session user as author when there is one, and
 * a permission token handed back through pollen.created. Editing and deleting pass that token and
 * the author to pollen.allow before touching the vote.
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
import java.util.List;
import java.util.Map;
import org.chorem.pollen.rest.api.Pollen;
import org.chorem.pollen.rest.api.model.Member;
import org.chorem.pollen.rest.api.model.Poll;
import org.chorem.pollen.rest.api.model.User;
import org.chorem.pollen.rest.api.model.Vote;
import org.chorem.pollen.rest.api.model.VoterList;

@Path("/v1")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class VoteApi {

    @Inject
    Pollen pollen;

    /**
     * In a FREE poll anyone votes, once per voter name. In RESTRICTED and GROUP polls a member votes once
     * with the token of its invitation, with the weight of the member times that of its list.
     */
    @POST
    @Path("/polls/{pollId}/votes")
    public Response addVote(@PathParam("pollId") String pollId, @QueryParam("token") String token, Vote vote) {
        Poll poll = pollen.poll(pollId);
        // The lock keeps two requests with the same voter name or member token from both passing
        // the duplicate check.
        synchronized (poll) {
            open(poll);
            check(poll, vote.values);
            if (poll.pollType == Poll.PollType.FREE) {
                // Any weight sent by the client is replaced in FREE polls.
                vote.weight = 1;
                free(poll, Pollen.required(vote.voterName, "voterName"), null);
            } else {
                // The member whose token matches supplies the member and list ids, the weight and
                // the default name.
                for (VoterList list : poll.voterLists) {
                    for (Member member : list.members) {
                        if (token != null && token.equals(member.token)) {
                            vote.memberId = member.id;
                            vote.voterListId = list.id;
                            // E.g. a member of weight 2 in a list of weight 3 votes with weight 6.
                            vote.weight = member.weight * list.weight;
                            // A missing or blank voter name falls back to the member's name.
                            vote.voterName = vote.voterName == null || vote.voterName.isBlank() ? member.name : vote.voterName;
                        }
                    }
                }
                if (vote.memberId == null) {
                    throw Pollen.error(403, "a member's vote token is required");
                }
                // One vote per member, compared by member id.
                if (poll.votes.stream().anyMatch(v -> vote.memberId.equals(v.memberId))) {
                    throw Pollen.error(409, "this member has voted");
                }
            }
            User me = pollen.me();
            vote.id = Pollen.id();
            // Anonymous votes have no author; then only the permission token can later edit or
            // delete them.
            vote.authorId = me == null ? null : me.id;
            vote.permission = Pollen.token();
            poll.votes.add(vote);
        }
        return pollen.created(vote, vote.permission);
    }

    @GET
    @Path("/polls/{pollId}/votes")
    public List<Vote> getVotes(@PathParam("pollId") String pollId) {
        // Returns the poll's own votes list after pollen.poll has found the poll.
        return pollen.poll(pollId).votes;
    }

    @GET
    @Path("/polls/{pollId}/votes/{voteId}")
    public Vote getVote(@PathParam("pollId") String pollId, @PathParam("voteId") String voteId) {
        return Pollen.find(getVotes(pollId), voteId);
    }

    @POST
    @Path("/polls/{pollId}/votes/{voteId}")
    public Vote editVotePost(@PathParam("pollId") String pollId, @PathParam("voteId") String voteId,
            @QueryParam("permission") String permission, Vote changes) {
        Poll poll = pollen.poll(pollId);
        Vote vote = Pollen.find(poll.votes, voteId);
        // Permission is checked before the lock is taken; the poll must then still be open.
        pollen.allow(permission, vote.permission, vote.authorId, poll);
        synchronized (poll) {
            open(poll);
            check(poll, changes.values);
            // A blank name keeps the old one; in FREE polls this vote is passed as the exception,
            // so renaming to one's own name in another case is accepted.
            if (changes.voterName != null && !changes.voterName.isBlank()) {
                if (poll.pollType == Poll.PollType.FREE) {
                    free(poll, changes.voterName, vote);
                }
                vote.voterName = changes.voterName;
            }
            // The values are replaced as a whole, never merged.
            vote.values = changes.values;
        }
        return vote;
    }

    @PUT
    @Path("/polls/{pollId}/votes/{voteId}")
    public Vote editVotePut(@PathParam("pollId") String pollId, @PathParam("voteId") String voteId,
            @QueryParam("permission") String permission, Vote changes) {
        return editVotePost(pollId, voteId, permission, changes);
    }

    @DELETE
    @Path("/polls/{pollId}/votes/{voteId}")
    public void deleteVote(@PathParam("pollId") String pollId, @PathParam("voteId") String voteId,
            @QueryParam("permission") String permission) {
        Poll poll = pollen.poll(pollId);
        Vote vote = Pollen.find(poll.votes, voteId);
        // The same allow call as in editVotePost.
        pollen.allow(permission, vote.permission, vote.authorId, poll);
        poll.votes.remove(vote);
    }

    private static void open(Poll poll) {
        if (poll.closed) {
            throw Pollen.error(409, "the poll is closed");
        }
    }

    /** 400 unless the values name the poll's choices and follow its vote counting type's rule. */
    private static void check(Poll poll, Map<String, Integer> values) {
        // Each key must name a choice of this poll and no value may be null, but choices may be
        // left out, e.g. {c1: 1} in a poll with c1 and c2 passes this step.
        if (values == null || values.containsValue(null)
                || !values.keySet().stream().allMatch(id -> poll.choices.stream().anyMatch(c -> c.id.equals(id)))) {
            throw Pollen.error(400, "values must name the poll's choices");
        }
        // The counting type then judges the values against the number of choices.
        if (!poll.voteCountingType.accepts(values.values(), poll.choices.size())) {
            throw Pollen.error(400, "these values break the rule of " + poll.voteCountingType);
        }
    }

    /** 409 when another vote of the poll has this voter name. */
    private static void free(Poll poll, String voterName, Vote except) {
        // Names are compared ignoring case, so Bob and bob count as one voter, and except is
        // skipped by identity.
        if (poll.votes.stream().anyMatch(v -> v != except && voterName.equalsIgnoreCase(v.voterName))) {
            throw Pollen.error(409, "this voter has voted");
        }
    }
}
