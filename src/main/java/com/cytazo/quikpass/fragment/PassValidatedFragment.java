/*
 * Shows the user's validated event passes and opens the detail screen for a tapped one. Unless the
 * shared manager's status is "false", onCreateView sets up the list and calls makehttpCall with
 * the stored user id. makehttpCall is public, so the not-validated tab can trigger a reload after
 * a validation. responceQue branches on the reply URL: event status, ticket update, and otherwise
 * the attended-list reply, which rebuilds the list. click builds arguments for ViewPassFragment
 * and adds it over the container.
 */
package com.cytazo.quikpass.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytazo.quikpass.EventadapterInterface;
import com.cytazo.quikpass.HomeActivity;
import com.cytazo.quikpass.QuikPassManager;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.ViewPassFragment;
import com.cytazo.quikpass.adapter.AttendedHIstoryAdapter;
import com.cytazo.quikpass.callwebservice.ApiService;
import com.cytazo.quikpass.httpconnection.ResponceQueues;
import com.cytazo.quikpass.model.HisrotryAttnedModel;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.tracker.MainoneApplication;
import com.cytazo.quikpass.volley.Constant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassValidatedFragment extends Fragment implements ResponceQueues, EventadapterInterface {
    public static final String TITLE = "Validated";
    private RecyclerView listView;

    HisrotryAttnedModel hisrotryAttnedModel;
    ArrayList<HisrotryAttnedModel> arrayList;
    AttendedHIstoryAdapter attendHIstoryAdapter;
    Context context;
    /**
     * Parameters for the attended-list request. onCreateView fills this map with the user id, and
     * every reload reuses it.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    private HomeActivity mActivity;
    /**
     * Count choices "1" up to the event's adult maximum, rebuilt in the event-status branch of
     * responceQue.
     */
    ArrayList<String> stringArrayList;
    /**
     * Anchor view for the "Pass already validated" snackbar.
     */
    LinearLayout coordinatorLayout;
    private TextView mPassNotFoundTv;
    String global_event_id;


    public static PassValidatedFragment newInstance() {
        return new PassValidatedFragment();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof HomeActivity) {
            this.mActivity = (HomeActivity) context;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.attendhistry, container, false);
        // When the manager's status is "false", no view is returned and no request is made, so the
        // list fields stay unset.
        if (QuikPassManager.getInstance().getStatus().equalsIgnoreCase("false")) {
            view = null;
        } else {
            Log.e("LOGGING", "running");
            listView = (RecyclerView) view.findViewById(R.id.recycler_view_history);
            coordinatorLayout = (LinearLayout) view.findViewById(R.id.coordinatorLayout);
            mPassNotFoundTv = (TextView) view.findViewById(R.id.pass_nt_found_tv);
            context = getActivity();
            arrayList = new ArrayList<>();
            stringArrayList = new ArrayList<>();
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            listView.setLayoutManager(mLayoutManager);
            listView.setItemAnimator(new DefaultItemAnimator());
            hashMap.put("user_id", PrefrenceUtils.readString(context, "_id", ""));
            makehttpCall();
        }
        return view;

    }

    /**
     * Public because PassNotValidatedFragment calls it from onPassValidated to refresh this tab.
     * The reply comes back to responceQue under URL_GET_ATTENDEDHIS.
     */
    public void makehttpCall() {
        Log.e("LOGGING", "running");
        ApiService task = new ApiService(context, this, Constant.URL_GET_ATTENDEDHIS, hashMap, "");
        task.execute();

    }

    @Override
    public void responceQue(String responce, String url, String extra_text) {
        // Every raw reply is logged before it is dispatched on its URL.
        Log.e("QuikPass_RESPONSE",responce);

        // Event-status reply: errFlag "0" with register_status "4" shows a snackbar. Any other
        // status rebuilds the count choices.
        if (url.equalsIgnoreCase(Constant.URL_GET_USER_EVENTSTATUS)) {
            try {
                JSONObject jsonObject = new JSONObject(responce);
                String errFlag = jsonObject.getString("errFlag");
                String register_status = jsonObject.getString("register_status");

                if (errFlag.equalsIgnoreCase("0")) {
                    if (register_status.equalsIgnoreCase("4")) {
                        Snackbar snackbar = Snackbar
                                .make(coordinatorLayout, "Pass already validated", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    } else {
                        // The maximum is stored as text under "_pref_adults_events". A non-numeric
                        // value throws here, and the catch below swallows it.
                        int event_max_adults = Integer.valueOf(PrefrenceUtils.readString(context, "_pref_adults_events", ""));

                        // A maximum of 3 gives "1", "2", "3". A maximum of 1 or less leaves the
                        // previous choices in place.
                        if (event_max_adults > 1) {
                            stringArrayList.clear();
                            for (int i = 1; i <= event_max_adults; i++) {
                                stringArrayList.add(i + "");
                            }

                        }
                    }}
            } catch (Exception e) {

            }
        } else if (url.equalsIgnoreCase(Constant.URL_UPDATEPASSTICKET)) {

            // Ticket-update reply. On errFlag "0", the edit is tracked and the server's
            // no_of_person is stored in "_pass_generatednum". If any of the three keys is missing,
            // the branch stops with nothing stored.
            try {
                JSONObject jsonObject=new JSONObject(responce);
                String errFlag=jsonObject.getString("errFlag");
                String errorMsg=jsonObject.getString("errMsg");
                String ticketupdate=jsonObject.getString("no_of_person");
                if (errFlag.equalsIgnoreCase("0")){

                    MainoneApplication
                            .getAppInstance()
                            .trackEvent("action_user_event", "EditPassEntry", "EditPassEntry");
                    PrefrenceUtils.writeString(context, "_pass_generatednum", ticketupdate);
                }

            } catch (Exception e){

            }

        }
        else {

        // Any other URL is parsed as the attended-list reply. errFlag "1" shows the not-found text
        // instead of the list.
        try {
            JSONObject jObj = new JSONObject(responce);
            String error_flag = jObj.getString("errFlag");
            if (error_flag.equalsIgnoreCase("1")) {
                listView.setVisibility(View.GONE);
                mPassNotFoundTv.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                mPassNotFoundTv.setVisibility(View.GONE);

                JSONArray jsonArray = jObj.getJSONArray("events");
                // The list is reloaded after a validation, so start from an empty list
                arrayList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String event_name = jsonArray.getJSONObject(i).getString("event_name");
                    // register_update_time fills both the created date and the validated date of
                    // each row.
                    String register_update_time = jsonArray.getJSONObject(i).getString("register_update_time");
                    String event_logo = jsonArray.getJSONObject(i).getString("event_logo");
                    String event_id = jsonArray.getJSONObject(i).getString("event_id");


                    hisrotryAttnedModel = new HisrotryAttnedModel();
                    hisrotryAttnedModel.setName_title(event_name);
                    hisrotryAttnedModel.setCreted_date(register_update_time);
                    hisrotryAttnedModel.setValidatedDate(register_update_time);
                    hisrotryAttnedModel.setLogo(event_logo);
                    hisrotryAttnedModel.setEvent_id(event_id);

                    arrayList.add(hisrotryAttnedModel);
                    // The adapter is rebuilt and set on every pass, so the last pass shows all
                    // rows. An empty events array sets no new adapter.
                    attendHIstoryAdapter = new AttendedHIstoryAdapter(arrayList, context, this);
                    listView.setAdapter(attendHIstoryAdapter);
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    }

    /**
     * Opens the pass detail marked as validated, with register_status "2" and the validated date
     * of the last matching row. No validation callback is set here.
     */
    @Override
    public void click(String id) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("value", true);
        bundle.putString("event_id", id);
        bundle.putBoolean("is_validated", true);
        bundle.putString("register_status", "2");
        for (HisrotryAttnedModel model : arrayList) {
            if (model.getEvent_id().equals(id)) {
                bundle.putString("validated_date", model.getValidatedDate());
            }
        }
        ViewPassFragment tViewPassFragment = new ViewPassFragment();
        tViewPassFragment.setArguments(bundle);
        mActivity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, tViewPassFragment).addToBackStack(null).commit();
    }




}
