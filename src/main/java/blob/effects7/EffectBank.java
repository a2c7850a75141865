/*
 * Holds eight console parameter sets, 109 send processors and eight sink preferences for one
 * internal effects unit, and maps numeric effect codes to effect objects. The constructor
 * registers every ControlSet and sink with the model's registry, then runs the bank's own change
 * handler with the initial value 0. Incoming console state reaches a ControlSet through
 * applyValue, which lazily creates one LinkingPropertyFactory per control id and updates it. Each
 * set listens to its controls, so a change to any of them calls onValueChanged, which rebuilds the
 * last received state with current values and transfers it out. Effects from getEffect read their
 * controls through getSlot, so they share the same control objects as the bank.
 */
package blob.effects7;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import serialisation.ConsoleValueOuterClass$ConsoleValue;
import serialisation.ConsoleValueOuterClass$ConsoleValueMap;
import blob.binding.EffectRack;
import blob.send.ChannelSend;
import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.NoEffect;
import blob.channellink.ConsoleValueHolder;
import blob.channellink.LinkingPropertyFactory;
import blob.console.ConsoleModel;
import blob.dispatch2.Registry;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.paths.PathMapper;
import blob.pref.ValueHolder;

public final class EffectBank extends BankBase
{
	/**
	 * Indexed by effect code: entry n names the effect getEffect builds for code n, and getInfos
	 * uses only the array's length as the bound of codes to probe; entries 4, 31 and 32 have names
	 * but getEffect yields NoEffect for them.
	 */
	public final String[] effectNames={
		"",
		"EnlightenmentBass",
		"MultibandCompressor",
		"Ambience",
		"Automixer",
		"ChamberReverb",
		"DN780", 
		"HallReverb",
		"PlateReverb",
		"VintageRoom",
		"M350Reverb", 
		"Vss3", 
		"VSS4", 
		"Delay",
		"LostInEcho",
		"StereoDelay",
		"OceanEQ",
		"GEQ",
		"TC2290",
		"PIE",
		"Red3Comp",
		"2500",
		"BBX160a",
		"KTBusComp",
		"ChannelLimiter",
		"B1L",
		"DeEsser",
		"DualDeEsser",
		"KT1176LimitingAmp",
		"HD670",
		"HD2A",
		"MD4",
		"MultibandDynamics",
		"SmartDynamics",
		"SQ1Compressor",
		"Stressor",
		"TransientGate",
		"WaveDesigner",
		"Chorus",
		"Flanger",
		"Phaser",
		"PitchShifter",
		"RotarySpeaker",
		"UDVD",
		"Glow",
		"MHarmonics",
		"SubMonster",
	};
	
	/**
	 * Filled with exactly eight sets by the constructor; effects reach them through getSlot.
	 */
	public final ArrayList<ControlSet> slots=new ArrayList<>();

	/**
	 * Every element is filled with its own ChannelSend in the constructor, so getParam never
	 * returns null for an index from 0 to 108.
	 */
	public final ChannelSend[] processors=new ChannelSend[109];


