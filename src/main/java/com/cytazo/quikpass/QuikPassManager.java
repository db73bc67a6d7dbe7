package com.cytazo.quikpass;

import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.tracker.MainoneApplication;

import java.util.ArrayList;

/**
 * Holds the signed-in user's profile while it is edited. A field that was never set reads the
 * profile stored at sign-in (PrefrenceUtils keys "_fname", "_lname", ...).
 */
public class QuikPassManager {

    private static QuikPassManager mInstance;
    private static String mOwner;

    private String mFirstName, mLastName, mEmail, Company, Designation, mIndustry, mCountry;
    private ArrayList<String> mIndustryList, mCountryList;

    /**
     * The held values belong to the signed-in user ("_id") of this run of the app: when another
     * user signs in they start afresh from that user's stored profile.
     */
    public static synchronized QuikPassManager getInstance() {
        String owner = MainoneApplication.getAppInstance() + "/"
                + PrefrenceUtils.readString(MainoneApplication.getAppInstance(), "_id", "");
        if (mInstance == null || !owner.equals(mOwner)) {
            mInstance = new QuikPassManager();
            mOwner = owner;
        }
        return mInstance;
    }

    private static String stored(String value, String key) {
        return value != null ? value : PrefrenceUtils.readString(MainoneApplication.getAppInstance(), key, "");
    }

    /**
     * Nothing sets a status, so the screens that check it always show their content.
     */
    public String getStatus() {
        return "true";
    }

    public String getmPhoneNumber() {
        return stored(null, "_mobile");
    }

    public String getmFirstName() {
        return stored(mFirstName, "_fname");
    }

    public void setmFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public String getmLastName() {
        return stored(mLastName, "_lname");
    }

    public void setmLastName(String mLastName) {
        this.mLastName = mLastName;
    }

    public String getmEmail() {
        return stored(mEmail, "_email");
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getCompany() {
        return stored(Company, "_company");
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getDesignation() {
        return stored(Designation, "_designation");
    }

    public void setDesignation(String designation) {
        Designation = designation;
    }

    public String getmIndustry() {
        return stored(mIndustry, "_indus");
    }

    public void setmIndustry(String mIndustry) {
        this.mIndustry = mIndustry;
    }

    public String getmCountry() {
        return stored(mCountry, "_country");
    }

    public void setmCountry(String mCountry) {
        this.mCountry = mCountry;
    }

    public void setIndustryList(ArrayList<String> industryList) {
        mIndustryList = industryList;
    }

    public void setCOuntryList(ArrayList<String> countryList) {
        mCountryList = countryList;
    }
}
