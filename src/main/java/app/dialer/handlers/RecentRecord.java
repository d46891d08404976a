package app.dialer.handlers;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value type for one recents entry; equals compares all four fields.
 */
public final class RecentRecord {
    public final String number;
    public final String direction;
    public final long timestamp;
    public final int duration;

    public RecentRecord(String number, String direction, long timestamp, int duration) {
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
        RecentRecord this$0 = this;
        if (!Intrinsics.areEqual(this$0.number, rec.number)) {
            return false;
        }
        if (!Intrinsics.areEqual(this$0.direction, rec.direction)) {
            return false;
        }
        if (this$0.timestamp != rec.timestamp) {
            return false;
        }
        if (this$0.duration != rec.duration) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        RecentRecord rec = this;
        // Throws NullPointerException if number or direction is null.
        int numberHash = rec.number.hashCode();
        // Combines fields with multiplier 31 in the order number, direction, timestamp, duration.
        // Reordering them changes every hash.
        int result = numberHash * 31;
        result = result + rec.direction.hashCode();
        result = result * 31;
        result = result + Long.hashCode(rec.timestamp);
        return (result * 31) + Integer.hashCode(rec.duration);
    }

    @Override
    public final String toString() {
        RecentRecord rec = this;
        String number = rec.number;
        String direction = rec.direction;
        // Output starts with "Rec(" rather than the class name.
        StringBuilder sb = new StringBuilder("Rec(number=");
        sb.append(number);
        sb.append(", direction=");
        sb.append(direction);
        long timestamp = rec.timestamp;
        sb.append(", timestamp=");
        sb.append(timestamp);
        sb.append(", duration=");
        sb.append(rec.duration);
        sb.append(")");
        return sb.toString();
    }
}
