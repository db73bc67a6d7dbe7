/*
 * Callback through which a request's response text comes back, along with a URL and an extra
 * string.
 */
package com.cytazo.quikpass.httpconnection;

public interface ResponceQueues {
    void responceQue(String responce,String url,String extra_text);
}
