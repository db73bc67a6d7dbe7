/*
 * Callback contract receiving a status, a response body and a tag.
 */
package com.cytazo.quikpass.responseinterface;

public interface OnClickAdapter {
    void response(String status, String response, String tag);
}
