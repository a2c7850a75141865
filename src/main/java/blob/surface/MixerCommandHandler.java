/*
 * Routes a value-change callback to a target chosen by the kind given at construction; most kinds
 * just refresh or rebuild their target, kind 4 switches a batch routing panel's mode, kind 5
 * starts or stops a theme preview, and any kind outside 0 to 6 clears a channel control's file
 * list.
 */
package blob.surface;

import blob.presets4.ThemeSource;

import java.io.File;

public final class MixerCommandHandler implements blob.binding7.Callback {
	public final int kind;
	public final Object target;

	public MixerCommandHandler(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onValueChanged(Object arg1, Object arg2) {
        switch (this.kind) {
	        case 0: {
	            SoftKeyMenu.SoftKeySlot button = (SoftKeyMenu.SoftKeySlot) this.target;
	            // Kinds 0, 1 and 3 ignore the new value and only refresh their target.
	            Integer column = (Integer) arg1;
	            button.buildMenu();
	            break;
	        }
	        case 1: {
	        	blob.surface3.ColorIndicator indicator = (blob.surface3.ColorIndicator) this.target;
	        	blob.mixer6.MixerColor color = (blob.mixer6.MixerColor) arg1;
	            indicator.refresh();
	            break;
	        }
	        case 2: {
	        	// Hands the target and both arguments to the player's static handler.
	        	blob.usbrec.UsbStereoPlayer.dispatchSelectionChanged((blob.usbrec.UsbStereoPlayer) this.target, (Integer) arg1, arg2);
	            break;
	        }
	        case 3: {
	            blob.batchedit.MixerSetupPanel panel = (blob.batchedit.MixerSetupPanel) this.target;
	        	Boolean enabled = (Boolean) arg1;
	            panel.refreshGainPads();
	            break;
	        }
	        case 4: {
	            blob.routingui.BatchRoutingPanel panel = (blob.routingui.BatchRoutingPanel) this.target;
	        	Integer mode = (Integer) arg1;
	            // The mode is stored first. The source limit selector shows only for mode 0 ("+1"), the
	            // only mode in which the planner reads that limit.
	            panel.routingTable.mode = mode;
	            panel.channelSelect.setVisible(mode.intValue() == 0);
	            break;
	        }
	        case 5: {
	            blob.themeeditor.ThemeFileEditor editor = (blob.themeeditor.ThemeFileEditor) this.target;
	            boolean show = (Boolean) arg1;
	
	            // The shared scratch palette's current state is stopped before a new
	            // PanelController replaces it, so the previous controller is not left running;
	            // hiding just stops whatever state is installed.
	            if (show) {
	                blob.palette3.Palette vector = blob.ui3.Widget.scratchVector;
	                blob.filetree.FileNode<blob.theme2.ThemeRecord> node = editor.themeHolder;
	                ThemeSource theme = editor.themeStore;
	                vector.state.stop();

	                blob.palette3.PanelController controller = new blob.palette3.PanelController(node, theme);
	                vector.state = controller;

	                File file = controller.sceneRef.file;
	                // The canvas timer, fed a VersionInfo for the scene file, starts only when the
	                // scene reference is not selected.
	                if (!controller.sceneRef.selected) {
	                    blob.file.VersionInfo info = new blob.file.VersionInfo(file);
	                    blob.callbacks.CallbackAdapter adapter = new blob.callbacks.CallbackAdapter(12, controller, info);

	                    blob.timing.RepeatingTimer timer = controller.canvas;
	                    timer.callback = adapter;
	                    timer.start();
	                }
	            } else {
	                blob.ui3.Widget.scratchVector.state.stop();
	            }
	            break;
	        }
	        case 6: {
	        	blob.rack2.RackValueModule module = (blob.rack2.RackValueModule) this.target;
	        	Integer value = (Integer) arg1;
	            // Only a change with null arg2 is forwarded, offset by 2, so a value of 0 is
	            // stored as 2; MixerStateHandler kind 9 forwards the same module value without the
	            // offset.
	            if (arg2 == null) {
	                blob.pref.ValueHolder signal = module.valueSignal;
	                signal.transfer(value + 2, null, signal);
	            }
	            break;
	        }
	        default: {
	            blob.dsp.control.ChannelControl handler = (blob.dsp.control.ChannelControl) this.target;
	            Integer value = (Integer) arg1;
	            // The player's file list is cleared whatever the argument.
	            handler.files.clear();
	            break;
	        }
        }
	}
	
}
