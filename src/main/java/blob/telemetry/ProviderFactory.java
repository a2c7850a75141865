/*
 * Acts as both a scoped provider and a tracker over one source object set by the constructor: get
 * resolves a Context from a Supplier and returns its package name, while the tracking methods use
 * source as a HashMap from Integer to Integer.
 */
package blob.telemetry;

import android.content.Context;

import blob.inject.ScopedRef;
import blob.provider2.Supplier;
import blob.surface.PaflFactory;
import blob.tracking.Tracker;

import java.util.HashMap;

/**
 * mode decides how source is read: get() treats it as a Supplier of a Context. The no-arg
 * constructor pairs mode 2 with a HashMap used by the tracking methods.
 */
public final class ProviderFactory implements ScopedRef, Tracker {

    public final int mode;
    public final Object source;

    public ProviderFactory() {
        this.mode = 2;
        this.source = new HashMap<>();
    }

    public void handleEvent(int i) {
        Integer value = (Integer) ((HashMap) this.source).get(Integer.valueOf(0));
    }

    @Override
    public void endSession() {
        handleEvent(2);
    }

    @Override
    public Object get() {
        switch (this.mode) {
            default: {
                // A null package name is reported through failNull; if that returns, get returns
                // null.
                String string = ((Context) ((Supplier) this.source).get()).getPackageName();
                if (string == null) {
                    PaflFactory.failNull("Cannot return null from a non-@Nullable @Provides method");
                    return null;
                }
                return string;
            }
        }
    }

    @Override
    public void startSession() {
        handleEvent(1);
    }

    @Override
    public void trackEvent(String str, String str2) {
        handleEvent(0);
    }

    @Override
    public void trackMetric(int i, int i2) {
        // Key 0 is never stored, and other keys overwrite any earlier value, e.g. trackMetric(3,
        // 7) then trackMetric(3, 9) leaves 3 mapped to 9.
        if (i != 0) {
            ((HashMap) this.source).put(Integer.valueOf(i), Integer.valueOf(i2));
        }
    }

    public ProviderFactory(final int mode, final Object source) {
        this.mode = mode;
        this.source = source;
    }
}
