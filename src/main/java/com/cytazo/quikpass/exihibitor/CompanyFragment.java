/*
 * Shows exhibitor companies grouped by category in a vertical RecyclerView. onCreateView sends a
 * request for the company categories of the user stored under "_id". responceQue receives every
 * reply: it starts one companies request per category, and on each companies reply it adds a row
 * for that category and rebuilds the adapter over all rows collected so far. Tapping a company
 * opens CompanyDetailFragment on the back stack, and the back image pops it off again.
 */
package com.cytazo.quikpass.exihibitor;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.TextView;

import com.cytazo.quikpass.ClickAdapter;
import com.cytazo.quikpass.HomeActivity;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.adapter.CompanyCategoryAdapter;
import com.cytazo.quikpass.callwebservice.ApiService;
import com.cytazo.quikpass.httpconnection.ResponceQueues;
import com.cytazo.quikpass.model.EventsNotificationModel;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.volley.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passed as the reply callback to ApiService and as the click callback to CompanyCategoryAdapter.
 */
public class CompanyFragment extends Fragment implements ResponceQueues, ClickAdapter {

    private RecyclerView listView;
    private HomeActivity mActivity;
    /**
     * Reused by both reply branches; after a companies reply it points at the row model just
     * added.
     */
    EventsNotificationModel eventsNotificationModel;
    /**
     * One row per category whose companies reply succeeded, in the order the replies arrived; each
     * new adapter is built over the whole list.
     */
    ArrayList<EventsNotificationModel> eventsNotificationModelArrayList;
    ImageView image_back;
    TextView notificationtext;
    CompanyCategoryAdapter companyCategoryAdapter;
    /**
     * Category ids from the categories reply, in reply order; this class only adds to it.
     */
    ArrayList<String> eventsNotificationModelArrayListstring;
    Context mContext;
    /**
     * Replaced on each companies reply, so it holds only the companies of the most recent
     * category.
     */
    ArrayList<EventsNotificationModel> eventscompanyModelArrayList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // mActivity is set only when the host is a HomeActivity; the back button and click() both
        // call through it.
        if (context instanceof HomeActivity) {
            mActivity = (HomeActivity) context;

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.all_notification_list, container, false);
        listView = (RecyclerView) rootView.findViewById(R.id.listview);
        image_back = (ImageView) rootView.findViewById(R.id.image_back);
        notificationtext = (TextView) rootView.findViewById(R.id.notificationtext);
        notificationtext.setText(getResources().getString(R.string.exihibitor));
        callapi();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        // The lists are created afresh on each onCreateView. Returning from the detail screen
        // recreates this view, so rows start from empty rather than piling onto the old ones.
        eventsNotificationModelArrayList = new ArrayList();
        eventscompanyModelArrayList = new ArrayList();
        eventsNotificationModelArrayListstring = new ArrayList();

