/*
 * Holds the server endpoint addresses as static strings, each built once at class initialisation
 * by appending a path to BASE_URL; callers pass them to the request code.
 */
package com.cytazo.quikpass.callwebservice;

public class URL {

    /**
     * Ends with a slash so each path below joins without one; the fields are not final, but
     * reassigning BASE_URL later would not change endpoints that were already built.
     */
    public static String BASE_URL = "http://api-server.example/api/";
    public static String ADMIN_LOGIN_API = BASE_URL + "admin/login";
    public static String CREATE_CLIENT_API = BASE_URL + "client/create";
    public static String GET_CLIENTS_API = BASE_URL + "client/list";
    public static String ACTIVATION_API = BASE_URL + "activation";
    public static String EDIT_CLIENT_API = BASE_URL + "client/update";
    public static String DELETE_CLIENT_API = BASE_URL + "client/delete";
    public static String ADD_CONTACT_API = BASE_URL + "contacts/save";
    /**
     * Ends in the query key, so a caller appends the id itself: appending 42 gives the details
     * path with user_id=42, unlike GET_CLIENTS_DETAILS_API, which carries no query.
     */
    public static String GET_CLIENTS_DETAILS_API1 = BASE_URL + "client/details?user_id=";
    public static String GET_CLIENTS_DETAILS_API = BASE_URL + "client/details";
    public static String GET_NEW_CLIENTS_DETAILS_API = BASE_URL + "newclient/list";
    public static String GET_MESSAGE_BALANCE_API = BASE_URL + "message/balance";
    public static String GET_MESSAGE_DETAILS_API = BASE_URL + "message/count";
    public static String SET_PROMOTIONAL_MESSAGE_API = BASE_URL + "set/promotional/message";
    public static String GET_CONTACTS_API = BASE_URL + "contacts/fetch";
    public static String SET_MESSAGE_BAL_API = BASE_URL + "set/message/balance";
    public static String GET_TOTAL_MESSAGE_BAL = BASE_URL + "message/fetch";
    public static String GET_PROMOTIONAL_MESSAGE = BASE_URL + "promotionalMessage/fetch";
    public static String POST_TOKEN_URL = BASE_URL + "update/token";
    public static String SEND_NOTIFICATION = BASE_URL + "notification/send";
    public static String GET_NOTIFICATION = BASE_URL + "notification/fetch";
    public static String GET_COUNT = BASE_URL + "contacts/count";
}
