/*
 * Builds the address strings for scene and preset actions and sends scene commands through a
 * dispatch Registry. The mode field picks one of two key schemes: mode 0 uses the formatTriple,
 * formatPair and formatQuad methods inherited from NetHeaderBase, and any other mode uses the
 * static KeyFormat helpers. Many getters have no address in mode 0 and return null there. Saving a
 * scene sends a SaveSceneDto on "rc". Selecting one sends a KeyDto on "dsp" whose key comes from
 * getBusLabel, so the mode also decides which key is dispatched. Methods whose switch has only a
 * default branch act the same in every mode.
 */
package blob.cq;

import static blob.metering.KeyFormat.channelPath;
import static blob.metering.KeyFormat.keyPath;
import static blob.metering.KeyFormat.pair;
import static blob.metering.KeyFormat.pairPath;
import static blob.metering.KeyFormat.quad;

import blob.console3.ParamLabels;
import blob.fxpanel.EffectDispatcher;
import blob.netheader.NetHeaderBase;
import blob.presets7.PresetEntry;
import blob.dispatch2.Registry;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.network.actions.SaveSceneDto;
import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

public final class SceneCommands extends NetHeaderBase implements ParamLabels {

    /**
     * 0 selects the inherited formatters. Every other value takes the default branches, so all
     * nonzero modes act alike.
     */
    public final int mode;

    public SceneCommands(int mode) {
        super(5);
        this.mode = mode;
    }

    /**
     * The KeyDto on "dsp" goes out first and the SaveSceneDto on "rc" second, both with the same
     * index.
     */
    @Override public final void setDeprecatedNamedValue(int index, String name, Registry bus) {
        switch (mode) {
            default:
                setChannelValue(index, bus);
                setNamedValue(index, name, bus);
        }
    }

    @Override public final void setNamedValue(int index, String name, Registry bus) {
        switch (mode) {
            default:
                // A new DTO is built for each call, so nothing is shared between dispatches.
                SaveSceneDto dto = new SaveSceneDto();
                dto.name = name;
                dto.index = index;
                bus.dispatch(dto, "rc");
                return;
        }
    }

    @Override public final void setChannelValue(int index, Registry bus) {
        switch (mode) {
            default:
                KeyDto dto = new KeyDto();
                // The key depends on the mode: formatQuad(524, 0, 0, index) in mode 0,
                // channelPath(8449, index) otherwise.
                dto.key = getBusLabel(index);
                bus.dispatch(dto, "dsp");
                return;
        }
    }

    @Override public final String getChannelLabel(int index) {
        switch (mode) {
            case 0:
                // Mode 0 takes a three-part format with sub-index 0. The other modes combine two
                // fixed codes with the index through quad.
                return formatTriple(1562, index, 0);
            default:
                return quad(2593, 2574, index, 0);
        }
    }

    @Override public final String getBusLabel(int busIndex) {
        switch (mode) {
            case 0:
                // The bus index is the last argument to formatQuad but the second to channelPath.
                return formatQuad(524, 0, 0, busIndex);
            default:
                return channelPath(8449, busIndex);
        }
    }

    @Override public final String getBaseName() {
        switch (mode) {
            case 0:
                return formatPair(534, 0);
            default:
                // The fixed code comes second here, with 0 first, the reverse of formatPair(534,
                // 0) in mode 0.
                return pair(0, 8480);
        }
    }

    /**
     * Like most name getters below, mode 0 has no value here. Other modes pair two fixed codes.
     */
    @Override public final String getQuickName() {
        switch (mode) {
            case 0:
                return null;
            default:
                return pair(3345, 3356);
        }
    }

    /**
     * Null in every mode.
     */
    @Override public final String getNoteName() {
        switch (mode) {
            default:
                return null;
        }
    }

    /**
     * getMuteName returns whatever this returns.
     */
    @Override public final String getZName() {
        switch (mode) {
            case 0:
                return null;
            default:
                return pair(3346, 3357);
        }
    }

    @Override public final String getHeaderName() {
        switch (mode) {
            case 0:
                return null;
            default:
                return pair(3331, 3364);
        }
    }

    @Override public final String getIconName() {
        switch (mode) {
            case 0:
                return null;
            default:
                return pair(3333, 3366);
        }
    }

    @Override public final String getInputName() {
        switch (mode) {
            case 0:
                return null;
            default:
                return pair(3330, 3363);
        }
    }

