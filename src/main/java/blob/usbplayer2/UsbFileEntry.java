/*
 * Holds one file row of the USB listing. The name is a string value keyed prefix + "/name" and the
 * type is an integer keyed prefix + "/type", and both are routed through the registry. The
 * ConfigStore registered for the prefix feeds indexed updates back in through onIndexedValue.
 */
package blob.usbplayer2;

import blob.convert.ConverterRegistry;
import blob.dispatch2.Registry;
import blob.pref.ValueHolder;
import blob.mixsession.MixerBase;
import blob.config.ConfigStore;
import blob.config.Listener;
import blob.binding7.Slot;

public final class UsbFileEntry extends ValueHolder<String> implements Listener
{
    public final Slot<Integer> fileType;
    public UsbFileEntry(final Registry registry, final MixerBase<?> mixer, final String prefix)
    {
        super(registry, prefix + "/name", "", ConverterRegistry.stringConverter);
        this.fileType = mixer.dataSource.intParam(0, prefix + "/type");
        registry.route(1, this.fileType);
        registry.route(1, this);
        registry.put(new ConfigStore(prefix, this));
    }

    @Override
    public final void transfer(final String srcValue, final Object param, final Slot<String> source)
    {
        final String newName = srcValue;

        // An equal name returns early, so no change is propagated; a null name throws here.
        if(newName.equals(this.value))
            return;

        super.transfer(newName, param, source);
    }

    @Override
    public final void onIndexedValue(final int address, final String data)
    {
        if(address == 1)
        {
            // Text starting with 'F' gives type 0 and anything else gives type 1, which
            // UsbPlayer.setMode treats as a folder; empty text throws.
            if(data.charAt(0) == 'F')
                this.fileType.set(0, null);
            else
                this.fileType.set(1, null);
        }
        else if(address == 2)
            this.transfer(data, null, this);
    }
    /**
     * Builds the ".." row with a local type holder fixed at 1 that is not bound to any mixer
     * parameter.
     */
    public UsbFileEntry()
    {
        super("..");
        this.fileType = new ValueHolder<>(1);
    }
}
