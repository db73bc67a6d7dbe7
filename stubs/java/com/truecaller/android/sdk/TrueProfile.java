// Stand-in for the Truecaller SDK's TrueProfile (com.truecaller.android.sdk): the profile a sign-in shares.
package com.truecaller.android.sdk;

public class TrueProfile {
    public String phoneNumber;
    public String firstName;
    public String lastName;
    public String email;
    public String city;
    public String jobTitle;
    public String companyName;
    public String gender;
}
