package app.gallery;

import in.galtadex.hdwallpapers.utils.AppConfig;

import okhttp3.RequestBody;

/**
 * The wallpapers tab of the favourites screen: the signed-in user's favourite wallpapers, in the
 * same paged grid as a category.
 */
public class GifFavouriteFragment extends CategoryFragment {

    @Override
    RequestBody getRequest(int page) {
        // Same paging as a category, but the server lists the user's favourites of the type
        // "wallpaper". No cid or orientation is sent.
        return api.getApiRequest("get_favorite_post", page, "", "", "", "", "", "", "", "", "", "",
                AppConfig.userProfile.getId(), "wallpaper");
    }
}
