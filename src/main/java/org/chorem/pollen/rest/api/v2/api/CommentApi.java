/*
 * Declares the v2 JSON routes that create, list, update and delete a poll's comments under
 * /v2/polls/{pollId}/comments; CommentResource implements them through the v1 comment API.
 */
package org.chorem.pollen.rest.api.v2.api;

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
import org.chorem.pollen.rest.api.model.Comment;

@Path("/v2")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface CommentApi {

    /**
     * Returns a raw Response, so the status and body are set by the implementation; the tests
     * expect 201 on creation.
     */
    @POST
    @Path("/polls/{pollId}/comments")
    Response createPollComment(@PathParam("pollId") String pollId, Comment comment);

    @GET
    @Path("/polls/{pollId}/comments")
    List<Comment> getPollComments(@PathParam("pollId") String pollId);

    /**
     * Update and delete take the comment's permission as a query parameter, the value returned
     * when the comment was created.
     */
    @PUT
    @Path("/polls/{pollId}/comments/{commentId}")
    Comment updatePollComment(@PathParam("pollId") String pollId, @PathParam("commentId") String commentId,
            @QueryParam("permission") String permission, Comment changes);

    @DELETE
    @Path("/polls/{pollId}/comments/{commentId}")
    void deletePollComment(@PathParam("pollId") String pollId, @PathParam("commentId") String commentId,
            @QueryParam("permission") String permission);
}
