/*
 * System settings that add a USB interface mode slot at "/-prefs/usbifcmode", with options 18x18
 * (0) and 2x2 (1). getItems appends it to whichever group holds the clock entry. onIndexedValue
 * handles index 3 itself and passes every other index to the superclass.
 */
package blob.settings6;

import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.mixsession.MixerBase;
import blob.settings7.NamedList;
import blob.dispatch2.Sink;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class UsbSystemSettings extends SystemSettings
{
    public final Slot<Integer> usbMode;

    public UsbSystemSettings(MixerBase<?> mixer, Sink edit)
    {
        super(mixer, edit);
        Option options[] = new Option[2];
        options[0] = new Option("18x18", 0, 0);
        options[1] = new Option("2x2", 1, 1);
        usbMode = mixer.dataSource.scopedIntPref("/-prefs/usbifcmode", 0, new SteppedSlider("Mode", options));
        edit.route(1, usbMode);
    }

    @Override
    public final ArrayList getItems()
    {
        ArrayList groups = super.getItems();
        // the USB mode goes into the same group as the clock setting
        for (Object entry : groups)
        {
            // The cast holds because super.getItems adds only NamedList entries.
            NamedList<blob.settings7.Option> group = (NamedList<blob.settings7.Option>) entry;

            for (blob.settings7.Option item : group.items)
            {
                if(item.binding == sampleRate)
                {
                    group.add(new blob.settings7.Option("USB Interface", usbMode));
                    // Leaving the inner loop right after the add stops the scan of the group just
                    // changed, so each group gets at most one USB entry.
                    break;
                }
            }
        }
        return groups;
    }

    @Override
    public final void onIndexedValue(int index, String value)
    {
        switch (index)
        {
            case 3:
                Slot<Integer> t = usbMode;
                // A value whose first character is '2', such as "2x2", selects 1, and anything
                // else, such as "18x18", selects 0. An empty string throws
                // StringIndexOutOfBoundsException.
                if(value.charAt(0) == '2')
                {
                    t.set(1, null);
                }
                else
                {
                    t.set(0, null);
                }
                break;
            default:
                super.onIndexedValue(index, value);
        }
    }
}