	public EffectBank(EffectRack<?> owner,int index,PathMapper nodeNames,ConsoleModel model)
	{
		super(owner,index,index);

		Integer initial=0;
		// The bank listens to its own modSource holder; since adding a listener does not deliver
		// the current value, the handler is invoked by hand at the end of the constructor.
		modSource=new ValueHolder<>(initial);
		modSource.addListener(this);

		Registry dsp=model.registry;
		
		for(int slot=0;slot<8;slot++)
		{
			// Each key combines the unit index with "properties/<slot>", so the eight sets of one
			// unit get distinct keys.
			String key=nodeNames.buildIndexedPath("SharedParameter","enVirtualInternalFX", index, "properties/"+slot);
			ControlSet d=new ControlSet(key,dsp);
			slots.add(d);
			dsp.put(d);
		}

		allocate(8);

		for(int c=0;c<processors.length;c++)
			processors[c]=new ChannelSend();
		
		for(int c=0;c<8;c++)
		{
			// Sinks are string preferences defaulting to an empty string, keyed by "Sink/<c>",
			// registered and also appended to BankBase.sinks in index order 0 to 7.
			Slot<String> sink=model.prefs.stringPref(nodeNames.buildIndexedPath("enKey","enVirtualInternalFX",index,"Sink/"+c),"");
			dsp.put(sink);
			sinks.add(sink);
		}

		// Called last, after slots, processors and sinks are populated, so the initial
		// notification runs against a fully built bank.
		onValueChanged(initial,this);
	}
	
	
	@Override
	public Effect<?> getEffect(int code)
	{
		// Codes without a case, namely 0, 4, 31, 32, negatives and anything above 46, fall through
		// to NoEffect; each call builds a fresh instance.
		switch(code)
		{
		case 1: return new EnlightenmentBass(this);  
		case 2: return new ThreeBandCompressor(this);
		case 3: return new AmbientReverb(this);
		case 5: return new ChamberReverb(this);
		case 6: return new Dn780ReverbEffect(this);
		case 7: return new HallReverbEffect(this);
		case 8:	return new PlateReverbEffect(this);
		case 9: return new VintageReverb(this);
		case 10: return new TcM350Reverb(this);
		case 11: return new Vss3Reverb(this);
		case 12: return new Vss4Reverb(this);
		case 13: return new MidasDelay(this); 
		case 14: return new LostInEcho(this);
		case 15: return new StereoDelayEffect(this);
		case 16: return new OceanEq(this);
		case 17: return new GeqEffect(this);
		case 18: return new Tc2290Delay(this);
		case 19: return new PieDynamicsEffect(this);
		case 20: return new RCompModule(this); 
		case 21: return new Pia2500Effect(this);
		case 22: return new Bbx160aCompressor(this); 
		case 23: return new KtBusCompressor(this);
		case 24: return new ChannelLimiter(this);
		case 25: return new B1LCompressor(this);
		case 26: return new DeEsserEffect(this); 
		case 27: return new DualDeEsserEffect(this);
		case 28: return new Kt1176Limiter(this); 
		case 29: return new Hd670Dynamics(this);
		case 30: return new Hd2aCompressor(this); 
		case 33: return new SmartDynamicsEffect(this);
		case 34: return new SQ1Compressor(this); 
		case 35: return new StressorEffect(this);
		case 36: return new TransientGate(this); 
		case 37: return new WaveDesigner(this); 
		case 38: return new ChorusEffect(this); 
		case 39: return new Flanger(this);	
		case 40: return new Phaser(this); 
		case 41: return new PitchShifterEffect(this);
		case 42: return new RotarySpeaker(this); 
		case 43: return new VoiceDoubler(this); 
		case 44: return new GlowEffect(this);
		case 45: return new MHarmonics(this);
		case 46: return new SubMonsterEffect(this);

		}
		return new NoEffect(this);
	}

	
	// Lists the empty entry followed by every effect code that maps to a real effect.
	@Override
	public EffectInfo[] getInfos()
	{
		ArrayList<EffectInfo> infos=new ArrayList<>();

		// Added explicitly because the loop below drops code 0, which getEffect maps to NoEffect.
		infos.add(new EffectInfo(new NoEffect(size),0));

		// Probes codes 0 to 46, instantiating one effect per valid code on every call.
		for(int c=0;c<effectNames.length;c++)
		{
			Effect<?> e=getEffect(c);
			if(!(e instanceof NoEffect))
				infos.add(new EffectInfo(e,c));
		}

		return infos.toArray(new EffectInfo[0]);
	}



	@Override
	public ChannelSend getParam(int slot)
	{
		// Valid slots are 0 to 108; any other index throws ArrayIndexOutOfBoundsException.
		return processors[slot];
	}


	public ControlSet getSlot(int slot)
	{
		// Valid slots are 0 to 7, else ArrayList.get throws IndexOutOfBoundsException; the effects
		// in this package use 0 to 3.
		return slots.get(slot);
	}

