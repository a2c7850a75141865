/*
 * Packs one of several small UI and model updates into a Runnable, so the work can be handed to a
 * runner such as BlockingTask and executed later. The integer kind picks the update, and run()
 * casts the two untyped arguments to the types that kind expects. SceneListView.bindSource, for
 * example, uses kind 0 to rebuild the show-mode buttons. Each kind touches only the objects passed
 * in. Any kind without its own case, including 4, falls to the default branch, which rebinds a
 * radio status panel.
 */
package blob.scenes;

import blob.action.ActionLayer;
import blob.actions.ActionDescriptor;
import blob.amm.AmmMixerBank;
import blob.amm.AmmMixerInput;
import blob.battery.RadioStatusPanel;
import blob.binding4.IntEqualityBinding;
import blob.strip5.SoloButton;
import blob.mixer27.Channel;
import blob.control3.Control;
import blob.dca.DcaEditor;
import blob.dynamics2.PreFilterSection;
import blob.equalizer3.Band;
import blob.equalizer3.Equalizer;
import blob.events.EventBus;
import blob.mixer15.SendMeter;
import blob.mixer19.ParameterBinding;
import blob.mixsession.MixerBase;
import blob.model.ListNode;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.d5.Option;
import blob.param3.AbstractParameter;
import blob.tree.TreeNode;
import blob.rf.WirelessChannelState;

import java.util.ArrayList;
import java.util.List;

public final class BoundTask implements Runnable {
    /**
     * Kinds 0, 1, 2, 3, 5 and 6 have their own branches. Nothing checks the arguments at
     * construction, so a first/second pair that does not match the kind fails with
     * ClassCastException only when run() executes.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public BoundTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        Object first = this.first;
        Object second = this.second;
        switch (this.kind) {
            case 0:
                SceneListScreen.SceneModeView modeView = (SceneListScreen.SceneModeView) first;
                Slot slot = (Slot) second;
                Option[] options = slot.getParameter().getOptions();
                // The old buttons are detached from the view and the list is emptied before
                // rebuilding, so running this again replaces the buttons instead of adding
                // duplicates.
                ArrayList modes = modeView.modes;
                modeView.removeChildren(modes);
                modes.clear();
                for (Option option : options) {
                    SoloButton button = new SoloButton(modeView.context, option.value);
                    // Each button shows as on while the slot's value equals this option's code,
                    // and presses write that code back through the binding.
                    button.bindStateAndShow(new IntEqualityBinding(option.code, slot), true);
                    modes.add(button);
                    modeView.addChild(button);
                }
                // A view that has not yet been given any width skips the invalidate.
                if (modeView.boundsWidth > 0.0f) {
                    modeView.invalidate();
                }
                return;
            case 1:
                ActionLayer actionLayer = (ActionLayer) first;
                ArrayList actionSlots = ((Control) second).actionSlots;
                int size = actionSlots.size();
                boolean changed = false;
                // Every action parameter of every action slot is visited. The contains() check
                // keeps attachedGroups free of duplicates, so the layer registers as a listener on
                // each parameter's enabled flag only once.
                for (int i2 = 0; i2 < size; i2++) {
                    ArrayList actions = ((ActionDescriptor) actionSlots.get(i2)).actions;
                    int size2 = actions.size();
                    for (int i3 = 0; i3 < size2; i3++) {
                        AbstractParameter abstractParameter = (AbstractParameter) actions.get(i3);
                        ArrayList attachedGroups = actionLayer.attachedGroups;
                        if (!attachedGroups.contains(abstractParameter)) {
                            attachedGroups.add(abstractParameter);
                            abstractParameter.enabled.addListener(actionLayer);
                            changed = true;
                        }
                    }
                }
                // The layer recomputes its state only when at least one new parameter was attached
                // in this run.
                if (changed) {
                    actionLayer.refreshState(actionLayer);
                }
                return;
            case 2:
                AmmMixerBank ammMixerBank = (AmmMixerBank) first;
                Integer num = (Integer) second;
                List list = ammMixerBank.slots;
                // The 48 slots are split evenly across inputs with integer division. num 3 gives
                // 16 per input, and num 5 gives 9, leaving 3 slots unassigned. Math.max turns 0 or
                // a negative num into 1, so perInput is then 48.
                int perInput = 48 / Math.max(num.intValue(), 1);
                int offset = 0;
                for (AmmMixerInput ammMixerInput : ammMixerBank.inputs) {
                    // Inputs whose offset is at or past the end of slots get an empty list.
                    // subList needs offset + perInput to be at most slots.size(), otherwise it
                    // throws IndexOutOfBoundsException.
                    List list2 = offset >= list.size() ? new ArrayList() : list.subList(offset, offset + perInput);
                    // The previous "slots" child is removed first, so reapplying the split
                    // replaces the input's slot list instead of adding a second one.
                    ammMixerInput.removeChild("slots", false);
                    ListNode slotList = new ListNode();
                    TreeNode root = slotList.getModel();
                    root.key = "slots";
                    root.resetState();
                    root.setPinned();
                    for (Channel channel : (List<Channel>) list2) {
                        // Each channel's group is pointed at its new owning input before the
                        // channel joins that input's list.
                        channel.getGroup().set(ammMixerInput, null);
                        slotList.addContainerChild(channel, false);
                    }
                    ammMixerInput.addContainerChild(slotList, false);
                    // For a non-empty share, modules refers to the subList view backed by the
                    // bank's slots list.
                    ammMixerInput.modules = list2;
                    offset += perInput;
                }
                return;
            case 3:
                EventBus eventBus = (EventBus) first;
                EventBus.Handler2 handler = (EventBus.Handler2) second;
                // Subscribes the handler to every event number (0); it is not called here.
                eventBus.listeners.add(new EventBus.HandlerTask(0, handler));
                return;
            case 5:
                DcaEditor dcaEditor = (DcaEditor) first;
                MixerBase mixerBase = (MixerBase) second;
                // createSendsView returns a Runnable, which is run at once. The sends view for the
                // editor's DCA group is therefore built on whichever thread runs this task.
                dcaEditor.createSendsView(dcaEditor.dcaGroup, mixerBase).run();
                return;
            case 6:
                SendMeter sendMeter = (SendMeter) first;
                // The new level source is stored before refreshLevels, so the refresh reads from
                // this binding. The children are cleared afterwards.
                sendMeter.levelSource = (ParameterBinding) second;
                sendMeter.refreshLevels();
                sendMeter.clearChildren();
                return;
            default:
                RadioStatusPanel radioStatusPanel = (RadioStatusPanel) first;
                WirelessChannelState wirelessChannelState = (WirelessChannelState) second;
                // The panel drops its earlier binding before it is bound to the new channel state.
                radioStatusPanel.release();
                radioStatusPanel.bind(wirelessChannelState);
                return;
        }
    }
}
