/*
 * Holds the shared string constants for network calls: key names for request and profile values, a
 * device type value, banner addresses, and endpoint URLs each built by joining an action name to a
 * base URL. Every member is static, so the values are fixed when the class first loads and callers
 * read them directly with no instance.
 */
package com.cytazo.quikpass.volley;

public class Constant {

    /**
     * Kept as a String rather than an int, so callers can use it wherever a String value is
     * expected without converting it.
     */
    public static final String deviceType = "2";
    public static final String BANNER = "https://www.ticketapp.example/";
    public static final String BANNER1 = "https://www.ticketapp.example/";
    public static final String BANNER_TEST = "http://test.ticketapp.example/";
    public static final String KEY_DEVICE_TOKEN = "device_token";
    private static String base_URL1 = "https://api.ticketapp.example/api_test/process.php/";

    /**
     * Read from the system property quikpass.base_url, falling back to the built-in address when
     * the property is unset; the lookup runs once, during class initialization, so setting the
     * property afterwards does not change any URL field below.
     */
    private static String base_URL = System.getProperty("quikpass.base_url", "https://api.ticketapp.example/v4/process.php/");
    private static String base_URL_2 = "https://api.ticketapp.example/process.php/";

    /**
     * Static fields initialize in the order they are written, so base_URL must stay declared above
     * every URL field; moved below them, these joins would see null and yield strings beginning
     * with the text null. The base is joined with no separator, so it must end in a slash: a base
     * of P/ gives P/signupEntity.
     */
    public static String URL_REGISTER = base_URL + "signupEntity";

    /**
     * Key names for user and registration values; wherever these keys are used, the string value,
     * not the constant name, is what appears in the data.
     */
    public static final String KEY_USER_MOBILE = "mobile";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_PASSWORD = "ent_password";
    public static final String KEY_STATUS = "ent_status";
    public static final String KEY_PROFILE = " ent_profile_pic";
    public static final String KEY_PUSH_TOKEN = "ent_push_token";
    public static final String KEY_DOB = "dob";
    public static final String KEY_COUNTRY = "country_id";
    public static final String KEY_STATE = "state_id";
    public static final String KEY_CITY = "city_id";
    public static final String KEY_FAX = "fax";
    public static final String KEY_COMPANY = "company";
    public static final String KEY_ZIPCODE = "fax";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_DESIGNATION = "designation";
    public static final String KEY_DEVICE_TYPE = " ent_device_type";

    /**
     * Keys for user identity, stored profile items and event details such as identifier, dates and
     * times.
     */
    public static final String KEY_ID = "user_id";
    public static final String KEY_PREF_IMG = "profileImage";
    public static final String KEY_LAST_NAME = "last_name";
    public static final String KEY_JOB_PRF = "job_profile";
    public static final String KEY_REG_STATE = "state";
    public static final String KEY_DEPARTMENT = "department";
    public static final String KEY_HOUSE_HOLD_INCOME = "income_slab_id";
    public static final String KEY_EVENT_LOGO = "event_logo";
    public static final String KEY_EVENT_BANNER = "event_banner";
    public static final String KEY_EVENT_ID = "event_id";
    public static final String KEY_EVENT_START = "event_start_date";
    public static final String KEY_EVENT_END = "event_end_date";
    public static final String KEY_EVENT_START_TIME = "event_start_time";
    public static final String KEY_EVENT_END_TIME = "event_end_time";
    public static final String KEY_CURRENT_DATE = "current_date";


    /**
     * Coordinate keys come in pairs, one for the current position and one for the event; Java
     * string keys compare case-sensitively, so the mixed case in these values must be kept
     * exactly.
     */
    public static final String KEY_CURRENT_LATITUDE = "current_Lat";
    public static final String KEY_CURRENT_LONGITUDE = "current_Long";
    public static final String KEY_EVENT_LATITUDE = "event_Lat";
    public static final String KEY_EVENT_LONGITUDE = "event_Long";
    public static final String KEY_EVENT_NAME = "event_name";
    public static final String KEY_ENTRY_PIN = "entry_pin";

    public static final String KEY_WALLET = "walletBal";
    public static final String KEY_VISITOR = "register_visitor_interest";

