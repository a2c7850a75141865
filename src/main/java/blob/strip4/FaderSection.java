/*
 * Builds a channel's compressor and its mute and DCA group assignments from preferences. build
 * binds an enable switch that also sets graph point 0. It then adds threshold, output gain, ratio,
 * attack and release as scoped float prefs on the given curves, each registered after creation.
 * buildMuteGroups reads two integer prefs under the descriptor label and exposes each bit as a
 * boolean slot.
 */
package blob.strip4;

import blob.binding4.BitFlagProperty;
import blob.strips5.ChannelBase;
import blob.dynamics2.Compressor;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.MuteGroups;
import blob.graph.Graph;
import blob.binding7.Slot;
import blob.view2.ViewBase;

public final class FaderSection
	extends FactoryChannel
{
	public Compressor build ()
	{
		Graph graph=new Graph();
		Compressor compressor=new Compressor(graph);
		ViewBase<?, ?> p=(ViewBase<?, ?>) factory;
		Slot<Boolean> enableValue=bindBoolean(p.delegate.getMarker(), false);

		compressor.setEnabled(enableValue);
		graph.addPoint(0, enableValue);
		Slot<Float> thresholdValue=prefs.scopedFloatPref(p.delegate.getSortKey(), -384, curves.depthCurve);
		compressor.setThreshold(thresholdValue);
		registry.put(thresholdValue);
		Slot<Float> outputGainValue=prefs.scopedFloatPref(p.delegate.getSuffix(), 0, curves.releaseCurve);
		compressor.setGain(outputGainValue);
		registry.put(outputGainValue);
		Slot<Float> ratioValue=prefs.scopedFloatPref(p.delegate.getCaption(), 40f, curves.levelCurve);
		compressor.setRatio(ratioValue);
		registry.put(ratioValue);
		Slot<Float> attackValue=prefs.scopedFloatPref(p.delegate.getFooter(), 30000f, curves.gainCurve);
		compressor.setAttack(attackValue);
		registry.put(attackValue);
		Slot<Float> decayValue=prefs.scopedFloatPref(p.delegate.getTag(), 30000f, curves.panCurve);
		compressor.setRelease(decayValue);
		registry.put(decayValue);

		return compressor;
	}

	public MuteGroups buildMuteGroups ()
	{
		String mixerCategory=((ChannelBase) factory).descriptor.getLabel();
		MuteGroups mutes=new MuteGroups();
		Slot<Integer> muteValue=prefs.resourcePref(0, mixerCategory+"/grp/mute");
		registry.put(muteValue);
		// One slot per mixer mute group, or none when the mixer has no mute groups; slot i maps to
		// bit 1<<i, so group 2 is bit 4.
		Slot<Boolean>[] dynamicMuteSlots=new Slot[mixer.muteGroups==null ? 0 : mixer.muteGroups.length];
		for(int i=0;i<dynamicMuteSlots.length;i++) {
			dynamicMuteSlots[i]=new BitFlagProperty(1<<i, muteValue);
		}
		mutes.setMuteSlots(dynamicMuteSlots);
		Slot<Integer> dcaBits=prefs.resourcePref(0, mixerCategory+"/grp/dca");
		registry.put(dcaBits);
		// Sized by the DCA bus count; bit i of the dca pref drives DCA slot i, so a stored 9 sets
		// DCA slots 0 and 3.
		Slot<Boolean>[] dcaMuteSlots=new Slot[mixer.model.dcaBus.count];

		for(int i=0;i<dcaMuteSlots.length;i++) {
			dcaMuteSlots[i]=new BitFlagProperty(1<<i, dcaBits);
		}
		mutes.setDcaSlots(dcaMuteSlots);
		return mutes;
	}

	public FaderSection (blob.strips4.ChannelStrip<?> model)
	{
		super(model);
	}
}