    @Override public final String getUpperName() {
        switch (mode) {
            case 0:
                return null;
            default:
                return pair(3332, 3365);
        }
    }

    @Override public final String getOutputName() {
        switch (mode) {
            case 0:
                return null;
            default:
                return pair(5902, 5916);
        }
    }

    @Override public final String getRoutingName() {
        switch (mode) {
            case 0:
                return null;
            default:
                return pair(5905, 5919);
        }
    }

    /**
     * The reverse of most getters: only mode 0 gives a text, a three-part format ending in 1.
     */
    @Override public final String getUnitLabel() {
        switch (mode) {
            case 0:
                return formatTriple(532, 0, 1);
            default:
                return null;
        }
    }

    /**
     * Null in every mode, whatever the index.
     */
    @Override public final String getUnitName(int unitIndex) {
        switch (mode) {
            default:
                return null;
        }
    }

    /**
     * Only mode 0 uses keyIndex. The other modes pass zeros to keyPath, so every key index gets
     * the same path.
     */
    @Override public final String getKeyName(int keyIndex) {
        switch (mode) {
            case 0:
                return formatQuad(528, 0, 0, keyIndex);
            default:
                return keyPath(8448, 0, 0, 0);
        }
    }

    @Override public final String getKeyLabel() {
        switch (mode) {
            case 0:
                return null;
            default:
                return pair(3341, 3370);
        }
    }

    @Override public final String getLabelName() {
        switch (mode) {
            case 0:
                return null;
            default:
                return pair(8463, 8475);
        }
    }

    /**
     * The only pair getter that also takes an index, passed on through pairPath.
     */
    @Override public final String getIndexName(int index) {
        switch (mode) {
            case 0:
                return null;
            default:
                return pairPath(3347, 3358, index);
        }
    }

    /**
     * The generator's on switch: the code between its level and channel codes, getZName.
     */
    @Override public final String getMuteName() {
        switch (mode) {
            default:
                // Null in mode 0, because getZName is null there.
                return getZName();
        }
    }

    /**
     * Codes in the 59xx range, like getOutputName, getRoutingName and getYName.
     */
    @Override public final String getGainName() {
        switch (mode) {
            case 0:
                return null;
            default:
                return pair(5903, 5917);
        }
    }

    /**
     * The same for every mode. The text comes from EffectDispatcher.
     */
    @Override public final String getWidgetName(int widgetIndex) {
        switch (mode) {
            default:
                return EffectDispatcher.channelLabel(widgetIndex);
        }
    }

    @Override public final String getJackName(int jackIndex) {
        switch (mode) {
            case 0:
                // Mode 0 puts 1 in the third place where getBusLabel puts 0.
                return formatQuad(529, 0, 1, jackIndex);
            default:
                return channelPath(8458, jackIndex);
        }
    }

    @Override public final String getJackLabel(int jackIndex) {
        switch (mode) {
            case 0:
                return null;
            default:
                // Mode 0 has no jack label. Other modes build a channel path from 8466 and the
                // jack index.
                return channelPath(8466, jackIndex);
        }
    }

    @Override public final String getVersionName() {
        switch (mode) {
            case 0:
                return formatPair(533, 0);
            default:
                return pair(8462, 8481);
        }
    }

    @Override public final String getFilterName() {
        switch (mode) {
            case 0:
                return null;
            default:
                return pair(3335, 3368);
        }
    }

    @Override public final String getFaderName() {
        switch (mode) {
            case 0:
                return null;
            default:
                // Fixed arguments, so the same path on every call.
                return quad(5121, 5125, 106, 0);
        }
    }

    /**
     * Both branches give null.
     */
    @Override public final String getColorName() {
        switch (mode) {
            case 0:
                return null;
            default:
                return null;
        }
    }

    @Override public final String getFormatName() {
        switch (mode) {
            case 0:
                return null;
            default:
                return pair(3334, 3367);
        }
    }

    @Override public final String getYName() {
        switch (mode) {
            case 0:
                return null;
            default:
                return pair(5904, 5918);
        }
    }

    @Override public final String getMeterName() {
        switch (mode) {
            case 0:
                return null;
            default:
                return pair(3343, 3354);
        }
    }

    @Override public final String getShortName() {
        switch (mode) {
            case 0:
                return null;
            default:
                return quad(10241, 10244, 0, 0);
        }
    }

