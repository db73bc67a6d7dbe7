/*
 * Shows the signed-in user's profile from stored preference values, lets the user edit and post it
 * to the server, and handles logout. onCreateView reads the stored values into two sections, a
 * read-only text section and an edit form, and only one of them is visible at a time. The update
 * button splits the name field, gathers the form and calls updateProfile. updateProfile queues a
 * Volley POST, and on a success response it writes the submitted values back under the same
 * preference keys that onCreateView reads. A progress dialog stays up while the request is pending
 * and is hidden by either callback.
 */
package com.cytazo.quikpass.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.cytazo.quikpass.Mobile;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.SessionManager;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.volley.AppController;
import com.cytazo.quikpass.volley.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutMe extends Fragment {

    public static final String TITLE = "Profile";
    private TextView editTextProfile, textUserName, textEmail, textMobile, textCity;
    private EditText edtUserName, edtEmail, edtMobile, edtState, edtCountry, edtCity;
    private AppCompatButton update, logout;
    private LinearLayout profileText;
    private ScrollView scrollView;

    private SessionManager session;

    ArrayList<String> listState = new ArrayList<>();
    ArrayList<String> listCity = new ArrayList<>();

    private ProgressDialog pDialog;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Set to the host activity in onCreateView, and used by the click listeners, updateProfile and
     * setFonts, so all of them rely on onCreateView having run first.
     */
    Context context;

    /**
     * Creates the fragment with no arguments bundle; all displayed data comes from stored
     * preferences instead.
     */
    public static AboutMe newInstance() {
        return new AboutMe();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The logout listener uses this session to clear the login flag.
        session = new SessionManager(FacebookSdk.getApplicationContext());
        View view = inflater.inflate(R.layout.profile_layout, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        pDialog = new ProgressDialog(getActivity());
        // The dialog cannot be dismissed by the user, so it stays up until hideDialog runs from
        // one of the request callbacks; showDialog and hideDialog reuse this single instance.
        pDialog.setCancelable(false);
        context = getActivity();

        profileText = (LinearLayout) view.findViewById(R.id.profileText);
        scrollView = (ScrollView) view.findViewById(R.id.scrollEdit);

        // The screen starts in read-only mode: the text section is shown and the edit scroll view
        // is hidden until editTextProfile is tapped.
        profileText.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);

        update = (AppCompatButton) view.findViewById(R.id.update);
        logout = (AppCompatButton) view.findViewById(R.id.logout);

        //Text View
        textUserName = (TextView) view.findViewById(R.id.textUserName);
        textEmail = (TextView) view.findViewById(R.id.textEmail);
        textMobile = (TextView) view.findViewById(R.id.textMobile);
        textCity = (TextView) view.findViewById(R.id.textCity);
        editTextProfile = (TextView) view.findViewById(R.id.editTextProfile);

        //EditText
        edtUserName = (EditText) view.findViewById(R.id.edtUserName1);
        edtMobile = (EditText) view.findViewById(R.id.edtMobile);
        edtCountry = (EditText) view.findViewById(R.id.edtCountry);
        edtState = (EditText) view.findViewById(R.id.edtState);
        edtCity = (EditText) view.findViewById(R.id.edtCity);

        editTextProfile.setVisibility(View.VISIBLE);

        // Each key falls back to an empty string when absent, so with nothing stored every field
        // is blank and the combined name is a single space.
        String firstname = PrefrenceUtils.readString(context, "_fname", "");
        String lastname = PrefrenceUtils.readString(context, "_lname", "");
        String EMAIL = PrefrenceUtils.readString(context, "_email", "");
        String Mobile = PrefrenceUtils.readString(context, "_mobile", "");
        String CITY = PrefrenceUtils.readString(context, "_city", "");
        String STATE = PrefrenceUtils.readString(context, "_state", "");
        String COUNTRY = PrefrenceUtils.readString(context, "_country", "");

        preferences.getString("first_name", "");
        preferences.getString("last_name", "");

        // append adds to any text already in the view rather than replacing it; with "_fname"
        // "Ann" and "_lname" "Lee" both views get "Ann Lee", which the update listener later
        // splits back at the space.
        textUserName.append(firstname + " " + lastname);
        edtUserName.append(firstname + " " + lastname);

        textEmail.setText(EMAIL);
        textMobile.setText(Mobile);
        edtMobile.setText(Mobile);
        textCity.setText(CITY);
        edtCity.setText(CITY);
        edtState.setText(STATE);
        edtCountry.setText(COUNTRY);

        // The edit fields get their typefaces loaded directly; the read-only text views go through
        // setFonts, which adds the "fonts/" prefix.
        edtUserName.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf"));
        edtMobile.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));
        edtState.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));
        edtCountry.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));
        edtCity.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));

        setFonts(textUserName, "OpenSans-Bold.ttf");
        setFonts(textEmail, "OpenSans-Bold.ttf");
        setFonts(textCity, "OpenSans-Regular.ttf");
        setFonts(textMobile, "OpenSans-Regular.ttf");
        setFonts(editTextProfile, "OpenSans-Regular.ttf");

        // Initialises the Facebook SDK before the logout listener can call LoginManager.
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the session login flag, the registration and pass flags, and the Facebook
                // and Google names, emails and login flags. The profile keys read above, such as
                // _fname, _email and _city, are left as they are.
                session.setLogin(false);
                PrefrenceUtils.writeBoolean(context, "_registered", false);
                PrefrenceUtils.writeString(context, "_fbfname", "");
                PrefrenceUtils.writeString(context, "_fblname", "");
                PrefrenceUtils.writeString(context, "_fbemail", "");
                PrefrenceUtils.writeBoolean(context, "_fblogin", false);
                PrefrenceUtils.writeBoolean(context, "_glogin", false);
                PrefrenceUtils.writeString(context, "_gfname", "");
                PrefrenceUtils.writeString(context, "_glname", "");
                PrefrenceUtils.writeString(context, "_gemail", "");
                PrefrenceUtils.writeBoolean(context, "_pass_generated", false);
                LoginManager.getInstance().logOut();
                // Opens the Mobile activity; the current activity is not finished here.
                Intent intent = new Intent(getActivity(), Mobile.class);
                startActivity(intent);
            }
        });

        editTextProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enters edit mode: the read-only section and the edit link are hidden and the
                // edit form is shown.
                profileText.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                editTextProfile.setVisibility(View.GONE);
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fname, lname;
                try {
                    // The name is split on single spaces. "Ann Lee" gives "Ann" and "Lee", and
                    // "Ann Marie Lee" gives "Ann" and "Marie" with the third part dropped. "Ann"
                    // or an empty field gives a single element, so reading index 1 throws and the
                    // catch uses the whole text as the first name with an empty last name.
                    String str_array[] = edtUserName.getText().toString().split(" ");
                    fname = str_array[0];
                    lname = str_array[1];
                } catch (Exception ex) {
                    fname = edtUserName.getText().toString();
                    lname = "";
                }
                String uCity, email, mobile, fcntry, uState;

                uCity = edtCity.getText().toString();
                // The email is read from the read-only text view rather than from an edit field,
                // so the stored email is sent back unchanged.
                email = textEmail.getText().toString();
                mobile = edtMobile.getText().toString();
                fcntry = edtCountry.getText().toString();
                uState = edtState.getText().toString();

                // This returns as soon as the request is queued; the result arrives later in the
                // Volley callbacks.
                updateProfile(fname, lname, email, mobile, fcntry, uState, uCity);
            }
        });
        return view;
    }

    /**
     * Sends a request that posts the edited profile to the update url
     * and stores the new values locally on success.
     */

    private void updateProfile(final String fname, final String lname, final String email, final String mobile,
                              String cntry, String uState, String uCity) {
        Log.e("fname", fname + " " + lname);

        // These four values do not appear on the form. They are read from preferences so the
        // server receives the stored values, and the same values are written back on success.
        final String address = PrefrenceUtils.readString(context, "_address", "");
        final String company = PrefrenceUtils.readString(context, "_company", "");
        final String desig = PrefrenceUtils.readString(context, "_designation", "");
        final String industry = PrefrenceUtils.readString(context, "_indus", "");

        pDialog.setMessage("Updating ...");
        // The dialog is shown before the request is queued, and each callback hides it again.
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.URL_UPDATE_USER_PROFILE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.e(AppController.TAG, "Register Update Response: " + response);

                hideDialog();

                try {
                    // The response must be a JSON object with a string "errFlag". "1" means
                    // failure, and any other value counts as success. If the response is not JSON
                    // or the key is missing, a JSONException is thrown, caught and printed, so
                    // there is no toast and nothing is stored.
                    JSONObject jObj = new JSONObject(response);
                    String errFlag = jObj.getString("errFlag");
                    if (errFlag.equals("1")) {
                        String errMsg = jObj.getString("errMsg");

                    } else {
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Updated successfully", Toast.LENGTH_LONG).show();
                        // The submitted values replace the stored ones, so the next onCreateView
                        // shows them. The text views already on screen are not refreshed here.
                        PrefrenceUtils.writeString(context, "_fname", fname);
                        PrefrenceUtils.writeString(context, "_lname", lname);
                        PrefrenceUtils.writeString(context, "_address", address);
                        PrefrenceUtils.writeString(context, "_company", company);
                        PrefrenceUtils.writeString(context, "_designation", desig);
                        PrefrenceUtils.writeString(context, "_indus", industry);
                        PrefrenceUtils.writeString(context, "_city", uCity);
                        PrefrenceUtils.writeString(context, "_country", cntry);
                        PrefrenceUtils.writeString(context, "_state", uState);
                        PrefrenceUtils.writeString(context, "_mobile", mobile);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the only effects are the log line and hiding the
                // dialog; nothing is stored.
                Log.e(AppController.TAG, "Registration Error: " + error.getMessage());
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params to update url
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the request body, so user_id is read from
                // "_id" at that moment, while the other values were captured when updateProfile
                // was called.
                params.put("user_id", PrefrenceUtils.readString(context, "_id", ""));
                params.put("first_name", fname);
                params.put("last_name", lname);
                params.put("email", email);
                params.put("mobile", mobile);
                params.put("address", address);
                params.put("country", "" + cntry);
                params.put("state", uState);
                params.put("city", uCity);
                params.put("company", company);
                params.put("designation", desig);
                params.put("job_profile", "");
                params.put("industry", industry);
                params.put(" ent_device_type", "1");

                return params;
            }
        };
        // Hands the request to the shared AppController queue under the tag "req_update".
        AppController.getInstance().addToRequestQueue(strReq, "req_update");
    }

    private void showDialog() {
        // Both guards make repeated calls harmless: showing an already visible dialog or hiding
        // one that is not showing does nothing.
        if (!pDialog.isShowing()) pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing()) pDialog.dismiss();
    }

    /**
     * Callers pass only the file name, such as "OpenSans-Bold.ttf", and it is resolved under the
     * assets "fonts/" folder.
     */
    private void setFonts(TextView textView, String fonts) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fonts));
    }
}
