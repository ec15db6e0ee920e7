/*
 * Serves poll results as JSON maps: the whole poll counted by its own counting type, and, for
 * GROUP polls, each voter list counted apart plus a weighted combination ranked across the lists.
 * Both endpoints load the poll through the injected Pollen and hand the counting to the poll's
 * VoteCountingType, so the shape of each result map depends on that type.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.chorem.pollen.rest.api.Pollen;
import org.chorem.pollen.rest.api.model.Poll;
import org.chorem.pollen.rest.api.model.Vote;
import org.chorem.pollen.rest.api.model.VoteCountingType;
import org.chorem.pollen.rest.api.model.VoterList;

@Path("/v1")
@Produces(MediaType.APPLICATION_JSON)
public class VoteCountingApi {

    @Inject
    Pollen pollen;

    /** Every vote counted with its weight. */
    @GET
    @Path("/polls/{pollId}/results")
    public Map<String, Object> getMainResult(@PathParam("pollId") String pollId) {
        Poll poll = pollen.poll(pollId);
        return poll.voteCountingType.result(poll.choices, poll.votes);
    }

    /**
     * The result of each voter list apart, and a combined ranking by the sum over lists of the list's
     * weight times each score divided by the list's total vote weight.
     */
    @GET
    @Path("/polls/{pollId}/results/groups")
    public Map<String, Object> getGroupResult(@PathParam("pollId") String pollId) {
        Poll poll = pollen.poll(pollId);
        // Only GROUP polls have lists to combine, so any other poll type is refused with a 400
        // before any counting is done.
        if (poll.pollType != Poll.PollType.GROUP) {
            throw Pollen.error(400, "not a GROUP poll");
        }
        List<Map<String, Object>> lists = new ArrayList<>();
        Map<String, Double> combined = new HashMap<>();
        // Seeding every choice with 0.0 keeps a choice that scores in no list in the final
        // ranking.
        poll.choices.forEach(c -> combined.put(c.id, 0.0));
        for (VoterList list : poll.voterLists) {
            // A vote whose voterListId matches none of the poll's lists is left out of every group
            // result.
            List<Vote> votes = poll.votes.stream().filter(v -> list.id.equals(v.voterListId)).toList();
            Map<String, Object> result = poll.voteCountingType.result(poll.choices, votes);
            double total = votes.stream().mapToDouble(v -> v.weight).sum();
            // A list with no votes, or whose vote weights sum to zero, adds nothing to the
            // combined scores, which also avoids a division by zero; its own result is still
            // listed. Example: a list of weight 2 with total vote weight 4 and a choice score of 3
            // adds 2 × 3 / 4 = 1.5 to that choice.
            if (total > 0) {
                // The casts rely on the counting type's result holding a "choices" list of maps
                // with a String "choiceId" and a Double "score".
                for (Object row : (List<?>) result.get("choices")) {
                    Map<?, ?> choice = (Map<?, ?>) row;
                    combined.merge((String) choice.get("choiceId"), list.weight * (Double) choice.get("score") / total, Double::sum);
                }
            }
            // Map.of rejects null values, so the name passes through String.valueOf, which turns a
            // null name into the text "null".
            lists.add(Map.of("listId", list.id, "name", String.valueOf(list.name), "weight", list.weight, "result", result));
        }
        // Copying the ranking into a LinkedHashMap makes it mutable and keeps its keys first, so
        // the type and the lists can be appended after them.
        Map<String, Object> group = new LinkedHashMap<>(VoteCountingType.ranking(poll.choices, combined, false));
        group.put("voteCountingType", poll.voteCountingType.name());
        group.put("lists", lists);
        return group;
    }
}
