/*
 * A panel for picking one MIDI input and one MIDI output device, each with a label and a list
 * selector placed side by side in a single row over a styled background. Two NamedItemLists hold
 * the devices, and two ValueHolders hold the selected positions. The collection callbacks edit a
 * list and then call populateSelector. That method re-sorts the list, rebuilds the selector's
 * entries and picks an index: the stored device if its suffix is found, otherwise (for outputs)
 * the output whose tag matches the current input, otherwise 0.
 */
package blob.midipanel;

import blob.remote2.CallbackDispatcher;
import blob.shared.BindingCallback;
import blob.surface4.ValueDispatcher;
import blob.device5.Device;
import blob.device5.DriverSlot;
import blob.device5.MidiInPort;
import blob.device5.MidiOutPort;
import blob.e4.Pair2;
import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.util2.StringUtils;
import blob.pref.ValueHolder;
import blob.mididump.NameComparator;
import blob.mididump.NamedItemList;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.shapes.StyledArea;
import blob.items2.CollectionListener;
import blob.items2.MidiDeviceManager;
import blob.items2.RemoveTargetCommand;
import blob.controls5.BaseListView;
import blob.controls5.PeqBandControl;

import java.util.Collections;

public final class DevicePanel extends SimpleActorGroup implements CollectionListener
{
    /**
     * Lists backing the two selectors. They start null, so they must be assigned before any
     * refresh or collection callback, because populateSelector sorts them and reads their size.
     */
    public NamedItemList inputDevices;
    public NamedItemList outputDevices;
    public int selectedIndex;
    public CallbackDispatcher deviceHandler;
    public MidiDeviceManager deviceSource;
    /**
     * Source of the stored selection: state names the input to preselect and activeState names the
     * output. When it is null, both refreshes pass null and populateSelector falls back to the tag
     * match or to index 0.
     */
    public Device deviceState;
    public final TextLabel inputLabel;
    public final TextLabel outputLabel;
    public final BaseListView inputDeviceSelect;
    public final BaseListView outputDeviceSelect;
    public final StyledArea contentRow;
    /**
     * Positions in the sorted device lists. Both start at 0, and populateSelector writes them
     * through transfer with this panel as sender.
     */
    public final ValueHolder<Integer> inputIndex;
    public final ValueHolder<Integer> outputIndex;

    public DevicePanel(final ActivityNavigator host)
    {
        super(host);
        inputLabel = new TextLabel(context, "Input:");
        outputLabel = new TextLabel(context, "Output:");
        inputDeviceSelect = new BaseListView(context, "Input device");
        outputDeviceSelect = new BaseListView(context, "Output device");
        contentRow = new StyledArea(context);
        inputIndex = new ValueHolder<>(0);
        outputIndex = new ValueHolder<>(0);
        selectedIndex = 0;

        inputIndex.addListener(new ValueDispatcher(7, this));
        outputIndex.addListener(new BindingCallback(9, this));
        addChild(contentRow);
        addChild(inputLabel);
        addChild(outputLabel);
        addChild(inputDeviceSelect);
        addChild(outputDeviceSelect);
    }

    @Override
    public void updateLayout()
    {
        final float padding = Dimens.padding;
        final float doublePadding = padding * 2.0f;
        // Rows start one padding below the top, so subtracting two paddings leaves equal space
        // above and below.
        final float h = boundsHeight - doublePadding;
        final float x = boundsX;
        final float y = boundsY;
        final float boundsWidth = this.boundsWidth;
        contentRow.setBounds(x, y, boundsWidth, boundsHeight);
        final float inputLabelX = x + padding;
        final float rowY = y + padding;
        final float labelW = Dimens.rowHeight;
        // Two label widths and six paddings are taken from the width and the rest is split between
        // the two selectors. For example, width 400, padding 4 and rowHeight 40 give (400 - 80 -
        // 24) / 2 = 148. The placements below use five paddings, leaving one on the right.
        final float columnW = (boundsWidth - labelW * 2.0f - padding * 6.0f) / 2.0f;
        inputLabel.setBounds(inputLabelX, rowY, labelW, h);
        final float inputSelectX = inputLabelX + (labelW + padding);
        inputDeviceSelect.setBounds(inputSelectX, rowY, columnW, h);
        final float outputLabelX = inputSelectX + (columnW + doublePadding);
        outputLabel.setBounds(outputLabelX, rowY, labelW, h);
        final float outputSelectX = outputLabelX + (labelW + padding);
        outputDeviceSelect.setBounds(outputSelectX, rowY, columnW, h);
    }