	public ControlSet getSet(int slot)
	{
		return getSlot(slot);
	}
	
	
	/**
	 * Mirrors one console parameter set: controls maps each control id to a lazily created
	 * property, and lastState keeps the most recent incoming value that carried a "controls" map,
	 * which onValueChanged uses as the template for outgoing values.
	 */
	public final class ControlSet extends ConsoleValueHolder implements Callback<Object>
	{
		public final HashMap<String,LinkingPropertyFactory> controls=new HashMap<>();
		public ConsoleValueOuterClass$ConsoleValue lastState;
			
		
		public ControlSet(String key,Registry dsp)
		{			
			super(key,dsp);
		}

		
		@Override
		public final void applyValue(ConsoleValueOuterClass$ConsoleValue state)
		{
			// A state without a map or without a "controls" entry is ignored and leaves lastState
			// unchanged.
			if(!state.hasMap())
				return;

			ConsoleValueOuterClass$ConsoleValue cvs=state.getMap().getContentsMap().get("controls");
			if(cvs==null)
				return;

			lastState=state;


			for(Map.Entry<String,ConsoleValueOuterClass$ConsoleValue> cv:cvs.getMap().getContentsMap().entrySet())
			{
				String id=cv.getKey();
				if(id.isEmpty())
					continue;

				// getControl runs before the type check, so every non-empty id in the state gets a
				// control even when its value has an unsupported kind; onValueChanged relies on
				// this, since it looks up each such id without a null check.
				LinkingPropertyFactory h=getControl(id);

				Object value;
				
				ConsoleValueOuterClass$ConsoleValue val=cv.getValue();

				// Only float, int32 and bool values are applied; any other kind leaves the control
				// as it was.
				if(val.hasFloat())
					value=val.getFloat();
				else if(val.hasInt32())
					value=val.getInt32();
				else if(val.hasBool())
					value=val.getBool();
				else
					continue;
				
				// Boxed equals is type-sensitive: Float 1.0 and Integer 1 differ, so a control
				// whose value changes type is always set.
				if(!value.equals(h.value))
					h.set(value,null);
			}
		}


		public LinkingPropertyFactory getControl(String id) 
		{
			// The same object is returned for an id on every call, so an effect's reset and
			// applyValue share one control; a new control starts at 0f with this set as its
			// listener before it is stored.
			LinkingPropertyFactory result=controls.get(id);
			if(result==null)
			{
				result=new LinkingPropertyFactory();
				result.transfer(0f,this,result);
				result.addListener(this);
				controls.put(id,result);
			}
			return result;
		}


		// Rebuilds the "controls" map of the last received state from the current control values.
		@Override
		public void onValueChanged(Object aggregate,Object changed) 
		{		
			// Before the first usable state arrives there is no template to rebuild.
			if(lastState==null||changed==null)
				return;

			// Cannot be null here, because lastState is only stored when its map has a "controls"
			// entry.
			ConsoleValueOuterClass$ConsoleValue cvs=lastState.getMap().getContentsMap().get("controls");

			// Starts from a copy of the last received controls, so entries skipped below keep
			// their received values.
			ConsoleValueOuterClass$ConsoleValueMap.Builder valueBuilder=cvs.getMap().toBuilder(); 

			for(Map.Entry<String,ConsoleValueOuterClass$ConsoleValue> cv:cvs.getMap().getContentsMap().entrySet())
			{
				if(cv.getKey().isEmpty())
					continue;

				// Non-null for each non-empty key, since applyValue created a control for all of
				// them.
				Slot<?> m=controls.get(cv.getKey());
				Object value=m.get();

				ConsoleValueOuterClass$ConsoleValue.Builder value2=ConsoleValueOuterClass$ConsoleValue.newBuilder();

				// Example: a control holding Float 0.75 becomes a float entry of 0.75; a value of
				// any other type keeps the copied entry.
				if(value instanceof Float)
					value2.setFloat(((Float) value).floatValue());
				else if(value instanceof Integer)
					value2.setInt32(((Integer) value).intValue());
				else if(value instanceof Boolean)
					value2.setBool(((Boolean) value).booleanValue());
				else
					continue;

				valueBuilder.putContents(cv.getKey(),value2.build()); 
			}

			// Only the "controls" entry of the outer map is replaced and all other entries come
			// from lastState, which is not updated here, so each rebuild rereads every current
			// control value instead of building on earlier rebuilds.
			ConsoleValueOuterClass$ConsoleValue.Builder value=lastState.toBuilder();

			ConsoleValueOuterClass$ConsoleValueMap.Builder mapBuilder=value.getMap().toBuilder(); 

			
			ConsoleValueOuterClass$ConsoleValue.Builder value2=ConsoleValueOuterClass$ConsoleValue.newBuilder();
			value2.setMap(valueBuilder.build());
			mapBuilder.putContents("controls",value2.build()); 
			
			value.setMap(mapBuilder.build());

			// The rebuilt value is stored in message before transfer is called with this set as
			// source.
			message=value.build();

			transfer(this.value,this,this);
		}
	}
}
