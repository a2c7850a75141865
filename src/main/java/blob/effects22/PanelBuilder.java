/*
 * Fills a SelectionModel with the controls of a graphic and a parametric equalizer view. build
 * creates a selector property, an enable binding and one float slot per channel, wraps the slots
 * in a FloatSeries, and adds a 12-band Equalizer when the key resolver reports a nonzero first
 * gain key. Each preference created for the series and bands is put into tracker. The last step
 * picks which view the owner module shows from the selector's display index; later switches are
 * made by SelectionModel as the selector's listener.
 */
package blob.effects22;

import blob.binding4.NotBinding;
import blob.strip6.BaseEqualizerBuilder;
import blob.devson.ValueCodec;
import blob.console5.ControlHelpers;
import blob.dynamics2.FactoryChannel;
import blob.equalizer3.Equalizer;
import blob.equalizer3.ParametricBand;
import blob.equalizer3.GraphicEq;
import blob.keys.KeyResolver;
import blob.base.Lifecycle;
import blob.param4.Parameter2;
import blob.channels2.CompressorPlugin;
import blob.property.NumberProperty;
import blob.binding7.Slot;
import blob.strips4.ChannelStrip;
import blob.pref.ValueHolder;
import blob.wing.ForwardingSource;

import java.util.ArrayList;

public final class PanelBuilder extends FactoryChannel<SelectionModel, BaseEqualizerBuilder> {

    public final KeyResolver keys;
    public final SelectionModel selection;

    public PanelBuilder(CompressorPlugin session, KeyResolver keys, SelectionModel selection) {
        super(session);
        this.keys = keys;
        this.selection = selection;
    }

