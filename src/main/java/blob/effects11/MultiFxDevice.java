/*
 * Builds a multi-effect rack with 37 parameter slots plus one fxAssist slot, each keyed through
 * NetHeaderBase.formatTriple and registered with the host's scheduler. getEffect turns an effect
 * index into a new effect that binds its controls to these slots. getInfos gives the indices in
 * listing order.
 */
package blob.effects11;

import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.NoEffect;
import blob.binding4.SinkProperty;
import blob.dispatch2.Registry;
import blob.effects3.DistortionEchoEffect;
import blob.effects3.MultiEffect;
import blob.effects3.MultiModulationEffect;
import blob.effects3.ReverbFlangerEffect;
import blob.effects3.ReverbVariantEffect;
import blob.effects3.SaturatorOrPhaser;
import blob.events.ActionCallback;
import blob.mixsession.MixerBase;
import blob.mixer10.MixerConsole;
import blob.netheader.NetHeaderBase;
import blob.param2.EffectFactory;
import blob.pref.PrefFactory;
import blob.pref.ValueHolder;
import blob.rack.RackBase;
import blob.cq.SceneCommands;
import blob.binding7.Slot;

public final class MultiFxDevice extends RackBase<MixerBase<?>>
{
public final Slot<Integer> fxAssist;

public MultiFxDevice (FxDeviceFactory factory, int index, MixerConsole host, SceneCommands models )
{
super(factory, index, index, new EffectFactory[ 37 ], host );
Registry delegate = host.scheduler;
PrefFactory dataSource = host.dataSource;
int st = this.size;
int size = 0;
Integer defaultEffect = 0;
// The fxAssist key uses 8208 and the parameter keys use 8204, both with this rack's size as the
// middle part.
fxAssist = dataSource.resourcePref(0, NetHeaderBase.formatTriple( 8208, st, 0));
delegate.put(fxAssist);

// Fills every one of the 37 slots, indices 0 to 36, each starting at 0.0f.
for ( ; size < params2.length; ++size )
	{
	EffectFactory param = new EffectFactory(delegate, NetHeaderBase.formatTriple(8204, this.size, size), 0.0f);
	params2[ size ] = param;
	delegate.put(param);
	}
	ValueHolder tracking = new SinkProperty<> (defaultEffect, null, new ActionCallback( 2, this, host ) );
	this.modSource = tracking;
	tracking.addListener ( this );
	// The starting effect index is 0, which getEffect maps to NoEffect.
	this.modSource.set ( defaultEffect, null );
	}

@Override
public final Effect<?> getEffect(final int index) {

		// Indices 0, 1 and anything above 12 fall to NoEffect; each call builds a new effect
		// object.
		switch (index)
		{
		case 2:
		return new ReverbFlangerEffect(1, this);
		case 3:
		return new ChorusPhaserEffect(0, this);
		case 4:
		return new MultiModulationEffect(1, this);
		case 5:
		return new SaturatorOrPhaser(1, this);
		case 6:
		return new TapDelayEffect(this);
		case 7:
		return new DistortionEchoEffect(1, this);
		case 8:
		return new ReverbVariantEffect(1, this);
		case 9:
		return new EchoVerbEffect(this);
		case 10:
		return new SpaceVerbEffect(this);
		case 11:
		return new MultiEffect(1, this);
		case 12:
		return new DelayModeEffect(0, this);
		default:
		return new NoEffect(this);
		}
	}

@Override
public final EffectInfo[] getInfos()
	{
	// Twelve indices with 0 first; index 1 is absent, so only 11 real effects are listed.
	int[] order = { 0, 10, 8, 9, 7, 6, 11, 12, 4, 3, 2, 5};
	return toInfos(order);
	}

}
