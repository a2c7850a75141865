/*
 * Adapts a bound value into another form, in one of two modes chosen by the constructor. Mode 0
 * wraps a Slot holding a Color and exposes it as an HsvColor, cached in target and turned back
 * into a Color by toSource, which keeps the color's alpha. Mode 1 wraps a BalanceControl and
 * exposes the larger of its first two observer slots as a single float; it listens to all of the
 * observers and writes through to whichever of the two is currently larger.
 */
package blob.gradient;

import blob.grouping.BalanceControl;
import blob.param4.Parameter2;
import blob.binding7.Slot;
import blob.wing.ForwardingSource;

import org.dranevik.data.paint.Color;

public final class GradientPaint extends ForwardingSource {
    /**
     * In mode 0 this is the cached HsvColor, null until the first read; in mode 1 it is the
     * BalanceControl itself.
     */
    public Object target;
    public final int mode;

    @SuppressWarnings("ExtractMethodRecommender")
    @Override
    public void register() {
        switch (mode) {
            case 1: {
                BalanceControl balance = (BalanceControl) target;
                synchronized (balance.observers) {
                    for (Object elem : balance.observers) {
                        ((Slot) elem).addListener(this);
                    }
                }
                break;
            }
            default:
                super.register();
                break;
        }
    }

    @Override
    public void unregister() {
        switch (mode) {
            case 1: {
                BalanceControl balance = (BalanceControl) target;
                synchronized (balance.observers) {
                    for (Object elem : balance.observers) {
                        ((Slot) elem).removeListener(this);
                    }
                }
                break;
            }
            default:
                super.unregister();
                break;
        }
    }

    @Override
    public final Object get() {
        switch (mode) {
            case 0: {
                // Built lazily on first read, then the same cached object is returned until
                // set or onValueChanged replaces it.
                if (target == null) {
                    target = HsvColor.fromColor((Color) source.get());
                }
                return target;
            }
            default: {
                // Needs at least two observers. Example: primary 0.3 and secondary 0.7 read as
                // 0.7.
                BalanceControl slot2 = (BalanceControl) target;
                synchronized (slot2.observers) {
                    Slot primary = (Slot) slot2.observers.get(0);
                    Slot secondary = (Slot) slot2.observers.get(1);
                    return Math.max(((Float) primary.get()).floatValue(), ((Float) secondary.get()).floatValue());
                }
            }
        }
    }

    @Override
    public final void set(Object value, Object origin) {
        switch (mode) {
            case 0:
                target = (HsvColor) value;
                // onValueChanged skips rebuilding when origin is this, so forwarding with this
                // keeps the exact HSV instead of one recomputed from rounded RGB.
                super.set(target, this);
                notifyChanged(origin);
                break;
            default:
                Float other = (Float) value;
                BalanceControl slot = (BalanceControl) target;
                other.floatValue();
                synchronized (slot.observers) {
                    Slot primary = (Slot) slot.observers.get(0);
                    Slot secondary = (Slot) slot.observers.get(1);
                    // The new value goes to the slot that is currently larger, with ties going to
                    // secondary. Example: primary 0.7, secondary 0.3, set 0.5 writes primary; the
                    // balance is then reapplied from slot.value with the caller's origin.
                    if ((Float) primary.get() > (Float) secondary.get()) {
                        primary.set(value, slot);
                        slot.applyBalance((Float) slot.value, origin);
                    } else {
                        secondary.set(value, slot);
                        slot.applyBalance((Float) slot.value, origin);
                    }
                }
                break;
        }
    }

    @Override
    public Parameter2 getParameter() {
        switch (mode) {
            case 1: return ((BalanceControl) target).scale;
            default: return super.getParameter();
        }
    }

    @Override
    public Object fromSource(Object value) {
        switch (mode) {
            case 1: {
                Float other = (Float) value;
                return null;
            }
            default: return super.fromSource(value);
        }
    }

    public void onChanged(Object value, Object origin) {
        switch (mode) {
            case 1: {
                Float other = (Float) value;
                return;
            }
            default:
                super.onValueChanged(value, origin);
                break;
        }
    }

    @Override
    public final Object toSource(Object f) {
        switch (mode) {
            case 0: {
                HsvColor other = (HsvColor) f;
                Color out = (Color) source.get();
                Color color = other.toColor();
                // Only RGB comes from the HSV color. The alpha of the Color returned by
                // source.get() is saved and restored, and that same object is changed and
                // returned.
                int alpha = out.alpha();
                out.abgrValue = color.abgrValue;
                out.setAlpha(alpha);
                return out;
            }
            default: {
                Float other = (Float) f;
                return null;
            }
        }
    }

    @Override
    public void onValueChanged(Object value, Object origin) {
        switch (mode) {
            case 0: {
                Color other = (Color) value;
                // A change from anywhere else, or one that arrives before any cache exists,
                // rebuilds the cached HSV and notifies listeners.
                if (origin != this || (HsvColor) target == null) {
                    target = HsvColor.fromColor(other);
                    notifyChanged(origin);
                }
                break;
            }
            default:
                super.onValueChanged(value, origin);
                break;
        }
    }

    /**
     * Mode 0: target starts null and is filled on the first get.
     */
    public GradientPaint(Slot wrapped) {
        super(wrapped);
        this.mode = 0;
    }

    /**
     * Mode 1: target is the balance control whose observers are combined.
     */
    public GradientPaint(BalanceControl balance) {
        super(balance);
        this.mode = 1;
        this.target = balance;
    }
}