    @Override public final String getInsertName() {
        switch (mode) {
            case 0:
                return null;
            default:
                // Same shape as getFaderName, with other codes and the same fixed third argument.
                return quad(2585, 2566, 106, 0);
        }
    }

    /**
     * Null in every mode, whatever the index.
     */
    @Override public final String getJoinName(int joinIndex) {
        switch (mode) {
            default:
                return null;
        }
    }

    @Override public final String getQueryName() {
        switch (mode) {
            case 0:
                return null;
            default:
                return pair(3344, 3355);
        }
    }

    /**
     * linkIndex is read in neither branch. getLinkNameAt is the form that takes indexes.
     */
    @Override public final String getLinkName(int linkIndex) {
        switch (mode) {
            case 0:
                return formatTriple(10764, 0, 0);
            default:
                return quad(8975, 8978, 0, 0);
        }
    }

    @Override public final String getValueName() {
        switch (mode) {
            case 0:
                // Mode 0 returns the decimal digits of the number itself, not formatted through a
                // helper. The other modes give null.
                return String.valueOf(10770);
            default:
                return null;
        }
    }

    @Override public final String getDisplayName() {
        switch (mode) {
            case 0:
                return null;
            default:
                return pair(3336, 3369);
        }
    }

    @Override public final String getTitleName() {
        switch (mode) {
            case 0:
                // Only mode 0 has a title.
                return formatPair(1055, 0);
            default:
                return null;
        }
    }

    @Override public final String getInputLabel(int inputIndex) {
        switch (mode) {
            default:
                return null;
        }
    }

    @Override public final String getGroupName(int groupIndex) {
        switch (mode) {
            default:
                return null;
        }
    }

    /**
     * entry is dereferenced in both branches, so a null entry throws. Both fix the third place at
     * 1.
     */
    @Override public final String getOutputLabel(PresetEntry entry) {
        switch (mode) {
            case 0:
                return formatQuad(1054, 0, 1, entry.getId());
            default:
                return keyPath(5901, 0, 1, entry.getId());
        }
    }

    @Override public final String getNameText() {
        switch (mode) {
            case 0:
                return null;
            default:
                return pair(0, 8477);
        }
    }

    @Override public final String getLinkNameAt(int linkIndex, int subIndex) {
        switch (mode) {
            case 0:
                // Both indexes are passed through in both schemes.
                return formatTriple(8204, linkIndex, subIndex);
            default:
                return quad(5632, 5637, linkIndex, subIndex);
        }
    }

    @Override public final String getWidthName() {
        switch (mode) {
            default:
                return null;
        }
    }

    /**
     * Mode 0 fixes the third argument at 1. The other modes use the entry's type there.
     */
    @Override public final String formatSend(PresetEntry entry, int i) {
        switch (mode) {
            case 0:
                return formatQuad(1039, i, 1, entry.getId());
            default:
                return keyPath(5890, i, entry.getType(), entry.getId());
        }
    }

    /**
     * Both schemes fix the third argument at 1, unlike formatSend.
     */
    @Override public final String formatPresetValue(PresetEntry entry, int i) {
        switch (mode) {
            case 0:
                return formatQuad(1052, i, 1, entry.getId());
            default:
                return keyPath(5899, i, 1, entry.getId());
        }
    }

    /**
     * Mode 0 has no index address.
     */
    @Override public final String formatIndex(PresetEntry entry, int i) {
        switch (mode) {
            case 0:
                return null;
            default:
                return keyPath(5891, i, entry.getType(), entry.getId());
        }
    }

    /**
     * The byte widens to int with its sign, so (byte) 0xFF arrives as -1. The entry's type and id
     * fill the last two places.
     */
    @Override public final String formatZone(PresetEntry entry, byte b) {
        switch (mode) {
            case 0:
                return formatQuad(1037, b, entry.getType(), entry.getId());
            default:
                return keyPath(5889, b, entry.getType(), entry.getId());
        }
    }

    /**
     * Same shape as formatZone, each code one lower.
     */
    @Override public final String formatParam(PresetEntry entry, byte b) {
        switch (mode) {
            case 0:
                return formatQuad(1036, b, entry.getType(), entry.getId());
            default:
                return keyPath(5888, b, entry.getType(), entry.getId());
        }
    }
}
