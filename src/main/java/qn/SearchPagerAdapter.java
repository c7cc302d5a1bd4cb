package qn;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.fragments.UniversalSearchHistoryLiveFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The pages of the universal search screen: one UniversalSearchHistoryLiveFragment per tab key
 * (live, 24_7, movie, series, Clear). getItem hands out the same fragment for a key every time, so
 * the screen can pass keys to the page it shows.
 */
public class SearchPagerAdapter extends FragmentStatePagerAdapter {
    private final int count;
    private final ArrayList<String> tabKeys;
    private final ArrayList<String> tabTitles;
    private final String mediaType;
    private final Map<String, UniversalSearchHistoryLiveFragment> fragments = new HashMap<>();

    /** The fragments read their items from the activity they are attached to (the one passed here). */
    public SearchPagerAdapter(FragmentManager fm, int count, ArrayList<String> tabKeys,
                              UniversalSearchHistoryLiveActivity activity, ArrayList<String> tabTitles, String mediaType) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.count = count;
        // Copies: the screen clears and refills its lists for the next search.
        this.tabKeys = new ArrayList<>(tabKeys);
        this.tabTitles = new ArrayList<>(tabTitles);
        this.mediaType = mediaType;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        String key = tabKeys.get(position);
        UniversalSearchHistoryLiveFragment fragment = fragments.get(key);
        if (fragment == null) {
            fragment = UniversalSearchHistoryLiveFragment.newInstance(key, mediaType);
            fragments.put(key, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }
}
