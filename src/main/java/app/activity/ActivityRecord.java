/*
 * Value holder for a message-like record: an int code, an object payload and two numeric
 * arguments, with copying, equality, hashing and a readable string form.
 */
package app.activity;

import java.util.Objects;

public class ActivityRecord implements Cloneable {
    public Object obj;
    public int what;
    public int arg1;
    public long arg2;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone already copies all four fields shallowly, so the payload in obj is shared
        // between the original and the clone.
        ActivityRecord obj = (ActivityRecord) super.clone();
        obj.what = this.what;
        obj.obj = this.obj;
        obj.arg1 = this.arg1;
        obj.arg2 = this.arg2;
        return obj;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Because the exact classes are compared, a subclass instance never equals a plain
        // ActivityRecord with the same fields.
        if (getClass() != o.getClass()) {
            return false;
        }
        ActivityRecord s = (ActivityRecord) o;
        if (what != s.what || arg1 != s.arg1 || arg2 != s.arg2) {
            return false;
        }
        // Payloads match when both are null, or when both are non-null and equal; if only one is
        // null, the records are unequal.
        if (obj != null && s.obj != null) {
            if (!obj.equals(s.obj)) {
                return false;
            }
        } else if (obj != null || s.obj != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(what, arg1, arg2, obj);
    }

    @Override
    public String toString() {
        return String.format("%s,what=%d,obj=%s,arg1=%d,arg2=%d",
                getClass().getSimpleName() ,  what , obj!=null?obj.toString():"null" , arg1 , arg2 );
    }
}
