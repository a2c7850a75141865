/*
 * Routes a value-change callback to one of several unrelated targets, chosen by the kind fixed at
 * construction; the target is cast to the type that kind expects. Kind 0 is the handler
 * ChannelControls attaches to bm, re-selecting bus channels and switching matrix channels. The
 * other kinds edit a cue list, open colour presets, query a USB player, refresh a view, unpack
 * selector state or remove a screen, and any kind outside 0 to 8 takes the default branch.
 */
package blob.surface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.show.CmnetCueList;

public final class MixerActionHandler implements blob.binding7.Callback {
	public final int kind;
	public final Object target;

	public MixerActionHandler(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onValueChanged(Object arg1, Object arg2) {
        switch (this.kind) {
	        case 0: {
	            blob.mixsession.MixerBase mixer = (blob.mixers2.MixerConsole) this.target;
	            int secondaryCount = (Integer) arg1;
	            boolean changed = false;
	
	            blob.mixer6.MixerModel channelStrip = mixer.model;
	
	            blob.shared.MessageBlock messageBlock = new blob.shared.MessageBlock(0, mixer);
	            
	            // The same AtomicInteger is passed to all three updateSelection calls, so whatever
	            // count it gathers runs across the group, mix and matrix buses in that order.
	            AtomicInteger totalCount = new AtomicInteger(0);
	
	            changed |= messageBlock.updateSelection(channelStrip.groupBus, secondaryCount, totalCount);
	            changed |= messageBlock.updateSelection(channelStrip.mixBus, secondaryCount, totalCount);
	            changed |= messageBlock.updateSelection(channelStrip.matrixBus, secondaryCount, totalCount);
	
	            // Update matrix channel states
	            List channels = blob.mixsession.MixerBase.channelsInRange(channelStrip.matrixBus, mixer.channels);
	
	            // Matrix channels from index 3 on mirror the inactive channels among indexes 0 to
	            // 2, with the first inactiveCount of them enabled and the rest disabled. Example:
	            // if two of the first three are inactive, channels 3 and 4 are enabled and 5
	            // onward disabled. The list needs at least three entries and matrixBus.count
	            // entries.
	            int startIndex = 3;
	            int inactiveCount = 0;
	
	            // Count inactive channels among the first three
	            for (int i = 0; i < 3; i++) {
	                blob.module.ProcessorModule channel = (blob.module.ProcessorModule) channels.get(i);
	                if (!channel.channelState.active) {
	                    inactiveCount++;
	                }
	            }
	
	            // Update enabled status for remaining channels
	            for (int i = startIndex; i < channelStrip.matrixBus.count; i++) {
	                blob.module.ProcessorModule channel = (blob.module.ProcessorModule) channels.get(i);
	                boolean shouldEnable = (i - startIndex) < inactiveCount;
	                // setActive runs only when the state differs, so an unchanged channel does not
	                // mark the callback as changed.
	                if (channel.enabled != shouldEnable) {
	                    channel.setActive(mixer, shouldEnable);
	                    changed = true;
	                }
	            }
	
	            // Sends are resynced and a console task scheduled only when a bus selection or a
	            // matrix channel actually changed.
	            if (changed) {
	                // Update send related states
	                for (blob.module.ProcessorModule channel : mixer.channels) {
	                    for (blob.mixer15.SendTrack send : channel.main.sends) {
	                        ((blob.mixer15.SendFader) send).syncFromChannel(mixer);
	                    }
	                }
	                mixer.scheduleTask();
	            }
	            break;
	        }
	        case 1: {
	        	CmnetCueList ccl = (CmnetCueList) this.target;
	        	Integer index = (Integer) arg1;
	        	blob.observable.ObservableList<CmnetCueList.CueItem> cues = ccl.cues;
	        	// The item is changed in place and then stored back at the same index through the
	        	// observable list's set.
	        	Object item = cues.get(index);
	            ((CmnetCueList.CueItem) item).cue = null;
	            cues.set(index, (CmnetCueList.CueItem) item);
	            break;
	        }
	        case 2: {
	            blob.coloreditor.MixConfigPanel panel = (blob.coloreditor.MixConfigPanel) this.target;
	            Integer selectedIndex = (Integer) arg1;
	            ArrayList<Map.Entry<String, blob.paint.PaintValue>> entries = panel.entries;
	            // Nothing happens, not even clearing the parameter list, unless arg2 is non-null
	            // and the index lies within entries.
	            if (arg2 != null && selectedIndex >= 0 && selectedIndex < entries.size()) {
	                Map.Entry<String, blob.paint.PaintValue> entry = entries.get(selectedIndex);
	                String mixName = entry.getKey();
	                blob.paint.PaintValue smoother = entry.getValue();
	
	                blob.mixer14.SelectableList content = panel.parameterList.list;
	                content.clear();
	
	                blob.e4.Pair2<String, blob.paint.PaintValue>[] prstate = smoother.getArgs();
	
	                // A value with no preset arguments goes straight to the parameter editor,
	                // using an ActionCallback for a VariableValue and the ColorCallback otherwise;
	                // one with arguments lists each preset as name and CSS string on two lines and
	                // lets PresetTask handle the pick.
	                if (prstate.length == 0) {
	                    blob.coloreditor.ColorCallback callback = new blob.coloreditor.ColorCallback(panel, mixName);
	                    blob.util2.Action.Consumer2 action;
	
	                    if (smoother instanceof blob.paint.VariableValue) {
	                        blob.paint.VariableValue smoother2 = (blob.paint.VariableValue) smoother;
	                        action = new blob.events.ActionCallback(1, panel, smoother2);
	                    } else {
	                        action = callback;
	                    }
	
	                    panel.openParameterEditor(mixName, action, callback, smoother);
	                } else {
	                    for (blob.e4.Pair2<String, blob.paint.PaintValue> prs : prstate) {
	                        content.addItem(prs.first + "\n" + prs.second.toCssString());
	                    }
	                    content.selectionListener = new blob.coloreditor.PresetTask(panel, prstate, smoother, mixName, 0);
	                }
	            }
	            break;
	        }
	        case 3: {
	            blob.recorder.UsbPlayer player = (blob.recorder.UsbPlayer) this.target;
	        	String command = (String) arg1;
	            // The playlist list is requested first, then the tracks of the playlist named by
	            // arg1, joined to the command by a caret.
	            player.sendCommand("MEDIA_GET_PLISTS");
	            player.sendCommand("MEDIA_GET_PLIST_TRACKS^" + command);
	            break;
	        }
	        case 4: {
	            blob.layout.TabContainer.TabPage page = (blob.layout.TabContainer.TabPage) this.target;
	        	Integer selection = (Integer) arg1;
	            // Kinds 4, 7 and 8 ignore the selection in arg1 and only refresh their target.
	            page.updateSeries();
	            break;
	        }
	        case 5: {
	            blob.amm2.AmmModule module = (blob.amm2.AmmModule) this.target;
	            byte[] state = (byte[]) arg1;
	
	            // State is unpacked only when arg2 is null. Each unsigned 16-bit value goes, in
	            // order, to the voice at the same position, so a 4-byte array sets voices 0 and 1;
	            // the array must hold no more values than there are voices.
	            if (arg2 == null) {
	                blob.pincode.ByteStream stream = new blob.pincode.ByteStream(state);
	                int index = 0;
	
	                while (stream.readPos < stream.data.length) {
	                    int value = stream.readUnsignedShort();
	                    blob.amm2.AmmSelector selector = (blob.amm2.AmmSelector) module.voices.get(index);
	                    blob.pref.ValueHolder signal = selector.selectedIndex;
	                    signal.transfer(value, null, signal);
	                    index++;
	                }
	            }
	            break;
	        }
	        case 6: {
	            blob.binding7.Slot<Integer> slot = (blob.binding7.Slot<Integer>) this.target;
	            slot.set((Integer) arg1, arg2);
	            break;
	        }
	        case 7: {
	            blob.licenses.LicensesPanel panel = (blob.licenses.LicensesPanel) this.target;
	            Integer selection = (Integer) arg1;
	            panel.refreshItems();
	            break;
	        }
	        case 8: {
	            blob.fxracks.EffectRackPage page = (blob.fxracks.EffectRackPage) this.target;
	            Integer selection = (Integer) arg1;
	            page.refreshHeader();
	            break;
	        }
	        default: {
	            blob.sources.ValueSource handler = (blob.sources.ValueSource) this.target;
	            int index = (Integer) arg1;
	            // A negative index is ignored; otherwise the screen at that index is removed only
	            // if it exists.
	            if (index < 0) break;
	
	            blob.config.Config2 config = (blob.config.Config2) handler.context.screenAt(index);
	            if (config != null) {
	                handler.context.remove(config);
	            }
	        }
        }
	}
	
}
