/*
 * Mutable holder for one received request, filled field by field through setters; nothing is
 * validated and each field stays null until set.
 */
package com.cytazo.quikpass.model;

/**
 * One meeting request the user received: sender name, "designation - company", meeting id, receiver id
 * (unique_id), sender id (s_Id), meeting time and status.
 */
public class HisrotryRceveQuicModel {

    private String name_title;
    /**
     * Holds the combined text on its own; setting company or designation does not change it, so a
     * caller must build and set it separately.
     */
    private String pro;
    private String company;
    private String designation;
    private String meetingid;
    private String unique_id;
    /**
     * The sender id; its getter is getsId while the setter is setS_Id, so a search for one name
     * misses the other.
     */
    private String s_Id;
    private String meetingTime;
    /**
     * Kept as the raw string it was set with; no values are checked or mapped here.
     */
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

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getMeetingid() {
        return meetingid;
    }

    public void setMeetingid(String meetingid) {
        this.meetingid = meetingid;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public String getsId() {
        return s_Id;
    }

    public void setS_Id(String s_Id) {
        this.s_Id = s_Id;
    }

    public String getMeetingTime() {
        return meetingTime;
    }

    public void setMeetingTime(String meetingTime) {
        this.meetingTime = meetingTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
