/*
 * Lets the user view and edit profile details and send them to the server. onCreateView fills each
 * field from the QuikPassManager singleton, falls back to values stored through PrefrenceUtils
 * when a field is empty, and starts two requests that load industry and country suggestions into
 * the two auto-complete fields. Pressing save copies the fields into QuikPassManager, then
 * updateUSerDetails builds its request from those values. Only a reply whose error flag is not "1"
 * writes them to preferences and pops the fragment off the back stack. The fragment itself
 * receives the industry reply, while the country and update replies go to anonymous callbacks.
 */
package com.cytazo.quikpass.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.cytazo.quikpass.HomeActivity;
import com.cytazo.quikpass.QuikPassManager;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.callwebservice.ApiService;
import com.cytazo.quikpass.httpconnection.ResponceQueues;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.volley.Constant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponceQueues so getIndustryList can pass this as its callback; the responceQue
 * below handles only the industry reply.
 */
public class EditUserDetailFragment extends Fragment implements View.OnClickListener, ResponceQueues {
    private ImageView mBackImgBtn;
    private Button mSaveBtn;
    private EditText mMobileNumber, mFirstName, mLastName, mTextEmail, mCompanyName,mDesignation;
    private AutoCompleteTextView mIndustry, mCountry;
    /**
     * Stays null when the host is not a HomeActivity; the back button and a successful save both
     * dereference it.
     */
    private HomeActivity mActivity;
    /**
     * Both lists are appended to by their replies and then handed to QuikPassManager and to the
     * dropdown adapters.
     */
    private ArrayList<String> listindustry_name = new ArrayList<String>();
    private ArrayList<String> listCountry = new ArrayList<String>();
    /**
     * Created in onCreateView and reused for every save; it is not cancelable, so only hideDialog
     * closes it.
     */
    private ProgressDialog pDialog;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for preference access, ApiService and the adapters, all of which take this context.
        this.mContext = context;
        if (context instanceof HomeActivity) {
            mActivity = (HomeActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.edit_user_info, container, false);

        // When the status is "false", no view is returned, so no field is bound and neither list
        // request starts; getStatus() must not return null here.
        if (QuikPassManager.getInstance().getStatus().equalsIgnoreCase("false")) {
            return null;
        } else {
            mSaveBtn = (Button) mRootView.findViewById(R.id.btn_save);
            mMobileNumber = (EditText) mRootView.findViewById(R.id.editTextMobileNum);
            mFirstName = (EditText) mRootView.findViewById(R.id.editTextFirstName);
            mLastName = (EditText) mRootView.findViewById(R.id.editTextLastName);
            mTextEmail = (EditText) mRootView.findViewById(R.id.editTextEmail);
            mCompanyName = (EditText) mRootView.findViewById(R.id.editTextCompany);
            mDesignation = (EditText) mRootView.findViewById(R.id.et_designation);

            // All six fields get plain text with sentence capitalisation, including mobile and
            // email, so the keyboard shows letters for them too.
            mMobileNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            mFirstName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            mLastName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            mTextEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            mCompanyName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            mDesignation.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

            mIndustry = (AutoCompleteTextView) mRootView.findViewById(R.id.industry_spinner);
            mCountry = (AutoCompleteTextView) mRootView.findViewById(R.id.country_spinner);

            mBackImgBtn = (ImageView) mRootView.findViewById(R.id.account_bck_img);

            mBackImgBtn.setOnClickListener(this);

            mMobileNumber.setText(QuikPassManager.getInstance().getmPhoneNumber());
            mFirstName.setText(QuikPassManager.getInstance().getmFirstName());
            mLastName.setText(QuikPassManager.getInstance().getmLastName());
            mTextEmail.setText(QuikPassManager.getInstance().getmEmail());
            mCompanyName.setText(QuikPassManager.getInstance().getCompany());
            mDesignation.setText(QuikPassManager.getInstance().getDesignation());
            // Each fallback applies only when QuikPassManager gave empty or null text: if
            // getmFirstName() is empty and "_fname" holds a stored name, the field shows the
            // stored name.
            if (mMobileNumber != null && TextUtils.isEmpty(mMobileNumber.getText())) {
                mMobileNumber.setText(PrefrenceUtils.readString(mContext, "_mobile", ""));
            }
            if (mFirstName != null && TextUtils.isEmpty(mFirstName.getText())) {
                mFirstName.setText(PrefrenceUtils.readString(mContext, "_fname", ""));
            }
            if (mLastName != null && TextUtils.isEmpty(mLastName.getText())) {
                mLastName.setText(PrefrenceUtils.readString(mContext, "_lname", ""));
            }
            if (mTextEmail != null && TextUtils.isEmpty(mTextEmail.getText())) {
                mTextEmail.setText(PrefrenceUtils.readString(mContext, "_email", ""));
            }
            if (mCompanyName != null && TextUtils.isEmpty(mCompanyName.getText())) {
                mCompanyName.setText(PrefrenceUtils.readString(mContext, "_company", ""));
            }
            if (mDesignation != null && TextUtils.isEmpty(mDesignation.getText())) {
                mDesignation.setText(PrefrenceUtils.readString(mContext, "_designation", ""));
            }
            // Country and industry were not filled from QuikPassManager above, so at this point
            // they read the stored values unless the layout already gave them text.
            if (mCountry != null && TextUtils.isEmpty(mCountry.getText())) {
                mCountry.setText(PrefrenceUtils.readString(mContext, "_country", ""));
            }
            if (mIndustry != null && TextUtils.isEmpty(mIndustry.getText())) {
                mIndustry.setText(PrefrenceUtils.readString(mContext, "_indus", ""));
            }
            // These keys take the shown values only after the checks above have read the stored
            // ones, so an empty value held by QuikPassManager leaves the saved profile in place.
            PrefrenceUtils.writeString(mContext,"_fname",mFirstName.getText().toString());
            PrefrenceUtils.writeString(mContext,"_lname",mLastName.getText().toString());
            PrefrenceUtils.writeString(mContext,"_company",mCompanyName.getText().toString());
            PrefrenceUtils.writeString(mContext,"_designation",mDesignation.getText().toString());
            PrefrenceUtils.writeString(mContext,"_indus",mIndustry.getText().toString());

            pDialog = new ProgressDialog(getActivity());
            pDialog.setCancelable(false);

            // The save listener is set only after pDialog exists, since onClick calls showDialog.
            mSaveBtn.setOnClickListener(this);
            // The two requests run independently and either reply may arrive first; each touches
            // only its own list and field.
            getIndustryList();
            getCountryList();
        }

        return mRootView;
    }

