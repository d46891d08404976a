/*
 * Hosts the dial pad screen. It builds a typed number from keypad presses, shows a call log read
 * from the JSON string stored under "call_log" in the "sip_prefs" preferences, and hands call,
 * settings and result events to handler classes built with this activity and an integer code. At
 * start it either requests missing runtime permissions or initializes the application and posts a
 * delayed task. Coroutines on lifecycleScope watch registration and call status. A refresh task
 * runs on the main looper between onResume and onPause. Balance refresh is started only when a
 * stored username exists.
 */
package com.simple.dialer.ui

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.simple.dialer.DialerApp
import com.simple.dialer.R
import com.simple.dialer.sip.SipManager
import kotlinx.coroutines.launch
import tasks.RefreshRunnable
import app.dialer.handlers.awaitCallStatus
import app.dialer.handlers.awaitRegState
import app.dialer.handlers.DialerClickListener
import app.dialer.handlers.DialerNumberCallback
import app.dialer.handlers.DialerResultCallback
import app.dialer.handlers.DialerRunnable
import app.dialer.handlers.NoOpClickListener
import app.dialer.handlers.RecordAdapter
import app.dialer.handlers.CallRecord
import app.dialer.handlers.updateBalance
import org.json.JSONArray

class DialerActivity : AppCompatActivity() {

    lateinit var tvNumber: TextView
    lateinit var tvStatus: TextView
    lateinit var tvCallState: TextView
    lateinit var tvBalance: TextView
    lateinit var btnCall: Button
    lateinit var btnContacts: Button
    lateinit var btnDeleteRow: Button
    lateinit var rvCallLog: RecyclerView
    lateinit var logAdapter: RecordAdapter
    /**
     * The same list instance is handed to RecordAdapter, so loadCallLog refills it in place and
     * only has to notify the adapter; swapping in a new list would leave the adapter showing the
     * old one.
     */
    @JvmField val callLogEntries = ArrayList<CallRecord>()
    lateinit var prefs: SharedPreferences
    @JvmField var pendingNumber = ""
    @JvmField var defaultDirection = "outgoing"
    @JvmField var callStartTime = 0L

