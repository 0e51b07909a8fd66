package in.galtadex.hdwallpapers.actresswallpapers;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import in.galtadex.hdwallpapers.utils.AppUtils;

/**
 * What the detail and search screens share: a layout under a toolbar with a back arrow that goes
 * back, the app's window colours and fonts.
 */
abstract class ToolbarActivity extends AppCompatActivity {

    protected AppUtils appHelper;

    /**
     * Sets the layout, the window colours and the toolbar as action bar with a back arrow.
     */
    protected void setupScreen(int layout, int toolbarId) {
        // Subclasses call this first in onCreate, since appHelper and the action bar are null
        // until it runs.
        setContentView(layout);
        appHelper = new AppUtils(this);
        appHelper.setupStatusBar(getWindow());
        appHelper.setupNavigationBar(getWindow());
        setSupportActionBar((Toolbar) findViewById(toolbarId));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context, so every view inflated here passes through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The back arrow acts like the back button, so a subclass's onBackPressed also runs
            // for it.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
