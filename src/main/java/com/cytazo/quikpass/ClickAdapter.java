/*
 * Callback contract receiving a clicked event's id together with its organiser user id.
 */
package com.cytazo.quikpass;

public interface ClickAdapter {
    public void click(String event_id, String organiser_user_id);
}