    /**
     * Bound to the main looper, so refreshRunnable always runs on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    val refreshRunnable = RefreshRunnable(2, this)
    /**
     * Registered as field initializers so registration happens before the activity is started,
     * which the Activity Result API requires. One callback class is cast to each launcher's result
     * type.
     */
    @JvmField val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        DialerResultCallback(this, 0) as ActivityResultCallback<Map<String, Boolean>>
    )
    @JvmField val pickNumberLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        DialerResultCallback(this, 1) as ActivityResultCallback<ActivityResult>
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialer)

        // Private preferences file that holds the account credentials and the call log that this
        // class reads.
        prefs = getSharedPreferences("sip_prefs", Context.MODE_PRIVATE)

        tvCallState = findViewById(R.id.tvCallState)
        tvStatus = findViewById(R.id.tvStatus)
        tvNumber = findViewById(R.id.tvNumber)
        tvBalance = findViewById(R.id.tvBalance)
        btnCall = findViewById(R.id.btnCall)
        btnContacts = findViewById(R.id.btnContacts)
        btnDeleteRow = findViewById(R.id.btnDeleteRow)
        val btnDelete = findViewById<Button>(R.id.btnDelete)
        rvCallLog = findViewById(R.id.rvCallLog)
        val tvRegStatus = findViewById<TextView>(R.id.tvRegStatus)
        val tvCallStatus = findViewById<TextView>(R.id.tvCallStatus)

        // Request permissions
        val toRequest = REQUIRED_PERMISSIONS.filter {
            ContextCompat.checkSelfPermission(this, it) !=
                PackageManager.PERMISSION_GRANTED
        }
        // Only permissions not yet granted are requested. When all are already granted,
        // initialization runs at once instead of waiting for a permission result.
        if (toRequest.isNotEmpty()) {
            permissionLauncher.launch(toRequest.toTypedArray())
        } else {
            (application as DialerApp).initialize()
            // The runnable runs 300 ms later on the main thread, after onCreate has finished
            // wiring the views below.
            Handler(Looper.getMainLooper()).postDelayed(DialerRunnable(this, 0), 300)
        }

        // Call log setup
        logAdapter = RecordAdapter(
            callLogEntries,
            DialerNumberCallback(this)
        )
        // The adapter must exist before loadCallLog, which calls notifyDataSetChanged on it.
        rvCallLog.layoutManager = LinearLayoutManager(this)
        rvCallLog.adapter = logAdapter

        // Keypad digits
        mapOf(
            R.id.btn0 to "0", R.id.btn1 to "1", R.id.btn2 to "2", R.id.btn3 to "3",
            R.id.btn4 to "4", R.id.btn5 to "5", R.id.btn6 to "6", R.id.btn7 to "7",
            R.id.btn8 to "8", R.id.btn9 to "9", R.id.btnStar to "*", R.id.btnHash to "#"
        ).forEach { (id, digit) ->
            findViewById<Button>(id).apply {
                setOnClickListener { appendDigit(digit) }

                if (digit == "0") {
                    // Returning true consumes the long press, so the normal click does not also
                    // fire and a long press on 0 yields "+" rather than "+0".
                    setOnLongClickListener {
                        appendDigit("+")
                        true
                    }
                }
            }
        }

        // Removes only the last character and does nothing on an empty number, for example "123"
        // becomes "12".
        btnDeleteRow.setOnClickListener {
            val current = tvNumber.text.toString()
            if (current.isNotEmpty()) tvNumber.text = current.dropLast(1)
        }

        // A long press clears the whole number, and returning true stops the single-character
        // delete from also running.
        btnDeleteRow.setOnLongClickListener {
            tvNumber.text = ""
            true
        }

        btnCall.setOnClickListener(DialerClickListener(this, 2))
        btnContacts.setOnClickListener {
            Toast.makeText(this, "Contacts coming in Phase 3", Toast.LENGTH_SHORT).show()
        }
        findViewById<android.view.View>(R.id.btnAccSelector).setOnClickListener {
            Toast.makeText(this, "Account selector coming in Phase 3", Toast.LENGTH_SHORT).show()
        }
        findViewById<android.view.View>(R.id.btnInfo).setOnClickListener(NoOpClickListener(1))
        findViewById<android.view.View>(R.id.btnSettings).setOnClickListener(DialerClickListener(this, 5))
        findViewById<android.view.View>(R.id.btnRefresh).setOnClickListener {
            refreshBalance(this)
        }

        // Both collectors are tied to the activity lifecycle and are cancelled when it is
        // destroyed.
        lifecycleScope.launch { awaitRegState(this@DialerActivity) }
        lifecycleScope.launch { awaitCallStatus(this@DialerActivity) }

        loadCallLog()
    }

    override fun onResume() {
        super.onResume()
        // Posts the refresh task each time the activity comes to the front. onPause removes any
        // pending post, so the task does not run while the activity is paused.
        mainHandler.post(refreshRunnable)
        // Rereads the stored log on every resume. On first launch this runs right after the load
        // in onCreate.
        loadCallLog()
    }

    override fun onPause() {
        super.onPause()
        mainHandler.removeCallbacks(refreshRunnable)
    }

    /**
     * The empty body means the Back key does nothing on this screen.
     */
    override fun onBackPressed() {
    }

    /**
     * Concatenates onto the displayed text, so the TextView itself holds the number being dialed.
     */
    fun appendDigit(digit: String) {
        tvNumber.text = tvNumber.text.toString() + digit
    }

    /**
     * Clears the typed number, then configures SipManager with the stored username and password,
     * the host from DialerApp.serverHost(), port 5060 and UDP. Nothing is configured when no
     * username is stored.
     */
    fun applyStoredAccount() {
        tvNumber.text = ""

        val username = prefs.getString("username", "") ?: ""

        val password = prefs.getString("password", "") ?: ""
        if (username.isNotEmpty()) {
            Log.i("EcoCallSD.Dialer", "Applying stored account: $username @ 203.0.113.10:5060")
            SipManager.configure(
                username,
                password,
                DialerApp.serverHost(),
                5060,
                "udp"
            )
        }
    }

    /**
     * Rebuilds callLogEntries from stored JSON, for example
     * [{"number":"123","direction":"outgoing","timestamp":0,"duration":5}] gives one CallRecord.
     * If an element is malformed or lacks a key, parsing stops there, records added before it
     * remain, and the error is only logged.
     */
    fun loadCallLog() {
        callLogEntries.clear()
        try {
            val arr = JSONArray(prefs.getString("call_log", "[]") ?: "[]")
            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                callLogEntries.add(
                    CallRecord(
                        obj.getString("number"),
                        obj.getString("direction"),
                        obj.getLong("timestamp"),
                        obj.getInt("duration")
                    )
                )
            }
        } catch (e: Exception) {
            Log.e("EcoCallSD.Dialer", "loadCallLog: ${e.message}")
        }
        // Runs whether parsing succeeded or failed, so the list always reflects whatever was
        // loaded.
        logAdapter.notifyDataSetChanged()
    }

    companion object {
        @JvmField val REQUIRED_PERMISSIONS = buildList {
            add(Manifest.permission.RECORD_AUDIO)
            add(Manifest.permission.READ_CONTACTS)
            add(Manifest.permission.READ_PHONE_STATE)
            add(Manifest.permission.READ_CALL_LOG)
            // POST_NOTIFICATIONS is a runtime permission only from API 33, so it is requested only
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                add(Manifest.permission.POST_NOTIFICATIONS)
            }
        }.toTypedArray()

        /**
         * Reads the username at call time and launches the update on the activity's
         * lifecycleScope, so the coroutine is cancelled with the activity. With no stored username
         * it does nothing.
         */
        @JvmStatic fun refreshBalance(activity: DialerActivity) {
            val currentUsername = activity.prefs.getString("username", "") ?: ""
            if (currentUsername.isNotEmpty()) {
                activity.lifecycleScope.launch { updateBalance(activity, currentUsername) }
            }
        }
    }
}
