/*
 * Records reports against users, votes, polls and choices in the shared pollen.reports map and
 * lets moderators list and answer them. Each endpoint resolves its target and poll, then uses one
 * of three shared steps: add builds a fresh report keeping only the client's reason, list filters
 * by target and poll, and save overwrites only the treated flag and the answer. Both list and save
 * first call moderate, which asks for an administrator when there is no poll id, as for user
 * reports, and otherwise passes the permission to pollen.poll.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import java.util.Collection;
import java.util.List;
import org.chorem.pollen.rest.api.Pollen;
import org.chorem.pollen.rest.api.model.Poll;
import org.chorem.pollen.rest.api.model.Report;
import org.chorem.pollen.rest.api.model.Report.TargetType;

/** Reports come from anyone; the poll's creator or an administrator lists and answers them. */
@Path("/v1")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class ReportApi {

    @Inject
    Pollen pollen;

    /**
     * Only the reason is copied from the request body; id, target, poll and treatment are set by
     * the server.
     */
    public Response add(TargetType targetType, String targetId, String pollId, Report report) {
        Report added = new Report();
        added.id = Pollen.id();
        added.targetType = targetType;
        added.targetId = targetId;
        added.pollId = pollId;
        // The reason must be present, or no report is stored.
        added.reason = Pollen.required(report.reason, "reason");
        pollen.reports.put(added.id, added);
        return Response.status(201).entity(added).build();
    }

    private void moderate(String pollId, String permission) {
        // User reports carry no poll id, so only an administrator may moderate them.
        if (pollId == null) {
            pollen.admin();
        } else {
            pollen.poll(pollId, permission);
        }
    }

    public List<Report> list(TargetType targetType, String targetId, String pollId, String permission) {
        moderate(pollId, permission);
        // Target type, target id and poll id must all match, e.g. a CHOICE report on choice c1 of
        // poll p1 is listed only under /polls/p1/choices/c1/reports.
        return pollen.reports.values().stream()
                .filter(r -> r.targetType == targetType && r.targetId.equals(targetId) && pollId.equals(r.pollId)).toList();
    }

    public Report save(TargetType targetType, String targetId, String reportId, String permission, Report changes) {
        Report report = Pollen.found(pollen.reports.get(reportId));
        // A report whose target differs from the one in the path is answered 404 rather than
        // changed.
        if (report.targetType != targetType || !report.targetId.equals(targetId)) {
            throw Pollen.error(404, "no such report here");
        }
        // Authorisation uses the report's stored poll, not a poll id from the path.
        moderate(report.pollId, permission);
        // Both fields are overwritten with whatever changes carries, empty values included.
        report.treated = changes.treated;
        report.answer = changes.answer;
        return report;
    }

    /** A report on a vote or a user: {targetType, targetId, reason}. */
    @POST
    @Path("/reports")
    public Response addReport(Report report) {
        if (report.targetType == TargetType.USER) {
            // A user report needs a targetId that names an existing user.
            Pollen.found(pollen.users.get(Pollen.required(report.targetId, "targetId")));
            return add(TargetType.USER, report.targetId, null, report);
        }
        if (report.targetType != TargetType.VOTE) {
            throw Pollen.error(400, "targetType is VOTE or USER");
        }
        // Scans every poll for the one holding the vote; when none does, null goes to
        // Pollen.found.
        Poll poll = Pollen.found(pollen.polls.values().stream()
                .filter(p -> p.votes.stream().anyMatch(v -> v.id.equals(report.targetId))).findFirst().orElse(null));
        return add(TargetType.VOTE, report.targetId, poll.id, report);
    }

    @POST
    @Path("/polls/{pollId}/reports")
    public Response addReport(@PathParam("pollId") String pollId, Report report) {
        // The poll is looked up with no permission, and its id becomes the target.
        return add(TargetType.POLL, pollen.poll(pollId).id, pollId, report);
    }

    @POST
    @Path("/polls/{pollId}/choices/{choiceId}/reports")
    public Response addReport(@PathParam("pollId") String pollId, @PathParam("choiceId") String choiceId, Report report) {
        // The choice is looked up among this poll's choices only.
        return add(TargetType.CHOICE, Pollen.find(pollen.poll(pollId).choices, choiceId).id, pollId, report);
    }

    @POST
    @Path("/reports/{reportId}")
    public Report saveReport(@PathParam("reportId") String reportId, @QueryParam("permission") String permission,
            Report changes) {
        Report report = Pollen.found(pollen.reports.get(reportId));
        // Reuses the report's own target, so the target check in save passes and only moderation
        // is left.
        return save(report.targetType, report.targetId, reportId, permission, changes);
    }

    @POST
    @Path("/polls/{pollId}/reports/{reportId}")
    public Report saveReport(@PathParam("pollId") String pollId, @PathParam("reportId") String reportId,
            @QueryParam("permission") String permission, Report changes) {
        // For poll reports the target id is the poll id.
        return save(TargetType.POLL, pollId, reportId, permission, changes);
    }

    @POST
    @Path("/polls/{pollId}/choices/{choiceId}/reports/{reportId}")
    public Report saveReport(@PathParam("pollId") String pollId, @PathParam("choiceId") String choiceId,
            @PathParam("reportId") String reportId, @QueryParam("permission") String permission, Report changes) {
        // The target check uses the choice id, and moderation uses the report's stored poll.
        return save(TargetType.CHOICE, choiceId, reportId, permission, changes);
    }

    /** Every report, for administrators. */
    @GET
    @Path("/reports")
    public Collection<Report> getReports() {
        pollen.admin();
        return pollen.reports.values();
    }

    @GET
    @Path("/polls/{pollId}/reports")
    public List<Report> getReports(@PathParam("pollId") String pollId, @QueryParam("permission") String permission) {
        // For poll reports the target id and the poll id are the same value.
        return list(TargetType.POLL, pollId, pollId, permission);
    }

    @GET
    @Path("/polls/{pollId}/choices/{choiceId}/reports")
    public List<Report> getReports(@PathParam("pollId") String pollId, @PathParam("choiceId") String choiceId,
            @QueryParam("permission") String permission) {
        // Lists the reports on one choice, checked against that poll's permission.
        return list(TargetType.CHOICE, choiceId, pollId, permission);
    }
}
