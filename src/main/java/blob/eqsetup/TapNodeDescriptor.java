/*
 * Send fader whose getLabel returns a Tap selector with the two positions
 * SendPosition.fromIndex(4, 1) and fromIndex(5, 0), building a new selector on every call.
 */
package blob.eqsetup;

import blob.d5.SteppedSlider;
import blob.param.curve.HasLabel;
import blob.mixer15.SendFader;
import blob.mixer15.SendPosition;
import blob.param4.Parameter2;

public final class TapNodeDescriptor extends SendFader implements HasLabel {
    public TapNodeDescriptor(int index) {
        super(index);
    }

    @Override
    public final Parameter2 getLabel() {
        SendPosition[] positions = {SendPosition.fromIndex(4, 1), SendPosition.fromIndex(5, 0)};
        return new SteppedSlider("Tap", positions);
    }
}
