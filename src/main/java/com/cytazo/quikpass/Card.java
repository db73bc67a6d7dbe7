/*
 * Plain holder for one event shown as a card in the list. All values are set once through the
 * constructor, and most can be replaced later with setters. Name, date, description, location and
 * banner have getters only, so they keep their constructor values.
 */
package com.cytazo.quikpass;

import java.util.Date;

public class Card {
    private String eventName;
    private String textAboutEvent;
    private String eventLocation;
    /**
     * Upper-cased for display by CardArrayAdapter, so it must not be null.
     */
    private String eventtype;
    private String event_id;
    private String event_logo;
    private String event_category;
    /**
     * Kept as text and passed unparsed in the detail bundle; the list display uses dateEvent
     * instead.
     */
    private String startdates;
    /**
     * Parsed by CardArrayAdapter with Color.parseColor, so it must be a string that method
     * accepts, such as # followed by six hex digits.
     */
    private String color;
    /**
     * Relative path appended to a fixed base address when CardArrayAdapter loads the banner image.
     */
    private String eventBanner;
    /**
     * Upper-cased for display by CardArrayAdapter, so it must not be null.
     */
    private String status;
    private String event_visitorinterest;
    private String organizer_user_id;
    private String mEventStatus;

    public String getmEventStatus() {
        return mEventStatus;
    }

    public void setmEventStatus(String mEventStatus) {
        this.mEventStatus = mEventStatus;
    }

    public String getmEndDate() {
        return mEndDate;
    }

    public void setmEndDate(String mEndDate) {
        this.mEndDate = mEndDate;
    }

    private String mEndDate;

    /**
     * Parameter order differs from field order: the Date comes second, and endDate and eventStatus
     * come last, so positional callers must follow this signature. No argument is checked.
     */
    public Card(String eventName, Date mdateEvent, String textAboutEvent, String eventLocation, String eventBanner, String event_logo, String event_visitorinterest, String organizer_user_id, String event_category, String event_id, String status, String color, String startdates, String eventtype,String endDate,String eventStatus) {
        this.eventName = eventName;
        this.dateEvent = mdateEvent;
        this.textAboutEvent = textAboutEvent;
        this.eventLocation = eventLocation;
        this.eventBanner = eventBanner;
        this.event_logo = event_logo;
        this.event_visitorinterest = event_visitorinterest;
        this.organizer_user_id = organizer_user_id;
        this.event_category = event_category;
        this.event_id = event_id;
        this.status = status;
        this.color = color;
        this.startdates = startdates;
        this.eventtype = eventtype;
        this.mEndDate=endDate;
        this.mEventStatus=eventStatus;
    }
    /**
     * Supplies the day, weekday and month shown on the card; the adapter calls toString on it, so
     * it must not be null.
     */
    private Date dateEvent;

    public String getEventName() {
        return eventName;
    }

    public Date getDateEvent() {
        return dateEvent;
    }

    public String getTextAboutEvent() {
        return textAboutEvent;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public String getEventBanner() {return eventBanner;
    }

    public String getEvent_visitorinterest() {
        return event_visitorinterest;
    }
    public void setEvent_visitorinterest(String event_visitorinterest) {this.event_visitorinterest = event_visitorinterest; }
    public String getEvent_logo() {
        return event_logo;
    }

    public void setEvent_logo(String event_logo) {
        this.event_logo = event_logo;
    }

    public String getOrganizer_user_id() {
        return organizer_user_id;
    }

    public void setOrganizer_user_id(String organizer_user_id) {
        this.organizer_user_id = organizer_user_id;
    }

    public String getEvent_category() {
        return event_category;
    }

    public void setEvent_category(String event_category) {
        this.event_category = event_category;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getStartdates() {
        return startdates;
    }

    public void setStartdates(String startdates) {
        this.startdates = startdates;
    }

    public String getEventtype() {
        return eventtype;
    }

    public void setEventtype(String eventtype) {
        this.eventtype = eventtype;
    }

}
