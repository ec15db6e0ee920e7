package org.chorem.pollen.rest.api.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.time.Instant;

/** A comment on a poll; a question is one asked of the poll's creator. */
public class Comment extends Entity {

    public String authorName;
    public String text;
    public boolean question;
    public Instant date = Instant.now();
    @JsonIgnore
    public String authorId;
    @JsonIgnore
    public String permission;
}
