/*
 * Serves a poll's choices at /v1. Reads go through pollen.poll(pollId) alone, while edits and
 * deletion first pass the permission query parameter to pollen.poll(pollId, permission). An edit
 * validates the body with PollApi.checked, then copies only name, description and resourceId onto
 * the stored choice. Deletion also removes the choice's key from every vote's values map, so no
 * vote keeps a value for a choice that is gone.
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
import java.util.List;
import org.chorem.pollen.rest.api.Pollen;
import org.chorem.pollen.rest.api.model.Poll;

@Path("/v1")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class ChoiceApi {

    @Inject
    Pollen pollen;

    @Inject
    PollApi pollApi;

    @GET
    @Path("/polls/{pollId}/choices")
    public List<Poll.Choice> getChoices(@PathParam("pollId") String pollId) {
        return pollen.poll(pollId).choices;
    }

    @GET
    @Path("/polls/{pollId}/choices/{choiceId}")
    public Poll.Choice getChoice(@PathParam("pollId") String pollId, @PathParam("choiceId") String choiceId) {
        // Searches the same list that getChoices returns, so a single choice is found exactly when
        // the listing would show it.
        return Pollen.find(getChoices(pollId), choiceId);
    }

    @POST
    @Path("/polls/{pollId}/choices/{choiceId}")
    public Poll.Choice editChoicePost(@PathParam("pollId") String pollId, @PathParam("choiceId") String choiceId,
            @QueryParam("permission") String permission, Poll.Choice changes) {
        Poll poll = pollen.poll(pollId, permission);
        Poll.Choice choice = Pollen.find(poll.choices, choiceId);
        // checked requires a name, rejects an unknown resourceId and gives changes a fresh id.
        // That id is dropped because only three fields are copied below, so the stored choice
        // keeps its own id.
        pollApi.checked(changes);
        choice.name = changes.name;
        choice.description = changes.description;
        choice.resourceId = changes.resourceId;
        return choice;
    }

    @PUT
    @Path("/polls/{pollId}/choices/{choiceId}")
    public Poll.Choice editChoicePut(@PathParam("pollId") String pollId, @PathParam("choiceId") String choiceId,
            @QueryParam("permission") String permission, Poll.Choice changes) {
        return editChoicePost(pollId, choiceId, permission, changes);
    }

    /** Removes the choice; its values leave the votes. */
    @DELETE
    @Path("/polls/{pollId}/choices/{choiceId}")
    public void deleteChoice(@PathParam("pollId") String pollId, @PathParam("choiceId") String choiceId,
            @QueryParam("permission") String permission) {
        Poll poll = pollen.poll(pollId, permission);
        Poll.Choice choice = Pollen.find(poll.choices, choiceId);
        poll.choices.remove(choice);
        // Vote values are keyed by choice id, as PollApi's feed reads them with c.id, so removing
        // choiceId drops the deleted choice's value; votes that never held it are unchanged by
        // remove.
        poll.votes.forEach(vote -> vote.values.remove(choiceId));
    }
}
