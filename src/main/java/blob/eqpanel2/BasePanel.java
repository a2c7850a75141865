/*
 * Editor panel for an equalizer strip that shows an RTA gain bar along the bottom and a filter tab
 * in the column box. process first runs applyState, which points the filter tab, source binding
 * and gain bar at the given module and mixer and sets the engine store selection to 3. It then
 * binds band data under the "peq" key. The two extras are visible only while the panel is
 * inactive, and the filter tab refuses to appear when it has no filters; FilterGraph is a popup
 * list of those filters.
 */
package blob.eqpanel2;

import blob.bandeditor.AbstractBandHolder;
import blob.bandeditor.AbstractEditor;
import blob.bandeditor.ListenableModel;
import blob.equalizer7.EqualizerModel;
import blob.eqview.FilterList;
import blob.d5.Holder;
import blob.strip5.InputView;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.lifecycle.Disposable;
import blob.queue.Updatable;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.popup.PopupMenu;
import blob.dynamics2.PreFilterSection;
import blob.processor.ProcessorFactory;
import blob.slider.routing.SourceBinding;
import blob.rta3.RtaPanel;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.track.BaseStrip;

import java.util.ArrayList;

public class BasePanel extends AbstractEditor {

    public final RtaPanel gainBar = new RtaPanel(context);
    public final FilterTab filtersTab = new FilterTab(context, "Filters", 0);

    public final SourceBinding sourceBinding;

    @Override
    public void process(ProcessorModule state, MixerBase<?> mixer) {
        // applyState runs first so the filter tab, source binding and gain bar already follow the
        // new state when the band data is bound.
        applyState(state, mixer);
        bindWith("peq", state.store, state, mixer);
    }

    @Override
    public void layoutExtras(BorderLayout layer, ColumnLayout box) {
        box.addChild(filtersTab);
        layer.bottomChild = gainBar;
    }

    @Override
    public void setActive(boolean value) {
        // A disabled FilterTab still ignores the request to show, so it stays hidden even when the
        // panel becomes inactive.
        super.setActive(value);
        boolean visible = !value;
        gainBar.setVisible(visible);
        filtersTab.setVisible(visible);
    }

    @Override
    public void applyValue(Object model) {
        // A model that is not an EqualizerModel throws ClassCastException here.
        bindModel((EqualizerModel)model);
    }

    @Override
    public final AbstractBandHolder<BaseStrip<EqualizerModel>> createHolder() {
        // Passes 0 where PeqPanel passes its panel size.
        return new AbstractBandHolder.BandHolder(context, this, 0, this);
    }

    public BasePanel(ActivityNavigator navigator) {
        super(navigator);
        addChild(gainBar);
        addChild(filtersTab);
        sourceBinding = new SourceBinding(navigator.app.config.currentSession);
        // Registered as a disposable so the binding is released together with the panel.
        addDisposable(sourceBinding);
    }

    public final void applyState(ProcessorModule state, MixerBase<?> mixer){
        PreFilterSection filter = state.settingsState;

        filtersTab.sourceData = filter;
        // enabled is set before setVisible because FilterTab.setVisible ignores a show request
        // while disabled; a null section or one with no filters hides the tab.
        if(filter == null || filter.filters.length == 0){
            filtersTab.enabled = false;
            filtersTab.setVisible(false);
        } else {
            filtersTab.enabled = true;
            filtersTab.setVisible(true);
        }
        sourceBinding.setChannel(state);
        gainBar.setSource(mixer);
        // Paired with setGroups(3) in getRoot, so both places must use the same argument.
        mixer.engine.getStore().setSelection(3);
    }

    @Override
    public Object getValue(){
        // Returns the shared default model rather than per-channel data.
        return defaultModel();
    }

    public void bindModel(EqualizerModel model){
        // Only the model's enabled slot is tracked.
        changeTracker.bind(model.enabled, true);
    }

    public EqualizerModel defaultModel(){
        return DefaultModels.peq;
    }

    // runs the first updatable attached to the current strip, if any
    public final void runPendingAction(){
        Disposable temp = null;
        // holder.content must be a BaseStrip or the cast throws; the disposables are searched in
        // list order.
        ArrayList list = ((BaseStrip) holder.content).disposables;
        for (Object obj : list) {
            if (Updatable.class.isAssignableFrom(obj.getClass())) {
                try {
                    temp = (Disposable) Updatable.class.cast(obj);
                    break;
                } catch (ClassCastException cce) { }
            }
        }
        Updatable updatable = (Updatable) temp;
        if(updatable == null){
            return;
        }
        updatable.onUpdate();
    }

    @Override
    public final void getRoot() {
        super.getRoot();
        context.app.config.currentSession.engine.getStore().setGroups(3);
    }

    @Override
    public ListenableModel createModel(ProcessorFactory source, Holder holder, int numBands) {
        // Parametric bands use a value source; GeqPanel and GeqGroup switch to fader sources.
        return source.createValueSource(holder, numBands);
    }

    public static final class FilterTab extends InputView {

        /**
         * Set by applyState; false while the section is null or has no filters.
         */
        public boolean enabled;
        public PreFilterSection sourceData;

        @Override
        public final void onIntChanged(int pointer) {
            new FilterGraph(context, sourceData).removeFromParent();
        }

        // stays hidden while there are no filters to show
        @Override
        public final void setVisible(boolean value) {
            // Only showing is blocked; hiding always goes through.
            if(!enabled && value){
                return;
            }
            this.visible = value;
        }

        public FilterTab(ActivityNavigator navigator, String label, int flags) {
            super(navigator, label, flags);
        }
    }

    /**
     * Popup titled "Filters", three unit widths by three unit heights, filled by a FilterList
     * built from one PreFilterSection.
     */
    public static final class FilterGraph extends PopupMenu {

        public final FilterList filterList = new FilterList(context, 10);

        @Override
        public final float computeWidth(float parentLeft, float parentTop) {
            return Dimens.unitWidth * 3.0F;
        }

        @Override
        public final float computeHeight(float parentLeft, float parentTop) {
            return Dimens.unitHeight * 3.0F;
        }

        @Override
        public final void layoutItems(float x, float y, float width, float height){
            // The list takes the whole area handed to the popup.
            filterList.setBounds(x, y, width, height);
        }

        public FilterGraph(ActivityNavigator navigator, PreFilterSection preFilter){
            super(navigator);
            setTitle("Filters");
            filterList.setFilters(preFilter);
            addChild(filterList);
        }
    }
}
