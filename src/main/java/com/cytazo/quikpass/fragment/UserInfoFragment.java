/*
 * Account screen that shows the stored name and mobile number and routes each row tap to a screen
 * or an action. onCreateView reads those values from preferences, hides the host toolbar, and
 * makes this fragment the click listener for every row and for the edit icon. onClick switches on
 * the view id. Sign out asks for confirmation, clears the login preferences, logs out of the
 * Facebook session and starts the Mobile screen. Help composes a support email prefilled with the
 * user's details and the app version.
 */
package com.cytazo.quikpass.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.cytazo.quikpass.HomeActivity;
import com.cytazo.quikpass.Mobile;
import com.cytazo.quikpass.NotificationBellActivity;
import com.cytazo.quikpass.QuikPassManager;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.exihibitor.BookmarkFragment;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.tracker.MainoneApplication;

import java.util.List;

public class UserInfoFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout notificationlayout;
    private RelativeLayout helplayout;
    private RelativeLayout aboutlayout;
    private RelativeLayout privacypolicylayout;
    private RelativeLayout signoutlayout;
    private HomeActivity mActivity;
    private TextView text_name, text_mobile;
    Context context;
    private ImageView mEditImg;
    private RelativeLayout bookmarkslayout;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof HomeActivity) {
            mActivity = (HomeActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_activity, container, false);
        MainoneApplication
                .getAppInstance()
                .trackEvent("action_user_event", "AccountTab", "AccountTab");
        // Relies on onAttach having stored a HomeActivity host. Any other host leaves mActivity
        // null.
        mActivity.getToolbar().setVisibility(View.GONE);
        text_name = (TextView) view.findViewById(R.id.text_name);
        text_mobile = (TextView) view.findViewById(R.id.textMobile);
        mEditImg = (ImageView) view.findViewById(R.id.image_edit);
        mEditImg.setOnClickListener(this);
        notificationlayout = (RelativeLayout) view.findViewById(R.id.notificationlayout);
        helplayout = (RelativeLayout) view.findViewById(R.id.helplayout);
        aboutlayout = (RelativeLayout) view.findViewById(R.id.aboutuslayout);
        privacypolicylayout = (RelativeLayout) view.findViewById(R.id.privacypolicylayout);
        signoutlayout = (RelativeLayout) view.findViewById(R.id.signoutlayout);
        bookmarkslayout = (RelativeLayout) view.findViewById(R.id.bookmarkslayout);
        String firstname = PrefrenceUtils.readString(context, "_fname", "");
        String lastname = PrefrenceUtils.readString(context, "_lname", "");
        String Mobile = PrefrenceUtils.readString(context, "_mobile", "");
        // First and last name are joined with a single space. If neither is stored, the text is
        // just that space.
        text_name.setText(firstname + " " + lastname);
        text_mobile.setText(Mobile);
        notificationlayout.setOnClickListener(this);
        helplayout.setOnClickListener(this);
        aboutlayout.setOnClickListener(this);
        privacypolicylayout.setOnClickListener(this);
        signoutlayout.setOnClickListener(this);
        bookmarkslayout.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Each id registered in onCreateView maps to one case. Any other id does nothing.
        switch (v.getId()) {
            case R.id.notificationlayout:
                // Notifications replace the current content, while bookmarks below are added on
                // top of it. Both go on the back stack.
                mActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new NotificationBellActivity()).addToBackStack(null).commit();
                break;
            case R.id.bookmarkslayout:

                mActivity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, new BookmarkFragment()).addToBackStack(null).commit();
                break;
            case R.id.helplayout:
                MainoneApplication
                        .getAppInstance()
                        .trackEvent("action_user_event", "HelpAndSupport", "HelpAndSupport");


                showhelpmethod();
                break;
            case R.id.aboutuslayout:
                MainoneApplication
                        .getAppInstance()
                        .trackEvent("action_user_event", "AboutUs", "AboutUs");
                // The web view screen gets the link and the screen title as extras.
                startActivity(new Intent(context, WebviewActivity.class).putExtra("weblink", "https://www.vendor.example/#about").putExtra("title", "About Us"));
                break;
            case R.id.privacypolicylayout:
                MainoneApplication
                        .getAppInstance()
                        .trackEvent("action_user_event", "PrivacyPolicy", "PrivacyPolicy");
                startActivity(new Intent(context, WebviewActivity.class).putExtra("weblink", "https://www.vendor.example/assets/privacy.pdf").putExtra("title", "Privacy Policy"));
                break;
            case R.id.signoutlayout:
                signout(v);
                break;
            case R.id.image_edit:
                // The edit screen gets an empty argument bundle and replaces the current content,
                // with a back-stack entry.
                Bundle bundle = new Bundle();
                EditUserDetailFragment tEditUSerDetailFragm = new EditUserDetailFragment();
                tEditUSerDetailFragm.setArguments(bundle);
                mActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, tEditUSerDetailFragm).addToBackStack(null).commit();
                break;
        }
    }

    private void signout(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Sign out");
        builder.setMessage("Are you sure want to sign out ?");
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Dialog buttons exist only after show(), so their listeners are set here. Such a listener
        // does not close the dialog by itself, which is why both handlers call dismiss.
        Button okay = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainoneApplication
                        .getAppInstance()
                        .trackEvent("action_user_event", "SignOut", "SignOut");
                Boolean wantToCloseDialog = true;
                if (wantToCloseDialog)
                    dialog.dismiss();
                // Clears the registration flag, the social-login names, emails and flags, and the
                // pass flag. "_id", "_fname", "_lname", "_mobile" and "_email" are not written
                // here.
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

                LoginManager
                        .getInstance()
                        .logOut();
                // Starts the Mobile screen before finishing the host activity.
                Intent intent = new Intent(getActivity(), Mobile.class);
                startActivity(intent);
                // Home is closed, so back from the sign-in screen does not return to it.
                getActivity().finish();
            }
        });

        Button cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    private void showhelpmethod() {

        // A plain-text send intent; the installed activities that can handle it are listed next.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);

        // Prefer the Gmail app when it is installed
        ResolveInfo best = null;
        // The last handler whose package ends in ".gm" or whose activity name contains "gmail"
        // wins. With no such handler, the intent is left for the system to resolve.
        for(ResolveInfo info : matches)
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                best = info;
        if (best != null)
            intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);

        // The subject ends with the app's version name, or with nothing if the lookup fails.
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Quikpass - Android Support " + version_number());
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"info@vendor.example"});
        // The body lists the name from preferences, the mobile number from the shared manager and
        // the stored email.
        intent.putExtra(android.content.Intent.EXTRA_TEXT,
                "................\n" +
                        "Name" + ":" + PrefrenceUtils.readString(context, "_fname", "")+"  "+PrefrenceUtils.readString(context, "_lname", "") + "\n" +
                        "Mobile" + ":" + QuikPassManager.getInstance().getmPhoneNumber() + "\n"+
                        "Email Id" + ":" + PrefrenceUtils.readString(context, "_email", "")+"");

        startActivity(intent);

    }

    /**
     * Returns the installed package's versionName. If the package lookup fails, the error is
     * printed and an empty string is returned.
     */
    private String version_number() {
        PackageInfo pInfo = null;
        String version = "";
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

}
