/*
 * Runs the sign-up screen. It fills a registration form from intent extras and stored preferences,
 * checks it, and posts it to the registration endpoint with Volley. On success it saves the user's
 * profile to preferences and opens HomeActivity. onCreate fills the form in a fixed order: intent
 * extras first, then social-login values, then the registration type, so a later step overwrites
 * the fields an earlier one set. When the entered email differs from the social email, a spinner
 * offers both addresses. City and state names are loaded from a bundled JSON asset, and an
 * industry list arrives through the ResponceQueues callback after an ApiService request.
 */
package com.cytazo.quikpass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cytazo.quikpass.callwebservice.ApiService;
import com.cytazo.quikpass.httpconnection.ResponceQueues;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.tracker.MainoneApplication;
import com.cytazo.quikpass.volley.AppController;
import com.cytazo.quikpass.volley.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponceQueues so an ApiService request started here can hand its raw response back
 * to responceQue.
 */
public class SignUpActivity extends Activity implements ResponceQueues{

    private SessionManager session;
    private ProgressDialog pDialog;
    private EditText firstname, lastname, email,
            editextmob, dob, editTextjob_pro, editTextAddress, editTextCompany, editTextCountry;
    /**
     * Holds the number read from preferences or the intent in onCreate; registerUser stores it
     * under "mobile", while the request body takes the mobile field's current text instead.
     */
    private String mobile;
    private Button signup;

    private static final String TAG = SignUpActivity.class.getSimpleName();
    Context context;
    /**
     * obj_list fills listCity and listState together, so index i in both lists comes from the same
     * JSON entry.
     */
    ArrayList<String> listState = new ArrayList<String>();
    ArrayList<String> listCity = new ArrayList<String>();
    ArrayList<String> listindustry_name = new ArrayList<String>();
    /**
     * Holds the entered email at index 0 and the social email at index 1, matching the spinner
     * positions handled in onItemSelected.
     */
    ArrayList<String> emaillist = new ArrayList<String>();

