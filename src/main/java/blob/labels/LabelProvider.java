/*
 * Maps a channel strip to label keys by combining a block offset with a key number through
 * pairKey. getBaseOffset and getAltOffset choose a block from the strip's location kind plus its
 * index. getModeOffset does the same for kinds 4 and 6 only, and the slot and entry getters build
 * blocks from fixed packIndex values. Getters that use getModeOffset return null when it is -1,
 * while those using getBaseOffset pass -1 to pairKey unchanged. Several getters return null
 * outright.
 */
package blob.labels;

import static blob.effects16.EffectTypeAdapter.packIndex;
import static blob.effects16.EffectTypeAdapter.pairKey;

import blob.mixer6.MixerModel;
import blob.strips4.ChannelStrip;

public class LabelProvider implements LabelSource {
    /**
     * The strip whose location kind and index select every key block below.
     */
    public final ChannelStrip<?> context;

    public LabelProvider(ChannelStrip<?> strip) {
        context = strip;
        MixerModel parent = strip.project;
    }

    /**
     * Maps id 1 to 5, 2 to 9, 3 to 13 and anything else to 0. Callers then add 13 to 16, so id 2
     * gives keys 22, 23, 24 and 25 across getEntryAt, getIndexedTag, getShortLabel and
     * getIndexedNote.
     */
    public static int channelSlot(int id) {
        if (id != 1) {
            if (id != 2) {
                return id != 3 ? 0 : 13;
            } else {
                return 9;
            }
        } else {
            return 5;
        }
    }

    @Override
    public final String getNote() {
        return pairKey(getBaseOffset(), 34);
    }

    /** Key offset of the strip's main parameter block; -1 for other location kinds. */
    @Override
    public final int getBaseOffset() {
        int base;
        switch (context.location.kind) {
            case 0:
                base = packIndex(7, 209);
                return base + context.index;
            case 4:
                base = packIndex(11, 185);
                return base + context.index;
            case 6:
                base = packIndex(15, 161);
                return base + context.index;
        }
        return -1;
    }

    @Override
    public final String getDescription() {
        return pairKey(getBaseOffset(), 55);
    }

    @Override
    public final String getIndexedNote(int id) {
        return pairKey(getBaseOffset(), channelSlot(id) + 16);
    }

    @Override
    public final String getDescription2() {
        return null;
    }

    @Override
    public final String getLabel(int id) {
        return null;
    }

    @Override
    public final String getIndexedTag(int id) {
        return pairKey(getBaseOffset(), channelSlot(id) + 14);
    }

    @Override
    public final String getLocale() {
        return pairKey(getBaseOffset(), 50);
    }

    @Override
    public final String getMeterLabel() {
        return pairKey(getBaseOffset(), 58);
    }

    /**
     * Each slot owns three consecutive keys in a per-strip block: id*3 is the short name, +1 the
     * name and +2 the description. For id 2 these are keys 6, 7 and 8.
     */
    @Override
    public final String getSlotName(int id) {
        return pairKey(packIndex(3, context.index + 33), id * 3 + 1);
    }

    @Override
    public final String getSlotShortName(int id) {
        return pairKey(packIndex(3, context.index + 33), id * 3);
    }

    @Override
    public final String getPrefixAt(int id) {
        // Returns null when the strip's kind has no mode block. Otherwise the key is id*2+3, so id
        // 0 gives 3 and id 1 gives 5.
        int offset = getModeOffset();
        return offset == -1 ? null : pairKey(offset, id * 2 + 3);
    }

    @Override
    public final String getEntry(int id) {
        // The block is chosen by id (offset by 189) and the key by strip index. getSpan uses the
        // same block with key index*3, and this getter uses index*3+1.
        return pairKey(packIndex(2, id + 189), context.index * 3 + 1);
    }

    @Override
    public final String getDetail() {
        return pairKey(getBaseOffset(), 11);
    }

    @Override
    public final String getMarker() {
        return pairKey(getBaseOffset(), 69);
    }

    @Override
    public final String getBrief() {
        return pairKey(getBaseOffset(), 52);
    }

    @Override
    public final String getGroupLabel() {
        return null;
    }

    @Override
    public final String getColorLabel() {
        return pairKey(getBaseOffset(), 63);
    }

    @Override
    public final String getSpan(int id1, int id2) {
        // id2 is not used; only id1 and the strip index select the key.
        return pairKey(packIndex(2, id1 + 189), context.index * 3);
    }

    @Override
    public final String getCaption() {
        return pairKey(getBaseOffset(), 65);
    }

    @Override
    public final String getMuteLabel() {
        return pairKey(getBaseOffset(), 54);
    }

    @Override
    public final String getFaderLabel() {
        return pairKey(getBaseOffset(), 61);
    }

    @Override
    public final String getTag() {
        return pairKey(getBaseOffset(), 67);
    }

    @Override
    public final String getCodeName() {
        return pairKey(getBaseOffset(), 51);
    }

    @Override
    public final String getRevision() {
        return pairKey(getBaseOffset(), 129);
    }

    @Override
    public final String getKeyword() {
        return pairKey(getBaseOffset(), 4);
    }

    @Override
    public final String getPhantomLabel() {
        return pairKey(getBaseOffset(), 60);
    }

    @Override
    public final String getRoleLabel() {
        return pairKey(getBaseOffset(), 59);
    }

