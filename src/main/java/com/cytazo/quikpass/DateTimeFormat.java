package com.cytazo.quikpass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns the server's "yyyy-MM-dd" event dates into a Date for the event list and into display
 * text such as "05 Mar 2019".
 */
public class DateTimeFormat {

    private static final String SERVER_FORMAT = "yyyy-MM-dd";
    private static final String DISPLAY_FORMAT = "dd MMM yyyy";

    /**
     * Returns the current date when the text cannot be parsed, never null.
     */
    public static Date formatstartDate(String datestart) {
        try {
            return new SimpleDateFormat(SERVER_FORMAT).parse(datestart);
        } catch (ParseException e) {
            return new Date();
        }
    }

    public static String formatstartDate1(String datestart) {
        return display(datestart);
    }

    public static String formatEndDate(String dateend) {
        return display(dateend);
    }

    /**
     * Text that cannot be parsed is returned unchanged.
     */
    private static String display(String date) {
        try {
            return new SimpleDateFormat(DISPLAY_FORMAT).format(new SimpleDateFormat(SERVER_FORMAT).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
