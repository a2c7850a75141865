package blob.talkback;

import blob.binding7.Slot;
import blob.dynamics2.ModuleParams;
import blob.mixsession.MixerBase;
import blob.mixsession.SettingKeys;
import blob.model.DataModelNode;
import blob.tree.TreeNode;
import blob.zr.Links;

/**
 * Builds the monitor container of a Wing session (GlobalSettingsSession): the shared solo
 * switches go on a MonitorGroup, and each monitor output gets a section with its level.
 */
public final class MonitorBuilder extends ModuleParams<MixerBase<?>> {

    public MonitorBuilder(MixerBase<?> session) {
        super(session);
    }

    /**
     * Monitor output index (0 or 1): a section named "Monitor 1" or "Monitor 2" whose level is
     * stored at "cfg.mon.<n>.$lvl" and bound under the monitor gain key.
     */
    public final Links.LinkPair buildMonitorSection(int index) {
        // A monitor output has no send of its own.
        Links.NoLinks section = new Links.NoLinks();
        TreeNode info = section.getModel();
        info.name = "Monitor " + (index + 1);
        Slot<Float> level = bindFloat("cfg.mon." + (index + 1) + ".$lvl", curves.levelCurve);
        section.bindTyped(SettingKeys.MonitorKeys.ChannelKeys.gainKey, level);
        return section;
    }

    /** The monitor container: solo switches plus the monitor sections in "ch". */
    public static final class MonitorGroup extends DataModelNode implements Links {
        public Links.LinkPair[] sections = new Links.LinkPair[0];

        /** The node's description, as the session reads it. */
        public final TreeNode getTreeNode() {
            return getModel();
        }

        @Override
        public final Links.LinkPair[] getLinks() {
            return sections;
        }
    }
}
