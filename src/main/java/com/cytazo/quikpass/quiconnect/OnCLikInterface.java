/*
 * Click callback that passes an event id and a title to its implementer.
 */
package com.cytazo.quikpass.quiconnect;

public interface OnCLikInterface{
    public  void OnClickButton(String eventid, String title);

}
