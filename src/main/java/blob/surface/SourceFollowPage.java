/*
 * Builds a two-section settings list: a Source section bound to the channel's source-select key,
 * and a Follow section of five options bound by short parameter names. Both lists are rebuilt on
 * every getItems call.
 */
package blob.surface;

import blob.dynamics2.ParamKeys;
import blob.zr.ItemList;
import blob.model.DataModelNode;
import blob.settings7.NamedList;
import blob.settings7.Option;

import java.util.ArrayList;

public final class SourceFollowPage extends DataModelNode
    implements ItemList {

    @Override
    public final ArrayList getItems() {
        var items = new ArrayList<>();
        var source = new NamedList<>("Source");
        source.add(new Option<>("Source", getTyped(ParamKeys.ChannelKeys.SRC_SEL)));
        items.add(source);

        var follow = new NamedList<>("Follow");
        follow.add(new Option<>("Follow Fader", bindByName("ff")));
        follow.add(new Option<>("Follow Mute", bindByName("fm")));
        follow.add(new Option<>("Follow DCA Fader", bindByName("fdf")));
        follow.add(new Option<>("Follow DCA Mute", bindByName("fdm")));
        follow.add(new Option<>("Follow Mute Group", bindByName("fmg")));
        items.add(follow);
        return items;
    }
}
