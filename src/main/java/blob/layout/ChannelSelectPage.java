/*
 * Shows which channels are checked in a list of Boolean toggle slots and opens a panel for editing
 * that choice. inputs and channels are read by the same index. ToggleListener recounts the
 * selection on every toggle change, and getRoot detaches that listener from each toggle.
 */
package blob.layout;

import blob.batchedit.ChannelSelectPanel;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class ChannelSelectPage extends SourceList
{
    /**
     * These lists must line up by index: inputs holds Boolean slots and channels holds the
     * ProcessorModule at the same position, so channels must be at least as long as inputs.
     */
    public ArrayList inputs, channels;
    public MixerBase<?> model;

    public ChannelSelectPage(ActivityNavigator context)
    {
        super(context, "Channels");
    }

    @Override
    public final void openEditor(int index)
    {
        ChannelSelectPanel panel = new ChannelSelectPanel(context, channels, model);
        panel.setTitle(label);

        // The array holds the same slot objects as inputs, so toggles flipped in the panel are the
        // ones updateSelection later counts.
        panel.channelToggles = (Slot[]) inputs.toArray(new Slot[0]);
        panel.channelList.setGateStates(panel.channelToggles);
        panel.show();
    }

    public final class ToggleListener implements Callback<Boolean>
    {
        @Override
        public final void onValueChanged(Boolean value, Object old)
        {
            updateSelection();
        }
    }
    public final ToggleListener toggleListener = new ToggleListener();

    public final void updateSelection()
    {
        content.unbind();
        ProcessorModule selected = null;
        int selectCount = 0;
        for (int i = 0; i < inputs.size(); i++)
        {
            // Each slot must hold a non-null Boolean, because the value is unboxed here.
            if ((Boolean) ((Slot) inputs.get(i)).get())
            {
                selectCount++;
                selected = (ProcessorModule) channels.get(i);
            }
        }

        // With nothing checked an empty holder is shown, and with exactly one the last checked
        // channel is shown; three checked reads "3 channels" with no bound index and the off
        // state.
        if (selectCount == 0)
            showDevice(Holder.withCode(0, null));

        else if (selectCount == 1)
            showDevice(Holder.withCode(0, selected));

        else
        {
            content.setText(selectCount + " channels");
            content.bindIndex(null);
            content.applyState(false);
        }
    }

    @Override
    public final void getRoot()
    {
        super.getRoot();
        // Inputs may still be unset at release, and then no toggle loses the listener.
        ArrayList toggles = inputs;
        if (toggles != null)
            for (Object input : toggles)
                ((Slot) input).removeListener(toggleListener);
    }
}
