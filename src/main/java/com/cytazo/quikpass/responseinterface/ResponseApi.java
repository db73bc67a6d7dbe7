/*
 * Callback contract receiving one response string from a completed call.
 */
package com.cytazo.quikpass.responseinterface;

public interface ResponseApi {
    void response(String response);
}
