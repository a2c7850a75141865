/*
 * Holds per-user app preferences: display toggles, metering and fader behaviour, and nested
 * objects for regain, app link, knobs, channel spill, RTA, channel strips and processing size.
 * Persistence goes through NetHeaderBase. getSettings copies the spill flag into its bound field,
 * serializes, and then adds the two ValueHolder flags by hand. applySettings and
 * applyStoredSettings reverse this and recompute the static meterDecayFactor. getModelStore lists
 * one migration per version from 1 to 8. Several bound fields are static, so applying any instance
 * changes the values that every caller of the static getters sees.
 */
package org.dranevik.mixingstation.core.settings.global;

import blob.devson.DevsonObject;
import blob.exception.ValidationException;
import blob.annotations2.FieldBinding;
import blob.pref.ValueHolder;
import blob.netheader.NetHeaderBase;
import blob.upgrade2.UpgradeChain;
import blob.upgrade2.VersionBucket;
import blob.upgrade.AutoLayoutMigration;
import blob.upgrade.ChannelStripMigration;
import blob.upgrade.DoubleTapFaderMigration;
import blob.upgrade.EmptyMigration;
import blob.upgrade.FxOrientMigration;
import blob.upgrade.MigrationStep;
import blob.upgrade.PeakHoldMigration;
import blob.upgrade.PopGroupsMigration;
import blob.upgrade.RtaStyleMigration;

import java.util.ArrayList;

import org.dranevik.mixingstation.app.link.AppLinkSettings;
import org.dranevik.mixingstation.core.data.console.extras.regain.ReGainSettings;
import org.dranevik.mixingstation.core.settings.channelstrip.GlobalChannelStripsConfig;
import org.dranevik.mixingstation.core.settings.model.KnobSettings;

public class AppSettings extends NetHeaderBase implements MigrationStep
{
    /**
     * Lookup table for getFineFaderRatio, indexed by the stored fineFaderRatioIndex (0..7).
     */
    public static final float[] FINE_FADER_RATIOS = new float[] {0.9f, 0.8f, 0.7f, 0.6f, 0.5f, 0.4f, 0.3f, 0.2f};
    /**
     * Derived value, not bound. It is set to meterDecay / 60 on every applyStoredSettings, so the
     * instance applied last wins for the whole app.
     */
    public static float           meterDecayFactor = 1.0f;
    /**
     * This field and the other static bound fields below are shared by all AppSettings instances,
     * not held per object.
     */
    @FieldBinding("sliderStyle")
    public static int             sliderStyle      = 0;
    @FieldBinding("meteringStyle")
    public static int             meteringStyle    = 1;
    @FieldBinding("meteringType")
    public static int             meteringType     = 0;
    @FieldBinding("ffR")
    private static int            fineFaderRatioIndex         = 0;
    @FieldBinding("peqPinchRatios")
    private static int            peqPinchRatioIndex          = 4;
    @FieldBinding("didRunSetupWizard")
    private boolean               didRunSetupWizard;
    @FieldBinding("screenMode")
    private int                   screenMode;
    @FieldBinding("layoutShowUiSettings")
    public boolean                showUiItemSettings;
    @FieldBinding("muteForSends")
    public boolean                useMuteForSends             = false;
    @FieldBinding("onAsMute")
    public boolean                useOnAsMute                 = false;
    @FieldBinding("peakHoldMs")
    public static int peakHoldMilliseconds;
    @FieldBinding("reGain")
    private final ReGainSettings reGain;
    @FieldBinding("appLink")
    private final AppLinkSettings appLink;
    @FieldBinding("knobSettings")
    private final KnobSettings knobSettings;
    @FieldBinding("chSpill")
    public final ChannelSpillSettings spillSettings;
    @FieldBinding("showMeterbridge")
    public boolean showMeterbridge = false;
    @FieldBinding("showFdrMeterbridge")
    public boolean showFaderOnMeterbridge = true;
    @FieldBinding("showDynamicsTimeline")
    public boolean showGainReductionTimeline = true;
    @FieldBinding("flashingSendsOnFader")
    public boolean flashingSendsOnFader = false;
    @FieldBinding("sofBg")
    public boolean useSofColorForBackground = false;
    @FieldBinding("sofFaderSlot")
    public boolean useSofColorForFaderSlot = false;
    @FieldBinding("sofFaderKnob")
    public boolean useSofColorForFaderKnob = false;
    @FieldBinding("chColorFaderSlot")
    public boolean useChannelColorForFaderSlot = false;
    @FieldBinding("chColorFaderKnob")
    public boolean useChannelColorForFaderKnob = false;
    @FieldBinding("hlSelCh")
    public boolean highlightSelectedChannel = false;
    @FieldBinding("showSoFMixList")
    public boolean showSendsOnFaderMixList = true;
    @FieldBinding("lockOrientation")
    public int lockOrientation = 0;
    @FieldBinding("themeName")
    public String themeName = "dark";
    @FieldBinding("usbMidi")
    public int midiMode = 0;
    @FieldBinding("autosaveLayer")
    public boolean autosave = true;
    @FieldBinding("2fdtAction")
    public boolean doubleTapPopupEnabled = true;
    @FieldBinding("fxTapPopup")
    public boolean showFxInMutePopup = true;
    @FieldBinding("soFmixMute")
    public boolean sofMixMute = true;
    @FieldBinding("showPeqInfoDialog")
    public boolean showPeqInfoDialog = false;
    @FieldBinding("meterDecay")
    public int meterDecay = 40;
    @FieldBinding("useLayersForChannelSwitching")
    private boolean useLayersForChannelSwitching = false;
    @FieldBinding("useLayersForMeterBridge")
    public boolean useLayersForMeterBridge = true;
    public final ValueHolder<Boolean> mainEnabledSetting;
    public final ValueHolder<Boolean> fineFaderEnabledSetting;
    @FieldBinding("rta")
    public RtaSettings rta;
    @FieldBinding("defaultChannelsPerLayer")
    private int defaultChannelsPerLayer;
    @FieldBinding("channelStrip")
    private GlobalChannelStripsConfig channelStrip;
    @FieldBinding("processingSize")
    private ProcessingSizeSettings processingSize;
    @FieldBinding("fxOrient")
    private int fxRackOrientation;
    @FieldBinding("efLvl")
    public boolean showEffectiveLevelIndicator;
    public boolean layoutLocked;

