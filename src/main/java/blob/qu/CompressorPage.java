/*
 * Builds a channel detail page with three parts: a detector strip, a meter strip and a soft-knee
 * group. bindState casts the channel section to EqualizerBase and binds each part to it. It then
 * subscribes the page to the MODE parameter, so that onValueChanged shows or hides the first and
 * third controls of the detector strip; release detaches that subscription. The soft-knee group
 * shows a Soft Knee toggle and, when MODE exists and has a label, a list bound to that same
 * parameter.
 */
package blob.qu;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.strip5.SoloButton;
import blob.controls5.BaseListView;
import blob.overlay.Overlay;
import blob.gesture.SimpleActorGroup;
import blob.d5.Holder;
import blob.layout4.AlignLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.dynamics2.ParamKeys;
import blob.equalizer7.EqualizerBase;
import blob.screen.ActivityNavigator;
import blob.track.ChannelStrip;
import blob.shapes.StyledArea;
import blob.f0.Dimens;
import blob.model.ContainerNode;

public final class CompressorPage extends ChannelStrip.SimpleChannelStrip implements Callback
{
    /**
     * Kept so release can remove the listener. It is null when the channel has no MODE (compressor
     * type) parameter.
     */
    public Slot<Integer> thresholdParam;
    public final ChannelStrip.ToggleStrip detectorSection = new ChannelStrip.ToggleStrip(context);
    public final ChannelStrip.MeterStrip rmsSection = new ChannelStrip.MeterStrip(context);
    public final SoftKneeSection softKneeSection = new SoftKneeSection(context);

    /**
     * The three parts are added as children here, and createChildren returns them again in the
     * same order.
     */
    public CompressorPage(ActivityNavigator navigator, Holder<String> title)
    {
        super(navigator, title);
        addChild(detectorSection);
        addChild(rmsSection);
        addChild(softKneeSection);
    }

    @Override
    public final void onValueChanged(Object value, Object sender)
    {
        // Values 0 and 1 (manual types) show the attack and release knobs, and anything higher hides
        // both. value must be a non-null Integer, or unboxing throws.
        int type = (Integer) value;
        detectorSection.first.visible = type <= 1;
        detectorSection.third.visible = type <= 1;
    }

    @Override
    public final void bindState(ContainerNode channelSection, ProcessorModule device, MixerBase mixer)
    {
        // The cast makes bindState require an EqualizerBase; any other ContainerNode throws
        // ClassCastException before the superclass is bound.
        EqualizerBase section = (EqualizerBase)channelSection;
        super.bindState(section, device, mixer);

        // Looked up after super.bindState and before the parts are bound; the result decides below
        // whether a listener is attached.
        thresholdParam = section.getTyped(ParamKeys.CompressorKeys.MODE);

        ChannelStrip.ToggleStrip detectorSection = this.detectorSection;
        detectorSection.bindEqualizer(section);
        ChannelStrip.MeterStrip rmsSection = this.rmsSection;
        // Set before bindEqualizer so the meter strip binds with the balance preference already
        // on.
        rmsSection.preferBalance = true;
        rmsSection.bindEqualizer(section);
        softKneeSection.applyChannelState(section);
        // Without the parameter no listener is attached, and the visibility of the attack and
        // release knobs is left unchanged.
        if(thresholdParam == null)
            return;

        thresholdParam.addListener(this);
        // The listener only fires on later changes, so the current value is applied once here; for
        // example a stored type 2 hides both knobs at once. A null value in the slot would throw
        // on unboxing.
        int type = (int) thresholdParam.get();
        detectorSection.first.visible = type <= 1;
        detectorSection.third.visible = type <= 1;
    }

    @Override
    public final Overlay[] createChildren()
    {
        return new Overlay[]{detectorSection, rmsSection, softKneeSection};
    }

    @Override
    public final void release()
    {
        // The superclass is released first, and the MODE listener is removed afterwards only when
        // bindState found the parameter.
        super.release();
        Slot<Integer> thresholdParam = this.thresholdParam;
        if(thresholdParam != null)
            thresholdParam.removeListener(this);
    }

    /**
     * Groups the Soft Knee toggle and the knee list over a styled background, and recomputes its
     * own visibility in applyChannelState.
     */
    public static final class SoftKneeSection extends SimpleActorGroup
    {
        public final BaseListView kneeSection = new BaseListView(context);
        public final SoloButton softKneeControl = new SoloButton(context, "Soft Knee");
        public final StyledArea levelSection = new StyledArea(context);

        public SoftKneeSection(ActivityNavigator navigator)
        {
            super(navigator);
            addChild(levelSection);
            addChild(softKneeControl);
            addChild(kneeSection);
        }

        @Override
        public final Overlay createDrawable()
        {
            float padding = Dimens.padding;
            ExpandLayout section = new ExpandLayout(padding, 0);
            section.add(softKneeControl);
            // The list is positioned before the visibility check and takes part in the row only
            // while visible, so a hidden list leaves no gap.
            kneeSection.setPosition(Dimens.spacing * 2f, Dimens.rowHeight);
            if(kneeSection.isVisible())
                section.add(kneeSection);
            section.asLayout();
            section.asLayout();
            PaddingLayout pad = new PaddingLayout(section);
            pad.asLayout();
            // The padded row becomes the first part of a SplitLayout with levelSection as the
            // second, and the result is wrapped in an AlignLayout.
            SplitLayout content = new SplitLayout(pad, levelSection);
            return new AlignLayout(content);
        }

        public final void applyChannelState(EqualizerBase section)
        {
            final SoloButton softKneeControl = this.softKneeControl;
            softKneeControl.bindToggle(section.getTyped(ParamKeys.CompressorKeys.SOFT_KNEE), true);

            BaseListView kneeSection = this.kneeSection;
            // The knee list binds the same MODE parameter that drives the detector
            // visibility in CompressorPage.
            Slot kneeWidth = section.getTyped(ParamKeys.CompressorKeys.MODE);
            if(kneeWidth != null)
            {
                kneeSection.bindValueSource(kneeWidth);
                // Even with the parameter present, the list stays hidden when the slot has no
                // label.
                kneeSection.setVisible(kneeWidth.getLabel() != null);
            }
            else
                kneeSection.setVisible(false);

            // show/hide
            visible = softKneeControl.visible || kneeSection.isVisible();
        }
    }
}
