/*
 * Shows one user's name, designation and company, with buttons to email or call them. onCreateView
 * binds the views and listeners, then callApi sends the "id" argument as user_id through
 * ApiService. ApiService calls back into responceQue with the reply. That callback fills the text
 * views and stores the phone number and email address that the call and email buttons read later.
 * Taps made before a successful reply act on the initial values. The back image pops the host
 * activity's back stack.
 */
package com.cytazo.quikpass.quiconnect;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytazo.quikpass.HomeActivity;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.callwebservice.ApiService;
import com.cytazo.quikpass.httpconnection.ResponceQueues;
import com.cytazo.quikpass.volley.Constant;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ExhibitorInfo extends Fragment implements ResponceQueues, View.OnClickListener {
    ImageView ic_seller;
    ImageView rightimage,leftimage;

    private HomeActivity mActivity;
    private ImageView mBackImage;
    Context mContext;

    TextView text_exibitorname, text_exibitorcompany, text_exibitorprofile;

    // Empty until the details arrive, so an early tap opens the dialer without a number.
    String mobile_number = "";
    String email_id;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The activity is kept only when the host is a HomeActivity, and onClick uses it to reach
        // the fragment manager for going back.
        if (context instanceof HomeActivity) {
            this.mActivity = (HomeActivity) context;
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.infolayout, container, false);

        text_exibitorprofile = (TextView) view.findViewById(R.id.text_exibitorprofile);
        text_exibitorname = (TextView) view.findViewById(R.id.text_exibitorname);
        ic_seller = (ImageView) view.findViewById(R.id.ic_seller);

        mBackImage = (ImageView) view.findViewById(R.id.image_back);
        rightimage = (ImageView) view.findViewById(R.id.rightimage);
        leftimage = (ImageView) view.findViewById(R.id.leftimage);
        text_exibitorcompany = (TextView) view.findViewById(R.id.text_exibitorcompany);
        mBackImage.setOnClickListener(this);
        leftimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever address the last successful reply stored.
                composeEmail(email_id);
            }
        });

        rightimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                callIntent.setData(Uri.parse("tel:"+mobile_number));
                startActivity(callIntent);
            }
        });

        // The request is made on each view creation, so coming back to this fragment's view
        // fetches the details again.
        callApi();

        return view;
    }

    private void callApi() {
        HashMap<String, String> mHashmap = new HashMap<>();
        // Arguments must exist and hold an "id" entry. Its toString value becomes user_id, so an
        // Integer 42 is sent as "42".
        mHashmap.put("user_id", getArguments().get("id").toString());
        // This fragment is registered as the listener, so the reply arrives in responceQue. The
        // extra text passed is empty and is never read back.
        ApiService mApiService = new ApiService(mContext,ExhibitorInfo.this, Constant.URL_GET_USERDETAILS, mHashmap, "");
        mApiService.execute();
    }

    @Override
    public void responceQue(String responce, String url, String extra_text) {
        try {
            Log.e("RESPONSE", responce);
            JSONObject jObj = new JSONObject(responce);

            // Only errFlag "0" fills the screen, and any other flag leaves it unchanged. Each
            // getString throws if its key is missing, and the catch below then drops the whole
            // reply. All reads happen before any setText, so one absent field means nothing is
            // shown or stored.
            if (jObj.getString("errFlag").equals("0")) {
                String name = jObj.getString("first_name");
                String lastName= jObj.getString("last_name");
                String mobile = jObj.getString("mobile");
                String email = jObj.getString("email");
                String company = jObj.getString("company");
                String designtion = jObj.getString("designation");
                // Joined with one space: first name "A" and last name "B" give "A B".
                text_exibitorname.setText(name+" "+lastName);
                text_exibitorprofile.setText(designtion);
                text_exibitorcompany.setText(company);

                // Stored only after the views are set, so the call and email buttons use these
                // values from now on.
                mobile_number= mobile;
                email_id= email;
            }
        } catch (Exception e) {

        }
    }
    /**
     * Builds a plain-text send intent for one recipient. If a handler whose package ends in ".gm"
     * or whose activity name contains "gmail" is found, the intent targets it directly. Otherwise
     * it stays implicit and the system picks the handler.
     */
    private void composeEmail(String email_) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");

        // prefer the Gmail app when it is installed
        List<ResolveInfo> matches = mContext.getPackageManager().queryIntentActivities(email, 0);
        ResolveInfo best = null;
        for (final ResolveInfo info : matches)
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
        if (best != null)
            email.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {email_});
        startActivity(email);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Removes the newest entry from the host activity's back stack, returning to what was
            // shown before that transaction.
            case R.id.image_back:
                FragmentManager fm = mActivity.getSupportFragmentManager();
                fm.popBackStack();
                break;
            default:break;

        }
    }
}
