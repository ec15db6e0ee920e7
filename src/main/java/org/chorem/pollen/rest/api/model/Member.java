package org.chorem.pollen.rest.api.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

/** A member of a voter list, or of a favorite list (these carry no invitation). */
public class Member extends Entity {

    public String name;
    public String email;
    public double weight = 1;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Boolean invited;
    /** The vote token of a voter list member, sent by mail only. */
    @JsonIgnore
    public String token;
}
