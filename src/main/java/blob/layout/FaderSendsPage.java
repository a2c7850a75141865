/*
 * A destination page for the target mix of sends on a fader. It offers a grouped popup of meter
 * strips, one per route option. setTarget supplies the model and the options, openEditor builds a
 * FaderSendsPanel and highlights the current choice, and a strip pick runs through
 * FaderSendsPanel.onIntChanged and ItemClickListener into pushValue. pushValue turns a list
 * position back into a value and writes it to the bound slot.
 */
package blob.layout;

import blob.strip5.MeterStrip;
import blob.mixer6.MixerModel;
import blob.d5.Holder;
import blob.layer3.LayerHost;
import blob.listeners.IntListener;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.mixer19.ParameterOption;
import blob.e4.Pair2;
import blob.ui.PanelLayout;
import blob.param4.Parameter2;
import blob.popup.PopupMenu;
import blob.b8.Registry;
import blob.mixer20.Bus;
import blob.scroll.VerticalScrollPane;
import blob.f0.Dimens;

import java.util.ArrayList;
import java.util.List;

public final class FaderSendsPage extends DestinationPage
{
    public FaderSendsPage(ActivityNavigator context)
    {
        super(context, "Sends on Fader - Target Mix");
    }

    public FaderSendsPage(ActivityNavigator context, String title)
    {
        super(context, title);
    }

    @Override
    public final void pushValue(int index)
    {
        // Drops focus before the early return, so a pick clears focus even when no slot is bound.
        onFocusChanged(false);
        if (valueSource == null)
            return;

        // Turns the list position into the option's id, which becomes the value written to the
        // slot.
        index = indexMapper.idAt(index);
        Parameter2 value = bandInfo;
        // When band info is present the id goes through normalize and then fromLinear, and the
        // result is truncated to int before it is stored.
        if (value != null)
            index = (int) value.fromLinear(value.normalize(index));

        valueSource.set(index, this);
    }

    @Override
    public final void openEditor(int index)
    {
        String title = this.label;
        ItemClickListener listener = new ItemClickListener();
        Holder<ParameterOption>[] options = this.options;
        MixerBase<?> model = sendTarget;
        FaderSendsPanel panel
            = new FaderSendsPanel(context, title, listener, options, model);
        // Turns the list position into that option's code, since strips are tagged with codes and
        // not with positions.
        panel.selectedIndex = panel.options[index].code;
        // Lights only the strips whose code equals the current choice and sets every other strip
        // to off.
        for (FaderSendRow row : panel.rows)
        {
            int selectedTag = panel.selectedIndex;
            for (int i = 0; i < row.strips.length; i++)
            {
                MeterStrip strip = row.strips[i];
                strip.applyState(selectedTag == strip.index);
            }
        }
        panel.show();
    }

    public MixerBase<?> sendTarget;

    public final void setTarget(MixerBase<?> model, LayerHost target)
    {
        this.sendTarget = model;
        List<Holder<ParameterOption>> links = target.getRoutes();
        // Fewer than two routes leaves nothing to choose from, so the page hides and
        // setDestinations is not called.
        if (links.size() < 2)
            setVisible(false);
        else setDestinations(
            target.getLevelBinding(), links.toArray(new Holder[0]));
    }

    /**
     * A titled row for one bus with one meter strip per target in that bus. Each strip reports
     * input to the owning panel, and the panel fills in the strips' codes and bindings afterwards.
     */
    public static final class FaderSendRow extends PanelLayout
    {
        public final MeterStrip[] strips;

        public FaderSendRow(ActivityNavigator context,
                            Bus route, List targets,
                            MixerBase model, FaderSendsPanel owner)
        {
            super(context, route.label, false);
            this.strips = new MeterStrip[targets.size()];
            for (int i = 0; i < strips.length; i++)
            {
                MeterStrip strip = new MeterStrip(model, context);
                strip.inputListener = owner;
                addChild(strip);
                strips[i] = strip;
            }
        }
    }

