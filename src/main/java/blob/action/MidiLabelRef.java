/*
 * Mirrors one action of a control chosen through labelHelper, delegating value, payload, output,
 * signal and waveform to that action, kept in targetLayer. When the helper's selection changes,
 * the anonymous listener drops the old target, listens on the new control and on every action in
 * its slots through childListener, then calls updateTarget. updateTarget picks the first active
 * action that is not an EmptyModule. textMode decides what expandTemplate puts in place of
 * [value]: in mode 0, a trigger shows the value and restarts labelCache, and fire switches back to
 * the label.
 */
package blob.action;

import blob.actions.ActionDescriptor;
import blob.actions.ActionList;
import blob.channel.EmptyModule;
import blob.control3.Control;
import blob.control3.MixerListener;
import blob.devson.DevsonObject;
import blob.pref.ValueHolder;
import blob.settings7.NamedList;
import blob.items2.MidiDeviceManager;
import blob.mixer6.MixerColor;
import blob.notify.AppComponents;
import blob.channeltree.ChannelNode;
import blob.param3.AbstractParameter;
import blob.param3.Listener;
import blob.scheduler.ScheduledWorker;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.timing.Tickable;

import java.util.ArrayList;

public final class MidiLabelRef extends AbstractParameter implements Listener, Tickable, MixerListener
{
	public Control group;
	/**
	 * When true, expandTemplate fills [value] with the target's short label instead of its value
	 * text.
	 */
	public boolean pendingOn=false;
	public final ScheduledWorker labelCache;
	public AbstractParameter targetLayer;
	/**
	 * 0 is dynamic, 1 label only, 2 value only and 3 label and value, matching the key3 values of
	 * the Text mode menu.
	 */
	public int textMode=0;
	public final ControllerRefAction labelHelper;
	public final ChildListener childListener;

	public MidiLabelRef(AppComponents components) {
		super("midiLabelRef", components);
		this.labelCache = new ScheduledWorker(1000, null);
		this.labelCache.callback = this;
		this.labelHelper = new ControllerRefAction(this.host);
		this.childListener = new ChildListener();
		this.labelHelper.addListener(new Listener(){
			public final void onValueChanged(Object source, int detail, boolean immediate) {
				MidiLabelRef ref = MidiLabelRef.this;
				// Every old listener is dropped before the new selection is taken, so a previous
				// control never keeps notifying this object.
				ref.clearTarget();
				Control selected = ref.labelHelper.selectedEntry;
				ref.group = selected;
				if(selected == null) {
				}
				else {
					ArrayList listeners = ref.group.listeners;
					synchronized(listeners) {
						ref.group.listeners.add(ref);
					}

					ArrayList slots = ref.group.actionSlots;
					int slotCount = slots.size();

					for(int slotIndex = 0; slotIndex < slotCount; ++slotIndex) {
						Object slot = slots.get(slotIndex);
						ArrayList actions = ((ActionDescriptor)slot).actions;
						int actionCount = actions.size();

						for(int position = 0; position < actionCount; ++position) {
							Object action = actions.get(position);
							((AbstractParameter)action).addListener(ref.childListener);
						}
					}

					ref.updateTarget();
				}
			}

			public final void onTrigger() {
			}

			public final void onActiveChanged(boolean active) {
				// Becoming active replays a selection change to rebuild the target; becoming
				// inactive only drops it.
				if(active) {
					this.onValueChanged(null, 0, false);
				}
				else {
					MidiLabelRef ref = MidiLabelRef.this;
					ref.clearTarget();
				}
			}
		});
	}

	public final void onValueChanged(Object source, int detail, boolean immediate) {
		AbstractParameter target = this.targetLayer;
		// A disabled target's changes are not forwarded; with no target, the dispatch still
		// happens.
		if(target != null && !target.isEnabled()) {
		}
		else {
			this.dispatch(true, false, false, this, detail);
		}
	}

	public final Object getPayload() {
		AbstractParameter target = this.targetLayer;
		return target == null ? null : target.getPayload();
	}