    private Spinner spinneremailid;
    private String country;
    private TextView TextViewState,TextViewCity,TextViewACompany,TextViewMob,TextViewLastName,TextViewEmail,TextViewName;
    /**
     * Editor over the default shared preferences; registerUser writes the form values through it
     * before sending the request.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_activity);
         context=this;

         firstname=(EditText)findViewById(R.id.editTextFirstName);
         lastname=(EditText)findViewById(R.id.editTextLastName);
         email=(EditText)findViewById(R.id.editTextEmail);
         email = (EditText)findViewById(R.id.editTextEmail);
         editTextjob_pro = (EditText)findViewById(R.id.editTextjob_pro);
         editTextCompany = (EditText)findViewById(R.id.editTextCompany);
         editextmob = (EditText)findViewById(R.id.editTextMobileNum);
         spinneremailid = (Spinner)findViewById(R.id.spinneremailid);
         TextViewState = (TextView)findViewById(R.id.TextViewState);
         TextViewCity = (TextView)findViewById(R.id.TextViewCity);
         TextViewACompany=(TextView)findViewById(R.id.TextViewACompany);
         TextViewMob=(TextView)findViewById(R.id.TextViewMob);
         TextViewLastName=(TextView)findViewById(R.id.TextViewLastName);
         TextViewEmail=(TextView)findViewById(R.id.TextViewEmail);
         TextViewName=(TextView)findViewById(R.id.TextViewName);


        signup=(Button)findViewById(R.id.buttonSignup);
        // Prefills the form from intent extras when the "usingtruecaller" extra is "true"; absent
        // extras leave a field empty because setText accepts null.
        if(getIntent().getStringExtra("usingtruecaller").equals("true"))
        {
            // Each field has its own try block, so an exception on one field still lets the
            // remaining fields be filled.
            try {
                firstname.setText(getIntent().getStringExtra("f_name"));
            }
            catch(Exception e){}

            try{
                lastname.setText(getIntent().getStringExtra("l_name"));
            }
            catch(Exception e){}

            try {
                Log.e("SignUpDebug","mobile "+getIntent().getStringExtra("mobile"));
                editextmob.setEnabled(true);
                editextmob.setText(getIntent().getStringExtra("mobile"));
            }
            catch(Exception e){}

            try {
                email.setEnabled(true);
                email.setText(getIntent().getStringExtra("email"));
            }
            catch(Exception e){}

            try{
                editTextjob_pro.setText(getIntent().getStringExtra("jobtitle"));
            }
            catch(Exception e){}

            try{
                editTextCompany.setText(getIntent().getStringExtra("company"));
            }
            catch(Exception e){}

        }



        if(PrefrenceUtils.readBoolean(context,"_fblogin",false)||PrefrenceUtils.readBoolean(context,"_glogin",false))
        {
            String enteredemail = PrefrenceUtils.readString(context,"_ent_email", "");
            String socialemail = PrefrenceUtils.readString(context, "_soc_email", "");

            // Equal values, including both empty, mean there is nothing to choose between.
            if(enteredemail.equals(socialemail))
            {
                spinneremailid.setVisibility(View.GONE);
            }
            else
            {
                if(!enteredemail.equals("")&&!socialemail.equals(""))
                {
                    emaillist.add(enteredemail);
                    emaillist.add(socialemail);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, emaillist);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinneremailid.setAdapter(adapter);
                    // Hiding the email field tells the signup handler to read the address from the
                    // spinner selection instead.
                    email.setVisibility(View.GONE);
                    spinneremailid.setVisibility(View.VISIBLE);
                }
                else
                {
                    spinneremailid.setVisibility(View.GONE);
                }
            }
        }
        else
        {
            spinneremailid.setVisibility(View.GONE);
        }

        // The "_fblogin" branch is checked first, so it wins when both flags are set. Either
        // branch overwrites any name or email taken from the intent and locks the email field.
        if (PrefrenceUtils.readBoolean(context, "_fblogin", false)) {
            Log.e("Name","fbtrue");
            email.setText(PrefrenceUtils.readString(context, "_fbemail", ""));

            email.setEnabled(false);
            firstname.setText(PrefrenceUtils.readString(context, "_fbfname", ""));
            lastname.setText(PrefrenceUtils.readString(context, "_fblname", ""));
        }
        else if (PrefrenceUtils.readBoolean(context, "_glogin", false)) {
            Log.e("Name","g+true");
            email.setText(PrefrenceUtils.readString(context, "_gemail", ""));

            email.setEnabled(false);
            firstname.setText(PrefrenceUtils.readString(context, "_gfname", ""));
            lastname.setText(PrefrenceUtils.readString(context, "_glname", ""));
        }
        else
        {
            Log.e("Name","falseall");
        }

        // The dialog is non-cancelable, so only hideDialog, called from the request callbacks,
        // removes it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();

        session = new SessionManager(getApplicationContext());

         // This runs after the prefill steps and overrides them. A "mobile" registration locks the
         // mobile field to the stored number, falling back to the intent extra. Any other type
         // clears the mobile field for typing and shows the stored "_mob_num" value in the locked
         // email field.
         if(PrefrenceUtils.readString(context,"_regtype","").equals("mobile"))
         {
             mobile=PrefrenceUtils.readString(context, "_mob_num", "");
             if(mobile.equals(""))
             {
                mobile=getIntent().getStringExtra("mobile");
             }
             editextmob.setText(mobile);
             editextmob.setEnabled(false);
         }
         else
         {
             mobile=PrefrenceUtils.readString(context, "_mob_num", "");
             editextmob.setText("");
             editextmob.setEnabled(true);
             email.setText(mobile);
             email.setEnabled(false);
         }

        setFontsedit(firstname,"OpenSans-Regular.ttf");
        setFontsedit(lastname,"OpenSans-Regular.ttf");
        setFontsedit(email,"OpenSans-Regular.ttf");
        setFontsedit(editextmob,"OpenSans-Regular.ttf");
        setFontsedit(editTextCompany,"OpenSans-Regular.ttf");
        setFonts(TextViewName,"OpenSans-Regular.ttf");
        setFonts(TextViewMob,"OpenSans-Regular.ttf");
        setFonts(TextViewLastName,"OpenSans-Regular.ttf");
        setFonts(TextViewEmail,"OpenSans-Regular.ttf");
        setFonts(TextViewACompany,"OpenSans-Regular.ttf");

        // Loads the city and state lists from the asset before the listeners are attached.
        obj_list();
        spinneremailid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The spinner position indexes emaillist directly. Copying the choice into the
                // hidden email field lets isFormValid, which reads that field's text, check the
                // selected address.
                switch (position) {
                    case 0:
                        email.setText(emaillist.get(0));
                        email.setEnabled(false);
                        break;
                    case 1:
                        email.setText(emaillist.get(1));
                        email.setEnabled(false);
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        signup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isFormValid marks only the first failing field, and nothing is sent unless every
                // check passes.
                if (isFormValid()) {
                    String fname = firstname.getText().toString();
                    String lname = lastname.getText().toString();
                    String emailstr;
                    // The email field is hidden when the address is chosen from the spinner
                    if(email.getVisibility()==View.GONE)
                    {
                        // getSelectedItem returns the current spinner entry, which is either the
                        // entered email or the social email.
                        emailstr=spinneremailid.getSelectedItem().toString();
                    }
                    else
                    {
                        emailstr=email.getText().toString();
                    }

                    Log.e("userEmail","userEmail "+emailstr);
                    boolean cancel = false;
                    View focusView = null;

                    if (cancel) {
                        focusView.requestFocus();
                    } else {

                        // Passes the stored mobile value and the mobile field's text separately:
                        // the first goes to preferences, the second into the request body.
                        registerUser(fname, lname, emailstr, mobile, country, editextmob.getText() + "");

                    }
                }
            }
        });
    }
    /**
     * Saves the form values to the default preferences, shows the progress dialog and queues a
     * form-encoded POST. Success is decided by the "errFlag" field of the JSON reply.
     */
    private void registerUser(final String fname, final String lname, final String email,
                              final String mobile, final String cntry, final String mob_number) {

        final String tag_string_req = "req_register";
        // These writes happen before the request is sent, so the values stay in preferences even
        // if registration then fails.
        editor.putString("mobile", mobile);
        editor.putString("first_name", fname);
        editor.putString("first_name", fname);
        editor.putString("last_name", lname);
        editor.putString("email", email);
        editor.putString("country_id", cntry);
        editor.apply();

        pDialog.setMessage("Registering ...");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Register Response: " + response);
                // Volley delivers responses on the main thread, so the dialog and toasts can be
                // changed here directly.
                hideDialog();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // getString throws JSONException when a key is missing, which falls through to
                    // the generic failure toast below.
                    String errFlag = jObj.getString("errFlag");
                    jObj.getString("errMsg");

                    // Only the string "0", compared ignoring case, counts as success; any other
                    // value shows the server's errMsg.
                    if (errFlag.equalsIgnoreCase("0")) {
                        MainoneApplication.getAppInstance()
                                .trackEvent("action_user_event", "NewUserSignIn",
                                        "NewUserSignIn");

                        // The server-assigned user_id is stored under "_id", and the email doubles
                        // as the stored username.
                        String user_id = jObj.getString("user_id");
                        PrefrenceUtils.writeString(context, "_id", user_id);
                        PrefrenceUtils.writeString(context, "_username", email);
                        PrefrenceUtils.writeString(context, "_fname", captial(fname));
                        PrefrenceUtils.writeString(context, "_lname", captial(lname));
                        PrefrenceUtils.writeString(context, "_email", email);
                        PrefrenceUtils.writeString(context, "_mobile", editextmob.getText() + "");

                        if (editTextCompany != null) {
                            PrefrenceUtils.writeString(context, "_company", captial(editTextCompany.getText() + ""));
                        }
                        // Sets the "_registered" flag after the profile fields have been written.
                        PrefrenceUtils.writeBoolean(context, "_registered", true);
                        Toast.makeText(getApplicationContext(), "Account Created successfully", Toast.LENGTH_LONG).show();

                        Intent i = new Intent(context, HomeActivity.class);
                        startActivity(i);
                        // Finishing this activity keeps Back from returning to the form after the
                        // account is created.
                        SignUpActivity.this.finish();
                    } else {
                        String errorMsg = jObj.getString("errMsg");
                        Toast.makeText(getApplicationContext(),
                                errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Registration failed, please try again", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers network and HTTP failures; the dialog is hidden so the user can correct
                // the form and try again.
                Log.e(TAG, "Registration Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Registration failed, please try again", Toast.LENGTH_LONG).show();

                hideDialog();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tag", "register");
                params.put("first_name", fname);
                params.put("last_name", lname);
                params.put("email", email);
                params.put("mobile", mob_number);
                params.put("country", Mobile.country + "");
                if (editTextCompany != null) {
                    params.put("company", editTextCompany.getText() + "");
                }
                params.put("ent_device_type", "1");
                params.put("device_token", PrefrenceUtils.readString(context, "_pref_device_token", ""));
                return params;

            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * The isShowing check keeps a repeated call from stacking a second show on the dialog.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded the same way, so calling it from both callbacks, or when nothing is showing, does
     * nothing extra.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }



    //city
    public String getJson() {
        // Reads the whole asset in one read into a buffer sized by available(), decodes it as
        // UTF-8, and returns null if the asset cannot be opened or read.
        String json = null;
        try {
            InputStream is = getAssets().open("cities.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();

        }
        return json;

    }

    /**
     * Expects a top-level object whose "array" holds entries with "name" and "state" strings. A
     * malformed entry stops the loop, but the entries already added stay in both lists.
     */
    void obj_list() {
        String city, state;

        try {
            JSONObject obj = new JSONObject(getJson());
            JSONArray jsonArray = obj.getJSONArray("array");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj1 = jsonArray.getJSONObject(i);
                city = obj1.getString("name");
                state = obj1.getString("state");
                listCity.add(city);
                listState.add(state);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

    }






    /**
     * Sends an empty parameter map to the industry-list endpoint; ApiService calls responceQue
     * with the reply.
     */
    void industry_list(){

        HashMap<String, String> params = new HashMap<>();
            ApiService industryTask = new ApiService(context, this, Constant.URL_GET_INDUSTRYLIST, params, "");
        industryTask.execute();


    }


    /**
     * A HashSet removes duplicate names but does not keep order, so ["Pune","Pune","Delhi"]
     * becomes two entries in no fixed order.
     */
    void addCity(){
        Set<String> set = new HashSet<>(listCity);
        adapterSettingC(new ArrayList<>(set));

    }

    /**
     * Removes duplicate state names the same way as addCity before building the adapter.
     */
    void addState(){
        Set<String> set = new HashSet<>(listState);
        adapterSetting(new ArrayList<>(set));
    }

    void adapterSetting(ArrayList<String> dataList) {

        ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, dataList);
    }

    void adapterSettingC(ArrayList<String> dataList) {

        ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, dataList);
    }

    /**
     * Checks run in order, first name, last name, email, then mobile, and the first failure gets
     * the error while later fields are not checked. For example, "J0hn" fails at the first name,
     * and the email "abc" fails for lacking "@".
     */
    private boolean isFormValid() {
        boolean retValue = false;

        if (!isValidName(firstname.getText().toString())) {
            firstname.setError("Invalid First Name");
        }
        else if (!isValidName(lastname.getText().toString())) {
            lastname.setError("Invalid Last Name");
        }
        else if (email.getText().toString().equalsIgnoreCase("") || !email.getText().toString().contains("@")) {
            email.setError("Invalid email address");
        }

        else if (editextmob.getText().toString().equals("")) {
            editextmob.setError("Invalid mobile number");
        }

        else {

            retValue = true;
        }
        return retValue;
    }
    /**
     * Matches the whole string against Android's built-in email address pattern.
     */
    private Boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();

    }
    private boolean isValidName(String name) {
        // Accepts one or more letters from any script, plus spaces, periods, apostrophes and
        // hyphens. "O'Neil" and "Anne-Marie" pass, while "John2" and an empty string fail.
        String NAME_PATTERN = "^[\\p{L} .'-]+$";

        boolean retval = false;

        if (name.matches(NAME_PATTERN)) retval = true;
        return retval;
    }

    /**
     * Returns its input as given, so values written through it are stored exactly as typed.
     */
    private String captial(String cas){
        return cas;
    }

    @Override
    public void responceQue(String response, String url, String extra_text) {

        try {
            JSONObject jObj = new JSONObject(response);
            JSONArray jsonArray = jObj.getJSONArray("industry");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj1 = jsonArray.getJSONObject(i);
                String industry_name = obj1.getString("industry_name");
                listindustry_name.add(industry_name);

                // Runs inside the loop, so a parse failure part-way leaves QuikPassManager holding
                // the names read up to that point.
                QuikPassManager.getInstance().setIndustryList(listindustry_name);
                adapterSettingindus(listindustry_name);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    void adapterSettingindus(ArrayList<String> listindustry_name){

        // Logs the accumulated industry names before the adapter is built from them.
        Log.e("listindustry_name",listindustry_name.toString());
        ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, listindustry_name);
    }
    /**
     * Loads the typeface from assets/fonts/ on every call; createFromAsset throws a
     * RuntimeException if the file is missing.
     */
    private void setFonts(TextView textView , String fonts){
        Typeface font1 = Typeface.createFromAsset(getAssets(),"fonts/"+fonts);
        textView.setTypeface(font1);
    }
    /**
     * Same as setFonts but takes an EditText, loading a fresh Typeface for each field.
     */
    private void setFontsedit(EditText textView , String fonts){
        Typeface font1 = Typeface.createFromAsset(getAssets(),"fonts/"+fonts);
        textView.setTypeface(font1);
    }
}
