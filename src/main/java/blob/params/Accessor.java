package blob.params;

import blob.dungeon.state.DungeonState;

/**
 * Ids of a group object: a count id and per-index ids of its inputs, outputs, buses and
 * channels, or one fixed code where the table has only that.
 * A code that a subclass's table lacks throws UnsupportedOperationException; the fixed code of a
 * table that names none is its count id (OffsetEnums' one id outside its per-index families).
 */
public abstract class Accessor extends DungeonState {

    public int getFixedCode() { return countId(); }

    public int inputId(int i) { throw new UnsupportedOperationException(); }

    public int countId() { throw new UnsupportedOperationException(); }

    public int outputId(int i) { throw new UnsupportedOperationException(); }

    public int busId(int i) { throw new UnsupportedOperationException(); }

    public int channelId(int i) { throw new UnsupportedOperationException(); }

    /*
     * Per-band ids of a four-band parametric EQ (TriParamVoice, LinkedTriParamVoice): four
     * families four apart, one id per band, on the bases of OffsetEnums' per-index tables.
     */

    public int bandFreqId(int band) { return 32788 + band; }

    public int bandGainId(int band) { return 32792 + band; }

    public int bandQId(int band) { return 32796 + band; }

    public int bandTypeId(int band) { return 32800 + band; }
}
