/*
 * Shows an active call, even over the lock screen, and keeps the screen and CPU awake for the
 * length of the call. onCreate binds the views and takes a partial CPU wake lock, plus a proximity
 * screen-off lock when the device supports one; both time out after one hour. It wires the
 * hang-up, mute and speaker buttons to InCallButtonClickListener with codes 0, 1 and 2, and starts
 * a coroutine that follows call status. Back is honored only once the call state is IDLE, ERROR or
 * ENDED. onDestroy turns the speakerphone off and releases both locks.
 */
package com.simple.dialer.ui

import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.view.WindowManager
import android.widget.Button
import android.widget.Chronometer
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.simple.dialer.R
import com.simple.dialer.sip.SipManager
import kotlinx.coroutines.launch
import app.dialer.handlers.awaitInCallStatus
import app.dialer.handlers.InCallButtonClickListener

class InCallActivity : AppCompatActivity() {

    lateinit var tvTitle: TextView
    lateinit var tvSubtitle: TextView
    lateinit var tvCallerName: TextView
    lateinit var tvCallInfo: TextView
    lateinit var callTimer: Chronometer
    lateinit var btnHangup: FloatingActionButton
    lateinit var btnMute: Button
    lateinit var btnSpeaker: Button
    lateinit var layoutControls: LinearLayout
    lateinit var layoutStatus: LinearLayout
    lateinit var audioManager: AudioManager

    /**
     * Plain fields that start as false, readable and writable from other classes without
     * accessors.
     */
    @JvmField var isMuted = false
    @JvmField var isSpeakerOn = false
    @JvmField var timerStarted = false
    var isProximityActive = false

    var cpuWakeLock: PowerManager.WakeLock? = null
    var proximityWakeLock: PowerManager.WakeLock? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Show over lock screen and turn the screen on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // From API 27 these activity methods replace the window flags used below for showing
            // over the lock screen and waking the screen.
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
        }
        // Added on every API level, because the API 27+ branch does not set keep-screen-on.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setContentView(R.layout.activity_incall)
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager

        tvTitle = findViewById(R.id.tvTitle)
        tvSubtitle = findViewById(R.id.tvSubtitle)
        callTimer = findViewById(R.id.callTimer)
        btnHangup = findViewById(R.id.btnHangup)
        btnMute = findViewById(R.id.btnMute)
        btnSpeaker = findViewById(R.id.btnSpeaker)
        layoutStatus = findViewById(R.id.layoutStatus)
        layoutControls = findViewById(R.id.layoutControls)
        tvCallerName = findViewById(R.id.tvCallerName)
        tvCallInfo = findViewById(R.id.tvCallInfo)

        // Acquire CPU wake lock for entire call duration — keeps CPU alive with screen off
        val pm = getSystemService(POWER_SERVICE) as PowerManager
        cpuWakeLock = pm.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "EcoCall:InCallWakeLock"
        ).apply {
            // Without reference counting, a single release frees the lock however many times it
            // was acquired.
            setReferenceCounted(false)
            // 60 * 60 * 1000 = 3,600,000 ms, so the lock releases itself after one hour even if
            // releaseWakeLocks never runs.
            acquire(60 * 60 * 1000L)  // max 1 hour
        }

        // The proximity lock turns the screen off while something is near the sensor. It is
        // created only when supported, so proximityWakeLock can stay null.
        if (pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            proximityWakeLock = pm.newWakeLock(
                PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                "EcoCall:ProximityWakeLock"
            ).apply { setReferenceCounted(false); acquire(60 * 60 * 1000L) }
        }

        btnHangup.setOnClickListener(InCallButtonClickListener(this, 0))
        btnMute.setOnClickListener(InCallButtonClickListener(this, 1))
        btnSpeaker.setOnClickListener(InCallButtonClickListener(this, 2))

        lifecycleScope.launch { awaitInCallStatus(this@InCallActivity) }
    }

    override fun onBackPressed() {
        val callStatus = SipManager.callStatus.value
        // In any other state the press is swallowed, so Back cannot leave the screen mid-call.
        if (callStatus.state == SipManager.CallState.IDLE || callStatus.state == SipManager.CallState.ERROR || callStatus.state == SipManager.CallState.ENDED) super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Resets the speakerphone route so speaker mode does not outlast this screen.
        audioManager.isSpeakerphoneOn = false
        releaseWakeLocks()
    }

    /**
     * The isHeld checks skip locks that already timed out. Any exception is swallowed, and both
     * fields are set to null so later calls do nothing.
     */
    fun releaseWakeLocks() {
        try {
            cpuWakeLock?.let { if (it.isHeld) it.release() }
            proximityWakeLock?.let { if (it.isHeld) it.release() }
        } catch (_: Exception) {
        }
        cpuWakeLock = null
        proximityWakeLock = null
    }
}
