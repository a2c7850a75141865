/*
 * Supplies a fixed list of eleven color entries for mixer channels, with ids and positions 0 to 7
 * and 9 to 11. Each entry except one takes its color from MixerColor.fromIndex. The constructor
 * flag goes straight to PresetProvider, while getItems ignores its parameter and builds a new list
 * on every call.
 */
package blob.mixer16;

import blob.mixer6.MixerColor;
import blob.preset.PresetProvider;

import java.util.ArrayList;

public final class MixerChannelList
        extends PresetProvider
{
    @Override
    public final ArrayList getItems( int parameter )
    {
        ArrayList<MixerColor> result = new ArrayList<>();
        // The fromIndex arguments do not follow id order (id 0 takes 8, id 2 takes 0), so each
        // line pairs an id with its color by hand.
        result.add( new MixerColor( 0, 0, MixerColor.fromIndex( 8 ) ) );
        result.add( new MixerColor( 1, 1, MixerColor.fromIndex( 10 ) ) );
        result.add( new MixerColor( 2, 2, MixerColor.fromIndex( 0 ) ) );
        result.add( new MixerColor( 3, 3, MixerColor.fromIndex( 9 ) ) );
        result.add( new MixerColor( 4, 4, MixerColor.fromIndex( 4 ) ) );
        result.add( new MixerColor( 5, 5, MixerColor.fromIndex( 2 ) ) );
        result.add( new MixerColor( 6, 6, MixerColor.fromIndex( 7 ) ) );
        result.add( new MixerColor( 7, 7, MixerColor.fromIndex( 1 ) ) );
        // This is the only entry that spells out a name, a style key and extra arguments instead
        // of using a fromIndex color.
        result.add( new MixerColor( 9, 9, "LightGreen", "mixer-mk-green2", 1, 1, false ) );
        result.add( new MixerColor( 10, 10, MixerColor.fromIndex( 3 ) ) );
        result.add( new MixerColor( 11, 11, MixerColor.fromIndex( 5 ) ) );
        return result;
    }

    public MixerChannelList( int flags )
    {
        super( flags );
    }
}
