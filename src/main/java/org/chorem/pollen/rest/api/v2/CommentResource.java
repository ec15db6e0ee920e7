/*
 * Maps the v2 comment routes onto the injected v1 CommentApi, passing the same constant false as
 * the third argument of every call and forwarding the path and permission values unchanged.
 */
package org.chorem.pollen.rest.api.v2;

import jakarta.inject.Inject;
import jakarta.ws.rs.core.Response;
import java.util.List;
import org.chorem.pollen.rest.api.model.Comment;
import org.chorem.pollen.rest.api.v2.api.CommentApi;

public class CommentResource implements CommentApi {

    @Inject
    org.chorem.pollen.rest.api.v1.CommentApi v1;

    @Override
    public Response createPollComment(String pollId, Comment comment) {
        // The v1 Response is returned as it is, so its status, 201 in the tests, reaches the
        // client unchanged.
        return v1.add(pollId, false, comment);
    }

    @Override
    public List<Comment> getPollComments(String pollId) {
        return v1.list(pollId, false);
    }

    @Override
    public Comment updatePollComment(String pollId, String commentId, String permission, Comment changes) {
        return v1.edit(pollId, commentId, false, permission, changes);
    }

    @Override
    public void deletePollComment(String pollId, String commentId, String permission) {
        v1.delete(pollId, commentId, false, permission);
    }
}
