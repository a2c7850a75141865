/*
 * Routes value-change notifications to one of many small handlers, chosen by the kind number given
 * at construction. Each branch casts the owner to the type that branch expects and casts the new
 * value to the expected value type, so a kind paired with the wrong owner throws
 * ClassCastException on the first change. Any kind without its own case falls to the default
 * branch, which treats the owner as a MixerApp. Several branches read the source argument to tell
 * changes made elsewhere apart from programmatic ones.
 */
package blob.binding;

import blob.amm.AmmMixerChannel;
import blob.amm2.AmmSelector;
import blob.mixer27.Channel;
import blob.mixer27.ChannelGroup;
import blob.connection.MixerConnectionPanel;
import blob.knob.FullKnob;
import blob.layout.LayoutStrip;
import blob.layout2.CustomizationScreen;
import blob.mixer11.MixerApp;
import blob.mixer15.SendFader;
import blob.mixer15.SendTrack;
import blob.mixer20.Bus;
import blob.sections.MixModeChannelStrip;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.midipanel.ParameterValuePanel;
import blob.param4.Parameter2;
import blob.recorder.MultitrackPlayer;
import blob.shared.MessageBlock;
import blob.mixersettings.MixerSettings;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.slider.view.KnobWidget;
import blob.snapshot.SnapshotManager;
import blob.strips.ChannelStrip;
import blob.recorder2.UsbRecorder;
import blob.pref.ValueHolder;
import blob.wing.ForwardingSource;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The kind picks the branch in onValueChanged, and the owner is the object that branch acts on.
 * Both are fixed at construction.
 */
public final class CommandCallback implements Callback {
	public final int kind;
	public final Object owner;

