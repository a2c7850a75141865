/*
 * Switches the owner's eq1 between the parametric controller and the graphic fallback according to
 * an integer mode, and exposes the mode slot through getIndex. Mode 1 installs the controller,
 * applies it and adds the listener under the root node, but only if the controller is not already
 * installed. Any other value installs the fallback, removes the child keyed fba and applies the
 * fallback.
 */
package blob.eqsetup;

import blob.equalizer7.EqualizerModel;
import blob.equalizer7.IndexedEqualizer;
import blob.equalizer3.Equalizer;
import blob.equalizer3.GraphicEq;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class ModeParamController extends DataModelNode implements IndexedEqualizer, Callback<Integer> {
    public Slot<Integer> modeParam;
    public Equalizer controller;
    public BandSectionController listener;
    public final ProcessorModule owner;
    public GraphicEq fallback;

    public ModeParamController(ProcessorModule owner) {
        this.owner = owner;
    }

    @Override
    public final void onValueChanged(Integer value, Object source) {
        int intValue = value;
        ProcessorModule owner = this.owner;
        if (intValue == 1) {
            EqualizerModel eqModel = owner.eq1;
            Equalizer controller = this.controller;
            if (eqModel != controller) {
                owner.setEq1(controller);
                this.controller.applyAll(null);
                owner.rootNode.addContainerChild(this.listener, false);
            }
            return;
        }
        // This path runs on every call, even when the fallback is already installed.
        owner.setEq1(fallback);
        owner.rootNode.removeChild("fba", true);
        fallback.applyAll(null);
    }

    @Override
    public final Slot<Integer> getIndex() {
        return modeParam;
    }
}
