/*
 * Watches the grid's item count to tell when a requested page has arrived. It calls onLoadMore
 * with the next page number when a downward scroll brings the last visible item within five of the
 * end. A drop in the count is taken as a reset to page 1.
 */
package in.galtadex.hdwallpapers.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page once the grid is scrolled near its last row.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;
    private GridLayoutManager layoutManager;
    private int currentPage = 1, previousTotal = 0;
    private boolean loading = true;

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // Example: the count goes from 40 to 20 after a refresh. The page restarts at 1, and with
        // 0 items loading stays true until the first page arrives.
        if (totalItemCount < previousTotal) {
            // the list was reset, start over
            currentPage = 1;
            previousTotal = totalItemCount;
            loading = totalItemCount == 0;
        }
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // With 20 items, a lastVisible of 15 or more asks for page 2. loading then stays true
        // until the count grows, so further scrolling requests nothing.
        if (!loading && dy > 0 && lastVisible + VISIBLE_THRESHOLD >= totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
