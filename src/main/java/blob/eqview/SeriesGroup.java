/*
 * Fills a row of faders from an equalizer source and keeps their widths and a plot area in step.
 * applyData checks the source, sets the value count and plot range, then runs a blocking event
 * task that carries the source. applyLabels binds each fader to one level slot and labels it with
 * the matching gain. updateLayout lays out the visible faders and sizes the plot from the first
 * fader's width, and onItem maps a fader's event code back to its slot.
 */
package blob.eqview;

import blob.param4.Parameter2;
import blob.binding7.Slot;
import blob.channellink2.ValueSupplier;
import blob.dca.DcaStore;
import blob.equalizer7.EqualizerSource;
import blob.fader2.TickFader;
import blob.format.SerialHelper;
import blob.gesture.SimpleActorGroup;
import blob.layout4.ExpandLayout;
import blob.listeners.ItemListener;
import blob.mixsession.MixerBase;
import blob.slider.routing.RoutedSlider;
import blob.rta3.RtaView;
import blob.screen.ActivityNavigator;
import blob.queue.EventTask;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of faders, one per level of an equalizer source, with a plot area
 * spanning the width of all values.
 * A fader's item event resets its value to the default.
 */
public class SeriesGroup extends SimpleActorGroup implements ItemListener {
    public final RtaView plotArea = new RtaView(context);
    public final DcaStore children7 = new DcaStore(new ValueSupplier(1, this));
    public int valueCount;

    public List<Slot<Float>> values;

    public int itemCount;





    public SeriesGroup(ActivityNavigator aN) {
        super(aN);

        plotArea.chart.visible = false;
    }


    @Override
    public void updateLayout() {
        // Until applyLabels has bound any levels, layout is skipped entirely.
        if (itemCount == 0)
            return;

        ExpandLayout lay = new ExpandLayout(0, 2);
        lay.fill = 1;
        ArrayList<Widget> bars = (ArrayList<Widget>) children7.items;
        for (int i = 0, size = bars.size(); i < size; i++) {
            Widget bar = bars.get(i);
            if (bar.isVisible())
                lay.add(bar);
        }
        lay.pack();

        lay.layout(boundsX,
                  boundsY,
                  boundsWidth,
                  boundsHeight);


        // The plot spans valueCount columns of the width the layout gave the first fader: 30 per
        // fader and 8 values give a 240 wide plot.
        float halfHHeight = ((TickFader)bars.get(0)).boundsWidth;

        plotArea.setBounds(boundsX,
                   boundsY,
                   halfHHeight*valueCount,
                   boundsHeight);
    }


    public final void applyData(EqualizerSource source,
                                MixerBase<?> parent)
    {
        // A missing source, or one with no gains, hides the whole group and leaves valueCount and
        // the plot range unchanged.
        if (source == null) {
            visible = false;
            return;
        }

        float[] ranges = source.getGains();
        if (ranges.length == 0) {
            visible = false;
            return;
        }

        valueCount = ranges.length;

        RoutedSlider rta = parent.rta;
        // The plot range runs from the first entry to the last entry of the gain array.
        plotArea.updateRange(rta,
                             ranges[0],
                             ranges[ranges.length - 1]);

        // The calling thread waits until the event task carrying this group and the source has
        // run, so the group becomes visible only afterwards.
        new BlockingTask(new EventTask(3, this, source)).runAndWait();

        visible = true;
    }


    public final void applyLabels(EqualizerSource source) {
        float[] ranges = source.getGains();
        values = source.getLevels();
        // The returned list is read at indices 0 to values.size()-1, so it must hold at least that
        // many faders.
        ArrayList<Widget> actors = children7.hideExtra(values.size());

        itemCount = values.size();
        for (int i = 0; i < values.size(); i++) {
            TickFader tickFader = (TickFader)actors.get(i);
            // The index becomes the fader's event code, which onItem later uses to find the bound
            // slot.
            tickFader.eventCode = i;
            tickFader.bindValue(values.get(i));

            // Levels beyond the end of the gain array get an empty label instead of an
            // out-of-range read.
            String text = (i < ranges.length) ? SerialHelper.formatShortNumber(ranges[i]) : "";
            tickFader.nameLabel.setText(text);
        }

        visible = true;

        if (boundsWidth > 0)
            updateLayout();
    }


    @Override
    public final void onItem(int eventCode, Object value) {
        TickFader fader = (TickFader)value;
        // eventCode was set to the fader's index in applyLabels, so it selects the same slot that
        // fader is bound to.
        Slot<Float> valueSlot = values.get(eventCode);

        // Reset to the default value
        Parameter2 adapter = valueSlot.getParameter();
        // The default value is converted with fromLinear before it is written, and the slot itself
        // is passed as the second argument to set.
        valueSlot.set(
                adapter.fromLinear(
                        adapter.getDefaultValue()),
                valueSlot);
    }
}
