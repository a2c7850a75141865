/*
 * Builds a two-channel stereo delay: each channel is a DelayChannel page bound to its own control
 * slot (channel 0 to slot 0, channel 1 to slot 1). Pages are collected in a container that reset()
 * registers under PAGES. Time, filters and feedback are bound by string name, while the tap
 * toggle, mix and on state are bound under typed keys.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.dynamics2.ParamKeys;
import blob.model.TypedContainer;
import blob.model.DataModelNode;
import blob.binding7.Slot;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class StereoDelayEffect extends ModuleBase {
    public StereoDelayEffect(EffectModule module) {
        super(module);
    }
    @Override
    public final void reset() {
        TypedContainer<ParamItem> delayChildren = new TypedContainer<ParamItem>(ParamItem.class);
        // Loop index i is used both as the page index and as the control slot, so each channel
        // reads identically named controls from its own slot.
        for (int i = 0; i < 2; i++) {
            DataModelNode delayChannel = new DelayChannel(i);
            EffectBank.ControlSet controls = params.getSlot(i);
            // Delay time runs from 1 to 2000 ms in 1 ms steps.
            delayChannel.bindValue("t", controls.getControl("time").createFloat("Time", 1, 2000, 1, false, " ms", 0, 0.30f, 3));
            Slot globalOn = controls.getControl("useGlobalTap").createToggle(1, "Global tap");
            // The "useGlobalTap" toggle is bound under blob.rack3.ParamKeys.GAIN_TARGET_EXACT, not under a
            // string name.
            delayChannel.bindTyped(blob.rack3.ParamKeys.GAIN_TARGET_EXACT, globalOn);
            delayChannel.bindValue("lc", controls.getControl("lfCut").createFloat("Lo Cut", 10, 500, 50, true, " Hz", 0, 0, 0));
            // Each cut filter has its own Post Fb toggle, bound under a separate name from the
            // filter frequency.
            delayChannel.bindValue("lcPostFb", controls.getControl("lfPostFeedback").createToggle(1, "Post Fb"));
            delayChannel.bindValue("hi", controls.getControl("hfCut").createFloat("Hi-Cut", 200, 20000, 50, true, " Hz", 0, 0, 0));
            delayChannel.bindValue("hiCutPostFb", controls.getControl("hfPostFeedback").createToggle(1, "Post Fb"));
            delayChannel.bindValue("fbk", controls.getControl("feedback").createFloat("Feedback", 0, 100, 1, false, " %", 0, 0.50f, 0));
            FloatValueBinding mix = controls.getControl("mix").createFloat("Mix", 0, 100, 1, false, " %", 0, 1, 0);
            // Mix and On are bound under typed keys rather than names.
            delayChannel.bindTyped(ParamKeys.MIX, mix);
            Slot on = controls.getControl("on").createToggle(1, "On");
            delayChannel.bindTyped(ParamKeys.ON, on);
            // Pages are added in channel order, so child position matches the slot index.
            delayChildren.addContainerChild(delayChannel, false);
        }
        addNamed(delayChildren, blob.rack3.ParamKeys.PAGES);
    }
    public static final class DelayChannel extends ParamItem.IndexedItem {
        public DelayChannel(int index) {
            super(index);
        }
    }
    @Override
    public final String getName() {
        return "Stereo Delay";
    }
    @Override
    public final EffectType getCategory() {
        return EffectType.DELAY;
    }
}