    /**
     * Sends an empty parameter map and passes this, so the reply lands in responceQue below.
     */
    void getIndustryList() {

        HashMap<String, String> mparam = new HashMap<>();
        ApiService mServiceCall = new ApiService(mContext, this, Constant.URL_GET_INDUSTRYLIST, mparam, "");
        mServiceCall.execute();
    }

    /**
     * The reply must have errFlag "0" and a "country" array of objects, each with a "country_name"
     * string.
     */
    void getCountryList() {

        HashMap<String, String> mparam = new HashMap<>();
        ApiService mServiceCall = new ApiService(mContext, new ResponceQueues() {
            @Override
            public void responceQue(String responce, String url, String extra_text) {
                // Any parse failure, including a missing key, is swallowed silently, leaving the
                // country field without suggestions.
                try {
                    JSONObject jObj = new JSONObject(responce);
                    if (jObj.getString("errFlag").equals("0")) {
                        JSONArray mCountryObj = jObj.getJSONArray("country");
                        for (int i = 0; i < mCountryObj.length(); i++) {
                            JSONObject obj = mCountryObj.getJSONObject(i);
                            String country_name = obj.getString("country_name");
                            listCountry.add(country_name);
                        }
                        // QuikPassManager gets this same list object, not a separate list.
                        QuikPassManager.getInstance().setCOuntryList(listCountry);
                        adapterForCountryList(listCountry);
                    }
                } catch (Exception e) {
                }
            }
        }, Constant.URL_GET_COUNTRY_LIST, mparam, "");
        mServiceCall.execute();
    }

