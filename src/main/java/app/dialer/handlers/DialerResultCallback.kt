/*
 * Receives activity results for DialerActivity and routes them by the action code fixed at
 * construction. Each launcher needs its own instance whose code matches its result type, because a
 * mismatched pairing fails the cast.
 */
package app.dialer.handlers

import android.Manifest
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.simple.dialer.DialerApp
import com.simple.dialer.ui.DialerActivity

// action 0: permission request result, otherwise: number picked from contacts
class DialerResultCallback(
    private val activity: DialerActivity,
    private val action: Int
) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (action) {
            0 -> {
                val perms = result as Map<*, *>
                if (perms[Manifest.permission.RECORD_AUDIO] == true) {
                    (activity.application as DialerApp).initialize()
                    // After RECORD_AUDIO is granted, the app is initialized first, and a
                    // DialerRunnable with code 1 runs on the main thread half a second later.
                    Handler(Looper.getMainLooper()).postDelayed(DialerRunnable(activity, 1), 500)
                } else {
                    Toast.makeText(activity, "Microphone permission required to make calls", Toast.LENGTH_LONG).show()
                }
                // Every requested permission is logged whether or not audio was granted. The casts
                // assume String keys and Boolean values.
                perms.forEach { (perm, granted) ->
                    Log.i(
                        "EcoCallSD.Dialer",
                        "Permission ${(perm as String).substringAfterLast('.')}: ${if (granted as Boolean) "GRANTED" else "DENIED"}"
                    )
                }
            }
            else -> {
                val res = result as ActivityResult
                if (res.resultCode == android.app.Activity.RESULT_OK) {
                    // A missing intent or a missing number extra returns silently and leaves the
                    // shown number unchanged.
                    val number = (res.data ?: return)
                        .getStringExtra("number") ?: return
                    activity.tvNumber.text = number
                }
            }
        }
    }
}
