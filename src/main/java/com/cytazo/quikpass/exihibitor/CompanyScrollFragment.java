/*
 * Shows an event's exhibitors grouped by company category, with a text filter that switches to a
 * flat list of matching companies. callapi asks for the event's categories, and responceQue
 * answers that reply by starting one request per category, with the category name passed as
 * extradata. Each category reply becomes one entry appended to eventsNotificationModelArrayList,
 * and the whole screen is then redrawn. inflateRecentlyAdded and inflateSearch both clear
 * ll_scroll and rebuild it from scratch. Tapping a company tile opens CompanyDetailFragment for
 * that company's id on the back stack.
 */
package com.cytazo.quikpass.exihibitor;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cytazo.quikpass.HomeActivity;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.adapter.CompanyCategoryAdapter;
import com.cytazo.quikpass.callwebservice.ApiService;
import com.cytazo.quikpass.httpconnection.ResponceQueues;
import com.cytazo.quikpass.model.EventsNotificationModel;
import com.cytazo.quikpass.volley.Constant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ResponceQueues so every ApiService started here reports back through responceQue, and
 * OnClickListener for the search button.
 */
public class CompanyScrollFragment extends Fragment implements ResponceQueues, View.OnClickListener {
    Context mContext;
    /**
     * Scratch model reused while parsing a category reply: each company is built into it in turn,
     * and after the loop the last company of the category also becomes the category entry.
     */
    EventsNotificationModel eventsNotificationModel, eventsNotificationModel1;
    CompanyCategoryAdapter companyCategoryAdapter;
    /**
     * eventsNotificationModelArrayList holds one entry per category that returned companies;
     * companyModelArrayList is replaced by a fresh list for each category reply, so each entry
     * keeps its own company list.
     */
    ArrayList<EventsNotificationModel> eventsNotificationModelArrayList,companyModelArrayList;
    /**
     * Company ids parsed from the bookmarks reply.
     */
    ArrayList<String> bookmarksarraliststring;
    LinearLayout ll_scroll;
    ImageView image_back;
    private RecyclerView listView;
    private HomeActivity mActivity;
    private String mEventId;
    private String mUserId;
    private EditText mSearchExhibitor;
    ImageView mSearchBtn;
    TextView notificationtext;
    /**
     * catarraylistsize is the number of categories the event reply listed; the next counter grows
     * by one for each category reply that produced an entry, so the two are equal only once every
     * category came back with companies.
     */
    int catarraylistsize=0;
    int catcompanyincrementedlistsize=0;

