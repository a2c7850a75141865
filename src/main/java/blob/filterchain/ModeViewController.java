/*
 * Holds the slots of a mode-switched gate for one processor module and installs the gate that fits
 * the current mode. Builders fill the public fields. On each callback the mode is read from
 * modeProp: 13 gets a ThresholdControl, 14 a SpeedControl, and every other mode a SimpleControl
 * fed five of the range slots. getIndex exposes modeValue, which bindings may replace.
 */
package blob.filterchain;

import blob.codes.ChannelBaseCodes;
import blob.dynamics2.Gate;
import blob.equalizer7.IndexedEqualizer;
import blob.controls2.SimpleControl;
import blob.controls2.SpeedControl;
import blob.controls2.ThresholdControl;
import blob.send.ChannelSend;
import blob.graph.Graph;
import blob.pref.NumericValue;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.property.NumberProperty;
import blob.console5.ControlHelpers;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class ModeViewController extends DataModelNode implements IndexedEqualizer, Callback<Integer> {
    public ChannelBaseCodes panel;
    public Slot<Boolean> enabledOn;
    public Slot<Float> thresholdRange;
    public Slot<Float> ratioRange;
    public Slot<Float> attackRange;
    public Slot<Float> releaseRange;
    public Slot<Float> makeupRange;
    public CompressorMeterTable meterView;
    public Slot<Float> kneeRange;
    public Slot<Float> holdRange;
    public NumberProperty sidechainProp;
    public Slot<Boolean> listenOn;
    public Graph modeSetting;
    public NumberProperty modeProp;
    public NumericValue modeValue;
    public final ProcessorModule host;
    /**
     * Created by the constructor, unlike the other fields, which the builder sets.
     */
    public final ChannelSend peakMeter;

    public ModeViewController(ProcessorModule host) {
        this.host = host;
        this.peakMeter = new ChannelSend();
    }

    @Override
    public final void onValueChanged(Integer source, Object skipRevalidate) {
        Gate processor;
        int code;
        // The callback value is ignored and the mode is read from modeProp, so the same call also
        // serves to refresh the gate.
        code = ControlHelpers.getDisplayIndex(this.modeProp);
        if (code != 13) {
            if (code != 14) {
                // The setters receive the fields in builder order, so attack comes from
                // thresholdRange and threshold from releaseRange; kneeRange and holdRange are left
                // out.
                processor = new SimpleControl(this);
                processor.setAttack(this.thresholdRange);
                processor.setHold(this.ratioRange);
                processor.setRelease(this.attackRange);
                processor.setThreshold(this.releaseRange);
                processor.setRange(this.makeupRange);
                // Each call builds and installs a new gate object, replacing whatever the host
                // held before.
                this.host.setGate(processor);
            } else {
                this.host.setGate(new SpeedControl(this));
            }
        } else {
            this.host.setGate(new ThresholdControl(this));
        }
    }

    @Override
    public final Slot<Integer> getIndex() {
        return this.modeValue;
    }
}
