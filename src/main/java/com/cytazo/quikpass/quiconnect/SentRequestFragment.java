/*
 * Shows the meeting requests the user has sent, with the receiver's name, role and company and a
 * status for each. onCreateView fills the shared hashMap with the user id and type "sender", then
 * makehttpCall posts it to the fetch URL. responceQue turns the returned array into
 * HisrotrySentQuicModel entries, with the status set to PENDING, REJECTED or ACCEPTED. It appends
 * each entry to arrayList and redraws all rows into ll_scroll through inflateRecentlyAdded.
 * Tapping a row with the ACCEPTED label opens ExhibitorInfo for that receiver.
 * makehttpcalleventstatus stores an event id in global_event_id, and updateTicket later sends that
 * id with a person count. Every ApiService reply in this class comes back through responceQue.
 */
package com.cytazo.quikpass.quiconnect;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytazo.quikpass.ClickAdapter;
import com.cytazo.quikpass.EventadapterInterface;
import com.cytazo.quikpass.PerformcountTicket;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.callwebservice.ApiService;
import com.cytazo.quikpass.httpconnection.ResponceQueues;
import com.cytazo.quikpass.model.HisrotrySentQuicModel;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.volley.Constant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SentRequestFragment extends Fragment implements ResponceQueues,ClickAdapter, EventadapterInterface, PerformcountTicket {

    public static final String TITLE = "Sent";

    /**
     * Member variables
     */
    private Context context;
    private RecyclerView listView;
    private TextView mNoItemFoundTv;

    /**
     * make an instance of fragment
     *
     * @return new instance
     */
    public static SentRequestFragment newInstance() {
        return new SentRequestFragment();
    }

    /**
     * initialize view
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState saved bundle
     * @return view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.regisdhistry, container, false);
        mNoItemFoundTv = (TextView) view.findViewById(R.id.noItemFound);
        Log.e("LOGGING","running");

        listView = (RecyclerView) view.findViewById(R.id.recycler_view_history1);

        context = getActivity();
        ll_scroll = (LinearLayout)view.findViewById(R.id.ll_scroll);
        // The list is created again with each view, so a recreated view starts with no rows before
        // the fetch refills it.
        arrayList=new ArrayList<HisrotrySentQuicModel>() ;

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());

        // The RecyclerView stays hidden, and the rows are drawn into ll_scroll instead.
        listView.setVisibility(View.GONE);
        // hashMap is a field that lives as long as the fragment. put replaces the same two keys,
        // so creating the view again does not add entries.
        hashMap.put("user_id", PrefrenceUtils.readString(context, "_id", ""));
        hashMap.put("type", "sender");
            makehttpCall();
        return  view;
    }

    private void makehttpCall(){
        Log.e("LOGGING","running");
        ApiService task = new ApiService(context, SentRequestFragment.this, Constant.URL_FETCHREQ, hashMap, "");
        task.execute();
    }

    HashMap<String, String> hashMap = new HashMap<>();
    @Override
    public void responceQue(String responce, String url, String extra_text) {
        Log.e("HistorySendRES", responce);
        try {
            JSONObject jObj = new JSONObject(responce);
            // errFlag "1" means there is nothing to list, so only the "No Meetings Sent" message
            // is shown. A missing errFlag throws and is caught below, so no rows are added.
            String errFlag = jObj.getString("errFlag");
            if (errFlag.equalsIgnoreCase("1")) {
                mNoItemFoundTv.setVisibility(View.VISIBLE);
                mNoItemFoundTv.setText("No Meetings Sent");
            } else {
                mNoItemFoundTv.setVisibility(View.GONE);
                JSONArray jsonArray = jObj.getJSONArray("meetingDetArr");

                for (int i = 0; i < jsonArray.length(); i++) {

                    // Each element must have all eight keys. A missing key throws JSONException,
                    // which ends the loop, and rows already drawn stay on screen.
                    String id= jsonArray.getJSONObject(i).getString("meeting_id");
                    String status= jsonArray.getJSONObject(i).getString("meeting_status");
                    String s_name= jsonArray.getJSONObject(i).getString("s_name");
                    String s_contact= jsonArray.getJSONObject(i).getString("s_contact");
                    String r_name= jsonArray.getJSONObject(i).getString("r_name");
                    String r_designation= jsonArray.getJSONObject(i).getString("r_designation");
                    String r_company= jsonArray.getJSONObject(i).getString("r_company");
                    String r_id= jsonArray.getJSONObject(i).getString("r_id");

                    hisrotrySentQuicModel=new HisrotrySentQuicModel();
                    hisrotrySentQuicModel.setName_title(r_name);
                    // The subtitle joins the designation and the company with " - ", so an empty
                    // company still leaves a trailing " - ".
                    hisrotrySentQuicModel.setPro(r_designation+" - "+r_company);
                    hisrotrySentQuicModel.setMeeting_id(id);
                    // The receiver's id is what a row tap later passes to click.
                    hisrotrySentQuicModel.setUnique_id(r_id);
                // Server statuses are matched ignoring case. "pending" becomes PENDING and
                // "reject" becomes REJECTED. Any other value, including an empty string, becomes
                // ACCEPTED.
                if (status.equalsIgnoreCase("pending")){
                    hisrotrySentQuicModel.setStatus("PENDING");
                }else if (status.equalsIgnoreCase("reject")){
                    hisrotrySentQuicModel.setStatus("REJECTED");
                }else{
                    hisrotrySentQuicModel.setStatus("ACCEPTED");
                }

                arrayList.add(hisrotrySentQuicModel);
                    // This runs inside the loop, so the rows are rebuilt after every item. With
                    // three items, it draws 1, then 2, then 3 rows, and the last pass shows them
                    // all.
                    inflateRecentlyAdded(arrayList);

                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void click(String id,String postion) {

        // The receiver id goes to ExhibitorInfo under "id". The fragment is added over the current
        // content of fragment_container and put on the back stack, so Back returns to this list.
        Bundle bundle=new Bundle();
        bundle.putString("id",id);
        ExhibitorInfo tExhibitorInfoFragment = new ExhibitorInfo();
        tExhibitorInfoFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, tExhibitorInfoFragment).addToBackStack(null).commit();
    }

    @Override
    public void click(String global_event_id_) {
    }
    String global_event_id;
    private void makehttpcalleventstatus(String event_id){

        // Kept for updateTicket, which sends whichever event id was stored last.
        global_event_id=event_id;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", PrefrenceUtils.readString(context, "_id", ""));
        hashMap.put("event_id", event_id);
        hashMap.put("event_id", event_id);
        Log.e("RESPONSEConfrimEvent", PrefrenceUtils.readString(context,"_id","")+" "+event_id);
        // This reply also reaches responceQue, the same handler that parses the fetch response.
        ApiService task = new ApiService(context, SentRequestFragment.this, Constant.URL_GET_USER_EVENTSTATUS, hashMap,"");
        task.execute();
    }

    @Override
    public void performcount(final int ticket_number) {
        updateTicket(ticket_number);
    }

    private void updateTicket(int ticket_number){

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", PrefrenceUtils.readString(context, "_id", ""));
        // This is null if makehttpcalleventstatus has not run yet.
        hashMap.put("event_id",global_event_id);
        // The count is sent as text, so 3 becomes "3".
        hashMap.put("no_of_person",ticket_number+"");
        ApiService task = new ApiService(context, SentRequestFragment.this, Constant.URL_UPDATEPASSTICKET, hashMap,"");
        task.execute();
    }

    ArrayList<HisrotrySentQuicModel> arrayList;
    HisrotrySentQuicModel hisrotrySentQuicModel;
    LinearLayout ll_scroll;
    public void inflateRecentlyAdded(final ArrayList<HisrotrySentQuicModel> eventsModel) {
        Log.e("VIEWS", "1 " + eventsModel.size());
        // Clearing first matters because the whole list is redrawn on each call. Without it, rows
        // would repeat.
        ll_scroll.removeAllViews();
            for (int i = 0; i < eventsModel.size(); i++) {
                try {
                    Log.e("VIEWS", "1 "+ eventsModel.size() +" try"+eventsModel.get(i).getName_title());

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View mLinearView = inflater.inflate(R.layout.sendhis_adapter, null);

                    TextView text_title = (TextView) mLinearView.findViewById(R.id.name);
                    TextView text_subtitle = (TextView) mLinearView.findViewById(R.id.designation);
                    TextView text_accpet = (TextView) mLinearView.findViewById(R.id.textViewAccepted);
                    TextView text_reject = (TextView) mLinearView.findViewById(R.id.textViewRejected);
                    ImageView logo_image = (ImageView) mLinearView.findViewById(R.id.logo_image);
                    LinearLayout linearlayout = (LinearLayout) mLinearView.findViewById(R.id.RelativeLayout1);
                    LinearLayout linearLayoutclick = (LinearLayout) mLinearView.findViewById(R.id.linearLayout);
                    ImageView ic_more = (ImageView) mLinearView.findViewById(R.id.ic_more);


                    text_title.setText(eventsModel.get(i).getName_title());
                    text_subtitle.setText(eventsModel.get(i).getPro());
                    // PENDING and REJECTED both use the reject label with the menu icon hidden.
                    // Any other status shows the accepted label and the icon.
                    if (eventsModel.get(i).getStatus().equalsIgnoreCase("PENDING")) {
                        text_accpet.setVisibility(View.GONE);
                        text_reject.setVisibility(View.VISIBLE);
                        ic_more.setVisibility(View.GONE);
                            text_reject.setText(eventsModel.get(i).getStatus());


                    }else if (eventsModel.get(i).getStatus().equalsIgnoreCase("REJECTED")) {
                        text_reject.setText(eventsModel.get(i).getStatus());
                        text_reject.setVisibility(View.VISIBLE);
                        text_accpet.setVisibility(View.GONE);
                        ic_more.setVisibility(View.GONE);
                    }else{
                        text_accpet.setText(eventsModel.get(i).getStatus());
                        text_reject.setVisibility(View.GONE);
                        text_accpet.setVisibility(View.VISIBLE);
                        ic_more.setVisibility(View.VISIBLE);
                    }

                    logo_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_seller));
                    // The loop index is copied into a final local because the anonymous listener
                    // has to capture a final value.
                    final int finalI = i;
                    linearLayoutclick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only rows that show the accepted label, meaning ACCEPTED entries,
                            // open the receiver's details.
                            if(text_accpet.getVisibility()==View.VISIBLE) {
                                click(eventsModel.get(finalI).getUnique_id(),"");
                            }

                        }
                    });

                    ll_scroll.addView(mLinearView);
                } catch (Exception e) {
                    Log.e("VIEWS", "1 "+ eventsModel.size() +" catch"+e.toString());
                }
            }

    }
}
