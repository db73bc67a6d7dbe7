/*
 * Binds Card objects to list rows for HomeActivity and opens an event detail screen when a row's
 * banner is tapped. Cards are kept in the adapter's own list, which only add fills, and getCount,
 * getItem and getView all read that list. getView reuses rows through a view holder, splits the
 * card's Date into day, weekday and month with the static helpers, and loads the banner with
 * Picasso. On a tap it packs the card into a Bundle for EventDetailFragment.
 */
package com.cytazo.quikpass;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CardArrayAdapter extends ArrayAdapter<Card> {

    private static final String TAG = "CardArrayAdapter";
    /**
     * Parallel copy of the cards. add writes here and to the superclass storage, but getCount and
     * getItem read only this list, so a card must come in through add(Card) to be counted.
     */
    private List<Card> cardList = new ArrayList<Card>();

    Context context;
    long systemtime = System.currentTimeMillis();

    /**
     * Supplies the fragment manager used to show the detail screen; it is the activity passed to
     * the constructor, separate from context.
     */
    private final HomeActivity mActivity;

    public CardArrayAdapter(Context context, int textViewResourceId, HomeActivity activity) {
        super(context, textViewResourceId);
        this.context = context;
        mActivity = activity;
    }

    /**
     * Caches a row's child views and is stored as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    static class CardViewHolder {
        private TextView eventName;
        private TextView text_day;
        private TextView text_date;
        private TextView dateEvent;
        private TextView text_month;
        private TextView textAboutEvent;
        private TextView eventLocation;
        private ImageView eventBanner;
        private TextView text_eventtype;
        private TextView statusEv;
        private LinearLayout linearbanner;
    }


    /**
     * Parses a date written as four-digit year, month and day separated by dashes and returns it
     * at midnight in the default time zone. On a parse failure or null input it prints the stack
     * trace and returns null.
     */
    public static Date formatstartDate(String datestart) {
        Date date = null;
        final DateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd");
        final DateFormat reportFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = parseFormat.parse(datestart);
            String reportDate = reportFormat.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return date;
    }




    @Override
    public void add(Card object) {
        cardList.add(object);
        super.add(object);
    }

    @Override
    public int getCount() {
        return this.cardList.size();
    }

    @Override
    public Card getItem(int index) {
        return this.cardList.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        CardViewHolder viewHolder;
        Log.e("event_date", cardList.get(position).getDateEvent() + "");
        // A null convertView means a new row is inflated and its holder is built and stored as the
        // tag; otherwise the holder is read back from the recycled row.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.dateview, parent, false);
            viewHolder = new CardViewHolder();
            viewHolder.eventName = (TextView) row.findViewById(R.id.event_name);
            viewHolder.eventLocation = (TextView) row.findViewById(R.id.locationEv);
            viewHolder.eventBanner = (ImageView) row.findViewById(R.id.image_banner);
            viewHolder.linearbanner = (LinearLayout) row.findViewById(R.id.linearbanner);
            viewHolder.statusEv = (TextView) row.findViewById(R.id.statusEv);
            viewHolder.text_month = (TextView) row.findViewById(R.id.text_month);
            viewHolder.text_date = (TextView) row.findViewById(R.id.text_address);
            viewHolder.text_day = (TextView) row.findViewById(R.id.text_day);
            viewHolder.text_eventtype = (TextView) row.findViewById(R.id.text_eventtype);
            row.setTag(viewHolder);

        } else {
            viewHolder = (CardViewHolder) row.getTag();
        }

        Card card = getItem(position);
        viewHolder.eventName.setText(card.getEventName());
        viewHolder.eventLocation.setText(card.getEventLocation());
        // status, eventtype, color and dateEvent must all be non-null, or binding this row throws
        // a NullPointerException.
        viewHolder.statusEv.setText(card.getStatus().toUpperCase());
        viewHolder.text_eventtype.setText(card.getEventtype().toUpperCase());
        Date dates = cardList.get(position).getDateEvent();
        Log.e("event_date1", dates.toString() + "date ");
        // For a Date on the fifth of a month, the three views show 5, the short weekday name and
        // the short month name, the names in the default locale.
        viewHolder.text_date.setText("" + getDate(dates));
        viewHolder.text_day.setText("" + getDay(dates));
        viewHolder.text_month.setText("" + getMonth(dates));
        String colorStatus = card.getColor();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // stops this row from binding.
        viewHolder.statusEv.setTextColor(Color.parseColor(colorStatus));


        // A new listener is set on every bind, so a recycled row opens the card it now shows and
        // not the one it showed before.
        viewHolder.linearbanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();

                bundle.putString("organizer_user_id", card.getOrganizer_user_id());
                bundle.putString("event_name", card.getEventName());
                bundle.putString("event_tags", card.getTextAboutEvent());
                bundle.putString("event_start_date", card.getStartdates());
                bundle.putString("event_end_date", card.getmEndDate());
                bundle.putString("event_location", card.getEventLocation());
                bundle.putString("event_banner", card.getEventBanner());
                bundle.putString("event_logo", card.getEvent_logo());
                bundle.putString("event_id", card.getEvent_id());
                bundle.putString("event_status",card.getmEventStatus());
                bundle.putString("event_visitor_interest", card.getEvent_visitorinterest());
                // The flag is always false for taps coming from this list.
                bundle.putBoolean("value", false);

                EventDetailFragment eventFragment = new EventDetailFragment();
                eventFragment.setArguments(bundle);
                // Replaces the container content and adds the transaction to the back stack, so
                // Back returns to the list.
                mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, eventFragment).addToBackStack(null).commit();

            }

        });

        // The placeholder drawable shows until Picasso finishes loading the banner path appended
        // to the fixed base address.
        Picasso.with(getContext()).load("https://www.eventhost.example/" + card.getEventBanner())
                .placeholder(context.getResources().getDrawable(R.drawable.bg_placeholder))
                .into(viewHolder.eventBanner);
        Log.e("event_date1", dates.toString() + "date  imagehttps://www.eventhost.example/" + card.getEventBanner());

        return row;
    }

    /**
     * Formats a millisecond timestamp as year, abbreviated month name and day of month, separated
     * by dashes, in the default time zone and locale.
     */
    public String usingDateFormatter(long timeStamp) {

        Date netDate = (new Date(timeStamp));
        Calendar calx2 = new GregorianCalendar();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd");
        sdf.setCalendar(calx2);
        calx2.setTime(netDate);
        String date = sdf.format(netDate);
        return date;

    }

    private void setFonts(TextView textView, String FONT_PATH) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/"+FONT_PATH));
    }

    /**
     * Short weekday name of the date in the default locale, from pattern E.
     */
    public static String getDay(Date dates){
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("E");
        return simpleDateformat.format(dates);
    }
    /**
     * Day of month, 1 to 31, read in the default time zone.
     */
    public static int getDate(Date dates){
        Calendar cal = Calendar.getInstance();
        cal.setTime(dates);
        return cal.get(Calendar.DAY_OF_MONTH);
    }
    /**
     * Abbreviated month name in the default locale.
     */
    public static String getMonth(Date dates){
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("MMM");
        return simpleDateformat.format(dates);

    }

}
