/*
 * The home screen keeps a dashboard fragment in frame_layout and puts at most one other screen,
 * GIFs or favourites, over it on the back stack while the dashboard is hidden. The drawer's
 * listener chooses between returning to the dashboard, opening an overlay, opening the about or
 * login screens, and logging out. The action bar title follows the visible screen:
 * showOverDashboard sets it, the back stack listener resets it from the dashboard's selected tab
 * once the stack is empty, and saved state carries it across recreation. For a logged-in user the
 * profile is requested on creation, and the drawer is redrawn when the server accepts the request.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;

import app.gallery.DashboardFragment;
import app.gallery.FavouriteFragment;
import app.gallery.GifTabsFragment;
import app.wallpaper.callback.FavoriteCallback;
import app.wallpaper.model.UserProfile;
import app.wallpaper.task.UserProfileTask;

import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.AppPreferences;
import in.galtadex.hdwallpapers.utils.AppUtils;

/**
 * Home screen: the dashboard in frame_layout, other screens added over it with back stack, and a
 * drawer for GIFs, favourites, about and login or logout.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * DASHBOARD is the tag the dashboard is added under, so showOverDashboard can find and hide it
     * later; TITLE is the bundle key for the saved action bar title.
     */
    private static final String DASHBOARD = "dashboard", TITLE = "title";

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private AppUtils appHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.home));
        appHelper = new AppUtils(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer; syncState makes the icon match
        // whether the drawer is currently open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(navListener);
        // The drawer is drawn from AppConfig as it stands now; the profile request below may
        // redraw it.
        updateDrawer();

        // a recreated activity gets its fragments back from the saved state
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, new DashboardFragment(), DASHBOARD).commit();
        }

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // back on the dashboard: its current tab names the screen again
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    // This runs after every back stack change, including the pops made by the home
                    // item and by showOverDashboard. It reads the static
                    // DashboardFragment.bottomNav, so the dashboard must already have set that
                    // field.
                    getSupportActionBar().setTitle(DashboardFragment.bottomNav.getMenu()
                            .findItem(DashboardFragment.bottomNav.getSelectedItemId()).getTitle());
                }
            }
        });

        // The request is "user_profile" with the user's id as s10 and every other string empty.
        if (AppConfig.isLoggedIn) {
            new UserProfileTask(new FavoriteCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(String result, String success, String message) {
                    // The drawer is redrawn only when both flags are "1"; any other reply leaves
                    // it as it was drawn in onCreate.
                    if (result.equals("1") && success.equals("1")) {
                        updateDrawer();
                    }
                }
            }, appHelper.getApiRequest("user_profile", 0, "", "", "", "", "", "", "", "", "", "", AppConfig.userProfile.getId(), "")).execute();
        }
    }

    /**
     * Header and items follow the login state: name and e-mail of the user, GIFs only when
     * enabled, login or logout.
     */
    private void updateDrawer() {
        Menu menu = navigationView.getMenu();
        // The GIFs item is hidden whenever AppConfig.isGifEnabled is false.
        menu.findItem(R.id.nav_gifs).setVisible(AppConfig.isGifEnabled);
        // logout() reads the same flag, so the item's title always matches what tapping it does.
        menu.findItem(R.id.nav_login).setTitle(AppConfig.isLoggedIn ? R.string.logout : R.string.login);

        View header = navigationView.getHeaderView(0);
        TextView nameText = header.findViewById(R.id.tv_nav_name);
        TextView emailText = header.findViewById(R.id.tv_nav_email);
        nameText.setText(AppConfig.isLoggedIn ? AppConfig.userProfile.getName() : getString(R.string.guest));
        emailText.setText(AppConfig.userProfile.getEmail());
    }

    /**
     * As a field initializer this runs when the activity is constructed, so the listener already
     * exists when onCreate hands it to the navigation view.
     */
    private NavigationView.OnNavigationItemSelectedListener navListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // The drawer closes first for every item, including one that starts another activity.
            drawerLayout.closeDrawer(GravityCompat.START);
            switch (item.getItemId()) {
                case R.id.nav_home:
                    // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. This shows the
                    // dashboard again, and the emptied stack makes the back stack listener restore
                    // the tab title.
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    break;
                case R.id.nav_gifs:
                    showOverDashboard(new GifTabsFragment(), getString(R.string.gifs));
                    break;
                case R.id.nav_fav:
                    showOverDashboard(new FavouriteFragment(), getString(R.string.favourites));
                    break;
                case R.id.nav_about:
                    startActivity(new Intent(MainActivity.this, AboutActivity.class));
                    break;
                case R.id.nav_login:
                    if (AppConfig.isLoggedIn) {
                        logout();
                    } else {
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        // The login screen gets the same "from" extra that
                        // AppUtils.showLoginDialog sends.
                        intent.putExtra("from", "app");
                        startActivity(intent);
                    }
                    break;
            }
            // Returning true marks the item as handled, so the navigation view shows it as
            // selected.
            return true;
        }
    };

    /**
     * One screen over the dashboard at a time, so back always returns to the dashboard.
     */
    private void showOverDashboard(Fragment fragment, String title) {
        FragmentManager manager = getSupportFragmentManager();
        // Any earlier overlay is popped synchronously first, which also reverses its hide of the
        // dashboard. The transaction below then finds the dashboard visible and hides it again, so
        // the stack never holds more than one entry.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The title serves as both the fragment's tag and the back stack entry's name; pressing
        // back reverses the hide and the add together.
        manager.beginTransaction()
                .hide(manager.findFragmentByTag(DASHBOARD))
                .add(R.id.frame_layout, fragment, title)
                .addToBackStack(title)
                .commit();
        // The title is set after the pop, because the pop has just made the listener reset it to
        // the dashboard's tab title.
        getSupportActionBar().setTitle(title);
    }

    private void logout() {
        // Removing the saved login stops later launches from signing in with it.
        new AppPreferences(this).forgetLogin();
        AppConfig.isLoggedIn = false;
        // This is the same empty guest profile AppConfig starts with, so requests made afterwards
        // carry an empty user id.
        AppConfig.userProfile = new UserProfile("", "", "", "", "", "");
        // start over, so no list keeps the user's favourites
        startActivity(new Intent(this, MainActivity.class));
        // Calling finish removes the old instance, so back from the new home screen does not
        // return to the logged-in one.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The action bar title is stored explicitly so onRestoreInstanceState can put it back.
        outState.putCharSequence(TITLE, getSupportActionBar().getTitle());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // a recreated activity shows the screen it showed before, so it keeps that title (set
        // after the restored dashboard has named its tab, even when hidden)
        getSupportActionBar().setTitle(savedInstanceState.getCharSequence(TITLE));
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise the default pops the overlay if there is
        // one, or leaves the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
