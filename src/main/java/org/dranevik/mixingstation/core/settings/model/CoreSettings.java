/*
 * Holds the application's core settings. Annotated fields are loaded and saved through the
 * settings base class, while two free-form JSON children, "extra" and "metering", are kept as raw
 * values and added to or taken from the JSON by hand. readSettings reads two legacy flags, loads
 * the annotated fields, then always restores the JSON children and notifies the load callback and
 * every registered observer. getEntryGroup builds the settings entries in five numbered levels,
 * and getFileName names the file they are stored in.
 */
package org.dranevik.mixingstation.core.settings.model;

import codeBlob.adapters.ParamObserver;
import codeBlob.adapters.ValueAdapter;
import codeBlob.callbacks.ClickAction;
import codeBlob.clicks.DoubleClickAction;
import codeBlob.dson.JsonValue;
import codeBlob.entries.Entries;
import codeBlob.entries.EntryGroup;
import codeBlob.entries.EntryLevel;
import codeBlob.errors.LoadException;
import codeBlob.loading.PostLoadCallback;
import codeBlob.mappers.ValueMapper;
import codeBlob.persist.Persisted;
import codeBlob.ratios.RatioMapper;
import codeBlob.settings.SettingsBase;
import codeBlob.storage.SettingsStore;

import java.util.ArrayList;

import org.dranevik.mixingstation.app.link.AppLinkSettings;

public class CoreSettings extends SettingsBase {
    /**
     * Not null after a readSettings call that reaches its finally block: a missing "extra" child
     * is replaced by an empty value, and the same holds for metering.
     */
    public JsonValue extra = new JsonValue();

    public JsonValue metering = new JsonValue();

    /**
     * Static, so the value is shared by every instance rather than held per settings object.
     */
    @Persisted(value = "ffR", loadOnly = true) @Deprecated
    public static int fineFaderRatioIndex;

    @Persisted(value = "peqPinchRatios", loadOnly = true)
    @Deprecated public static int peqPinchRatioIndex = 4;

    @Persisted(value = "fxTapPopup", loadOnly = true)
    @Deprecated public boolean fxTapPopup = false;

    @Persisted(value = "useLayersForChannelSwitching", loadOnly = true)
    @Deprecated public boolean useLayersForChannelSwitching = false;

    /**
     * Not annotated for field loading; readSettings fills this from key "mE" and fineFaderEnabled
     * from "ffE", using their default values when the keys are absent.
     */
    @Deprecated public ValueAdapter<Boolean> mEnabled = new ValueAdapter<>(false);

    @Deprecated public ValueAdapter<Boolean> fineFaderEnabled = new ValueAdapter<>(false);

    /**
     * Eight labels by default, "1" to "8".
     */
    @Persisted(value = "mutegroupLabels")
    public String[] mutegroupLabels = {"1", "2", "3", "4", "5", "6", "7", "8"};

    @Persisted(value = "rtaAveraging")
    public int rtaAveraging = 1;

    @Persisted(value = "screenMode", loadOnly = true)
    @Deprecated public int screenMode;

    @Persisted(value = "showGateTimeline", loadOnly = true)
    @Deprecated public boolean showGateTimeline = true;

    @Persisted(value = "showDynamicsTimeline", loadOnly = true)
    @Deprecated public boolean showDynamicsTimeline = true;

    @Persisted(value = "appLink")
    public AppLinkSettings appLink = new AppLinkSettings();

    public SettingsStore store;

    @Persisted(value = "rtaO")
    public float rtaOffset = 0;

    @Persisted(value = "fbtSource")
    public int fbtDetectionSource = 0;

    @Persisted(value = "fbtTarget")
    public int fbtDetectionTarget = 0;

    @Persisted(value = "fbtSensitivity")
    public float fbtDetectionSensitivity = 2f;

    @Persisted(value = "knobSettings", loadOnly = true)
    @Deprecated public KnobSettings knobSettings = new KnobSettings();

    @Persisted(value = "mixerSliderSettings", loadOnly = true)
    @Deprecated public KnobSettings channelStripSliderSettings = new KnobSettings();

    @Persisted(value = "popgroups", loadOnly = true)
    @Deprecated public boolean popGroups = false;

    @Persisted(value = "showMeterbridge", loadOnly = true)
    @Deprecated public boolean showMeterbridge = false;

    @Persisted(value = "showFdrMeterbridge", loadOnly = true)
    @Deprecated public boolean showFaderOnMeterbridge = true;

    @Persisted(value = "showChannelStatusBar", loadOnly = true)
    @Deprecated public boolean showChsStatusBar = true;

    /**
     * Both channel-button action fields carry the SettingsFlag marker declared at the end of this
     * class.
     */
    @Persisted(value = "chBtnC", loadOnly = true)
    @Deprecated @SettingsFlag public int channelButtonClickAction = 1;

    @Persisted(value = "chBtnLC", loadOnly = true)
    @Deprecated @SettingsFlag public int channelButtonLongClickAction = 2;

    @Persisted(value = "showSolo", loadOnly = true)
    @Deprecated public boolean showSolo = false;

    @Persisted(value = "showPan", loadOnly = true)
    @Deprecated public boolean showChsPan = true;

    @Persisted(value = "showPEQ", loadOnly = true)
    @Deprecated public boolean showChsPeq = false;

