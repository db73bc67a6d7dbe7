/*
 * Presents a checklist of interests, one checkbox row per model, and records the chosen titles in
 * the static eventsliststring, so other code can read the selection without holding the adapter.
 * The constructor resets that list. Binding sets each checkbox from whether the list contains the
 * row's title, and the checkbox listener adds or removes the title as the user toggles it. Because
 * the list is static, only the selection of the most recently built adapter is kept.
 */
package com.cytazo.quikpass.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cytazo.quikpass.R;
import com.cytazo.quikpass.model.EventsModel;

import java.util.ArrayList;
import java.util.List;

public class EventsInterestAdapter extends RecyclerView.Adapter<EventsInterestAdapter.MyViewHolder> {

    private List<EventsModel> eventsModelList;
    Context context;

    /**
     * Shared by all instances and keyed by title. Two rows with the same title therefore show the
     * same state, and unchecking one removes a single copy.
     */
    public static ArrayList<String> eventsliststring;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView genre,year,text_titleinterest;
        public CheckBox checkbox;

        public MyViewHolder(View view) {
            super(view);
            text_titleinterest = (TextView) view.findViewById(R.id.text_titleinterest);
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            // Color states are matched in order. A checked box takes the accent color, and the
            // empty state set matches everything else, giving the primary color. Swapping the two
            // rows would make every box primary.
            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_checked }, // checked
                    new int[] {} // unchecked
            };

            int[] colors = new int[] {
                    view.getResources().getColor(R.color.colorAccent),
                    view.getResources().getColor(R.color.colorPrimary)
            };
            CompoundButtonCompat.setButtonTintList(checkbox, new ColorStateList(states, colors));
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.interest_dialogadapter, parent, false);


        return new MyViewHolder(itemView);
    }

    public EventsInterestAdapter(List<EventsModel> eventsModelList, Context context ) {
        this.eventsModelList = eventsModelList;
        this.context =context;
        // Each new checklist starts with nothing chosen.
        eventsliststring = new ArrayList<>();


    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        final EventsModel eventsModel = eventsModelList.get(position);
        holder.text_titleinterest.setText(eventsModel.getName_title());
        // setFonts loads the font asset again on every bind.
        setFonts(holder.text_titleinterest, "OpenSans-Regular.ttf");
        // A recycled row shows this item's own state, without telling the previous item's listener.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(eventsliststring.contains(eventsModel.getName_title()));

        // The listener fires only on a real change, so checking adds the title once and unchecking
        // removes its first copy from the shared list.
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (holder.checkbox.isChecked()) {

                    eventsliststring.add(eventsModel.getName_title());
                }else {
                    eventsliststring.remove(eventsModel.getName_title());
                }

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
