/*
 * Channel that binds itself to one control delivered by its MidiDeviceSelector. The first control
 * passed to onItemRemoved becomes group. Its model is turned into a setting by createParam, bound
 * to that model and stored as data, and the channel is active only when both steps succeed. Later
 * onItemAdded calls for that same control refresh the stored setting, while settings and the
 * display name come from the helper.
 */
package blob.action;

import blob.channel.ChannelBase;
import blob.control3.Control;
import blob.devson.DevsonObject;
import blob.settings7.NamedList;
import blob.items2.ItemListener;
import blob.netheader.NetHeaderBase;
import blob.notify.AppComponents;
import blob.channeltree.ChannelNode;
import blob.setting.AbstractSetting;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class MidiCtrlRef extends ChannelBase implements ItemListener
{
	public Control group;
	public final MidiDeviceSelector helper;

	public MidiCtrlRef(AppComponents components) {
		super(1, components, "midiCtrlRef");
		this.helper = new MidiDeviceSelector(components, this, false);
	}

	public final NamedList<ChannelNode> getLabelSource() {
		NamedList menu = this.helper.getLabelSource();
		ArrayList items = menu.items;
		// Attaches a help hint to the first menu entry; an empty menu is returned unchanged.
		if(!items.isEmpty()) {
			((ChannelNode)items.get(0)).hint = "midiCtrlActIo.help";
		}

		return menu;
	}

	public final void loadSettings(DevsonObject settings, boolean initial) {
		this.helper.loadSettings(settings, initial);
	}

	public final void saveSettings(DevsonObject settings) {
		this.helper.saveSettings(settings);
	}

	public final void deactivate() {
		// Clearing group first lets the next onItemRemoved bind a new control.
		this.group = null;
		this.helper.deactivate();
		super.deactivate();
	}

	public final void onItemAdded(Control control) {
		if(control != this.group) {
		}
		else {
			((NetHeaderBase)this.data).refresh();
		}
	}

	public final void onItemRemoved(Control control) {
		if(this.group != null) {
		}
		else {
			this.group = control;
			Slot model = control.createModel();
			if(model == null) {
				this.setActive(false);
			}
			else {
				AbstractSetting setting = this.createParam(model);
				if(setting == null) {
					this.setActive(false);
				}
				else {
					setting.bind(model);
					this.data = setting;
					this.setActive(true);
				}
			}
		}
	}

	public final void activate() {
		this.helper.activate();
		this.setActive(true);
	}

	public final String getName2() {
		return this.helper.getName2();
	}
}
