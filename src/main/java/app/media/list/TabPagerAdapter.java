package app.media.list;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The page count is the size of fragmentList. Page i shows fragmentList[i] under titleList[i], so
 * both lists must be filled in the same order.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<Fragment> fragmentList = new ArrayList<>();
    public ArrayList<String> titleList = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
