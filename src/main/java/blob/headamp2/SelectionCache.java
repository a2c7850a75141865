/*
 * Derives one PreampControl from the current selection and follows that control's solo slot as its
 * toggle flag. refresh picks a tap section, by fixed level or by the base binding when level is 0.
 * It then rebinds the row and column slots to that section's first binding. computeValue reads
 * those slots, reuses the stored value while the pair matches cachedRow and cachedCol, and
 * otherwise asks the subclass's childAt. Listeners on the base, row and column slots are added in
 * onActivated, removed in reset, and moved by rebind only while this value has listeners.
 */
package blob.headamp2;

import blob.dynamics2.ChannelSection;
import blob.dynamics2.PreFilterSection;
import blob.dynamics2.SinkSection;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.routing13.Binding;
import blob.routing13.IndexPair;
import blob.routing13.ValueSourceFactory;
import blob.binding7.Slot;
import blob.values.ToggleValue;
import blob.pref.ValueHolder;

import java.util.ArrayList;

public abstract class SelectionCache extends ToggleValue {
    /**
     * -1 marks no cached pair; rebind resets both fields to it.
     */
    public int cachedRow = -1;
    public int cachedCol = -1;
    public final MixerBase<?> source;
    public final ProcessorModule spec;
    @ValueHolder.Marker
    public final int level;
    public final SinkSection[] nodes;
    public final Slot<Integer> baseBinding;
    public Slot<Integer> rowBinding;
    public Slot<Integer> colBinding;
    public Slot<Float> fallback;

    public SelectionCache(@ValueHolder.Marker int resolutionDepth, MixerBase mixer, ProcessorModule module) {
        this.source = mixer;
        this.spec = module;
        this.level = resolutionDepth;
        // baseBinding must be set before init, because refresh reads it when level is 0.
        ChannelSection channelSection = module.settings;
        this.nodes = channelSection.taps;
        if (this.nodes.length > 0) {
            this.baseBinding = channelSection.getSourceSelect();
            init();
        } else {
            // With no taps, every binding is null, so computeValue skips selection and returns
            // either the fallback wrapper or DEFAULT.
            this.rowBinding = null;
            this.colBinding = null;
            this.baseBinding = null;
        }
        PreFilterSection filterSection = module.settingsState;
        if (filterSection != null) {
            this.fallback = filterSection.trim;
        }
    }

    /**
     * Builds a single synthetic section whose only binding is sourceFactory. With level 0 and no
     * base binding, refresh always picks that section.
     */
    public SelectionCache(MixerBase mixer, ValueSourceFactory sourceFactory) {
        this.source = mixer;
        this.spec = null;
        this.level = 0;
        this.baseBinding = null;
        this.nodes = new SinkSection[]{new SinkSection("", new Binding[]{sourceFactory})};
        init();
    }

    @Override // blob.values.ToggleValue
    public void onActivated() {
        Slot<Integer> sourceSelect = this.baseBinding;
        if (sourceSelect != null) {
            sourceSelect.addListener(this);
        }
        Slot<Integer> row = this.rowBinding;
        // The column slot is only handled when a row slot exists, matching reset and rebind.
        if (row != null) {
            row.addListener(this);
            Slot<Integer> column = this.colBinding;
            if (column != null) {
                column.addListener(this);
            }
        }
    }

    @Override // blob.values.ToggleValue
    public final PreampControl computeValue() {
        // Without a selection there is nothing to resolve, so the trim slot is wrapped when
        // present.
        if (this.rowBinding == null && this.baseBinding == null) {
            if (this.fallback != null) {
                return new PreampControl(this.fallback, null);
            }
            return PreampControl.DEFAULT;
        }
        refresh();
        IndexPair pair = currentKey();
        // A cache hit needs a non-null stored value; after reset clears value, the same pair is
        // resolved again.
        if (isCached(pair.first, pair.second)) {
            Object cached = this.value;
            if (cached != null) {
                return (PreampControl) cached;
            }
        }
        // The cached pair is recorded before childAt runs, so the next call with the same key can
        // reuse the result.
        this.cachedRow = pair.first;
        this.cachedCol = pair.second;
        PreampControl control = childAt(pair.first, pair.second);
        Slot<Boolean> previous = this.enabled;
        ToggleValue.ToggleListener toggleListener = this.listener;
        // Detaches the previous control's solo slot, so only the current control's flag drives
        // this toggle.
        if (previous != null) {
            previous.removeListener(toggleListener);
            this.enabled = null;
        }
        this.enabled = control.getSolo();
        if (this.enabled != null) {
            // The listener is attached only while this value is observed; otherwise only the
            // current flag is applied.
            if (this.listeners.size() > 0) {
                this.enabled.addListener(toggleListener);
            }
            applyFlag(control, this.enabled.get().booleanValue());
        }
        // At level 0, a control without gain is replaced by a wrapper around the fallback slot.
        // The solo slot attached above stays in place.
        if (control.gain == null && this.level == 0) {
            return new PreampControl(this.fallback, null);
        }
        return control;
    }

