/*
 * Watches a slot holding a model string and, on each change, decides from its prefix whether gain
 * is supported and whether a fixed dB range applies, then sets that range on the gain scale of
 * preamp controls in a parameter group.
 */
package blob.console10;

import blob.values.Group;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.param.curve.TextLabel;
import blob.pref.NumericValue;

public final class ModelGainProfile
implements Callback<String>
{
public final Slot<String>       source;
public final Group params;
public boolean gainSupported;
public boolean hasFixedGain;
/**
 * Looks up the group at i + 0x1a000, subscribes to the slot, and then applies the current value at
 * once, so the flags are set before any change arrives.
 */
public ModelGainProfile( int i, MixerBase _mixer, Slot slot )
{
    params = _mixer.findGroup( i + 0x1a000 );
    source = slot;
    slot.addListener( this );
    onValueChanged( (String) slot.get(), null );
}
/**
 * Prefixes are tested in order and the first match wins. A value that matches none leaves gain
 * supported with no fixed range. s must not be null, since startsWith is called on it.
 */
@Override
public final void onValueChanged( String s, Object o )
{
    // Read only after a fixed-range branch has replaced both values.
    int min = -100;
    int max = -100;
    
    // This first set of prefixes gets a range of -18 to 42.
    if( s.startsWith( "AD4" )
        || s.startsWith( "ULXD4D" ) || s.startsWith( "ULXD4Q" ) ) {
        gainSupported = true;
        hasFixedGain = true;
        min = -18;
        max = 42;
    }
    else if( s.startsWith( "EM6000" ) ) {
        gainSupported = true;
        hasFixedGain = true;
        min = -10;
        max = 18;
    }
    else if( s.startsWith( "ATW-DR3240" ) ) {
        gainSupported = true;
        hasFixedGain = true;
        min = -20;
        max = 20;
    }
    else
    if( s.startsWith( "DS10" ) ) {
        gainSupported = false;
        hasFixedGain = false;
    }
    else if( s.startsWith( "LM-DANTE-EXP" ) ) {
        gainSupported = false;
        hasFixedGain = false;
    }
    else if( s.startsWith( "DME10" ) ) {
        gainSupported = false;
        hasFixedGain = false;
    }
    else if( s.startsWith( "DTD" ) ) {
        gainSupported = false;
        hasFixedGain = false;
    }
    else if( s.startsWith( "NXAMP4" ) ) {
        gainSupported = false;
        hasFixedGain = false;
    }
    else if( s.startsWith( "MY16" ) ) {
        gainSupported = false;
        hasFixedGain = false;
    }
    else if( s.startsWith( "PC406-D" ) ) {
        gainSupported = false;
        hasFixedGain = false;
    }
    else if( s.startsWith( "PC412-D" ) ) {
        gainSupported = false;
        hasFixedGain = false;
    }
    else if( s.startsWith( "D400" ) ) {
        gainSupported = false;
        hasFixedGain = false;
    }
    else if( s.startsWith( "DWR-R03D" ) ) {
        gainSupported = false;
        hasFixedGain = false;
    }
    else {
        gainSupported = true;
        hasFixedGain = false;
    }
    
    // models with a known gain range get a dB scale on every parameter from 0x80 on
    if( hasFixedGain ) {
        // Starts at index 0x80, so a group with 0x80 or fewer parameters gets no scale. Each
        // parameter gets its own new TextLabel.
        for( int n = 0x80; n < params.items.size(); n++ ) {
            ((NumericValue) ((PreampControl) params.items.get( n )).gain).scope
                = new TextLabel( min, max, 1.0F, " dB", "Gain", 0.0F );
        }
    }
}
}
