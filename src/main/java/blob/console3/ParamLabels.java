/*
 * Declares a set of name and label lookups, tagged by the Singleton annotation with the key
 * "cmGlobalPath". It holds plain String getters, getters that take an index or a source and target
 * pair, format methods that take a PresetEntry with a value, and three setters that write an
 * indexed value or label into a given Registry.
 */
package blob.console3;

@blob.singleton.Singleton("cmGlobalPath")
public interface ParamLabels {
    String getFaderName();

    String getShortName();

    /**
     * The format methods differ in value type: formatParam and formatZone take a byte, while
     * formatSend, formatIndex and formatPresetValue take an int.
     */
    String formatParam(blob.presets7.PresetEntry entry, byte value);

    String getBusLabel(int index);

    String getColorName();

    String getDisplayName();

    String getChannelLabel(int index);

    void setChannelValue(int index, blob.dispatch2.Registry registry);

    String getFormatName();

    String getUnitLabel();

    String getFilterName();

    String getGroupName(int index);

    String getInputName();

    String getInputLabel(int index);

    String getInsertName();

    String getJoinName(int index);

    String getLinkName(int index);

    String getLinkNameAt(int source, int target);

    String getMeterName();

    String getNoteName();

    String getOutputLabel(blob.presets7.PresetEntry entry);

    String getOutputName();

    String getQueryName();

    String getRoutingName();

    String formatSend(blob.presets7.PresetEntry entry, int value);

    String getUnitName(int index);

    String getUpperName();

    String getWidthName();

    String getIndexName(int index);

    String formatZone(blob.presets7.PresetEntry entry, byte value);

    void setNamedValue(int index, String label, blob.dispatch2.Registry registry);

    String getBaseName();

    String getGainName();

    String getHeaderName();

    String getIconName();

    String formatIndex(blob.presets7.PresetEntry entry, int value);

    String getJackName(int index);

    String getJackLabel(int index);

    String getKeyName(int index);

    String getKeyLabel();

    String getLabelName();

    String getMuteName();

    String getNameText();

    String getQuickName();

    String getTitleName();

    String getValueName();

    String getVersionName();

    String getWidgetName(int index);

    String formatPresetValue(blob.presets7.PresetEntry entry, int value);

    /**
     * Takes the same arguments as setNamedValue and is marked deprecated.
     */
    @Deprecated
    void setDeprecatedNamedValue(int index, String label, blob.dispatch2.Registry registry);

    String getYName();

    String getZName();
}
