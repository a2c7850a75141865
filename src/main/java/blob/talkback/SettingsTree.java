package blob.talkback;

import blob.binding7.Slot;
import blob.dispatch2.Registry;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.model.Node2;
import blob.settings7.NamedList;
import blob.settings7.Option;
import blob.tree.TreeNode;
import blob.wing.ForwardingSource;
import blob.zr.ItemList;

import java.util.ArrayList;

/**
 * The system preferences of a Wing session (GlobalSettingsSession registers it under
 * SettingKeys.preferencesKey). Every setting is bound as a named child; the mixer setup page lists
 * them from this tree: the settings bound here directly under "General", then one section per
 * child container (the AES50 ports), in the order they were added.
 */
public final class SettingsTree extends DataModelNode implements ItemList {

    /** The node's description, as the session reads it. */
    public final TreeNode getTreeNode() {
        return getModel();
    }

    /**
     * A string preference at path with the given default, registered so the connection keeps it in
     * step with the console.
     */
    public static Slot<String> bindStringParam(String path, String fallback, MixerBase<?> session, Registry scheduler) {
        Slot<String> slot = session.dataSource.stringPref(path, fallback);
        scheduler.put(slot);
        return slot;
    }

    @Override
    public final ArrayList getItems() {
        ArrayList items = new ArrayList();
        NamedList general = new NamedList("General");
        items.add(general);
        for (Node2 child : getChildren()) {
            if (child.getValueBinding() != null) {
                general.add(new Option(child));
            } else if (child instanceof DataModelNode) {
                NamedList section = new NamedList(child.getModel().getDisplayName());
                for (Node2 value : ((DataModelNode) child).getChildren()) {
                    if (value.getValueBinding() != null) {
                        section.add(new Option(value));
                    }
                }
                items.add(section);
            }
        }
        return items;
    }

    /**
     * Shows a solo tap string ("cfg.solo.chtap" and the like) as an AFL switch: on while the tap is
     * "AFL"; switching it writes "AFL", or "PFL" when switched off.
     */
    public static final class AflPflConverter extends ForwardingSource<Boolean, String> {
        public AflPflConverter(Slot<String> tap) {
            super(tap);
        }

        @Override
        public final Boolean fromSource(String tap) {
            return "AFL".equals(tap);
        }

        @Override
        public final String toSource(Boolean afl) {
            return afl ? "AFL" : "PFL";
        }
    }
}
