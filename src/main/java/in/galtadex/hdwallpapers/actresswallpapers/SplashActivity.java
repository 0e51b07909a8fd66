/*
 * Splash screen that picks the first real screen. onCreate reads an optional category id from the
 * launching intent and then takes one of three paths: it checks app details with the server, waits
 * two seconds, or restores a saved normal, Facebook or Google login. checkAppDetails can stop on a
 * forced update or an error dialog, or go on to the login or main screen. loginUser fills the
 * static AppConfig user profile on success and then opens the home screen, which is a category
 * wallpaper list when a category id arrived. The grid item size is also stored in static AppConfig
 * fields.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.google.firebase.auth.FirebaseAuth;

import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.AppPreferences;
import in.galtadex.hdwallpapers.utils.AppUtils;
import in.galtadex.hdwallpapers.utils.WallpaperDatabase;

import app.wallpaper.task.AppDetailsTask;
import app.wallpaper.task.LoginTask;
import app.wallpaper.callback.FavoriteCallback;
import app.wallpaper.callback.LoginCallback;
import app.wallpaper.model.UserProfile;

public class SplashActivity extends AppCompatActivity {

    AppPreferences session;
    AppUtils api;
    WallpaperDatabase database;
    /**
     * categoryId "0" means no category was passed; openHomeScreen compares against exactly this
     * string to choose its target.
     */
    String categoryId = "0", categoryName = "";

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Retry appears only when the
     * title string equals one of the two matched resources, so callers must pass those exact
     * strings; an unauthorised-access error gets only Exit.
     */
    private void showErrorDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        if (title.equals(getString(R.string.internet_not_connected)) || title.equals(getString(R.string.server_error))) {
            builder.setNegativeButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Retry reruns the whole details check, which may show this dialog again.
                    SplashActivity.this.checkAppDetails();
                }
            });
        }
        builder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SplashActivity.this.finish();
            }
        });
        builder.show();
    }

    private void hideSystemUi() {
        // Hides the status bar while the splash shows.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * loginType is "normal", "facebook" or "google", and the token is empty for a normal login.
     * The request also sends the saved user id and session key from preferences.
     */
    private void loginUser(final String loginType, final String token) {
        if (this.api.isNetworkAvailable()) {
            new LoginTask(new LoginCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(String result, String success, String message, String userId, String userName) {
                    // The profile is set only when both result and success are "1". Otherwise the
                    // home screen still opens, with no logged-in user.
                    if (result.equals("1") && success.equals("1")) {
                        AppConfig.userProfile = new UserProfile(userId, userName, SplashActivity.this.session.getUserId(), "", token, loginType);
                        AppConfig.isLoggedIn = true;
                    }
                    SplashActivity.this.openHomeScreen();
                }
            }, this.api.getApiRequest("user_login", 0, token, loginType, "", "", "", "", "", this.session.getUserId(), this.session.getSessionKey(), "", "", "")).execute();
            return;
        }
        // Without a network the saved login cannot be restored, so a toast tells why and the home
        // screen opens without a logged-in user.
        Toast.makeText(this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
        openHomeScreen();
    }

    /**
     * The login-required flag is cleared before LoginActivity opens, so the next launch skips the
     * details check unless the flag is set again. This route ignores any category id.
     */
    private void openLoginOrMain() {
        Intent intent;
        if (this.session.isLoginRequired()) {
            this.session.setLoginRequired(false);
            intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "");
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * For example, a cid of "12" opens WallpaperByCatActivity with from "noti", while the default
     * "0" opens MainActivity with from "". The activity finishes either way.
     */
    private void openHomeScreen() {
        String from = "";
        Intent intent;
        if (!this.categoryId.equals("0")) {
            intent = new Intent(this, WallpaperByCatActivity.class);
            intent.putExtra("cid", this.categoryId);
            intent.putExtra("cname", this.categoryName);
            from = "noti";
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        intent.putExtra("from", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Public because the retry button calls it. Result "1" with success other than "-1" goes on;
     * success "-1" shows the unauthorised dialog with the server's message; any other result shows
     * a server error with retry.
     */
    public void checkAppDetails() {
        if (this.api.isNetworkAvailable()) {
            new AppDetailsTask(new FavoriteCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(String result, String success, String message) {
                    String title;
                    String versionCode = "";
                    if (result.equals("1")) {
                        if (!success.equals("-1")) {
                            try {
                                // If the package lookup fails, versionCode stays empty and the
                                // version comparison below runs against that.
                                versionCode = String.valueOf(SplashActivity.this.getPackageManager().getPackageInfo(SplashActivity.this.getPackageName(), 0).versionCode);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            // A newer required version is published: show the update prompt instead of continuing
                            if (AppConfig.forceUpdate && !AppConfig.latestVersionCode.equals(versionCode)) {
                                SplashActivity.this.api.showUpdateDialog(AppConfig.updateInfo);
                                return;
                            }
                            // Details are marked loaded only on this path, just before leaving the
                            // splash.
                            SplashActivity.this.database.markDetailsLoaded();
                            SplashActivity.this.openLoginOrMain();
                            return;
                        } else {
                            title = getString(R.string.error_unauth_access);
                        }
                    } else {
                        title = getString(R.string.server_error);
                        message = getString(R.string.server_no_conn);
                    }
                    showErrorDialog(title, message);
                }
            }, this.api.getApiRequest("get_app_details", 0, "", "", "", "", "", "", "", "", "", "", "", "")).execute();
            return;
        }
        showErrorDialog(getString(R.string.internet_not_connected), getString(R.string.error_connect_net_tryagain));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        hideSystemUi();
        this.api = new AppUtils(this);
        this.session = new AppPreferences(this);
        this.database = new WallpaperDatabase(this);
        // Only a "cid" extra is checked; the name is read without checking that it is present.
        if (getIntent().hasExtra("cid")) {
            this.categoryId = getIntent().getStringExtra("cid");
            this.categoryName = getIntent().getStringExtra("cname");
        }
        // The order matters. Login-required goes to the server check. No saved login waits. A
        // Facebook login needs a current access token. Any type other than "facebook" or "google"
        // is treated as a normal login. A Google login needs a current Firebase user.
        if (this.session.isLoginRequired()) {
            checkAppDetails();
        } else if (!this.session.hasSavedLogin()) {
            // The handler posts to this thread's looper. Only this branch has the fixed 2000 ms
            // delay; the others move on as soon as the network answers or at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SplashActivity.this.openHomeScreen();
                }
            }, 2000L);
        } else if (this.session.getLoginType().equals("facebook")) {
            if (AccessToken.getCurrentAccessToken() == null) {
                // The saved social login is marked logged out and the home screen opens without a
                // login request.
                this.session.setSocialLoggedIn(false);
                openHomeScreen();
            } else {
                loginUser("facebook", this.session.getSocialToken());
            }
        } else if (!this.session.getLoginType().equals("google")) {
            loginUser("normal", "");
        } else if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            this.session.setSocialLoggedIn(false);
            openHomeScreen();
        } else {
            loginUser("google", this.session.getSocialToken());
        }
        // Grid item size: two columns with 3dp spacing, height at a 1.44 aspect ratio
        AppConfig.itemWidth = (int) ((this.api.getScreenWidth() - (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources().getDisplayMetrics()) * 3.0f)) / 2.0f);
        AppConfig.itemHeight = (int) (AppConfig.itemWidth * 1.44d);
    }
}
