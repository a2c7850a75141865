/*
 * Configures a DynamicsFactory for one mixer model: it fixes the ordered list of default processor
 * node types, supplies a MixerGroup as the decoder and a FormatViewFactory as the scaler, and
 * returns null from createLoader. The constructor passes the controller straight to the
 * superclass.
 */
package blob.actionlist;

import blob.dynamics.DynamicsFactory;
import blob.effects10.EffectBase;
import blob.format.FormatViewFactory;
import blob.gainmix.ViewModelWrapper;
import blob.util2.ListUtils;
import blob.mixergroup.MixerGroup;
import blob.nodetype.NodeType;
import blob.processor.Loader;
import blob.processor.ViewFactory;
import blob.screen.ActivityNavigator;

import java.util.ArrayList;

public final class ActionRegistry extends DynamicsFactory {
    public ActionRegistry(ViewModelWrapper controller) {
        super(controller);
    }

    /**
     * Builds a new list of thirteen node types on each call; the compressor entry is the only one
     * built from the settings field.
     */
    @Override
    public ArrayList getDefaultProcessors() {
        // The four INSERT node types take indices 0 to 3. The list starts with the overview and
        // ends with main, in the order of ProcessorFactory's default list.
        return ListUtils.newArrayList(new NodeType[]{NodeType.createOverview(),
                NodeType.createConfig(),
                NodeType.createAssignment(),
                NodeType.createIndexed(0, "INSERT"),
                NodeType.createIndexed(1, "INSERT"),
                NodeType.createIndexed(2, "INSERT"),
                NodeType.createIndexed(3, "INSERT"),
                NodeType.createGate(),
                NodeType.createPeq(),
                NodeType.createEq(),
                NodeType.createComp(settings),
                NodeType.createSends(),
                NodeType.createMain()
        });
    }

    @Override
    public EffectBase createDecoder(ActivityNavigator holder) {
        // Each call builds a new MixerGroup tied to the given navigator.
        return new MixerGroup(holder);
    }

    @Override
    public ViewFactory createScaler() {
        // Each call returns a fresh FormatViewFactory; nothing is cached.
        return new FormatViewFactory();
    }

    @Override
    public Loader createLoader() {
        return null;
    }
}
