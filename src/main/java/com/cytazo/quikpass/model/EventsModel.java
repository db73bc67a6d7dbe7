/*
 * Holds a title string. The title is read and written only through its getter and setter, and
 * nothing else is exposed.
 */
package com.cytazo.quikpass.model;

public class EventsModel {
    private String name_title;
    private String year;
    private String genre;

    public String getName_title() {
        return name_title;
    }

    public void setName_title(String name_title) {
        this.name_title = name_title;
    }
}
