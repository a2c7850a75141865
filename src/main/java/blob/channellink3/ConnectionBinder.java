/*
 * Builds nine link slots, numbered 1 to 9, and keeps their memberships and mixers current. For
 * each slot it registers Conditions that pair per-slot boolean preferences, all defaulting to
 * true, with setting filters. These include one ValueGuard per fx, mix and matrix send
 * destination. Every predicate is put into the session scheduler and gets a ValueDispatcher bound
 * to its slot, and each linkable channel gets a ToggleListener on its band value so that
 * membership follows band changes. Slots start inactive; only a first-connect or reconnect
 * transition refreshes, activates and rebuilds them.
 */
package blob.channellink3;

import blob.connection2.Transition;
import blob.connection2.TransitionListener;
import blob.connection2.TransitionKind;
import blob.surface4.ValueDispatcher;
import blob.dispatch2.Registry;
import blob.pref.PrefFactory;
import blob.binding7.Slot;
import blob.channeleq.LinkedBandBase;
import blob.console9.MixerSession;
import blob.module.ProcessorModule;
import blob.mixer20.Bus;
import blob.paths3.PathBuilder;
import blob.items.ThemeSupport;
import blob.launcher.ComponentFactory;
import blob.adapter2.EqBandAdapter;
import blob.effects16.EffectTypeAdapter;
import blob.effects16.EffectModelAdapter;
import blob.surface.PaflFactory;
import blob.layer.Log2;
import blob.routing.ModuleFactory;
import blob.fxpanel.EffectDispatcher;
import blob.handlers.ParamFactory;

import java.util.ArrayList;

/**
 * 
 * Automatically manage selection filters and rebind settings if needed
 * according to predefined rules.
 * 
 */
public final class ConnectionBinder implements TransitionListener
{
	/**
	 * Index j holds the binder for slot number j+1.
	 */
	public final SlotBinder[] slots = new SlotBinder[9];
	
	public final MixerSession session;
	
