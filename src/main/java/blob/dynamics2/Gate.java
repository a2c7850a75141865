/*
 * Exposes a noise gate's settings as slots on an EqualizerBase, using the same store-then-bind
 * setters as the compressor for attack, hold, release, range, threshold and enabled. The inherited
 * getters read these fields; for example, getBass returns range and getTreble returns level.
 * getVolume, getPreamp, getBalance and getBandIndex return null outright. setFilter attaches the
 * sidechain as the child "filter" with its bindings marked hidden, and getLevelList reports
 * threshold and range.
 */
package blob.dynamics2;

import blob.util2.ListUtils;
import blob.send.ChannelSend;
import blob.equalizer3.Band;
import blob.equalizer3.EqualizerSettings;
import blob.tree.TreeNode;
import blob.propertytree.ExportedProperty;
import blob.equalizer7.EqualizerBase;
import blob.binding7.Slot;

import java.util.List;

public class Gate extends EqualizerBase {

    @ExportedProperty(chKey="gate.on")
    public Slot<Boolean> enabled;
    @ExportedProperty(chKey="gate.att")
    public Slot<Float> attack;
    @ExportedProperty(chKey="gate.hld")
    public Slot<Float> hold;
    @ExportedProperty(chKey="gate.rel")
    public Slot<Float> release;

    @ExportedProperty(chKey = "gate.thr")
    public Slot<Float> threshold;
    @ExportedProperty(chKey = "gate.rng")
    public Slot<Float> range;
    @ExportedProperty(chKey = "gate.flt")
    public SidechainSource filter;
    public Slot<Float> level;

    /**
     * Slots start null. No setter here binds level, so getTreble reports only what is assigned to
     * that field directly.
     */
    public Gate() {}

    @Override
    public final Slot<Float> getTreble() {
        return this.level;
    }

    @Override
    public final Slot<Float> getMid() {
        return this.hold;
    }

    @Override
    public Slot<Integer> getBandIndex() {
        return null;
    }

    @Override
    public final Slot<Float> getBass() {
        return this.range;
    }

    /**
     * Attack, hold, release and threshold reuse CompressorKeys, so the gate and the compressor
     * publish these under the same keys.
     */
    public final void setAttack(Slot<Float> attack) {
        this.attack = attack;
        bindTyped(ParamKeys.CompressorKeys.ATTACK, attack);
    }

    @Override
    public void setMode(int mode) {

    }

    public final void setHold(Slot<Float> hold) {
        this.hold = hold;
        bindTyped(ParamKeys.CompressorKeys.HOLD, hold);

    }

    public final void setRange(Slot<Float> range) {
        this.range = range;
        // The range slot is bound under RANGE.
        bindTyped(ParamKeys.CompressorKeys.RANGE, range);
    }

    @Override
    public final Slot<Float> getGain() {
        return this.attack;
    }

    public final void setRelease(Slot<Float> release) {
        this.release = release;
        bindTyped(ParamKeys.CompressorKeys.RELEASE, release);
    }

    /**
     * Same flow as the compressor's setFilter. It renames the node to "filter"/"Sidechain", binds
     * the first band's frequency and type and the enabled slot only when bands is non-empty, then
     * attaches the node.
     */
    public final void setFilter(SidechainSource filter) {
        this.filter = filter;

        TreeNode info = filter.getInfo();
        info.key = "filter";
        info.name = "Sidechain";

        EqualizerSettings filters = filter.getFilters();
        Band[] bands = filters.bands;

        if(bands == null) {
            addContainerChild(filter, false);
            return;
        }

        if(bands.length > 0) {
            Band band = bands[0];

            // Each of the three sidechain bindings is marked hidden: it exists in the tree but is
            // not shown.
            filter.bindTyped(ParamKeys.FREQ, band.getFreq()).setHidden();
            filter.bindTyped(ParamKeys.TYPE,
                    band.getType()).setHidden();

            filter.bindTyped(ParamKeys.ON,
                    filters.enabled).setHidden();
        }

        addContainerChild(filter, false);
    }

    public final void setThreshold(Slot<Float> threshold) {
        this.threshold = threshold;
        // Threshold is the only binding here given order 1 (sorted first).
        bindTyped(
                ParamKeys.CompressorKeys.THRESHOLD
                , threshold)
                .order = 1;
    }

    @Override
    public final Slot<Float> getVolume() {
        return null;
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
     * With a count of 0, supportsBand is true only for index 0.
     */
    @Override
    public int getBandCount() {
        return 0;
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

    /**
     * Always returns threshold first, then range.
     */
    @Override
    public final List<Slot<Float>> getLevelList() {
        return ListUtils.listOfTwo(
              this.threshold,
                this.range);
    }

    @Override
    public final Slot<Float> getPreamp() {
        return null;
    }

    @Override
    public final Slot<Float> getBalance() {
        return null;
    }

    @Override
    public final Slot<Float> getDepth() {
        return this.threshold;
    }

    public Gate(ChannelSend context) {
        super(context);
    }
}
