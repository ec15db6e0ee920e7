package org.chorem.pollen.rest.api.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.time.Instant;

public class Report extends Entity {

    public enum TargetType { POLL, CHOICE, VOTE, COMMENT, QUESTION, USER }

    public TargetType targetType;
    public String targetId;
    public String reason;
    public boolean treated;
    public String answer;
    public Instant date = Instant.now();
    /** The poll the target belongs to, whose creator moderates it; null for a user. */
    @JsonIgnore
    public String pollId;
}
