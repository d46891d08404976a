/*
 * Chooses the first real screen and then finishes itself. It opens DialerActivity when "logged_in"
 * is true and a non-empty "username" is saved in "sip_prefs"; otherwise it opens LoginActivity.
 */
package com.simple.dialer.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class SplashActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = this.getSharedPreferences("sip_prefs", MODE_PRIVATE);
        boolean loggedIn = prefs.getBoolean("logged_in", false);
        boolean hasSession = false;
        if (loggedIn) {
            String username = prefs.getString("username", "");
            // A true logged_in flag with an empty or null username still leads to the login
            // screen.
            if (username != null && username.length() != 0) {
                hasSession = true;
            }
        }
        Class<?> target;
        if (hasSession) {
            target = DialerActivity.class;
        } else {
            target = LoginActivity.class;
        }
        this.startActivity(new Intent(this, target));
        this.finish();
    }
}