        setFonts(notificationtext, "OpenSans-Bold.ttf");
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mActivity.getSupportFragmentManager().popBackStack();
            }
        });
        return rootView;
    }

    private void callapi() {
        {
            HashMap<String, String> valuesHash = new HashMap<>();
            valuesHash.put("user_id", PrefrenceUtils.readString(mContext, "_id", ""));
            // The last argument is the text handed back to responceQue; it is empty here because
            // the categories reply needs none.
            ApiService task = new ApiService(mContext, this, Constant.URL_GETCOMPCATG, valuesHash, "");
            task.execute();
        }
    }

    @Override
    public void responceQue(String responce, String URL, String text) {
        Log.e("RESPONSE", responce);

        // Replies are routed by URL. Any URL other than the two named here is treated as a
        // companies-by-category reply.
        if (URL.equalsIgnoreCase(Constant.URL_GETCOMPCATG)) {
            try {
                JSONObject mainObject = new JSONObject(responce);
                // Only errFlag "0" is handled. Other flags do nothing, and any exception in this
                // branch is dropped silently.
                if (mainObject.getString("errFlag").equalsIgnoreCase("0")) {
                    JSONArray jsonarray = mainObject.getJSONArray("compnayCategory");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonob = jsonarray.getJSONObject(i);
                        String cat_id = jsonob.getString("cat_id");
                        String cat_name = jsonob.getString("cat_name");
                        eventsNotificationModel = new EventsNotificationModel();
                        eventsNotificationModel.setName_title(cat_id);
                        eventsNotificationModelArrayListstring.add(cat_id);
                        // Each write replaces the previous one, so after the loop the preference
                        // holds the last category's name.
                        PrefrenceUtils.writeString(mContext, "_company_name", cat_name);
                        HashMap<String, String> valuesHash = new HashMap<>();
                        valuesHash.put("category_id", cat_id);
                        // cat_name goes as the text argument so the companies reply can label its
                        // row. This is one request per category: three categories yield three
                        // replies and three rows.
                        ApiService task = new ApiService(mContext, this, Constant.URL_GETCOMPUSINGCATG, valuesHash, cat_name);
                        task.execute();
                    }

                }
            } catch (Exception e) {

            }

        } else if (URL.equalsIgnoreCase(Constant.URL_GETCOMPDEATILS)) {
            Log.e("TAGURL_GETCOMPDEATILS", responce);
        } else {
            // Companies of one category; text carries the category name
            String c_id = "";
            String c_banner = "";
            String c_name = "";
            String c_logo = "";
            String company_id = "";

            try {
                Log.e("catchare", "try " + responce);
                JSONObject mainObjct = new JSONObject(responce);

                if (mainObjct.getString("errFlag").equalsIgnoreCase("0")) {
                    // A new list per category: each row keeps its own companies.
                    eventscompanyModelArrayList = new ArrayList();
                    // If "company" is empty, this blank model becomes the row. Its fields stay
                    // unset and its company list is empty, but it still carries the category name.
                    eventsNotificationModel = new EventsNotificationModel();
                    JSONArray jsonArray1 = mainObjct.getJSONArray("company");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        // One model per company; the last one then also carries the row.
                        eventsNotificationModel = new EventsNotificationModel();

                        c_name = jsonArray1.getJSONObject(i).getString("company");
                        c_banner = jsonArray1.getJSONObject(i).getString("company_banner");
                        c_logo = jsonArray1.getJSONObject(i).getString("company_logo");
                        c_id = jsonArray1.getJSONObject(i).getString("cat_id");
                        company_id = jsonArray1.getJSONObject(i).getString("comp_id");

                        eventsNotificationModel.setLogo(c_logo);
                        eventsNotificationModel.setBanner(c_banner);
                        eventsNotificationModel.setCompany_id(company_id);
                        eventsNotificationModel.setCompany_name(c_name);
                        eventsNotificationModel.setC_id(c_id);
                        eventscompanyModelArrayList.add(eventsNotificationModel);

                    }

                    // The last company's model doubles as the category row: it keeps its own
                    // fields and gains the full company list and the category name. Example:
                    // companies A then B give a row that is B's model, with list [A, B] and
                    // event_name set to the category.
                    eventsNotificationModel.setLogo(c_logo);
                    Log.e("layoutlist", "size" + eventscompanyModelArrayList.size());
                    eventsNotificationModel.setCompany_bannerlist(eventscompanyModelArrayList);
                    eventsNotificationModel.setCompany_id(company_id);
                    eventsNotificationModel.setCompany_name(c_name);
                    eventsNotificationModel.setC_id(c_id);
                    eventsNotificationModel.setEvent_name(text);
                    eventsNotificationModelArrayList.add(eventsNotificationModel);
                    // A new adapter is built on each reply, over all rows so far plus this
                    // category's companies.
                    companyCategoryAdapter = new CompanyCategoryAdapter(eventsNotificationModelArrayList, mContext, this,eventscompanyModelArrayList);
                    listView.setAdapter(companyCategoryAdapter);

                }

            } catch (Exception e) {
                Log.e("catch", "" + e);
            }

        }

    }

    private void setFonts(TextView text, String name) {
        text.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/" + name));
    }

    /**
     * time is milliseconds since the epoch; for example, 0 with a UTC default zone gives
     * "1970-01-01 00:00:00".
     */
    public String usingDateFormatter(long time) {
        final Date date = new Date(time);
        final Calendar cal = new GregorianCalendar();
        // HH is the 24-hour clock, so 01:05 and 13:05 print apart. The result uses the default
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setCalendar(cal);
        cal.setTime(date);
        return sdf.format(date);
    }

    @Override
    public void click(String id,String postion) {
        // id is the company id supplied by the adapter; postion is not used.
        Bundle bundle = new Bundle();
        bundle.putString("comp_id", id);
        bundle.putBoolean("value",true);
        CompanyDetailFragment companyDetailFragment = new CompanyDetailFragment();
        companyDetailFragment.setArguments(bundle);
        // addToBackStack lets the back image's popBackStack return here, which recreates this view
        // and sends the categories request again.
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, companyDetailFragment).addToBackStack(null).commit();

    }


}
