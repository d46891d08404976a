/*
 * Handles the login screen's buttons, with one listener instance per button and the branch chosen
 * by a fixed action code. Saving writes the credentials to the activity's preferences, initializes
 * the app and posts a StartupTask to register. The other two buttons only navigate, and only once
 * a username has been stored.
 */
package app.dialer.handlers

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import com.simple.dialer.DialerApp
import com.simple.dialer.ui.ContactsActivity
import com.simple.dialer.ui.DialerActivity
import com.simple.dialer.ui.LoginActivity

// action 0: save credentials and register, 1: open the dialer, otherwise: open contacts
class LoginClickListener(
    private val activity: LoginActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val username = activity.etUsername.text.toString().trim()
                val password = activity.etPassword.text.toString()
                // Only the username is trimmed and required. An empty password is saved as typed.
                if (username.isEmpty()) {
                    Toast.makeText(activity, "Username is required", Toast.LENGTH_SHORT).show()
                } else {
                    activity.prefs.edit()
                        .putString("username", username)
                        .putString("password", password)
                        .putBoolean("logged_in", true)
                        .apply()
                    activity.tvTitle.text = "Registering…"
                    // The button is disabled so that a second tap cannot save and post another
                    // StartupTask while the first one waits its 300 ms on the main thread.
                    activity.btnRegister.isEnabled = false
                    (activity.application as DialerApp).initialize()
                    Handler(Looper.getMainLooper()).postDelayed(StartupTask(username, password, activity, 0), 300)
                }
            }
            1 -> {
                // A stored non-empty username is the only check, and logged_in is not consulted.
                // finish removes the login screen, so Back does not return to it.
                if ((activity.prefs.getString("username", "") ?: "").isNotEmpty()) {
                    activity.startActivity(
                        Intent(activity, DialerActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )
                    activity.finish()
                } else {
                    Toast.makeText(activity, "Please save credentials first", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // Unlike the dialer branch, this one keeps the login screen open beneath contacts.
                if ((activity.prefs.getString("username", "") ?: "").isNotEmpty()) {
                    activity.startActivity(Intent(activity, ContactsActivity::class.java))
                } else {
                    Toast.makeText(activity, "Please save credentials first", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
