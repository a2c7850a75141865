/*
 * Runs one deferred action chosen by kind, casting owner and payload to the types that branch
 * expects: 0 rebinds a DynamicChannel to a module, 1 transfers a track's channel selection, 2
 * reacts to a session Transition with dialogs, presets or screens, 3 adds a wireless device, and
 * any other kind tells each listener in a MidiDeviceManager that a device's session closed.
 * DynamicChannel posts kind 0 to its scheduler whenever its selector's route changes. Kind 2 tests
 * the target phase as CONNECTING, then RECONNECTING, then the remaining transitions, and several
 * paths fall through from one block to the next.
 */
package blob.channel;

import java.util.ArrayList;
import java.util.Iterator;

import blob.headamp.ActionDispatcher;
import blob.headamp.CommandDispatcher;
import blob.handlers.ActionHandler;
import blob.connection2.ConnectionState;
import blob.connection2.SessionState;
import blob.connection2.StateInfo;
import blob.connection2.Transition;
import blob.device5.Device;
import blob.devson.DevsonObject;
import blob.events.StackManager;
import blob.events.StageListing;
import blob.events.Tagged;
import blob.remote2.ActionCallbacks;
import blob.remote2.CallbackDispatcher;
import blob.remote2.RequestCallbacks;
import blob.remote2.TaggedCallback;
import blob.host.LauncherDelegate;
import blob.layer.Log2;
import blob.layouts.CustomLayoutScreen;
import blob.items2.MidiDeviceManager;
import blob.items2.SessionListener;
import blob.module.ProcessorModule;
import blob.orientation.AbstractScreen;
import blob.popup.BasePopup;
import blob.popup.MessageDialog;
import blob.routing.DispatchAdapter;
import blob.screen.ActivityNavigator;
import blob.session6.SessionController;
import blob.session6.StackEntry;
import blob.navigation.OpenOptions;
import blob.bindings.TrackBinding;
import blob.routing19.TransportAdapter;
import blob.e4.Pair2;
import blob.pref.ValueHolder;
import blob.strip5.ContextMenuButton;
import blob.strip5.InputView;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;
import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;
import org.dranevik.mixingstation.integrations.wireless.WirelessManager;
import org.dranevik.ui.activities.ActivityStack;

public final class ConnectionTask implements Runnable {
	/**
	 * Branch selector for run; owner and payload have no fixed type and must match the branch.
	 */
	public final int kind;
	public final Object owner;
	public final Object payload;