    /**
     * Every nested settings object is created here, so none of the getters returns null after
     * construction.
     */
    public AppSettings()
    {
        super(3);
        this.reGain = new ReGainSettings();
        this.appLink = new AppLinkSettings();
        this.knobSettings = new KnobSettings();
        this.spillSettings = new ChannelSpillSettings();
        this.mainEnabledSetting = new ValueHolder<Boolean>(null, "me", false, null);
        this.fineFaderEnabledSetting = new ValueHolder<Boolean>(null, "ffe", false, null);
        this.rta = new RtaSettings();
        this.defaultChannelsPerLayer = 8;
        this.channelStrip = new GlobalChannelStripsConfig();
        this.processingSize = new ProcessingSizeSettings();
        this.fxRackOrientation = 1;
        this.showEffectiveLevelIndicator = true;
        this.layoutLocked = false;
    }
    /**
     * Builds a new chain on each call with eight buckets, numbered 1 to 8, each holding one
     * migration. PopGroupsMigration is the only one that receives this instance.
     */
    @Override
    public final UpgradeChain getModelStore() {
        final UpgradeChain upgradeChain = new UpgradeChain();
        final VersionBucket b1 = new VersionBucket(1);
        b1.addEntry(new EmptyMigration());
        upgradeChain.addBucket(b1);
        final VersionBucket b2 = new VersionBucket(2);
        b2.addEntry(new DoubleTapFaderMigration());
        upgradeChain.addBucket(b2);
        final VersionBucket b3 = new VersionBucket(3);
        b3.addEntry(new PeakHoldMigration());
        upgradeChain.addBucket(b3);
        final VersionBucket b4 = new VersionBucket(4);
        b4.addEntry(new PopGroupsMigration(this));
        upgradeChain.addBucket(b4);
        final VersionBucket b5 = new VersionBucket(5);
        b5.addEntry(new ChannelStripMigration());
        upgradeChain.addBucket(b5);
        final VersionBucket b6 = new VersionBucket(6);
        b6.addEntry(new FxOrientMigration());
        upgradeChain.addBucket(b6);
        final VersionBucket b7 = new VersionBucket(7);
        b7.addEntry(new RtaStyleMigration());
        upgradeChain.addBucket(b7);
        final VersionBucket b8 = new VersionBucket(8);
        b8.addEntry(new AutoLayoutMigration());
        upgradeChain.addBucket(b8);
        return upgradeChain;
    }

