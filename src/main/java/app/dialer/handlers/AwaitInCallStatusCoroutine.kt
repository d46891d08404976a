/*
 * Never returns normally; passes each SipManager call status to a CallStatusUpdater bound to the
 * in-call screen.
 */
package app.dialer.handlers

import com.simple.dialer.sip.SipManager
import com.simple.dialer.ui.InCallActivity

suspend fun awaitInCallStatus(activity: InCallActivity): Nothing =
    SipManager.callStatus.collect(CallStatusUpdater(activity))
