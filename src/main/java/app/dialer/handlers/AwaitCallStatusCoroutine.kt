/*
 * Never returns normally; passes each SipManager call status to a CallLogUpdater bound to the
 * dialer.
 */
package app.dialer.handlers

import com.simple.dialer.sip.SipManager
import com.simple.dialer.ui.DialerActivity

suspend fun awaitCallStatus(activity: DialerActivity): Nothing =
    SipManager.callStatus.collect(CallLogUpdater(activity))
