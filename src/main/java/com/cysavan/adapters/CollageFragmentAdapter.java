/*
 * Builds the two pages of a pager. Position 0 gets a CollageNormalFragment and any other position
 * a CollageStyleFragment, each given position + 1. The tab titles come from a parallel array
 * indexed by the same position.
 */
package com.cysavan.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cysavan.CollageNormalFragment;
import com.cysavan.CollageStyleFragment;

public class CollageFragmentAdapter extends FragmentPagerAdapter {

    // Declare the number of ViewPager pages
    final int PAGE_COUNT = 2;

    // Tab Titles
    private String tabTitles[] = new String[]{"COLLAGE", "STYLE"};

    public CollageFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {

        // getCount returns 2, so only positions 0 and 1 reach here, and the fallthrough serves
        // position 1 by passing it 2.
        if(position==0)
            return CollageNormalFragment.newInstance(position+1);
        return CollageStyleFragment.newInstance(position + 1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return tabTitles[position];
    }

}
