package blob.editor.mixer;

import blob.binding7.Callback;
import blob.bytes.ModeComparator;
import blob.channel.TaskRunner;
import blob.exception.FeatureNotSupportedException;
import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.layout4.DistributedLayout;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.nodetype.NodeType;
import blob.routing21.Tag;
import blob.screen.ActivityNavigator;
import blob.timing2.BlockingTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Header above an effect view: one tab panel per node type of the mixer's processor factory, in a
 * row; a type with no editor panel gets the plain tab showing its label (SendsPanel). The types
 * of the module's processing chain (its bindings, a list of tags) stand in chain order; a chain
 * change rebinds the header on the main thread.
 */
public final class MixerPanel2 extends SimpleActorGroup implements BasePanel.Callback, Callback {
    public ProcessorModule module;
    public MixerBase<?> mixer;
    public ArrayList<BasePanel> panels = new ArrayList<>();

    public MixerPanel2(ActivityNavigator context) {
        super(context);
        ArrayList types = context.app.context.engine.getDefaultProcessors();
        for (Object o : types) {
            BasePanel panel = ((NodeType) o).createView(this.context);
            if (panel == null) panel = new SendsPanel(this.context, (NodeType) o);
            panel.owner = this;
            panels.add(panel);
            addChild(panel);
        }
        position.y = Dimens.offsetY;
    }

    /**
     * Orders the panels by chain position and binds each to the module. A type outside the chain
     * keeps its place in the factory's list; the chain's types share their places in chain order.
     */
    public void updateModel(ProcessorModule module, MixerBase<?> mixer) throws FeatureNotSupportedException {
        List chain = (List) module.bindings.get();
        ArrayList<BasePanel> chained = new ArrayList<>();
        ArrayList<Integer> places = new ArrayList<>();
        for (int i = 0; i < panels.size(); i++) {
            NodeType type = panels.get(i).config;
            type.scale = i;
            if (chainIndex(chain, type.tag) >= 0) {
                chained.add(panels.get(i));
                places.add(i);
            }
        }
        Collections.sort(chained, (a, b) -> chainIndex(chain, a.config.tag) - chainIndex(chain, b.config.tag));
        for (int k = 0; k < chained.size(); k++) {
            chained.get(k).config.scale = places.get(k);
        }
        ModeComparator order = new ModeComparator(-1);
        Collections.sort(panels, (a, b) -> order.compare(a.config, b.config));
        for (BasePanel panel : panels) {
            // Each bindModel only hides a panel, so every panel starts visible again.
            panel.visible = true;
            panel.bindModel(module, mixer);
        }
        updateLayout();
    }

    /**
     * Index of the tag in the chain, -1 if absent. A chain tag also matches the indexed tags below
     * it ("inserts" matches "inserts.0").
     */
    public static int chainIndex(List chain, String tag) {
        if (chain == null || tag == null) return -1;
        for (int i = 0; i < chain.size(); i++) {
            String value = ((Tag) chain.get(i)).value;
            if (tag.equals(value) || tag.startsWith(value + ".")) return i;
        }
        return -1;
    }

    @Override
    public void onValueChanged(Object value, Object source) {
        new BlockingTask(new TaskRunner(5, this)).runOnMainThread();
    }

    /**
     * The visible panels share the width by their types' sizes.
     */
    @Override
    public void updateLayout() {
        DistributedLayout row = new DistributedLayout(1);
        row.spacing = Dimens.spacing;
        for (BasePanel panel : panels) {
            if (panel.visible) {
                row.addChild(panel, module == null ? panel.config.size : panel.config.heightFor(module));
            }
        }
        row.measure();
        row.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }
}
