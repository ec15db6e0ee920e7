package org.chorem.pollen.rest.api.model;

/** Anything the store keeps under an id made by the server. */
public abstract class Entity {

    public String id;
}
