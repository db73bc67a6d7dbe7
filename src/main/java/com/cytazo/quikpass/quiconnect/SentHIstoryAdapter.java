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
import com.cytazo.quikpass.model.HisrotrySentQuicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom adapter class used to display sent meeting requests
 */
public class SentHIstoryAdapter  extends RecyclerView.Adapter<SentHIstoryAdapter.MyViewHolder> {

    /**
     * This holds the caller's list itself, not a copy. Changes to it show up after the adapter is
     * notified.
     */
    private List<HisrotrySentQuicModel> eventsModelList;
    Context context;
    ClickAdapter clickAdapter;
    public static ArrayList<String> eventsliststring;

    /**
     * View holder used to recyclerView view
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView genre;
        public TextView text_title, text_subtitle,text_accpet,text_reject;
        public ImageView year,logo_image,ic_more;
        public LinearLayout linearlayout,linearLayoutclick;
        public MyViewHolder(View view) {
            super(view);

            text_title = (TextView)view.findViewById(R.id.name);
            text_subtitle = (TextView)view.findViewById(R.id.designation);
            text_accpet=(TextView)view.findViewById(R.id.textViewAccepted);

            text_reject=(TextView)view.findViewById(R.id.textViewRejected);
            logo_image=(ImageView)view.findViewById(R.id.logo_image);
            linearlayout=(LinearLayout)view.findViewById(R.id.RelativeLayout1);

            linearLayoutclick=(LinearLayout)view.findViewById(R.id.linearLayout);
            ic_more=(ImageView)view.findViewById(R.id.ic_more);
        }
    }

    public SentHIstoryAdapter(List<HisrotrySentQuicModel> eventsModelList, Context mcontext, ClickAdapter clickAdapter) {
        this.eventsModelList = eventsModelList;
        this.context=mcontext;
        this.clickAdapter = clickAdapter;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sendhis_adapter, parent, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final HisrotrySentQuicModel eventsModel = eventsModelList.get(position);
        holder.text_title.setText(eventsModel.getName_title());
        holder.text_subtitle.setText(eventsModel.getPro());
        // "PENDING" hides the accepted label and the menu icon and puts the status in the rejected
        // label. Every other status goes in the accepted label with the menu icon shown. Each
        // branch sets both labels, as a recycled holder keeps the last row's visibility.
        if(eventsModel.getStatus().equalsIgnoreCase("PENDING")){
            holder.text_accpet.setVisibility(View.GONE);
            holder.ic_more.setVisibility(View.GONE);
            holder.text_reject.setText(eventsModel.getStatus());
            holder.text_reject.setVisibility(View.VISIBLE);
        }else{

            holder.text_accpet.setText(eventsModel.getStatus());
            holder.text_accpet.setVisibility(View.VISIBLE);
            holder.text_reject.setVisibility(View.GONE);
            holder.ic_more.setVisibility(View.VISIBLE);
        }

        holder.logo_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_seller));
        holder.linearLayoutclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows showing the accepted label react to a tap. They pass the receiver's
                // unique id, with an empty position argument.
                if(holder.text_accpet.getVisibility()==View.VISIBLE) {
                    clickAdapter.click(eventsModel.getUnique_id(),"");
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return eventsModelList.size();
    }

    /**
     * Setting custom fonts on the views as needed.
     * @param component the view on which font requires
     * @param fontname assets font file name
     */
    private void setFonts(TextView component, String fontname) {
        component.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontname));
    }


}
