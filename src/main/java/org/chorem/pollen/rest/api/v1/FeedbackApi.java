/*
 * Accepts feedback at POST /v1/feedback: the text is required and the email optional. The pair is
 * stored in pollen.feedbacks, then mailed to each address in the pollen.admin-emails setting, with
 * the sender's email in the subject.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.MediaType;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.chorem.pollen.rest.api.Mails;
import org.chorem.pollen.rest.api.Pollen;
import org.eclipse.microprofile.config.inject.ConfigProperty;

@Path("/v1")
@Consumes(MediaType.APPLICATION_JSON)
public class FeedbackApi {

    @Inject
    Pollen pollen;

    @Inject
    Mails mails;

    @ConfigProperty(name = "pollen.admin-emails")
    List<String> adminEmails;

    /** Keeps the feedback and mails it to the administrator emails. */
    @POST
    @Path("/feedback")
    public void addFeedBack(Map<String, String> body) {
        String text = Pollen.required(body, "text");
        // A missing email becomes an empty string because Map.of rejects null values, which leaves
        // the subject ending with "from ".
        String email = Objects.requireNonNullElse(body.get("email"), "");
        pollen.feedbacks.add(Map.of("email", email, "text", text));
        adminEmails.forEach(admin -> mails.send(admin, "Pollen feedback from " + email, text));
    }
}
