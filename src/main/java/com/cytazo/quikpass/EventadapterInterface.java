/*
 * Callback contract whose single method receives the id of a clicked event.
 */
package com.cytazo.quikpass;

public interface EventadapterInterface {

    public void click(String event_id);
}
