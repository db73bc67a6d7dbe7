/*
 * Fetches the list of events from the server and shows each as a card. onCreateView builds a
 * CardArrayAdapter, queues one Volley request for the event array, and then creates and shows a
 * progress dialog. The response callbacks, which run later on the main thread, fill the adapter,
 * attach it to the list and close the dialog. Events in stage "0" are skipped, and an error text
 * is shown when nothing is listed or the request fails.
 */
package com.cytazo.quikpass.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.cytazo.quikpass.Card;
import com.cytazo.quikpass.CardArrayAdapter;
import com.cytazo.quikpass.DateTimeFormat;
import com.cytazo.quikpass.HomeActivity;
import com.cytazo.quikpass.QuikPassManager;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.tracker.MainoneApplication;
import com.cytazo.quikpass.volley.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventFragment extends Fragment {

    /**
     * Used only as the tag for the request-error log line.
     */
    private static final String TAG = "EventListActivity";
    private CardArrayAdapter cardArrayAdapter;
    private ListView listView;
    private TextView errorTv;
    private ProgressDialog pDialog;
    private HomeActivity mActivity;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        if (context instanceof HomeActivity) {
            mActivity = (HomeActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.all_event_list, container, false);
        // As in the edit screen, a "false" status returns no view and sends no request.
        if (QuikPassManager.getInstance().getStatus().equalsIgnoreCase("false")) {
            return null;
        } else {
            listView = (ListView) mRootView.findViewById(R.id.card_listView);
            errorTv = (TextView) mRootView.findViewById(R.id.errorTv);

            // The adapter receives mActivity, which is null when the host is not a HomeActivity.
            cardArrayAdapter = new CardArrayAdapter(mContext, R.layout.event_list_item,mActivity);

            // The request is queued before pDialog exists. This works because Volley posts its
            // listeners to the main thread, which runs them only after onCreateView returns.
            getEventsList();

            pDialog = new ProgressDialog(getActivity());
            // Cancelable, unlike the edit screen's dialog, so the user can dismiss it while the
            // events load.
            pDialog.setCancelable(true);
            pDialog.setMessage("Finding all events ...");
            showDialog();
        }

        return mRootView;
    }

    private void getEventsList() {
        // Needs errorTv to be bound already, which onCreateView does before this call.
        errorTv.setVisibility(View.GONE);
        // A new request queue is created on every call.
        RequestQueue queue = Volley.newRequestQueue(mContext);
        JsonArrayRequest request = new JsonArrayRequest(Constant.URL_GET_EVENT, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Tracked on every successful response, including an empty array.
                MainoneApplication.getAppInstance().trackEvent("action_user_event",
                        "EventTab", "EventTab");
                Log.d("MyApp", String.valueOf(response));
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject job = response.getJSONObject(i);
                        String color = null;
                        // A status of "live", in any letter case, gets one colour; every other
                        // status gets the other.
                        if (job.getString("status").equalsIgnoreCase("live")) {
                            color = "#86a738";
                        } else {
                            color = "#686766";
                        }
                        // events in stage "0" are not listed
                        if (job.getString("event_stage").equalsIgnoreCase("0")){

                        }else {
                            // Every field is read with getString, so a missing key throws
                            // JSONException and ends the loop. The date line joins
                            // formatstartDate1 of the start date, " to " and formatEndDate of the
                            // end date; the raw end date is passed as well.
                            Card card = new Card(job.getString("event_name"), DateTimeFormat.formatstartDate(job.getString("event_start_date")),
                                    job.getString("event_description"), job.getString("event_location"), job.getString("event_banner"),
                                    job.getString("event_logo"), job.getString("event_visitor_interest"), job.getString("organizer_user_id"),
                                    job.getString("event_category"), job.getString("event_id"), job.getString("status"), color,
                                    DateTimeFormat.formatstartDate1(job.getString("event_start_date")) + " to " + DateTimeFormat.formatEndDate(job.getString("event_end_date")),
                                    job.getString("event_type"), job.getString("event_end_date"),job.getString("event_stage"));
                            cardArrayAdapter.add(card);
                            errorTv.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // Closes the dialog as soon as the first card is added; the later
                            // hideDialog calls do nothing because of its isShowing guard.
                            hideDialog();
                        }

                    }
                    // The adapter is attached only after the whole array has been read.
                    listView.setAdapter(cardArrayAdapter);
                    // An empty array, or one with every event in stage "0", lists nothing.
                    if (cardArrayAdapter.getCount() == 0) {
                        errorTv.setVisibility(View.VISIBLE);
                        errorTv.setText("No Event's Found.");
                    }
                    hideDialog();
                } catch (JSONException e) {
                    // The cards parsed before the faulty element are still shown.
                    listView.setAdapter(cardArrayAdapter);
                    hideDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows the same text as an empty list, and the list's visibility
                // is left unchanged.
                errorTv.setVisibility(View.VISIBLE);
                errorTv.setText("No Event's Found.");
                hideDialog();
                Log.e(TAG, "req_LOCATION Error: " + error.getMessage());
            }
        });
        // With caching off, each call goes to the network instead of returning a cached response
        // from Volley.
        request.setShouldCache(false);
        // Adding request to request queue
        queue.add(request);
        // The policy gives an initial timeout of 0 and 0 retries; it is set on the same request
        // object that was already queued.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Shows the dialog only if it is not already showing.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Safe to call repeatedly: it dismisses only a dialog that is showing.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


}
