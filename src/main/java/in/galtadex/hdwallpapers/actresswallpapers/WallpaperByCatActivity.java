package in.galtadex.hdwallpapers.actresswallpapers;

import android.content.Intent;
import android.os.Bundle;

import app.gallery.CategoryFragment;

/**
 * One category's wallpapers on their own screen, opened by the splash screen with the extras
 * cid, cname and from.
 */
public class WallpaperByCatActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.activity_wallpaper_by_cat, R.id.toolbar_wall_by_cat);
        // The title is the category name from the "cname" extra.
        getSupportActionBar().setTitle(getIntent().getStringExtra("cname"));

        // a recreated activity gets its fragment back from the saved state
        if (savedInstanceState == null) {
            CategoryFragment fragment = new CategoryFragment();
            // All extras, including cid, cname and from, become the fragment's arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // opened straight from the splash screen there is no home screen behind this one
        if ("noti".equals(getIntent().getStringExtra("from"))) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }
}
