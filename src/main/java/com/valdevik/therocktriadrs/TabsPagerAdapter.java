/*
 * Supplies a two-page fragment pager and builds a new fragment each time getItem is called; since
 * getCount returns 2, the pager asks only for indexes 0 and 1, leaving the null fallback unused.
 */
package com.valdevik.therocktriadrs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Index 0 is the favorites page, index 1 the content list.
     */
    @Override
    public Fragment getItem(int index) {
        switch (index){
            case 0:
                return new ListFavoriteFragment();
            case 1:
                return new ListContentFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
