/*
 * Lists the user's event registrations whose stage is empty or "2", and opens a pass-detail screen
 * for a tapped one. Unless the shared manager's status is "false", onCreateView sets up a vertical
 * list and requests the registration list with the stored user id, and responceQue rebuilds the
 * list from the reply. A row tap opens ViewPassFragment with this fragment as its validation
 * callback, and onPassValidated then reloads both this list and the validated tab's list, which it
 * reaches through the pager adapter that newInstance stores. The one-argument click and
 * performcount send event-status and ticket-count requests that share the event id kept in
 * global_event_id, so the status request has to come first.
 */
package com.cytazo.quikpass.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytazo.quikpass.ClickAdapter;
import com.cytazo.quikpass.EventadapterInterface;
import com.cytazo.quikpass.HomeActivity;
import com.cytazo.quikpass.IPassValidation;
import com.cytazo.quikpass.PerformcountTicket;
import com.cytazo.quikpass.QuikPassManager;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.ViewPagerAdapter1;
import com.cytazo.quikpass.ViewPassFragment;
import com.cytazo.quikpass.adapter.RegHIstoryAdapter;
import com.cytazo.quikpass.callwebservice.ApiService;
import com.cytazo.quikpass.httpconnection.ResponceQueues;
import com.cytazo.quikpass.model.HisrotryRegModel;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.volley.Constant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassNotValidatedFragment extends Fragment implements ResponceQueues, ClickAdapter, EventadapterInterface, PerformcountTicket, IPassValidation {

    public static final String TITLE = "Not Validated";
    private RecyclerView listView;
    HisrotryRegModel hisrotryRegModel;
    ArrayList<HisrotryRegModel> arrayList;
    RegHIstoryAdapter regHIstoryAdapter;
    Context context;
    /**
     * Parameters for the registration-list request. onCreateView fills this map once with the user
     * id, and every reload reuses it.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    private HomeActivity mActivity;
    ScrollView sv;
    private TextView mPassNotFoundTv;
    /**
     * Static, so every instance shares it. newInstance sets it, and onPassValidated reads the page
     * at index 1 from it.
     */
    private static ViewPagerAdapter1 mViewPagerAdapter;
    /**
     * Event id from the latest status request. updateTicket sends it, so performcount relies on
     * click(String) having run first.
     */
    String global_event_id;


    /**
     * The adapter is stored before the fragment is created. It must hold PassValidatedFragment at
     * index 1, or the cast in onPassValidated fails.
     */
    public static PassNotValidatedFragment newInstance(ViewPagerAdapter1 viewPagerAdapter1) {
        mViewPagerAdapter =viewPagerAdapter1;
        return new PassNotValidatedFragment();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context =context;
        // mActivity is kept only when the host is a HomeActivity. click(String, String) uses it
        // for the fragment transaction.
        if (context instanceof HomeActivity){
            this.mActivity=(HomeActivity)context;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.regisdhistry, container, false);
        // When the manager's status is "false", no view is returned and no request is made, so
        // listView and the other view fields stay unset.
        if (QuikPassManager.getInstance().getStatus().equalsIgnoreCase("false")){
            view=null;
        }
        else {
            Log.e("LOGGING", "running");
            listView = (RecyclerView) view.findViewById(R.id.recycler_view_history1);
            mPassNotFoundTv = (TextView) view.findViewById(R.id.pass_nt_found_tv);
            sv=(ScrollView)view.findViewById(R.id.sv);
            // The scroll view stays hidden. The list and the not-found text take turns being
            // visible in responceQue.
            sv.setVisibility(View.GONE);
            context = getActivity();
            arrayList = new ArrayList<>();
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            listView.setLayoutManager(mLayoutManager);
            listView.setItemAnimator(new DefaultItemAnimator());
            // user_id comes from the "_id" preference, or an empty string if that preference was
            // never written.
            hashMap.put("user_id", PrefrenceUtils.readString(context, "_id", ""));

            makehttpCall();
        }
        return view;

    }

    private void makehttpCall() {
        // ApiService reports back through responceQue with the request URL, and that URL is how
        // the replies are told apart.
        ApiService task = new ApiService(context, this, Constant.URL_GET_EVENT_REGISTRATION, hashMap, "");
        task.execute();

    }

    /**
     * Only the registration list reply is parsed here. The replies to the event status and ticket
     * requests also arrive here and are left alone.
     */
    @Override
    public void responceQue(String responce, String url, String extra_text) {
        if (!url.equalsIgnoreCase(Constant.URL_GET_EVENT_REGISTRATION)) {
            return;
        }

        try {
            JSONObject jObj = new JSONObject(responce);
            String error_flag = jObj.getString("errFlag");
            // errFlag "1" hides the list and shows the not-found text. Any other value shows the
            // list and parses "events".
            if(error_flag.equalsIgnoreCase("1")){

                listView.setVisibility(View.GONE);
                mPassNotFoundTv.setVisibility(View.VISIBLE);
            }
            else {
                listView.setVisibility(View.VISIBLE);
                mPassNotFoundTv.setVisibility(View.GONE);
                JSONArray jsonArray = jObj.getJSONArray("events");
                // The list is reloaded after a validation, so start from an empty list
                arrayList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String event_name = jsonArray.getJSONObject(i).getString("event_name");
                    String register_create_time = jsonArray.getJSONObject(i).getString("register_create_time");
                    String event_id = jsonArray.getJSONObject(i).getString("event_id");
                    String event_logo = jsonArray.getJSONObject(i).getString("event_logo");
                    String event_stage = jsonArray.getJSONObject(i).getString("event_stage");

                    // Only entries with an empty or "2" stage are kept. For example, stages "",
                    // "2" and "4" give two rows.
                    if(TextUtils.isEmpty(event_stage) || event_stage.equalsIgnoreCase("2")){
                        hisrotryRegModel = new HisrotryRegModel();
                        hisrotryRegModel.setName_title(event_name);
                        hisrotryRegModel.setCreted_date(register_create_time);
                        hisrotryRegModel.setEvent_id(event_id);
                        hisrotryRegModel.setLogo(event_logo);
                        arrayList.add(hisrotryRegModel);
                    }

                }
                // Each reply builds a new adapter, with this fragment as the row click listener.
                regHIstoryAdapter = new RegHIstoryAdapter(arrayList, context, this);
                listView.setAdapter(regHIstoryAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the pass detail for the tapped event, marked as not validated with register_status
     * "1". The matching row's registration time goes under "validated_date". If several rows share
     * the id, the last one's time wins. If no row matches, that key is absent.
     */
    @Override
    public void click(String id,String postion) {

        Log.e("IDS", id);
        Bundle bundle = new Bundle();
       bundle.putBoolean("value", true);
        bundle.putString("event_id", id);
        bundle.putBoolean("is_validated", false);
        bundle.putString("register_status", "1");
        for (HisrotryRegModel model : arrayList) {
            if (model.getEvent_id().equals(id)) {
                bundle.putString("validated_date", model.getCreted_date());
            }
        }
        ViewPassFragment tViewPassFragment = new ViewPassFragment();
        // Registering this fragment as the callback lets ViewPassFragment call onPassValidated.
        tViewPassFragment.setPassValidationCallback(this);
        tViewPassFragment.setArguments(bundle);

        // The detail screen is added on top of the container and put on the back stack, so back
        // returns to this list.
        mActivity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, tViewPassFragment).addToBackStack(null).commit();

    }

    /**
     * Requests the event status for the tapped id. The id is kept for a later ticket update.
     */
    @Override
    public void click(String id) {

        makehttpcalleventstatus(id);

    }

    /**
     * Uses its own parameter map, so the shared list-request map keeps only user_id. responceQue
     * ignores the reply to this request.
     */
    private void makehttpcalleventstatus( String eventid) {

        global_event_id=eventid;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", PrefrenceUtils.readString(context, "_id", ""));
        hashMap.put("event_id", eventid);
        ApiService task = new ApiService(context, PassNotValidatedFragment.this, Constant.URL_GET_USER_EVENTSTATUS, hashMap, "");
        task.execute();
    }

    @Override
    public void performcount(int ticket_number) {
        updateTicket(ticket_number);
    }

    private void updateTicket(int ticket_number) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", PrefrenceUtils.readString(context, "_id", ""));
        hashMap.put("event_id", global_event_id);
        // The count is sent as decimal text, for example 3 becomes "3".
        hashMap.put("no_of_person", ticket_number+"");
        ApiService task = new ApiService(context, PassNotValidatedFragment.this, Constant.URL_UPDATEPASSTICKET, hashMap, "");
        task.execute();

    }

    @Override
    public void onPassValidated() {
        // Both tabs request their lists again so each shows the new state. The cast assumes index
        // 1 of the pager adapter holds PassValidatedFragment.
        makehttpCall();
        ((PassValidatedFragment)mViewPagerAdapter.getItem(1)).makehttpCall();

    }
}
