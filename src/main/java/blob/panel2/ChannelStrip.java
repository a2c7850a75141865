/*
 * Lays out and binds one send strip, made of a title bar, a fader, a level meter, a mute control,
 * a volume control and a swappable slot. ChannelStripGroup sets source, sourceModel, currentSource
 * and channel, then calls updateSignals, which binds each child to the send. updateLayout places
 * the children in a BorderLayout, shaped by section flags that the group computes across all its
 * strips. ModeListener rebinds the mute control when the send's tap changes, and getRoot removes
 * that listener before the strip is rebound.
 */
package blob.panel2;

import blob.param4.Parameter2;
import blob.mixsession.MixerBase;
import blob.strip5.MuteStrip;
import blob.f0.Dimens;
import blob.module.ProcessorModule;
import blob.rta2.RtaSession;
import blob.dynamics2.ChannelSection;
import blob.mixer15.SendPosition;
import blob.mixer15.SendTrack;
import blob.upgrade.MigrationStep;
import blob.gesture.SimpleActorGroup;
import blob.gesture.StateListener;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.render2.BatchRenderer;
import blob.binding4.IntEqualityBinding;
import blob.slider.view.ModeSlider;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.binding7.Callback;
import blob.binding7.Slot;

import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.core.settings.model.KnobSettings;

