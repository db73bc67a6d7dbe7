/*
 * Lists registration history records using the same row layout as AttendedHIstoryAdapter: title,
 * creation date, logo and a clickable container. MyViewHolder caches those views. onBindViewHolder
 * fills them per position and sets a click listener that passes the record's event id and an empty
 * string to the ClickAdapter.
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

import com.cytazo.quikpass.ClickAdapter;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.model.HisrotryRegModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RegHIstoryAdapter extends RecyclerView.Adapter<RegHIstoryAdapter.MyViewHolder> {

    /**
     * Held by reference, so the caller must notify the adapter after changing it.
     */
    private List<HisrotryRegModel> eventsModelList;
    Context context;
    public static ArrayList<String> eventsliststring;
    ClickAdapter clickAdapter;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView text_title,text_date;
        public ImageView genre,year,logo_image;
        public LinearLayout  linearlayout;


        public MyViewHolder(View view) {
            super(view);
            text_title = (TextView) view.findViewById(R.id.name);

            text_date = (TextView) view.findViewById(R.id.text_address);
            logo_image = (ImageView) view.findViewById(R.id.logo_image);
            linearlayout = (LinearLayout) view.findViewById(R.id.RelativeLayout1);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reghis_adapter, parent, false);



        return new MyViewHolder(itemView);
    }

    public RegHIstoryAdapter(List<HisrotryRegModel> eventsModelList, Context context ,ClickAdapter clickAdapter) {
        this.eventsModelList = eventsModelList;
        this.context =context;
        this.clickAdapter =clickAdapter;


    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        final HisrotryRegModel eventsModel = eventsModelList.get(position);
        holder.text_title.setText(eventsModel.getName_title());

        // Shows only the part before the first space of the created value, so "A B" becomes "A". A
        // null value throws in split, and the catch blanks the date.
        try{
            String creaded_data = eventsModel.getCreted_date();
            String[] separated = creaded_data.split(" ");
            String startDate = separated[0];
            holder.text_date.setText(startDate);
        }catch(Exception e){
            holder.text_date.setText("");

        }

        // Loads the logo from the server base path joined with the model's logo value, with the
        // logo placeholder shown until it arrives.
        Picasso.with(context)
                .load("https://www.eventdesk.example/" + eventsModel.getLogo())
                .placeholder(context.getResources()
                        .getDrawable(R.drawable.bg_logo_placeholder))
                .into(holder.logo_image);

        // Replaced on every bind. The listener captures this bind's model, so a recycled row
        // reports its current event id.
        holder.linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickAdapter.click(eventsModel.getEvent_id(),"");
            }
        });



    }


    @Override
    public int getItemCount() {
        return eventsModelList.size();
    }

    /**
     * Loads the named typeface from the fonts asset folder and applies it to the view.
     */
    private void setFonts(TextView textview, String fonts1) {
        Typeface face = Typeface.createFromAsset(context.getAssets(),
                "fonts/" + fonts1);
        textview.setTypeface(face);

    }





}
