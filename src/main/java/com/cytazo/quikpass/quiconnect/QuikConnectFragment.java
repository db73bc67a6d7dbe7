/*
 * Hosts a two-tab pager titled Received and Sent, plus three buttons, when the shared
 * QuikPassManager status allows it. If the status is "false", onCreateView returns no view,
 * leaving the fragment blank with no listeners. Otherwise it wires the pager to its tabs and every
 * button to onClick. The bookmark image and the scan_qr image add a fragment over the host
 * container on the back stack. The floating button starts ScanMeetingQR. The latter two first
 * require Utility.checkProfileInfo to pass and show an incomplete-profile dialog when it fails.
 */
package com.cytazo.quikpass.quiconnect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytazo.quikpass.HomeActivity;
import com.cytazo.quikpass.QuikPassManager;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.exihibitor.BookmarkFragment;
import com.cytazo.quikpass.httpconnection.Utility;

/**
 * A simple {@link Fragment} subclass.
 */
public class QuikConnectFragment extends Fragment implements View.OnClickListener {

    private QuikConnectPagerAdapter mViewPagerAdapter;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private HomeActivity mActivity;
    private ImageView mBookmark;
    private ImageView mScanQR;
    private FloatingActionButton fab;
    private  Context mContext;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
        if (context instanceof HomeActivity) {
            this.mActivity = (HomeActivity) context;
        }

    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_quiccon, container, false);
        // The comparison ignores case, so "FALSE" also blanks the screen, while any other value
        // shows the content. getStatus must not return null here.
        if(QuikPassManager.getInstance().getStatus().equalsIgnoreCase("false")){
            return null;
        }else{
            Log.e("clicked","click");
            mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
            mTabLayout = (TabLayout) view.findViewById(R.id.tabs);
            mBookmark = (ImageView) view.findViewById(R.id.bookmark);
            mScanQR = (ImageView) view.findViewById(R.id.scan_qr);
            fab = (FloatingActionButton) view.findViewById(R.id.fab);
            // Pages live in this fragment's child manager, so they come and go with its view.
            mViewPagerAdapter = new QuikConnectPagerAdapter(getChildFragmentManager());
            mScanQR.setOnClickListener(this);
            mBookmark.setOnClickListener(this);
            fab.setOnClickListener(this);
            mViewPager.setAdapter(mViewPagerAdapter);
            // Called after the adapter is set, so the tabs take their labels from the adapter's
            // page titles.
            mTabLayout.setupWithViewPager(mViewPager);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bookmark:
                // Needs a HomeActivity host, since mActivity is set only for one. The call uses
                // add rather than replace, so this fragment stays underneath, and the back-stack
                // entry lets Back remove the bookmark screen.
                mActivity.getSupportFragmentManager().beginTransaction().
                        add(R.id.fragment_container, new BookmarkFragment()).addToBackStack(null).commit();
                break;
            case R.id.fab:
                // The scanner activity starts only when the profile check passes; otherwise the
                // same dialog as scan_qr is shown.
                if(Utility.checkProfileInfo()){

                    startActivity(new Intent(getContext(), ScanMeetingQR.class));
                }else{
                    Utility.showDialog("Incomplete Information","Please Complete your profile under account section to schedule business meetings with Exhibitors.",getActivity());
                }

                break;
            case R.id.scan_qr:
                if(Utility.checkProfileInfo()){
                    // Added on the back stack like the bookmark screen, so Back returns here.
                    mActivity.getSupportFragmentManager().beginTransaction().
                            add(R.id.fragment_container, new ShowMeetingQR()).addToBackStack(null).commit();
                }else{
                    Utility.showDialog("Incomplete Information","Please Complete your profile under account section to schedule business meetings with Exhibitors.",getActivity());
                }

                break;
        }
    }
}
