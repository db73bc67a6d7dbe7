/*
 * Supplies a profile screen made only of the inflated account_activity layout, with no data
 * loading, listeners or network calls of its own. newInstance creates it without arguments, and
 * onCreateView inflates the layout and returns it.
 */
package com.cytazo.quikpass.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytazo.quikpass.R;
import com.cytazo.quikpass.SessionManager;

import java.util.ArrayList;

public class AboutMe1 extends Fragment {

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
    Context context;

    /**
     * Creates the fragment without an arguments bundle, so nothing is passed in.
     */
    public static AboutMe1 newInstance() {
        return new AboutMe1();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would attach it a second time.
        View view = inflater.inflate(R.layout.account_activity, container, false);
        return view;
    }
}
