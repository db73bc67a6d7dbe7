/*
 * Mutable holder for one pass-history row, set and read through plain accessors with no
 * validation; unset fields are null.
 */
package com.cytazo.quikpass.model;

/**
 * One registered pass in the pass history: event name, registration time, event id and logo.
 */
public class HisrotryRegModel {

    private String name_title;
    /**
     * The registration time as a string exactly as set; no parsing or formatting happens in this
     * class.
     */
    private String creted_date;
    private String event_id;
    private String logo;

    public String getName_title() {
        return name_title;
    }

    public void setName_title(String name_title) {
        this.name_title = name_title;
    }

    public String getCreted_date() {
        return creted_date;
    }

    public void setCreted_date(String creted_date) {
        this.creted_date = creted_date;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