	public ConnectionBinder(MixerSession session, final PathBuilder paths)
	{
		this.session = session;
		
		// The buses are copied into an array once, and every slot binder scans that same array in
		// refresh.
		final Bus[] groups = session.model.getBuses().toArray(new Bus[0]);
		
		for(int i=0; i<slots.length; i++)
		{
			final int j = i;
			
			SlotBinder binding = new SlotBinder(j+1, session, groups);
			// Register condition checks
			
			Registry scheduler = session.scheduler;
			PrefFactory dataSource = session.dataSource;
			
			// Conditions are appended in a fixed order, which is the order accept checks them in.
			final ArrayList targets = binding.listeners;
			
			
			targets.add(new Binding.Condition
			(dataSource.booleanPref(paths.headAmpGain(j+1), true), new ThemeSupport(22)));
			
			targets.add(new Binding.Condition
			(dataSource.booleanPref(paths.channelGain(j+1), true), new ComponentFactory(4)));
			
			targets.add(new Binding.Condition
			(dataSource.booleanPref(paths.filters(j+1), true), new EqBandAdapter(3)));
			
			targets.add(new Binding.Condition
			(dataSource.booleanPref(paths.eq(j+1), true), new EffectTypeAdapter(3)));
			
			targets.add(new Binding.Condition
			(dataSource.booleanPref(paths.gate(j+1), true), new EffectModelAdapter(5)));
			
			targets.add(new Binding.Condition
			(dataSource.booleanPref(paths.comp(j+1), true), new PaflFactory(20)));
			
			// Main assignment states
			Slot<Boolean> fxSend = dataSource.booleanPref(paths.fxSend(j+1), true);
			Slot<Boolean> fxOn = dataSource.booleanPref(paths.fxOn(j+1), true);
			targets.add(new Binding.Condition(fxSend, new Log2(23)));
			targets.add(new Binding.Condition(fxOn, new Log2(23)));
			
			Slot<Boolean> mixSend = dataSource.booleanPref(paths.mixSend(j+1), true);
			Slot<Boolean> mixOn = dataSource.booleanPref(paths.mixOn(j+1), true);
			targets.add(new Binding.Condition(mixSend, new Log2(23)));
			targets.add(new Binding.Condition(mixOn, new Log2(23)));
			
			Slot<Boolean> matrixSend = dataSource.booleanPref(paths.matrixSend(j+1), true);
			Slot<Boolean> matrixOn = dataSource.booleanPref(paths.matrixOn(j+1), true);
			targets.add(new Binding.Condition(matrixSend, new Log2(23)));
			targets.add(new Binding.Condition(matrixOn, new Log2(23)));
			
			targets.add(new Binding.Condition
			(dataSource.booleanPref(paths.fader(j+1), true), new ModuleFactory(17)));
			
			targets.add(new Binding.Condition
			(dataSource.booleanPref(paths.channelOn(j+1), true), new EffectDispatcher(28)));
			
			targets.add(new Binding.Condition
			(dataSource.booleanPref(paths.muteAssignment(j+1), true), new Log2(23)));
			
			// Assignments
			if(!session.mixerState.valid)
			{targets.add(new Binding.Condition
			(dataSource.booleanPref(paths.panRouting(j+1), true), new ParamFactory(25)));}
			
			targets.add(new Binding.Condition
			(dataSource.booleanPref(paths.delay(j+1), true), new blob.mixer.ModuleFactory(28)));
			
			for(int destination=0; destination<session.model.fxSendBus.count; destination++)
			{
				// ValueGuard turns each destination index into an absolute send number from the
				// input bus routes.
				targets.add(new Binding.Condition
				(dataSource.booleanPref(paths.toFx(j+1, destination), true),
				new Binding.ValueGuard(session.model.inputBus, session.model.fxSendBus, destination, fxOn, fxSend)));
			}
			for(int destination=0; destination<session.model.mixBus.count; destination++)
			{
				targets.add(new Binding.Condition
				(dataSource.booleanPref(paths.toMix(j+1, destination), true),
				new Binding.ValueGuard(session.model.inputBus, session.model.mixBus, destination, mixOn, mixSend)));
			}
			for(int destination=0; destination<session.model.matrixBus.count; destination++)
			{
				targets.add(new Binding.Condition
				(dataSource.booleanPref(paths.toMatrix(j+1, destination), true),
				new Binding.ValueGuard(session.model.inputBus, session.model.matrixBus, destination, matrixOn, matrixSend)));
			}
			
			// Need to be notified...
			for(int k=0, s=targets.size(); k<s; k++)
			{
				scheduler.put(((Binding.Condition) targets.get(k)).predicate);
			}
			
			slots[j] = binding;
		}
		
		// Tag all channels...
		for(ProcessorModule channel : session.channels)
		{
			LinkedBandBase link = (LinkedBandBase) channel.link; if(link==null) continue;
			
			boolean hasPipeline = link.createPipeline()!=null;
			// Uses the same skip rule as Binding.refresh, so the listened channels match the ones
			// that can become members.
			if(hasPipeline) continue;
			
			link.bandValue.addListener(new ToggleListener(this, channel, link));
		}
		
		// Add custom observers
		for(int i=0, s=slots.length; i<s; i++)
		{
			final SlotBinder binding = slots[i];
			
			ArrayList list = binding.listeners;
			for(int j=0, s1=list.size(); j<s1; j++)
			((Binding.Condition)list.get(j)).predicate.addListener(new ValueDispatcher(8, binding));
		}
		
		session.connection.stateMachine.addListener(this);
	}
	
	
	/**
	 * Update filters on status change
	 */
	@Override
	public final void onTransition(Transition transition, Object info)
	{
		TransitionKind facts = transition.classify();
		// Other transition kinds leave every slot as it is.
		if(facts==TransitionKind.FIRST_CONNECT
		|| facts==TransitionKind.RE_CONNECTED)
		{
			// Enable & Rebuild
			for(int i=0, s=slots.length; i<s; i++)
			{
				final SlotBinder binding = slots[i];
				// refresh rescans members. On a reconnect a slot that is already active is also
				// rebuilt inside refresh, and the rebuild afterwards replaces those mixers rather
				// than adding more.
				binding.refresh();
				binding.active = true;
				binding.rebuild();
			}
		}
	}
}
