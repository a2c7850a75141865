/*
 * Encodes the combined state of several boolean slots as one integer by matching them against a
 * table of rows, each pairing one wanted state per source with a value. refreshValue recomputes
 * the value at construction, on register, on each source change, after set, and on reads made
 * while no listener is attached. Setting or updating a value writes that row's states to every
 * source, and the updating flag holds back notifications during those writes so that a single one
 * follows at the end.
 */
package blob.binding4;

import blob.channel11.EqDefaults;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.wing.ForwardingSource;

public final class StateMatrixProperty extends ForwardingSource {
    public final Slot<Boolean>[] sources;
    public final StateRow[] rows;
    public final Parameter2 info;
    /**
     * True only while set or update writes to the sources, and notifyChanged does nothing during
     * that time.
     */
    public boolean updating;
    public int currentValue;

    public StateMatrixProperty(Slot<Boolean>[] sources, StateRow[] rows, Parameter2 info) {
        // sources must not be empty, because the first one is passed to the superclass.
        super(sources[0]);
        this.info = info;
        this.sources = sources;
        this.rows = rows;
        StateRow[] allRows = rows;
        int rowCount = rows.length;

        for (int index = 0; index < rowCount; ++index) {
            StateRow row = allRows[index];
            boolean[] states = row.states;
            // The check passes only when the row has at least one state per source. It runs once
            // per row, so with no rows nothing is checked.
            if (states.length < sources.length) {
                EqDefaults.fail("Missing states");
            }
        }

        this.refreshValue();
    }

    @Override
    public final Parameter2 getParameter() {
        return this.info;
    }

    @Override
    public final Object fromSource(Object value) {
        return this.currentValue;
    }

    @Override
    public final Object get() {
        // Without listeners no source changes arrive, so the cached value may be stale and is
        // recomputed; with listeners it is returned as it stands.
        if (this.listeners.isEmpty()) {
            this.refreshValue();
        }

        return this.currentValue;
    }

    @Override
    public final void register() {
        Slot<Boolean>[] allSources = this.sources;
        int sourceCount = allSources.length;

        for (int index = 0; index < sourceCount; ++index) {
            Slot<Boolean> slot = allSources[index];
            slot.addListener(this);
        }

        this.refreshValue();
    }

    @Override
    public final void unregister() {
        Slot<Boolean>[] allSources = this.sources;
        int sourceCount = allSources.length;

        for (int index = 0; index < sourceCount; ++index) {
            Slot<Boolean> slot = allSources[index];
            slot.removeListener(this);
        }

    }

    @Override
    public final void update(Object value, Object origin) {
        StateMatrixProperty.StateRow[] allRows = this.rows;
        int rowCount = allRows.length;

        boolean[] states = new boolean[0];
        int index;
        for (index = 0; index < rowCount; ++index) {
            StateMatrixProperty.StateRow row = allRows[index];
            // Rows are searched in order and the first with an equal value wins; if none matches,
            // states stays empty and nothing is written.
            if (row.value == (Integer) value) {
                states = row.states;
                break;
            }
        }

        // A matching row whose states array is empty is treated the same as no match.
        if (states.length != 0) {
            this.updating = true;

            for (index = 0; index < this.sources.length; ++index) {
                this.sources[index].update(states[index], origin);
            }

            this.updating = false;
            // Unlike set, update does not call refreshValue itself before notifying.
            this.notifyChanged(origin);
        }
    }

    @Override
    public final void set(Object value, Object origin) {
        StateMatrixProperty.StateRow[] allRows = this.rows;
        int rowCount = allRows.length;

        boolean[] states = new boolean[0];
        int index;
        for (index = 0; index < rowCount; ++index) {
            StateMatrixProperty.StateRow row = allRows[index];
            if (row.value == (Integer) value) {
                states = row.states;
                break;
            }
        }

        if (states.length != 0) {
            this.updating = true;

            for (index = 0; index < this.sources.length; ++index) {
                this.sources[index].set(states[index], origin);
            }

            this.updating = false;
            // Recomputes before notifying, so listeners see the value derived from the sources;
            // e.g. if two rows share the same states, setting the second row's value reports the
            // first row's value.
            this.refreshValue();
            this.notifyChanged(origin);
        }
    }

    @Override
    public final void notifyChanged(Object origin) {
        if (!this.updating) {
            super.notifyChanged(origin);
        }
    }

    @Override
    public final void onValueChanged(Object value, Object origin) {
        this.refreshValue();
        this.notifyChanged(origin);
    }

    // Takes the value of the first row whose states match every source, or 0 if none does.
    public final void refreshValue() {
        StateMatrixProperty.StateRow[] allRows = this.rows;
        int rowCount = allRows.length;

        search:
        for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
            StateMatrixProperty.StateRow row = allRows[rowIndex];
            int sourceIndex = 0;

            while (true) {
                // Passing the last source means every source matched this row. E.g. with sources
                // (true, false) and rows (false, false)->0 and (true, false)->2, the first row
                // fails at source 0 and the second yields 2.
                if (sourceIndex >= this.sources.length) {
                    this.currentValue = row.value;
                    return;
                }

                Slot<Boolean> slot = this.sources[sourceIndex];
                if (slot.get() != row.states[sourceIndex]) {
                    continue search;
                }

                ++sourceIndex;
            }
        }

        // No row matched, so the value 0 is used, which cannot be told apart from a row whose
        // value is 0.
        this.currentValue = 0;
    }

    /**
     * One table entry: states[i] is the wanted state of source i, and value is the integer that
     * stands for that combination.
     */
    public static final class StateRow {
        public final boolean[] states;
        public final int value;

        public StateRow(boolean[] states, int value) {
            this.states = states;
            this.value = value;
        }
    }
}