    @Override // blob.values.ToggleValue
    public void reset() {
        // Clearing value forces the next computeValue to resolve again even for an unchanged pair.
        this.value = null;
        Slot<Boolean> flag = this.enabled;
        if (flag != null) {
            flag.removeListener(this.listener);
            this.enabled = null;
        }
        Slot<Integer> base = this.baseBinding;
        if (base != null) {
            base.removeListener(this);
        }
        Slot<Integer> row = this.rowBinding;
        if (row != null) {
            row.removeListener(this);
            Slot<Integer> column = this.colBinding;
            if (column != null) {
                column.removeListener(this);
            }
        }
    }

    /**
     * Requires rowBinding to be non-null. With a column slot, the pair's first element is the
     * column slot's value and its second is the row slot's value.
     */
    public IndexPair currentKey() {
        int row = this.rowBinding.get().intValue();
        Slot<Integer> columnSlot = this.colBinding;
        if (columnSlot != null) {
            int column = columnSlot.get().intValue();
            return new IndexPair(column, row);
        }
        return new IndexPair(row);
    }

    public void init() {
        refresh();
    }

    public boolean isCached(int row, int column) {
        return this.cachedRow == row && this.cachedCol == column;
    }

    /**
     * Swaps the selection slots, keeping listener registration consistent with whether this value
     * is observed.
     */
    public void rebind(Slot<Integer> columnBinding, Slot<Integer> rowBinding) {
        ArrayList arrayList = this.listeners;
        // listeners are only attached while something observes this value
        if (arrayList.size() > 0) {
            Slot<Integer> oldRow = this.rowBinding;
            if (oldRow != null) {
                oldRow.removeListener(this);
                Slot<Integer> oldColumn = this.colBinding;
                if (oldColumn != null) {
                    oldColumn.removeListener(this);
                }
            }
        }
        this.rowBinding = rowBinding;
        this.colBinding = columnBinding;
        // Invalidates the cache, so the next computeValue calls childAt for the new slots.
        this.cachedRow = -1;
        this.cachedCol = -1;
        if (arrayList.size() > 0) {
            Slot<Integer> newRow = this.rowBinding;
            if (newRow != null) {
                newRow.addListener(this);
                Slot<Integer> newColumn = this.colBinding;
                if (newColumn != null) {
                    newColumn.addListener(this);
                }
            }
        }
    }

    public final void refresh() {
        // a fixed level picks its tap directly; level 0 follows the base binding
        int initial = this.level;
        if (initial >= 1) {
            initial--;
        } else {
            Slot<Integer> base = this.baseBinding;
            if (base != null) {
                initial = base.get().intValue();
            } else {
                initial = 0;
            }
        }
        // Example: level 2 gives index 1, so nodes[1]. At level 0 with base value 3 and only two
        // sections, the index is out of range and nodes[0] is used.
        SinkSection section = this.nodes[initial < this.nodes.length ? initial : 0];
        Binding binding = section.sources[0];
        Slot<Integer> rowSource = binding.secondSlot();
        Slot<Integer> colSource = binding.firstSlot();
        // Unchanged slots return early, which keeps the cached pair and existing listeners.
        if (rowSource == this.rowBinding && colSource == this.colBinding) {
            return;
        }
        rebind(colSource, rowSource);
    }

    /**
     * Subclasses map a selection pair to a control and must not return null, since computeValue
     * reads its solo and gain slots.
     */
    public abstract PreampControl childAt(int row, int col);
}