	public final NamedList<ChannelNode> getLabelSource() {
		NamedList<ChannelNode> menu = super.getLabelSource();
		MidiDeviceManager deviceManager = this.host.getDeviceManager();
		// Without a device manager, the menu lacks the controller list and the Text mode choices.
		if(deviceManager == null) {
			return menu;
		}
		else {
			ControllerRefAction.buildControllerList(deviceManager, menu);
			ChannelNode textModeNode = ChannelNode.createWithName("Text mode");
			textModeNode.path = "textMode";
			textModeNode.hint = "midiActRefTxtMode.help";
			ChannelNode dynamicOption = ChannelNode.createWithName("Dynamic value/label");
			dynamicOption.key3 = 0;
			textModeNode.addChild(dynamicOption);
			ChannelNode option = ChannelNode.createWithName("Label + Value");
			option.key3 = 3;
			textModeNode.addChild(option);
			option = ChannelNode.createWithName("Value only");
			option.key3 = 2;
			textModeNode.addChild(option);
			option = ChannelNode.createWithName("Label only");
			option.key3 = 1;
			textModeNode.addChild(option);
			menu.add(textModeNode);
			return menu;
		}
	}

	public final float readFloat() {
		return 0.0F;
	}

	public final String getValueText() {
		return this.labelHelper.getValueText();
	}

	public final void loadSettings(DevsonObject settings, boolean initial) {
		this.labelHelper.loadSettings(settings, initial);
		this.textMode = settings.getInt(this.textMode, "textMode");
	}

	public final void setObjectValue(Object value) {
		AbstractParameter target = this.targetLayer;
		if(target == null) {
		}
		else {
			target.setObjectValue(value);
		}
	}

	public final void saveSettings(DevsonObject settings) {
		this.labelHelper.saveSettings(settings);
		settings.putInt(this.textMode, "textMode");
	}

	public final boolean computeOutput(Object source, boolean pressed) {
		AbstractParameter target = this.targetLayer;
		return target == null ? false : target.shouldOutput(source, pressed);
	}

	public final void deactivate() {
		this.labelHelper.deactivate();
		this.clearTarget();
		this.setActive(false);
	}

	public final void updateTarget() {
		ArrayList slots = this.group.actionSlots;
		int slotCount = slots.size();
		AbstractParameter candidate = null;

		// Pick the first active action that is not an empty placeholder
		for(int slotIndex = 0; slotIndex < slotCount; ++slotIndex) {
			Object slot = slots.get(slotIndex);
			candidate = ((ActionDescriptor)slot).actions.firstActive();
			// If no slot qualifies, candidate keeps the last slot's result, which may be null or
			// an EmptyModule.
			if(candidate != null && !(candidate instanceof EmptyModule)) {
				break;
			}
		}

		// A candidate that is this object, or that leads back to it through MidiLabelRef targets,
		// is refused so no delegation cycle forms.
		if(!this.isSelfOrNested(candidate)) {
			AbstractParameter current = this.targetLayer;
			if(current != candidate) {
				if(current != null) {
					current.removeListener(this);
				}

				this.targetLayer = candidate;
				if(candidate != null) {
					candidate.addListener(this);
					// Dynamic mode starts by showing the label of the new target.
					if(this.textMode == 0) {
						this.pendingOn = true;
					}

					// An already active object announces the new target with a full dispatch;
					// otherwise it adopts the target's active flag.
					if(this.active) {
						this.dispatch(true, true, true, this, 0);
						return;
					}

					this.setActive(candidate.active);
					return;
				}

				this.setActive(false);
				return;
			}
		}

		// Reached when the candidate equals the current target or was refused; the target is kept
		// and the active flag follows the candidate.
		if(this.targetLayer != null) {
			this.setActive(candidate.active);
		}
	}

	public final void onTrigger() {
		AbstractParameter target = this.targetLayer;
		if(target != null && !target.isEnabled()) {
		}
		else {
			int mode = this.textMode;
			// Fixed modes set pendingOn once: it is true only for mode 1 (label only), while modes
			// 2 and 3 show the value.
			if(mode != 0) {
				this.pendingOn = mode == 1;
				this.dispatch(false, true, false, this, 0);
				return;
			}

			// Dynamic mode shows the value now and restarts labelCache, stopping before starting
			// under its lock so a run already pending begins again; fire later sets pendingOn back
			// to true to show the label.
			this.pendingOn = false;
			this.dispatch(false, true, false, this, 0);
			ScheduledWorker cache = this.labelCache;
			synchronized(cache) {
				cache.stop();
				cache.start();
			}
		}
	}

	public final void fire() {
		this.pendingOn = true;
		this.dispatch(false, true, false, this, 0);
	}

