/*
 * Runs fetchBalance on the IO dispatcher and shows its result on the caller's context. Any
 * exception displays a dash.
 */
package app.dialer.handlers

import com.simple.dialer.ui.DialerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updateBalance(activity: DialerActivity, pin: String) {
    try {
        // For example, "1,234.50" becomes "Bal: 1" because the comma split follows the period
        // split.
        val raw = withContext(Dispatchers.IO) { fetchBalance(pin) }
        // keep only the whole-number part of the balance
        activity.tvBalance.text = "Bal: ${raw.split(".").first().split(",").first().trim()}"
    } catch (e: Exception) {
        activity.tvBalance.text = "Bal: —"
    }
}
