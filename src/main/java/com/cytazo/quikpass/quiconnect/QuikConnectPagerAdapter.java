package com.cytazo.quikpass.quiconnect;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cytazo.quikpass.model.HisrotryRceveQuicModel;

/**
 * Supplies the connect pager's two pages. Position 0 builds a new ReceivedRequestFragment titled
 * "Received", and position 1 builds a new SentRequestFragment titled "Sent". As a
 * FragmentStatePagerAdapter, it may destroy pages that leave the screen and call getItem again
 * later. Each call therefore builds a fresh instance, and the fields hold only the most recent
 * one.
 */
public class QuikConnectPagerAdapter extends FragmentStatePagerAdapter {
    private ReceivedRequestFragment mReceivedRequestFragment;
    private SentRequestFragment mSentRequestFragment;
    private HisrotryRceveQuicModel mModel;
    /**
     * getCount returns this value, so the pager asks only for positions 0 and 1; any other
     * position gets null from getItem.
     */
    private static int TAB_COUNT = 2;

    public QuikConnectPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(int position) {
        Fragment mF = null;
        switch (position) {
            case 0:
                mReceivedRequestFragment = ReceivedRequestFragment.newInstance();
                mF = mReceivedRequestFragment;
                break;
            case 1:
                mSentRequestFragment = SentRequestFragment.newInstance();
                mF = mSentRequestFragment;
                break;
        }
        return mF;
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = "";
        switch (position) {
            case 0:
                title = "Received";
                break;
            case 1:
                title = "Sent";
                break;
            default:
                // Reached only for positions beyond the two tabs, where the base class supplies
                // the title.
                title = super.getPageTitle(position);
                break;
        }

        return title;
    }
}
