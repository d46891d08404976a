/*
 * Name and number pair for one contacts-list row. ContactsItemClickListener hands the number back
 * to the caller, and equality compares both fields.
 */
package app.dialer.handlers;

import kotlin.jvm.internal.Intrinsics;

public final class ContactItem {
    public final String name;
    public final String number;

    public ContactItem(String name, String number) {
        this.name = name;
        this.number = number;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ContactItem)) {
            return false;
        }
        ContactItem contact = (ContactItem) obj;
        // areEqual compares nulls safely.
        if (!Intrinsics.areEqual(this.name, contact.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.number, contact.number)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computed as name.hashCode()*31 + number.hashCode(), so items that are equal by equals
        // get the same hash.
        return this.number.hashCode() + (this.name.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ContactItem(name=");
        sb.append(this.name);
        sb.append(", number=");
        sb.append(this.number);
        sb.append(")");
        return sb.toString();
    }
}
