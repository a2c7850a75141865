package blob.panels;

import blob.effects10.EffectBase;
import blob.effects10.EqPanel;
import blob.effects10.GateView;
import blob.effects10.TypedChannel;
import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.layout4.PaddingLayout;
import blob.mixer25.OverviewModule;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.param4.Parameter2;
import blob.processor.ProcessorFactory;
import blob.rta3.FrequencyGrid;
import blob.rta3.RtaView;
import blob.screen.ActivityNavigator;
import blob.slider.routing.SourceBinding;
import blob.ui3.Widget;

/**
 * Content of the channel overview (OverviewModule): one tile per stage of the selected channel,
 * in two rows of three. The gate, EQ and compressor tiles open their module page through the
 * module's onIntChanged with their index (1 gate, 2 PEQ, 6 GEQ, 3 compressor); input and output
 * show the engine's own config and main panels; the RTA tile (index 4) follows the channel.
 */
public final class OverviewBody extends SimpleActorGroup {
    public final EffectBase inputPanel;
    public final GateView gatePanel;
    public final TypedChannel compPanel;
    public final EqPanel eqPanel;
    public final RtaTile routingPanel;
    public final EffectBase outputPanel;

    public OverviewBody(ActivityNavigator navigator, OverviewModule module) {
        super(navigator);
        ProcessorFactory engine = navigator.app.context.engine;
        MixerBase<?> mixer = module.mixer;
        this.inputPanel = engine.createDecoder(navigator);
        this.gatePanel = new GateView(mixer, navigator);
        this.gatePanel.setProcessorParams(module);
        this.eqPanel = new EqPanel(navigator);
        this.eqPanel.parametricEq.setListener(module);
        this.eqPanel.parametricEq.onSelect(2);
        this.eqPanel.graphicEq.setListener(module);
        this.eqPanel.graphicEq.onSelect(6);
        this.compPanel = new TypedChannel(mixer, navigator);
        this.compPanel.setProcessorParams(module);
        this.routingPanel = new RtaTile(navigator, mixer);
        this.outputPanel = engine.createMuteProcessor(navigator);
        addChild(this.inputPanel);
        addChild(this.gatePanel);
        addChild(this.eqPanel);
        addChild(this.compPanel);
        addChild(this.routingPanel);
        addChild(this.outputPanel);
    }

    /** Input, gate and EQ in the top row; compressor, RTA and output below. */
    @Override
    public final void updateLayout() {
        float gap = Dimens.gap;
        float width = (boundsWidth - gap * 2f) / 3f;
        float height = (boundsHeight - gap) / 2f;
        Widget[] tiles = {inputPanel, gatePanel, eqPanel, compPanel, routingPanel, outputPanel};
        for (int i = 0; i < tiles.length; i++) {
            tiles[i].setBounds(boundsX + (i % 3) * (width + gap), boundsY + (i / 3) * (height + gap), width, height);
        }
    }

    /**
     * The mixer's RTA over a frequency grid, its source following the shown channel (channelView),
     * as the RTA page draws it. Hidden on mixers without an RTA.
     */
    public static final class RtaTile extends EffectBase {
        public final MixerBase<?> mixer;
        public final FrequencyGrid grid;
        public final RtaView spectrum;
        public final SourceBinding channelView;

        public RtaTile(ActivityNavigator navigator, MixerBase<?> mixer) {
            super(navigator);
            this.mixer = mixer;
            this.grid = new FrequencyGrid(this.context, false, false);
            this.spectrum = new RtaView(this.context);
            this.channelView = new SourceBinding(mixer);
            addChild(this.grid.gridBackground);
            addChild(this.spectrum);
            addChild(this.grid);
            if (mixer.rta == null) {
                this.visible = false;
                return;
            }
            Parameter2 scale = mixer.routing.getFreqScale();
            this.grid.setData(scale, RtaView.dbScale);
            this.spectrum.updateRangeFromSlider(mixer.rta, scale);
            // Asks the console for RTA data, as the RTA page does while shown.
            mixer.engine.getStore().setSelection(3);
        }

        @Override
        public final void process(ProcessorModule source, MixerBase<?> mixer) {
            this.channelView.setChannel(source);
        }

        @Override
        public final void updateLayout() {
            PaddingLayout holder = new PaddingLayout(this.grid);
            holder.asLayout();
            holder.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
            this.spectrum.setBounds(this.grid.gridX, this.grid.gridY, this.grid.gridWidth, this.grid.gridHeight);
        }

        /** Stops following the channel and releases the RTA data. */
        @Override
        public final void getRoot() {
            super.getRoot();
            this.channelView.destroy();
            if (this.mixer.rta != null) {
                this.mixer.engine.getStore().setGroups(3);
            }
        }
    }
}
