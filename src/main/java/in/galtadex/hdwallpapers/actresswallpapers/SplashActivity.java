package in.galtadex.hdwallpapers.actresswallpapers;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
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

/**
 * Entry screen that routes by saved login state. It carries a category picked from an incoming
 * intent through to the screen it opens.
 */
public class SplashActivity extends AppCompatActivity {

    AppPreferences session;
    AppUtils api;
    WallpaperDatabase appStore;
    /**
     * A categoryId of "0" means no category was passed, so the home screen opens MainActivity
     * instead of a category list.
     */
    String categoryId = "0", categoryName = "";

    private void showErrorDialog(String str, String str2) {
        AlertDialog.Builder aVar = new AlertDialog.Builder(this, R.style.ThemeDialog);
        aVar.setTitle(str);
        aVar.setMessage(str2);
        aVar.setCancelable(false);
        // Retry is offered only when the title matches one of these two string resources. Any
        // other title, such as unauthorized access, gets only the exit button.
        if (str.equals(getString(R.string.internet_not_connected)) || str.equals(getString(R.string.server_error))) {
            aVar.setNegativeButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SplashActivity.this.checkAppDetails();
                }
            });
        }
        aVar.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SplashActivity.this.finish();
            }
        });
        aVar.show();
    }

    private void hideSystemUi() {
        // 4 is View.SYSTEM_UI_FLAG_FULLSCREEN, which hides the status bar while the splash shows.
        getWindow().getDecorView().setSystemUiVisibility(4);
    }

    private void loginUser(final String loginType, final String token) {
        if (this.api.isNetworkAvailable()) {
            new LoginTask(new LoginCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(String str, String str2, String str3, String str4, String str5) {
                    // Both codes must be "1" to restore the user. On any other result the app
                    // still opens the home screen, without a logged-in user.
                    if (str.equals("1") && str2.equals("1")) {
                        AppConfig.userProfile = new UserProfile(str4, str5, SplashActivity.this.session.getUserId(), "", token, loginType);
                        AppConfig.isLoggedIn = Boolean.valueOf(true);
                    }
                    SplashActivity.this.openHomeScreen();
                }
            }, this.api.getApiRequest("user_login", 0, token, loginType, "", "", "", "", "", this.session.getUserId(), this.session.getSessionKey(), "", "", "")).execute(new String[0]);
            return;
        }
        // Without a network the saved login cannot be restored, so a toast tells why and the home
        // screen opens without a logged-in user.
        Toast.makeText(this, getString(R.string.internet_not_connected), 0).show();
        openHomeScreen();
    }

    private void openLoginOrMain() {
        Intent intent;
        if (this.session.isLoginRequired()) {
            // The flag is cleared before leaving, so the next launch skips the login screen.
            this.session.setLoginRequired(Boolean.valueOf(false));
            intent = new Intent(this, LoginActivity.class);
            // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
            intent.setFlags(67108864);
            intent.putExtra("from", "");
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    private void openHomeScreen() {
        String str = "";
        Intent intent;
        if (!this.categoryId.equals("0")) {
            intent = new Intent(this, WallpaperByCatActivity.class);
            intent.putExtra("cid", this.categoryId);
            intent.putExtra("cname", this.categoryName);
            // "noti" tells the category screen it was opened from a passed category rather than
            // from in-app navigation.
            str = "noti";
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        intent.putExtra("from", str);
        intent.setFlags(67108864);
        startActivity(intent);
        finish();
    }

    public void checkAppDetails() {
        if (this.api.isNetworkAvailable()) {
            new AppDetailsTask(new FavoriteCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(String str, String str2, String str3) {
                    String string;
                    SplashActivity splashActivity;
                    String str4 = "";
                    if (str.equals("1")) {
                        if (!str2.equals("-1")) {
                            try {
                                // If the package lookup fails, str4 stays empty and the version
                                // comparison below runs against that.
                                str4 = String.valueOf(SplashActivity.this.getPackageManager().getPackageInfo(SplashActivity.this.getPackageName(), 0).versionCode);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            // A newer required version is published: show the update prompt instead of continuing
                            if (AppConfig.forceUpdate && !AppConfig.latestVersionCode.equals(str4)) {
                                SplashActivity.this.api.showUpdateDialog(AppConfig.updateInfo);
                                return;
                            }
                            // The local store is initialized only on the success path, before any
                            // navigation.
                            SplashActivity.this.appStore.markDetailsLoaded();
                            SplashActivity.this.openLoginOrMain();
                            return;
                        } else {
                            splashActivity = SplashActivity.this;
                            string = splashActivity.getString(R.string.error_unauth_access);
                        }
                    } else {
                        splashActivity = SplashActivity.this;
                        string = splashActivity.getString(R.string.server_error);
                        // On a server failure the server's message is replaced with a generic
                        // no-connection text.
                        str3 = SplashActivity.this.getString(R.string.server_no_conn);
                    }
                    splashActivity.showErrorDialog(string, str3);
                }
            }, this.api.getApiRequest("get_app_details", 0, "", "", "", "", "", "", "", "", "", "", "", "")).execute(new String[0]);
            return;
        }
        showErrorDialog(getString(R.string.internet_not_connected), getString(R.string.error_connect_net_tryagain));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        String str = "google";
        String str2 = "facebook";
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        hideSystemUi();
        this.api = new AppUtils(this);
        this.session = new AppPreferences(this);
        this.appStore = new WallpaperDatabase(this);
        if (getIntent().hasExtra("cid")) {
            this.categoryId = getIntent().getStringExtra("cid");
            this.categoryName = getIntent().getStringExtra("cname");
        }
        // Only the login-required path waits for the app details check. Every other path navigates
        // without it.
        if (this.session.isLoginRequired()) {
            checkAppDetails();
        } else if (!this.session.hasSavedLogin()) {
            // A guest with no saved login gets a fixed 2000 ms splash before the home screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SplashActivity.this.openHomeScreen();
                }
            }, 2000L);
        } else if (this.session.getLoginType().equals(str2)) {
            if (AccessToken.getCurrentAccessToken() == null) {
                this.session.setSocialLoggedIn(Boolean.valueOf(false));
                openHomeScreen();
            } else {
                loginUser(str2, this.session.getSocialToken());
            }
        } else if (!this.session.getLoginType().equals(str)) {
            // Any saved login type other than google or facebook is sent as a "normal" login with
            // an empty token.
            loginUser("normal", "");
        } else if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            this.session.setSocialLoggedIn(Boolean.valueOf(false));
            openHomeScreen();
        } else {
            loginUser(str, this.session.getSocialToken());
        }
        // Grid item size: two columns with 3dp spacing, height at a 1.44 aspect ratio
        AppConfig.itemWidth = (int) ((this.api.getScreenWidth() - (TypedValue.applyDimension(1, 3.0f, getResources().getDisplayMetrics()) * 3.0f)) / 2.0f);
        // This runs on every path before onCreate returns. Started activities and async callbacks
        // only take effect after that, so the sizes are set before any grid uses them.
        double d = (double) AppConfig.itemWidth;
        AppConfig.itemHeight = (int) (d * 1.44d);
    }
}
