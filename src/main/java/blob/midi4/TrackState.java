/*
 * Holds per-track volume, pan, a counter and an Interpolation built with 0f and 18, tied to its
 * owning MidiInPort. The class has no methods.
 */
package blob.midi4;

import blob.device5.MidiInPort;
import blob.numeric.Interpolation;

public final class TrackState {

    public final MidiInPort owner;
    public int volume = 0;
    public int pan = 0;
    public long counter;
    public final Interpolation envelope;

    public TrackState(MidiInPort owner) { 
        this.envelope = new Interpolation(0f, 18);
        this.owner = owner; 
    }

}
