/*
 * Holds the method type, URL and fields of one request; HttpRequest reads them through the
 * getters. Null fields are sent as none, and an unset type stays 0, which HttpRequest sends as a
 * plain GET.
 */
package com.cytazo.quikpass.httpconnection;

import java.util.HashMap;

/**
 * One HTTP call for HttpRequest: method type (1 = GET, 2 = POST form), url and fields.
 */
public class Httpcall {

    private int methodtype;
    private String url;
    private HashMap<String, String> params;

    public int getMethodtype() {
        return methodtype;
    }

    public void setMethodtype(int methodtype) {
        this.methodtype = methodtype;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }
}
