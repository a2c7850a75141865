/*
 * Routes a value-change callback to a target chosen by the kind given at construction; kinds
 * outside 0 to 11 have no branch and do nothing. Kind 0 is the handler ChannelControls attaches to
 * gc, splitting 12 bus slots between group and mix channels. Kind 2 builds or tears down ReGain
 * controllers as their view shows or hides, kind 6 packs selector states into a byte buffer, and
 * the rest forward to static handlers or rebuild their target.
 */
package blob.surface;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class MixerStateHandler implements blob.binding7.Callback {
	public final int kind;
	public final Object target;

	public MixerStateHandler(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onValueChanged(Object arg1, Object arg2) {
        switch (this.kind) {
	        case 0: {
	            blob.mixsession.MixerBase mixer = (blob.mixers2.MixerConsole) this.target;
	            int gain = (Integer) arg1;
	            // The 12 slots split between the group and mix buses, matching the 12-bit split in
	            // ChannelControls.packBits: a gain of 4 enables group channels 0 to 3 and mix
	            // channels 0 to 7. A gain above 12 makes secondaryCount negative, so no mix
	            // channel stays enabled.
	            int secondaryCount = 12 - gain;
	            boolean needUpdate = false;
	
	            // Group bus - the first `gain` channels are enabled
	            blob.mixer20.Bus primary = mixer.model.groupBus;
	            for (int i = 0; i < primary.count; i++) {
	                boolean enabled = i < gain;
	                blob.module.ProcessorModule channel = mixer.channels[primary.offset + i];
	                // Only channels whose state differs are switched, so an unchanged split does
	                // no rebuilding.
	                if (enabled != channel.enabled) {
	                    channel.setActive(mixer, enabled);
	                    needUpdate = true;
	                }
	            }
	
	            // Mix bus - the first secondaryCount channels are enabled
	            blob.mixer20.Bus secondary = mixer.model.mixBus;
	            for (int i = 0; i < secondary.count; i++) {
	                boolean enabled = i < secondaryCount;
	                blob.module.ProcessorModule channel = mixer.channels[secondary.offset + i];
	                if (enabled != channel.enabled) {
	                    channel.setActive(mixer, enabled);
	                    needUpdate = true;
	                }
	            }
	
	            if (needUpdate) {
	                // Channel lists are rebuilt first, so they reflect the new enabled set before
	                // the task is scheduled.
	                mixer.buildChannelLists();
	                mixer.scheduleTask();
	            }
	            break;
	        }
	        case 1: {
	            blob.presets7.SceneBank.forwardSceneChange((blob.presets7.SceneBank) this.target, (Integer) arg1, arg2);
	            break;
	        }
	        case 2: {
	        	blob.gainmix.ReGainRegistry registry = (blob.gainmix.ReGainRegistry) this.target;
	        	boolean isVisible = (Boolean) arg1;
	        	HashMap controllers = registry.regains;
	            if (isVisible) {
	                // Controllers are created for every input and aux channel only while the map
	                // is empty, so showing the view again does not duplicate them.
	                if (controllers.isEmpty()) {
	                    blob.mixsession.MixerBase mixer = registry.mixer;
	                    blob.mixer6.MixerModel config = mixer.model;
	                    for (blob.mixer20.Bus handle : new blob.mixer20.Bus[]{config.inputBus, config.auxBus}) {
	                        for (blob.module.ProcessorModule channel : (List<blob.module.ProcessorModule>) mixer.getChannelsOf(handle)) {
	                            registry.createRegain(channel);
	                        }
	                    }
	                }
	            } else {
	            	// On hide, each controller is detached from its smoother and its gain slot,
	            	// each checked for null, before the map is cleared.
	            	for (blob.gainmix.ReGainController2 controller : (Collection<blob.gainmix.ReGainController2>) controllers.values()) {
	            		blob.values.ValueHolder smoothedValue = controller.smoother;
                        if (smoothedValue != null) {
                            smoothedValue.removeListener(controller.smoothing);
                        }
                        blob.binding7.Slot<Float> remote = controller.gainParam;
                        if (remote != null) {
                            remote.removeListener(controller);
                        }
	            	}
	                controllers.clear();
	            }
	            break;
	        }
	        case 3: {
	            blob.pref.ValueHolder value = (blob.pref.StringValue) this.target;
	            value.transfer((String) arg1, arg2, value);
	            break;
	        }
	        case 4: {
	            blob.showaction.ShowActionBase handler = (blob.showaction.ShowActionBase) this.target;
	        	Integer selection = (Integer) arg1;

	            blob.binding7.Slot<Integer> activeBindings = handler.currentBinding;
	            // The handler stops listening to its current binding before bindCues, then
	            // dispatches once with the new bindings.
	            if (activeBindings != null) {
	            	activeBindings.removeListener(handler);
	            }
	
	            handler.bindCues();
	            handler.dispatch(true, true, false, handler, 0);
	            break;
	        }
	        case 5: {
	        	blob.usbrec.UsbMultitrackPlayer.dispatchModeChanged((blob.usbrec.UsbMultitrackPlayer) this.target, (Integer) arg1, arg2);
	            break;
	        }
	        case 6: {
	        	blob.amm2.AmmModule module = (blob.amm2.AmmModule) this.target;
	        	Integer index = (Integer) arg1;
	            blob.routing.SizedBuffer storage = module.meter;
	            // Writes each voice's selected index as a short, in voice order, the layout
	            // MixerActionHandler kind 5 reads back, then transfers the buffer passing arg2
	            // along; nothing is written when arg2 is null.
	            if (arg2 != null) {
	                byte[] buffer = storage.value;
	                blob.pincode.ByteStream stream = new blob.pincode.ByteStream(buffer);
	
	                for (Object voice : module.voices) {
	                    Integer state = (Integer) ((blob.amm2.AmmSelector) voice).selectedIndex.value;
	                    stream.writeShort(state);
	                }
	
	                storage.transfer(buffer, arg2, storage);
	            }
	            break;
	        }
	        case 7: {
	        	blob.presets12.PresetStore.dispatchRemove((blob.presets12.PresetStore) this.target, (Integer) arg1, arg2);
	            break;
	        }
	        case 8: {
	            blob.channellink3.Binding binding = (blob.channellink3.Binding) this.target;
	        	Boolean enabled = (Boolean) arg1;
	            binding.rebuild();
	            break;
	        }
	        case 9: {
	        	blob.rack2.RackValueModule module = (blob.rack2.RackValueModule) this.target;
	        	Integer value = (Integer) arg1;
	            // Forwards the value unchanged, and only when arg2 is null.
	            if (arg2 == null) {
	                blob.pref.ValueHolder signal = module.valueSignal;
	                signal.transfer(value, null, signal);
	            }
	            break;
	        }
	        case 10: {
	        	blob.widgets2.ImageSelector.ImagePickerPanel panel = (blob.widgets2.ImageSelector.ImagePickerPanel) this.target;
	        
	            // A value of 0 rebuilds with false; any other value, negative included, rebuilds
	            // with true.
	            if (((Integer) arg1).intValue() == 0) {
	                panel.rebuildItems(false);
	            } else {
	                panel.rebuildItems(true);
	            }
	            break;
	        }
	        case 11: {
	            blob.dynamics2.StereoLinker linker = (blob.dynamics2.StereoLinker) this.target;
	        	Boolean linked = (Boolean) arg1;
	            // The link change is not applied here but posted as a task to the session
	            // connection's event bus.
	            linker.session.connection.eventBus.post(new blob.presetgrid.TaskRunner2(5, linker, linked));
	            break;
	        }
        }
	}
	
}
