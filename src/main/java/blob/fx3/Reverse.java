/*
 * Reverse reuses the gated reverb's control set, which addReverbControls lays out from module slot
 * 139.
 */
package blob.fx3;

import blob.effects15.EffectPage;

public final class Reverse extends GatedReverb {

    @Override
    public final void reset() {
        this.addReverbControls(139);
    }

    @Override
    public final String getName() {
        return "Reverse";
    }

    public Reverse(EffectPage effectPage) {
        super(effectPage);
    }
}
