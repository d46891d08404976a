/*
 * Handles the settings screen's buttons, with the branch fixed per instance by the action code.
 * The save branch stores the credentials and phone number, initializes the app, marks the activity
 * as registering and hands off to a SettingsRegistrationWaiter through the activity's
 * timeoutHandler. Every other branch starts another screen and finishes settings.
 */
package app.dialer.handlers

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.simple.dialer.DialerApp
import com.simple.dialer.ui.ContactsActivity
import com.simple.dialer.ui.DialerActivity
import com.simple.dialer.ui.SettingsActivity

// action 0: save settings and register, 1 and 2: back to the dialer, otherwise: open contacts
class SettingsClickListener(
    private val activity: SettingsActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // While registering is true, a save tap does nothing, which stops repeated taps
                // from queuing more waiters.
                if (!activity.registering) {
                    val username = activity.etUsername.text.toString().trim()
                    val password = activity.etPassword.text.toString()
                    // An empty phone number is allowed and is saved as an empty string.
                    val phoneNumber = activity.etPhone.text.toString().trim()
                    if (username.isEmpty()) {
                        Toast.makeText(activity, "Username is required", Toast.LENGTH_SHORT).show()
                    } else {
                        activity.prefs.edit()
                            .putString("username", username)
                            .putString("password", password)
                            .putString("phone_number", phoneNumber)
                            .putBoolean("logged_in", true)
                            .apply()
                        (activity.application as DialerApp).initialize()
                        activity.registering = true
                        activity.btnRegister.isEnabled = false
                        Toast.makeText(activity, "Registering…", Toast.LENGTH_SHORT).show()
                        // The waiter receives the tap time and the entered credentials, and it
                        // runs 300 ms later on timeoutHandler.
                        val ts = System.currentTimeMillis()
                        activity.timeoutHandler.postDelayed(SettingsRegistrationWaiter(activity, username, password, ts), 300)
                    }
                }
            }
            // Codes 1 and 2 behave identically.
            1 -> { activity.startActivity(Intent(activity, DialerActivity::class.java)); activity.finish() }
            2 -> { activity.startActivity(Intent(activity, DialerActivity::class.java)); activity.finish() }
            else -> { activity.startActivity(Intent(activity, ContactsActivity::class.java)); activity.finish() }
        }
    }
}