    public static final String KEY_INTEREST_UPDATE = "interest_f";
    public static final String KEY_VALIDATED_OTP = "otp";
    public static final String KEY_GENRATED_OTP = "genrated_otp";
    /**
     * KEY_STATUS_SET and KEY_TICKET_STATUS hold the same string, so code using either one reads or
     * writes the same entry.
     */
    public static final String KEY_STATUS_SET = "ticket_status";
    public static final String KEY_TICKET_STATUS = "ticket_status";
    public static final String KEY_TICKET_COST = "ticket_cost";
    public static final String KEY_USERNAME = "username";



    //urls
    public static String URL_SEND_OTP = base_URL + "sendPin";

    /**
     * Each URL field is public and not final, so any caller may reassign it at run time; the new
     * value then applies to every later reader, while the other URL fields keep the base they were
     * built with.
     */
    public static String URL_MOBILE_EXIST = base_URL + "mobileExists";

    public static String URL_EMAIL_EXIST = base_URL + "emailExists";

    public static String URL_COMPARE_OTP = base_URL + "compareOTP";

    public static String URL_COMPARE_OTP_EMAIL = base_URL + "compareOTPEmail";

    public static String URL_VEN = base_URL + "getEventInfo";

    public static String URL_UPDATE_STATUS = base_URL + "updateTicketStatus";

    public static String URL_GET_STATUS = base_URL + "getTicketStatus";

    public static String URL_GET_USERDETAILS = base_URL + "getUserProfile";

    public static String URL_GET_EVENT = base_URL + "getEventsComp";

    public static String URL_GET_EVENT_LOC = base_URL + "getEventsLoc";

    public static String URL_GET_LIVE_EVENT_LOC = base_URL + "getLiveEventsLoc";


    public static String URL_UPDATE_ENTRY_PIN = base_URL + "updateEntryPin";

    public static String URL_UPDATE_EVENT = base_URL + "updateEventLocation";

    /**
     * Resolves to the same endpoint as URL_VEN, since both join getEventInfo to the same base.
     */
    public static String URL_EVENT_INFO = base_URL + "getEventInfo";

    public static String URL_EVENT_REGISTRATION = base_URL+"registerEvent";

    public static String URL_GET_EVENT_REGISTRATION = base_URL+"getRegisterEvent";

    public static String URL_GET_EVENT_STATUS = base_URL+"getEventStatus";
    public static String URL_EVENT_SPONSER = base_URL+"getEventSponsers";
    /**
     * URL_PASS_GENERATE1 and URL_PASS_GENERATE name different actions despite the similar names,
     * getEventPass and insertAttendedEvent respectively.
     */
    public static String URL_PASS_GENERATE1 = base_URL+"getEventPass";

    public static String URL_PASS_GENERATE = base_URL+"insertAttendedEvent";
    public static String URL_GET_ATTENDEDHIS = base_URL+"getAttendedEvent";
    public static String URL_GET_INDUSTRYLIST = base_URL+"getIndustry";

    public static String URL_GET_COUNTRY_LIST = base_URL+"getCountry";

    public static String URL_UPDATE_USER_PROFILE = base_URL+"updateUserProfile";

    public static String URL_UPDATE_VALIDATE_BEACON = base_URL+"validateBeacon";

    public static String URL_GET_NOTIFICATON = base_URL + "getNotification";

    public static String URL_GET_USER_EVENTSTATUS = base_URL + "getUserEventStatus";

    public static String URL_UPDATEPASSTICKET = base_URL + "updatePassGenerated";

    public static String URL_GETCOMPCATG = base_URL + "getCompanyCategory";
    public static String URL_GET_EVENT_COMPCATG = base_URL + "getEventCompanyCat";

    public static String URL_GETCOMPUSINGCATG = base_URL + "fetchCompany";
    public static String URL_GETCOMPDEATILS = base_URL + "getCompanyDetails";

    public static String URL_ADDBOOKMARKS = base_URL + "bookmark";
    public static String URL_GETBOOKMARKSLIST = base_URL + "getUserBookmark";


    public static String URL_EVENT_ADVERTISEMENT = base_URL + "getEventAdvertisement";


    public static String URL_SENTREQ = base_URL + "sendMeetingRequest";
    public static String URL_UPDATEREQ = base_URL + "updateMeetingStatus";
    public static String URL_FETCHREQ = base_URL + "fetchUserMeetings";

}
