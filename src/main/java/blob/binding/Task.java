/*
 * Runs one of several queued jobs chosen by its kind number, with owner and arg cast to the types
 * that kind needs. Kind 0 rebuilds a ParamGroup's gain links. Other kinds remove an event-bus
 * handler, copy a scene or fill a mixer card row. Kind 5 validates store purchases through the
 * backend, and every other kind replaces an assignment controller's children with one widget.
 */
package blob.binding;

import blob.headamp.ActionDispatcher;
import blob.connection.MixerSelectPage;
import blob.f0.Dimens;
import blob.events.EventBus;
import blob.host.LauncherDelegate;
import blob.webclient.HttpStatusException;
import blob.failure.NamedItem;
import blob.importing.LicenseImportTask;
import blob.license4.LicenseData;
import blob.mixers.Mixer;
import blob.mixer25.AssignmentModule;
import blob.mixfx.MixCopyPanel;
import blob.notify.MixService;
import blob.rack3.ParamKeys;
import blob.popup.MessageDialog;
import blob.presetgrid.JobRunner;
import blob.webapi.BackendClient;
import blob.netconstraints.ResultCallback;
import blob.scene4.SceneException;
import blob.scene4.SceneStore;
import blob.screen.ActivityNavigator;
import blob.scroll.ScrollPane;
import blob.binding7.Slot;
import blob.store.PurchaseInfo;
import blob.store.PurchaseListener;
import blob.toggle.ThemedToggle;
import blob.routing19.TransportAdapter;
import blob.ui3.Widget;
import blob.common2.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.protocols.web.backend.dto.license.AndroidIapValidationDto;
import org.dranevik.protocols.web.backend.dto.license.LicenseDownloadDto;

public final class Task implements Runnable {
	public final int kind;
	public final Object owner;
	public final Object arg;

	public Task(int kind, Object owner, Object arg) {
		this.kind = kind;
		this.owner = owner;
		this.arg = arg;
	}

