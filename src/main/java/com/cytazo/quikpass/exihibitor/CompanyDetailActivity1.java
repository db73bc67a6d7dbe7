/*
 * Event detail screen that reads an event_id from its launching intent, binds the event views and
 * fetches the event's advertisement images through ApiService. The reply comes back to
 * responceQue, which fills arrayListadvertisement, gives the ViewPager an adapter serving one
 * PagerFragment1 per image and starts autoslidepager. A Timer then posts to a Handler every two
 * seconds to advance the pager, sharing currentindex with the pager adapter, and onDestroy cancels
 * it. A separate Volley request for sponsor images fills a horizontal list when its response
 * arrives, with a ProgressDialog opened and closed around it.
 */
package com.cytazo.quikpass.exihibitor;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cytazo.quikpass.PagerFragment1;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.adapter.EventsInterestAdapter;
import com.cytazo.quikpass.adapter.EventsSponsersAdapter;
import com.cytazo.quikpass.callwebservice.ApiService;
import com.cytazo.quikpass.httpconnection.ResponceQueues;
import com.cytazo.quikpass.interfacelist.EventInterface;
import com.cytazo.quikpass.model.EventsModel;
import com.cytazo.quikpass.model.EventsSponserModel;
import com.cytazo.quikpass.volley.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyDetailActivity1 extends AppCompatActivity implements EventInterface, ResponceQueues {
    TextView text_eventname, text_location, textView_date, text_detail, text_des, text_description;
    ImageView imageView_banner, image_logo,image_back;
    RecyclerView recycler_view_sponser;
    Context context;


    ArrayList<EventsModel> eventsModelArrayList;
    ArrayList<EventsSponserModel> eventsSponserModelArrayList;
    EventsModel eventsModel;
    EventsSponserModel eventsSponserModel;
    EventsInterestAdapter eventsInterestAdapter;
    EventsSponsersAdapter eventsSponsersAdapter;
    Button vistor_regbutton;
    ProgressDialog pDialog;
    String event_id = "", user_id = "";
    ViewPager pageView;
    Timer timer;
    /**
     * Index of the next page the slider moves to; both getItem and the slider's runnable write it.
     */
    private int currentindex = 0;
    ArrayList<String> arrayListchosseofinterest;
    ArrayList<String> arrayListadvertisement;
    final long DELAY_MS = 2000;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 2000; // time in milliseconds between successive task executions.

    public CompanyDetailActivity1() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detail);
        context = this;
        // getStringExtra returns null when the intent has no event_id, and that value is sent on
        // as the request parameter.
        event_id = getIntent().getStringExtra("event_id");

        pDialog = new ProgressDialog(context);


        arrayListchosseofinterest = new ArrayList<>();
        arrayListadvertisement = new ArrayList<>();
        eventsModelArrayList = new ArrayList<>();
        eventsSponserModelArrayList = new ArrayList<>();


        imageView_banner = (ImageView) findViewById(R.id.image_banner);
        image_logo = (ImageView) findViewById(R.id.image_logo);
        textView_date = (TextView) findViewById(R.id.text_address);
        text_eventname = (TextView) findViewById(R.id.text_eventname);
        text_description = (TextView) findViewById(R.id.text_description);
        text_location = (TextView) findViewById(R.id.event_date);
        text_detail = (TextView) findViewById(R.id.text_detail);
        text_des = (TextView) findViewById(R.id.text_des);
        image_back = (ImageView) findViewById(R.id.image_back);
        vistor_regbutton = (Button) findViewById(R.id.button_visitorreg);
        pageView = (ViewPager) findViewById(R.id.viewpager);
        recycler_view_sponser = (RecyclerView) findViewById(R.id.recycler_view_sponser);


        // Horizontal so sponsor images scroll sideways in one row.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recycler_view_sponser.setLayoutManager(mLayoutManager);
        recycler_view_sponser.setItemAnimator(new DefaultItemAnimator());
        // Runs after event_id is read and pageView is bound, since the request carries event_id
        // and the reply drives pageView.
        setAdvertisement();

    }

    private void sponserApi() {
        showDialog("Please wait...");
        getSponserList();
    }

    private void getSponserList() {

        // Posts event_id (see getParams) and expects an image array whose entries carry
        // sponser_image.
        StringRequest sponserListRequest = new StringRequest(Request.Method.POST,
                Constant.URL_EVENT_SPONSER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("responseregis", "Registeration Response: " + response);

                // The dialog is closed before parsing, so a JSON error below does not leave it
                // open.
                hideDialog();
                try {
                    JSONObject jObj = new JSONObject(response);

                    JSONArray jsonArray = jObj.getJSONArray("image");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String sponserimage_name = jsonArray.getJSONObject(i).getString("sponser_image");
                        eventsSponserModel = new EventsSponserModel();
                        eventsSponserModel.setName_title(sponserimage_name);
                        eventsSponserModelArrayList.add(eventsSponserModel);
                        // The adapter is rebuilt and set on each pass, so after the loop it holds
                        // every parsed sponsor.
                        eventsSponsersAdapter = new EventsSponsersAdapter(eventsSponserModelArrayList, context);
                        recycler_view_sponser.setAdapter(eventsSponsersAdapter);
                    }
                    // Images are read before errFlag is checked, so a reply with both an error and
                    // images still fills the list and also shows errMsg.
                    if (jObj.getString("errFlag").equals("0")) {
                        jObj.getString("errMsg");

                    } else {
                        String errormessage = jObj.getString("errMsg");
                        Toast.makeText(getApplicationContext(),
                                errormessage, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("responseregis", "Registration Error: " + error.getMessage());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("event_id", event_id);
                Log.e("responseregis", "" + event_id);
                return params;
            }
        };


    }

    /**
     * Its public (View) signature is the form a layout's android:onClick attribute needs;
     * finishing returns to the previous screen.
     */
    public void onClickback(View view) {

        finish();
    }

    @Override
    protected void onDestroy() {
        // timer is null when no advertisement reply has started the slider; cancelling stops
        // further posts to this activity's pager.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void setAdvertisement() {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("event_id", event_id);
        ApiService task = new ApiService(context, this, Constant.URL_EVENT_ADVERTISEMENT, hashMap, "");
        task.execute();
    }

    @Override
    public void responceQue(String responce, String url, String extra_text) {


        Log.e("responser", responce + " " + url);

        // ApiService returns the URL it was built with, so this check picks out the advertisement
        // reply; replies for other URLs are ignored.
        if (url.contains(Constant.URL_EVENT_ADVERTISEMENT)) {


            try {
                JSONObject jObj = new JSONObject(responce);

                // A reply without an image array throws here, so neither the pager nor the slider
                // is set up.
                JSONArray jsonArray = jObj.getJSONArray("image");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String advertisement_image = jsonArray.getJSONObject(i).getString("advertisement_image");
                    arrayListadvertisement.add(advertisement_image);
                }

                try {

                    // The adapter is created only after all image names are added, since getCount
                    // reads the list size.
                    PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
                    pageView.setAdapter(adapter);
                    pageView.setCurrentItem(0);

                } catch (Exception e) {

                }

                try {
                    // Passes the number of images so the runnable knows which page is last.
                    autoslidepager(pageView.getCurrentItem(), arrayListadvertisement.size());
                } catch (Exception e) {
                    e.printStackTrace();

                }

                // errMsg is shown only for a non-zero errFlag, after the pager is already filled.
                if (jObj.getString("errFlag").equals("0")) {
                    jObj.getString("errMsg");

                } else {
                    String errormessage = jObj.getString("errMsg");
                    Toast.makeText(getApplicationContext(),
                            errormessage, Toast.LENGTH_LONG).show();

                }
            } catch (JSONException e) {
                // JSON error
                e.printStackTrace();

            }

        }


    }


    @Override
    public void OnClickButton(String event_id, String user_id, ArrayList<String> arrayList) {

    }


    private void showToast() {
        Toast.makeText(CompanyDetailActivity1.this, "Please choose interest", Toast.LENGTH_SHORT).show();
    }

    private void showDialog(String s) {
        // Shows the dialog only if it is hidden, then updates the title and message either way.
        if (!pDialog.isShowing())
            pDialog.show();

        pDialog.setTitle("Registering..");
        pDialog.setMessage(s);
    }

    private void hideDialog() {
        // Dismisses only a showing dialog, so a second call does nothing.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void setFonts(TextView textView, String fonts) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/" + fonts);
        textView.setTypeface(typeFace);
    }

    /**
     * Serves one PagerFragment1 per advertisement image name; FragmentPagerAdapter asks getItem
     * only for positions whose fragment it does not already hold.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {


            String name_value = arrayListadvertisement.get(position);
            try {
                // indexOf returns the first match, so duplicate names move currentindex back: with
                // a, b, a, getItem(2) sets it to 0.
                currentindex = arrayListadvertisement.indexOf(name_value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return PagerFragment1.newInstance(name_value,context);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return arrayListadvertisement.size();
        }
    }

    public void autoslidepager( final int currentItem, final int NUM_PAGES) {


        // The Handler binds to the Looper of the calling thread, so Update runs there rather than
        // on the Timer's own thread; the ViewPager must be changed on the thread that owns its
        // views.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Starting from three pages and currentindex 0: ticks show pages 0, 1 and 2,
                // leaving currentindex 3; the next tick finds page 2 current, jumps to 0, resets
                // currentindex to 0, shows 0 and sets it to 1.
                if (pageView.getCurrentItem() == NUM_PAGES - 1) {
                    pageView.setCurrentItem(0, true);
                    currentindex = 0;

                }
                Log.e("c_index", "" + currentindex);

                pageView.setCurrentItem(currentindex, true);
                currentindex = currentindex + 1;
            }
        };

        timer = new Timer(); //This will create a new Thread
        // First tick after DELAY_MS, then every PERIOD_MS, until onDestroy cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);


    }
}
