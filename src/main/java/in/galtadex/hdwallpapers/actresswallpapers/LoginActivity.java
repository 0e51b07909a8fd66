/*
 * Drives one form in two modes: the switch link toggles register mode, which shows the name and
 * phone fields and relabels the button and link. submit checks the fields and the network, then
 * starts RegisterTask or LoginTask with a request built by AppUtils. A progress dialog shows
 * between the task's start and result callbacks. Both paths meet in onLoginResult, which stores
 * the credentials, sets AppConfig's login state and profile, and opens MainActivity. The skip link
 * opens MainActivity without signing in.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.wallpaper.callback.LoginCallback;
import app.wallpaper.callback.RegisterCallback;
import app.wallpaper.model.UserProfile;
import app.wallpaper.task.LoginTask;
import app.wallpaper.task.RegisterTask;

import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.AppPreferences;
import in.galtadex.hdwallpapers.utils.AppUtils;

/**
 * Login with e-mail and password, or registration with name and phone as well (the same form in
 * register mode); either way the login is saved for the next launch and the home screen opens.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText nameInput, phoneInput, emailInput, passwordInput;
    private Button submitButton;
    private TextView switchText;
    private ProgressDialog progressDialog;
    private AppUtils appHelper;
    /**
     * Starts false, so the form begins as a login form; only the switch link changes it.
     */
    private boolean registerMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        appHelper = new AppUtils(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));

        nameInput = findViewById(R.id.et_login_name);
        phoneInput = findViewById(R.id.et_login_phone);
        emailInput = findViewById(R.id.et_login_email);
        passwordInput = findViewById(R.id.et_login_password);
        submitButton = findViewById(R.id.button_login);
        switchText = findViewById(R.id.tv_login_switch);
        // The button's background is built in code from the primary colour.
        submitButton.setBackground(appHelper.createButtonBackground(getResources().getColor(R.color.primary)));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        switchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden fields keep their text, but outside register mode submit neither checks
                // nor sends name and phone.
                registerMode = !registerMode;
                nameInput.setVisibility(registerMode ? View.VISIBLE : View.GONE);
                phoneInput.setVisibility(registerMode ? View.VISIBLE : View.GONE);
                submitButton.setText(registerMode ? R.string.register : R.string.login);
                switchText.setText(registerMode ? R.string.have_account : R.string.no_account);
            }
        });

        findViewById(R.id.tv_login_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });

        findViewById(R.id.tv_login_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHome();
            }
        });
    }

    private void submit() {
        final String name = nameInput.getText().toString().trim();
        final String phone = phoneInput.getText().toString().trim();
        final String email = emailInput.getText().toString().trim();
        // The password alone is not trimmed, so leading or trailing spaces count as part of it.
        final String password = passwordInput.getText().toString();
        // register mode needs every field, login only e-mail and password
        if (email.isEmpty() || password.isEmpty() || (registerMode && (name.isEmpty() || phone.isEmpty()))) {
            Toast.makeText(this, getString(R.string.fill_all_fields), Toast.LENGTH_SHORT).show();
            return;
        }
        // Checked after the fields, so an incomplete form shows the fill-fields message even when
        // offline.
        if (!appHelper.isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
            return;
        }

        if (registerMode) {
            new RegisterTask(new RegisterCallback() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onResult(String result, String success, String message, String userId, String userName, String userEmail, String authId) {
                    progressDialog.dismiss();
                    // Passes the e-mail and password the user typed, not those from the reply, so
                    // the saved login is exactly what was entered.
                    onLoginResult(result, success, message, userId, userName, email, password);
                }
            }, appHelper.getApiRequest("user_register", 0, "", "", "", "", "", name, phone, email, password, "", "", "")).execute();
        } else {
            new LoginTask(new LoginCallback() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onResult(String result, String success, String message, String userId, String userName) {
                    progressDialog.dismiss();
                    onLoginResult(result, success, message, userId, userName, email, password);
                }
            }, appHelper.getApiRequest("user_login", 0, "", "normal", "", "", "", "", "", email, password, "", "", "")).execute();
        }
    }

    /**
     * On success saves the login for the splash screen's auto-login and opens the home screen as
     * that user; otherwise shows the server's message.
     */
    private void onLoginResult(String result, String success, String message, String userId, String userName, String email, String password) {
        // Only result and success both "1" count as signed in. Result "1" with another success
        // shows the server's message; any other result shows the no-connection text.
        if (result.equals("1") && success.equals("1")) {
            // Stores type "normal", the typed e-mail and password, and an empty last value.
            new AppPreferences(this).saveLogin("normal", email, password, "");
            AppConfig.isLoggedIn = true;
            // Mobile and image stay empty here, even after a registration where a phone was typed.
            AppConfig.userProfile = new UserProfile(userId, userName, email, "", "", password);
            openHome();
        } else {
            Toast.makeText(this, result.equals("1") ? message : getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
        }
    }

    private void openHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // finish() removes this screen, and CLEAR_TOP drops any screens above an existing
        // MainActivity, so pressing back from home does not return to the form.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
