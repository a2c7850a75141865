/*
 * Contract for strip label lookups. It extends TextTable with per-slot name, short name and
 * description getters, single-label getters and the base key offset. LabelProvider returns null
 * from several of these getters.
 */
package blob.labels;

import blob.text2.TextTable;

public interface LabelSource extends TextTable {

    /**
     * The index is the slot number; LabelProvider derives three consecutive keys from it.
     */
    public String getSlotName(int index);
    public String getSlotShortName(int index);
    public String getSlotDescription(int index);

    public String getPanLabel();
    public String getTalkbackLabel();
    public String getInsertLabel();
    public String getPhantomLabel();
    public String getIconLabel();
    public String getMeterLabel();
    public String getMuteLabel();
    public String getDescription2();
    public String getColorLabel();
    public String getSubLabel();
    public String getGroupLabel();
    public String getTitleLong();
    public String getRoleLabel();
    public String getLinkLabel();
    public String getSendLabel();
    public String getNameLong();
    public String getFaderLabel();
    public String getUnitLabel();
    public int getBaseOffset();
}