	public ConnectionTask(int kind, Object owner, Object payload) {
		this.kind = kind;
		this.owner = owner;
		this.payload = payload;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0: {
			DynamicChannel dynamicChannel = (DynamicChannel) owner;
			ProcessorModule module = (ProcessorModule) payload;
			ProcessorModule current = dynamicChannel.channel;
			// A null payload always unbinds; a non-null one rebinds only when the module changed
			// or getIndex differs from lastIndex, so repeated posts of the same route are skipped.
			if (module == null) {
				dynamicChannel.bind((ProcessorModule) null);
			} else if (current != module || dynamicChannel.getIndex() != dynamicChannel.lastIndex) {
				dynamicChannel.bind(module);
			}

			return;
		}
		case 1: {
			TrackBinding.TrackListener listener = (TrackBinding.TrackListener) owner;
			ValueHolder holder = listener.binding.targetList.channelSelection;
			holder.transfer(listener.track, payload, holder);
			return;
		}
		case 2: {
			SessionController controller = (SessionController) owner;
			Transition transition = (Transition) payload;
			// Sub-states are tested in order and the first match returns; a connecting transition
			// that matches none continues to the checks below.
			if (transition.to.phase == ConnectionState.CONNECTING) {
				controller.isDuplicate(transition);
				// A lost connection during the first connect shows a Connect failed error whose
				// button disconnects.
				if (transition.to.subState == SessionState.CONNECTION_LOST) {
					MessageDialog dialog = MessageDialog.showError(controller.host.renderer.getLoader(),
							"Connect failed", transition.to.getMessage());
					dialog.setActive(false);
					dialog.setOkButton("Disconnect", new ActionHandler(16, controller));
					dialog.removeFromParent();
					return;
				}

				// CONNECTING to SYNCHRONIZING selects preset 5, and entering either password state
				// selects preset 21.
				if (transition.matches(SessionState.CONNECTING, SessionState.SYNCHRONIZING)) {
					controller.selectPreset(5);
					return;
				}

				if (transition.isEntering(SessionState.PRE_PASSWORD)
						|| transition.isEntering(SessionState.POST_PASSWORD)) {
					controller.selectPreset(21);
					return;
				}

				if (transition.isEntering(SessionState.SYNC_ERROR)) {
					MessageDialog dialog = MessageDialog.showError(controller.host.renderer.getLoader(),
							"Sync failed", transition.to.getMessage());
					dialog.setActive(false);
					dialog.setOkButton("Disconnect", new DispatchAdapter(15, controller));
					dialog.removeFromParent();
					return;
				}
			}

			if (transition.to.phase == ConnectionState.RECONNECTING) {
				controller.isDuplicate(transition);
				// The stack rebuild runs under the controller's lock, so it cannot interleave with
				// other code that synchronizes on the controller.
				synchronized (controller) {
					ArrayList entries = (ArrayList) controller.connection.stacks.entries;
					// The stacks are only rebuilt when none exist yet
					if (entries.isEmpty()) {
						((StackManager) controller.host.serviceHost).resetAll();
						((StackManager) controller.host.serviceHost).snapshotStacks(entries);
						ArrayList saved = (ArrayList) controller.connection.stacks.savedEntries;
						if (!saved.isEmpty()) {
							// Empty stacks take the content of the saved stack with the same label
							for (Object entryObject : entries) {
								StackEntry entry = (StackEntry) entryObject;
								if (entry.stack.activityStack.isEmpty()) {
									for (Object savedObject : saved) {
										StackEntry savedEntry = (StackEntry) savedObject;
										// The first saved entry with an equal label is copied,
										// then the search for that entry stops.
										if (savedEntry.label.equals(entry.label)) {
											entry.stack.copyFrom(savedEntry.stack);
											break;
										}
									}
								}
							}
						}

						// Every stage from the service host gets a fresh ActivityStack and a task
						// that opens component 4 with default OpenOptions.
						ArrayList items = ((StageListing) controller.host.serviceHost).getItems();
						for (Object itemObject : items) {
							Pair2 item = (Pair2) itemObject;
							((ActivityNavigator) item.second).activityStack.copyFrom(new ActivityStack(controller.host));
							LauncherDelegate host = controller.host;
							Tagged serviceHost = host.serviceHost;
							String label = (String) item.first;
							AbstractScreen screen = host.getComponent(4);
							OpenOptions taskPayload = new OpenOptions();
							((StageListing) serviceHost).dispatchTask(screen, taskPayload);
						}
					}
				}

				// A reconnecting transition whose sub-state is none of the three below falls through
				// to the checks after this block.
				StateInfo state = transition.to;
				SessionState subState = state.subState;
				if (subState == SessionState.SYNCHRONIZING) {
					controller.showState(state);
					return;
				}

				if (subState == SessionState.CONNECTION_LOST) {
					// Any open reconnect or preset dialog is dismissed before the Connection lost
					// dialog appears.
					BasePopup reconnectDialog = controller.reconnectDialog;
					if (reconnectDialog != null) {
						reconnectDialog.dismiss();
					}

					BasePopup presetDialog = controller.presetDialog;
					if (presetDialog != null) {
						presetDialog.dismiss();
					}

					// recallDialog is set at the end of this branch, so while it is recorded no
					// second Connection lost dialog is shown.
					if (controller.recallDialog != null) {
						return;
					}

					DevsonObject settings = state.settings;
					// Reconnecting is announced only when settings are absent or hold noRecon
					// false, and autoReconnect is on. Example: noRecon true gives reconnect false,
					// so the plain message is shown and a Reconnect button is added.
					boolean reconnect = (settings == null ? true : !settings.getBoolean("noRecon", false))
							&& controller.connection.globalSettings.autoReconnect;
					String message = state.getMessage();
					String text = reconnect ? Log2.withSuffix(message, "\nReconnecting, please wait...") : message;
					MessageDialog dialog = MessageDialog.showError(controller.host.renderer.getLoader(),
							"Connection lost", text);
					dialog.setActive(false);
					dialog.modal = true;
					dialog.setCancelButton("Disconnect", new CallbackDispatcher(18, controller));
					if (!reconnect) {
						dialog.setOkButton("Reconnect", new TaggedCallback(17, controller));
					}

					dialog.enableListener = new TransportAdapter(18, controller);
					controller.recallDialog = dialog;
					dialog.removeFromParent();
					return;
				}

				if (subState == SessionState.CONNECTING) {
					controller.showState(state);
					return;
				}
			}

			// A reconnect that ends in BACKGROUND (WORKING) clears pending work and restores the
			// saved stacks. A BACKGROUND_SYNC to CONNECTED transition skips everything below.
			if (transition.from.phase == ConnectionState.RECONNECTING
					&& transition.to.phase == ConnectionState.BACKGROUND) {
				controller.isDuplicate(transition);
				controller.clearPending();
			} else if (!transition.matches(SessionState.BACKGROUND_SYNC, SessionState.CONNECTED)) {
				if (transition.isEntering(SessionState.CONNECTED)) {
					// Only a non-duplicate entry into CONNECTED opens a start screen.
					if (!controller.isDuplicate(transition)) {
						ActivityNavigator navigator = controller.host.renderer.getLoader();
						Iterator<ActivityStack.Entry> iterator = navigator.activityStack.activityStack.iterator();
						// Nothing to open when activity 6 is already on the stack
						while (iterator.hasNext()) {
							if (iterator.next().activityId == 6) {
								return;
							}
						}

						CustomLayout layout;
						try {
							// A NullPointerException during the layout lookup is printed and stops
							// navigation; with no layout of behavior 2, component 6 opens instead.
							layout = controller.connection.customLayouts.findLayoutByBehavior(2);
						} catch (NullPointerException e) {
							e.printStackTrace();
							return;
						}

						LauncherDelegate app = navigator.app;
						try {
							if (layout != null) {
								// Component 30 shows the found layout by its id, and navigateTo
								// receives a DeferredAction of kind 3 on the navigator.
								CustomLayoutScreen screen = (CustomLayoutScreen) app.getComponent(30);
								screen.layoutId = layout.id;
								navigator.navigateTo(screen, new DeferredAction(3, navigator));
								return;
							}

							navigator.navigate(app.getComponent(6));
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
				} else {
					// Reached when the transition does not enter CONNECTED yet targets that
					// sub-state; the three dialogs are dismissed first.
					if (transition.to.subState == SessionState.CONNECTED) {
						BasePopup reconnectDialog = controller.reconnectDialog;
						if (reconnectDialog != null) {
							reconnectDialog.dismiss();
						}

						BasePopup recallDialog = controller.recallDialog;
						if (recallDialog != null) {
							recallDialog.dismiss();
						}

						BasePopup presetDialog = controller.presetDialog;
						if (presetDialog != null) {
							presetDialog.dismiss();
						}

						DevsonObject settings = transition.to.settings;
						// Missing settings count as no heartbeat timeout.
						if (settings == null ? false : settings.getBoolean("hbTimeout", false)) {
							StateInfo state = transition.to;
							// The Network timeout dialog appears only when presetDialog is null
							// and the controller is not active.
							if (controller.presetDialog == null && !controller.active) {
								boolean autoReconnect = controller.connection.globalSettings.autoReconnect;
								String message = state.getMessage();
								String text = autoReconnect ? Log2.withSuffix(message, "\nReconnecting, please wait...")
										: message;
								MessageDialog dialog = MessageDialog.showError(controller.host.renderer.getLoader(),
										"Network timeout", text);
								dialog.setActive(false);
								dialog.modal = true;
								// Without auto reconnect and with canReconnect set, OK reconnects
								// and an extra button disconnects; otherwise OK disconnects.
								// Example: autoReconnect true gives the reconnecting message and a
								// Disconnect OK button.
								if (!autoReconnect && (state.settings != null
										? state.settings.getBoolean("canReconnect", false) : false)) {
									dialog.setOkButton("Reconnect", new ActionCallbacks(10, controller));
									RequestCallbacks disconnect = new RequestCallbacks(10, controller);
									ContextMenuButton extraButton = dialog.extraButton;
									// An existing extra button is relabelled and reused; otherwise
									// an InputView is created, linked back to the dialog and added
									// as a child.
									if (extraButton != null) {
										dialog.extraAction = disconnect;
										extraButton.setText("Disconnect");
									} else {
										InputView button = new InputView(dialog.context, "Disconnect", -3);
										dialog.extraButton = button;
										button.parentListener = dialog;
										dialog.extraAction = disconnect;
										dialog.addChild(button);
									}
								} else {
									dialog.setOkButton("Disconnect", new RequestCallbacks(10, controller));
								}

								dialog.setCancelButton("Ignore", new ActionDispatcher(16, controller));
								dialog.enableListener = new CommandDispatcher(16, controller);
								// Recorded as presetDialog, which the null check above tests
								// before another timeout dialog is shown.
								controller.presetDialog = dialog;
								dialog.removeFromParent();
							}
						}
					}

					// A non-duplicate entry into IDLE empties the stack entries, so the next
					// reconnect passes the isEmpty check and rebuilds them, then selects preset 1.
					if (transition.isEntering(SessionState.IDLE) && !controller.isDuplicate(transition)) {
						((ArrayList) controller.connection.stacks.entries).clear();
						controller.selectPreset(1);
					}
				}
			}
			return;
		}
		case 3:
			((WirelessManager) owner).addDevice((WirelessDevice) payload);
			return;
		default:
			// Every other kind treats owner as a MidiDeviceManager and payload as the device to
			// report.
			MidiDeviceManager manager = (MidiDeviceManager) this.owner;
			Device device = (Device) this.payload;

			for (SessionListener listener : (Iterable<SessionListener>) manager.detachedDevices) {
				listener.onSessionClosed(device);
			}

		}
	}
}
