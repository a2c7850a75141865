/*
 * Base page for picking one destination from an array of option holders. setDestinations hides the
 * page when there is no value slot; otherwise it stores the options, feeds them to the index
 * mapper and binds the slot. openEditor lists the options in a choice popup, and a pick is passed
 * to pushValue.
 */
package blob.layout;

import blob.strip5.SourceStrip;
import blob.d5.Holder;
import blob.mixer14.StringList;
import blob.mixer14.SelectableList;
import blob.listeners.IntListener;
import blob.screen.ActivityNavigator;
import blob.mixer19.ParameterOption;
import blob.popup.ChoicePopup;
import blob.binding7.Slot;
import blob.pref.DefaultingValue;

public class DestinationPage extends ListPage
{
    /**
     * Passes the popup's chosen row position straight to pushValue; rows are added in options
     * order, so position i means options[i].
     */
    public final class ItemClickListener implements IntListener
    {
        @Override
        public final void onIntChanged(int index)
        {
            pushValue(index);
        }
    }

    public DestinationPage(ActivityNavigator context, String title)
    {
        super(context, title);
    }

    public final void setDestinations(Slot<Integer> listener,
        Holder<ParameterOption>[] destinations)
    {
        // A missing slot hides the page and leaves the stored options unchanged.
        if (listener == null)
        {
            setVisible(false);
            return;
        }
        this.options = destinations;
        indexMapper.setRecords(destinations);
        bindValueSource(listener);
    }

    @Override
    public void openEditor(int index)
    {
        String title = this.label;
        ItemClickListener listener = new ItemClickListener();
        ActivityNavigator context = this.context;
        Holder<ParameterOption>[] options = this.options;

        ChoicePopup popup = new ChoicePopup(context);
        popup.parentPanel = listener;
        popup.setTitle(title);
        int baseSlots = options.length;

        StringList list = popup.content4;
        // Adds one cell per option in array order, so the popup's indices match option positions
        // and the selected index below can be a position.
        for (int i = 0; i < baseSlots; i++)
        {
            ParameterOption option = options[i].getValue();
            SourceStrip strip = new SourceStrip(context, "");
            // A holder with no value becomes an unbound "None" cell in the off state; the others
            // bind to the option's value parameter and show its name.
            if (option == null)
            {
                strip.setText("None");
                strip.clearColor();
                strip.applyState(false);
                ((SelectableList) list).addCell(strip);
            }
            else
            {
                strip.bindIndex(option.valueParameter());
                DefaultingValue module = option.getName();
                strip.setLabelText(new DefaultingValue.ValueListener<>(module));
                ((SelectableList) list).addCell(strip);
            }
        }

        list.setSelectedIndex(index, true);
        popup.show();
    }
}
