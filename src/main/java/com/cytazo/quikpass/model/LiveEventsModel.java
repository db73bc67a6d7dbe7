/*
 * Data holder for a titled item with an id and a position. Latitude and longitude are boxed
 * Doubles, so they stay null until set. Unboxing one into a double before it is set throws a
 * NullPointerException.
 */
package com.cytazo.quikpass.model;

public class LiveEventsModel {
    private String name_title;
    private Double lat;

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }



    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    private String event_id;

    public String getName_title() {
        return name_title;
    }

    public void setName_title(String name_title) {
        this.name_title = name_title;
    }

    public Double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(Double longtitude) {
        this.longtitude = longtitude;
    }

    private Double longtitude;


}