    /**
     * Builds a new adapter over the list and then puts the QuikPassManager country back into the
     * field whenever it is non-null, which replaces the value read from "_country" in
     * onCreateView, even with an empty string.
     */
    private void adapterForCountryList(ArrayList<String> countryList) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, countryList);
        mCountry.setAdapter(adapter);
        if (QuikPassManager.getInstance().getmCountry()!=null)
            mCountry.setText(QuikPassManager.getInstance().getmCountry());
    }

    @Override
    public void onClick(View v) {
        // Only the back image and the save button have this listener, so no other id reaches here.
        switch (v.getId()) {
            case R.id.account_bck_img:
                // Leaves without saving; edits are not kept in QuikPassManager or preferences.
                mActivity.getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_save:
                // QuikPassManager is updated first because updateUSerDetails reads these values
                // from it. They stay set even if the server rejects the update. The mobile number
                // is read from its field there.
                QuikPassManager.getInstance().setmIndustry(mIndustry.getText().toString());
                QuikPassManager.getInstance().setmCountry(mCountry.getText().toString());
                QuikPassManager.getInstance().setmFirstName(mFirstName.getText().toString());
                QuikPassManager.getInstance().setmLastName(mLastName.getText().toString());
                QuikPassManager.getInstance().setCompany(mCompanyName.getText().toString());
                QuikPassManager.getInstance().setDesignation(mDesignation.getText().toString());
                QuikPassManager.getInstance().setmEmail(mTextEmail.getText().toString());
                // The dialog is shown before the request and is hidden in the update callback.
                showDialog();
                updateUSerDetails();
                break;
        }
    }

    /**
     * Sets the message and shows the dialog only when it is not already showing.
     */
    private void showDialog() {
        if (!pDialog.isShowing()) {
            pDialog.setMessage("Updating");
            pDialog.show();
        }
    }

    private void hideDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    private void updateUSerDetails() {

        // Declared final because the reply callback reads "mobile" back from this map.
        final HashMap<String, String> mparam = new HashMap<>();
        // The user id is read from "_id"; if it was never stored, an empty string is sent.
        mparam.put("user_id", PrefrenceUtils.readString(mContext, "_id", ""));
        // The mobile number is read from mMobileNumber, as QuikPassManager only reads it back
        // from the stored "_mobile".
        mparam.put("mobile", mMobileNumber.getText().toString());
        // state, city, address and job_profile are always sent empty, and ent_device_type is
        // always "1".
        mparam.put("state", "");
        mparam.put("city", "");
        mparam.put("address", "");
        mparam.put("job_profile", "");
        mparam.put("ent_device_type", "1");
        mparam.put("company", QuikPassManager.getInstance().getCompany());
        mparam.put("designation", QuikPassManager.getInstance().getDesignation());
        mparam.put("industry", QuikPassManager.getInstance().getmIndustry());
        mparam.put("country", QuikPassManager.getInstance().getmCountry());
        mparam.put("email", QuikPassManager.getInstance().getmEmail());
        mparam.put("first_name", QuikPassManager.getInstance().getmFirstName());
        mparam.put("last_name", QuikPassManager.getInstance().getmLastName());

        ApiService mServiceCall = new ApiService(mContext, new ResponceQueues() {
            @Override
            public void responceQue(String responce, String url, String extra_text) {
                try {
                    // Hidden before parsing so the dialog closes even when the reply is not valid
                    // JSON.
                    hideDialog();
                    JSONObject object = new JSONObject(responce);

                    // Only "1" counts as an error; any other flag, such as "0" or "2", takes the
                    // success branch.
                    if (object.getString("errFlag").equals("1")) {
                        String errMsg = object.getString("errMsg");
                        // The toast uses the application context from FacebookSdk rather than
                        // mContext.
                        Toast.makeText(FacebookSdk.getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Updated successfully", Toast.LENGTH_LONG).show();
                        // Preferences are written only here on success, so they become the
                        // fallbacks the next time onCreateView runs.
                        PrefrenceUtils.writeString(mContext,"_fname",QuikPassManager.getInstance().getmFirstName());
                        PrefrenceUtils.writeString(mContext,"_lname",QuikPassManager.getInstance().getmLastName());
                        PrefrenceUtils.writeString(mContext,"_company",QuikPassManager.getInstance().getCompany());
                        PrefrenceUtils.writeString(mContext,"_designation",QuikPassManager.getInstance().getDesignation());
                        PrefrenceUtils.writeString(mContext,"_country",QuikPassManager.getInstance().getmCountry());
                        PrefrenceUtils.writeString(mContext,"_indus",QuikPassManager.getInstance().getmIndustry());
                        PrefrenceUtils.writeString(mContext,"_email",QuikPassManager.getInstance().getmEmail());
                        PrefrenceUtils.writeString(mContext,"_mobile",mparam.get("mobile"));
                        // The screen closes only on success; after an error the user stays with
                        // the edited fields.
                        mActivity.getSupportFragmentManager().popBackStack();
                    }
                } catch (JSONException e) {
                    // A missing errFlag or errMsg is only logged: no toast appears and the screen
                    // stays open.
                    e.printStackTrace();
                }
            }
        }, Constant.URL_UPDATE_USER_PROFILE, mparam, "");
        mServiceCall.execute();
    }

    @Override
    public void responceQue(String responce, String url, String extra_text) {
        try {
            JSONObject jObj = new JSONObject(responce);
            if (jObj.getString("errFlag").equals("0")) {
                JSONArray mIndustryObj = jObj.getJSONArray("industry");
                for (int i = 0; i < mIndustryObj.length(); i++) {
                    JSONObject obj = mIndustryObj.getJSONObject(i);
                    String industry_name = obj.getString("industry_name");
                    listindustry_name.add(industry_name);
                    // These calls sit inside the loop, so with three names the adapter is built
                    // three times; after the last pass, QuikPassManager and the field hold the
                    // full list.
                    QuikPassManager.getInstance().setIndustryList(listindustry_name);
                    industryAdapter(listindustry_name);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors adapterForCountryList: sets a new adapter, then restores the QuikPassManager
     * industry over any text read from "_indus".
     */
    private void industryAdapter(ArrayList<String> list) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, list);
        mIndustry.setAdapter(adapter);
        if (QuikPassManager.getInstance().getmIndustry() != null)
            mIndustry.setText(QuikPassManager.getInstance().getmIndustry());
    }
}