    public SelectionModel build() {
        ChannelStrip builder = factory;
        // Throws ClassCastException unless the factory is a BaseEqualizerBuilder.
        BaseEqualizerBuilder engine = (BaseEqualizerBuilder) builder;

        String key = keys.resolveName(keys.getBaseKey());
        // The selector starts at 0; the selection listens to it, and its handler reads group and
        // series, which are only assigned later in this method.
        NumberProperty selected = new NumberProperty(tracker, key, 0, bus.getCurve("gqM"));
        selected.attach(selection);
        selection.selected = selected;
        tracker.put(selected);
        selected.addListener(selection);

        String layoutKey = keys.resolveName(keys.getEnabledKey());
        Slot<Boolean> layoutSlot = bindBoolean(layoutKey, true);
        // The enable preference defaults to true and is shared, through one NotBinding, by the
        // series, the band group and selection.layout.
        selection.layout = new NotBinding(layoutSlot);

        ArrayList items = selection.items;
        Parameter2 itemParameter = engine.mixer.offsetCurve;
        // One float slot per channel, each defaulting to offsetCurve.fromLinear(0.5); a session
        // with no channels leaves items empty.
        for (int i = 0; i < engine.session.getChannelCount(); i++) {
            String itemKey = keys.resolveName(keys.getBandKey(i));
            Slot<Float> slot = paramFactory.scopedFloatPref(itemKey,
                itemParameter.fromLinear(0.5f), engine.mixer.offsetCurve);
            items.add(slot);
            tracker.put(slot);
        }
        float[] defaults = GraphicEq.DEFAULT;
        FloatSeries series = new FloatSeries(defaults);
        series.setEnabled(selection.layout);
        series.setLevels(items);
        selection.series = series;

        // The band group is built only when getGainKey(0) is nonzero; otherwise selection.group is
        // not assigned here.
        if (keys.getGainKey(0) != 0) {
            Equalizer group = new Equalizer(builder);
            group.setEnabled(selection.layout);

            ParametricBand[] bands = new ParametricBand[12];
            Parameter2 freqCurve = bus.outputCurve;
            Parameter2 qCurve = bus.mixCurve;
            for (int index = 0; index < 12; index++) {
                boolean isFirst = (index == 0);
                boolean isLast = (index + 1 == 12);
                // This is a linear position: index 0 gives 0.1, index 6 gives 0.6, and index 11
                // is held at 1.0.
                float freq = Math.min(((float) index / 12) + 0.1f, 1.0f);

                ParametricBand band = new ParametricBand(index, group);
                String gainKey = keys.resolveName(keys.getGainKey(index));
                float defaultGain = ValueCodec.encodeFloat256(0.0f);
                band.setGain(paramFactory.scopedFloatPref(gainKey, defaultGain, bus.inputCurve));
                tracker.put(band.gain);

                String freqKey = keys.resolveName(keys.getFreqKey(index));
                // Frequency defaults spread across outputCurve, e.g. index 3 maps through
                // fromLinear(0.35), since 3/12 + 0.1 = 0.35.
                band.setFreq(paramFactory.scopedFloatPref(freqKey,
                    freqCurve.fromLinear(freq), freqCurve));
                tracker.put(band.freq);

                String qKey = keys.resolveName(keys.getQKey(index));
                // Q defaults to the linear midpoint of mixCurve for every band.
                float defaultQ = qCurve.fromLinear(0.5f);
                band.setQ(paramFactory.scopedFloatPref(qKey, defaultQ, qCurve));
                tracker.put(band.q);

                String enableKey = keys.resolveName(keys.getBandEnabledKey(index));
                Slot<Boolean> bandLayout = bindBoolean(enableKey, true);
                band.setEnabled(new NotBinding(bandLayout));

                // Only bands 0 and 11 get a type slot; the others leave type null, which
                // ByteStateBinding encodes as 0.
                if (isFirst || isLast) {
                    String primaryKey = keys.resolveName(keys.getFirstKey(index));
                    // Primary has no curve, while secondary uses a curve chosen by band position;
                    // StepBinding receives secondary as its source and primary as its paired
                    // property.
                    NumberProperty primary = new NumberProperty(tracker, primaryKey, 0, (Parameter2) null);
                    tracker.put(primary);

                    String secondaryKey = keys.resolveName(keys.getSecondKey(index));
                    Parameter2 typeCurve = bus.getCurve(isFirst ? "neqTypeF" : "neqTypeL");
                    NumberProperty secondary = new NumberProperty(tracker, secondaryKey, 0, typeCurve);
                    tracker.put(secondary);
                    band.setType(new StepBinding(secondary, primary));
                }
                bands[index] = band;
            }

            group.setBands(bands);
            selection.group = group;
        }

        // Installs the initial view with the same test SelectionModel applies on changes, since
        // its listener only reacts to later selector changes.
        ValueHolder selector = selection.selected;
        Integer current = (Integer) selector.value;
        if (ControlHelpers.getDisplayIndex(selector) == 23) {
            selection.owner.setEq2(selection.group);
        } else {
            selection.owner.setEq2(selection.series);
        }
        return selection;
    }

    public static final class StepBinding extends ForwardingSource {

        public final NumberProperty pairedBinding;

        public StepBinding(NumberProperty primary, NumberProperty paired) {
            super(primary);
            this.pairedBinding = paired;
        }

        @Override
        public void register() {
            super.register();
            pairedBinding.addListener(this);
        }

        @Override
        public void unregister() {
            super.unregister();
            pairedBinding.removeListener(this);
        }

        // The low byte holds the mode; modes 3 and 4 keep an extra parameter in the next byte.
        @Override
        public void set(Object sender, Object value) {
            Integer selection = (Integer) sender;
            // For example 0x0203 sets source to 3 and paired to 2, while 0x0105 sets source to 5
            // and leaves paired unchanged; bits above 16 are dropped.
            int mode = selection.intValue() & 0xFF;
            int param = (selection.intValue() >> 8) & 0xFF;
            if (mode == 4 || mode == 3) {
                source.set(mode, value);
                pairedBinding.set(param, value);
            } else {
                source.set(mode, value);
            }
        }

        @Override
        public Object get() {
            // Reverses set: mode 3 with paired 2 returns 0x0203, i.e. 515; other modes return the
            // source value alone.
            int mode = ((Integer) source.get()).intValue();
            if (mode == 4 || mode == 3) {
                return ((Integer) pairedBinding.value).intValue() << 8 | ((Integer) source.get()).intValue();
            } else {
                return (Integer) source.get();
            }
        }
    }
}