	/**
	 * Follows targetLayer through chained MidiLabelRef objects. Example: if A targets B and B
	 * targets A, checking B from A returns true; a chain ending in any other kind of parameter
	 * returns false.
	 */
	public final boolean isSelfOrNested(AbstractParameter parameter) {
		boolean nested;
		if(parameter == this) {
			nested = true;
		}
		else if(parameter instanceof MidiLabelRef) {
			parameter = ((MidiLabelRef)parameter).targetLayer;
			if(this.isSelfOrNested(parameter)) {
				nested = true;
			}
			else {
				nested = false;
			}
		}
		else {
			nested = false;
		}

		return nested;
	}

	public final void clearTarget() {
		// Works in two parts: first the target listener, then the control listener and the
		// childListener on every action in every slot. Each part is skipped when its field is
		// null, and group itself is not cleared.
		AbstractParameter target = this.targetLayer;
		if (target != null) {
			target.removeListener(this);
			this.targetLayer = null;
		}
		Control control = this.group;
		if (control != null) {
			control.removeListener(this);
			ArrayList slots = this.group.actionSlots;
			int slotCount = slots.size();
			for (int slotIndex = 0; slotIndex < slotCount; ++slotIndex) {
				Object slot = slots.get(slotIndex);
				ActionList actions = ((ActionDescriptor) slot).actions;
				int actionCount = actions.size();

				for (int position = 0; position < actionCount; ++position) {
					Object action = actions.get(position);
					((AbstractParameter) action).removeListener(this.childListener);
				}
			}
		}
	}

	public final ProcessorModule createSignal() {
		AbstractParameter target = this.targetLayer;
		return target == null ? null : target.createSignal();
	}

	public final void onAttach(AbstractParameter parameter) {
		// onAttach and onDetach move childListener off or onto the given action, then recompute
		// the target.
		parameter.removeListener(this.childListener);
		this.updateTarget();
	}

	public final Slot<MixerColor> getWaveform() {
		AbstractParameter target = this.targetLayer;
		// With no target, a fresh holder with a null color is returned rather than null.
		return target == null ? new ValueHolder<MixerColor>(null) : target.getWaveform();
	}

	public final void activate() {
		this.labelHelper.activate();
	}

	public final void setMode(int mode) {
	}

	public final String getName2() {
		return this.labelHelper.getName2();
	}

	public final boolean hasValue() {
		return false;
	}

	public final void notifyValue(float value, Object source) {
	}

	public final void onDetach(AbstractParameter parameter) {
		parameter.addListener(this.childListener);
		this.updateTarget();
	}

	public final String expandTemplate(String template) {
		AbstractParameter target = this.targetLayer;
		// No target, or an inactive one, gives an empty string.
		if(target != null && target.active) {
			failed: {
				String expanded;
				try {
					// [label] and [shortLabel] are expanded by the target, and the second check
					// sees the result of the first.
					if(template.contains("[label]")) {
						expanded = this.targetLayer.expandTemplate(template);
						template = expanded;
					}

					if(template.contains("[shortLabel]")) {
						expanded = this.targetLayer.expandTemplate(template);
						template = expanded;
					}
				}
				catch(RuntimeException e) {
					// A failure in label expansion skips the value step and yields "Error".
					break failed;
				}

				try {
					if(template.contains("[value]")) {
						// Mode 3 example: short label "Gain" and value text "0.50" turn [value]
						// into "Gain:0.50", and the text is returned without further expansion.
						if(this.textMode == 3) {
							if(this.targetLayer.active) {
								AbstractParameter layer = this.targetLayer;
								String shortLabel = layer.getShortLabel();
								StringBuilder builder = new StringBuilder();
								String valueText = this.targetLayer.getValueText();
								builder.append(shortLabel);
								builder.append(":");
								String combined = builder.append(valueText).toString();
								expanded = template.replace("[value]", combined);
								return expanded;
							}

							return template.replace("[value]", "");
						}

						// Label phase: [value] becomes the short label, and the whole text goes
						// through the target's expansion once more.
						if(this.pendingOn) {
							template = template.replace("[value]", this.targetLayer.getShortLabel());
							expanded = this.targetLayer.expandTemplate(template);
							return expanded;
						}

						template = template.replace("[value]", this.targetLayer.getValueText());
					}

					return template;
				}
				catch(RuntimeException e) {
				}
			}

			return "Error";
		}
		else {
			return "";
		}
	}

	public final class ChildListener implements Listener {
		public final void onValueChanged(Object source, int detail, boolean immediate) {
		}

		public final void onTrigger() {
		}

		public final void onActiveChanged(boolean active) {
			// Any action in the control changing its active state can change which action is first
			// active, so the target is recomputed.
			MidiLabelRef ref = MidiLabelRef.this;
			ref.updateTarget();
		}
	}
}
