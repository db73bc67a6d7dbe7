// Stand-in for the Truecaller SDK's TrueError (com.truecaller.android.sdk): why a sign-in failed.
package com.truecaller.android.sdk;

public class TrueError {
    private final String reason;

    TrueError(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "TrueError: " + reason;
    }
}