	public CommandCallback(int kind, Object owner) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onValueChanged(Object newValue, Object source) {
		switch (this.kind) {
			case 0: {
				DelayParam delayParam = (DelayParam)this.owner;
				Boolean enabled = (Boolean)newValue;
				ForwardingSource forwardingSource = delayParam.source;
				if (enabled) {
					// The active flag keeps a repeated true from adding the listener twice or
					// moving the offset. apply still runs on every true.
					if (!delayParam.active) {
						delayParam.active = true;
						// Relative mode measures changes from the source's value at the moment the
						// link turns on.
						delayParam.offset = (Float)forwardingSource.get();
						forwardingSource.addListener(delayParam);
					}

					delayParam.apply();
				} else {
					// Once the listener is removed, source changes no longer reach
					// DelayParam.onValueChanged, so the target stops following.
					forwardingSource.removeListener(delayParam);
					delayParam.active = false;
				}

				return;
			}
			case 1: {
				ChannelStrip channelStrip = (ChannelStrip)this.owner;
				int index = (Integer)newValue;
				// The new value is an index into strips.entries, so an index out of range throws
				// before any module is touched.
				ProcessorModule selected = channelStrip.strips.entries.get(index).sourceRef;
				// Only the selected module stays enabled
				for (ProcessorModule module : channelStrip.context.channels) {
					Slot<Boolean> signal = module.enabledSignal;
					if (signal != null && signal.get().booleanValue()) {
						module.enabledSignal.set(Boolean.FALSE, channelStrip);
					}
				}

				// Every other module is switched off first and the chosen one last, with the strip
				// as source. This leaves exactly one enabled whenever the chosen module has a
				// signal.
				Slot<Boolean> signal = selected.enabledSignal;
				if (signal != null) {
					signal.set(Boolean.TRUE, channelStrip);
				}

				return;
			}
			case 2: {
				AmmMixerChannel channel = (AmmMixerChannel)this.owner;
				Integer index = (Integer)newValue;
				// Only a change with a null source resets the channel's enabled holder to 0, and
				// the index itself is not used.
				if (source == null) {
					ValueHolder enabled = channel.enabled;
					enabled.transfer(0, (Object)null, enabled);
				}

				return;
			}
			case 3: {
				MixerSettings settings = (MixerSettings)this.owner;
				Integer index = (Integer)newValue;
				Iterator iterator = settings.valueCache.iterator();

				while (iterator.hasNext()) {
					// The loop stops after the first state whose index matches, so any later
					// duplicates stay in the cache.
					if (((MixerSettings.SettingsState)iterator.next()).index == index.intValue()) {
						iterator.remove();
						break;
					}
				}

				return;
			}
			case 4: {
				MultitrackPlayer player = (MultitrackPlayer)this.owner;
				Integer index = (Integer)newValue;
				ValueHolder jumpIndex = player.positionHolder;
				// The position jumps to the index and the level resets to 0, both carrying the
				// original source.
				jumpIndex.transfer(index, source, jumpIndex);
				ValueHolder volumeLevel = player.levelHolder;
				volumeLevel.transfer(0, source, volumeLevel);
				return;
			}
			case 5: {
				SnapshotManager.Snapshots snapshots = (SnapshotManager.Snapshots)this.owner;
				String name = (String)newValue;
				// The snapshot name is not used; the loaded snapshot is selected whatever the
				// value is.
				snapshots.selectLoadedSnapshot();
				return;
			}
			case 6: {
				AmmSelector selector = (AmmSelector)this.owner;
				ChannelGroup group = (ChannelGroup)newValue;
				Channel channel = selector.source;
				// With no source channel the group change is dropped.
				if (channel != null) {
					channel.getGroup().set(group, source);
				}

				return;
			}
			case 7: {
				MixerConnectionPanel panel = (MixerConnectionPanel)this.owner;
				String query = (String)newValue;
				// Only changes that arrive with a source turn search mode off; the query text is
				// ignored.
				if (source != null) {
					panel.searchModeValue.set(Boolean.FALSE, panel);
				}

				return;
			}
			case 8: {
				FullKnob knob = (FullKnob)this.owner;
				boolean compact = ((Boolean)newValue).booleanValue();
				KnobWidget widget = knob.view;
				widget.compact = compact;
				if (compact) {
					// Compact mode slows the drag to 0.2. Leaving compact mode applies the range
					// to the widget again, which restores the drag speed.
					widget.dragHandler.sensitivity = 0.2F;
				} else {
					Parameter2 parameter = widget.range;
					// With no range set, the widget keeps the compact 0.2 sensitivity.
					if (parameter != null) {
						widget.setRange(parameter);
					}
				}

				return;
			}
			case 9: {
				CustomizationScreen screen = (CustomizationScreen)this.owner;
				Boolean state = (Boolean)newValue;
				// The side pane shows while the state is true.
				screen.scrollPane.setCollapsed(!state);
				return;
			}
			case 10: {
				ParameterValuePanel panel = (ParameterValuePanel)this.owner;
				String text = (String)newValue;
				Integer invalid = -1;
				// A change with a null source is ignored, so only text entered from a source is
				// parsed.
				if (source == null) {
					return;
				} else {
					text = text.trim();
					// Both empty text and text that is not an integer store -1.
					if (text.isEmpty()) {
						panel.valueSource.set(invalid, panel);
					} else {
						int parsed;
						try {
							parsed = Integer.parseInt(text);
						} catch (NumberFormatException e) {
							panel.valueSource.set(invalid, panel);
							return;
						}

						// Clamp the entered value to the parameter's range
						parsed = Math.min(parsed, panel.parameterInfo.maxValue);
						parsed = Math.max(parsed, 0);
						panel.valueSource.set(parsed, panel);
						return;
					}
				}
				return;
			}
			case 11: {
				UsbRecorder.onMarkerTimesChanged((UsbRecorder)this.owner, (Integer)newValue, source);
				return;
			}
			default: {
				MixerApp mixerApp = (MixerApp)this.owner;
				int index = (Integer)newValue;
				MessageBlock selGroup = new MessageBlock(0, mixerApp);
				// splitBounds must yield at least two buses; the first, the second and the main
				// bus are each updated for the chosen index, sharing one counter.
				Bus[] buses = ((LayoutStrip)mixerApp.model).splitBounds();
				AtomicInteger counter = new AtomicInteger(0);
				// All three updates must run, so the results are combined without short-circuiting
				boolean firstChanged = selGroup.updateRouteStates(buses[0], index, counter);
				boolean changed = selGroup.updateSelection(buses[1], index, counter) | firstChanged;
				// The follow-up work runs only if at least one of the three updates reported a
				// change. It resyncs every send fader, refreshes fader sources for channels in the
				// mix bus range, rebuilds the channel lists and schedules a task.
				if (selGroup.updateRouteStates(((LayoutStrip)mixerApp.model).mainBus, index, counter) | changed) {
					for (ProcessorModule module : mixerApp.channels) {
						SendTrack[] sendTracks = module.main.sends;
						for (SendTrack sendTrack : sendTracks) {
							((SendFader)sendTrack).syncFromChannel(mixerApp);
						}
					}

					for (ProcessorModule module : (List<ProcessorModule>)MixerBase.channelsInRange(((LayoutStrip)mixerApp.model).mixBus, mixerApp.channels)) {
						((MixModeChannelStrip)module.main).updateFaderSource();
					}

					mixerApp.buildChannelLists();
					mixerApp.scheduleTask();
				}

				return;
			}
		}
	}
}
