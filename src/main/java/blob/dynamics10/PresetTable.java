/*
 * Holds the active list of dynamics presets and builds the model picker from it. Two static
 * factories return raw preset lists, one for compressors and one for gates, whose entries all
 * carry order 0. setPresets copies such a list into fresh entries numbered by position. Only after
 * that do buildModel and DynamicsPlugin.setMode get usable orders. Each entry pairs a long name
 * and code with a short display tag and a factory that builds the engine for a plugin.
 */
package blob.dynamics10;

import java.util.ArrayList;

public class PresetTable {
    /**
     * Starts null; setPresets must run before buildModel or any DynamicsPlugin lookup reads it.
     */
    public ArrayList presets;

    /**
     * Nineteen entries whose codes cover 0 to 18 once each, listed in a different order than their
     * codes.
     */
    public static ArrayList compressorPresets() {
        ArrayList presets = new ArrayList();
        presets.add(new PresetEntry("Compressor", 0, 0, "COMP", new ProcessorFactory(2)));
        presets.add(new PresetEntry("Expander", 1, 0, "EXP", new blob.effects16.EffectModelAdapter(15)));
        presets.add(new PresetEntry("Soul 9000", 6, 0, "9000C", new blob.busview.BusViewCoordinator(5)));
        presets.add(new PresetEntry("BDX 160 Comp", 2, 0, "B160", new blob.registry.ViewFactory(4)));
        presets.add(new PresetEntry("BDX 560 Easy", 3, 0, "B560", new TextureFilterHelper()));
        presets.add(new PresetEntry("Red3 Comp", 8, 0, "RED3", new blob.surface.PaflFactory(26)));
        presets.add(new PresetEntry("Soul Bus Comp", 7, 0, "SBUS", new ProcessorFactory(3)));
        presets.add(new PresetEntry("PIA2250 Rack", 16, 0, "2250", new blob.routing.ModuleFactory(28)));
        presets.add(new PresetEntry("76 Limiter Amp", 9, 0, "76LA", new blob.adapter2.EqBandAdapter(16)));
        presets.add(new PresetEntry("LA Leveler", 10, 0, "LA", new blob.patching.RoutingFactory(7)));
        presets.add(new PresetEntry("Fair Kid", 11, 0, "F670", new blob.routing.ModuleFactory(27)));
        presets.add(new PresetEntry("LTA100 Leveler", 17, 0, "L100", new blob.patching.RoutingFactory(6)));
        presets.add(new PresetEntry("Eternal Bliss", 12, 0, "BLISS", new blob.registry.NodeFactory(3)));
        presets.add(new PresetEntry("No-Stressor", 13, 0, "NSTR", new blob.channel11.EqDefaults(10)));
        presets.add(new PresetEntry("Wave Designer", 14, 0, "WAVE", new blob.registry.ViewFactory(3)));
        presets.add(new PresetEntry("Auto Rider", 15, 0, "RIDE", new blob.items.ThemeSupport(29)));
        presets.add(new PresetEntry("PSE / LA", 18, 0, "CMB", new blob.launcher.ComponentFactory(14)));
        presets.add(new PresetEntry("Even Comp/Lim", 5, 0, "ECL33", new blob.launcher.ComponentFactory(13)));
        presets.add(new PresetEntry("Draw More", 4, 0, "D241C", new blob.effects16.EffectTypeAdapter(15)));
        return presets;
    }

