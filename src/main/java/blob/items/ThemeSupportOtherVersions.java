package blob.items;

/*
 * Code of another version that the shrinker had merged into ThemeSupport and that nothing calls.
 * No file calls the static helpers addGainNode and addSource. Every creator of ThemeSupport passes
 * a constant mode and hands it in as a Supplier, Supplier.Mapper, SettingFilter, FloatMapper,
 * ItemFilter, HasLabel, Action.BiConsumer or FilteredList.Filter; none hands it in as an
 * ArrayCreators.Creator, Suppliers.Factory, SettingsCheck or InstanceFactory, so get(int) and
 * visit(Element) are never called, and those interfaces are dropped from its implements list.
 * ArrayCreators, InstanceFactory, Suppliers, GainStage, ParamSpec, SettingsCheck, RecordEntry,
 * TreeBuilder and Sources.ParameterSource stand in no file. It stays out of the build (README).
 */

import blob.binding7.Slot;
import blob.gain.GainStage;
import blob.mixer27.Channel;
import blob.mixer9.Element;
import blob.params.ParamSpec;
import blob.records.RecordEntry;
import blob.tree.TreeBuilder;
import blob.tree.TreeNode;
import blob.zr.Sources;

import java.util.ArrayList;

final class ThemeSupportOtherVersions {
    public static void addGainNode(TreeBuilder builder, Slot source) {
        TreeNode node = builder.addNode(GainStage.GAIN, source);
        node.setExpanded(true);
        node.span = 29;
    }

    public static void addSource(Channel owner, Channel channel, ParamSpec spec, ArrayList list) {
        list.add(new Sources.ParameterSource(channel, spec));
    }

    @Override
    public final Object get(int size) {
        // Returns size null slots. A negative size throws NegativeArraySizeException.
        return new RecordEntry[size];
    }

    @Override
    public final void visit(Element element) {
    }
}
