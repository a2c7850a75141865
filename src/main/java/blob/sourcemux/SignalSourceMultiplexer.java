/*
 * Ties the input strips of the mixer's MultiplexerModule to keys sent and received through the
 * scheduler Registry. The constructor registers DspKeyListener and adds listeners to the first tap
 * source of each tapped channel and to the balance of every input strip. Changes set with a caller
 * go out as keys; changes set with a null caller, as onParamChange writes them, are applied
 * locally.
 */
package blob.sourcemux;

import blob.singleton.Singleton;
import blob.source4.SignalSourceMultiplexer.ChannelValueListener;
import blob.source4.SignalSourceMultiplexer.ParamEventBase;
import blob.dispatch2.Registry;
import blob.metering.KeyFormat;
import blob.mixer11.MixerApp;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.processor2.MixerProcessor;
import blob.routing13.Binding;
import blob.routing13.Match;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

@Singleton("srcMp") 
public class SignalSourceMultiplexer
{
	private static final String TAG="Qu5_SignalSourceMultiplexer";
	
	final MixerApp context;
	
	final Registry network;
	
	final MixerProcessor processor;
	
	final MultiplexerModule signalSource;
	
	public SignalSourceMultiplexer (MixerApp context)
	{
		this.context=context;
		this.network=context.scheduler;
		// routing7 may be null; then no strip listeners are attached and incoming keys are
		// ignored.
		this.signalSource=context.routing7;
		this.processor=context.remoteControl;
		
		network.put(new DspKeyListener());
		
		ProcessorModule[] channels=context.channels;
		for(int i=0;i<channels.length;i++){
			ProcessorModule proc=channels[i];
			if(proc.settings.taps.length==0)continue;
			final Binding binding=proc.settings.taps[0].sources[0];
			binding.sourceChannel().addListener(new ChannelValueListener(proc, context));
		}
		if(signalSource!=null)for(SignalGroup< LevelSource> group : signalSource.inputPorts.groups)
		{
			for(LevelSource slot : group.items){
				slot.balance.addListener(new ValueChangeHandler(slot,group));
			}
		}
	}
	
	public final class ValueChangeHandler implements Callback{
		
		public final LevelSource point;
		
		public final SignalGroup<LevelSource> list;
		
		public ValueChangeHandler(LevelSource point,SignalGroup<LevelSource> list){
			this.point=point;
			this.list=list;
		}
		
		@Override
		public final void onValueChanged (Object onew,Object caller)
		{
			Integer newPair=(Integer)onew;
			
			final int group=list.id;
			final int strip=point.index;
			// Reads both values from the strip, not from onew, so level must already hold its new
			// value when balance fires.
			final int source=point.level.get().intValue();
			final int pair=point.balance.get().intValue();
			
			if(caller==null){
				// no caller: apply the routing locally instead of sending it
				if(source==5 || source==11){
					final GroupList<SignalSource> srclist=signalSource.groupsOf(group);
					applyToIndex(pair,group,strip,srclist);
				}
				return;
			}
			
			// Packs group and strip one byte each, e.g. group 22 and strip 3 give 22*256+3 = 5635;
			// higher bits are dropped.
			final int target=((group & 0xFF)<<8) | (strip & 0xFF);
			if(source==0){
				final KeyDto key=new KeyDto();
				key.key=KeyFormat.pair(3584,3587)+"/0/0/"+target;
				network.dispatch(key,"dsp");
			}
			else{
				final KeyDto key=new KeyDto();
				key.key=KeyFormat.pair(3584,3587)+"/"+pair+"/"+source+"/"+target;
				network.dispatch(key,"dsp");
			}
		}
		
	}
	
	/**
	 * Stops at the first matching source that has a slotValue; matches without one are skipped.
	 */
	public final void applyToIndex(int index,int group,int strip,GroupList<SignalSource> sources){
		for(SignalGroup<SignalSource> sgroup: sources.groups){
			for(SignalSource src: sgroup.items){
				if(src.index==index){
					if(src.slotValue==null)continue;
					final int slotindex=src.slotValue.second;
					final Binding target=src.slotValue.first.getChildSlots()[slotindex];
					target.sourceGroup().set(group,null);
					target.sourceChannel().set(strip,null);
					return;
				}
			}
		}
	}
	
	public final class DspKeyListener extends ParamEventBase{

		@Override
		public final void onParamChange(int source,int pair,int strip,int group){
			if(signalSource==null)return;
			// Strips that are not found are ignored. Level is set before balance so the balance
			// listener sees both, and the null caller keeps it from sending the change back.
			Match<LevelSource> pointer=signalSource.inputPorts.findAtInGroup(group,strip);
			if(pointer!=null){
				final LevelSource point=pointer.item;
				point.level.set(source, null);
				point.balance.set(pair, null);
			}
		}

		@Override
		public final String getKey(){
			return KeyFormat.pair(3584,3587);
		}
		
	}
}
