/*
 * Builds a 31-band graphic EQ effect that has four pages: a left and a right channel for each of
 * two control slots. reset() creates every page, binds its band gains, its cut filters and notch
 * filters and its stereo-link toggle to named controls, then registers all pages under PAGES.
 * GeqBand names each page from its index.
 */
package blob.effects7;

import java.util.ArrayList;
import java.util.List;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.channellink.LinkingPropertyFactory;
import blob.param.curve.SteppedCurve;
import blob.equalizer3.GraphicEq;
import blob.dynamics2.ParamKeys;
import blob.model.TypedContainer;
import blob.binding7.Slot;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param4.ScaledParameter;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding4.PropertyFactory.IntValueBinding;

public final class GeqEffect extends ModuleBase {
    public GeqEffect(EffectModule module) {
        super(module);
    }
    @Override
    public final void reset() {
        TypedContainer<ParamItem> filterList = new TypedContainer<ParamItem>(ParamItem.class);
        // The loop runs for i from 0 to 3. Slot i/2 gives i 0 and 1 slot 0, and i 2 and 3 slot 1.
        // Even i binds Left controls and odd i binds Right controls.
        for (int i = 0; i < 2*2; i++) {
            EffectBank.ControlSet slot = params.getSlot(i / 2);
            GeqBand filter = new GeqBand(i);
            // Each page gets one new ±12 dB scale in 0.1 dB steps, and all 31 band bindings of
            // that page share it; current is set to 0.5 before any binding uses it.
            ScaledParameter scale = new SteppedCurve(-12, 12, 0.1f, " dB", 1, "Gain");
            scale.current = 0.5f;
            final String channel = filter.index % 2 == 0 ? "Left" : "Right";
            final List<Slot<Float>> bandGains = new ArrayList<Slot<Float>>();
            for (int band = 1; band <= 31; band++) {
                // Control names are built from the channel and a band number from 1 to 31; for
                // example, the Right page reads "RightBandGain1" through "RightBandGain31".
                LinkingPropertyFactory bandGain = slot.getControl(channel + "BandGain" + band);
                bandGains.add(new FloatValueBinding(bandGain, scale));
            }
            filter.setLevels(bandGains);
            Slot bandOn = slot.getControl(channel + "In").createToggle(1, "On");
            filter.bindTyped(ParamKeys.ON, bandOn);
            filter.bindValue("lc", slot.getControl(channel + "HPFrequency").createFloat("LoCut", 20, 500, 250, true, " Hz", 0, 0, 0));
            filter.bindValue("hi", slot.getControl(channel + "LPFrequency").createFloat("HiCut", 2000, 20000, 250, true, " Hz", 0, 0, 0));
            filter.bindValue("lcO", slot.getControl(channel + "HighPassIn").createToggle(1, "LoCut On"));
            filter.bindValue("hiO", slot.getControl(channel + "LowPassIn").createToggle(1, "HiCut On"));
            LinkingPropertyFactory slope = slot.getControl(channel + "HighPassSlope");
            // Each slope gets a new two-option slider mapping "6" to 0 and "12" to 1, so the two
            // slopes are separate slider objects.
            SteppedSlider cutSlope = new SteppedSlider("LoCut Slope", new Option[] {new Option("6", 0, 0), new Option("12", 1, 1)});
            filter.bindValue("lowCutSlope", new IntValueBinding(slope, cutSlope));
            slope = slot.getControl(channel + "LowPassSlope");
            cutSlope = new SteppedSlider("HiCut Slope", new Option[] {new Option("6", 0, 0), new Option("12", 1, 1)});
            filter.bindValue("highCutSlope", new IntValueBinding(slope, cutSlope));
            filter.bindValue("lowNotchOn", slot.getControl(channel + "LowNotchIn").createToggle(1, "LoNotch On"));
            filter.bindValue("lowNotchFreq", slot.getControl(channel + "LowNotchFrequency").createFloat("LoNotch", 20, 2000, 250, true, " Hz", 0, 0.50f, 0));
            filter.bindValue("highNotchOn", slot.getControl(channel + "HighNotchIn").createToggle(1, "HiNotch On"));
            filter.bindValue("highNotchFreq", slot.getControl(channel + "HighNotchFrequency").createFloat("HiNotch", 200, 20000, 250, true, " Hz", 0, 0.50f, 0));
            // StereoLinked has no channel prefix, so the Left and Right pages of the same slot
            // bind the same control.
            LinkingPropertyFactory stereoLinked = slot.getControl("StereoLinked");
            Slot outputLinked = stereoLinked.createToggle(1, "Linked");
            filter.bindTyped(blob.rack3.ParamKeys.LINK, outputLinked);
            filterList.addContainerChild(filter, false);
        }
        addNamed(filterList, blob.rack3.ParamKeys.PAGES);
    }
    @Override
    public final String getName() {
        return "GEQ";
    }
    @Override
    public final EffectType getCategory() {
        return EffectType.EQ;
    }
    public static final class GeqBand extends GraphicEq implements ParamItem {
        public final int index;
        public GeqBand(int index) {
            super(GraphicEq.DEFAULT);
            this.index = index;
            // Page names follow the loop mapping: index 0 is "Left 1", index 1 "Right 1", index 2
            // "Left 2" and index 3 "Right 2".
            getModel().name = (index%2 == 0 ? "Left" : "Right") + " " + (index/2 + 1);
        }
    }
}
