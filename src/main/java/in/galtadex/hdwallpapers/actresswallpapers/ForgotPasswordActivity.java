/*
 * Lets a user ask the server for a password reset by email. onCreate styles the screen and wires
 * the send button. The click handler checks first for a network connection and then for a
 * non-blank email, and only then calls requestPasswordReset. That sends a "forgot_pass" request
 * through StatusFetchTask, shows a progress dialog while it runs, and then shows a toast with the
 * server's message or a generic no-connection string.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.wallpaper.task.StatusFetchTask;

import in.galtadex.hdwallpapers.utils.AppUtils;

import app.wallpaper.callback.FavoriteCallback;

public class ForgotPasswordActivity extends AppCompatActivity {

    private Button submitButton;
    private EditText emailInput;
    private ProgressDialog progressDialog;
    private AppUtils appHelper;

    /**
     * Send messages reset password to server
     */
    private void requestPasswordReset() {
        // The email is read when the request is built and is not trimmed, so surrounding spaces
        // are sent as typed. It fills the eighth string slot of getApiRequest; every other slot is
        // blank.
        new StatusFetchTask(new FavoriteCallback() {
            @Override
            public void onStart() {
                //                show progress
                progressDialog.show();
            }

            @Override
            public void onResult(String result, String success, String server_message) {
//                dismiss progress
                progressDialog.dismiss();
                // Only result "1" shows the server's own message; any other result shows the
                // generic no-connection string and drops server_message.
                String message = (result.equals("1")) ? server_message : getString(R.string.server_no_conn);
                Toast.makeText(ForgotPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }, appHelper.getApiRequest("forgot_pass", 0, "", "", "", "", "", "", "", emailInput.getText().toString(), "", "", "", "")).execute();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpass);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_forgostpass);
        appHelper = new AppUtils(this);
        appHelper.setupStatusBar(getWindow());
        appHelper.setupNavigationBar(getWindow());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Unlike the about screen, this dialog is left cancelable, so the back key can close it
        // while the request is still running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));

        ImageView imageView = (ImageView) findViewById(R.id.iv);
        // Tints the header image with the primary colour.
        imageView.setColorFilter(ContextCompat.getColor(this,R.color.primary));
        TextView textView = (TextView) findViewById(R.id.tv);
        submitButton = (Button) findViewById(R.id.button_forgot_send);
        emailInput = (EditText) findViewById(R.id.et_forgot_email);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        // The send button's background is built by AppUtils from the primary colour.
        submitButton.setBackground(appHelper.createButtonBackground(getResources().getColor(R.color.primary)));
        submitButton.setTypeface(submitButton.getTypeface(), Typeface.BOLD);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the email, so with no network the email hint
                // never appears.
                if (!appHelper.isNetworkAvailable()) {
//                    no internet
                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Trimming is used only for this blank check; the value sent is untrimmed.
                if (emailInput.getText().toString().trim().isEmpty()) {
//                    email empty
                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
                    return;
                }
                requestPasswordReset();
            }
        });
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
