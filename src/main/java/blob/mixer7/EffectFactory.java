/*
 * Maps numeric screen ids to new screen instances for the owning AndroidMeterView. Pages that take
 * a channel receive the current selected index, and unrecognised ids fall back to the superclass.
 */
package blob.mixer7;

import blob.orientation.AbstractScreen;

public final class EffectFactory extends blob.gainmix.ViewModelWrapper
{
    public EffectFactory(Object model)
    {
        super(model);
    }

    @Override public final AbstractScreen createItem(int itemId)
    {
        // The delegate is cast to AndroidMeterView; any other delegate type throws a
        // ClassCastException here.
        blob.uihints.AndroidMeterView owner = (blob.uihints.AndroidMeterView) this.delegate;

        switch(itemId)
        {
            // Each page that takes an id is given the same value as its case label, so it knows
            // which id created it.
            case 0x98:
                return (AbstractScreen) new BluetoothPage(owner, 0x98);
            case 0x43:
                return (AbstractScreen) new RecordPage(owner);
            case 0x97:
                return (AbstractScreen) new FbaMixerPage(owner, 0x97, getSelectedIndex());
            case 0x96:
                return (AbstractScreen) new QuickChannelPage(owner, 0x96, getSelectedIndex());
            case 0xD:
                return (AbstractScreen) new blob.sendtap.GlobalSendTap(owner, getSelectedIndex());
        }
        return super.createItem(itemId);
    }
}
