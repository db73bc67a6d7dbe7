/*
 * Shows the meeting requests the logged-in user has received and lets them accept or reject
 * pending ones. onCreateView starts a fetch with the user's id and type "receiver". ApiService
 * hands the reply to responceQue, which turns each entry of meetingDetArr into a
 * HisrotryRceveQuicModel and builds the rows in ll_scroll by hand. Accept and Reject on a pending
 * row go through OnClickButton to the update URL, and a reply with errFlag "0" starts a new fetch,
 * so the list is drawn again with the new status. Tapping an open row pushes an ExhibitorInfo
 * fragment for the sender.
 */
package com.cytazo.quikpass.quiconnect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytazo.quikpass.ClickAdapter;
import com.cytazo.quikpass.EventadapterInterface;
import com.cytazo.quikpass.PerformcountTicket;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.SessionManager;
import com.cytazo.quikpass.callwebservice.ApiService;
import com.cytazo.quikpass.httpconnection.ResponceQueues;
import com.cytazo.quikpass.model.HisrotryRceveQuicModel;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.volley.Constant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets ApiService replies through ResponceQueues and also takes the click and ticket callbacks;
 * the row buttons built in inflateRecentlyAdded call OnClickButton directly.
 */
public class ReceivedRequestFragment extends Fragment implements ResponceQueues, ClickAdapter,EventadapterInterface, PerformcountTicket,OnCLikInterface{
    public static final String TITLE = "Received";
    private RecyclerView listView;
    Context context;
    private ProgressDialog pDialog;


    //To get the preference data
    private SharedPreferences preferences;
    // For writing data in preferences
    private SharedPreferences.Editor editor;

    private TextView textUserName;
    private TextView textEmail;
    private TextView textMobile;
    private TextView textCity;


    private EditText edtUserName;
    private EditText edtEmail;
    private EditText edtMobile;
    private EditText edtCity;


    private LinearLayout profileText;


    private AppCompatButton update;
    private AppCompatButton logout;

    private TextView editTextProfile;

    private SessionManager session;

    RecieveHIstoryAdapter regHIstoryAdapter;

    private TextView mNoItemFoundTv;

    private ScrollView scrollView;

    private EditText edtState;  ArrayList<String> listState=new ArrayList<>();

    private EditText edtCountry;
    ArrayList<String> listCity=new ArrayList<>();
    /**
     * Request parameters shared by callfetchreq and OnClickButton. Each one clears the map before
     * filling it, so an update's status and meeting_id are never sent with a fetch, and the fetch
     * keys never go with an update.
     */
    HashMap<String,String> hashMap=new HashMap<>();

    LinearLayout ll_scroll;
    /**
     * Models parsed from the latest fetch reply; the map is cleared at the start of each
     * successful parse, so rows never pile up across refreshes.
     */
    ArrayList<HisrotryRceveQuicModel> arrayList;
    private TextView text_accpet;
    private TextView text_reject;


    public static ReceivedRequestFragment newInstance() {

        return new ReceivedRequestFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Every new view sends one fetch. arrayList is created before callfetchreq so the reply
        // handler has a list to fill.
        View view = inflater.inflate(R.layout.regisdhistry, container, false);
        Log.e("LOGGING", "running");
        listView = (RecyclerView) view.findViewById(R.id.recycler_view_history1);
        mNoItemFoundTv =(TextView) view.findViewById(R.id.noItemFound);
        context = getActivity();
        ll_scroll = (LinearLayout)view.findViewById(R.id.ll_scroll);
        arrayList=new ArrayList<>();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        // The RecyclerView stays hidden; rows are shown in ll_scroll by inflateRecentlyAdded.
        listView.setVisibility(View.GONE);
        callfetchreq();
        return view;
    }

