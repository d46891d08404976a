/*
 * Never returns normally; passes each SipManager.regState value to a RegistrationStateListener
 * bound to the dialer.
 */
package app.dialer.handlers

import com.simple.dialer.sip.SipManager
import com.simple.dialer.ui.DialerActivity

suspend fun awaitRegState(activity: DialerActivity): Nothing =
    SipManager.regState.collect(RegistrationStateListener(activity))
