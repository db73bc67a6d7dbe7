/*
 * Lists companies in a RecyclerView. Each row shows a company's name, its address in the second
 * text line and its logo. A tap on the row passes the company id to the ClickAdapter with an empty
 * second argument. Rows are inflated in onCreateViewHolder, their views are cached by
 * MyViewHolder, and onBindViewHolder fills them per position from the list, which is held by
 * reference.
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
import com.cytazo.quikpass.model.EventsNotificationModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BookmarksAdapter extends RecyclerView.Adapter<BookmarksAdapter.MyViewHolder> {

    private List<EventsNotificationModel> eventsModelList;
    Context context;
    ClickAdapter ClickAdapter;
    public static ArrayList<String> eventsliststring;
    /**
     * Each new holder sets this to its own row layout, so it points at the layout of whichever
     * holder was created last. Binding uses the holder's own field instead.
     */
    LinearLayout adapter;

    /**
     * Looks up the row's views once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView text_time,text_title,text_date;
        public ImageView genre,year,image_titleinterest,logo_image;
        // clickable row layout of this item
        public LinearLayout adapterLayout;
        public MyViewHolder(View view) {
            super(view);
            text_title = (TextView) view.findViewById(R.id.name);
            text_date = (TextView) view.findViewById(R.id.text_address);
            logo_image = (ImageView) view.findViewById(R.id.logo_image);
            text_time = (TextView) view.findViewById(R.id.text_time);
            adapterLayout = (LinearLayout) view.findViewById(R.id.adapter);
            adapter = adapterLayout;

        }
    }

    @Override
    public BookmarksAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bookmarks_adapter, parent, false);



        return new MyViewHolder(itemView);
    }

    public BookmarksAdapter(List<EventsNotificationModel> eventsModelList, Context context,ClickAdapter ClickAdapter) {
        this.eventsModelList = eventsModelList;
        this.context =context;
        this.ClickAdapter = ClickAdapter;



    }

    @Override
    public void onBindViewHolder(BookmarksAdapter.MyViewHolder holder, final int position) {


        final EventsNotificationModel eventsModel = eventsModelList.get(position);
        holder.text_title.setText(eventsModel.getCompany_name());

        // Any exception while reading or setting the address leaves the line blank rather than
        // stopping the bind.
        try{
            holder.text_date.setText(eventsModel.getCompany_address());
        }catch(Exception e){

            holder.text_date.setText("");
        }

        // Loads the logo from the server base path joined with the model's logo value, with the
        // logo placeholder shown meanwhile. A recycled row's request is aimed at the same view and
        // replaces the old one.
        Picasso.with(context)
                .load("https://www.eventdesk.example/" + eventsModel.getLogo())
                .placeholder(context.getResources()
                        .getDrawable(R.drawable.bg_logo_placeholder))
                .into(holder.logo_image);

        // Replaced on every bind. The listener captures this bind's model, so a recycled row
        // reports its current company.
        holder.adapterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickAdapter.click(eventsModel.getCompany_id(), "");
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
