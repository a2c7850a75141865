/*
 * Models a channel's input stage: trim, polarity invert, preamp switch and gain, plus the HPF/LPF
 * filter bands handed to DefaultBandHandler through getBands2. Each setter binds its slot under a
 * ParamKeys key and labels the tree node. The band methods both update the filters array and add
 * the bands as children of a new list node.
 */
package blob.dynamics2;

import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.equalizer3.Band;
import blob.equalizer3.DefaultBandHandler;
import blob.propertytree.ExportedProperty;
import blob.binding7.Slot;
import blob.tree.TreeNode;

public class PreFilterSection extends DataModelNode implements DefaultBandHandler.BandProvider {
    @ExportedProperty(chKey = "pre.trim")
    public Slot<Float> trim;
    @ExportedProperty(chKey = "pre.inv")
    public Slot<Boolean> invert;
    public Band[] filters = new Band[0];

    @Override
    public final Band[] getBands2() {
        // Returns the array itself, so it reflects the latest setFilters or pushBands call.
        return filters;
    }

    public final void setFilters(Band[] filters) {
        this.filters = filters;
        ListNode childList = new ListNode();
        // Only this first list node gets the filter key, name and category. Lists added by
        // pushBands get none of these.
        TreeNode node = childList.createNode();
        node.key = "filter";
        node.category = 4;
        node.name = "Filter (HPF/LPF)";
        for (int i = 0; i < filters.length; i++) {
            childList.addContainerChild(filters[i], false);
        }
        addContainerChild(childList, false);
    }

    /**
     * Appends bands after the current filters; they become children of a list node of their own.
     */
    public final void pushBands(Band[] bands) {
        // For example, two filters and one pushed band give a three-slot array, with the new band
        // at index 2.
        Band[] all = java.util.Arrays.copyOf(filters, filters.length + bands.length);
        System.arraycopy(bands, 0, all, filters.length, bands.length);
        this.filters = all;
        ListNode childList = new ListNode();
        for (Band band : bands) {
            childList.addContainerChild(band, false);
        }
        addContainerChild(childList, false);
    }

    public final void setInvert(Slot<Boolean> invertModel) {
        this.invert = invertModel;
        TreeNode in = bindTyped(ParamKeys.PolarityKeys.INVERT, invertModel);
        in.name = "Invert";
    }

    public final void setTrim(Slot<Float> model) {

        this.trim = model;
        TreeNode trim = bindTyped(ParamKeys.PolarityKeys.TRIM, model);
        trim.name = "Trim";
    }

    /**
     * Binds the preamp switch under the "on" key of this section.
     */
    public final void bindPreampOn(Slot<Boolean> on) {
        TreeNode node = bindTyped(ParamKeys.ON, on);
        node.name = "Preamp";
    }

    /**
     * Binds the preamp gain under the "gain" key, where the console's port route reads it.
     */
    public final void bindPreampGain(Slot<Float> gain) {
        TreeNode node = bindTyped(ParamKeys.GAIN, gain);
        node.name = "Gain";
    }

    @Override
    public final Slot<Boolean> getEnabled() {
        // The section has no enable slot, so callers of getEnabled must handle null.
        return null;
    }
}
