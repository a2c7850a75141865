/*
 * Reuses the tape delay controls from slot 200; TapeDelay's final addDelayControls thus puts pan
 * at 203 and smear at 204.
 */
package blob.fx3;

import blob.effects15.EffectPage;

public final class ReverseDelay extends TapeDelay {

    @Override
    public final void reset() {
        this.addDelayControls(200);
    }

    @Override
    public final String getName() {
        return "Reverse Delay";
    }

    public ReverseDelay(EffectPage effectPage) {
        super(effectPage);
    }
}