    /**
     * Fourteen entries; codes 9, 10, 14, 15 and 18 also appear in the compressor list, and code 10
     * here uses a different factory. There is no COMP tag, so setMode(2) has no effect with this
     * list.
     */
    public static ArrayList gatePresets() {
        ArrayList presets = new ArrayList();
        presets.add(new PresetEntry("Gate", 20, 0, "GATE", new blob.effects16.EffectModelAdapter(14)));
        presets.add(new PresetEntry("Ducker", 21, 0, "DUCK", new blob.adapter2.EqBandAdapter(17)));
        presets.add(new PresetEntry("Even 88 Gate", 22, 0, "E88", new blob.effects16.EffectTypeAdapter(16)));
        presets.add(new PresetEntry("Draw More 241", 24, 0, "D241G", new blob.effects16.EffectModelAdapter(16)));
        presets.add(new PresetEntry("Soul 9000 Gate", 23, 0, "9000G", new blob.busview.BusViewCoordinator(6)));
        presets.add(new PresetEntry("Dynamic EQ", 27, 0, "DEQ", new blob.registry.ViewFactory(5)));
        presets.add(new PresetEntry("BDX902 DeEsser", 25, 0, "DS902", new blob.busview.BusViewCoordinator(4)));
        presets.add(new PresetEntry("Wave Designer", 14, 0, "WAVE", new blob.registry.ViewFactory(3)));
        presets.add(new PresetEntry("Auto Rider", 15, 0, "RIDE", new blob.items.ThemeSupport(29)));
        presets.add(new PresetEntry("Soul Warmth Pre", 28, 0, "WARM", new blob.surface.PaflFactory(25)));
        presets.add(new PresetEntry("76 Limiter Amp", 9, 0, "76LA", new blob.adapter2.EqBandAdapter(16)));
        presets.add(new PresetEntry("LA Leveler", 10, 0, "LA", new blob.registry.NodeFactory(4)));
        presets.add(new PresetEntry("PSE", 32, 0, "PSE", new blob.channel11.EqDefaults(11)));
        presets.add(new PresetEntry("PSE / LA", 18, 0, "CMB", new blob.launcher.ComponentFactory(14)));
        return presets;
    }

    /**
     * Places each display tag at the index given by its order, so orders must be distinct and
     * below the list size. A raw factory list, with every order 0, would leave only the last tag
     * at index 0 and null elsewhere.
     */
    public final blob.bindings3.IndexedChoice buildModel(blob.binding7.Slot slot) {
        ArrayList arrayList = this.presets;
        String[] strArr = new String[arrayList.size()];
        int size=arrayList.size();
        int i=0;
        while(i<size){
            PresetEntry presetEntry=(PresetEntry)arrayList.get(i);
            // An order at or above the list size throws ArrayIndexOutOfBoundsException.
            strArr[presetEntry.order]=presetEntry.displayName;
            i+=1;
        }
        ArrayList arrayList2 = this.presets;
        blob.d5.Option[] optionArr = new blob.d5.Option[arrayList2.size()];
        for (int i2 = 0; i2 < arrayList2.size(); i2++) {
            // Options stay in list position, unlike the labels, which follow order.
            optionArr[i2] = (blob.d5.Option) arrayList2.get(i2);
        }
        return new blob.bindings3.IndexedChoice(slot, strArr, new blob.d5.SteppedSlider("Model", optionArr));
    }

    public final void setPresets(ArrayList arrayList) {
        // Replaces the list rather than appending to it, and only reads the given list's entries.
        this.presets = new ArrayList();
        int order=0;
        int count=arrayList.size();
        int i=0;
        while(i<count){
            PresetEntry presetEntry2=(PresetEntry)arrayList.get(i);
            // Order is the position in the given list. With gatePresets, Gate gets 0, Ducker 1 and
            // PSE / LA 13, and the factory object is carried over as is.
            this.presets.add(new PresetEntry(presetEntry2.value, presetEntry2.code, order, presetEntry2.displayName, presetEntry2.engineFactory));
            i+=1;
            order+=1;
        }
    }
    /**
     * An Option with a short display tag, matched by DynamicsPlugin.setMode, and a factory that
     * maps a plugin to its engine.
     */
    public static final class PresetEntry extends blob.d5.Option {
        public final String displayName;
        public final blob.util2.Supplier.Mapper<blob.equalizer7.EqualizerBase, DynamicsPlugin> engineFactory;
        public PresetEntry(String value, int code, int order, String displayName, blob.util2.Supplier.Mapper<blob.equalizer7.EqualizerBase, DynamicsPlugin> engineFactory) {
            super(value, code, order);
            this.displayName = displayName;
            this.engineFactory = engineFactory;
        }
    }
}
