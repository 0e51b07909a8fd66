/*
 * Shows an about screen filled from the app details held in AppConfig.details, fetching them first
 * when the network is up. onCreate binds every view before anything can call loadDetails. Online,
 * it starts AppDetailsTask and shows a progress dialog. A good result calls loadDetails and
 * records the load through configHelper. Offline, it calls loadDetails only when configHelper
 * reports cached details. loadDetails reads AppConfig.details at the moment it is called, reveals
 * optional rows, loads the logo with Picasso and renders the description as themed HTML in the
 * WebView.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.wallpaper.task.AppDetailsTask;

import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.AppUtils;
import in.galtadex.hdwallpapers.utils.WallpaperDatabase;

import app.wallpaper.callback.FavoriteCallback;

public class AboutActivity extends AppCompatActivity {

    /**
     * Copies of the AppConfig.details values, overwritten on each loadDetails call.
     */
    private String appName, logoUrl, description, version, company, contact, email, website;

    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private WallpaperDatabase configHelper;
    private AppUtils appHelper;

    //    lets use web view to show big desc as html - complex html
    private WebView webView;
    private TextView appNameView, emailView, siteView, companyView, contactView, versionView;
    private ImageView logoView;
    private LinearLayout emailLayout, websiteLayout, companyLayout, contactLayout;

    /**
     * Fetch details from config
     */
    public void loadDetails() {
        // email, website, company, contact, version and logoUrl are trimmed below, so each must be
        // non-null when this runs; appName and description are used as they are.
        appName = AppConfig.details.getAppName();
        logoUrl = AppConfig.details.getLogoUrl();
        description = AppConfig.details.getDescription();
        version = AppConfig.details.getVersion();
        company = AppConfig.details.getCompany();
        contact = AppConfig.details.getContact();
        email = AppConfig.details.getEmail();
        website = AppConfig.details.getWebsite();

        appNameView.setText(appName);
        // Rows are only ever made visible here, never hidden, so a blank value leaves the row with
        // whatever visibility the layout gave it.
        if (!email.trim().isEmpty()) {
            emailLayout.setVisibility(View.VISIBLE);
            emailView.setText(email);
        }
        if (!website.trim().isEmpty()) {
            websiteLayout.setVisibility(View.VISIBLE);
            siteView.setText(website);
        }
        if (!company.trim().isEmpty()) {
            companyLayout.setVisibility(View.VISIBLE);
            companyView.setText(company);
        }
        if (!contact.trim().isEmpty()) {
            contactLayout.setVisibility(View.VISIBLE);
            contactView.setText(contact);
        }
        // A blank version leaves versionView with its existing text.
        if (!version.trim().isEmpty())
            versionView.setText(version);

//        load logo from web
        if (logoUrl.trim().isEmpty()) {
            logoView.setVisibility(View.GONE);
        } else {
            // The URL is logoBaseUrl and logoUrl joined with no separator, so one of the two must
            // carry the slash.
            Picasso.get().load(AppConfig.logoBaseUrl + logoUrl).into(logoView);
        }
        //we have to prepare html data nicely for webView
        String postData;
        // The description is inserted raw as the HTML body; only the text colour changes, white
        // for the dark theme and black otherwise, so text stays readable on the transparent
        // background set below.
        if (appHelper.isDarkTheme()) {
            postData = "<html><head><style> " +
                    "body{color:#fff !important;text-align:left}" +
                    "</style></head><body>" + description + "</body></html>";
        } else {
            postData = "<html><head><style> " +
                    "body{color:#000 !important;text-align:left}" +
                    "</style></head><body>" + description + "</body></html>";
        }
//        for transparent webView background
        webView.setBackgroundColor(0);
//        load data
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            webView.loadData(postData, "text/html", "utf-8");
        } else {
            // The base URL is a fixed placeholder scheme and the last argument is an empty history
            // URL.
            webView.loadDataWithBaseURL("blarg://ignored", postData, "text/html", "utf-8", "");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that view inflation in this activity passes through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

//        create config and app utils
        configHelper = new WallpaperDatabase(this);
        // configHelper serves both branches below: it records a successful load and it answers the
        // offline cache check.
        appHelper = new AppUtils(this);
//        setup window params
        appHelper.setupNavigationBar(getWindow());
        appHelper.setupStatusBar(getWindow());

//        prepare views
        toolbar = (Toolbar) findViewById(R.id.toolbar_about);
        toolbar.setTitle(getString(R.string.menu_about));
        setSupportActionBar(toolbar);
//        show enabled back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // prepare progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        // Not cancelable, so the dialog stays up until onResult dismisses it.
        progressDialog.setCancelable(false);

        webView = (WebView) findViewById(R.id.webView);
//      init views - TextViews, ImageView and layouts
        appNameView = (TextView) findViewById(R.id.textView_about_appname);
        emailView = (TextView) findViewById(R.id.textView_about_email);
        siteView = (TextView) findViewById(R.id.textView_about_site);
        companyView = (TextView) findViewById(R.id.textView_about_company);
        contactView = (TextView) findViewById(R.id.textView_about_contact);
        versionView = (TextView) findViewById(R.id.textView_about_appversion);

        logoView = (ImageView) findViewById(R.id.imageView_about_logo);

        emailLayout = (LinearLayout) findViewById(R.id.ll_email);
        websiteLayout = (LinearLayout) findViewById(R.id.ll_website);
        contactLayout = (LinearLayout) findViewById(R.id.ll_contact);
        companyLayout = (LinearLayout) findViewById(R.id.ll_company);

        // The network check picks between a server fetch and the cached details; nothing is loaded
        // from cache while online.
        if (appHelper.isNetworkAvailable()) {
//            show entries related to email, contact, website and more
            new AppDetailsTask(new FavoriteCallback() {
                @Override
                public void onStart() {
//                show progress
                    progressDialog.show();
                }

                @Override
                public void onResult(String result, String success, String server_message) {
//                dismiss progress
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Only result "1" updates the screen. success "-1" means unauthorised and
                    // shows the server's message. Any other result just closes the dialog.
                    if (result.equals("1")) {
                        if (!success.equals("-1")) {
                            loadDetails();
//                        mark config loaded
                            configHelper.markDetailsLoaded();
                        } else {
//                        auth failed
                            appHelper.showError(getString(R.string.error_unauth_access),
                                    server_message);
                        }
                    }
                }
            }, appHelper.getApiRequest("get_app_details",
                    0,
                    "", "", "", "", "",
                    "", "", "", "",
                    "", "", "")).execute();
        } else {
//            load cached details
            if (configHelper.hasCachedDetails()) {
//            cached available so load it
                loadDetails();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int idx = item.getItemId();
//        handle back button event
        if (idx == android.R.id.home) {
//            back button pressed so move back
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
