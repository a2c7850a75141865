/*
 * A dynamics channel model that owns one ChannelSend store and a PresetTable, and turns mode
 * numbers and preset codes into preset actions. setMode maps a mode to a short display tag, finds
 * the preset carrying that tag and hands its order to modulator. findModelByIndex finds a preset
 * by code and builds its engine through the entry's factory. The slot and section getters return
 * public fields that stay null until assigned.
 */
package blob.dynamics10;

import blob.eq3.EqChannelModel;
import blob.e4.Pair2;

import java.util.ArrayList;

public final class DynamicsPlugin extends EqChannelModel {
    public final blob.send.ChannelSend store;
    public final PresetTable presetTable;
    public blob.binding7.Slot<Float> primaryParam;
    public blob.binding7.Slot<Float> secondaryParam;
    public blob.sections.FilterShapeSection meterSource;

    public DynamicsPlugin(blob.module.ProcessorModule processorModule, blob.param.ParamTable paramTable, PresetTable presetTable) {
        super(paramTable, processorModule);
        this.store = new blob.send.ChannelSend();
        this.presetTable = presetTable;
    }

    @Override
    public final blob.sections.FilterShapeSection getHoldParam() {
        return meterSource;
    }

    /**
     * Linear scan; the first entry whose code equals index wins, and null comes back when none
     * matches.
     */
    public final blob.equalizer7.EqualizerBase findModelByIndex(int index) {
        ArrayList arrayList = presetTable.presets;
        int size=arrayList.size();
        int i=0;
        while(i<size){
            PresetTable.PresetEntry presetEntry=(PresetTable.PresetEntry)arrayList.get(i);
            i+=1;
            if(presetEntry.code==index){
                return presetEntry.engineFactory.get(this);
            }
        }
        return null;
    }

    @Override
    public final void setMode(int mode) {
        // Fixed table: mode 2 means COMP, 0 means GATE and 4 means DUCK; any other mode leaves the
        // modulator untouched. Example: mode 4 gives tag DUCK, which gatePresets gives to Ducker,
        // and modulator is set to that entry's order.
        ArrayList arrayList = new ArrayList();
        arrayList.add(new Pair2(2, "COMP"));
        arrayList.add(new Pair2(0, "GATE"));
        arrayList.add(new Pair2(4, "DUCK"));
        int size=arrayList.size();
        int i=0;
        while(i<size){
            Pair2 pair2 = (Pair2) arrayList.get(i);
            i+=1;
            if(((Integer)pair2.first).intValue()==mode){
                ArrayList arrayList2=presetTable.presets;
                int j=0;
                int count=arrayList2.size();
                while(j<count){
                    PresetTable.PresetEntry presetEntry = (PresetTable.PresetEntry) arrayList2.get(j);
                    j+=1;
                    if(presetEntry.displayName.equals(pair2.second)){
                        modulator.set(presetEntry.order, this);
                        return;
                    }
                }
                // A known mode whose tag is absent from the table, such as GATE with
                // compressorPresets, ends here without a change.
                return;
            }
        }
    }

    @Override
    public final blob.binding7.Slot<Float> getFreqParam() {
        return primaryParam;
    }
    @Override
    public final boolean supportsBand(int i) {
        return i == 0 || i == 4 || i == 2;
    }
    @Override
    public final blob.binding7.Slot<Float> getQParam() {
        return secondaryParam;
    }
    @Override
    public final int getBandCount() {
        return 4;
    }
    @Override
    public final blob.send.ChannelSend createState() {
        return this.store;
    }
}
