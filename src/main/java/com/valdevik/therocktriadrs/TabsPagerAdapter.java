package com.valdevik.therocktriadrs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Only index 0 has a fragment; index 1 returns null even though getCount reports 2.
     */
    @Override
    public Fragment getItem(int index) {
        switch (index){
            case 0:
                return new ListFavoriteFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        // Two tabs are reported, though getItem fills only the first.
        return 2;
    }
}
