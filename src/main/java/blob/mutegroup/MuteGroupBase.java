/*
 * Model node for a mute group that binds a mute flag under ParamKeys.MUTE and a name under the
 * channel name key. The name falls back to a default that Strings.appendSum builds from MuteGrp
 * and the index. muteParam and labelParam are exported as properties.
 */
package blob.mutegroup;

import blob.text.Strings;
import blob.dynamics2.ParamKeys;
import blob.model.DataModelNode;
import blob.binding7.Slot;
import blob.propertytree.ExportedProperty;
import blob.pref.DefaultingValue;

public class MuteGroupBase extends DataModelNode {
    @ExportedProperty
    public Slot<Boolean> muteParam;
    @ExportedProperty
    public final DefaultingValue<String> labelParam;
    public boolean enabled = false;

    public MuteGroupBase(Slot<Boolean> muteParam, Slot<String> labelSource, int index) {
        this.muteParam = muteParam;
        bindTyped(ParamKeys.MUTE, muteParam);
        labelParam = new DefaultingValue<String>(labelSource, Strings.appendSum(index, 1, new StringBuilder("MuteGrp ")), false);
        bindTyped(ParamKeys.ChannelKeys.NAME, labelParam);
    }
}
