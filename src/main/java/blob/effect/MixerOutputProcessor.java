/*
 * A strip over an EqualizerBase with a filter graph, a group node and two level knobs. The
 * constructor takes the current mixer session from the app's config, builds the group node with
 * that mixer, and puts both knobs inside a group strip. updateLayout places the group node at the
 * centre with the graph to its right inside a stack, and the knob column on the far right.
 * bindState feeds the graph the equalizer state, binds the knobs to depth and bass, and points the
 * group node at the filter settings with the shared index.
 */
package blob.effect;

import blob.param.curve.ParamCurveSet;
import blob.host.LauncherDelegate;
import blob.equalizer7.EqualizerBase;
import blob.equalizer3.EqualizerSettings;
import blob.meter4.BarGraph;
import blob.eqview.GroupNode;
import blob.mixer28.AbstractMixerScreen;
import blob.dial.BarKnob;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.StackLayout;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.notify.MixService;
import blob.f0.Dimens;
import blob.track.BaseStrip;
import blob.track.ChannelStrip;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

/**
 * Strip for an equalizer output: filter graph, filter group and two level knobs.
 */
public final class MixerOutputProcessor extends BaseStrip<EqualizerBase> {

    public final BarGraph filterChain;
    public final GroupNode gainStage;
    public final ChannelStrip.GroupStrip outputMeter;
    public final BarKnob levelA = new BarKnob(context);
    public final BarKnob levelB = new BarKnob(context);
    /**
     * Starts at 0, and the same holder is passed to gainStage on every bindState, so the index
     * survives rebinding.
     */
    public final ValueHolder<Integer> sharedIndex = new ValueHolder<Integer>(0);

    public MixerOutputProcessor(ActivityNavigator context) {
        super(context);
        LauncherDelegate environment = context.app;
        // The cast throws ClassCastException if the app's context is not an AbstractMixerScreen.
        AbstractMixerScreen host = (AbstractMixerScreen) environment.context;
        MixService session = environment.config;
        MixerSessionSettings sessionSettings = session.mixerSettings;
        MixerBase mixer = session.currentSession;
		filterChain = new BarGraph(context, ParamCurveSet.LOG_SCALE, true);
		gainStage = new GroupNode(context, mixer, false);
        outputMeter = new ChannelStrip.GroupStrip(context);
        outputMeter.addChild(levelA);
        outputMeter.addChild(levelB);
        addChild(filterChain);
        addChild(outputMeter);
        addChild(gainStage);
    }

    @Override
    public final void updateLayout() {
        float gap = Dimens.GAP;
        StackLayout buttons = new StackLayout(2.0F);
        BorderLayout gains = new BorderLayout(gap);
        gains.centerChild = gainStage;
        gains.rightChild = filterChain;
        buttons.addChild(gains);
        BorderLayout layout = new BorderLayout(gap);
		layout.centerChild = buttons;
        ColumnLayout column = new ColumnLayout(gap, 0);
        column.alignment = 2;
        column.addChild(outputMeter);
        column.pack();
        layout.rightChild = column;
    	// The column is packed before it goes on the right of the outer layout, and then the outer
    	// layout takes the strip's full bounds.
    	layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final void bindState(ContainerNode target, ProcessorModule root, MixerBase mixer) {
        // The cast throws ClassCastException if the bound container is not an EqualizerBase.
        EqualizerBase data = (EqualizerBase) target;
        filterChain.setSource(data.state);
        levelA.bindModel(data.getDepth());
        levelB.bindModel(data.getBass());
        EqualizerSettings settings = data.getFilter().getFilters();
        // This keeps gainStage's current routing, so gainStage.source must already be non-null
        // when bindState runs.
        gainStage.setSource(settings, sharedIndex, gainStage.source.routing);
    }
}
