/*
 * Lists notifications, each with a title, a time, a message in the second text line and a logo.
 * MyViewHolder finds those four views once per inflated row, and onBindViewHolder fills them from
 * the model at each position. The rows have no click handling.
 */
package com.cytazo.quikpass.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytazo.quikpass.R;
import com.cytazo.quikpass.model.EventsNotificationModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NotificationBellAdapter extends RecyclerView.Adapter<NotificationBellAdapter.MyViewHolder> {

    private List<EventsNotificationModel> eventsModelList;
    Context context;

    public static ArrayList<String> eventsliststring;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView text_time,text_title,text_date;
        public ImageView genre,year,image_titleinterest,logo_image;


        public MyViewHolder(View view) {
            super(view);
            text_title = (TextView) view.findViewById(R.id.name);

            text_date = (TextView) view.findViewById(R.id.text_address);
            logo_image = (ImageView) view.findViewById(R.id.logo_image);
            text_time = (TextView) view.findViewById(R.id.text_time);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notificatio_adapter, parent, false);



        return new MyViewHolder(itemView);
    }

    public NotificationBellAdapter(List<EventsNotificationModel> eventsModelList, Context context ) {
        this.eventsModelList = eventsModelList;
        this.context =context;



    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        final EventsNotificationModel eventsModel = eventsModelList.get(position);
        holder.text_title.setText(eventsModel.getName_title());
        holder.text_time.setText(eventsModel.getTime());

        // If reading or setting the message throws, the line is left blank and binding goes on to
        // the font and the logo.
        try{
            holder.text_date.setText(eventsModel.getMsg());
        }catch(Exception e){

            holder.text_date.setText("");
        }

        // The message line gets the regular font on every bind, and setFonts loads the asset
        // afresh each time.
        setFonts(holder.text_date, "OpenSans-Regular.ttf");
        // Loads the logo from the server base path joined with the model's logo value, with the
        // logo placeholder shown until it arrives.
        Picasso.with(context)
                .load("https://www.eventdesk.example/" + eventsModel.getLogo())
                .placeholder(context.getResources()
                        .getDrawable(R.drawable.bg_logo_placeholder))
                .into(holder.logo_image);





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
