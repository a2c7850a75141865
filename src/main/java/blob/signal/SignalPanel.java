/*
 * Shows two text values under two chevron labels. refreshLabels builds the first value by looking
 * up every entry of sources in pageSource and joining the formatted results with "/". It builds
 * the second from statusSource for currentTarget, so pageSource, statusSource and currentTarget
 * must be set before it runs. Any value change routed to onValueChanged rebuilds both texts. When
 * the first text's visibility changes, refreshLabels lays the panel out again, and layoutChildren
 * leaves a hidden first value out of its column. dispose detaches the panel from currentTarget's
 * source and from each input's source.
 */
package blob.signal;

import blob.containers.Panel;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.binding7.Callback;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.signals.Signal;
import blob.signals.SignalInput;
import blob.signals.SignalMatch;
import blob.signals.SignalRegistry;
import blob.signals.SignalTarget;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;
import blob.tabs.FixedBox;
import blob.tabs.ChevronShape;

public final class SignalPanel extends Panel implements Callback {

    public SignalInput[] sources = new SignalInput[0];
    public SignalRegistry<SignalTarget> pageSource;
    public SignalTarget currentTarget;
    public SignalRegistry<Signal> statusSource;

    public final ChevronShape firstLabel = new ChevronShape(screen);
    public final ChevronShape secondLabel = new ChevronShape(screen);
    public final TextLabel firstValue = new TextLabel(screen, "", 1, 2);
    public final TextLabel secondValue = new TextLabel(screen, "", 1, 2);

    public SignalPanel(ActivityNavigator screen) {
        super(screen);

        // The preferred width scales with Dimens.scale. With a scale of 2 it is 300.
        preferredSize.width = Dimens.scale * 150.0F;
        preferredSize.height = Dimens.rowHeight;

        firstLabel.setState(1);
        secondLabel.setState(0);

        // Register child widgets
        addChild(firstValue);
        addChild(secondValue);
        addChild(firstLabel);
        addChild(secondLabel);
    }

    @Override
    public final void layoutChildren() {
        float padding = Dimens.scale;
        Widget label1 = firstLabel;
        // Both chevrons get the same position. With a scale of 2 each is placed at (20, 30) before
        // the column layout arranges them.
        label1.setPosition(padding * 10.0F, padding * 15.0F);
        float padding2 = Dimens.scale;
        Widget label2 = secondLabel;
        label2.setPosition(10.0F * padding2, padding2 * 15.0F);

        BorderLayout groupRow = new BorderLayout(Dimens.spacing);

        // Top Group: Labels
        ColumnLayout labelGroup = new ColumnLayout(Dimens.spacing, 4);
        // Spacer boxes sit before, between and after the two labels.
        labelGroup.add(new FixedBox(screen));
        labelGroup.add(label1);
        labelGroup.add(new FixedBox(screen));
        labelGroup.add(label2);
        labelGroup.add(new FixedBox(screen));
        labelGroup.pack();
        groupRow.top = labelGroup;

        // Bottom Group: Values
        ColumnLayout valueGroup = new ColumnLayout(Dimens.spacing, 2);
        valueGroup.alignment = 1;

        // Only add first value if visible
        Widget first = firstValue;
        // A hidden first value is left out, so the second value has the column to itself.
        if (first.visible) {
            valueGroup.add(first);
        }
        valueGroup.add(secondValue);
        valueGroup.pack();

        groupRow.centerChild = valueGroup;

        groupRow.layout(x, y, width, height);
    }

    @Override
    public final void onValueChanged(Object payload, Object userData) {
        Integer value = (Integer) payload;
        // The payload only triggers the rebuild; both texts are recomputed from the current
        // lookups.
        refreshLabels();
    }

    public final void refreshLabels() {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < sources.length; i++) {
            // Each entry after the first is preceded by "/". With three sources whose second
            // lookup fails, the text reads "A/Unknown/C", where A and C are the formatted values.
            if (i > 0) builder.append("/");

            SignalInput currentSource = sources[i];
            SignalMatch<SignalTarget> signals = pageSource.lookup(
                currentSource.getSource(),
                currentSource.getChannel()
            );

            // A failed lookup shows "Unknown" in that entry instead of skipping it, so the
            // positions stay aligned with sources.
            if (signals == null) {
                builder.append("Unknown");
            } else {
                Signal level = signals.signal;
                builder.append(Signal.format(signals.item, level));
            }
        }

        String result = builder.toString();
        firstValue.setText(result);

        // Update secondary value
        SignalMatch<Signal> statusData = statusSource.lookup(
            currentTarget.source,
            currentTarget.channel
        );

        if (statusData == null) {
            secondValue.setText("Unknown");
        } else {
            Signal level = statusData.signal;
            secondValue.setText(Signal.format(statusData.item, level));
        }

        // Sync visibility with layout
        boolean isVisible = builder.length() > 0;
        if (isVisible != firstValue.visible) {
            firstValue.visible = isVisible;
            // A new layout happens only once the panel has a width, that is, after it has been
            // laid out at least once.
            if (width > 0.0F) {
                layoutChildren();
            }
        }
    }

    @Override
    public final void dispose() {
        super.dispose();
        // currentTarget may be unset at dispose; sources starts as an empty array, so its loop
        // needs no check.
        if (currentTarget != null) {
            currentTarget.source.removeListener(this);
        }
        for (SignalInput source : sources) {
            source.getSource().removeListener(this);
        }
    }
}
