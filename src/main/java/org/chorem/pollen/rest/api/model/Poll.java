/*
 * Title, types, closed flag, creator name and email, and choices are serialized. The creator id,
 * permission token, date, votes, comments, voter lists and bad addresses are @JsonIgnore, so
 * Jackson neither writes nor reads them. Collections are copy-on-write lists or a concurrent set,
 * so requests can read and change them at the same time.
 */
package org.chorem.pollen.rest.api.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.time.Instant;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Poll extends Entity {

    public enum PollType { FREE, RESTRICTED, GROUP }

    public String title;
    public String description;
    public PollType pollType;
    public VoteCountingType voteCountingType;
    public boolean closed;
    public String creatorName;
    public String creatorEmail;
    public List<Choice> choices = new CopyOnWriteArrayList<>();
    @JsonIgnore
    public String creatorId;
    @JsonIgnore
    public String permission;
    @JsonIgnore
    public Instant date = Instant.now();
    @JsonIgnore
    public List<Vote> votes = new CopyOnWriteArrayList<>();
    @JsonIgnore
    public List<Comment> comments = new CopyOnWriteArrayList<>();
    @JsonIgnore
    public List<VoterList> voterLists = new CopyOnWriteArrayList<>();
    /** Member addresses that are malformed or whose invitation could not be sent. */
    @JsonIgnore
    public Set<String> invalidEmails = ConcurrentHashMap.newKeySet();

    /**
     * A choice can point at an uploaded resource by its id.
     */
    public static class Choice extends Entity {
        public String name;
        public String description;
        public String resourceId;
    }
}
