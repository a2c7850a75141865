/*
 * Exposes a compressor's settings as slots on an EqualizerBase. Each setter stores its slot in the
 * exported field and then binds the same slot into the node tree under a typed key. The inherited
 * getters read those fields back under the base class's names; for example, getTreble returns
 * ratio and getQ returns release. Fields stay null until their setter runs, so getters return null
 * before then. setFilter attaches a sidechain source as the child "filter", and getLevelList
 * gathers five level slots and drops those a Log2(9) mapper marks.
 */
package blob.dynamics2;

import blob.binding4.ToggleFloatProperty;
import blob.util2.Supplier;
import blob.send.ChannelSend;
import blob.equalizer3.Band;
import blob.equalizer3.EqualizerSettings;
import blob.layer.Log2;
import blob.propertytree.ExportedProperty;
import blob.equalizer7.EqualizerBase;
import blob.binding7.Slot;
import blob.tree.TreeNode;
import blob.model.TypedKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Compressor extends EqualizerBase
{
    @ExportedProperty(chKey="dyn.att")
    public Slot<Float> attack;
    @ExportedProperty(chKey="dyn.hld")
    public Slot<Float> hold;
    @ExportedProperty(chKey="dyn.rel")
    public Slot<Float> release;
    @ExportedProperty(chKey="dyn.gain")
    public Slot<Float> gain;
    @ExportedProperty(chKey="dyn.on")
    public Slot<Boolean> enabled;

    @ExportedProperty(chKey="dyn.thr")
    public Slot<Float> threshold;
    @ExportedProperty(chKey="dyn.ratio")
    public Slot<Float> ratio;
    @ExportedProperty(chKey="dyn.filter")
    public SidechainSource filter;
    @ExportedProperty(chKey="dyn.mix")
    public Slot<Float> mix;
    @ExportedProperty(chKey="dyn.mode")
    public Slot<Integer> mode;
    @ExportedProperty(chKey="dyn.knee")
    public Slot<Float> knee;

    /**
     * Leaves every slot null; the getters return null until the matching setter has run.
     */
    public Compressor() {}

    /**
     * The getters below answer EqualizerBase accessors with this class's fields: hold for getMid,
     * mode for getBandIndex, attack for getGain, mix for getVolume, gain for getPreamp, knee for
     * getBalance and threshold for getDepth.
     */
    @Override
    public final Slot<Float> getTreble() {
        return ratio;
    }

    @Override
    public final Slot<Float> getMid() {
        return hold;
    }

    @Override
    public final Slot<Integer> getBandIndex() {
        return this.mode;
    }

    @Override
    public Slot<Float> getBass() {
        return null;
    }

    /**
     * Each setter assigns the field first and then binds that same slot under its key, so the
     * field and the tree entry hold one object.
     */
    public final void setAttack(Slot<Float> attack) {
        this.attack = attack;
        bindTyped(ParamKeys.CompressorKeys.ATTACK, attack);
    }

    @Override
    public void setMode(int mode) {

    }

    /**
     * Gain binds under the shared ParamKeys.GAIN key rather than under a CompressorKeys entry.
     */
    public final void setGain(Slot<Float> gain) {
        this.gain = gain;
        bindTyped(ParamKeys.GAIN, gain);
    }

    public final void setHold(Slot<Float> hold) {
        this.hold = hold;
        bindTyped(ParamKeys.CompressorKeys.HOLD, hold);
    }

    @Override
    public final Slot<Float> getGain() {
        return this.attack;
    }

    public final void setKnee(Slot<Float> knee) {
        this.knee = knee;
        bindTyped(ParamKeys.CompressorKeys.KNEE, knee);
    }

    public final void setModeSlot(Slot<Integer> mode) {
        this.mode = mode;
        bindTyped(ParamKeys.CompressorKeys.MODE, mode);
    }

    public final void setRatio(Slot<Float> ratio) {
        this.ratio = ratio;
        bindTyped(ParamKeys.CompressorKeys.RATIO, ratio);
    }

    @Override
    public Slot<Float> getVolume() {
        return this.mix;
    }

    public final void setRelease(Slot<Float> release) {
        this.release = release;
        bindTyped(ParamKeys.CompressorKeys.RELEASE, release);
    }

    /**
     * The source's own tree node is renamed before it is attached, so it appears as key "filter"
     * and name "Sidechain" whatever it was called before.
     */
    public final void setFilter(SidechainSource filter) {
        this.filter = filter;

        TreeNode info = filter.getInfo();
        info.key = "filter";
        info.name = "Sidechain";

        EqualizerSettings filters = filter.getFilters();
        Band[] bands = filters.bands;

        // With no band array, the source is attached without any extra bindings.
        if(bands == null) {
            addContainerChild(filter, false);
            return;
        }

        // An empty band array also skips the bindings. Only the first band is bound, even when
        // there are several, and unlike in Gate these bindings are left visible.
        if(bands.length > 0) {
            Band band = bands[0];

            filter.bindTyped(ParamKeys.FREQ, band.getFreq());
            filter.bindTyped(ParamKeys.TYPE,
                    band.getType());

            filter.bindTyped(ParamKeys.ON,
                    filters.enabled);
        }

        addContainerChild(filter, false);
    }

    /**
     * A null knee2 leaves the knee untouched. Otherwise the raw slot is bound under SOFT_KNEE, and
     * knee is replaced by a ToggleFloatProperty over it and bound under KNEE.
     */
    public final void applyKneeOffset(float offset, Slot knee2) {
        if (knee2 == null) {
            return;
        }
        bindTyped(ParamKeys.CompressorKeys.SOFT_KNEE, knee2);

        setKnee(new ToggleFloatProperty(offset, knee2));
    }

    public final void setThreshold(Slot<Float> threshold) {
        this.threshold = threshold;

        // Threshold is the only binding here given order 1 (sorted first).
        bindTyped(ParamKeys.CompressorKeys.THRESHOLD, threshold)
                .order = 1;
    }

    @Override
    public final Slot<Boolean> getEnabled() {
        return this.enabled;
    }

    @Override
    public final Slot<Float> getQ() {
        return this.release;
    }

    /**
     * With a count of 2, supportsBand(2) is true and supportsBand(0) and supportsBand(1) are
     * false, because only the index equal to the count passes.
     */
    @Override
    public int getBandCount() {
        return 2;
    }

    @Override
    public boolean supportsBand(int i) {
        return i == getBandCount();
    }

    public final void setEnabled(Slot<Boolean> enabled) {
        this.enabled = enabled;
        bindTyped(ParamKeys.ON, enabled);
    }

    @Override
    public final SidechainSource getFilter() {
        return this.filter;
    }

    @Override
    public List<Slot<Float>> getLevelList()
    {
        // The result keeps this order: threshold, ratio, attack, hold, release, minus any removed
        // below.
        ArrayList<Slot<Float>> list = new ArrayList<>();

        list.add(this.threshold);
        list.add(this.ratio);
        list.add(this.attack);
        list.add(this.hold);
        list.add(this.release);

        // A fresh Log2(9) mapper is made on each call. Its result is cast to Boolean and unboxed,
        // so a null or non-Boolean result would throw.
        Supplier.Mapper mapper = new Log2(9);

        // drop every level the mapper marks
        for(Iterator<Slot<Float>> i = list.iterator(); i.hasNext();) {
            if((Boolean) mapper.get(i.next()))
            {
                // Removing through the iterator keeps the traversal valid; removing from the list
                // directly inside this loop would throw ConcurrentModificationException.
                i.remove();
            }
        }
        return list;
    }

    @Override
    public final Slot<Float> getPreamp() {
        return this.gain;
    }

    @Override
    public final Slot<Float> getBalance() {
        return this.knee;
    }

    @Override
    public Slot<Float> getDepth() {
        return this.threshold;
    }

    /**
     * Passes the channel send to EqualizerBase; the slots still start null.
     */
    public Compressor(ChannelSend context) {
        super(context);
    }

    /**
     * Binds value as the child named key. Modules write this as bindNamed, addParam or addSlot.
     */
    public final TreeNode bindNamed(String key, Slot<?> value) {
        return bindValue(key, value);
    }

    /**
     * Same as bindNamed and addSlot: all three forward to bindValue unchanged.
     */
    public final TreeNode addParam(String key, Slot<?> value) {
        return bindValue(key, value);
    }

    public final TreeNode addSlot(String key, Slot<?> value) {
        return bindValue(key, value);
    }

    /**
     * Typed counterpart of the string-keyed aliases; it forwards to bindTyped, so the key fixes
     * the slot's value type.
     */
    public final <T> TreeNode bind(TypedKey<T> key, Slot<T> value) {
        return bindTyped(key, value);
    }
}
