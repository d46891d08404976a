/*
 * Value for one recent-call row: number, direction, timestamp and duration. It has field-by-field
 * equality and a matching hash, and RecentsItemClickListener reads the number from it.
 */
package app.dialer.handlers;

import kotlin.jvm.internal.Intrinsics;

public final class RecentRecord {
    public final String number;
    public final String direction;
    public final long timestamp;
    public final int duration;

    public RecentRecord(String number, String direction, long timestamp, int duration) {
        // Unlike CallRecord, the constructor stores its arguments without null checks.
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
        if (!(obj instanceof RecentRecord)) {
            return false;
        }
        RecentRecord rec = (RecentRecord) obj;
        // areEqual treats two nulls as equal and null against a value as unequal.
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
        // Hash is ((number*31 + direction)*31 + timestamp)*31 + duration in wrapping int
        // arithmetic, which is the same field order as equals.
        int numberHash = this.number.hashCode();
        int result = numberHash * 31;
        result = result + this.direction.hashCode();
        result = result * 31;
        result = result + Long.hashCode(this.timestamp);
        return (result * 31) + Integer.hashCode(this.duration);
    }

    @Override
    public final String toString() {
        // The printed prefix is "Rec(", not the class name.
        StringBuilder sb = new StringBuilder("Rec(number=");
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