	/**
	 * Handles each purchase while holding the listener's lock. A feature that is already licensed
	 * is acknowledged at once; otherwise the purchase is validated with the backend and
	 * acknowledged with an import task for the downloaded license.
	 */
	private final void validatePurchases() {
		PurchaseListener listener = (PurchaseListener)this.owner;
		List purchases = (List)this.arg;
		// The email is read once, so later purchases still use it after a failure clears
		// listener.email.
		String email = listener.email;
		purchaseLoop:
		for (PurchaseInfo purchase : (List<PurchaseInfo>)purchases) {
			JobRunner jobRunner = new JobRunner(9, listener);
			synchronized (listener) {
				listener.state = 0;
				if (listener.store == null) {
					continue;
				}

				// The product id, with a fixed prefix removed, gives the feature name that is
				// compared with the active licenses.
				String feature = purchase.productId.replace(CommonUtil.caesarShift(-8, "uqfqvo_abibqwv_ivlzwql_"), "");
				ArrayList entries = listener.controller.engine2.activeLicenses;
				int size = entries.size();
				int i = 0;
				// Already licensed features are only consumed, not validated again
				while (i < size) {
					Object entry = entries.get(i);
					i++;
					if (((LicenseData)entry).feature.equals(feature)) {
						listener.store.acknowledgePurchase(purchase, new TransportAdapter(28, jobRunner));
						continue purchaseLoop;
					}
				}

				AndroidIapValidationDto dto = new AndroidIapValidationDto();
				dto.email = email;
				dto.productId = purchase.productId;
				dto.token = purchase.purchaseToken;
				dto.userId = listener.store.getUserId();
				dto.store = listener.store.getId();
				try {
					if (false) {
						throw (NamedItem)null;
					}
					dto.hwid = ((blob.launcher.DeviceIdentity) listener.controller.engine2.deviceInfo).hashedAndroidId();
				} catch (NamedItem e) {
				}

				LauncherDelegate delegate = listener.context;
				MixService service = delegate.config;
				ActivityNavigator navigator = delegate.renderer.getLoader();
				LicenseDownloadDto download;
				try {
					// Errors of these types are not retried
					ArrayList fatalTypes = new ArrayList<>();
					fatalTypes.add(HttpStatusException.class);
					fatalTypes.add(InterruptedException.class);
					int attempts = 0;
					while (true) {
						try {
							BackendClient client = service.licenseClient;
							download = (LicenseDownloadDto)client.post("/licenses/android/validateIap", dto,
									new LicenseDownloadDto());
							break;
						} catch (Exception e) {
							int typeCount = fatalTypes.size();
							int j = 0;
							while (j < typeCount) {
								Class type = (Class)fatalTypes.get(j);
								j++;
								if (type.isAssignableFrom(e.getClass())) {
									throw e;
								}
							}
							if (!Throwable.class.isAssignableFrom(e.getClass())) {
								throw e;
							}
							// The counter rises after each failure, so the eleventh failure makes
							// it 11 and is rethrown, which allows at most 11 attempts.
							if (++attempts > 10) {
								throw e;
							}
							Thread.sleep(1500);
						}
					}
				} catch (Exception e) {
					// A 403 response skips the purchase silently. Any other failure shows an error
					// and clears the stored email, and the loop moves on.
					if (e instanceof HttpStatusException && ((HttpStatusException)e).statusCode == 403) {
						continue;
					}
					e.printStackTrace();
					MessageDialog.showError(navigator, "License purchase failed", e.getMessage()).show();
					listener.email = null;
					continue;
				}
				listener.store.acknowledgePurchase(purchase, new LicenseImportTask(listener, navigator, download, jobRunner));
			}
		}
		// The completion view is hidden once every purchase has been handled or skipped.
		listener.completion.hide();
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0: {
				ParamGroup group = (ParamGroup)this.owner;
				Object source = this.arg;
				ArrayList<ParamGroup.Link> pending = group.pending;
				int size = pending.size();
				// The old Link listeners are detached first, so gains from the previous rebuild
				// stop driving the group.
				for (int i = 0; i < size; i++) {
					ParamGroup.Link link = pending.get(i);
					link.source.removeListener(link);
				}

				group.pending.clear();
				Slot first;
				synchronized (group) {
					ArrayList<Effect> children = group.children;
					int count = children.size();
					first = null;
					for (int i = 0; i < count; i++) {
						Effect effect = children.get(i);
						// Every effect whose link is on gets a new Link on its gain, and the first
						// such gain becomes the group's current value.
						if ((Boolean)effect.getSlot(ParamKeys.LINK).get()) {
							Slot gain = effect.findControl();
							if (first == null) {
								first = gain;
							}
							group.pending.add(group.new Link(gain));
						}
					}
				}

				// With no linked effect, current keeps its old value and nothing propagates.
				if (first != null) {
					group.current = first;
					group.propagate(first, source);
				}

				return;
			}
			case 1: {
				EventBus bus = (EventBus)this.owner;
				EventBus.Handler2 handler = (EventBus.Handler2)this.arg;
				// Drops every subscription of the handler.
				bus.listeners.removeIf(task -> task.handler == handler);
				return;
			}
			case 2: {
				MixCopyPanel panel = (MixCopyPanel)this.owner;
				SceneStore store = (SceneStore)this.arg;

				try {
					// Copies the scene at the source index to the destination index. The busy
					// dialog closes whether or not the copy fails.
					store.apply((Integer)panel.sourceIndex.value, (Integer)panel.destinationIndex.value);
				} catch (SceneException e) {
					MessageDialog.showError(panel.context, "Can't copy", e.getMessage()).show();
				} finally {
					panel.busyDialog.dismiss();
				}

				return;
			}
			case 3: {
				MixerSelectPage.MixerCardRow row = (MixerSelectPage.MixerCardRow)this.owner;
				ArrayList mixers = (ArrayList)this.arg;
				ScrollPane cardList = row.cardList;
				// The card list and cards are rebuilt from scratch, one toggle per mixer, tagged
				// with its console id.
				cardList.clearChildren();
				ArrayList cards = row.cards;
				cards.clear();
				int size = mixers.size();
				for (int i = 0; i < size; i++) {
					Mixer mixer = (Mixer)mixers.get(i);
					ThemedToggle toggle = new ThemedToggle(row.context, mixer.getIcon(), mixer.getName());
					toggle.textLabel.alignMode = 3;
					toggle.setColorSync(false);
					toggle.index = mixer.getConsoleId();
					toggle.inputListener = row.listener;
					// Each card is 1.8 times the base width and height.
					toggle.setPosition(Dimens.width * 1.8F, Dimens.height * 1.8F);
					cards.add(toggle);
					cardList.addChild(toggle);
				}

				// Layout runs only once the row has a width.
				if (row.boundsWidth > 0.0F) {
					row.updateLayout();
				}

				return;
			}
			case 5:
				validatePurchases();
				return;
			default: {
				AssignmentModule.AssignmentController controller = (AssignmentModule.AssignmentController)this.owner;
				Widget widget = (Widget)this.arg;
				// All current children are replaced by the single widget passed as arg.
				controller.removeChildren(controller.children);
				controller.addChild(widget);
				if (controller.boundsWidth > 0.0F) {
					controller.updateLayout();
				}

				return;
			}
		}
	}
}
