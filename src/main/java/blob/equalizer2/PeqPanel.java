package blob.equalizer2;

import blob.equalizer3.BandSet;
import blob.equalizer7.EqualizerModel;
import blob.eqview.GroupNode;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.notify.MixService;
import blob.screen.ActivityNavigator;
import blob.track.BaseStrip;
import blob.util2.Supplier;

/**
 * Parametric EQ view of one channel: a graph with its band editor, bound to the band set that
 * stateMap gives for the channel and to the app's selected PEQ band.
 */
public class PeqPanel extends BaseStrip<EqualizerModel> {
    public final Supplier.Mapper<BandSet, ProcessorModule> stateMap;
    public final MixService peqModel;
    public final GroupNode peqView;
    public ProcessorModule selection;

    public PeqPanel(ActivityNavigator context, Supplier.Mapper<BandSet, ProcessorModule> stateMap) {
        super(context);
        this.stateMap = stateMap;
        peqModel = context.app.config;
        peqView = new GroupNode(context, peqModel.currentSession, peqModel.globalSettings.userAppSettings.showPeqInfoDialog);
        addChild(peqView);
    }

    @Override
    public void updateLayout() {
        peqView.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final void bindState(ContainerNode container, ProcessorModule module, MixerBase<?> mixer) {
        bind((EqualizerModel) container, module, mixer);
    }

    /**
     * The graph draws the bands on the mixer's curves; a module without bands hides it.
     */
    public void bind(EqualizerModel model, ProcessorModule module, MixerBase<?> mixer) {
        selection = module;
        peqView.setSource(stateMap.get(module), peqModel.selection.peqSelection, mixer.routing);
    }
}
