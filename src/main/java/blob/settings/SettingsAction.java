/*
 * Listener that runs one of two actions, chosen by the constructor used. Kind 0 opens the font
 * picker for a settings screen; kind 1 saves a scene through a browser's descriptor. The data,
 * value and extra fields hold different types for each kind and are cast back in onIntChanged, so
 * each kind must be built through its own constructor.
 */
package blob.settings;

import blob.scopeedit.SceneBrowser;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.filetree.FileNode;
import blob.lang.LocalizedName;
import blob.listeners.IntListener;
import blob.popup.MessageDialog;
import blob.scenes.EventCallback;

import java.io.IOException;

import org.dranevik.mixingstation.core.data.show.presets.scene.ScopeState;

public final class SettingsAction implements IntListener {
	public final DevsonObject settings;
	public final Object data;
	public final Object value;
	public final Object extra;
	public final int kind;

	public SettingsAction(SettingsScreen2 owner, LocalizedName[] potential, LocalizedName current, DevsonObject n) {
		this.kind = 0;
		this.data = owner;
		this.value = potential;
		this.extra = current;
		this.settings = n;
	}

	/**
	 * The int argument is ignored; any call runs the action for this kind.
	 */
	@Override public final void onIntChanged(int type) {
		switch (this.kind) {
			case 0: {
				SettingsScreen2 screen = (SettingsScreen2) data;
				new SettingsScreen2.FontPickerDialog(screen.navigator,
						((LocalizedName[]) value),
						(LocalizedName) this.extra,
						new EventCallback(3, screen, this.settings)).removeFromParent();
			} break;
			default: {
				SceneBrowser browser = (SceneBrowser) data;
				try {
					browser.descriptor.saveScene(((ScopeState) value),
							settings, (FileNode) (this.extra));
				} catch (DevsonException | IOException e) {
					// A failed save shows a dialog with the exception message instead of
					// propagating.
					MessageDialog.create(browser.context, "Save failed", e.getMessage()).removeFromParent();
				}
			} break;
		}
	}

	public SettingsAction(
			SceneBrowser owner, ScopeState log, DevsonObject wrongValue, FileNode node) {
		this.kind = 1;
		data = owner;
		value = log;
		settings = wrongValue;
		extra = node;
	}
}
