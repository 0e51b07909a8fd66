/*
 * One helper is bound to each screen's context. It builds the form bodies the server reads, shows
 * dialogs and snackbars, works out sizes from display metrics, and colours the window bars.
 * openWallpaper works only on a helper built with the two-argument constructor.
 */
package in.galtadex.hdwallpapers.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import app.wallpaper.listener.CategoryClickCallback;
import in.galtadex.hdwallpapers.actresswallpapers.LoginActivity;
import in.galtadex.hdwallpapers.actresswallpapers.R;
import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Helpers the screens share: the network check, the server request, dialogs and messages, sizes
 * and window colours.
 */
public class AppUtils {

    private Context context;
    /**
     * This is set only by the two-argument constructor and is null otherwise.
     */
    private CategoryClickCallback clickCallback;

    public AppUtils(Context context) {
        this.context = context;
    }

    public AppUtils(Context context, CategoryClickCallback clickCallback) {
        this.context = context;
        this.clickCallback = clickCallback;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, info is null and the result is false.
        return info != null && info.isConnected();
    }

    /**
     * Builds the form the server reads: the method, the page and twelve positional strings whose
     * meaning depends on the method.
     */
    public RequestBody getApiRequest(String method, int page, String... strings) {
        // For example, getApiRequest("search_gif", 0, "", "", "", "cats", …) sends
        // method=search_gif, page=0, s0 to s2 empty and s3=cats. Empty strings are still sent, so
        // each value keeps its position.
        FormBody.Builder builder = new FormBody.Builder()
                .add("method", method)
                .add("page", String.valueOf(page));
        for (int i = 0; i < strings.length; i++) {
            // The keys follow argument order: s0, s1 and so on up to the last string passed.
            builder.add("s" + i, strings[i]);
        }
        return builder.build();
    }

    /**
     * Hands a tapped item to the callback this helper was built with.
     */
    public void openWallpaper(int position, String type) {
        // This needs the two-argument constructor, which supplies the callback.
        clickCallback.onCategoryClick(position, type);
    }

    public void showLoginDialog() {
        // The context must be an activity with an AppCompat theme for this dialog to show.
        new AlertDialog.Builder(context)
                .setTitle(R.string.login_required)
                .setMessage(R.string.login_to_continue)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("from", "app");
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void updateFavoriteView(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public void showError(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public void showUpdateDialog(String info) {
        new AlertDialog.Builder(context, R.style.ThemeDialog)
                .setTitle(R.string.update_available)
                .setMessage(info)
                .setCancelable(false)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This opens the store page for the app's own package; the context must be
                        // an Activity, because the cast below finishes it.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                        ((Activity) context).finish();
                    }
                })
                .show();
    }

    /**
     * The server sends whole image addresses; type names where the image is shown.
     */
    public String getImageUrl(String url, String type) {
        // The address is returned as given for every type.
        return url;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The width of one column when the screen is split into columns with spacingDp between and
     * around them.
     */
    public int getColumnWidth(int columns, int spacingDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, metrics);
        // For example, a screen 1080 px wide at density 3 with 3 columns and 4 dp spacing gives 12
        // px gaps, four of them, so the column is (1080 − 48) / 3 = 344 px; the int cast drops
        // fractions.
        return (int) ((getScreenWidth() - spacing * (columns + 1)) / columns);
    }

    /**
     * No ad service is reachable, so the banner slot stays empty.
     */
    public void loadAd(LinearLayout adLayout) {
        adLayout.setVisibility(View.GONE);
    }

    public void setupStatusBar(Window window) {
        // The status bar and navigation bar get the same colour, primary_dark.
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.primary_dark));
    }

    public void setupNavigationBar(Window window) {
        window.setNavigationBarColor(ContextCompat.getColor(context, R.color.primary_dark));
    }

    public boolean isDarkTheme() {
        // Only UI_MODE_NIGHT_YES counts as dark, so an undefined night mode is treated as light.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public GradientDrawable createButtonBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The corner radius is 24 dp, which is 72 px at density 3.
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics()));
        return drawable;
    }
}
