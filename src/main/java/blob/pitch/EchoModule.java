/*
 * Defines the echo as a delay-category module whose reset binds fifteen controls to bank entries 0
 * to 14 of the owning slot. Builders from EarlyRefMono and RevHDReverb do the control setup, so
 * each line only picks a key, a bank index and a label.
 */
package blob.pitch;

import blob.binding.EffectType;
import blob.effects.EarlyRefMono;

public class EchoModule extends EffectModule<EffectBase>
{
	public EchoModule(EffectBase params, int index) 
	{
		super(params, index);
	}

	@Override
	public final String getName() 
	{
		return "Echo";
	}

	@Override
	public final EffectType getCategory() 
	{
		return EffectType.DELAY;
	}

	@Override
	public void reset() 
	{
		EffectBase base = this.module;
		// The two direct and two feedback delay times pass the same 1350 argument, so all four are
		// built alike.
		addParam("tl", EarlyRefMono.createDelayParam(base.bank[0], "Delay L", 1350.0F));
		addParam("tr", EarlyRefMono.createDelayParam(base.bank[1], "Delay R", 1350.0F));
		addParam("timeFbL", EarlyRefMono.createDelayParam(base.bank[2], "Delay FB L", 1350.0F));
		addParam("timeFbR", EarlyRefMono.createDelayParam(base.bank[3], "Delay FB R", 1350.0F));
		
		addParam("fbkL", EarlyRefMono.createPercentParam(base.bank[4], "Feedback L"));
		addParam("fbkR", EarlyRefMono.createPercentParam(base.bank[5], "Feedback R"));
		addParam("fbkX", EarlyRefMono.createPercentParam(base.bank[6], "Feedback X"));
		// Bank 7 to 9 use RevHDReverb's builders, bank 10 is the sync switch, and 11 to 14 hold
		// the note values that pair with the four delay times above.
		addParam("hiRatio", RevHDReverb.createHighRatioParam(base.bank[7]));
		addParam("lc", RevHDReverb.createHpfParam(base.bank[8]));
		addParam("hi", RevHDReverb.createLpfParam(base.bank[9]));
		addParam("bpmSync", base.bank[10].createSwitch(1, "BPM Sync"));
		addParam("noteL", EarlyRefMono.createLevelParam(base.bank[11], "Note L"));
		addParam("noteR", EarlyRefMono.createLevelParam(base.bank[12], "Note R"));
		addParam("noteFbL", EarlyRefMono.createLevelParam(base.bank[13], "Note FB L"));
		addParam("noteFbR", EarlyRefMono.createLevelParam(base.bank[14], "Note FB R"));
	}
}
