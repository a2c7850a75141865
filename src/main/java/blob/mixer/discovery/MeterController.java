/*
 * Keeps meter readings for a console session current by turning level messages into decibel
 * values, each routed to a modulator target. The constructor registers 64 specs in pendingValues:
 * seven per index 0 to 8, plus one "rtan". getMeterSpecs starts the ScheduledWorker, which calls
 * fire on this object as its callback, and stop halts it. Each fire either levels a spec's counts
 * or builds a one-entry MeshStream for it and passes it to applyMeterLevels. That method
 * dispatches on tag: "levl" and "redu" route each entry by bus type and meter kind, and "rtan"
 * fills the session's rta slider values.
 */
package blob.mixer.discovery;

import blob.layout5.MixerLayout;
import blob.dynamics2.ParamKeys;
import blob.equalizer7.EqualizerBase;
import blob.bandeditor.ListenableModel;
import blob.messages.MeshStream;
import blob.messages.PacketHeader;
import blob.mixer20.Bus;
import blob.modulation.Modulator;
import blob.modulation.SampleSource;
import blob.module.ProcessorModule;
import blob.scheduler.ScheduledWorker;
import blob.mastersession.MasterSectionSession;
import blob.slider.routing.RoutedSlider;
import blob.timing.Tickable;
import blob.f0.MessageWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class MeterController extends ListenableModel implements Tickable {
    public final ScheduledWorker meterCache = new ScheduledWorker(1500);
    public final MasterSectionSession deviceContext;
    public final MessageWriter dataStore;
    public final Modulator.SecondarySlot levelProcessor = new Modulator.SecondarySlot();
    public final Modulator.SourceBTarget reduProcessor = new Modulator.SourceBTarget();
    public final Modulator.SourceCTarget panProcessor = new Modulator.SourceCTarget();
    public final Modulator.SourceETarget balanceProcessor = new Modulator.SourceETarget();
    public final Modulator.SourceFTarget sendProcessor = new Modulator.SourceFTarget();
    public final Modulator.PrimarySlot fallbackProcessor = new Modulator.PrimarySlot();
    public final Modulator.LowSourceSelector rtaProcessor;
    public final Modulator.HighSourceSelector rtaSink;
    public final LevelReader entryCache = new LevelReader();
    public final HashMap pendingValues = new HashMap();

    public MeterController(MasterSectionSession mixerContext) {
        this.deviceContext = mixerContext;
        this.dataStore = new MessageWriter(mixerContext);
        meterCache.callback = this;
        // Indexes 0 to 8 each get four "levl" kinds (0, 1, 2, 6) and three "redu" kinds (1, 2, 4),
        // all with distinct keys.
        int i = 0;
        while (i < 9) {
            addMeterEntry(i, 0, "levl");
            addMeterEntry(i, 1, "levl");
            addMeterEntry(i, 2, "levl");
            addMeterEntry(i, 6, "levl");
            addMeterEntry(i, 1, "redu");
            addMeterEntry(i, 2, "redu");
            addMeterEntry(i, 4, "redu");
            i++;
        }
        addMeterEntry(0, 0, "rtan");
        // Collects each channel's LIMITER container; both selectors are built over the very same
        // list.
        ArrayList arrayList = new ArrayList();
        ProcessorModule[] processorModuleArr = this.deviceContext.channels;
        for (ProcessorModule processorModule : processorModuleArr) {
            arrayList.add(processorModule.root.getTypedContainer(ParamKeys.LIMITER));
        }
        this.rtaProcessor = new Modulator.LowSourceSelector(arrayList);
        this.rtaProcessor.muted = false;
        this.rtaSink = new Modulator.HighSourceSelector(arrayList);
        this.rtaSink.muted = false;
        this.balanceProcessor.stereo = true;
        this.rtaProcessor.stereo = true;
    }

    @Override
    public final void fire() {
        // A spec whose counts differ is only brought level this tick. Otherwise it gets a stream
        // with no values and a weightB of 0, so every read falls back to the tag's default: -127
        // for levl and rtan, 0 for redu. Nothing here changes targetCount.
        for (MeterSpec entry : (Collection<MeterSpec>) pendingValues.values()) {
            if (entry.currentCount != entry.targetCount) {
                entry.currentCount = entry.targetCount;
            } else {
                LevelReader levelReader = new LevelReader();
                MeshStream meshStream = new MeshStream(new PacketHeader());
                meshStream.tag = entry.meterName;
                MeshStream.Weight weight = new MeshStream.Weight();
                // Because MeterSpec takes kind before index, primary receives the bus index given
                // to addMeterEntry and secondary its kind. addMeterEntry(3, 1, "redu") ends up as
                // primary 3, secondary 1, and so reaches reduProcessor.
                weight.primary = entry.meterKind;
                weight.secondary = entry.meterIndex;
                weight.weightB = 0;
                weight.weightA = 0;
                meshStream.entries.add(weight);
                meshStream.values = new float[0];
                applyMeterLevels(meshStream, levelReader);
            }
        }
    }

    @Override
    public final void setGroups(int i, int... iArr) {
    }

    @Override
    public final void setSelection(int i, int... iArr) {
    }

    @Override
    public final void getMeterSpecs() {
        meterCache.start();
    }

    @Override
    public final void stop() {
        meterCache.stop();
    }

    public final void addMeterEntry(int meterIndex, int meterKind, String meterName) {
        // addMeterEntry(3, 1, "redu") gives the key "redu3-1"; registering the same combination
        // again replaces the earlier spec.
        String meterKey = meterName + meterIndex + "-" + meterKind;
        MeterSpec meterEntry = new MeterSpec(meterName, meterIndex, meterKind);
        pendingValues.put(meterKey, meterEntry);
    }

    public final void applyMeterLevels(MeshStream meshStream, LevelReader levelReader) {
        String tag = meshStream.tag;
        ArrayList entries = meshStream.entries;
        Modulator.PrimarySlot targetModulator;
        if ("levl".equals(tag)) {
            levelReader.currentLevels = meshStream;
            for (int i = 0; i < entries.size(); i++) {
                MeshStream.Weight weight = (MeshStream.Weight) entries.get(i);
                levelReader.currentEntry = weight;
                levelReader.readIndex = 0;
                levelReader.defaultValue = -127.0f;
                // primary is looked up as a bus in the session's layout; entries whose bus is null
                // are skipped.
                Bus bus = ((MixerLayout) deviceContext.model).getBus(weight.primary);
                if (bus != null) {
                    targetModulator = fallbackProcessor;
                    Modulator.SecondarySlot modulator = levelProcessor;
                    // For bus types 4, 5 and 6, kind 0 goes to the fallback slot and kind 2 to
                    // levelProcessor. Any other kind falls through to the general mapping, where 0
                    // is level, 1 pan, 2 send, 4 rtaSink and 6 fallback, and other kinds are
                    // ignored.
                    if (bus.type == 4 || bus.type == 5 || bus.type == 6) {
                        if (weight.secondary == 0) {
                            dataStore.applyValues(bus, targetModulator, levelReader);
                            continue;
                        } else if (weight.secondary == 2) {
                            dataStore.applyValues(bus, modulator, levelReader);
                            continue;
                        }
                    }
                    if (weight.secondary == 0) {
                        dataStore.applyValues(bus, modulator, levelReader);
                    } else if (weight.secondary == 1) {
                        dataStore.applyValues(bus, panProcessor, levelReader);
                    } else if (weight.secondary == 2) {
                        dataStore.applyValues(bus, sendProcessor, levelReader);
                    } else if (weight.secondary == 4) {
                        dataStore.applyValues(bus, rtaSink, levelReader);
                    } else if (weight.secondary == 6) {
                        dataStore.applyValues(bus, targetModulator, levelReader);
                    }
                }
            }
            // Listeners fire once, after all "levl" entries; "redu" and "rtan" updates do not fire
            // them.
            fireListeners();
        } else if ("redu".equals(tag)) {
            levelReader.currentLevels = meshStream;
            for (int i = 0; i < entries.size(); i++) {
                MeshStream.Weight weight = (MeshStream.Weight) entries.get(i);
                levelReader.currentEntry = weight;
                levelReader.readIndex = 0;
                levelReader.defaultValue = 0.0f;
                Bus bus = ((MixerLayout) deviceContext.model).getBus(weight.primary);
                if (bus != null) {
                    if (weight.secondary == 1) {
                        dataStore.applyValues(bus, reduProcessor, levelReader);
                    } else if (weight.secondary == 2) {
                        dataStore.applyValues(bus, balanceProcessor, levelReader);
                    } else if (weight.secondary == 4) {
                        dataStore.applyValues(bus, rtaProcessor, levelReader);
                    }
                }
            }
        } else if ("rtan".equals(tag)) {
            RoutedSlider routedSlider = deviceContext.rta;
            if (routedSlider != null) {
                levelReader.currentLevels = meshStream;
                float[] fArr = (float[]) routedSlider.valuesState.value;
                for (int i = 0; i < entries.size(); i++) {
                    MeshStream.Weight weight = (MeshStream.Weight) entries.get(i);
                    levelReader.currentEntry = weight;
                    levelReader.readIndex = 0;
                    levelReader.defaultValue = -127.0f;
                    // The first value of each entry is read and discarded before the array is
                    // filled. Every entry overwrites the same array, so with several entries the
                    // last one wins. The array is then passed back through set.
                    levelReader.next();
                    for (int j = 0; j < fArr.length; j++) {
                        fArr[j] = levelReader.next();
                    }
                }
                routedSlider.valuesState.set(fArr, null);
            }
        }
    }

    public static final class LevelReader implements SampleSource {
        public MeshStream.Weight currentEntry;
        public MeshStream currentLevels;
        public float defaultValue;
        public int readIndex = 0;

        // Converts the next raw amplitude of the current entry to decibels
        @Override
        public final float next() {
            float value;
            int index = currentEntry.weightA + readIndex;
            if (readIndex >= currentEntry.weightB || index >= currentLevels.values.length) {
                value = defaultValue;
            } else {
                float amplitude = currentLevels.values[index];
                readIndex++;
                if (amplitude == 0.0f) {
                    value = -128.0f;
                } else {
                    value = (float) (Math.log10(amplitude) * 20.0d);
                }
            }
            return value;
        }
    }

    public static final class MeterSpec {
        public int currentCount;
        public final String meterName;
        public final int meterKind;
        public final int meterIndex;
        public int targetCount;

        /**
         * Parameters run name, kind, index, while addMeterEntry passes index before kind.
         */
        public MeterSpec(String name, int kind, int index) {
            this.meterName = name;
            this.meterKind = kind;
            this.meterIndex = index;
        }
    }
}
