/*
 * Plain data holder with five string fields: title, created date, logo, event id and validated
 * date. Each field has one getter and one setter. Nothing converts or checks the values, so dates
 * and logo keep whatever text the caller set, and an unset field reads as null.
 */
package com.cytazo.quikpass.model;

public class HisrotryAttnedModel {

    private String name_title;
    private String creted_date;
    private String logo;
    private String event_id;

    public String getValidatedDate() {
        return validatedDate;
    }

    public void setValidatedDate(String validatedDate) {
        this.validatedDate = validatedDate;
    }

    private String validatedDate;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }
}