    @Override
    public final DevsonObject getSettings() {
        // The spill state lives in the ValueHolder at runtime, but only enabledSetting is bound.
        // Copying it first makes the serialized output hold the current value.
        final ChannelSpillSettings spillSettings = this.spillSettings;
        spillSettings.enabledSetting = (boolean)spillSettings.spillSetting.value;
        final DevsonObject settings = super.getSettings();
        // Added after super.getSettings so that these manually handled keys sit beside the bound
        // fields in the same object.
        settings.putBoolean("mE", this.mainEnabledSetting.value);
        settings.putBoolean("ffE", this.fineFaderEnabledSetting.value);
        return settings;
    }

    /**
     * Indices 0..7 select from FINE_FADER_RATIOS. Any other value falls back to index 2. For
     * example, index 3 gives 0.6f, while index 8 or -1 gives 0.7f.
     */
    public static float getFineFaderRatio() {
        return (fineFaderRatioIndex < 0 || fineFaderRatioIndex >= AppSettings.FINE_FADER_RATIOS.length) ? AppSettings.FINE_FADER_RATIOS[2] : AppSettings.FINE_FADER_RATIOS[fineFaderRatioIndex];
    }

    public final boolean getDidRunSetupWizard() {
        return this.didRunSetupWizard;
    }

    public final GlobalChannelStripsConfig getChannelStrip() {
        return this.channelStrip;
    }

    @Override
    public final void applySettings(final DevsonObject settings, final boolean isModelValid) throws ValidationException {
        // When the model is not valid, the channel strip items are captured into a separate list
        // before loading. They are then written back into whatever channelStrip holds afterwards.
        if (!isModelValid) {
            // keep the current channel strip items across the reload
            final ArrayList items = new ArrayList<>(this.channelStrip.items);
            this.applyStoredSettings(settings, isModelValid);
            // The snapshot is a distinct ArrayList, so clearing the live list does not empty it
            // before the addAll.
            this.channelStrip.items.clear();
            this.channelStrip.items.addAll(items);
        }
        else {
            this.applyStoredSettings(settings, true);
        }
    }

    public final int getDefaultChannelsPerLayer() {
        return this.defaultChannelsPerLayer;
    }

    public final int getFxRackOrientation() {
        return this.fxRackOrientation;
    }

    public final KnobSettings getKnobSettings() {
        return this.knobSettings;
    }

    public final ProcessingSizeSettings getProcessingSize() {
        return this.processingSize;
    }

    public final ReGainSettings getReGain() {
        return this.reGain;
    }

    public final int getScreenMode() {
        return this.screenMode;
    }

    /**
     * Applies the bound fields through the base class first, so meterDecay and the spill
     * enabledSetting hold their loaded values before the derived steps below use them.
     */
    public final void applyStoredSettings(final DevsonObject settings, final boolean isModelValid) throws ValidationException {
        super.applySettings(settings, isModelValid);
        // A missing key leaves the flag at its current value, because the current value is passed
        // as the default.
        this.mainEnabledSetting.set(settings.getBoolean("mE", this.mainEnabledSetting.value), null);
        this.fineFaderEnabledSetting.set(settings.getBoolean("ffE", this.fineFaderEnabledSetting.value), null);
        // Example: the default meterDecay of 40 gives a factor of 40 / 60 ≈ 0.667.
        AppSettings.meterDecayFactor = this.meterDecay / 60.0f;
        final ChannelSpillSettings spillSettings = this.spillSettings;
        // This is the reverse of the copy in getSettings: it pushes the loaded bound flag back
        // into the runtime holder.
        spillSettings.spillSetting.set(spillSettings.enabledSetting, null);
    }

    public final void markSetupWizardDone() {
        this.didRunSetupWizard = true;
    }

    public final boolean getUseLayersForChannelSwitching() {
        return this.useLayersForChannelSwitching;
    }

    /**
     * Only indices 0..12 are used as given. Any other value falls back to knobRatioValues[4],
     * which is also the index held by the default peqPinchRatioIndex.
     */
    public static float getPeqPinchRatio() {
        return (peqPinchRatioIndex < 0 || peqPinchRatioIndex >= 13) ? KnobSettings.knobRatioValues[4] : KnobSettings.knobRatioValues[peqPinchRatioIndex];
    }
}
