/*
 * Creates one ChannelFragment for each Channel in the main pager and passes that channel in the
 * fragment's arguments under the key "channel".
 */
package com.teldalin.weishu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.teldalin.weishu.fragment.ChannelFragment;
import com.teldalin.weishu.model.Channel;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private ArrayList<Channel> channels;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    /**
     * Must be called before the pager asks for getCount or getItem, which read this list directly.
     */
    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    @Override
    public Fragment getItem(int position) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("channel", channels.get(position));

        return Fragment.instantiate(context, ChannelFragment.class.getName(), bundle);
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and recreate its fragments on every
        // notifyDataSetChanged, so a replaced channel list is picked up.
        return POSITION_NONE;
    }
}