    /**
     * Each collection callback changes one list and then rebuilds that list's selector, which also
     * re-sorts the list and chooses the selection again.
     */
    @Override
    public void onTargetAdded(final MidiInPort port)
    {
        inputDevices.removeByKey(port);
        refreshInputs();
    }

    @Override
    public void onElementChanged(final MidiOutPort<?> port)
    {
        outputDevices.removeByKey(port);
        refreshOutputs();
    }

    @Override
    public void onElementRemoved(final MidiOutPort<?> port)
    {
        outputDevices.add(port);
        refreshOutputs();
    }

    @Override
    public void onTargetRemoved(final MidiInPort port)
    {
        inputDevices.add(port);
        refreshInputs();
    }

    /**
     * Returns null when the stored index is at or past the end of the list, for example after
     * populateSelector has set index 0 on an empty list.
     */
    public MidiInPort getSelectedInput()
    {
        final int index = inputIndex.value.intValue();
        if(index < inputDevices.size())
        {
            return (MidiInPort) inputDevices.get(index);
        }
        return null;
    }

    /**
     * Finds the item at selectedIndex in items, then finds the first entry in targetItems with an
     * equal tag and writes that position to targetIndex. For example, an input tagged "Keys" with
     * outputs sorted [Bass, Keys] sets the target index to 1. Returns false, leaving targetIndex
     * unchanged, when the selected index is out of range or no tag matches.
     */
    public boolean syncSelection(final ValueHolder selectedIndex, final NamedItemList items,
                          final ValueHolder targetIndex, final NamedItemList targetItems)
    {
        if(((Integer) selectedIndex.value).intValue() < items.size())
        {
            final DriverSlot selected = (DriverSlot) items.get((Integer) selectedIndex.value);
            Pair2 pair = null;
            //noinspection rawtypes,unchecked
            for(int i = 0; i < targetItems.size(); i++)
            {
                final DriverSlot device = (DriverSlot) targetItems.get(i);
                if(device.tag.equals(selected.tag))
                {
                    pair = new Pair2<>(device, i);
                    break;
                }
            }
            if(pair != null)
            {
                targetIndex.transfer((Integer) pair.second, this, targetIndex);
                return true;
            }
        }
        return false;
    }

    public void refreshInputs()
    {
        populateSelector(inputDeviceSelect, inputIndex, inputDevices,
                deviceState == null ? null : deviceState.state);
    }

    public void refreshOutputs()
    {
        populateSelector(outputDeviceSelect, outputIndex, outputDevices,
                deviceState == null ? null : deviceState.activeState);
    }

    public void populateSelector(final BaseListView selector, final ValueHolder index,
                          final NamedItemList devices, final DriverSlot selected)
    {
        // The list is sorted in place before the labels are built, so list positions and selector
        // entries line up and any index written below refers to the sorted order.
        Collections.sort(devices, new NameComparator());
        final int count = devices.size();
        final String[] items = new String[count];
        for(int i = 0; i < count; i++)
        {
            final DriverSlot slot = (DriverSlot) devices.get(i);
            final String suffixTrunc = StringUtils.truncate(25, slot.suffix);
            // Each entry shows the tag on one line and the suffix, cut to 25 characters, on the
            // next.
            items[i] = slot.tag + "\n" + suffixTrunc;
        }
        selector.setBands(PeqBandControl.toBandArray(items));
        int match = -1;
        if(selected != null)
        {
            for(int i = 0, size = devices.size(); i < size; i++)
            {
                final DriverSlot slot = (DriverSlot) devices.get(i);
                // The stored device is recognised by suffix, not by tag; the first equal suffix
                // wins.
                if(slot.suffix.equals(selected.suffix))
                {
                    match = i;
                    break;
                }
            }
        }
        if(match == -1)
        {
            // No stored device: an output falls back to the one named like the selected input
            if(index == outputIndex)
            {
                // The output sought has a tag equal to the selected input's. If that also fails,
                // the first entry is chosen.
                if(!syncSelection(inputIndex, inputDevices, outputIndex, outputDevices))
                {
                    index.transfer(0, this, index);
                }
            }
            else
            {
                index.transfer(0, this, index);
            }
        }
        else
        {
            index.transfer(match, this, index);
        }
    }

    /**
     * After the base teardown, a RemoveTargetCommand for deviceSource and this panel is submitted
     * to the manager's event bus. deviceSource must therefore be set by this point.
     */
    @Override
    public void getRoot()
    {
        super.getRoot();
        final MidiDeviceManager manager = deviceSource;
        final RemoveTargetCommand cmd = new RemoveTargetCommand(manager, this);
        manager.appHost.eventBus.submit(cmd);
    }
}
