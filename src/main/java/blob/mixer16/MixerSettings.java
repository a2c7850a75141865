/*
 * A mixer model made of plain setting fields and a label, which also supplies its layout, model
 * name and bus list. createLayout returns a new MixerChannelList with flag 1 on each call,
 * getModelName returns label, and getBuses lists five inherited buses in a fixed order.
 */
package blob.mixer16;

import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;
import java.util.List;

public final class MixerSettings
        extends MixerModel
{
    public int settingP;
    public int settingQ;
    public int mode;
    public int settingR;
    public String label;
    public boolean enabled;
    public int settingS;
    public int settingT;
    public int settingU;
    public int settingV;
    public int settingW;

    @Override
    public final NetHeaderBase createLayout()
    {
        return new MixerChannelList( 1 );
    }

    @Override
    public final String getModelName()
    {
        return label;
    }

    @Override
    public final List<Bus> getBuses()
    {
        // A fresh list is built per call in input, mix, main, matrix, DCA order, so a caller that
        // edits it does not change the model.
        ArrayList<Bus> buses = new ArrayList<>();
        buses.add( inputBus );
        buses.add( mixBus );
        buses.add( mainBus );
        buses.add( matrixBus );
        buses.add( dcaBus );
        return buses;
    }
}
