/*
 * Combines an "On" indicator, a level slider wrapping a small knob, and a tick fader with its
 * labels hidden. bind attaches them to the "amm" child of the source node: the indicator follows
 * the channel's on slot together with its group's enabled slot, the slider reads the channel
 * output, and the fader drives the weight slot with fine adjust taken from the app settings. The
 * panel listens to the channel's group slot, and each change goes to showDevice, which hides the
 * panel for a null group or relabels and rebinds the indicator. reset detaches the helper and sets
 * the dispatcher's groups.
 */
package blob.tabs;

import blob.send.ChannelSend;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.f0.Dimens;
import blob.control.ControlSink;
import blob.mixer27.Channel;
import blob.mixer27.ChannelGroup;
import blob.dynamics2.ParamKeys;
import blob.fader2.TickFader;
import blob.gesture.SimpleActorGroup;
import blob.channelview.Indicator;
import blob.slider.view.KnobWidget;
import blob.slider.view.LevelLabelUpdater;
import blob.layout4.BorderLayout;
import blob.layout4.DistributedLayout;
import blob.model.Binder2;
import blob.model.ContainerNode;
import blob.model.Node2;
import blob.model.TypedKey;
import blob.module.ProcessorModule;
import blob.binding4.CompositeProperty;
import blob.rta2.RtaSession;
import blob.screen.ActivityNavigator;
import blob.upgrade.MigrationStep;
import blob.pref.ValueHolder;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

/**
 * Panel with an on toggle, a level slider and a tick fader bound to the "amm" channel.
 */
public final class SliderPanel extends SimpleActorGroup implements Callback, Binder2 {

    /**
     * This is the group slot of the bound channel; it is replaced on each bind after the listener
     * is removed from the old one.
     */
    public Slot<ChannelGroup> device;
    /**
     * Stays null until bind, so showDevice before bind binds the indicator to the group slot
     * alone.
     */
    public Slot<Boolean> enabled;
    public final MigrationStep settings;

    public final Indicator toggle = new Indicator(this.context, "On");
    public final TickFader indicator = new TickFader(this.context);
    public final LevelLabelUpdater slider;
    public RtaSession helper;
    public ProcessorModule source;
    public ControlSink dispatcher;


    public SliderPanel(ActivityNavigator navigator, MigrationStep settings) {
        super(navigator);
        ActivityNavigator context = this.context;
        // The slider wraps a KnobWidget created with 1, and is given 10.
        this.slider = new LevelLabelUpdater(context, new KnobWidget(context, 1), 10);
        this.settings = settings;
        {
            TickFader fader = this.indicator;
            // Hides both the fader's own labels and every tick label, so only the ticks remain.
            fader.labelsVisible = false;
            TickFader.TickLabel[] ticks = fader.ticks;

            for (TickFader.TickLabel tick : ticks) {
                tick.label.visible = false;
            }

            this.slider.delegate.onString("small");
            this.slider.delegate.configure(0, 0);
        }

        this.addChild(this.toggle);
        this.addChild(this.slider);
        this.addChild(this.indicator);
    }


    @Override
    public final void updateLayout() {

        DistributedLayout row = new DistributedLayout(1);
        row.addChild(this.indicator, 1.0F);

        {
            BorderLayout side = new BorderLayout(Dimens.UNIT);
            // The toggle is a square whose side is 40% of the smaller panel dimension. For
            // example, a 200 by 100 panel gives a side of 40.
            float size = Math.min(this.boundsWidth * 0.4F, this.boundsHeight * 0.4F);
            Indicator toggle = this.toggle;
            toggle.setPosition(size, size);
            side.leftChild = toggle;
            side.centerChild = this.slider;

            row.addChild(side, 1.0F);
        }

        row.asLayout();
        row.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }


    @Override
    public final void onValueChanged(Object o, Object e) {
        ChannelGroup m = (ChannelGroup) o;
        this.showDevice(m);
    }


    @Override
    public final void reset() {
        super.reset();

        // The helper and the dispatcher may each be null, and each is acted on only when set.
        RtaSession helper = this.helper;
        if (helper != null) {
            helper.detach();
        }
        ControlSink dispatcher = this.dispatcher;
        if (dispatcher != null) {
            dispatcher.setGroups(6);
        }
    }


    public final void showDevice(ChannelGroup group) {
        Indicator toggle = this.toggle;
        toggle.getRoot();
        if (group == null) {
            // A null group hides the whole panel, not just the indicator.
            this.visible = false;
            return;
        }

        String name = group.getName();
        toggle.lamp.setText(name);
        // Null slots are dropped, so the composite gets only the slots that exist: one or two.
        Slot[] slots = {this.enabled, group.getEnabled()};
        ArrayList<Slot> sources = new ArrayList<>(2);
        for (int index = 0; index < 2; index++) {
            Slot slot = slots[index];
            if (slot != null) {
                sources.add(slot);
            }
        }
        toggle.bindSource(new CompositeProperty(sources));
        this.visible = true;
    }


    @Override
    public final void bind(Node2 node, String path, Object pathContext) {
        this.toggle.getRoot();
        LevelLabelUpdater slider = this.slider;
        slider.getRoot();
        TickFader indicator = this.indicator;
        indicator.getRoot();
        Slot<ChannelGroup> device = this.device;
        // The listener is removed from the previous group slot, so a repeated bind does not leave
        // the old group firing into this panel.
        if (device != null) {
            device.removeListener(this);
        }

        // source must be set before bind, because it is dereferenced without a null check.
        ContainerNode model = this.source.node;
        TypedKey<Channel> ammKey = ((ParamKeys.AmmKeys) null).AMM;
        ContainerNode ammNode = model.findChildContainer("amm");
        // The child named "amm" must be a Channel, or this cast fails.
        Channel amm = (Channel) ammNode;
        this.enabled = amm.getSlot(ParamKeys.ON);
        ChannelSend output = amm.getOutput();
        slider.lastLevel = Integer.MIN_VALUE;
        slider.source = output;
        ValueHolder option = ((AppSettings) this.settings).fineFaderEnabledSetting;
        indicator.scaleSetting = option;
        // The fader both listens for changes to the fine-fader setting and gets its current value
        // straight away.
        option.addListener(indicator.scaleListener);
        indicator.setFineAdjust((Boolean) option.get());
        indicator.bindValue(amm.getSlot(((ParamKeys.AmmKeys) null).WEIGHT));
        (this.device = amm.getGroup()).addListener(this);
        // Shows the current group right away, so the panel is correct before the first change
        // arrives.
        this.showDevice(this.device.get());
    }
}
