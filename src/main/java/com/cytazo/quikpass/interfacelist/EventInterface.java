/*
 * Click callback that carries an event id, a latitude string and a list of strings.
 */
package com.cytazo.quikpass.interfacelist;

import java.util.ArrayList;

public interface EventInterface {
    public  void OnClickButton(String eventid, String latitude, ArrayList<String> mElist);
}
