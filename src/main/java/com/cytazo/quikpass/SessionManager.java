/*
 * Persists two flags in a private shared-preferences file: whether the user is logged in, and
 * whether a pass has been generated. Each setter writes through the single editor created in the
 * constructor and commits synchronously before returning. The getters read the same file and
 * return false for a flag that was never written.
 */
package com.cytazo.quikpass;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManager {

    // Shared preferences file name
    private static final String PREF_NAME = "quikpass";
    private static String TAG = SessionManager.class.getSimpleName();
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
    private static final String KEY_IS_TICKETGENRATED = "passGenrated";

    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setLogin(boolean isLoggedIn) {

        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);
        // commit changes
        editor.commit();
        Log.d(TAG, "User login session modified!");
    }

    public void setGetPass(boolean isGenrated) {


        editor.putBoolean(KEY_IS_TICKETGENRATED, isGenrated);
        // commit changes
        editor.commit();
        Log.d(TAG, "User login session modified!");
    }

    /**
     * Returns false until setLogin(true) has been committed.
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }

    public boolean isPassGenrated() {
        return pref.getBoolean(KEY_IS_TICKETGENRATED, false);
    }

}
