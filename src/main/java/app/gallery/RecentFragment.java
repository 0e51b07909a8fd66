package app.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The recently opened wallpapers: WallpaperFragment2's type 3, shown on its own over the
 * dashboard.
 */
public class RecentFragment extends WallpaperFragment2 {

    public RecentFragment() {
        Bundle args = new Bundle();
        // Type 3 is the recent list. It is set in the no-argument constructor, which the framework
        // also calls when it recreates the fragment.
        args.putInt("pos", 3);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // a plain fragment transaction gives no visibility hint, so the load is started here
        setUserVisibleHint(true);
        return view;
    }
}
