/*
 * Shows signal sources grouped into titled sections, one section per signal group, with each item
 * labelled by its source and carrying a pair of the group and the source as its value.
 */
package blob.presetgrid;

import blob.handlers.SourceFactory;
import blob.e4.Pair2;
import blob.routing13.GroupList;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.screen.ActivityNavigator;

import java.util.ArrayList;

public final class PresetGridView extends SelectionGrid<Pair2<SignalGroup<SignalSource>, SignalSource>> {
    public PresetGridView(ActivityNavigator context, int layoutMode) {
        // autoRebuild is switched on right after the superclass is set up with a source factory.
        super(context, layoutMode, new SourceFactory(1));
        autoRebuild = true;
    }

    /**
     * Each call builds a fresh model and replaces the old one, so sources removed from a group
     * disappear on the next load.
     */
    public final void loadPresets(GroupList<SignalSource> groupList) {
        ItemList model = new ItemList(0);
        for (SignalGroup<SignalSource> group : groupList.groups) {
            Section section = new Section<>();
            section.title = group.name;
            ArrayList signals = group.signals;
            int size = signals.size();
            int i = 0;
            while (i < size) {
                Object element = signals.get(i);
                i++;
                SignalSource value = (SignalSource) element;
                Item item = new Item<>();
                item.text = value.getLabel();
                item.value = new Pair2<>(group, value);
                section.items.add(item);
            }
            model.items.add(section);
        }
        // The same model instance goes to the grid, its header panel and its content panel so all
        // three show one consistent set of sections.
        this.items = model;
        headerPanel.model = model;
        contentPanel.setModel(model);
    }
}
