/*
 * Gives two final paths: an output port patch source path joined around the index, and an
 * oscillator send-assign path whose suffix comes from OutputPortLabels.routeLabel.
 */
package blob.mixerpaths;

import blob.paths3.PathBuilder;
import blob.mixer20.Bus;
import blob.items.ThemeSupport;

/**
 * Output port source and oscillator send assignment paths.
 */
public class SendAssignLabels extends PathBuilder {

    @Override public final String outputPortSource(int index) {
        return ThemeSupport.join(index, "Processing/BuiltIn/OutputPort,", "/Patch/Source");
    }

    @Override public final String oscillatorSendAssign(Bus bus, int idx, int renderer) {
        return "Setup/Oscillator/SendAssign/".concat(OutputPortLabels.routeLabel(bus, idx, renderer));
    }

}
