/*
 * Keeps the pan, level and tap slots passed to the overridden setters in public fields and still
 * forwards each one to the parent fader. setBindingsEnabled can then detach all three from the
 * parent by passing null, or reattach the stored slots, without losing them.
 */
package blob.sections;

import blob.binding7.Slot;
import blob.mixer15.SendFader;

/**
 * Send fader that keeps its bindings so they can be detached and restored.
 */
public final class ChannelSendControl extends SendFader {

    public Slot<Float> panProperty;
    public Slot<Float> levelProperty;
    public Slot<Integer> tapProperty;

    public ChannelSendControl(int i) {
        super(i);
    }

    @Override
    public final Slot<Float> getPanProperty() {
        return panProperty;
    }

    @Override
    public final void setPan(Slot<Float> panLevel) {
        this.panProperty = panLevel;
        super.setPan(panLevel);
    }

    @Override
    public final void setLevel(Slot<Float> sendLevel) {
        this.levelProperty = sendLevel;
        super.setLevel(sendLevel);
    }

    @Override
    public final void setTap(Slot<Integer> tap) {
        this.tapProperty = tap;
        super.setTap(tap);
    }

    /**
     * Enabling reattaches whatever slots the setters last stored. Disabling leaves the stored
     * fields unchanged, so a later enable restores them. A slot that was never set is passed to
     * the parent as null.
     */
    public final void setBindingsEnabled(boolean enable) {
        if (enable) {
            super.setPan(panProperty);
            super.setLevel(levelProperty);
            super.setTap(tapProperty);
        } else {
            super.setPan(null);
            super.setLevel(null);
            super.setTap(null);
        }
    }
}
