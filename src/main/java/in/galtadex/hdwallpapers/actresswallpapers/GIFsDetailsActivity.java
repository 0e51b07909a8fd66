package in.galtadex.hdwallpapers.actresswallpapers;

import in.galtadex.hdwallpapers.utils.AppConfig;

import app.wallpaper.model.GifItem;

/**
 * The wallpaper detail screen over AppConfig.detailItems (from the "pos" extra): each page plays
 * its GIF; ratings and favourites are sent with the post type "gif".
 */
public class GIFsDetailsActivity extends WallPaperDetailsActivity {

    @Override
    protected int getItemCount() {
        // Pages over AppConfig.detailItems, which must already be filled when this screen starts.
        return AppConfig.detailItems.size();
    }

    @Override
    protected String getImageUrl(int position) {
        return AppConfig.detailItems.get(position).getImageUrl();
    }

    @Override
    protected void showItem(int position) {
        GifItem gif = AppConfig.detailItems.get(position);
        // "gif" is the post type sent with ratings and favourites for these items.
        showDetails("gif", gif.getId(), gif.getCategory(), gif.getTotalViews(), gif.getAverageRate(),
                gif.getTags(), gif.isFavorite());
    }

    @Override
    protected void setAverageRate(int position, String rate) {
        // Written back into the shared item, so paging away and back keeps the new value.
        AppConfig.detailItems.get(position).setAverageRate(rate);
    }

    @Override
    protected void setFavorite(int position, boolean favorite) {
        AppConfig.detailItems.get(position).setFavorite(favorite);
    }
}