public class ChannelStrip
        extends SimpleActorGroup
        implements StateListener {
    /**
     * Added to the channel's tap slot by ChannelStripGroup.rebuildStrips and removed in getRoot.
     */
    public final ModeListener modeListener = new ModeListener();
    public final blob.strip5.ChannelStrip fader = new blob.strip5.ChannelStrip(this.context, null);
    /**
     * Starts with an empty FixedBox; updateSignals swaps in a tap list or a Post button as the tap
     * options require.
     */
    public final ContentSlot meterSlot;
    public final blob.fader2.ChannelView levelMeter;
    public final MuteStrip panControl;
    public final blob.layout.SourceListView volumeControl;
    public final blob.shapes.StyledArea titleBar = new blob.shapes.StyledArea(this.context);

    public ProcessorModule source;
    public ProcessorModule currentSource;
    public MixerBase<?> sourceModel;
    public SendTrack channel;
    public ChannelStripGroup group;
    /**
     * The three section flags are set by ChannelStripGroup.updateStates through setSectionFlags,
     * so that every strip in the row uses the same sections.
     */
    public boolean showInputs;
    public boolean showOutputs;
    public boolean showSends;
    /**
     * Set by the group on the first of a pair of linked strips; updateLayout then doubles this
     * strip's volume control width.
     */
    public boolean highlighted;

    public ChannelStrip(MixerBase<?> model, blob.strip5.TrackActionRouter router, MigrationStep host, ActivityNavigator navigator, blob.fader2.ChannelView.Settings2 signalTap) {
        super(navigator);
        this.meterSlot = new ContentSlot(this.context, new blob.tabs.FixedBox(this.context));
        this.showInputs = true;
        this.showOutputs = true;
        this.showSends = true;
        this.levelMeter = new blob.fader2.ChannelView(model, router, host, navigator, signalTap);
        this.panControl = new MuteStrip(navigator, host);
        this.volumeControl = new blob.layout.SourceListView(navigator);
        // host must be an AppSettings instance; the channel strip slider settings configure the
        // volume control's slider.
        KnobSettings sendEditor = ((AppSettings) host).getChannelStrip().getSliderSettings();
        ModeSlider slider = this.volumeControl.delegate;
        slider.settings = sendEditor;
        // Volume control state changes come back through onStateChanged, which asks the group to
        // recompute section flags.
        this.volumeControl.listener = this;
        this.titleBar.onString("fader");
        this.addChild(this.titleBar);
        this.addChild(this.fader);
        this.addChild(this.levelMeter);
        this.addChild(this.panControl);
        this.addChild(this.volumeControl);
        this.addChild(this.meterSlot);
        this.position.x = Dimens.PAD_X;
        this.position.y = -1.0f;
    }

    @Override
    public final void updateLayout() {
        this.titleBar.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        float half = Dimens.ALPHA;
        this.volumeControl.setAlpha(half);
        float top = Dimens.ROW_HEIGHT;
        this.meterSlot.setAlpha(top);
        this.panControl.position.y = Dimens.ROW_HEIGHT;
        BorderLayout layout = new BorderLayout(Dimens.GAP);
        ColumnLayout column = new ColumnLayout(Dimens.GAP, 0);
        column.alignment = 1;
        float factor = this.boundsHeight;
        float scalar = Dimens.UNIT;
        // The fader's top offset steps with strip height; with UNIT 1, a height of 500 gives 35,
        // 350 gives 20 and 200 gives 13.
        if (factor > scalar * 440.0f) {
            this.fader.position.y = scalar * 35.0f;
        } else if (factor > scalar * 300.0f) {
            this.fader.position.y = scalar * 20.0f;
        } else {
            this.fader.position.y = scalar * 13.0f;
        }
        column.addChild(this.fader);
        if (this.showSends) {
            column.addChild(this.volumeControl);
        }
        column.asLayout();
        layout.leftChild = column;
        layout.centerChild = this.levelMeter;
        ColumnLayout extra = new ColumnLayout(Dimens.GAP, 0);
        extra.alignment = 1;
        outputs:
        {
            // The labeled block lets the shared-row case skip the separate add of panControl
            // below.
            if (this.showOutputs) {
                // With enough width a post button and the mute control share one row.
                if (this.showInputs
                        && this.meterSlot.delegate instanceof blob.strip5.SoloButton
                        && this.boundsWidth > Dimens.SPACING) {
                    ExpandLayout row = new ExpandLayout(Dimens.GAP, 0);
                    row.addChild(this.meterSlot);
                    row.addChild(this.panControl);
                    row.asLayout();
                    extra.addChild(row);
                    // The break skips the showInputs add below, so panControl is never added
                    // twice.
                    break outputs;
                }
                extra.addChild(this.meterSlot);
            }
            if (this.showInputs) {
                extra.addChild(this.panControl);
            }
        }
        extra.asLayout();
        layout.bottomChild = extra;
        layout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        // Applied after layout, so the doubled width reaches past this strip; the group hides the
        // next linked strip's control, and its render draws volume controls after all strips.
        if (this.showSends && this.highlighted) {
            this.volumeControl.setBounds(this.volumeControl.boundsX, this.volumeControl.boundsY, this.volumeControl.boundsWidth * 2.0f, this.volumeControl.boundsHeight);
        }
    }

    /**
     * Requires channel and source to be set; currentSource may be null, which hides the fader and
     * the meter but still binds the rest.
     */
    public void updateSignals() {
        ProcessorModule source = this.currentSource;
        blob.fader2.ChannelView levelMeter = this.levelMeter;
        blob.strip5.ChannelStrip fader = this.fader;
        if (source != null) {
            ChannelSection output = source.settings;
            fader.bindName(output.nameModel);
            fader.bindIndex(output.color);
            Slot<Float> param = this.channel.level;
            levelMeter.bindTrack(this.sourceModel, source, param);
        } else {
            fader.visible = false;
            levelMeter.visible = false;
        }
        SendTrack track = this.channel;
        MuteStrip panControl = this.panControl;
        // Each call rebinds the mute control to the channel's on switch, so calling this again
        // after a channel change is enough.
        panControl.setMuteState(1);
        panControl.bindStateAndShow(track.getOn(), true);
        Slot<Integer> signalTap = track.tap;
        ActivityNavigator navigator = this.meterSlot.context;
        // A send without a tap slot hides the slot, and showOutputs in the group then depends on
        // other strips.
        if (signalTap == null) {
            this.meterSlot.setVisible(false);
        } else {
            Parameter2 binding = signalTap.getParameter();
            SendPosition[] optionArray = (SendPosition[]) binding.getOptions();
            int midIndex = 2;
            // More than two tap positions get a list selector; two or fewer get a single Post
            // toggle.
            if (optionArray.length > midIndex) {
                Widget delegate = this.meterSlot.delegate;
                // An existing delegate of the right type is rebound, not replaced, because
                // setContent would dispose it.
                if (delegate instanceof blob.controls5.BaseListView) {
                    ((blob.controls5.BaseListView) delegate).bindValueSource(signalTap);
                } else {
                    blob.controls5.BaseListView signalTabs = new blob.controls5.BaseListView(navigator, "Signal Tap");
                    signalTabs.delegate.textLabel.alignMode = 3;
                    signalTabs.bindValueSource(signalTap);
                    this.meterSlot.setContent(signalTabs);
                }
            } else {
                int optionCount = optionArray.length;
                int postFader = 0;
                int preFader = 0;
                // Each option is turned into a raw int by normalizing its position and mapping it
                // back through fromLinear. If several options share a kind, the last one wins; a
                // kind that is absent stays 0.
                for (int preIndex = 0; preIndex < optionCount; ++preIndex) {
                    SendPosition preValue = optionArray[preIndex];
                    if (preValue.isPreFader()) {
                        preFader = (int) binding.fromLinear(binding.normalize(preValue.position));
                    } else {
                        postFader = (int) binding.fromLinear(binding.normalize(preValue.position));
                    }
                }
                // The Post button is on while the tap equals postFader; preFader is passed to the
                // binding as its other value.
                IntEqualityBinding equality = new IntEqualityBinding(signalTap, postFader, preFader);
                Widget delegate = this.meterSlot.delegate;
                if (delegate instanceof blob.strip5.SoloButton) {
                    ((blob.strip5.SoloButton) delegate).bindState(equality);
                } else {
                    blob.strip5.SoloButton postButton = new blob.strip5.SoloButton(navigator, "Post");
                    postButton.bindStateAndShow(equality, true);
                    this.meterSlot.setContent(postButton);
                }
            }
        }
        blob.layout.SourceListView volumeControl = this.volumeControl;
        SendTrack sendTrack = this.channel;
        Slot<Float> param2 = sendTrack.pan;
        ProcessorModule source2 = this.source;
        volumeControl.sourceValue = param2;
        volumeControl.sourceInfo = source2;
        volumeControl.sourceModel = sendTrack;
        // A fresh RtaSession is created on each call and attached to the source's root node before
        // refreshState.
        volumeControl.disposable = new RtaSession(volumeControl, sendTrack.getPath());
        volumeControl.disposable.attach(source2.rootNode);
        volumeControl.refreshState();
    }

    /**
     * Called by the group after all strips have rendered, so a widened volume control is drawn
     * over its neighbor.
     */
    public final void drawVolume(BatchRenderer renderer, float parentAlpha) {
        if (!this.visible) {
            return;
        }
        this.volumeControl.render(renderer, parentAlpha);
    }

    /**
     * The layout is redone only when a flag actually changed and the strip already has a width.
     */
    public final void setSectionFlags(boolean showInputs, boolean showOutputs, boolean showSends) {
        boolean sectionFlags = this.showInputs == showInputs
                && this.showOutputs == showOutputs
                && this.showSends == showSends;
        this.showInputs = showInputs;
        this.showOutputs = showOutputs;
        this.showSends = showSends;
        if (!sectionFlags && this.boundsWidth > 0.0f) {
            this.updateLayout();
        }
    }

    @Override
    public final void onStateChanged(boolean state) {
        ChannelStripGroup group = this.group;
        if (group != null) {
            group.updateStates();
        }
    }

    @Override
    public final void getRoot() {
        super.getRoot();
        SendTrack track = this.channel;
        if (track != null) {
            Slot<Integer> mode = track.tap;
            if (mode != null) {
                mode.removeListener(this.modeListener);
            }
        }
    }

    @Override
    public final void render(BatchRenderer renderer, float parentAlpha) {
        if (!this.visible) {
            return;
        }
        // The volume control is drawn separately through drawVolume.
        this.titleBar.render(renderer, parentAlpha);
        this.fader.render(renderer, parentAlpha);
        this.levelMeter.render(renderer, parentAlpha);
        this.panControl.render(renderer, parentAlpha);
        this.meterSlot.render(renderer, parentAlpha);
    }

    @Override
    public final boolean onPress(float x, float y, int pointer) {
        return true;
    }

    @Override
    public final void setVisible(boolean state) {
        // A request to show is ignored while source is null; a request to hide is always applied.
        boolean bl = state && this.source == null;
        if (bl) {
            return;
        }
        this.visible = state;
    }

    /// rebinds the mute control when the signal tap changes and tells the group if its visibility changed
    public final class ModeListener
            implements Callback {
        @Override
        public final void onValueChanged(Object newValue2, Object oldValue2) {
            ChannelStrip strip = ChannelStrip.this;
            MuteStrip panControl = strip.panControl;
            boolean visible = panControl.visible;
            // Unbinds the mute control before it is rebound to the same on switch.
            panControl.getRoot();
            SendTrack channel = strip.channel;
            MuteStrip target = panControl;
            target.setMuteState(1);
            target.bindStateAndShow(channel.getOn(), true);
            // The group is told only when visibility flipped, since only that changes the section
            // flags.
            if (panControl.visible != visible) {
                ChannelStripGroup group = strip.group;
                if (group != null) {
                    group.updateStates();
                }
            }
        }
    }
}