    public static final class FaderSendsPanel extends PopupMenu
        implements IntListener
    {
        public final VerticalScrollPane meterGroup;
        public final Holder<ParameterOption>[] options;
        public final ItemClickListener listener;
        public final ArrayList<FaderSendRow> rows = new ArrayList<>();
        public int selectedIndex;

        @Override
        public final void layoutItems(float x, float y, float w, float h)
        {
            // Stacks the rows top to bottom. Each row gets a 1000-unit-tall box, and the next top
            // is then stepped by the height the row measures plus the spacing.
            ArrayList<FaderSendRow> rows = this.rows;

            float top = y;
            for (int i = 0; i < rows.size(); i++)
            {
                FaderSendRow row = rows.get(i);
                row.setBounds(x, top, w, 1000.0F);
                top += row.getMetrics().y + Dimens.spacing;
            }
            VerticalScrollPane group = meterGroup;
            group.setBounds(x, y, w, h);

            // Finds the pane child index of the selected strip. With rows of 2 and 3 strips and
            // the second strip of row two selected, count reaches 3 and i is 1, so child 5 is
            // scrolled to: body0, s0, s1, body1, s2, s3.
            int count = 0;
            for (int i = 0; i < rows.size(); i++)
            {
                for (MeterStrip strip : rows.get(i).strips)
                {
                    if (strip.index == selectedIndex)
                    {
                        // each row's header precedes its strips in the pane
                        group.scrollToChild(count + i + 1);
                        break;
                    }
                    count++;
                }
            }
        }

        @Override
        public final void onIntChanged(int index)
        {
            // A strip reports an option code. This maps the code back to its list position, or -1
            // when no option carries it, before forwarding the position and closing the popup.
            int position = -1;
            for (int i = 0; i < options.length; i++)
                if (options[i].code == index)
                {
                    position = i;
                    break;
                }

            listener.onIntChanged(position);
            dismiss();
        }

        public FaderSendsPanel(ActivityNavigator context,
                               String title,
                               ItemClickListener listener,
                               Holder[] options,
                               MixerBase model)
        {
            super(context);
            this.meterGroup = new VerticalScrollPane(this.context);
            setTitle(title);
            addChild(meterGroup);

            // create grouping
            this.options = options;
            this.listener = listener;
            // Groups the options by bus. Each bound option is filed under the bus found at its
            // channel state's index, and unbound or empty options go under an "Other" bus with id
            // -1. The registry's storage is cleared first and then read back as pairs of a bus and
            // its list of holders.
            Registry grouper = new Registry(model);
            ArrayList entries = (ArrayList) grouper.storage;
            entries.clear();
            for (Holder option : options)
            {
                ParameterOption value = (ParameterOption) option.getValue();
                if (value != null && value.isBound())
                {
                    // A bound option is taken to be a ProcessorModule here; any other bound type
                    // would fail this cast.
                    int routeId = ((ProcessorModule) value).channelState.index;
                    grouper.register(
                        ((MixerModel) grouper.ref).findBusAt(routeId), option);
                }
                else grouper.register(new Bus("Other", "Other", -1), option);
            }

            // create layout
            for (Object item : entries)
            {
                Pair2 entry = (Pair2) item;
                Bus route = (Bus) entry.first;
                List targets = (List) entry.second;

                FaderSendRow row = new FaderSendRow(
                    context, route, targets, model, this);
                for (int i = 0; i < row.strips.length; i++)
                {
                    ParameterOption value
                        = (ParameterOption) ((Holder) targets.get(i))
                            .getValue();
                    MeterStrip strip = row.strips[i];
                    // Tags each strip with its holder's code, the value that layoutItems compares
                    // with selectedIndex and that onIntChanged maps back to a position.
                    strip.index = ((Holder) targets.get(i)).code;
                    if (value != null)
                        strip.bindItem(value);
                    else strip.setText("None");
                }

                // Adds the row header and then its strips, in the order layoutItems relies on when
                // it computes child indices.
                meterGroup.addChild(row.body);
                for (MeterStrip strip : row.strips)
                    meterGroup.addChild(strip);
                rows.add(row);
            }
        }
    }
}
