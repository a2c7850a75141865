/*
 * Switches which action layer is enabled on the controls in modeHelper.entries, where a layer is
 * one position in every slot's action list. With selectMode 0, a press enables actionIndex and a
 * release re-enables the layer recorded in pendingIndex. With selectMode 1, each output steps
 * actionIndex forward and wraps after the longest action list. activateIndex writes the enabled
 * flags, findActiveLayer reads them back into activeLayer and a true/false state, and refreshState
 * dispatches only when that state changes; every pass over entries holds the entries lock.
 */
package blob.action;

import blob.actions.ActionDescriptor;
import blob.actions.ActionList;
import blob.queue.Deferred;
import blob.queue.StepCallback;
import blob.control3.Control;
import blob.control3.MixerListener;
import blob.devson.DevsonObject;
import blob.pref.ValueHolder;
import blob.settings7.NamedList;
import blob.items2.ItemListener;
import blob.mixer6.MixerColor;
import blob.notify.AppComponents;
import blob.channeltree.ChannelNode;
import blob.param3.AbstractParameter;
import blob.scenes.BoundTask;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class ActionLayer extends AbstractParameter
		implements Callback, MixerListener, ItemListener
{
	/**
	 * Selected layer position, persisted under the key actionIndex; in toggle mode computeOutput
	 * also advances it as a cursor.
	 */
	public int actionIndex;
	/**
	 * 0 selects the absolute layer in actionIndex and 1 toggles through all layers, matching the
	 * key3 values of the Mode menu.
	 */
	public int selectMode=0;
	public AbstractParameter activeLayer;
	public int pendingIndex=0;
	/**
	 * Last result of findActiveLayer, compared in refreshState so that dispatch fires only on a
	 * change.
	 */
	public boolean layerActive=false;
	/**
	 * deactivate unregisters this object from each group's enabled holder and then empties the
	 * list.
	 */
	public final ArrayList attachedGroups=new ArrayList();
	public final MidiDeviceSelector modeHelper;

	public ActionLayer(AppComponents components) {
		super("actionLayerChange", components);
		this.modeHelper = new MidiDeviceSelector(components, this, true);
	}

	public final Object getPayload() {
		return this.activeLayer;
	}

	/**
	 * Adds a Mode node (path selectMode) below the helper's menu with two choices: Absolute (key3
	 * 0), whose 100 children set actionIndex to 0 through 99, and Toggle through all (key3 1).
	 */
	public final NamedList<ChannelNode> getLabelSource() {
		NamedList<ChannelNode> menu = this.modeHelper.getLabelSource();
		ChannelNode absolute = ChannelNode.createWithName("Absolute");
		absolute.key3 = 0;
		absolute.path = "actionIndex";

		for(int layer = 0; layer < 100; ++layer) {
			ChannelNode layerNode = ChannelNode.createWithName("Action layer " + layer);
			layerNode.key3 = layer;
			absolute.addChild(layerNode);
		}

		ChannelNode mode = ChannelNode.createWithName("Mode");
		mode.path = "selectMode";
		mode.addChild(absolute);
		ChannelNode toggle = ChannelNode.createWithName("Toggle through all");
		toggle.key3 = 1;
		mode.addChild(toggle);
		menu.add(mode);
		return menu;
	}

	@Override public final void onValueChanged(Object value, Object source) { onSetValue(value, source); }
	/**
	 * Changes tagged with this object as source, such as the writes in activateIndex, are ignored,
	 * so a switch this object makes does not re-enter refreshState; any other source rechecks the
	 * layers.
	 */
	public final void onSetValue(Object value, Object source) {
		Boolean enabled = (Boolean)value;
		if(source == this) {
		}
		else {
			this.refreshState(source);
		}
	}

	public final float readFloat() {
		return 0.0F;
	}

	public final String getValueText() {
		return "";
	}

	public final void loadSettings(DevsonObject settings, boolean initial) {
		// Both fields fall back to 0, that is absolute mode on layer 0, when the keys are absent.
		this.actionIndex = settings.getInt(0, "actionIndex");
		this.selectMode = settings.getInt(0, "selectMode");
		this.modeHelper.loadSettings(settings, initial);
	}

	public final void setObjectValue(Object value) {
		this.shouldOutput(this, !this.hasValue());
	}

	public final void saveSettings(DevsonObject settings) {
		settings.putInt(this.actionIndex, "actionIndex");
		settings.putInt(this.selectMode, "selectMode");
		this.modeHelper.saveSettings(settings);
	}

	public final boolean computeOutput(Object source, boolean pressed) {
		MidiDeviceSelector helper = this.modeHelper;
		ArrayList entries = helper.entries;
		synchronized (entries) {
			if(entries.isEmpty()) {
				return false;
			}

			if(this.selectMode == 1) {
				// Toggle mode: step to the next layer and wrap after the largest slot
				int next = ++this.actionIndex;
				int controlCount = entries.size();
				int layerCount = 0;

				for(int controlIndex = 0; controlIndex < controlCount; ++controlIndex) {
					Control control = (Control) entries.get(controlIndex);
					ArrayList slots = control.actionSlots;
					int slotCount = slots.size();

					for(int slotIndex = 0; slotIndex < slotCount; ++slotIndex) {
						Object slot = slots.get(slotIndex);
						layerCount = Math.max(layerCount, ((ActionDescriptor)slot).actions.size());
					}
				}

				// layerCount is the longest action list across all slots of all controls. Example:
				// actionIndex 2 with lists of sizes 3 and 2 gives next 3 and layerCount 3, so the
				// index wraps to 0; with no slots layerCount stays 0 and the index always resets
				// to 0.
				if(next >= layerCount) {
					this.actionIndex = 0;
				}

				// The new layer is enabled, read back into activeLayer, then announced by an
				// unconditional dispatch; layerActive is not updated on this path.
				this.activateIndex(this.actionIndex);
				this.findActiveLayer();
				this.dispatch(true, false, false, source, 0);
				return false;
			}

			// Press: only the first control is scanned, and each slot records in pendingIndex its
			// first enabled position other than actionIndex; a later slot overwrites an earlier
			// one, and pendingIndex keeps its old value if none is found. Example: actionIndex 0
			// with position 2 enabled records 2, so the release below returns to layer 2.
			if(pressed) {
				Control first = (Control) entries.get(0);
				ArrayList slots = first.actionSlots;
				int slotCount = slots.size();

				for(int slotIndex = 0; slotIndex < slotCount; ++slotIndex) {
					Object slot = slots.get(slotIndex);
					ArrayList actions = ((ActionDescriptor)slot).actions;

					for(int position = 0; position < actions.size(); ++position) {
						Object action = actions.get(position);
						if(((AbstractParameter)action).enabled.value.booleanValue() && position != this.actionIndex) {
							this.pendingIndex = position;
							break;
						}
					}
				}

				this.activateIndex(this.actionIndex);
				this.refreshState(source);
				return false;
			}

			int pending = this.pendingIndex;
			if(pending == -1) {
				return false;
			}

			this.activateIndex(pending);
			this.refreshState(source);
		}

		return false;
	}

	public final void activate() {
		// On layer 0, a release with nothing recorded falls back to layer 1 instead of re-enabling
		// layer 0.
		if(this.actionIndex == 0) {
			this.pendingIndex = 1;
		}

		Deferred task = this.modeHelper.scheduleActivate();
		StepCallback callback = new StepCallback(1, this);
		task.addListener(callback);
		task.await();
	}

	public final void deactivate() {
		// Unregisters from every group and every control before the helper deactivates, so no
		// further change callbacks reach this object.
		ArrayList groups = this.attachedGroups;
		int groupCount = groups.size();

		for(int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
			Object group = groups.get(groupIndex);
			((AbstractParameter)group).enabled.removeListener(this);
		}

		groups.clear();
		MidiDeviceSelector helper = this.modeHelper;
		ArrayList entries = helper.entries;
		int entryCount = entries.size();

		for(int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
			Object entry = entries.get(entryIndex);
			((Control)entry).removeListener(this);
		}

		helper.deactivate();
		this.setActive(false);
	}

	public final boolean findActiveLayer() {
		MidiDeviceSelector helper = this.modeHelper;
		ArrayList entries = helper.entries;
		synchronized (entries) {
			if(entries.isEmpty()) {
				return false;
			}

			int controlCount = entries.size();
			AbstractParameter layer = null;

			// First pass: activeLayer becomes the action at actionIndex in the first slot, taking
			// controls in order, whose list is long enough; it stays null if no slot reaches that
			// index.
			for(int controlIndex = 0; controlIndex < controlCount; ++controlIndex) {
				Object entry = entries.get(controlIndex);
				ArrayList slots = ((Control)entry).actionSlots;
				int slotCount = slots.size();
				int slotIndex = 0;

				while(true) {
					if(slotIndex >= slotCount) {
						layer = null;
						break;
					}

					Object slot = slots.get(slotIndex);
					ActionDescriptor descriptor = (ActionDescriptor)slot;
					if(this.actionIndex < descriptor.actions.size()) {
						layer = descriptor.actions.get(this.actionIndex);
						break;
					}

					++slotIndex;
				}

				if(layer != null) {
					break;
				}
			}

			this.activeLayer = layer;
			controlCount = entries.size();
			boolean found = false;

			for(int controlIndex = 0; controlIndex < controlCount; ++controlIndex) {
				Control control = (Control) entries.get(controlIndex);
				ArrayList slots = control.actionSlots;
				int slotCount = slots.size();
				int outOfRange = 0;
				int slotIndex = 0;
				// 1: the first enabled action is the selected layer, 0: no slot reaches the selected layer, -1: another layer is enabled
				int state;

				scan:
				while(true) {
					if(slotIndex >= slotCount) {
						// If every slot is too short, the control has no such layer and is
						// skipped, which includes a control with no slots; otherwise no enabled
						// action was found and the control counts as a mismatch.
						state = outOfRange == control.actionSlots.size() ? 0 : -1;
						break;
					}

					Object slot = slots.get(slotIndex);
					++slotIndex;
					ArrayList actions = ((ActionDescriptor)slot).actions;

					for(int position = 0; position < actions.size(); ++position) {
						if(((AbstractParameter)actions.get(position)).isEnabled()) {
							state = position == this.actionIndex ? 1 : -1;
							break scan;
						}
					}

					if(this.actionIndex >= actions.size()) {
						++outOfRange;
					}
				}

				if(state == 0) {
					continue;
				}

				// One mismatching control makes the whole result false, and true needs at least
				// one control whose first enabled action is at actionIndex. Example: actionIndex 1
				// with actions a, b, c and only b enabled gives 1; with a enabled it gives -1.
				if(state == -1) {
					return false;
				}

				found = true;
			}

			return found;
		}
	}

	public final void activateIndex(int index) {
		ArrayList entries = this.modeHelper.entries;
		synchronized (entries) {
			int controlCount = entries.size();

			for(int controlIndex = 0; controlIndex < controlCount; ++controlIndex) {
				Object entry = entries.get(controlIndex);
				ArrayList slots = ((Control)entry).actionSlots;
				int slotCount = slots.size();

				// In each slot, every enabled action at another position is switched off before
				// the chosen one is switched on, so this call never leaves two positions enabled
				// at once. A negative index only switches off, and an index past a list's end
				// leaves that slot with nothing enabled.
				for(int slotIndex = 0; slotIndex < slotCount; ++slotIndex) {
					Object slot = slots.get(slotIndex);
					ActionList actions = ((ActionDescriptor)slot).actions;

					int position;
					for(position = 0; position < actions.size(); ++position) {
						if(position != index) {
							ValueHolder enabled = actions.get(position).enabled;
							if(((Boolean)enabled.value).booleanValue()) {
								enabled.set(Boolean.FALSE, this);
							}
						}
					}

					if(index >= 0) {
						position = index;
						if(index < actions.size()) {
							actions.get(position).enabled.set(Boolean.TRUE, this);
						}
					}
				}
			}
		}
	}

	public final void refreshState(Object source) {
		boolean active = this.findActiveLayer();
		if(this.layerActive == active) {
		}
		else {
			this.layerActive = active;
			this.dispatch(true, false, false, source, 0);
		}
	}

	public final void onItemAdded(Control control) {
		control.removeListener(this);
		this.host.getMessageQueue().execute(new blob.queue.DispatchTask(1, this, control));
	}

	public final void onItemRemoved(Control control) {
		ArrayList listeners = control.listeners;
		synchronized (listeners) {
			// The add runs under the list's own lock, the same one MidiLabelRef takes on this
			// list.
			control.listeners.add(this);
		}

		this.host.getMessageQueue().execute(new BoundTask(1, this, control));
	}

	public final Slot<MixerColor> getWaveform() {
		AbstractParameter layer = this.activeLayer;
		// Column -1 delegates to the active layer's waveform; the self check stops endless
		// recursion when the active layer is this object.
		if (this.column == -1 && layer != null) {
			return layer == this ? super.getWaveform() : layer.getWaveform();
		}
		return super.getWaveform();
	}

	public final void onAttach(AbstractParameter parameter) {
		this.host.getMessageQueue().execute(new DispatchTask(0, this, parameter));
	}

	public final float getFloatValue() {
		return (float)this.actionIndex;
	}

	public final void setMode(int mode) {
	}

	public final String getName2() {
		// Example: toggle mode gives "Toggle Action Layer for X", and absolute mode on layer 2
		// gives "Action Layer 2 for X", where X is helper.controllerName.
		int mode = this.selectMode;
		MidiDeviceSelector helper = this.modeHelper;
		if(mode == 1) {
			return "Toggle Action Layer for " + helper.controllerName;
		}
		else {
			int index = this.actionIndex;
			String controller = helper.controllerName;
			return "Action Layer " + index + " for " + controller;
		}
	}

	public final boolean hasValue() {
		// Toggle mode never reports a held value, since each output only steps the layer; absolute
		// mode reports layerActive.
		return this.selectMode == 1 ? false : this.layerActive;
	}

	public final void notifyValue(float value, Object source) {
	}

	public final void onDetach(AbstractParameter parameter) {
		this.host.getMessageQueue().execute(new WorkerTask(0, this, parameter));
	}
}
