/*
 * Builds one premium plug-in strip of a mixer rack. The constructor registers per-strip and
 * per-slot preferences, creates two slots of 64 value parameters each, and sets up a choice over
 * pluginNames whose selection picks the active effect module. getEffect maps a choice index to a
 * module, and getInfos lists one entry per name. Modules read the shared slots and the flat bank
 * array.
 */
package blob.fx5;

import blob.fxrack.FxBank;
import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding4.NotBinding;
import blob.bindings3.IndexedChoice;
import blob.dispatch2.Registry;
import blob.param4.Parameter2;
import blob.dm7.MixerDevice;
import blob.pitch.BypassModule;
import blob.pitch.EffectBase;
import blob.pitch.EffectSlot;
import blob.pitch.ReverbParamFactory;
import blob.pref.PrefFactory;
import blob.paths2.RackPaths;

import java.util.ArrayList;

public final class MultiEffect extends EffectBase
{
public static final String[] pluginNames = { "" //"" = BYPASS
, "Max100"
, "Portico5033 Dual"
, "Portico5033 St"
, "EQ-1A Dual"
, "EQ-1A St"
, "Equalizer601"
, "REV-X"
};

public static final class Slot
{
	public NotBinding bypass;
	public ReverbParamFactory[] params;
}

public MultiEffect(FxBank fxBank, int i, int link, int slot, MixerDevice dev, RackPaths paths)
{
	super(fxBank, i, slot, dev);
	busIndex = link + 3;
	this.allocate(2);
	Registry reg = dev.registry;
	PrefFactory prefs = dev.prefs;
	String path = paths.premiumPlugInPath(link, slot);
	blob.binding7.Slot<String> name = prefs.stringPref(path + "/PluginName", pluginNames[0]);
	reg.put(name);
	reg.put(typeParam = prefs.resourcePref(1, path + "/SlotSize"));
	
	ArrayList<blob.binding7.Slot<String>> nameList = new ArrayList<blob.binding7.Slot<String>>();
	bank = new ReverbParamFactory[128];
	
	// slots is already a two-element array here because Java runs field initializers right after
	// super(...) and before this body. off keeps counting across slots, so bank[0..63] alias slot
	// 0's params and bank[64..127] alias slot 1's.
	for (int s = 0, off = 0; s < slots.length; s++)
	{
		Slot slot2 = slots[s] = new Slot();
		path = paths.premiumPlugInPath(link, slot) + "/LR," + s;
		
		slot2.params = new ReverbParamFactory[64];
		blob.binding7.Slot<Boolean> bypass = prefs.booleanPref(path + "/Bypass", false);
		reg.put(bypass);
		slot2.bypass = new NotBinding(bypass);
		blob.binding7.Slot<String> ns = prefs.stringPref(path + "/LibraryName", "");
		reg.put(ns);
		nameList.add(ns);
		
		for (int p = 0; p < slot2.params.length; p++, off++)
		{
			ReverbParamFactory param = new ReverbParamFactory(reg, path + "/Parameter," + p + "/Value", 0);
			reg.put(param);
			slot2.params[p] = param;
			bank[off] = param;
		}
	}
	
	// The strip-level bypass wraps only slot 0's binding, so slot 1's switch does not feed it.
	bypass = new NotBinding(slots[0].bypass);
	IndexedChoice pluginChoice = new IndexedChoice((blob.binding7.Slot) new EffectSlot.PluginNameBinding(name, this, nameList), pluginNames, (Parameter2) null);
	pluginChoice.defaultIndex = -1;
	choice = pluginChoice;
	pluginChoice.addListener(this);
	// Calls the handler directly with the stored choice so the strip is set up at construction
	// instead of waiting for a listener event.
	onValueChanged(choice.get(), null);
}

@Override
public final Effect<?> getEffect(int index)
{
	switch (index)
	{
		// Index 0 (the empty name) and any out-of-range index fall to default; cases 1 to 7 line
		// up with the positions in pluginNames.
		default: return new BypassModule(this);
		case 1: return new ReverbModule(this, 1, 0);
		case 2: return new PorticoEq(this, true);
		case 3: return new PorticoEq(this, false);
		case 4: return new Eq1AModule(this, true);
		case 5: return new Eq1AModule(this, false);
		case 6: return new Eq601Module(this, 2);
		case 7: return new Reverb(this, 6);
	}
}

@Override
public final EffectInfo[] getInfos()
{
	// Creates a new effect for each name on every call, so each info's index matches its
	// pluginNames position.
	ArrayList infos = new ArrayList();
	
	for (int k = 0; k < pluginNames.length; k++)
	{
		Effect fx = getEffect(k);
		EffectInfo info = new EffectInfo(fx, k);
		infos.add(info);
	}
	
	return (EffectInfo[]) infos.toArray(new EffectInfo[0]);
}

public final Slot[] slots = new Slot[2];

/** The FxBank category that lists this strip: 3 for premium group A, 4 for B, and so on. */
public int busIndex;

/** The chosen plugin of this strip, by index into pluginNames. */
public IndexedChoice choice;
}
