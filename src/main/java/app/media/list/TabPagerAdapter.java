package app.media.list;

import androidx.fragment.app.Fragment;

import b.n.a.j;
import b.n.a.q;

import java.util.ArrayList;

/**
 * The page count is the size of fragments. titles is not read here.
 */
public class TabPagerAdapter extends q {

    public ArrayList<Fragment> fragments = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();

    public TabPagerAdapter(j fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
