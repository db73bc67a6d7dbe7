/*
 * Mutable data holder filled through setters and read through getters, with no checks, defaults or
 * copying, so every field stays null until set. The two list fields hold further rows of this same
 * type, which lets one row stand for a category and carry its companies nested beneath it; nothing
 * limits how deep such nesting goes.
 */
package com.cytazo.quikpass.model;

import java.util.ArrayList;

/**
 * Row model shared by notifications, bookmarks and the company directory. A category row holds its
 * companies in image (company directory) or company_bannerlist (category list).
 */
public class EventsNotificationModel {

    private String name_title;
    private String event_name;
    private String msg;
    private String time;
    private String logo;
    private String banner;
    private String company_id;
    private String company_name;
    private String company_about;
    private String company_address;
    private String c_id;
    /**
     * Nested rows of the same type; null until setImage is called, not an empty list.
     */
    private ArrayList<EventsNotificationModel> image;
    private ArrayList<EventsNotificationModel> company_bannerlist;

    public String getName_title() {
        return name_title;
    }

    public void setName_title(String name_title) {
        this.name_title = name_title;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCompany_about(String company_about) {
        this.company_about = company_about;
    }

    public String getCompany_address() {
        return company_address;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    /**
     * Returns the stored list itself, so adding or removing items through the result changes this
     * row too.
     */
    public ArrayList<EventsNotificationModel> getImage() {
        return image;
    }

    /**
     * Keeps the caller's list reference rather than a copy; later changes the caller makes to that
     * list show up here.
     */
    public void setImage(ArrayList<EventsNotificationModel> image) {
        this.image = image;
    }

    /**
     * Same sharing as getImage: the caller receives the live list, or null when none was set.
     */
    public ArrayList<EventsNotificationModel> getCompany_bannerlist() {
        return company_bannerlist;
    }

    public void setCompany_bannerlist(ArrayList<EventsNotificationModel> company_bannerlist) {
        this.company_bannerlist = company_bannerlist;
    }
}
