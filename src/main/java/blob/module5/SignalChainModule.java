/*
 * A strip for an equalizer node: five knobs, a link button, a bar graph and a signal-source page,
 * laid out beside a styled tuning area. createDrawable stacks two rows in a column: a row with the
 * knobs and the graph, and a row with the link button and the source page. The column is padded
 * and split against the tuning area. bindState casts the node to EqualizerBase and binds each
 * control to one of its values.
 */
package blob.module5;

import blob.strip5.SoloButton;
import blob.param.curve.ParamCurveSet;
import blob.dynamics2.SidechainSource;
import blob.equalizer7.EqualizerBase;
import blob.meter4.BarGraph;
import blob.rack3.ParamKeys;
import blob.dial.BarKnob;
import blob.layout.DestinationPage;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.track.BaseStrip;

public final class SignalChainModule extends BaseStrip<EqualizerBase> {

    public final BarKnob frequency = new BarKnob(context);
    public final SoloButton link = new SoloButton(context, "Link");
    public final BarKnob pitch = new BarKnob(context);
    public final BarKnob volume = new BarKnob(context);
    public final BarKnob gain = new BarKnob(context);
    public final BarKnob pan = new BarKnob(context);
    public final DestinationPage signalSource = new DestinationPage(context, "Signal source");

    /**
     * The graph is built in the constructor, not with the other fields, because it needs the
     * navigator argument.
     */
    public final BarGraph filter;
    public final StyledArea tuning = new StyledArea(context);

    public SignalChainModule(ActivityNavigator navigator) {
        super(navigator);

        filter = new BarGraph(navigator, ParamCurveSet.LINEAR_SCALE, true);

        // The tuning area is added first, ahead of the controls.
        addChild(tuning);
        addChild(frequency);
        addChild(link);
        addChild(pitch);
        addChild(volume);
        addChild(gain);
        addChild(pan);
        addChild(filter);
        addChild(signalSource);
    }

    @Override
    public final Overlay createDrawable() {

        // The graph's x position is set before the graph goes into the layout rows.
        filter.position.x = Dimens.columnWidth * 150;

        ColumnLayout column = new ColumnLayout(Dimens.unit, 0);
        column.mode = 1;

        // The first row holds frequency, pitch, volume, gain, pan and the filter graph, in that
        // order.
        ExpandLayout modulator = new ExpandLayout(Dimens.unit * 4, 0);
        modulator.addChild(frequency);
        modulator.addChild(pitch);
        modulator.addChild(volume);
        modulator.addChild(gain);
        modulator.addChild(pan);
        modulator.addChild(filter);
        modulator.asLayout();
        column.addChild(modulator);

        // The second row is sized from the same columnWidth multiple as the graph's x position.
        ExpandLayout destination = new ExpandLayout(150 * Dimens.columnWidth, 0);
        destination.addChild(link);
        destination.addChild(signalSource);
        destination.asLayout();
        column.addChild(destination);
        column.asLayout();

        PaddingLayout border = new PaddingLayout(column);
        border.asLayout();

        // The padded column and the tuning area share one split, which is wrapped in an alignment
        // layout.
        return new AlignLayout(new SplitLayout(border, tuning));
    }

    @Override
    public final void bindState(final ContainerNode model, final ProcessorModule module, final MixerBase mixerBase) {
        final EqualizerBase state = (EqualizerBase) model;

        // The graph reads the node's state field directly instead of a bound model.
        filter.setSource(state.state);

        // The knob names do not match what they bind to: frequency gets depth, pitch gets preamp,
        // volume gets treble and pan gets Q.
        frequency.bindModel(state.getDepth());
        link.bindStateAndShow(state.getTyped(ParamKeys.LINK), true);
        pitch.bindModel(state.getPreamp());
        volume.bindModel(state.getTreble());
        gain.bindModel(state.getGain());
        pan.bindModel(state.getQ());

        final SidechainSource source = state.getFilter();
        // The source page receives the sidechain's source together with its parameter descriptors.
        signalSource.setDestinations(source.getSource(), source.getParameterDescriptors());
    }
}
