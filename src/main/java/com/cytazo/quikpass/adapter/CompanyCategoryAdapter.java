/*
 * Shows one row per entry, each with a title, a company name and a horizontally scrolling strip of
 * banner images built in code. onBindViewHolder clears the strip and adds a fresh horizontal row.
 * For each banner in the model's banner list it creates a small nest of layouts holding an image
 * and an empty caption, loads the image through Picasso and wires the image's click to the
 * ClickAdapter. The second list passed to the constructor is only stored and logged, and rows come
 * from the first list alone.
 */
package com.cytazo.quikpass.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytazo.quikpass.ClickAdapter;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.model.EventsNotificationModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CompanyCategoryAdapter extends RecyclerView.Adapter<CompanyCategoryAdapter.MyViewHolder> {

    /**
     * eventsModelList drives the rows. eventsCompanyModelList is kept alongside it but is read
     * only for its size in the constructor.
     */
    private List<EventsNotificationModel> eventsModelList,eventsCompanyModelList;
    Context context;
    ClickAdapter clickAdapter;
    int size=0;

    public static ArrayList<String> eventsliststring;
    /**
     * Only the title, company name, click container, ll layout and scroll view are looked up here.
     * The banner strip inside the scroll view is rebuilt on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView text_time,text_title,text_company_name;
        public ImageView genre,year,image_titleinterest,logo_image;
        public LinearLayout  shapeLayout,shapeLayout2,adapterclick;
        public HorizontalScrollView horizontalScrollView1;

        public MyViewHolder(View view) {
            super(view);
            text_title = (TextView) view.findViewById(R.id.name);
            text_company_name = (TextView) view.findViewById(R.id.text_company_name);
            adapterclick = (LinearLayout) view.findViewById(R.id.adapterclick);
            shapeLayout = (LinearLayout) view.findViewById(R.id.ll);
            horizontalScrollView1=(HorizontalScrollView)view.findViewById(R.id.horizontalScrollView1);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.companycat_adapter, parent, false);



        return new MyViewHolder(itemView);
    }

    /**
     * eventsCompanyModelList must not be null, because its size is logged straight away.
     */
    public CompanyCategoryAdapter(List<EventsNotificationModel> eventsModelList, Context context, ClickAdapter clickAdapter , ArrayList<EventsNotificationModel> eventsCompanyModelList) {
        this.eventsModelList = eventsModelList;
        this.eventsCompanyModelList = eventsCompanyModelList;
        this.context =context;
        this.clickAdapter =clickAdapter;

        Log.e("catchare",eventsCompanyModelList.size()+"");
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


         final EventsNotificationModel eventsModel = eventsModelList.get(position);
        holder.text_title.setText(eventsModel.getEvent_name());
        holder.text_company_name.setText(eventsModel.getCompany_name());


        // A recycled row drops the banners of its last bind. The scroll view takes one child, so
        // every banner goes into this one row.
        holder.horizontalScrollView1.removeAllViews();
        // bannerRow is a default LinearLayout, which lays its children out horizontally, so the
        // banners sit side by side inside the scroll view.
        LinearLayout bannerRow = new LinearLayout(context);
        holder.horizontalScrollView1.addView(bannerRow);
        Log.e("layout1","\t"+position);
        // The banner list must not be null. An empty list adds no banners.
        for(int i=0;i<eventsModel.getCompany_bannerlist().size();i++) {

            // Each banner cell is an outer horizontal layout with 80 by 80 pixel params, holding a
            // vertical column 300 pixels wide. These sizes are raw pixels, so they do not scale
            // with screen density.
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(80, 80));

            LinearLayout linearLayout1 = new LinearLayout(linearLayout.getContext());
            linearLayout1.setOrientation(LinearLayout.VERTICAL);
            linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(300,LinearLayout.LayoutParams.WRAP_CONTENT));


            ImageView imageview = new ImageView(linearLayout1.getContext());
            TextView textView = new TextView(linearLayout1.getContext());
            imageview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 180));

            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // These params replace the ones set on the column above. They keep its 300 pixel width
            // and wrap height, and add 10 pixel side margins and 2 pixel top and bottom margins.
            // Three banners therefore take 3 × (300 + 20) = 960 pixels of column width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    300,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(10, 2, 10, 2);
            linearLayout1.setLayoutParams(params);
            // The line color shows behind the image until Picasso fills it. FIT_XY stretches the
            // picture to the full width and the 180 pixel height, ignoring its aspect ratio.
            imageview.setBackgroundColor(context.getResources().getColor(R.color.colorLine));
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            Log.e("layout1",eventsModel.getCompany_bannerlist().get(i).getBanner()+"\t"+position);


            // Each banner's own image path is joined to the server base path. The target is an
            // ImageView created in this pass, with the general placeholder shown until the image
            // loads.
            Picasso.with(context)
                    .load("https://www.eventdesk.example/" + eventsModel.getCompany_bannerlist().get(i).getBanner())
                    .placeholder(context.getResources()
                            .getDrawable(R.drawable.bg_placeholder))
                    .into(imageview);

            // Inside the vertical column the image goes first and the empty caption sits below it.
            linearLayout1.addView(imageview);
            linearLayout1.addView(textView);
            linearLayout.addView(linearLayout1);

            // Each banner reports its own company's id, with an empty second argument.
            final String company_id = eventsModel.getCompany_bannerlist().get(i).getCompany_id();
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAdapter.click(company_id, "");
                }
            });
            // Adding the cell to bannerRow rather than to the scroll view keeps the scroll view at
            // one child, however many banners there are.
            bannerRow.addView(linearLayout);
        }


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
