package org.chorem.pollen.rest.api.model;

/** A version of the general terms of use. */
public class Gtu extends Entity {

    public String date;
    public String text;
}
