/*
 * Handles two kinds of poll comments, plain comments and questions, through shared helpers (add,
 * list, get, edit, delete) that take a question flag. Each HTTP method is a thin wrapper that
 * fixes that flag. Both kinds live in the single poll.comments list, and the flag decides which
 * subset a request searches, so an id sent under the other path is not in the list searched. Each
 * new comment gets its own permission token, which edit and delete pass to pollen.allow with the
 * author id and poll. Reports are delegated to ReportApi with COMMENT or QUESTION after the target
 * is resolved through get.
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
import org.chorem.pollen.rest.api.Pollen;
import org.chorem.pollen.rest.api.model.Comment;
import org.chorem.pollen.rest.api.model.Poll;
import org.chorem.pollen.rest.api.model.Report;
import org.chorem.pollen.rest.api.model.Report.TargetType;
import org.chorem.pollen.rest.api.model.User;

/** The comments of a poll, and its questions: comments asked of the poll's creator. */
@Path("/v1")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class CommentApi {

    @Inject
    Pollen pollen;

    @Inject
    ReportApi reportApi;

    /**
     * Builds a fresh Comment instead of storing the request body, so the client cannot choose the
     * id, authorId, question flag or permission; only text and authorName are read from it.
     */
    public Response add(String pollId, boolean question, Comment comment) {
        Poll poll = pollen.poll(pollId);
        User me = pollen.me();
        Comment added = new Comment();
        added.id = Pollen.id();
        added.text = Pollen.required(comment.text, "text");
        added.question = question;
        // An anonymous caller, for whom me is null, produces a comment whose authorId is null.
        added.authorId = me == null ? null : me.id;
        // An explicit authorName wins. The user's name fills in only when authorName is null and
        // someone is connected, so an anonymous comment sent without a name keeps a null
        // authorName.
        added.authorName = comment.authorName == null && me != null ? me.name : comment.authorName;
        added.permission = Pollen.token();
        poll.comments.add(added);
        // The comment's own token goes to created along with it; it is the value that edit and
        // delete later hand to allow as the comment's permission.
        return pollen.created(added, added.permission);
    }

    public List<Comment> list(String pollId, boolean question) {
        // Stream.toList yields an unmodifiable filtered copy, so changes must go to poll.comments
        // itself, as add and delete do.
        return pollen.poll(pollId).comments.stream().filter(c -> c.question == question).toList();
    }

    public Comment get(String pollId, String commentId, boolean question) {
        // Because the search runs over the flag-filtered list, a question id is not found under
        // /comments, and a comment id is not found under /questions.
        return Pollen.find(list(pollId, question), commentId);
    }

    public Comment edit(String pollId, String commentId, boolean question, String permission, Comment changes) {
        Comment comment = get(pollId, commentId, question);
        // allow receives the caller's permission, the comment's stored token, its authorId and the
        // poll, and it runs before any field below is written.
        pollen.allow(permission, comment.permission, comment.authorId, pollen.poll(pollId));
        // Text is required on every edit, while a null authorName keeps the current name, so a
        // client that changes only the name must still resend the text.
        comment.text = Pollen.required(changes.text, "text");
        comment.authorName = changes.authorName == null ? comment.authorName : changes.authorName;
        return comment;
    }

    public void delete(String pollId, String commentId, boolean question, String permission) {
        Comment comment = get(pollId, commentId, question);
        // The comment was found in the filtered copy, but removal must go to the backing
        // poll.comments list, since that copy cannot be changed.
        Poll poll = pollen.poll(pollId);
        pollen.allow(permission, comment.permission, comment.authorId, poll);
        poll.comments.remove(comment);
    }

    @POST
    @Path("/polls/{pollId}/comments")
    public Response addComment(@PathParam("pollId") String pollId, Comment comment) {
        return add(pollId, false, comment);
    }

    @GET
    @Path("/polls/{pollId}/comments")
    public List<Comment> getComments(@PathParam("pollId") String pollId) {
        return list(pollId, false);
    }

    @GET
    @Path("/polls/{pollId}/comments/{commentId}")
    public Comment getComment(@PathParam("pollId") String pollId, @PathParam("commentId") String commentId) {
        return get(pollId, commentId, false);
    }

    @POST
    @Path("/polls/{pollId}/comments/{commentId}")
    public Comment editCommentPost(@PathParam("pollId") String pollId, @PathParam("commentId") String commentId,
            @QueryParam("permission") String permission, Comment changes) {
        return edit(pollId, commentId, false, permission, changes);
    }

    @PUT
    @Path("/polls/{pollId}/comments/{commentId}")
    public Comment editCommentPut(@PathParam("pollId") String pollId, @PathParam("commentId") String commentId,
            @QueryParam("permission") String permission, Comment changes) {
        return edit(pollId, commentId, false, permission, changes);
    }

    @DELETE
    @Path("/polls/{pollId}/comments/{commentId}")
    public void deleteComment(@PathParam("pollId") String pollId, @PathParam("commentId") String commentId,
            @QueryParam("permission") String permission) {
        delete(pollId, commentId, false, permission);
    }

    @POST
    @Path("/polls/{pollId}/questions")
    public Response addQuestionComment(@PathParam("pollId") String pollId, Comment comment) {
        return add(pollId, true, comment);
    }

    @GET
    @Path("/polls/{pollId}/questions")
    public List<Comment> getQuestionComments(@PathParam("pollId") String pollId) {
        return list(pollId, true);
    }

    @GET
    @Path("/polls/{pollId}/questions/{questionId}")
    public Comment getQuestionComment(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId) {
        return get(pollId, questionId, true);
    }

    @POST
    @Path("/polls/{pollId}/questions/{questionId}")
    public Comment editQuestionCommentPost(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @QueryParam("permission") String permission, Comment changes) {
        return edit(pollId, questionId, true, permission, changes);
    }

    @PUT
    @Path("/polls/{pollId}/questions/{questionId}")
    public Comment editQuestionCommentPut(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @QueryParam("permission") String permission, Comment changes) {
        return edit(pollId, questionId, true, permission, changes);
    }

    @DELETE
    @Path("/polls/{pollId}/questions/{questionId}")
    public void deleteQuestionComment(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @QueryParam("permission") String permission) {
        delete(pollId, questionId, true, permission);
    }

    @POST
    @Path("/polls/{pollId}/comments/{commentId}/reports")
    public Response addReport(@PathParam("pollId") String pollId, @PathParam("commentId") String commentId, Report report) {
        // get confirms the target is a plain comment of this poll before ReportApi sees it; when
        // it is found, its id equals commentId.
        return reportApi.add(TargetType.COMMENT, get(pollId, commentId, false).id, pollId, report);
    }

    @POST
    @Path("/polls/{pollId}/comments/{commentId}/reports/{reportId}")
    public Report saveReport(@PathParam("pollId") String pollId, @PathParam("commentId") String commentId,
            @PathParam("reportId") String reportId, @QueryParam("permission") String permission, Report changes) {
        // The same existence check runs before ReportApi.save, here with the comment flag set to
        // false.
        return reportApi.save(TargetType.COMMENT, get(pollId, commentId, false).id, reportId, permission, changes);
    }

    @GET
    @Path("/polls/{pollId}/comments/{commentId}/reports")
    public List<Report> getReports(@PathParam("pollId") String pollId, @PathParam("commentId") String commentId,
            @QueryParam("permission") String permission) {
        // The permission query parameter is forwarded to ReportApi.list unchanged.
        return reportApi.list(TargetType.COMMENT, get(pollId, commentId, false).id, pollId, permission);
    }

    @POST
    @Path("/polls/{pollId}/questions/{questionId}/reports")
    public Response addQuestionReport(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            Report report) {
        // Same as addReport, except the target must be a question and the report is tagged
        // TargetType.QUESTION instead of COMMENT.
        return reportApi.add(TargetType.QUESTION, get(pollId, questionId, true).id, pollId, report);
    }

    @POST
    @Path("/polls/{pollId}/questions/{questionId}/reports/{reportId}")
    public Report saveQuestionReport(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @PathParam("reportId") String reportId, @QueryParam("permission") String permission, Report changes) {
        // Resolves the question through get with the flag true before delegating to ReportApi.save
        // with TargetType.QUESTION.
        return reportApi.save(TargetType.QUESTION, get(pollId, questionId, true).id, reportId, permission, changes);
    }

    @GET
    @Path("/polls/{pollId}/questions/{questionId}/reports")
    public List<Report> getQuestionReports(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @QueryParam("permission") String permission) {
        // Lists a question's reports through ReportApi with TargetType.QUESTION once get has found
        // the question.
        return reportApi.list(TargetType.QUESTION, get(pollId, questionId, true).id, pollId, permission);
    }
}
