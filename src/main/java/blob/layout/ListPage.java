/*
 * Base page that shows one chosen option out of an array of holders and opens an editor when
 * clicked. selectBand turns a stored id into a position and displays that option, refreshBands
 * reloads the displayed choice from the bound slot, and clicks go to an external listener or to
 * openEditor.
 */
package blob.layout;

import blob.strip5.ContextMenuButton;
import blob.strip5.SourceStrip;
import blob.d5.Holder;
import blob.listeners.IntListener;
import blob.screen.ActivityNavigator;
import blob.mixer19.ParameterOption;
import blob.controls5.PeqBandControl;
import blob.pref.DefaultingValue;

public class ListPage extends PeqBandControl<SourceStrip>
{
    public Holder<ParameterOption>[] options;

    public ListPage(ActivityNavigator context, String title)
    {
        super(context, title, new SourceStrip(context, ""));
    }

    public final void showDevice(Holder<ParameterOption> value)
    {
        ParameterOption option = value.getValue();
        // Unbinds first so that the previous option's binding never stays attached to the label.
        content.unbind();
        if (option == null)
        {
            content.setText("None");
            content.bindIndex(null);
            content.applyState(false);
        }
        else
        {
            ContextMenuButton label = content;
            DefaultingValue module = option.getName();
            label.setLabelText(new DefaultingValue.ValueListener<>(module));
            content.bindIndex(option.valueParameter());
        }
    }

    @Override
    public Holder<String> selectBand(int index)
    {
        // Ids are turned into array positions, and any result outside the array, such as an
        // unknown id, leaves both selectedBand and the display as they were.
        index = indexMapper.indexOfId(index);
        if (index >= 0 && index < options.length)
        {
            selectedBand = index;
            showDevice(options[index]);
        }
        // Always returns null, so callers get no band label from this page.
        return null;
    }

    //
    //  Callback Members
    //
    @Override
    public final void refreshBands()
    {
        // Does nothing until a slot is bound, and reloads only when options are set, by replaying
        // the slot's current value through onValueChanged.
        if (valueSource == null)
            return;
        super.refreshBands();
        if (options != null)
            onValueChanged(valueSource.get(), null); // reload index
    }

    @Override
    public final void onIntChanged(int index)
    {
        // An external click listener takes over the click; without one the editor opens on the
        // current selection.
        IntListener listener = clickListener;
        if (listener != null)
            listener.onIntChanged(index);
        else openEditor(selectedBand);
    }
}