    /**
     * mActivity is set only when the host is a HomeActivity; rendering, navigation and the options
     * menu all go through it, so the fragment relies on being hosted there.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof HomeActivity) {
            this.mActivity = (HomeActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_notification_list, container, false);
        listView = view.findViewById(R.id.listview);
        ll_scroll = view.findViewById(R.id.ll_scroll);
        image_back = view.findViewById(R.id.image_back);
        mSearchBtn = view.findViewById(R.id.search_btn);
        notificationtext = (TextView) view.findViewById(R.id.notificationtext);
        mSearchExhibitor = view.findViewById(R.id.search_exhibitor);
        // The arguments bundle must carry both event_id and user_id; the request parameters below
        // are built from them.
        mEventId = getArguments().get("event_id").toString();
        mUserId = getArguments().get("user_id").toString();
        mSearchBtn.setOnClickListener(this);
        bookmarksarraliststring = new ArrayList<>();


        // Starts the category request; everything shown on screen is built later from the replies
        // in responceQue.
        callapi();
        notificationtext.setText("Exhibitor Directory");
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        // The RecyclerView is configured but kept hidden; companies are drawn as views added to
        // ll_scroll instead.
        listView.setVisibility(View.GONE);
        // Category replies append to this list, so it has to exist by the time the first one is
        // handled; the search filter also reads it.
        eventsNotificationModelArrayList = new ArrayList<>();
        mSearchExhibitor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke rebuilds the screen from the full category
                // list.
                doComputationForSearch(s.toString());
            }
        });
        mSearchExhibitor.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, in left, top, right,
                // bottom order.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The tap counts as on the icon when it lands within the icon's width of the
                    // field's right edge.
                    if (event.getRawX() >= (mSearchExhibitor.getRight() - mSearchExhibitor.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // Tapping the right-hand drawable closes the search field
                        mSearchExhibitor.setVisibility(View.GONE);
                        notificationtext.setVisibility(View.VISIBLE);
                        mSearchBtn.setVisibility(View.VISIBLE);
                        // Returning true consumes the tap so the field does not also act on it;
                        // any other touch returns false and is handled as usual.
                        return true;
                    }
                }
                return false;
            }
        });
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the back stack, returning to whatever screen added this one.
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });
        return view;
    }

    /**
     * Builds the companies whose names contain s, ignoring case. Each category entry is itself the
     * category's last company, so the first check tests that company and the inner loop tests the
     * rest. Lowercase names are the map key, so companies with the same name collapse into one and
     * the later put wins. Example: category A holds X and Y (entry Y) and B holds Z; filter "y"
     * gives {y: Y} after A, and B adds nothing.
     */
    private void doComputationForSearch(String s) {
        HashMap<String, EventsNotificationModel> tHashMap = new HashMap<>();
        for (int counter = 0; counter < eventsNotificationModelArrayList.size(); counter++) {
            // Collect every company whose name contains the filter text, keyed by lowercase name
            if (eventsNotificationModelArrayList.get(counter).getCompany_name().toLowerCase().contains(s.toLowerCase())) {
                 tHashMap.put(eventsNotificationModelArrayList.get(counter).getCompany_name().toLowerCase(), eventsNotificationModelArrayList.get(counter));
            }
            // With a single company the list holds only the entry itself, which the check above
            // already tested, so the inner loop is skipped.
            if(eventsNotificationModelArrayList.get(counter).getImage().size() > 1){
                ArrayList<EventsNotificationModel> tModelList = eventsNotificationModelArrayList.get(counter).getImage();
                for (int counter1 = 0; counter1 < tModelList.size(); counter1++) {
                    if (tModelList.get(counter1).getCompany_name().toLowerCase().contains(s.toLowerCase())) {
                        tHashMap.put(tModelList.get(counter1).getCompany_name().toLowerCase(), tModelList.get(counter1));
                    }
                }
            }
            // This renders on every pass of the outer loop, a search text each time with the
            // matches found so far. Only the last pass shows the full result. With no categories
            // loaded, nothing is re-rendered and the screen stays as it was.
            ArrayList<EventsNotificationModel> tModel = new ArrayList<>(tHashMap.values());
            // An empty filter goes back to the grouped layout of all categories, in their order;
            // any other text goes to the flat layout.
            if(s.equalsIgnoreCase("")){
                inflateRecentlyAdded(eventsNotificationModelArrayList,true,s);
            }else {
                inflateSearch(tModel,true,s);
            }
        }



    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu items for use in the action bar
        inflater.inflate(R.menu.main, menu);

        // Connects the action bar's search item to the host activity's searchable configuration
        // obtained from SearchManager.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        SearchManager searchManager = (SearchManager) mActivity.getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(mActivity.getComponentName()));
        super.onCreateOptionsMenu(menu, inflater);
    }



