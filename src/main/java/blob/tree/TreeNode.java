/*
 * Models one node of a keyed settings tree, with a display name, category, order and a flag bit
 * set. The base class behaves as a leaf with no children, and BranchNode supplies the map.
 * Inherited queries climb the parent chain until a node answers, and readFields fills the fields
 * from a DevsonObject, keeping current values as defaults. Equality and hashing use key, name,
 * category, replacesKey, flags, order and viewType, but not parent, anchor or model.
 */
package blob.tree;

import blob.devson.DevsonObject;
import blob.model.Keyed;
import blob.model.Node2;
import blob.param3.Ignored;
import blob.d4.SettingsCodec;
import blob.util2.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;

public class TreeNode implements Keyed {
    public String name = "";
    public String key;
    public String replacesKey;

    /**
     * Zero means unset, and getCategoryInherited then asks the parent.
     */
    public int category = 0;
    //bit set: 1 visible, 2 expanded, 4 locked, 8 pinned, 0x10 hidden, 32 enabled, 0x40 selectable
    public int flags = 35;
    /**
     * MAX_VALUE marks no order; negative values are offsets from the parent's order.
     */
    public int order = Integer.MAX_VALUE;
    public int anchor = 0;

    @Ignored
    public int viewType;
    /**
     * Set by BranchNode.addChild; it is null at the root, where every inherited lookup stops.
     */
    public TreeNode parent;

    public ModelProvider model;

    public TreeNode(){}

    @Override
    public final TreeNode getModel(){
        return this;
    }

    public boolean isLeaf(){ return true; }
    public TreeNode createChild(String key){
        return null;
    }
    public boolean allKeysNumeric(){
        return false;
    }

    public void addChild(TreeNode node){

    }

    public final void setVisible(final boolean value) {
        this.flags = SettingsCodec.withFlag(this.flags, value, 1);
    }

    public final void setExpanded(final boolean value) {
        this.flags = SettingsCodec.withFlag(this.flags, value, 2);
    }

    public final void setEnabled(final boolean value) {
        this.flags = SettingsCodec.withFlag(this.flags, value, 32);
    }

    /**
     * These four setters only set their bit; apart from readFields overwriting flags, no method
     * here clears hidden, locked, pinned or selectable.
     */
    public final void setHidden() {
        this.flags |= 0x10;
    }

    public final void setLocked() {
        this.flags |= 4;
    }

    public final void setPinned() {
        this.flags |= 8;
    }

    public final void setSelectable(){
        this.flags |= 0x40;
    }

    /**
     * Shows the node as a toggle. View type 0 leaves the widget to the value's type (a Boolean
     * value gets a toggle button, as in fxpanel3.ListPanel), so this is meant for Boolean
     * bindings; no separate toggle view code is known.
     */
    public final TreeNode asToggle() {
        this.viewType = 0;
        return this;
    }

    /**
     * Shows the node as a knob. As with asToggle, view type 0 leaves the widget to the value's
     * type, so this is meant for Float bindings; no separate knob view code is known.
     */
    public final TreeNode asKnob() {
        this.viewType = 0;
        return this;
    }

    /**
     * Passes false for enabled and visible but leaves expanded alone, unlike resetState.
     */
    public final void clearFlags() {
        this.setEnabled(false);
        this.setVisible(false);
    }

    /**
     * Returns true if this node or any ancestor has bit 0x10; a root without that bit gives false.
     */
    public final boolean isHiddenInherited(){
        if((this.flags & 0x10) != 0)
            return true;
        TreeNode node = this.parent;
        boolean hidden = (node != null);
        if(hidden){
            hidden = node.isHiddenInherited();
        }
        return hidden;
    }

    public final boolean isPinnedInherited() {
        if((this.flags & 0x8) != 0)
            return true;
        final TreeNode node = this.parent;
        return node != null && node.isPinnedInherited();
    }

