/*
 * Mutable holder for one sent request, set and read through plain accessors with no validation;
 * unset fields are null.
 */
package com.cytazo.quikpass.model;

/**
 * One meeting request the user sent: receiver name, "designation - company", meeting id, receiver id, status.
 */
public class HisrotrySentQuicModel {

    private String name_title;
    /**
     * The combined text is stored as given; this class has no separate company or designation
     * fields to build it from.
     */
    private String pro;
    /**
     * Spelled meeting_id here but meetingid in the received-request model.
     */
    private String meeting_id;
    private String unique_id;
    private String status;

    public String getName_title() {
        return name_title;
    }

    public void setName_title(String name_title) {
        this.name_title = name_title;
    }

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public void setMeeting_id(String meeting_id) {
        this.meeting_id = meeting_id;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
