/*
 * Sends a code when the screen opens, then on Verify posts the typed code with the mobile or
 * email, device type and stored device token. The reply's errMsg and errFlag choose between
 * opening sign-up, storing the profile and going home, or showing the message. The byMobile flag
 * chooses both the field key and the compare URL, so it must be set before sendOtp runs.
 */
package com.cytazo.quikpass;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.volley.AppController;
import com.cytazo.quikpass.volley.Constant;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One-time code screen after Mobile: sends Mobile.generatedOtp to Mobile.mobile (a mobile number
 * or an email, extra "signuptype"), then checks the code the user types with the server and
 * signs in (HomeActivity) or opens sign-up for a new user.
 */
public class ValidateOtp extends AppCompatActivity {

    private static final String TAG = ValidateOtp.class.getSimpleName();
    /** Profile keys stored at sign-in, paired with the reply fields they come from. */
    private static final String[][] PROFILE = {{"_id", "user_id"}, {"_username", "username"},
            {"_fname", "first_name"}, {"_lname", "last_name"}, {"_email", "email"}, {"_mobile", "mobile"},
            {"_country", "country"}, {"_state", "state"}, {"_city", "city"}, {"_company", "company"},
            {"_address", "address"}, {"_designation", "designation"}};

    private EditText otpET;
    private ProgressDialog pDialog;
    private boolean byMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_otp);
        // True only when extra "signuptype" is exactly "Mobile Number"; a missing extra becomes
        // the text "null" through String.valueOf, so it takes the email path.
        byMobile = "Mobile Number".equals(String.valueOf(getIntent().getCharSequenceExtra("signuptype")));
        otpET = (EditText) findViewById(R.id.editTextOtp);
        TextView sentTo = (TextView) findViewById(R.id.textOtpSentTo);
        Button verify = (Button) findViewById(R.id.buttonVerify);
        sentTo.setText("Enter the code sent to " + Mobile.mobile);
        pDialog = new ProgressDialog(this);
        // Not cancelable, so Back cannot dismiss it while the compare request is pending; only the
        // two reply handlers close it.
        pDialog.setCancelable(false);

        // onCreate does not check savedInstanceState, so the code is sent again whenever the
        // activity is recreated.
        sendOtp();

        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spaces around the code are trimmed, so " 1234 " is checked as "1234"; a blank
                // entry shows a hint and makes no request.
                String otp = otpET.getText().toString().trim();
                if (TextUtils.isEmpty(otp)) {
                    Toast.makeText(ValidateOtp.this, "Please enter the code you received", Toast.LENGTH_LONG).show();
                } else {
                    compareOTP(otp);
                }
            }
        });
    }

    private void sendOtp() {
        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.URL_SEND_OTP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "sendPin Response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "sendPin Error: " + error.getMessage());
                Toast.makeText(ValidateOtp.this, "Could not send the code", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The key follows byMobile while the value is Mobile.mobile either way, whether it
                // holds a number or an email.
                params.put(byMobile ? Constant.KEY_USER_MOBILE : Constant.KEY_EMAIL, Mobile.mobile);
                params.put(Constant.KEY_GENRATED_OTP, Mobile.generatedOtp);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "req_send_otp");
    }

    /**
     * Handles the reply as Mobile.compareOTP does.
     */
    private void compareOTP(final String otp) {
        pDialog.setMessage("Logging in ...");
        pDialog.show();
        // Mobile and email codes are checked at different endpoints, matching the key chosen in
        // getParams.
        String url = byMobile ? Constant.URL_COMPARE_OTP : Constant.URL_COMPARE_OTP_EMAIL;
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "OTPValidate Response: " + response);
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    String errFlag = jObj.getString("errFlag");
                    String errMsg = jObj.getString("errMsg");
                    // errMsg is checked before errFlag, so "Signup Required" opens sign-up
                    // whatever the flag; this screen stays open under it, unlike the success path.
                    if (errMsg.equals("Signup Required")) {
                        Intent i = new Intent(ValidateOtp.this, SignUpActivity.class);
                        i.putExtra("usingtruecaller", "false");
                        startActivity(i);
                    } else if (errFlag.equals("0")) {
                        // getString throws when a PROFILE field is missing from the reply, which
                        // ends in the catch with some keys already written, _registered not set
                        // and home not opened.
                        for (String[] key : PROFILE) {
                            PrefrenceUtils.writeString(ValidateOtp.this, key[0], jObj.getString(key[1]));
                        }
                        PrefrenceUtils.writeBoolean(ValidateOtp.this, "_registered", true);
                        startActivity(new Intent(ValidateOtp.this, HomeActivity.class));
                        // finish removes this screen so Back from home does not return to code
                        // entry.
                        finish();
                    } else {
                        Toast.makeText(ValidateOtp.this, errMsg + "", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks errFlag or errMsg is only logged; the
                    // dialog was dismissed above, so the screen stays usable.
                    Log.e(TAG, e + "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                // getMessage may be null; appending "" makes the toast show the text "null"
                // instead.
                Toast.makeText(getApplicationContext(), error.getMessage() + "", Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(byMobile ? Constant.KEY_USER_MOBILE : Constant.KEY_EMAIL, Mobile.mobile);
                params.put(Constant.KEY_VALIDATED_OTP, otp);
                params.put(Constant.KEY_DEVICE_TYPE, "1");
                params.put(Constant.KEY_DEVICE_TOKEN, PrefrenceUtils.readString(ValidateOtp.this, "_pref_device_token", ""));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }
}
