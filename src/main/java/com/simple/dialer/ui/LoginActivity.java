/*
 * Shows the sign-in form filled from the "sip_prefs" preferences. The saved username and password
 * are restored into their fields, and the show-password checkbox gets a PasswordToggleListener.
 * The register button and three other views get LoginClickListener instances built with this
 * activity and the number 0, 1 or 2. One more view gets a NoOpClickListener.
 */
package com.simple.dialer.ui;

import app.dialer.handlers.LoginClickListener;
import app.dialer.handlers.NoOpClickListener;
import app.dialer.handlers.PasswordToggleListener;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public final class LoginActivity extends AppCompatActivity {
    public SharedPreferences prefs;

    public EditText etUsername;
    public EditText etPassword;
    public CheckBox cbShowPass;
    public Button btnRegister;
    public TextView tvTitle;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131427359);
        // SplashActivity, RecentsActivity and SettingsActivity read the same "sip_prefs" file.
        this.prefs = this.getSharedPreferences("sip_prefs", MODE_PRIVATE);

        this.etUsername = (EditText) this.findViewById(2131230920);
        this.etPassword = (EditText) this.findViewById(2131230917);
        EditText etPhone = (EditText) this.findViewById(2131230918);
        this.cbShowPass = (CheckBox) this.findViewById(2131230838);
        this.btnRegister = (Button) this.findViewById(2131230831);
        this.tvTitle = (TextView) this.findViewById(2131231254);

        TextView tvVersion = (TextView) this.findViewById(2131231245);
        tvVersion.setText("Version: 2.3.4");

        // A missing key leaves the field empty.
        this.etUsername.setText(this.prefs.getString("username", ""));
        this.etPassword.setText(this.prefs.getString("password", ""));
        this.cbShowPass.setOnCheckedChangeListener(new PasswordToggleListener(this, 0));

        this.btnRegister.setOnClickListener(new LoginClickListener(this, 0));

        // One listener instance, built with number 1, serves both of the next two views.
        LoginClickListener navListener = new LoginClickListener(this, 1);
        this.findViewById(2131231198).setOnClickListener(navListener);
        this.findViewById(2131231196).setOnClickListener(navListener);

        this.findViewById(2131231195).setOnClickListener(new LoginClickListener(this, 2));
        this.findViewById(2131231199).setOnClickListener(new NoOpClickListener(2));
    }
}
