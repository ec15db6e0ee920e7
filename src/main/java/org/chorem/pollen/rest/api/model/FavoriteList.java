/*
 * A named member list owned by a user, which can also include other lists by id, each with a
 * weight of 1 by default.
 */
package org.chorem.pollen.rest.api.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FavoriteList extends Entity {

    public String name;
    public List<Member> members = new CopyOnWriteArrayList<>();
    public List<Child> children = new CopyOnWriteArrayList<>();
    @JsonIgnore
    public String ownerId;

    public static class Child {
        public String listId;
        public double weight = 1;
    }
}
