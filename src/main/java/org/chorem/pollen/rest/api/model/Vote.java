package org.chorem.pollen.rest.api.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

public class Vote extends Entity {

    public String voterName;
    /** The value given to each choice, by choice id. */
    public Map<String, Integer> values = new LinkedHashMap<>();
    public double weight = 1;
    @JsonIgnore
    public String authorId;
    @JsonIgnore
    public String permission;
    /** The member who voted with its token, and its voter list, in RESTRICTED and GROUP polls. */
    @JsonIgnore
    public String memberId;
    @JsonIgnore
    public String voterListId;
    @JsonIgnore
    public Instant date = Instant.now();
}