    @Persisted(value = "showChsGainSlider", loadOnly = true)
    @Deprecated public boolean showChsGain = false;

    @Persisted(value = "showGRDynMeter", loadOnly = true)
    @Deprecated public boolean showGRDynMeter = true;

    @Persisted(value = "showGRGateMeter", loadOnly = true)
    @Deprecated public boolean showGRGateMeter = true;

    @Persisted(value = "showChsDynThr", loadOnly = true)
    @Deprecated public boolean showChsDynamicsThr = false;

    @Persisted(value = "showChsGateThr", loadOnly = true)
    @Deprecated public boolean showChsGateThr = false;

    @Persisted(value = "flashingSendsOnFader", loadOnly = true)
    @Deprecated public boolean flashingSendsOnFader = false;

    @Persisted(value = "sofBg", loadOnly = true)
    @Deprecated public boolean useSoFBackground = false;

    @Persisted(value = "hlSelCh", loadOnly = true)
    @Deprecated public boolean highlightSelectedChannel = false;

    @Persisted(value = "showSoFMixList", loadOnly = true)
    @Deprecated public boolean showSendsOnFaderMixList = true;

    @Persisted(value = "showSoFMS", loadOnly = true)
    @Deprecated public boolean showSendsOnFaderMixSelect = true;

    @Persisted(value = "chFdrT", loadOnly = true)
    @Deprecated public int channelFaderTouchAction = 0;

    @Persisted(value = "lockOrientation", loadOnly = true)
    @Deprecated public int lockOrientation = 0;

    @Persisted(value = "colorScheme", loadOnly = true)
    @Deprecated public int colorScheme = 0;

    @Persisted(value = "usbMidi", loadOnly = true)
    @Deprecated public int usbMidi = 0;

    /**
     * Persisted without loadOnly, unlike most of the deprecated fields around it.
     */
    @Persisted(value = "didGlobalMigration")
    public boolean isMigratedToGlobal;

    @Persisted(value = "autosaveLayer", loadOnly = true)
    @Deprecated public boolean autosave = true;

    @Persisted(value = "2fdtAction", loadOnly = true)
    @Deprecated public boolean doubleTapPopupEnabled = true;

    @Persisted(value = "soFmixMute", loadOnly = true)
    @Deprecated public boolean sofMixMute = true;

    /**
     * Notified on every readSettings call that gets past the two legacy flags, including one whose
     * field loading fails, because notification runs in the finally block.
     */
    public final ArrayList<ParamObserver> observers = new ArrayList<>();

    public CoreSettings() {
        super(6);
    }

    @Override
    public final JsonValue toJson() {
        JsonValue value = super.toJson();

        value.putChild("extra", extra);
        value.putChild("metering", metering);

        return value;
    }

    @Override
    public final EntryGroup getEntryGroup() {
        EntryGroup group = new EntryGroup();

        {
            EntryLevel level = new EntryLevel(1);

            level.add(new Entries.Simple());

            group.add(level);
        }
        {
            EntryLevel level = new EntryLevel(2);

            // Each choice entry takes a key and two integers; level 3 then attaches handlers under
            // the same three knob keys, plus knobRatios.
            level.add(new Entries.Choice("knobClick", 1, 0));
            level.add(new Entries.Choice("knobDoubleClick", 0, 2));
            level.add(new Entries.Choice("knobLongClick", 2, 1));

            group.add(level);
        }
        {
            EntryLevel level = new EntryLevel(3);

            level.add(new Entries.Handler("knobClick", new ClickAction(6, this)));
            level.add(new Entries.Handler("knobDoubleClick", new DoubleClickAction(4, this)));
            level.add(new Entries.Handler("knobLongClick", new ValueMapper(6, this)));
            level.add(new Entries.Handler("knobRatios", new RatioMapper(3, this)));

            group.add(level);
        }
        {
            EntryLevel level = new EntryLevel(4);

            level.add(new Entries.Toggle());

            group.add(level);
        }
        {
            EntryLevel level = new EntryLevel(5);

            level.add(new FollowSelectEntry());

            group.add(level);
        }

        return group;
    }

    public final void readSettings(JsonValue settings, PostLoadCallback callback) throws LoadException {
        // These legacy flags are read before the try block, so a failure here skips the callback
        // and the observers entirely.
        mEnabled.set(settings.get("mE", mEnabled.defaultValue, Boolean.class), null);
        fineFaderEnabled.set(settings.get("ffE", fineFaderEnabled.defaultValue, Boolean.class), null);

        try {
            // A LoadException from field loading still propagates after the finally block has run.
            loadFields(settings, true);
        } finally {
            // Replaces whatever extra held before, with a fresh empty value when getChild returns
            // null, so data from an earlier load does not carry over.
            extra = settings.getChild("extra");
            if (extra == null) extra = new JsonValue();

            metering = settings.getChild("metering");
            if (metering == null) metering = new JsonValue();

            // The callback runs before the observers, and both see this object with the JSON
            // children already set.
            callback.onLoad(this);
            for (ParamObserver observer : observers) {
                observer.onLoaded(this, this);
            }
        }
    }

    @Override
    public final String getFileName() {
        return "settings.dson";
    }

    public @interface SettingsFlag {
    }
}
