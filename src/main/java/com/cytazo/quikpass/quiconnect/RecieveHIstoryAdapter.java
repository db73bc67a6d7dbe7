/*
 * Binds HisrotryRceveQuicModel entries to sendhis_adapter rows in a RecyclerView. onBindViewHolder
 * fills the name and subtitle, shows controls according to status, and passes taps on. Accept and
 * Reject go to OnCLikInterface with the meeting id, and a row tap goes to ClickAdapter with the
 * model's unique id. The list comes from the constructor and is read on every bind.
 */
package com.cytazo.quikpass.quiconnect;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytazo.quikpass.ClickAdapter;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.model.HisrotryRceveQuicModel;

import java.util.ArrayList;
import java.util.List;

public class RecieveHIstoryAdapter extends RecyclerView.Adapter<RecieveHIstoryAdapter.MyViewHolder> {
    public static ArrayList<String> eventsliststring;
    private List<HisrotryRceveQuicModel> eventsModelList;
    Context context ;
    ClickAdapter clickAdapter;
    OnCLikInterface onCLikInterface;

    @Override
    public RecieveHIstoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for its layout params but does not attach the view, because
        // RecyclerView adds it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sendhis_adapter, parent, false);
        return new MyViewHolder(itemView);
    }


    /**
     * Looks up the row's views once per holder, so binding only has to set text, visibility and
     * listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView text_title, text_subtitle, text_accpet, text_reject;
        public ImageView genre, year, logo_image,ic_more;
        public LinearLayout linearlayout;
        public LinearLayout linearlayoutclick;

        public MyViewHolder(View view) {
            super(view);
            text_title = (TextView) view.findViewById(R.id.name);
            text_subtitle = (TextView) view.findViewById(R.id.designation);
            text_accpet = (TextView) view.findViewById(R.id.textViewAccepted);
            text_reject = (TextView) view.findViewById(R.id.textViewRejected);
            logo_image = (ImageView) view.findViewById(R.id.logo_image);
            linearlayout = (LinearLayout) view.findViewById(R.id.RelativeLayout1);
            linearlayoutclick = (LinearLayout)view.findViewById(R.id.linearLayout);
            ic_more = (ImageView) view.findViewById(R.id.ic_more);

        }
    }


    /**
     * Keeps the caller's list itself, not a copy; getItemCount and onBindViewHolder read whatever
     * the list holds at that moment.
     */
    public RecieveHIstoryAdapter(List<HisrotryRceveQuicModel> eventsModelList, Context context, ClickAdapter clickAdapter,OnCLikInterface onCLikInterface) {
        this.eventsModelList = eventsModelList;
        this.context = context;
        this.clickAdapter = clickAdapter;
        this.onCLikInterface = onCLikInterface;
    }

    @Override
    public void onBindViewHolder(final RecieveHIstoryAdapter.MyViewHolder holder, int position) {
        final HisrotryRceveQuicModel eventsModel = eventsModelList.get(position);
        holder.text_title.setText(eventsModel.getName_title());
        holder.text_subtitle.setText(eventsModel.getPro());

        // Accept and reject are wired only for pending rows, and they report the meeting id with
        // "accept" or "reject". A recycled holder drops the listeners of its last row first.
        holder.text_accpet.setOnClickListener(null);
        holder.text_reject.setOnClickListener(null);
        // Only a status equal to PENDING, ignoring case, wires the two buttons; this branch also
        // shows the more icon.
        if (eventsModel.getStatus().equalsIgnoreCase("PENDING")) {
            holder.text_accpet.setVisibility(View.VISIBLE);
            holder.text_reject.setVisibility(View.VISIBLE);
            holder.ic_more.setVisibility(View.VISIBLE);

            holder.text_accpet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCLikInterface.OnClickButton(eventsModel.getMeetingid(),"accept");
                }
            });
            holder.text_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCLikInterface.OnClickButton(eventsModel.getMeetingid(),"reject");
                }
            });
        } else if (eventsModel.getStatus().equalsIgnoreCase("reject")) {
            holder.text_accpet.setVisibility(View.GONE);
            holder.ic_more.setVisibility(View.GONE);
            holder.text_reject.setVisibility(View.VISIBLE);
        } else {
            // Any status that matches neither branch shows the accept view and the more icon and
            // hides reject.
            holder.text_accpet.setVisibility(View.VISIBLE);
            holder.ic_more.setVisibility(View.VISIBLE);
            holder.text_reject.setVisibility(View.GONE);
        }


        // Every row gets the same ic_buyer image.
        holder.logo_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_buyer));

        holder.linearlayoutclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps reach clickAdapter only while the accept view is visible, and the
                // status branches above decide that.
                if (holder.text_accpet.getVisibility()==View.VISIBLE)
                {
                    clickAdapter.click(eventsModel.getUnique_id(),"");
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // The row count is the list's current size, so an empty list shows no rows.
        return eventsModelList.size();
    }


    /**
     * Loads a typeface from the assets fonts folder and applies it to the view; for example,
     * "bold.ttf" resolves to fonts/bold.ttf.
     */
    private void setFonts(TextView tv, String fontPath) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontPath);
        tv.setTypeface(typeFace);
    }
}