    /** Key offset used only for location kinds 4 and 6; -1 otherwise. */
    public final int getModeOffset() {
        // Kinds 4 and 6 use different packed bases; every other kind yields -1, which getPrefixAt
        // and getExtra turn into null.
        switch (context.location.kind) {
            case 4:
                return packIndex(3, 133) + context.index;
            case 6:
                return packIndex(3, 233) + context.index;
        }
        return -1;
    }

    @Override
    public final String getIconLabel() {
        return pairKey(getBaseOffset(), 62);
    }

    @Override
    public final String getSuffix() {
        return pairKey(getBaseOffset(), 68);
    }

    @Override
    public final String getSortKey() {
        return pairKey(getBaseOffset(), 64);
    }

    @Override
    public final String getSlotDescription(int id) {
        return pairKey(packIndex(3, context.index + 33), id * 3 + 2);
    }

    @Override
    public final String getInsertLabel() {
        return pairKey(getBaseOffset(), 6);
    }

    @Override
    public final String getExtra() {
        int offset = getModeOffset();
        return offset == -1 ? null : pairKey(offset, 1);
    }

    @Override
    public final String getLinkLabel() {
        return pairKey(getBaseOffset(), 132);
    }

    @Override
    public final String getTalkbackLabel() {
        return pairKey(getBaseOffset(), 3);
    }

    @Override
    public final String getFooter() {
        return pairKey(getBaseOffset(), 66);
    }

    @Override
    public final String getSource() {
        return pairKey(getBaseOffset(), 31);
    }

    @Override
    public final String getSubtitle() {
        // Kinds 4 and 6 share key 4. Kind 0 uses 8 and kind 8 uses 2, and any other kind returns
        // null.
        switch (context.location.kind) {
            case 0:
                return pairKey(getAltOffset(), 8);
            case 4:
            case 6:
                return pairKey(getAltOffset(), 4);
            case 8:
                return pairKey(getAltOffset(), 2);
        }
        return null;
    }

    @Override
    public final String getPrefix() {
        return pairKey(getBaseOffset(), 57);
    }

    @Override
    public final String getRange(int id1, int id2) {
        return null;
    }

    @Override
    public final String getBrandName() {
        return pairKey(getBaseOffset(), 32);
    }

    @Override
    public final String getTitle() {
        return pairKey(getBaseOffset(), 2);
    }

    @Override
    public final String getEntryAt(int id) {
        return pairKey(getBaseOffset(), channelSlot(id) + 13);
    }

    @Override
    public final String getVersion() {
        return pairKey(getBaseOffset(), 35);
    }

    @Override
    public final String getUnitLabel() {
        return null;
    }

    @Override
    public final String getPanLabel() {
        return pairKey(getBaseOffset(), 5);
    }

    /**
     * Not final so subclasses can pick another key. It returns a value only for location kind 4.
     */
    @Override
    public String getSubLabel() {
        return context.location.kind != 4 ? null : pairKey(getAltOffset(), 190);
    }

    @Override
    public final String getShortLabel(int id) {
        return pairKey(getBaseOffset(), channelSlot(id) + 15);
    }

    /** Key offset of the strip's secondary parameter block; -1 for other location kinds. */
    public final int getAltOffset() {
        // Covers kind 8 as well, unlike getBaseOffset. Kinds 0 and 6 share packIndex row 0 but
        // start at different positions.
        int base;
        switch (context.location.kind) {
            case 0:
                base = packIndex(0, 1);
                return base + context.index;
            case 4:
                base = packIndex(1, 45);
                return base + context.index;
            case 6:
                base = packIndex(0, 201);
                return base + context.index;
            case 8:
                base = packIndex(1, 145);
                return base + context.index;
        }
        return -1;
    }

    @Override
    public final String getTitleLong() {
        return null;
    }

    @Override
    public final String getFallback() {
        // Same kind grouping as getSubtitle, with each key one higher.
        switch (context.location.kind) {
            case 0:
                return pairKey(getAltOffset(), 9);
            case 4:
            case 6:
                return pairKey(getAltOffset(), 5);
            case 8:
                return pairKey(getAltOffset(), 3);
        }
        return null;
    }

    @Override
    public final String getOwner() {
        // Kind 6 has no case here, so it returns null even though getAltOffset supports it.
        switch (context.location.kind) {
            case 0:
                return pairKey(getAltOffset(), 32);
            case 4:
                return pairKey(getAltOffset(), 28);
            case 8:
                return pairKey(getAltOffset(), 5);
        }
        return null;
    }

    @Override
    public final String getGroup() {
        // The four supported kinds all use key 0 of their alt block; other kinds return null.
        switch (context.location.kind) {
            case 0:
            case 4:
            case 6:
            case 8:
                return pairKey(getAltOffset(), 0);
        }
        return null;
    }

    @Override
    public final String getFilter() {
        return null;
    }

    @Override
    public final String getSummary() {
        return pairKey(getBaseOffset(), 130);
    }

    @Override
    public final String getAlias() {
        return pairKey(getBaseOffset(), 56);
    }

    @Override
    public final String getCategory() {
        return pairKey(getBaseOffset(), 7);
    }

    @Override
    public final String getSendLabel() {
        return pairKey(getBaseOffset(), 131);
    }

    @Override
    public final String getHeader() {
        return pairKey(getBaseOffset(), 8);
    }

    @Override
    public final String getColor() {
        return pairKey(getBaseOffset(), 53);
    }

    @Override
    public final String getLink() {
        return pairKey(getBaseOffset(), 70);
    }

    /**
     * Not final so subclasses can substitute their own key.
     */
    @Override
    public String getNameLong() {
        return pairKey(getAltOffset(), 191);
    }
}
