package com.cytazo.quikpass.httpconnection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.tracker.MainoneApplication;

/**
 * Profile check before meeting requests, and a simple message dialog.
 */
public class Utility {

    /**
     * The profile fields of the edit profile screen that must be stored before meetings can be
     * scheduled.
     */
    private static final String[] PROFILE_KEYS = {"_fname", "_lname", "_email", "_company", "_designation", "_indus", "_country"};

    public static boolean checkProfileInfo() {
        Context context = MainoneApplication.getAppInstance();
        for (String key : PROFILE_KEYS) {
            if (TextUtils.isEmpty(PrefrenceUtils.readString(context, key, "").trim())) {
                return false;
            }
        }
        return true;
    }

    public static void showDialog(String title, String message, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
