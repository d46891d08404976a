package com.simple.dialer;

import android.app.Application;

import com.simple.dialer.sip.SipManager;

/**
 * The application: starts the SIP stack and names the operator's server.
 */
public final class DialerApp extends Application {

    /**
     * Starts the SIP stack. Every screen that needs it calls this, so repeated calls do no harm.
     */
    public final void initialize() {
        SipManager.INSTANCE.init(this);
    }

    /**
     * The operator's SIP and billing server: the "dialer.server" setting, 203.0.113.10 by default.
     */
    public static String serverHost() {
        return System.getProperty("dialer.server", "203.0.113.10");
    }
}
