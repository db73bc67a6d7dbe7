/*
 * Shows history records in a RecyclerView, one row per model in the list given to the constructor.
 * onCreateViewHolder inflates the row layout, and MyViewHolder looks up its title, date, logo and
 * clickable container once. onBindViewHolder then fills those views for a position and wires the
 * container's click to the EventadapterInterface, passing that record's event id. The constructor
 * stores the list reference as given, so the count and the rows follow whatever the list holds
 * when the view asks.
 */
package com.cytazo.quikpass.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytazo.quikpass.EventadapterInterface;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.model.HisrotryAttnedModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AttendedHIstoryAdapter extends RecyclerView.Adapter<AttendedHIstoryAdapter.MyViewHolder> {

    /**
     * Backing list, read by position. A change to it shows only after the caller notifies the
     * adapter.
     */
    private List<HisrotryAttnedModel> eventsModelList;
    Context context;
    EventadapterInterface eventadapterInterface;
    public static ArrayList<String> eventsliststring;

    /**
     * Caches the row's views, so each bind skips repeated findViewById lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView text_title,text_date;
        public ImageView genre,year,image_titleinterest,logo_image;
        public LinearLayout  linearLayout;


        public MyViewHolder(View view) {
            super(view);
            text_title = (TextView) view.findViewById(R.id.name);

            text_date = (TextView) view.findViewById(R.id.text_address);
            logo_image = (ImageView) view.findViewById(R.id.logo_image);
            linearLayout = (LinearLayout) view.findViewById(R.id.RelativeLayout1);

        }
    }

    @Override
    public AttendedHIstoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reghis_adapter, parent, false);



        return new AttendedHIstoryAdapter.MyViewHolder(itemView);
    }

    public AttendedHIstoryAdapter(List<HisrotryAttnedModel> eventsModelList, Context context, EventadapterInterface eventadapterInterface) {
        this.eventsModelList = eventsModelList;
        this.context =context;
        this.eventadapterInterface=eventadapterInterface;



    }

    @Override
    public void onBindViewHolder(AttendedHIstoryAdapter.MyViewHolder holder, final int position) {


        final HisrotryAttnedModel eventsModel = eventsModelList.get(position);
        holder.text_title.setText(eventsModel.getName_title());

        // Keeps only the text before the first space of the created value, so "A B" shows "A", and
        // a value with no space shows whole. A null value throws in split, and the catch leaves
        // the date blank.
        try{
            String creaded_data = eventsModel.getCreted_date();
            String[] separated = creaded_data.split(" ");
            String startDate = separated[0];
            holder.text_date.setText(startDate);
        }catch(Exception e){
            holder.text_date.setText("");

        }


        // Picasso loads the logo from the server base path joined with the model's logo value,
        // showing the logo placeholder until it arrives. The request targets this holder's view,
        // so a recycled row takes the new image.
        Picasso.with(context)
                .load("https://www.eventdesk.example/" + eventsModel.getLogo())
                .placeholder(context.getResources()
                        .getDrawable(R.drawable.bg_logo_placeholder))
                .into(holder.logo_image);

        // A new listener is set on every bind and replaces the one from the row's previous item.
        // It captures this bind's model, so the click reports the current event id.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventadapterInterface.click(eventsModel.getEvent_id());
            }
        });



    }


    @Override
    public int getItemCount() {
        return eventsModelList.size();
    }

    /**
     * Loads a typeface by file name from the fonts asset folder and applies it to the given view.
     */
    private void setFonts(TextView textview, String fonts1) {
        Typeface face = Typeface.createFromAsset(context.getAssets(),
                "fonts/" + fonts1);
        textview.setTypeface(face);

    }





}
