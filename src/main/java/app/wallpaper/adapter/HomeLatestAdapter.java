/*
 * Shows a list of Wallpaper items as image cards in a RecyclerView, each with its category name
 * and a favorite button. The orientation string given to the constructor picks the item layout in
 * onCreateViewHolder, and it is passed again to AppUtils when each thumbnail URL is built in
 * onBindViewHolder. Binding wires the favorite button to toggleFavorite when a user is logged in
 * at bind time, and to the login dialog otherwise. Image taps go to the WallpaperClickListener
 * with the holder's position. toggleFavorite sends the request, and its callback updates the
 * captured Wallpaper and the card's root layout.
 */
package app.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import in.galtadex.hdwallpapers.actresswallpapers.R;
import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.AppUtils;
import in.galtadex.hdwallpapers.utils.WallpaperDatabase;

import app.wallpaper.task.FavoriteTask;

import app.wallpaper.callback.FavoriteCallback;
import app.wallpaper.listener.WallpaperClickListener;
import app.wallpaper.model.Wallpaper;

import java.util.ArrayList;

public class HomeLatestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept by reference, so getItemCount and every bind read the owner's
     * current contents.
     */
    private ArrayList<Wallpaper> wallpapers;

    private Context context;
    private WallpaperClickListener clickListener;
    private AppUtils appUtils;
    /**
     * Matched against the portrait, landscape and square string resources, and also passed to
     * AppUtils.getImageUrl for every thumbnail.
     */
    private String orientation;

    public HomeLatestAdapter(Context context, String orientation, ArrayList<Wallpaper> wallpapers, WallpaperClickListener clickListener) {
        this.wallpapers = wallpapers;
        this.context = context;
        this.orientation = orientation;

        WallpaperDatabase databaseHelper = new WallpaperDatabase(context);

        appUtils = new AppUtils(context);

        this.clickListener = clickListener;
    }

    /**
     * Keeps the card's views; rootLayout is handed to toggleFavorite so that the reply's message
     * is shown on this card.
     */
    private class HomeViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private RoundedImageView imageView;
        private LikeButton favButton;
        private TextView categoryText;

        private HomeViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rootlayout);
            imageView = (RoundedImageView) itemView.findViewById(R.id.iv_home_latest);
            favButton = (LikeButton) itemView.findViewById(R.id.button_home_fav);
            categoryText = (TextView) itemView.findViewById(R.id.tv_home_cat);
        }
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;

        // Each of the three orientation strings has its own item layout, and v is assigned only
        // when orientation equals one of them.
        if (orientation.equals(context.getString(R.string.portrait))) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_home, parent, false);
        } else if (orientation.equals(context.getString(R.string.landscape))) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_home_l, parent, false);
        } else if (orientation.equals(context.getString(R.string.square))) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_home_s, parent, false);
        }

        return new HomeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates HomeViewHolder.
        HomeViewHolder holder = (HomeViewHolder) viewHolder;

        // The liked state is set again on every bind, because a recycled holder still shows the
        // previous item's button state.
        holder.favButton.setLiked(wallpapers.get(position).isFavorite());
        holder.categoryText.setText(wallpapers.get(position).getCategoryName());
        // The URL is built from the item's image path together with this adapter's orientation.
        String thumbPath = appUtils.getImageUrl(wallpapers.get(position).getImagePath(), orientation);


        // Picasso's load(String) throws on an empty path, so an empty URL is swapped for a
        // non-empty string; that request cannot load an image, and the placeholder set below stays
        // in view.
        if (thumbPath.equals("")) {
            thumbPath = "null";
        }

        // The placeholder is shown until the download finishes; into() starts the request for this
        // holder's image view.
        Picasso picassoInstance = Picasso.get();
        RequestCreator requestCreator = picassoInstance.load(thumbPath);
        requestCreator.placeholder(R.drawable.placeholder_wall);
        requestCreator.into(holder.imageView);

        // The login state is read at bind time, so a row bound while logged out keeps the login
        // prompt until it is bound again.
        if (AppConfig.isLoggedIn) {
            holder.favButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    try {
                        // The position is read at click time, so it matches the list as it is
                        // then. Any exception from toggleFavorite, for example for a holder that
                        // has no current position, is only printed.
                        toggleFavorite(viewHolder.getAbsoluteAdapterPosition(), ((HomeViewHolder) viewHolder).rootLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    try {
                        // Unliking sends the same request as liking; onResult, not the button,
                        // sets the stored flag from the server's reply.
                        toggleFavorite(viewHolder.getAbsoluteAdapterPosition(), ((HomeViewHolder) viewHolder).rootLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            holder.favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked again at click time, so if the user logged in after this bind the
                    // click does nothing here.
                    if (!AppConfig.isLoggedIn) {
                        appUtils.showLoginDialog();
                    }
                }
            });
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the holder's position at click time rather than at bind
                // time, so inserts or removals above the row do not shift it.
                clickListener.onWallpaperClick(viewHolder.getAdapterPosition());
            }
        });
    }

    /**
     * Sends a favorite request for the wallpaper at position. The item is taken now, so the result
     * updates that wallpaper even if the list was emptied or reloaded in the meantime.
     */
    private void toggleFavorite(final int position, final RelativeLayout rootLayout) {
        // Login and network are checked again when the call is made; without them the user sees
        // the login dialog or a toast, and nothing is sent.
        if (AppConfig.isLoggedIn) {

            if (appUtils.isNetworkAvailable()) {
                final Wallpaper item = wallpapers.get(position);

                FavoriteCallback callback = new FavoriteCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(String result, String success, String message) {
                        // Only result "1" updates the data. Then success "1" marks the item as a
                        // favorite and any other value clears it.
                        if (result.equals("1")) {
                            if (success.equals("1")) {
                                item.setFavorite(true);
                            } else {
                                item.setFavorite(false);
                            }
                            // The message from the reply is shown on the card through AppUtils,
                            // and only after the item's flag has been updated.
                            appUtils.updateFavoriteView(rootLayout, message);
                        }
                    }
                };

                // The request carries the action name "favorite_post", this wallpaper's id, the
                // logged-in user's id and the kind "wallpaper", with the remaining slots left as 0
                // or empty strings. AppConfig.userProfile has to be set whenever isLoggedIn is
                // true.
                FavoriteTask task = new FavoriteTask(callback,
                        appUtils.getApiRequest("favorite_post",
                                0,
                                wallpapers.get(position).getId(),
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                AppConfig.userProfile.getId(),
                                "wallpaper"));

                // The outcome reaches this adapter only through the callback above.
                task.execute();

            } else
                Toast.makeText(context, context.getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
        } else
            appUtils.showLoginDialog();
    }
}
