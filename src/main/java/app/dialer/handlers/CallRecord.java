/*
 * Immutable value for one call-log entry: dialled number, direction label, start time and
 * duration. Equality and hashing cover all four fields, so two entries match only when number,
 * direction, timestamp and duration are all the same.
 */
package app.dialer.handlers;

import kotlin.jvm.internal.Intrinsics;

/**
 * Call log entry shown by RecordAdapter. Number and direction are null-checked on construction.
 * Direction "missed" or "incoming" is displayed as such, and any other value as outgoing.
 */
public final class CallRecord {
    public final String number;
    public final String direction;
    /**
     * Epoch milliseconds; RecordAdapter formats it through a Date.
     */
    public final long timestamp;
    /**
     * RecordAdapter shows this with an "s" suffix when positive and as "00:00" when zero or
     * negative.
     */
    public final int duration;

    public CallRecord(String number, String direction, long timestamp, int duration) {
        Intrinsics.checkNotNullParameter(number, "number");
        Intrinsics.checkNotNullParameter(direction, "direction");
        this.number = number;
        this.direction = direction;
        this.timestamp = timestamp;
        this.duration = duration;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CallRecord)) {
            return false;
        }
        CallRecord rec = (CallRecord) obj;
        // areEqual is null-tolerant, though the constructor already rejects null numbers and
        // directions.
        if (!Intrinsics.areEqual(this.number, rec.number)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.direction, rec.direction)) {
            return false;
        }
        if (this.timestamp != rec.timestamp) {
            return false;
        }
        if (this.duration != rec.duration) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each step adds the next field, then multiplies by 31, giving ((number*31 + direction)*31
        // + timestamp)*31 + duration in int arithmetic that may wrap. Equal records therefore
        // always hash alike.
        int hashCode = this.number.hashCode() * 31;
        int withDirection = (this.direction.hashCode() + hashCode) * 31;
        int withTimestamp = (Long.hashCode(this.timestamp) + withDirection) * 31;
        return Integer.hashCode(this.duration) + withTimestamp;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("CallRecord(number=");
        sb.append(this.number);
        sb.append(", direction=");
        sb.append(this.direction);
        sb.append(", timestamp=");
        sb.append(this.timestamp);
        sb.append(", duration=");
        sb.append(this.duration);
        sb.append(")");
        return sb.toString();
    }
}
