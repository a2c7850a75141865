/*
 * Opens the settings editor for one control of one MIDI device, found by the device id and the
 * control's index in the device's item list. show resolves the device through the mix service's
 * MIDI driver, picks an editor by the control's type, binds it to the control and sets it as the
 * overlay. readState and writeState keep the two keys, so the page can be rebuilt. Before leaving,
 * onBackPressed warns about a duplicate control name, and dispose drops the editor.
 */
package blob.midi3;

import blob.control3.ButtonControl;
import blob.control3.Control;
import blob.control3.Fader;
import blob.control3.RotaryControl;
import blob.editor.ControlBase;
import blob.editor.FaderModeController;
import blob.editor.MappingController;
import blob.editor.OutputController;
import blob.device5.Device;
import blob.devson.DevsonObject;
import blob.xa0.EventPoster;
import blob.field.LabeledField;
import blob.gesture.ActorGroup;
import blob.uihints.AndroidMeterView;
import blob.items2.ItemManager;
import blob.items2.MidiDeviceManager;
import blob.mididump.NamedItemList;
import blob.config.Config2;
import blob.popup.MessageDialog;
import blob.handlers2.PresetActionHandler;
import blob.screen.ActivityNavigator;
import blob.surface2.LabelHolder;

import java.util.ArrayList;

public final class MidiControlPage extends Config2
{
	public int controllerIndex;
	public String devId;
	public Control controller;
	public ItemManager state;
	public ControlBase settingsPage;
	public boolean finished = false;

	public MidiControlPage(AndroidMeterView meterView, String deviceId, int controllerIndex)
	{
		super(meterView, 37);
		this.controllerIndex = controllerIndex;
		this.devId = deviceId;
	}
	
	@Override public final void show()
	{
		navigator.setSubtitle("Midi Control");
		MidiDeviceManager session = mixService.midiDriver;
		String id = this.devId;
		// A missing id and an id the driver no longer knows both reload the navigator instead of
		// showing an empty page.
		if (id ==null)
		{
			navigator.reload();
			return;
		}
		Device device = session.findDeviceById(id);
		if (device ==null)
		{
			navigator.reload();
			return;
		}
		this.state = device.host;
		int controllerIndex = this.controllerIndex;
		NamedItemList controllerList = this.state.items;
		// An index outside 0..size-1 gives null instead of throwing; for example, index 5 on a
		// device with 3 controls takes the unknown-controller path below.
		Control controller = controllerIndex >= 0 && controllerIndex < controllerList.size() ? (Control) controllerList.get(controllerIndex) : null;
		this.controller = controller;
		ActivityNavigator navigator = this.navigator;
		if (controller ==null)
		{
			EventPoster.post(0, "Unknown controller: " + this.controllerIndex);
			this.navigator.ensureActive();
			return;
		}
		// The types are tested in this order and the first match wins; a control of none of these
		// types leaves page null, so a message is posted and the navigator reloads.
		ControlBase page = null;
		if (controller instanceof Fader)
		{
			page = new FaderModeController(navigator);
		}
		else if (controller instanceof RotaryControl)
		{
			page = new MappingController(navigator);
		}
		else if (controller instanceof ButtonControl)
		{
			page = new OutputController(navigator);
		}
		else if (controller instanceof LabelHolder)
		{
			page = new LabeledField(navigator);
		}
		this.settingsPage = page;
		navigator = this.navigator;
		if (page ==null)
		{
			EventPoster.post(0, "No settings for this controller");
			this.navigator.reload();
			return;
		}
		navigator.setTitle("Edit " + this.controller.name);
		settingsPage.bindSource(this.controller);
		this.navigator.setOverlay(settingsPage);
	}

	@Override public final void readState(DevsonObject input)
	{
		int controllerIndex = this.controllerIndex;
		// The current field values are passed with each key; removeInt takes the value before the
		// key, while removeString takes it after.
		this.controllerIndex = input.removeInt(controllerIndex, "controllerIndex");
		this.devId = input.removeString("devId", this.devId);
	}

	@Override public final void writeState(DevsonObject output)
	{
		// Writes the same two keys that readState reads back.
		output.putInt(this.controllerIndex, "controllerIndex");
		output.putString("devId", this.devId);
	}

	@Override public final void dispose()
	{
		ActorGroup editor = settingsPage;
		if (editor !=null)
		{
			editor.getRoot();
			settingsPage = null;
		}
	}

	@Override public final boolean onBackPressed()
	{
		// The scan is skipped and false returned when show() found no controller, or once
		// finished is true.
		if (!finished && controller != null)
		{
			ItemManager state = this.state;
			Control target = controller;
			ArrayList list = state.items;
			int size = list.size();
			for (int i = 0; i < size; i++)
			{
				Control control = (Control) list.get(i);
				// The identity check skips the edited control itself, so only another control with
				// an equal name brings up the prompt.
				if (control != target && control.name.equals(target.name))
				{
					MessageDialog message = new MessageDialog(navigator);
					message.setTitle("Warning");
					message.setMessage("Control name is already in use!\nContinue?");
					message.setOkButton("Yes", new PresetActionHandler(14, this));
					message.setCancelButton("No", null);
					message.removeFromParent();
					// Returning true reports the back press as handled while the dialog is shown;
					// Yes goes to PresetActionHandler with code 14 and this page.
					return true;
				}
			}
		}
		return false;
	}
}