    /**
     * Answers true as soon as a node is pinned or lacks the visible bit, checking this node first
     * and then each ancestor; a visible, unpinned root gives false.
     */
    public final boolean isActiveInherited() {
        final int f = this.flags;
        if((f & 0x8) != 0 || (f & 0x1) == 0)
            return true;
        final TreeNode node = this.parent;
        return node != null && node.isActiveInherited();
    }

    //inherit from parent if not set
    public final int getCategoryInherited() {
        int c = this.category;
        if(c == 0) {
            final TreeNode p = this.parent;
            if(p == null)
                return -1;
            c = p.getCategoryInherited();
        }
        return c;
    }

    /**
     * Example: order -2 under a parent with order 10 yields 8, and under a parent with no order it
     * yields MAX_VALUE - 2. An order of MAX_VALUE, or a negative order at the root, returns
     * MAX_VALUE.
     */
    public final int getOrderInherited() {
        final int v = this.order;
        if(v < 0 || v == Integer.MAX_VALUE){
            final TreeNode parent = this.parent;
            return parent != null && v < 0 ? (parent.getOrderInherited() + v) : Integer.MAX_VALUE;
        }
        return v;
    }

    public final String getDisplayName(){
        // An empty name falls back to the key with capitalize applied; with no key either, the
        // result is empty.
        if(this.name.isEmpty()){
            if(this.key == null)
                return "";
            return StringUtils.capitalize(this.key);
        }
        return this.name;
    }

    public final void resetState(){
        setExpanded(false);
        setEnabled(false);
        setVisible(false);
    }

    /**
     * Consumes one token per level: no tokens left returns this node, and a missing child returns
     * null. A leaf's fresh empty map makes any further token fail.
     */
    public final TreeNode findByPath(StringTokenizer s){
        if(!s.hasMoreTokens())
            return this;
        String token = s.nextToken();
        TreeNode n = getChildren().get(token);
        if(n == null)
            return null;
        return n.findByPath(s);
    }

    public Map<String, TreeNode> getChildren() {
        // Returns a new empty map on each call, so entries put into it are not kept.
        return new HashMap<>();
    }

    public void setChildren(Map<String, TreeNode> values) {}

    public void addOrMerge(Node2 callback, TreeNode newNode) {}

    @Override
    public final String getKey() {
        throw null;
    }

    @Override
    public final int hashCode(){
        return Objects.hash(key, name, category, replacesKey, flags, order, viewType);
    }

    @Override
    public boolean equals(final Object obj){
        if(this == obj) return true;
        if(!(obj instanceof TreeNode)) return false;
        TreeNode node = (TreeNode)obj;
        return Objects.equals(key, node.key)
                && category == node.category
                && flags == node.flags
                && order == node.order
                && viewType == node.viewType
                && Objects.equals(name, node.name)
                && Objects.equals(replacesKey, node.replacesKey);
    }

    public TreeNode getChild(String nodeKey){
        var children = getChildren();
        return children.get(nodeKey);
    }

    /**
     * Each read passes the current value as the default, so keys absent from args leave the fields
     * as they were; getInt takes the default before the key.
     */
    public final void readFields(DevsonObject args){
        this.key = args.getString("k", this.key);
        this.name = args.getString("n", this.name);
        this.category = args.getInt(this.category, "cat");
        this.replacesKey = args.getString("replaces", this.replacesKey);
        this.flags = args.getInt(this.flags, "fl");
        this.order = args.getInt(this.order, "order");
        this.viewType = args.getInt(this.viewType, "vt");
        this.anchor = args.getInt(this.anchor, "at");

        // A model is built only when modelRef is present; otherwise any existing model stays.
        // modelIds starts as an empty int array and is replaced when the modelIds key is present.
        String rootModelRef = args.getString("modelRef", null);
        if(rootModelRef != null) {
            ModelProvider modelProv = new ModelProvider();
            modelProv.modelIds = new int[0];
            this.model = modelProv;
            modelProv.modelRef = rootModelRef;
            var restored2 = args.getInts("modelIds", null);
            if(restored2 != null) {
                modelProv.modelIds = restored2;
            }
        }
    }
}
