/*
 * Shows one exhibitor company's details for the "comp_id" fragment argument, and lets the user
 * bookmark the company or ask its contact for a meeting. onCreateView binds the views and sends
 * two ApiService requests, one for the bookmark list and one for the company details. Every reply
 * comes back through responceQue, which branches on the request URL to fill views, switch the two
 * bookmark icons or toast the server message. The details reply appends product images to the list
 * the pager adapter already holds, refreshes it and starts a Timer that slides the pages until
 * onDestroyView cancels it. The connect button leads through date and time pickers to
 * sendMeetingRequest.
 */
package com.cytazo.quikpass.exihibitor;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cytazo.quikpass.HomeActivity;
import com.cytazo.quikpass.PagerFragment1;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.callwebservice.ApiService;
import com.cytazo.quikpass.httpconnection.ResponceQueues;
import com.cytazo.quikpass.httpconnection.Utility;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.volley.Constant;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyDetailFragment extends Fragment implements ResponceQueues, View.OnClickListener {
    /**
     * Set only when the host is a HomeActivity; the back button, the meeting reply and the profile
     * dialog all rely on it.
     */
    private HomeActivity mActivity;
    Context mContext;
    ImageView imageView_banner, image_logo, image_back, image_bookmarks, image_bookmarksfill;
    TextView text_contactname, text_contactloc;
    /**
     * The contact mobile starts empty and is filled by the details reply, so a meeting request
     * sent before that reply carries an empty receiver_id.
     */
    String exhibitor_contact_mobile = "", user_id = "";
    Button button_connect, vistor_regbutton;
    ViewPager pageView;
    RecyclerView recycler_view_sponser;
    /**
     * Company ids from the bookmark list reply; the list is cleared before each refill.
     */
    ArrayList<String> bookmarksarraliststring;
    /**
     * Created by autoslidepager and cancelled in onDestroyView.
     */
    Timer timer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

        if (context instanceof HomeActivity) {
            mActivity = (HomeActivity) context;
        }
    }

    /**
     * Built around arrayListadvertisement itself, not a copy, so products appended later show
     * after notifyDataSetChanged.
     */
    PagerAdapter adapter;
    TextView text_eventname, text_description, text_detail, text_location, text_des;
    /**
     * Relative product image paths, one pager page each, appended by the details reply.
     */
    ArrayList<String> arrayListadvertisement;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.company_detail, container, false);
        arrayListadvertisement = new ArrayList<>();
        adapter = new PagerAdapter(getChildFragmentManager(), arrayListadvertisement);

        bookmarksarraliststring = new ArrayList<>();
        imageView_banner = (ImageView) view.findViewById(R.id.image_banner);
        image_logo = (ImageView) view.findViewById(R.id.image_logo);
        text_contactname = (TextView) view.findViewById(R.id.text_contactname);
        text_eventname = (TextView) view.findViewById(R.id.text_eventname);
        text_description = (TextView) view.findViewById(R.id.text_description);
        text_contactloc = (TextView) view.findViewById(R.id.text_contactloc);
        text_location = (TextView) view.findViewById(R.id.event_date);

        text_detail = (TextView) view.findViewById(R.id.text_detail);
        text_des = (TextView) view.findViewById(R.id.text_des);
        image_back = (ImageView) view.findViewById(R.id.image_back);

        image_bookmarks = (ImageView) view.findViewById(R.id.image_bookmarks);
        image_bookmarksfill = (ImageView) view.findViewById(R.id.image_bookmarksfill);
        vistor_regbutton = (Button) view.findViewById(R.id.button_visitorreg);
        pageView = (ViewPager) view.findViewById(R.id.viewpager);
        pageView.setAdapter(adapter);
        button_connect = (Button) view.findViewById(R.id.button_connect);
        button_connect.setOnClickListener(this);
        recycler_view_sponser = (RecyclerView) view.findViewById(R.id.recycler_view_sponser);
        // The names are read once per view creation, so scanned and sendMeetingRequest send the values
        // stored at that moment.
        firstname = PrefrenceUtils.readString(mContext, "_fname", "");
        lastname = PrefrenceUtils.readString(mContext, "_lname", "");
        // Both requests run at once and their replies may arrive in either order. "comp_id" must
        // be in the arguments, because calling toString on a missing value throws.
        callbookmarks();
        callapi(getArguments().get("comp_id").toString());

        // A "value" of false hides both bookmark icons. A missing key also reads as false, so the
        // icons are hidden then too.
        try {
            if (!getArguments().getBoolean("value")) {
                image_bookmarks.setVisibility(View.INVISIBLE);
                image_bookmarksfill.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
        }

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mActivity.getSupportFragmentManager().popBackStack();
            }
        });

        // The outline icon sends mark "1" to add the bookmark and the filled icon sends "0" to
        // remove it. The icons change only when the reply handled in responceQue arrives.
        image_bookmarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAddbookmarks(PrefrenceUtils.readString(mContext, "_id", ""), "1");
            }
        });

        image_bookmarksfill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAddbookmarks(PrefrenceUtils.readString(mContext, "_id", ""), "0");

            }
        });


        return view;
    }

    /**
     * Asks for the bookmarked companies of the user stored under "_id", or of an empty id if none
     * is stored.
     */
    private void callbookmarks() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("user_id", PrefrenceUtils.readString(mContext, "_id", ""));
        ApiService task = new ApiService(mContext, this, Constant.URL_GETBOOKMARKSLIST, parms, "");
        task.execute();
    }

    /**
     * value is the mark flag sent to the server; the company comes from the fragment arguments.
     */
    private void callAddbookmarks(String user_id, String value) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("mark", value);
        parms.put("comp_id", getArguments().get("comp_id").toString());
        parms.put("user_id", user_id);
        ApiService task = new ApiService(mContext, this, Constant.URL_ADDBOOKMARKS, parms, "");
        task.execute();
    }

    /**
     * The reply carries no branch of its own in responceQue and is parsed by its final else.
     */
    private void callapi(String comp_id) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("comp_id", comp_id);

        ApiService task = new ApiService(mContext, this, Constant.URL_GETCOMPDEATILS, parms, "");
        task.execute();
    }


    private String firstname, lastname;

    /**
     * Sends a meeting request to scannedid with the fixed time "11:00 A.M."; the reply goes to the
     * URL_SENTREQ branch.
     */
    private void scanned(String scannedid) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("user_id", PrefrenceUtils.readString(mContext, "_id", ""));
        parms.put("name", firstname + " " + lastname);
        parms.put("contact", PrefrenceUtils.readString(mContext, "_mob_num", ""));
        parms.put("receiver_id", scannedid);

        parms.put("meeting_time", "11:00 A.M.");
        ApiService apiService = new ApiService(mContext, this, Constant.URL_SENTREQ, parms, "");
        apiService.execute();

    }

    @Override
    public void responceQue(String responce, String url, String extra_text) {

        // The meeting reply toasts errMsg and then pops this fragment. If parsing fails, nothing
        // is toasted or popped, but the raw reply is still logged.
        if (url.equalsIgnoreCase(Constant.URL_SENTREQ)) {
            try {
                JSONObject jsonObject = new JSONObject(responce);
                String errMsg = jsonObject.getString("errMsg");
                Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                mActivity.getSupportFragmentManager().popBackStack();
            } catch (Exception e) {
            }

            Log.e("RESPONSE", responce);


        } else if (url.equalsIgnoreCase(Constant.URL_GETBOOKMARKSLIST)) {
            // The match test runs after each id is added, so the filled icon appears as soon as
            // this company's id shows up. For example, with ids "4" and "9" and comp_id "9", it
            // appears on the second pass. With no match, the icons stay as onCreateView left them.
            try {
                bookmarksarraliststring.clear();
                JSONObject jsonObject = new JSONObject(responce);
                JSONArray jsonArray = jsonObject.getJSONArray("company");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    bookmarksarraliststring.add(jsonObject1.getString("comp_id"));
                    if (bookmarksarraliststring.contains(getArguments().get("comp_id").toString()) && getArguments().getBoolean("value")) {
                        image_bookmarksfill.setVisibility(View.VISIBLE);
                        image_bookmarks.setVisibility(View.GONE);

                    }
                }
            } catch (Exception ex) {
            }

        } else if (url.equalsIgnoreCase(Constant.URL_SENTREQ)) {
            try {
                JSONObject jsonObject = new JSONObject(responce);
                String errMsg = jsonObject.getString("errMsg");
                Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                mActivity.getSupportFragmentManager().popBackStack();
            } catch (Exception e) {
            }


        } else if (url.equalsIgnoreCase(Constant.URL_ADDBOOKMARKS)) {
            try {
                JSONObject jsonObject = new JSONObject(responce);
                String errFlag = jsonObject.getString("errFlag");
                // The icons only switch when errFlag is "0" and the message matches one of the two
                // texts below, ignoring case. Any other message, or a non-zero errFlag's, is only
                // toasted.
                if (errFlag.equalsIgnoreCase("0")) {
                    String errMsg = jsonObject.getString("errMsg");
                    if (errMsg.equalsIgnoreCase("Removed Successfully")) {
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                        image_bookmarks.setVisibility(View.VISIBLE);
                        image_bookmarksfill.setVisibility(View.GONE);
                    } else if (errMsg.equalsIgnoreCase("Bookmark Successfully")) {
                        // The toast shows "Bookmarked Successfully" rather than the server's own
                        // text.
                        Toast.makeText(mContext, "Bookmarked Successfully", Toast.LENGTH_LONG).show();
                        image_bookmarks.setVisibility(View.GONE);
                        image_bookmarksfill.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(mContext, jsonObject.getString("errMsg"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
            }


        } else {
            // Any other URL, in practice the details request, is parsed here. Only the first
            // element of companyDetails and of companyContact is used. A missing key throws, and
            // the outer catch then skips every later step, the product pager and slider included.
            try {
                JSONObject jsonObject = new JSONObject(responce);
                //companyDetails
                JSONArray jsonArraycompanydetails = jsonObject.getJSONArray("companyDetails");
                JSONObject jsonObject1 = jsonArraycompanydetails.getJSONObject(0);
                String company = jsonObject1.getString("company");
                String address = jsonObject1.getString("address");
                String company_about = jsonObject1.getString("company_about");
                String company_logo = jsonObject1.getString("company_logo");
                String company_banner = jsonObject1.getString("company_banner");
                String loc = jsonObject1.getString("loc");
                // The server sends image paths relative to a fixed host, so the host is prefixed
                // here. The placeholders show while loading.
                Picasso.with(mContext).load("https://www.venueportal.example/" + company_banner).placeholder(getResources().getDrawable(R.drawable.bg_placeholder)).into(imageView_banner);
                Picasso.with(mContext).load("https://www.venueportal.example/" + company_logo).placeholder(getResources().getDrawable(R.drawable.bg_logo_placeholder)).into(image_logo);
                text_location.setText(address);
                text_eventname.setText(company);
                text_detail.setVisibility(View.VISIBLE);
                text_detail.setText(company);
                text_description.setText(company_about);
                // The server can send the literal text "null", which is kept off the screen.
                if (loc != null && !loc.equalsIgnoreCase("null"))
                    text_contactloc.setText(loc);

                //companyContact
                JSONArray jsonArraycompanycontact = jsonObject.getJSONArray("companyContact");
                JSONObject jsonObject2 = jsonArraycompanycontact.getJSONObject(0);
                String contact_name = jsonObject2.getString("contact_name");
                String contact_mobile = jsonObject2.getString("contact_mobile");
                // Each getString here, kept or not, needs its key present; otherwise it throws and
                // parsing stops.
                jsonObject2.getString("contact_email");
                String contact_designation = jsonObject2.getString("contact_designation");
                text_contactname.setText(contact_name + "-" + contact_designation);
                // This number is kept for sendMeetingRequest, which sends it as receiver_id.
                exhibitor_contact_mobile = contact_mobile;


                //companyProduct
                JSONArray jsonArraycompanyProduct = jsonObject.getJSONArray("companyProduct");
                for (int i = 0; i < jsonArraycompanyProduct.length(); i++) {
                    JSONObject jsonObject3 = jsonArraycompanyProduct.getJSONObject(i);
                    jsonObject3.getString("product_name");
                    String product_image = jsonObject3.getString("product_image");
                    jsonObject3.getString("product_description");
                    // Each path is added to the list the adapter shares, so the pager gains one
                    // page per product.
                    arrayListadvertisement.add(product_image);
                }

                try {
                    // The adapter is told the list grew, and the pager goes back to the first
                    // page.
                    adapter.notifyDataSetChanged();
                    pageView.setCurrentItem(0);

                } catch (Exception ex) {

                }
                try {
                    // The first argument is 0 after the reset above. NUM_PAGES is the product
                    // count, e.g. 3 products give pages 0 to 2.
                    autoslidepager(pageView.getCurrentItem(), arrayListadvertisement.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {

            }

        }

        Log.e("RES", responce);
    }

    /**
     * meeting_time is the Date's toString text (day, month, time, zone and year), and receiver_id
     * is the exhibitor contact's mobile taken from the details reply. The reply is handled by the
     * URL_SENTREQ branch of responceQue.
     */
    public void sendMeetingRequest(Date time) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("user_id", PrefrenceUtils.readString(mContext, "_id", ""));
        parms.put("name", firstname + " " + lastname);
        parms.put("contact", PrefrenceUtils.readString(mContext, "_mob_num", ""));
        parms.put("receiver_id", exhibitor_contact_mobile);

        parms.put("meeting_time", time + "");

        parms.put("type", "mob");
        ApiService apiService = new ApiService(mContext, this, Constant.URL_SENTREQ, parms, "");
        apiService.execute();

    }

    /**
     * The date dialog opens on today. Choosing a date opens a time dialog on the current hour and
     * minute in 12-hour mode, since the last argument is false. Setting the time sends the
     * request. Cancelling either dialog sends nothing. Seconds and milliseconds stay as they were
     * when this method ran.
     */
    public void showDateTimePicker() {
        final Calendar currentDate = Calendar.getInstance();
        final Calendar date = Calendar.getInstance();
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {


            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                date.set(year, monthOfYear, dayOfMonth);
                new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {


                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date.set(Calendar.MINUTE, minute);
                        sendMeetingRequest(date.getTime());
                        Log.e("RESPONSE", "The choosen one " + date.getTime() + " ");
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DATE)).show();
    }


    @Override
    public void onClick(View v) {
        // Meetings can be scheduled only when Utility.checkProfileInfo passes; otherwise a dialog
        // asks the user to finish the profile.
        switch (v.getId()) {
            case R.id.button_connect:
                if (!Utility.checkProfileInfo()) {
                    Utility.showDialog("Incomplete Information", "Please Complete your profile under account section to schedule business meetings with Exhibitors.", mActivity);
                } else {
                    showDateTimePicker();
                }
                break;
        }
    }

    /**
     * Next page for the slide task. getItem also writes it when the pager builds a page, setting
     * it to the first index of that page's image path, which can shift the slide's next target.
     */
    private int currentindex = 0;
    final long DELAY_MS = 2000;
    final long PERIOD_MS = 2000;

    // Cycles the product pager every PERIOD_MS, wrapping to the first page after the last.
    public void autoslidepager(int currentItem, final int NUM_PAGES) {
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {

            @Override
            public void run() {
                // With 3 pages and currentindex 0, the ticks show page 0, then 1, then 2. On the
                // next tick the pager sits on page 2, which equals NUM_PAGES - 1, so it resets to
                // page 0 and currentindex restarts at 0 before showing page 0.
                if (pageView.getCurrentItem() == NUM_PAGES - 1) {
                    pageView.setCurrentItem(0, true);
                    currentindex = 0;
                }
                Log.e("c_index", "" + currentindex);
                pageView.setCurrentItem(currentindex, true);
                currentindex++;
            }
        };

        // Timer runs its task on its own background thread, so each tick is posted to the handler,
        // which touches the ViewPager on the handler's thread. A no-argument Handler binds to the
        // looper of the thread calling this method. The first tick comes after DELAY_MS (2000 ms)
        // and then every PERIOD_MS. The details reply of each view starts one Timer, and
        // onDestroyView cancels it with that view.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is null when no details reply ever started the slider.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Makes one PagerFragment1 per image path in the shared list. As a FragmentPagerAdapter, it
     * keeps the fragments it creates in the child fragment manager, and getCount follows the list
     * size.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<String> tAdvertList;

        public PagerAdapter(FragmentManager fm, ArrayList<String> arrayList) {
            super(fm);
            tAdvertList = arrayList;
        }

        @Override
        public Fragment getItem(int position) {
            // The position comes from the pager and is below getCount, so get does not go out of
            // range.
            String name_value = tAdvertList.get(position);
            try {
                currentindex = tAdvertList.indexOf(name_value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return PagerFragment1.newInstance(name_value, mContext);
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
            return tAdvertList.size();
        }
    }
}
