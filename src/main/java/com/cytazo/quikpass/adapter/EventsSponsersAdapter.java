/*
 * Shows a list of images, one per model, with no text and no click handling. Each row holds a
 * single ImageView found once in MyViewHolder, and onBindViewHolder loads into it the image whose
 * path is the model's name_title value.
 */
package com.cytazo.quikpass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytazo.quikpass.R;
import com.cytazo.quikpass.model.EventsSponserModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EventsSponsersAdapter extends RecyclerView.Adapter<EventsSponsersAdapter.MyViewHolder> {

    private List<EventsSponserModel> eventsModelList;
    Context context;

    public static ArrayList<String> eventsliststring;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only image_titleinterest is looked up, and it is the row's only bound view.
         */
        public ImageView genre,year,image_titleinterest;


        public MyViewHolder(View view) {
            super(view);

            image_titleinterest = (ImageView) view.findViewById(R.id.image_titleinterest);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sponser_adapter, parent, false);



        return new MyViewHolder(itemView);
    }

    public EventsSponsersAdapter(List<EventsSponserModel> eventsModelList, Context context ) {
        this.eventsModelList = eventsModelList;
        this.context =context;



    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        final EventsSponserModel eventsModel = eventsModelList.get(position);
        // The model's title field supplies the image path, joined to the server base path. The
        // general placeholder shows until it loads, and a new request on this view replaces any
        // pending one from the row's previous item.
        Picasso.with(context)
                .load("https://www.eventdesk.example/" + eventsModel.getName_title())
                .placeholder(context.getResources()
                        .getDrawable(R.drawable.bg_placeholder))
                .into(holder.image_titleinterest);





    }


    @Override
    public int getItemCount() {
        // The row count follows the list's current size.
        return eventsModelList.size();
    }







}
