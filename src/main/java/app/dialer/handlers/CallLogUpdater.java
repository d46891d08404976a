/*
 * Turns call status values into DialerActivity actions by the raw ordinal of their state. Ordinals
 * 1 and 2 open InCallActivity, ordinal 3 stamps the call's start time, and ordinals 0, 4 and 5
 * turn the activity's pending number into a call record. The record goes at the front of the
 * activity's log list, which is capped at 50 and saved as JSON in preferences. The adapter is then
 * told, and pendingNumber and callStartTime are cleared. Those two activity fields carry state
 * from one status to the next, so only a start stamped by ordinal 3 gives the later record a
 * non-zero duration.
 */
package app.dialer.handlers;

import android.content.Intent;
import android.content.SharedPreferences;

import com.simple.dialer.sip.SipManager;
import com.simple.dialer.ui.DialerActivity;
import com.simple.dialer.ui.InCallActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.jvm.internal.Intrinsics;

public final class CallLogUpdater implements FlowCollector<Object> {
    public final DialerActivity activity;

    public CallLogUpdater(DialerActivity dialerActivity) {
        this.activity = dialerActivity;
    }

    @Override
    public final Object emit(Object value, Continuation<? super Unit> continuation) {
        onCallStatus(value);
        return Unit.INSTANCE;
    }

    public final void onCallStatus(Object obj) {
        int duration;
        // Any value that is not a CallStatus fails this cast with ClassCastException.
        SipManager.CallStatus status = (SipManager.CallStatus) obj;
        SipManager.CallState state = status.getState();
        int ordinal = state.ordinal();
        DialerActivity dialerActivity = this.activity;
        if (ordinal != 1 && ordinal != 2) {
            if (ordinal != 3) {
                // With an empty pendingNumber nothing is logged, so a second end status after the
                // fields are cleared adds no duplicate record; ordinals above 5 also fall through
                // to the return below.
                if ((ordinal == 0 || ordinal == 4 || ordinal == 5) && dialerActivity.pendingNumber.length() > 0) {
                    if (dialerActivity.callStartTime > 0) {
                        // Whole seconds, truncated: a start at 10,000 ms and an end at 75,500 ms
                        // give 65,500 / 1000 = 65.
                        duration = (int) ((System.currentTimeMillis() - dialerActivity.callStartTime) / 1000);
                    } else {
                        duration = 0;
                    }
                    // Only an ERROR status that arrives before any start time was stamped is
                    // logged as "missed"; an ERROR after a stamped start, and every other end
                    // state, take defaultDirection.
                    String direction = (status.getState() != SipManager.CallState.ERROR || dialerActivity.callStartTime != 0) ? dialerActivity.defaultDirection : "missed";
                    String num = dialerActivity.pendingNumber;
                    CallRecord callRecord = new CallRecord(num, direction, System.currentTimeMillis(), duration);
                    ArrayList<CallRecord> arrayList = dialerActivity.callLogEntries;
                    arrayList.add(0, callRecord);
                    // One entry is added and one is removed from the end, so a list that held 50
                    // stays at 50 and the oldest record is dropped.
                    if (arrayList.size() > 50) {
                        arrayList.remove(arrayList.size() - 1);
                    }
                    JSONArray jsonArray = new JSONArray();
                    Iterator<CallRecord> it = arrayList.iterator();
                    while (it.hasNext()) {
                        CallRecord callRecord2 = (CallRecord) it.next();
                        JSONObject jSONObject = new JSONObject();
                        try {
                            jSONObject.put("number", callRecord2.number);
                            jSONObject.put("direction", callRecord2.direction);
                            jSONObject.put("timestamp", callRecord2.timestamp);
                            jSONObject.put("duration", callRecord2.duration);
                        } catch (JSONException e) {
                            throw sneakyThrow(e);
                        }
                        jsonArray.put(jSONObject);
                    }
                    SharedPreferences sharedPreferences = dialerActivity.prefs;
                    if (sharedPreferences != null) {
                        // The whole list is serialised again and replaces the previous call_log
                        // value; apply() updates memory at once and writes to disk in the
                        // background.
                        sharedPreferences.edit().putString("call_log", jsonArray.toString()).apply();
                        RecordAdapter callLogAdapter = dialerActivity.logAdapter;
                        if (callLogAdapter != null) {
                            callLogAdapter.notifyDataSetChanged();
                            // The fields are reset only after the record is saved and shown; if
                            // prefs or logAdapter is unset, the method throws first and leaves
                            // them as they were.
                            dialerActivity.pendingNumber = "";
                            dialerActivity.callStartTime = 0L;
                            DialerActivity.refreshBalance(dialerActivity);
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("logAdapter");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                return;
            }
            // Only the first ordinal-3 status while the start time is zero stamps it, so repeated
            // ones do not restart the duration count.
            if (dialerActivity.callStartTime == 0) {
                dialerActivity.callStartTime = System.currentTimeMillis();
                return;
            }
            return;
        }
        // Every status with ordinal 1 or 2 sends a new start request for the in-call screen.
        dialerActivity.startActivity(new Intent(dialerActivity, InCallActivity.class));
    }

    // Rethrows a checked exception unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is unchecked, so the throwable leaves as it is; the RuntimeException
        // return type lets callers write throw sneakyThrow(e).
        throw (T) throwable;
    }
}
