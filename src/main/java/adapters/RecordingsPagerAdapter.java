/*
 * Supplies two recording-list pages, each filtered to a group of recording statuses, with tab
 * titles taken from string resources.
 */
package adapters;

import android.content.Context;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lormelor.android.R;
import com.lormelor.android.ui.RecordingListFragment;

public class RecordingsPagerAdapter extends FragmentStatePagerAdapter {
    private final String[] titles;

    /**
     * Each row pairs with the title at the same index: the saved page shows archived and recorded,
     * and the scheduled page shows queued and failed.
     */
    private final String[][] statusGroups = {
            {"archived", "recorded"},
            {"queued", "failed"}
    };

    public RecordingsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);

        titles = new String[]{
                context.getResources().getString(R.string.saved),
                context.getResources().getString(R.string.scheduled),
        };
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return RecordingListFragment.newInstanceWithStatus(statusGroups[position]);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * Returning null keeps no page state, so fragments are rebuilt through getItem after a
     * restore.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
