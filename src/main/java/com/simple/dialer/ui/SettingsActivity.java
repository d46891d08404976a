/*
 * Edits the saved account settings. onCreate fills the username, password and phone number fields
 * and the "use_g729" switch from "sip_prefs". It wires the register button, the checkbox, the
 * switch and three more views to SettingsClickListener or SettingsCheckedChangeListener instances,
 * each tagged with a number. The registering flag and timeoutHandler track a pending registration.
 * onRegisterFailed and openDialer both clear that state: the first re-enables the button and shows
 * a toast, and the second moves on to DialerActivity.
 */
package com.simple.dialer.ui;

import app.dialer.handlers.NoOpClickListener;
import app.dialer.handlers.SettingsCheckedChangeListener;
import app.dialer.handlers.SettingsClickListener;
import app.dialer.handlers.SettingsRegistrationMonitor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public final class SettingsActivity extends AppCompatActivity {
    public SharedPreferences prefs;
    public EditText etUsername;
    public EditText etPassword;
    public EditText etPhone;
    public CheckBox cbShowPass;
    public Button btnRegister;
    /**
     * onRegisterFailed and openDialer reset this to false.
     */
    public boolean registering;
    /**
     * Runs on the main looper, so work posted to it may touch views. Both outcome methods and
     * onDestroy clear its pending work.
     */
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    public final SettingsRegistrationMonitor timeoutRunnable = new SettingsRegistrationMonitor(this);

    public static final void onRegisterFailed(SettingsActivity settingsActivity, String message) {
        settingsActivity.registering = false;
        // A null token removes every pending callback and message on the handler, including any
        // timeout.
        settingsActivity.timeoutHandler.removeCallbacksAndMessages(null);
        Button registerButton = settingsActivity.btnRegister;
        // The button is re-enabled so the user can try again.
        registerButton.setEnabled(true);
        Toast.makeText(settingsActivity, message, Toast.LENGTH_LONG).show();
    }

    public static final void openDialer(SettingsActivity settingsActivity) {
        settingsActivity.registering = false;
        settingsActivity.timeoutHandler.removeCallbacksAndMessages(null);
        // finish follows startActivity so that this screen leaves the back stack.
        settingsActivity.startActivity(new Intent(settingsActivity, DialerActivity.class));
        settingsActivity.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427359);
        SharedPreferences prefs = getSharedPreferences("sip_prefs", MODE_PRIVATE);
        this.prefs = prefs;
        this.etUsername = (EditText) findViewById(2131230920);
        this.etPassword = (EditText) findViewById(2131230917);
        this.etPhone = (EditText) findViewById(2131230918);
        this.cbShowPass = (CheckBox) findViewById(2131230838);
        this.btnRegister = (Button) findViewById(2131230831);
        this.etUsername.setText(this.prefs.getString("username", ""));
        this.etPassword.setText(this.prefs.getString("password", ""));
        this.etPhone.setText(this.prefs.getString("phone_number", ""));
        this.cbShowPass.setOnCheckedChangeListener(new SettingsCheckedChangeListener(this, 0));
        this.btnRegister.setOnClickListener(new SettingsClickListener(this, 0));
        View findViewById = findViewById(2131231194);
        Switch switch_ = (Switch) findViewById;
        // The switch shows the saved "use_g729" flag and defaults to off.
        switch_.setChecked(this.prefs.getBoolean("use_g729", false));
        switch_.setOnCheckedChangeListener(new SettingsCheckedChangeListener(this, 1));
        TextView tvVersion = (TextView) findViewById(2131231245);
        tvVersion.setText("Version: 2.3.4");
        TextView tvSdkVersion = (TextView) findViewById(2131231260);
        // Only this view is null-checked; findViewById returns null when the layout lacks it.
        if (tvSdkVersion != null) {
            tvSdkVersion.setText("SDK Version: 2.15.1");
        }
        View loginButton = this.findViewById(2131231198);
        loginButton.setOnClickListener(new SettingsClickListener(this, 1));
        loginButton = this.findViewById(2131231196);
        loginButton.setOnClickListener(new SettingsClickListener(this, 2));
        loginButton = this.findViewById(2131231195);
        loginButton.setOnClickListener(new SettingsClickListener(this, 3));
        loginButton = this.findViewById(2131231199);
        loginButton.setOnClickListener(new NoOpClickListener(4));
    }

    @Override
    public final void onDestroy() {
        // Clears pending handler work before teardown so nothing posted runs against a destroyed
        // activity.
        this.timeoutHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
