// Stand-in for the Truecaller SDK's TrueSDK (com.truecaller.android.sdk): a sign-in service whose profile comes
// from the system properties truecaller.phoneNumber, .firstName, .lastName, .email, .city, .jobTitle, .companyName.
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Intent;

public class TrueSDK {
    private static TrueSDK instance;
    private final TrueSdkScope scope;

    private TrueSDK(TrueSdkScope scope) {
        this.scope = scope;
    }

    public static void init(TrueSdkScope scope) {
        instance = new TrueSDK(scope);
    }

    public static TrueSDK getInstance() {
        return instance;
    }

    /** Usable only when a profile is configured, i.e. truecaller.phoneNumber is set. */
    public boolean isUsable() {
        String phone = System.getProperty("truecaller.phoneNumber");
        return phone != null && !phone.isEmpty();
    }

    public void getUserProfile(Activity activity) {
        if (!isUsable()) {
            scope.callback.onFailureProfileShared(new TrueError("no Truecaller profile on this device"));
            return;
        }
        TrueProfile profile = new TrueProfile();
        profile.phoneNumber = System.getProperty("truecaller.phoneNumber");
        profile.firstName = System.getProperty("truecaller.firstName");
        profile.lastName = System.getProperty("truecaller.lastName");
        profile.email = System.getProperty("truecaller.email");
        profile.city = System.getProperty("truecaller.city");
        profile.jobTitle = System.getProperty("truecaller.jobTitle");
        profile.companyName = System.getProperty("truecaller.companyName");
        scope.callback.onSuccessProfileShared(profile);
    }

    /** The profile is handed over directly by getUserProfile, so there is no activity result to read. */
    public boolean onActivityResultObtained(Activity activity, int resultCode, Intent data) {
        return false;
    }
}