    /**
     * Requests the user's bookmarked companies; the reply arrives in responceQue under
     * URL_GETBOOKMARKSLIST.
     */
    private void callbookmarks() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", mUserId);
        ApiService task = new ApiService(mContext, this, Constant.URL_GETBOOKMARKSLIST, params, "");
        task.execute();
    }

    /**
     * Sends an empty extradata, which is how responceQue tells this reply apart from the
     * per-category ones.
     */
    private void callapi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("event_id", mEventId);
        ApiService task = new ApiService(mContext, this, Constant.URL_GET_EVENT_COMPCATG, params, "");
        task.execute();
    }

    /**
     * Requests the user's notifications with the user id as the only parameter.
     */
    private void getNotification() {

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", mUserId);
        ApiService task = new ApiService(mContext, this, Constant.URL_GET_NOTIFICATON, params, "");
        task.execute();
    }


    /**
     * Single callback for every request started here. It branches first on url, then on extradata:
     * empty means the category list, non-empty is a category name and means that category's
     * companies. Exceptions in the category paths are caught and logged, leaving the screen as it
     * was.
     */
    @Override
    public void responceQue(String responce, String url, String extradata) {
        if(url.equalsIgnoreCase(Constant.URL_GETBOOKMARKSLIST)){
            try {
                // Cleared first so the list reflects only this reply; a parse failure partway
                // keeps the ids read before it.
                bookmarksarraliststring.clear();
                JSONObject js = new JSONObject(responce);

                JSONArray jsonArray = js.getJSONArray("company");
                for (int i = 0; i < jsonArray.length(); i++) {
                   JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String Comp_id = jsonObject1.getString("comp_id");
                    bookmarksarraliststring.add(Comp_id);
                    if (bookmarksarraliststring.contains("16")) {
                        image_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher));
                    }


                }

            }catch (Exception e){}
            Log.e("RESPonse1","res"+responce+" "+bookmarksarraliststring );
        }
        else {



        try {
            Log.e("RESPOnse1", "try" + responce);
            // A non-empty extradata marks the per-category company response
            if(!extradata.equalsIgnoreCase("")) {
                // A new list per reply keeps earlier category entries from sharing this one.
                companyModelArrayList = new ArrayList<>();
                companyModelArrayList.clear();
                JSONObject jsonObject = new JSONObject(responce);
                String err_flag = jsonObject.getString("errFlag");
                // errFlag "1" ends handling of this category without adding an entry; any other
                // value is parsed.
                if (err_flag.equalsIgnoreCase("1")) {
                    return;
                } else {

                    JSONArray jsonArray = jsonObject.getJSONArray("company");
                    // A category without companies has no company to carry it, so it is left out
                    // like an errFlag "1" one.
                    if (jsonArray.length() == 0) {
                        return;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String Banner = jsonArray.getJSONObject(i).getString("company_banner");
                        String Comp_id = jsonArray.getJSONObject(i).getString("comp_id");
                        String Company = jsonArray.getJSONObject(i).getString("company");
                        eventsNotificationModel = new EventsNotificationModel();
                        eventsNotificationModel.setBanner(Banner);
                        eventsNotificationModel.setCompany_name(Company);
                        eventsNotificationModel.setCompany_id(Comp_id);
                        companyModelArrayList.add(eventsNotificationModel);
                    }
                    // After the loop this object is the category's last company; taking the full
                    // company list and the category name makes it the category entry, so it also
                    // appears in its own list.
                    eventsNotificationModel.setImage(companyModelArrayList);
                    eventsNotificationModel.setName_title(extradata);
                    // Entries are appended in the order replies are handled, so groups appear in
                    // that order rather than the order of the category list.
                    eventsNotificationModelArrayList.add(eventsNotificationModel);
                    for(int cnt=0 ; cnt< eventsNotificationModelArrayList.size();cnt++) {
                        Log.e("VIEWS21","try1"+eventsNotificationModelArrayList.get(cnt).getImage().get(0).getC_id()+" "+eventsNotificationModel.getImage().get(0).getC_id());
                    }
                    // Redraws every category received so far after each reply, so the screen fills
                    // in as replies arrive.
                    inflateRecentlyAdded(eventsNotificationModelArrayList, false,"");
                    catcompanyincrementedlistsize = catcompanyincrementedlistsize + 1;
                    // Only logs; nothing else waits for all categories to arrive.
                    if (catarraylistsize == catcompanyincrementedlistsize) {
                        Log.e("VIEWSARRAY", "sizeequal");
                    }
                }

            }else{
                JSONObject js = new JSONObject(responce);
                String err_flag = js.getString("errFlag");
                if (err_flag.equalsIgnoreCase("0")) {
                    JSONArray jsonArray = js.getJSONArray("compnayCategory");
                    // Records how many category replies to expect, for comparison with
                    // catcompanyincrementedlistsize.
                    catarraylistsize = jsonArray.length();
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        HashMap<String, String> params = new HashMap<>();
                        String cat_id = jsonObject1.getString("cat_id");
                        String cat_name = jsonObject1.getString("cat_name");
                        params.clear();
                        params.put("category_id", cat_id);
                        // The category name rides along as extradata, both to mark the reply as a
                        // company list and to become the title of its group.
                        ApiService task = new ApiService(mContext, this, Constant.URL_GETCOMPUSINGCATG, params, cat_name);
                        task.execute();

                    }


                } else {
                    // Any errFlag other than "0" shows this message and sends no category
                    // requests.
                    Toast.makeText(mContext, "No Exhibitors found for the event.", Toast.LENGTH_LONG).show();
                    return;
                }
            }



        } catch (Exception e) {
            Log.e("RESPOnse1","" +e);

        }

    }
        // Reached by bookmark replies and by category replies that finish without an early return.
        Log.e("RESPOnse", responce);
    }


    /**
     * Draws a flat layout: one companycat_adapter item per company, with the category title and
     * bar hidden, in the order of the given list, which from doComputationForSearch is HashMap
     * order.
     */
    public void inflateSearch( ArrayList<EventsNotificationModel> mcompanyListModel , boolean add,String flag) {
        // Clearing first makes every call a full redraw rather than an append.
        ll_scroll.removeAllViews();
        for (int i=0 ;i<mcompanyListModel.size();i++) {

            // A failure on one company skips its tile, and the rest are still drawn.
            try {
                LayoutInflater ll;
                ll = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layoutItem = ll.inflate(R.layout.companycat_adapter, null);
                TextView tv_name = (TextView) layoutItem.findViewById(R.id.name);
                View green_bart = layoutItem.findViewById(R.id.green_bar);
                tv_name.setVisibility(View.GONE);
                green_bart.setVisibility(View.GONE);
                LinearLayout ll_main = (LinearLayout) layoutItem.findViewById(R.id.ll);
                LinearLayout l1 = new LinearLayout(ll_main.getContext());
                l1.setOrientation(LinearLayout.VERTICAL);
                final ImageView mImageView = new ImageView(l1.getContext());
                final TextView mTextView = new TextView(l1.getContext());
                // Each tile is 360 wide with a 280-high banner; LayoutParams takes these as
                // pixels.
                mImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 280));
                mTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 2, 10, 2);
                params.gravity = Gravity.CENTER;
                mTextView.setLayoutParams(params);
                mImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_placeholder));
                LinearLayout.LayoutParams params1 =
                        new LinearLayout.LayoutParams(360, LinearLayout.LayoutParams.WRAP_CONTENT);
                params1.setMargins(10, 2, 10, 2);
                l1.setLayoutParams(params1);
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);


                // A missing banner shows the placeholder; otherwise Glide loads the banner path
                // appended to the fixed base address, over the placeholder set as background.
                if (mcompanyListModel.get(i).getBanner() == null) {
                    mImageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_placeholder));
                } else {
                    try {
                        Glide.with(mContext).load("https://www.exhibitor-hub.example/" + mcompanyListModel.get(i).getBanner()).into(mImageView);
                    }catch (Exception e){


                    }
                }
                mTextView.setText(mcompanyListModel.get(i).getCompany_name());
                final int finalI1 = i;
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("comp_id", mcompanyListModel.get(finalI1).getCompany_id());
                        bundle.putBoolean("value", true);
                        CompanyDetailFragment companyDetailFragment = new CompanyDetailFragment();
                        companyDetailFragment.setArguments(bundle);
                        // Replaces the fragment container with the detail screen and adds the
                        // change to the back stack, so Back returns to this list.
                        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, companyDetailFragment).addToBackStack(null).commit();
                    }
                });

                l1.addView(mImageView);
                l1.addView(mTextView);


                ll_main.addView(l1);
                ll_scroll.addView(layoutItem);
            }catch (Exception e){

            }
        }

    }


    /**
     * Draws the grouped layout: one companycat_adapter item per category entry, titled with its
     * name, holding one tile per company from the entry's image list.
     */
    public void inflateRecentlyAdded( final ArrayList<EventsNotificationModel> mcompanyListModel , boolean add,String flag) {
        ll_scroll.removeAllViews();
        for (int i=0 ;i<mcompanyListModel.size();i++) {

            try {
                LayoutInflater ll;
                ll = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layoutItem = ll.inflate(R.layout.companycat_adapter, null);
                TextView tv_name = (TextView) layoutItem.findViewById(R.id.name);
                View green_bart = layoutItem.findViewById(R.id.green_bar);
                tv_name.setVisibility(View.VISIBLE);
                green_bart.setVisibility(View.VISIBLE);
                LinearLayout ll_main = (LinearLayout) layoutItem.findViewById(R.id.ll);
                TextView tv_companyname = (TextView) layoutItem.findViewById(R.id.text_company_name);
                HorizontalScrollView mHorizontalScrollView = (HorizontalScrollView) layoutItem.findViewById(R.id.horizontal);

                ArrayList<EventsNotificationModel> avaterItemsData = new ArrayList<>();
                avaterItemsData.clear();
                // The empty list made above is replaced by the entry's own company list, which the
                // tiles read from.
                avaterItemsData = mcompanyListModel.get(i).getImage();
                tv_name.setText(mcompanyListModel.get(i).getName_title());
                LinearLayout l = new LinearLayout(mContext);
                l.setOrientation(LinearLayout.HORIZONTAL);
                l.setLayoutParams(new LinearLayout.LayoutParams(40, LinearLayout.LayoutParams.WRAP_CONTENT));

                for(int j =0 ;j<avaterItemsData.size();j++) {

                    LinearLayout l1 = new LinearLayout(ll_main.getContext());
                    l1.setOrientation(LinearLayout.VERTICAL);
                    final ImageView mImageView = new ImageView(l1.getContext());
                    final TextView mTextView = new TextView(l1.getContext());
                    mImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 280));
                    mTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(10, 2, 10, 2);
                    params.gravity = Gravity.CENTER;
                    mTextView.setLayoutParams(params);
                    mImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_placeholder));
                    LinearLayout.LayoutParams params1 =
                            new LinearLayout.LayoutParams(360, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params1.setMargins(10, 2, 10, 2);
                    l1.setLayoutParams(params1);
                    mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    final int finalJ = j;


                    // Same banner rule as in inflateSearch: placeholder when null, otherwise a
                    // Glide load.
                    if (avaterItemsData.get(j).getBanner() == null) {
                        mImageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_placeholder));
                    } else {
                        try {
                            Glide.with(mContext).load("https://www.exhibitor-hub.example/" + avaterItemsData.get(j).getBanner()).into(mImageView);
                        }catch (Exception e){

                        }
                    }
                    mTextView.setText(avaterItemsData.get(j).getCompany_name());
                    final int finalI = i;
                    mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Looks the company up by category and company index at tap time; this
                            // code only appends to the category list, so earlier indexes still
                            // point at the same company when the listener fires later.
                            Log.e("COMPANY_id", mcompanyListModel.get(finalI).getImage().get(finalJ).getCompany_id());
                            Bundle bundle = new Bundle();
                            bundle.putString("comp_id", mcompanyListModel.get(finalI).getImage().get(finalJ).getCompany_id());
                            bundle.putBoolean("value", true);
                            CompanyDetailFragment companyDetailFragment = new CompanyDetailFragment();
                            companyDetailFragment.setArguments(bundle);
                            mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, companyDetailFragment).addToBackStack(null).commit();
                        }
                    });

                    l1.addView(mImageView);
                    l1.addView(mTextView);


                    ll_main.addView(l1);
                }
                ll_scroll.addView(layoutItem);
            }catch (Exception e){
                // A failure inside one category drops that whole group and is logged with the list
                // size; later groups are still drawn.
                Log.e("EXHIBITOR_VIEWS","1 "+mcompanyListModel.size()+ " catch"+e.toString());

            }
        }
    }

    /**
     * The search button hides the title and itself and shows the search field, the reverse of
     * tapping the field's right-hand icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                notificationtext.setVisibility(View.GONE);
                mSearchExhibitor.setVisibility(View.VISIBLE);
                mSearchBtn.setVisibility(View.GONE);
                break;

        }

    }
}
