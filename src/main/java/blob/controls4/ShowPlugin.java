/*
 * Lets a show action target one of three lists, cue, scene or snippet, chosen by showType.
 * showType is persisted as "type" alongside the base settings. getLabelSource builds a Show tree
 * with one group per list, filled from the mixer's sends lists when they exist. getCueList and
 * getName2 use showType to pick the list and to suffix the name.
 */
package blob.controls4;

import blob.notify.AppComponents;
import blob.settings7.NamedList;
import blob.devson.DevsonObject;
import blob.channeltree.ChannelNode;
import blob.menu2.MenuItem;
import blob.menu2.MenuModel;
import blob.mixsession.MixerBase;
import blob.observable.ObservableList;
import blob.showaction.ShowActionBase;

public final class ShowPlugin extends ShowActionBase {

    public int showType;

    public ShowPlugin(AppComponents components) {
        super(components);
        this.showType = 0;
    }

    @Override
    public final NamedList<ChannelNode> getLabelSource() {
        NamedList<ChannelNode> sourceList = super.getLabelSource();
        ChannelNode path = ChannelNode.createWithName("Show");
        path.path = "type";
        sourceList.add(path);
        // Empty lists by default, so all three groups still appear, without items, when
        // mixer.sends is null.
        ObservableList<? extends MenuItem> allItems = new ObservableList<MenuItem>();
        ObservableList<? extends MenuItem> scenes = new ObservableList<MenuItem>();
        ObservableList<? extends MenuItem> snippets = new ObservableList<MenuItem>();
        MixerBase mixer = host.getMixer();
        if (mixer.sends != null) {
            // Sends indices 0, 1 and 2 line up with the key3 values of the Cue, Scene and Snippet
            // groups below.
            allItems = mixer.sends.findItem(0).getItemList();
            scenes = mixer.sends.findItem(1).getItemList();
            snippets = mixer.sends.findItem(2).getItemList();
        }
        ChannelNode group;
        group = ChannelNode.createWithName("Cue");
        group.key3 = 0;
        group.path = "action";
        group.scope = 1;
        // The Cue group passes 1 as the second argument, while the Scene and Snippet groups pass
        // 0.
        addActionItems(group, 1, allItems);
        path.addChild(group);
        group = ChannelNode.createWithName("Scene");
        group.key3 = 1;
        group.path = "action";
        group.scope = 1;
        addActionItems(group, 0, scenes);
        path.addChild(group);
        group = ChannelNode.createWithName("Snippet");
        group.key3 = 2;
        group.path = "action";
        group.scope = 1;
        addActionItems(group, 0, snippets);
        path.addChild(group);
        return sourceList;
    }

    @Override
    public final void loadSettings(DevsonObject data, boolean isSceneRecall) {
        // Base settings load first and showType after them; saveSettings writes in the opposite
        // order.
        super.loadSettings(data, isSceneRecall);
        this.showType = data.getInt(showType, "type");
    }

    @Override
    public final void saveSettings(DevsonObject data) {
        data.putInt(showType, "type");
        super.saveSettings(data);
    }

    @Override
    public final MenuModel getCueList() {
        // showType is used directly as the list index, so showType 1 selects the list at index 1
        // in show.
        return show.findItem(showType);
    }

    @Override
    public final String getName2() {
        // For example, a base name "Go" with showType 2 gives "Go Snippet". Unknown values keep
        // the base name alone.
        switch (showType) {
            case 0: return super.getName2().concat(" Cue");
            case 1: return super.getName2().concat(" Scene");
            case 2: return super.getName2().concat(" Snippet");
            default: return super.getName2();
        }
    }
}
