package app.billing;

import c.a.a.a.h;

import org.json.JSONException;

/**
 * 包装{@link c.a.a.a.h}类，可覆盖{@link #g()}的返回值。
 */
public class TrialSubscription extends h {

    /**
     * The superclass is built from "{}" and an empty string; every overridden getter reads wrapped
     * instead.
     */
    public h wrapped;

    public Boolean trialOverride;

    public TrialSubscription(h wrapped, Boolean trialOverride) throws JSONException {
        super("{}", "");
        this.wrapped = wrapped;
        this.trialOverride = trialOverride;
    }

    @Override
    public boolean equals(Object obj) {
        // wrapper.equals(p) is true whenever wrapped.equals(p) is; the hash code matches
        // wrapped's.
        return this.wrapped.equals(obj);
    }

    @Override
    public int hashCode() {
        return this.wrapped.hashCode();
    }

    @Override
    public String a() {
        return this.wrapped.a();
    }

    @Override
    public String b() {
        return this.wrapped.b();
    }

    @Override
    public int c() {
        return this.wrapped.c();
    }

    @Override
    public String d() {
        return this.wrapped.d();
    }

    @Override
    public String e() {
        return this.wrapped.e();
    }

    @Override
    public String f() {
        return this.wrapped.f();
    }

    @Override
    public boolean g() {
        // null means no override, so the wrapped value is reported. Otherwise the stored flag
        // wins.
        if (this.trialOverride == null) {
            return this.wrapped.g();
        }
        return this.trialOverride;
    }

    @Override
    public String toString() {
        return this.wrapped.toString();
    }
}
