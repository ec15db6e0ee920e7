/*
 * A named group of voting members, with a weight of 1 by default.
 */
package org.chorem.pollen.rest.api.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoterList extends Entity {

    public String name;
    public double weight = 1;
    public List<Member> members = new CopyOnWriteArrayList<>();
}