    private void callfetchreq()
    {
        /**
         *   user_id=> user id of the loged in user
         *   type=> for received pass request  "receiver"
         */
        hashMap.clear();
        // The user id comes from the "_id" preference and is an empty string when that preference
        // is missing.
        hashMap.put("user_id", PrefrenceUtils.readString(context,"_id",""));
        hashMap.put("type", "receiver");
        makehttpCall(Constant.URL_FETCHREQ, hashMap);

    }



    /**
     * Starts an ApiService task bound to this fragment; its reply comes back through responceQue
     * together with the url, and the url is how the handler tells the calls apart.
     */
    private void makehttpCall(String url, HashMap<String,String> hashMap) {
        Log.e("LOGGING", "running");

        ApiService task = new ApiService(context, this, url, hashMap, "");
        task.execute();
    }

    @Override
    public void responceQue(String responce, String url,String extra_text) {

        Log.e("HistoryRecvRES",responce);


        // Only the update URL is checked here; the reply to any other URL is read as the meeting
        // list.
        if (url.equalsIgnoreCase(Constant.URL_UPDATEREQ)) {

            try {
                JSONObject jObj = new JSONObject(responce);

                String errFlag = jObj.getString("errFlag");
                // errFlag "0" means the update went through, and fetching again redraws the list
                // with the new status. Any other flag, or a reply that is not JSON, leaves the
                // list unchanged.
                if (errFlag.equalsIgnoreCase("0"))
                {
                    callfetchreq();
                }
            } catch (Exception e) {

            }

        }

        else
        {          try {

            JSONObject jObj = new JSONObject(responce);

            String errFlag = jObj.getString("errFlag");
            // errFlag "1" means no meetings were found. The message replaces any rows already
            // in ll_scroll.
            if (errFlag.equalsIgnoreCase("1")) {
                ll_scroll.removeAllViews();
                mNoItemFoundTv.setVisibility(View.VISIBLE);
                mNoItemFoundTv.setText("No Meetings Received");
            }
            else {

                mNoItemFoundTv.setVisibility(View.GONE);
                // getJSONArray throws when meetingDetArr is absent. The JSONException is caught
                // below, and the rows from before stay on screen.
                JSONArray jsonArray=jObj.getJSONArray("meetingDetArr");
                arrayList.clear();
                for (int i = 0;i<jsonArray.length();i++)
                {

                    // These seven fields are required: a missing one throws JSONException and
                    // stops the parse, and rows already built from earlier entries stay. Company,
                    // industry, designation and time are optional and fall back to an empty
                    // string.
                    String meeting_id=jsonArray.getJSONObject(i).getString("meeting_id");
                    String meeting_status=jsonArray.getJSONObject(i).getString("meeting_status");
                    String s_name=jsonArray.getJSONObject(i).getString("s_name");
                    String s_contact=jsonArray.getJSONObject(i).getString("s_contact");
                    String r_name=jsonArray.getJSONObject(i).getString("r_name");
                    String r_userid=jsonArray.getJSONObject(i).getString("r_id");
                    String s_userid=jsonArray.getJSONObject(i).getString("s_id");
                    String company="";
                    if (jsonArray.getJSONObject(i).has("s_company")) {
                        company = jsonArray.getJSONObject(i).getString("s_company");
                    }
                    else {
                        company=""+"";
                    }

                    String industry="";
                    if (jsonArray.getJSONObject(i).has("s_industry")) {
                        industry = jsonArray.getJSONObject(i).getString("s_industry");
                    }

                    String designation="";
                    if (jsonArray.getJSONObject(i).has("s_designation")) {
                        designation = jsonArray.getJSONObject(i).getString("s_designation");
                    }
                    else {
                        designation=""+"";
                    }
                    String meetingTime="";
                    if (jsonArray.getJSONObject(i).has("meeting_time")) {
                        meetingTime = jsonArray.getJSONObject(i).getString("meeting_time");
                    }
                    else {
                        meetingTime=""+"";
                    }


                    hisrotryRceveQuicModel=new HisrotryRceveQuicModel();
                    hisrotryRceveQuicModel.setName_title(s_name);
                    // The subtitle joins designation and company with " - ". With "Manager" and no
                    // company it reads "Manager - ", and with both missing it reads just " - ".
                    hisrotryRceveQuicModel.setPro(designation+" - "+company);
                    hisrotryRceveQuicModel.setCompany(company);
                    hisrotryRceveQuicModel.setDesignation(designation);

                    hisrotryRceveQuicModel.setMeetingid(meeting_id);
                    hisrotryRceveQuicModel.setUnique_id(r_userid);
                    hisrotryRceveQuicModel.setS_Id(s_userid);
                    hisrotryRceveQuicModel.setMeetingTime(meetingTime);




                    // Maps the server status to the label that inflateRecentlyAdded checks:
                    // "pending" becomes PENDING, "reject" becomes REJECTED, and anything else,
                    // such as "accept", becomes ACCEPTED.
                    if (meeting_status.equalsIgnoreCase("pending"))
                    {
                        hisrotryRceveQuicModel.setStatus("PENDING");
                    }
                    else if (meeting_status.equalsIgnoreCase("reject"))
                    {
                        hisrotryRceveQuicModel.setStatus("REJECTED");
                    }
                    else
                    {
                        hisrotryRceveQuicModel.setStatus("ACCEPTED");
                    }

                    arrayList.add(hisrotryRceveQuicModel);

                    inflateRecentlyAdded(arrayList);


                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        }
    }


    /**
     * Holds the last model built by the parse loop, which getHisrotryRceveQuicModel returns. After
     * a fetch it is the final entry of meetingDetArr; it stays null until an entry has been
     * parsed.
     */
    HisrotryRceveQuicModel hisrotryRceveQuicModel;

    public HisrotryRceveQuicModel getHisrotryRceveQuicModel() {
        return hisrotryRceveQuicModel;
    }




    /**
     * Opens ExhibitorInfo with the given id as its "id" argument; position is not used. The
     * fragment is added over fragment_container and put on the back stack, so Back removes it and
     * shows this list again. getActivity() must be non-null, so this only works while the fragment
     * is attached.
     */
    public void  click(String id, String postion)
    {

        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        ExhibitorInfo tExhibitorInfoFragment=new ExhibitorInfo();
        tExhibitorInfoFragment.setArguments(bundle);

        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container,tExhibitorInfoFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void click(String id) {

    }

    /**
     * Event id stored by makehttpcalleventstatus and read by updateTicket. performcount must
     * therefore come after an event-status call; before that this field is null.
     */
    String global_event_id;
    private void makehttpcalleventstatus(String eventid)
    {   global_event_id = eventid;
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("user_id", PrefrenceUtils.readString(context, "_id", ""));
        hashMap.put("event_id", eventid);
        Log.e("RESPONSEConfrimEvent",PrefrenceUtils.readString(context, "_id", "")+" "+eventid);
        ApiService task = new ApiService(context, this, Constant.URL_GET_USER_EVENTSTATUS, hashMap, "");
        task.execute();
    }

    @Override
    public void performcount(int ticket_number) {

        updateTicket(ticket_number);
    }

    private void updateTicket(int ticket_number)
    {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("user_id", PrefrenceUtils.readString(context, "_id", ""));
        hashMap.put("event_id", global_event_id);
        // The ticket count is sent as text; for example, 3 becomes "3".
        hashMap.put("no_of_person", ticket_number+"");
        ApiService task = new ApiService(context, this, Constant.URL_UPDATEPASSTICKET, hashMap, "");
        task.execute();
    }

    /**
     * Sends the chosen status ("accept" or "reject" from the row buttons) for one meeting. The
     * reply is handled by the update branch of responceQue.
     */
    @Override
    public void OnClickButton(String meeting_id, String status) {

        hashMap.clear();
        hashMap.put("status", status);
        hashMap.put("meeting_id", meeting_id);

        makehttpCall(Constant.URL_UPDATEREQ, hashMap);
    }

    public void inflateRecentlyAdded(final ArrayList<HisrotryRceveQuicModel> eventsModel) {

        // Clears ll_scroll first, so each call draws the whole list again from eventsModel instead
        // of adding to the old rows.
        ll_scroll.removeAllViews();
        for (int i = 0; i < eventsModel.size(); i++) {
            // Each row is built inside its own try, so a failure on one entry is logged and the
            // remaining rows are still added.
            try {
                String status = eventsModel.get(i).getStatus();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.sendhis_adapter, null);

                final TextView text_title = (TextView) v.findViewById(R.id.name);
                final TextView text_subtitle = (TextView) v.findViewById(R.id.designation);
                final TextView meetingTime = (TextView) v.findViewById(R.id.time);
                final TextView acceptButton = (TextView) v.findViewById(R.id.textViewAccepted);
                final TextView rejectButton = (TextView) v.findViewById(R.id.textViewRejected);
                final ImageView logo_image = (ImageView) v.findViewById(R.id.logo_image);
                final LinearLayout layout = (LinearLayout) v.findViewById(R.id.RelativeLayout1);
                final LinearLayout linearlayoutclick = (LinearLayout) v.findViewById(R.id.linearLayout);
                final ImageView ic_more = (ImageView) v.findViewById(R.id.ic_more);

                text_title.setText(eventsModel.get(i).getName_title());
                // Both buttons start hidden, and each status branch below shows the ones it needs.
                acceptButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);

                // The time line is set only for a real value. A JSON null read with getString
                // arrives as the text "null" and is skipped, the same as an empty string.
                if(eventsModel.get(i).getMeetingTime() !=null && !TextUtils.isEmpty(eventsModel.get(i).getMeetingTime()) &&  !eventsModel.get(i).getMeetingTime().equalsIgnoreCase("null"))
                {
                    meetingTime.setText("Scheduled at " + eventsModel.get(i).getMeetingTime());
                }
                text_subtitle.setText(eventsModel.get(i).getPro());

                // PENDING rows show Accept and Reject and hide the more icon. REJECTED rows show
                // only a Rejected label. Every other status shows an Accepted label with the more
                // icon.
                if (eventsModel.get(i).getStatus().equalsIgnoreCase("PENDING")) {
                    acceptButton.setText("Accept");
                    rejectButton.setText("Reject");
                    acceptButton.setVisibility(View.VISIBLE);
                    rejectButton.setVisibility(View.VISIBLE);
                    ic_more.setVisibility(View.GONE);

                    // Copies the loop index into a final local so the click listeners can capture
                    // it.
                    final int finalI = i;


                    acceptButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OnClickButton(eventsModel.get(finalI).getMeetingid(),"accept");
                        }
                    });
                    rejectButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OnClickButton(eventsModel.get(finalI).getMeetingid(),"reject");
                        }
                    });
                } else if (eventsModel.get(i).getStatus().equalsIgnoreCase("rejected")) {
                    rejectButton.setText("Rejected");
                    acceptButton.setVisibility(View.GONE);
                    ic_more.setVisibility(View.GONE);
                    rejectButton.setVisibility(View.VISIBLE);

                } else {
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText("Accepted");
                    ic_more.setVisibility(View.VISIBLE);
                    rejectButton.setVisibility(View.GONE);
                }

                logo_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_buyer));



                // A row tap opens the sender's details only when the accept view is visible, that
                // is, for pending and accepted rows; taps on rejected rows do nothing.
                final int finalI1 = i;
                linearlayoutclick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (acceptButton.getVisibility() == View.VISIBLE)
                            click(eventsModel.get(finalI1).getsId(), "");
                    }
                });



                ll_scroll.addView(v);
            } catch (Exception e) {
                Log.e("VIEWS", "1 " + eventsModel.size() + " catch" + e.toString());
            }
        }

    }



}
