/*
 * An uploaded file. Only name, type and size reach JSON; the bytes, owner and permission token
 * stay out of it.
 */
package org.chorem.pollen.rest.api.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

/** An uploaded file. */
public class Resource extends Entity {

    public String name;
    public String contentType;
    public long size;
    @JsonIgnore
    public byte[] content;
    @JsonIgnore
    public String ownerId;
    @JsonIgnore
    public String permission;
}
