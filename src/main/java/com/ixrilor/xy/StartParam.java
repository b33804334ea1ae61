/*
 * Serializable holder of one start value with a chained setValue and value-based equality.
 */
package com.ixrilor.xy;

import java.io.Serializable;

public class StartParam implements Serializable {
    private Object value;

    public Object getValue() {
        return value;
    }

    public boolean canEqual(Object other) {
        return other instanceof StartParam;
    }

    public StartParam setValue(Object value) {
        this.value = value;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof StartParam)) {
            return false;
        }
        StartParam other = (StartParam) o;
        // Asking the other object's canEqual keeps equals symmetric when a subclass narrows
        // canEqual.
        if (!other.canEqual(this)) {
            return false;
        }
        Object thisValue = getValue();
        Object otherValue = other.getValue();
        // Two null values count as equal; otherwise the values' own equals decides.
        if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Object thisValue = getValue();
        // A null value hashes to 59, matching equals, which treats null values as equal.
        return 59 + (thisValue == null ? 0 : thisValue.hashCode());
    }

    @Override
    public String toString() {
        return "_StartParam_(obj=" + getValue() + ")";
    }
}
