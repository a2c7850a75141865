/*
 * Routes many UI, network and file callbacks through one class: each instance holds an integer
 * kind and a target object, and each interface method casts the target, and often its arguments,
 * to the type its branch expects, then forwards the call. Kind and target must be paired to match,
 * or the first call fails with ClassCastException. Methods without a switch ignore the kind, and
 * one kind number can mean unrelated things in different methods.
 */
package blob.callbacks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import blob.rows.ActionGroupPage;
import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.eqpages.GeqPage;
import blob.routing22.RoutingController;
import blob.send.ChannelSend;
import blob.eq3.EqSource;
import blob.channel.ChannelFactory;
import blob.channelstrip2.ChannelStripView;
import blob.jv.ConnectScreen;
import blob.connection.MixerConnectionPanel.AccessModeSelector;
import blob.avantis2.BaseConsole;
import blob.session6.SessionController;
import blob.theme3.ControlFactory;
import blob.digico2.DigicoConsole;
import blob.sdconsole.DigicoSdConsole;
import blob.eq5.MultiBandEqualizer;
import blob.effects4.FxProcessor;
import blob.d5.Holder;
import blob.equalizer7.EqualizerModel;
import blob.xa0.EventPoster;
import blob.fader2.TickFader;
import blob.meters3.FeedbackPage.FeedbackDetector;
import blob.file.FileAction;
import blob.http.HttpClient;
import blob.http.IndexedValue;
import blob.slider.listener.NameFilter;
import blob.param.curve.HasLabel;
import blob.param.curve.TextLabel;
import blob.layer.Mesh;
import blob.layer.TextureRegion;
import blob.listeners.IntListener;
import blob.listeners.ItemValueListener;
import blob.menu3.MenuCallback;
import blob.message2.NameMessage;
import blob.digico.ChannelNameFormatter;
import blob.mixer25.ScribbleStripPage;
import blob.mixer9.PanelControl;
import blob.param4.Parameter2;
import blob.controls5.PeqPanel;
import blob.popup.MessageDialog;
import blob.preset3.PresetSource;
import blob.session8.MixerMessageHandler;
import blob.uihints.RefreshListener;
import blob.routing19.RoutingMapper;
import blob.screen.ActivityNavigator;
import blob.mainmenu.MainMenuScreen;
import blob.textures.SkinAtlas;
import blob.files.FileEntry;
import blob.textures.TextureManager;
import blob.strips4.ChannelStrip;
import blob.css.Stylesheet;
import blob.themeeditor.LayoutThemeEditor;
import blob.ui3.Widget;
import blob.recorder2.UsbRecorder;
import blob.util2.Action;
import blob.actiontypes.ToggleAction;
import blob.macro.MacroController;
import blob.netconstraints.ResultCallback;
import blob.util2.ArrayUtils;
import blob.util2.Supplier;
import blob.pref.ValueHolder;
import blob.widgets2.ImageSelector.ImageListPanel;
import blob.textremote.ParamSender;
import blob.wlive.UsbPlayer;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.qu.network.actions.SavePresetActionDto;
import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;
import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;
import org.dranevik.ms.android.MsAndroidLauncher;

public final class CallbackDispatcher implements NameFilter, MenuCallback, Supplier.Mapper, ItemValueListener, HasLabel, FxProcessor.EffectFactory, Action.BiConsumer, IntListener, HttpClient.ResponseHandler, RefreshListener, FileAction, Supplier.Combiner, Action.Consumer2, ResultCallback {
	public final int kind;
	/**
	 * Callback owner whose runtime type must match the branch the kind selects; in handle it is
	 * the JSON request body string.
	 */
	public final Object target;

	public CallbackDispatcher(int type, Object owner) {
		this.kind = type;
		this.target = owner;
	}

	/**
	 * Kind 3 forwards only v == 1 to the main menu and drops other values; every other kind
	 * deletes the image entry at position v from an image list panel.
	 */
	@Override
	public void onItemValue(int v, Object state) {
		switch (kind) {
			case 3 -> {
				MainMenuScreen screen = (MainMenuScreen) target;
				MixerConnectionSettings settings = (MixerConnectionSettings) state;
				if (v == 1) {
					screen.onItemValue(1, settings);
				}
			}
			default -> {
				ImageListPanel selector = (ImageListPanel) target;
				FileEntry item = (FileEntry) state;
				// The array drops position v and the choices list drops item, so v and item must
				// name the same entry or the two drift apart.
				selector.bands = (Holder[]) ArrayUtils.removeAt(v, selector.bands);
				selector.choices.remove(item);
				// the removed image was the selected one: fall back to the first entry or clear the selection
				if (item.path.equals(selector.fileSelection.get())) {
					if (selector.bands.length == 0) {
						selector.fileSelection.set("", selector);
					} else {
						selector.pushValue(0);
					}
				}
			}
		}
	}

	/**
	 * Writes the entered name into the snippet with the scene as the change source, and accepts
	 * any string, since it returns true in every case.
	 */
	@Override
	public boolean accepts(String name) {
		SnippetScene scene = (SnippetScene) target;
		scene.snippet.name.set(name, scene);
		return true;
	}

	/**
	 * Each call builds a new MultiBandEqualizer over the given upstream source, sharing the
	 * processor's settings.
	 */
	@Override
	public EqualizerModel create(EqSource upstream) {
		FxProcessor processor = (FxProcessor) target;
		return new MultiBandEqualizer(upstream, true, processor.settings, 0);
	}

	/**
	 * Most kinds ignore the index: only kind 25, which selects that PEQ band, and the default
	 * branch, which scrolls a bank view to that track, use it.
	 */
	@Override
	public void onIntChanged(int index) {
		switch (kind) {
			case 11 -> ((ConnectScreen) target).navigator.reload();
			case 16 -> ((LayoutThemeEditor) target).navigator.reload();
			case 12 -> {
				AccessModeSelector selector = (AccessModeSelector) target;
				ValueHolder enabled = selector.limitedAccess;
				enabled.transfer(Boolean.TRUE, selector, enabled);
			}
			case 25 -> ((PeqPanel) target).selectBand(index);
			case 24 -> MessageDialog.create(((FeedbackDetector) target).context, "No targets",
					"No channels with GEQ available.\nMake sure a GEQ is inserted or selected as EQ type").show();
			case 19 -> ((ChannelStripView) target).reloadItems();
			// "Yes" on the GEQ page's reset question: gain and every band go back to 0 dB.
			case 26 -> ((GeqPage) target).settings.applyAll(target);
			case 18 -> {
				// opens the system settings page of this app
				Context context = (MsAndroidLauncher) target;
				Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
				// The package URI, built from this app's own package name, tells the
				// details-settings action which app to show.
				intent.setData(Uri.fromParts("package", context.getPackageName(), null));
				context.startActivity(intent);
			}
			default -> {
				ScribbleStripPage.BankView list = (ScribbleStripPage.BankView) target;
				ArrayList entries = list.tracks;
				// Indexes at or past the track count are ignored: with 5 tracks, index 5 scrolls
				// nowhere.
				if (index < entries.size()) {
					list.scroll.scrollToActor(((ScribbleStripPage.TrackGroup) entries.get(index)).nameLabel);
				}
			}
		}
	}

	/**
	 * Both branches ignore p2: kind 6 reads a show key from p1, and any other kind reads a
	 * save-preset DTO from it.
	 */
	@Override
	public void accept(Object p1, Object p2) {
		switch (kind) {
			case 6 -> {
				ParamSender sender = (ParamSender) target;
				String key = ((KeyDto) p1).key;
				// Requests the show list first, then the snapshot list of the keyed show, as two
				// raw lines; key A gives SNAPSHOTLIST^A.
				sender.sendRaw("SHOWLIST");
				sender.sendRaw("SNAPSHOTLIST^" + key);
			}
			default -> {
				MixerMessageHandler source = (MixerMessageHandler) target;
				SavePresetActionDto action = (SavePresetActionDto) p1;
				// Message type 37 is made by the mixer's codec, filled from the DTO, then sent.
				NameMessage message = (NameMessage) source.mixer.codec.obtainMessage(37);
				message.mode = action.type;
				message.label = action.name;
				message.channel = action.parameter;
				source.mixer.applyData(message);
			}
		}
	}

	/**
	 * Kind 0 fires a macro whatever value arrives (MacroControl's "Fire On" mode; DeferredAction
	 * kind 0 is its "Fire Off"). Kind 2: a ToggleAction's parameters have all been started, so the
	 * action itself becomes active, as StepCallback does for FlashAction. Kind 4: a PanelControl's
	 * parameters have all been loaded (loadAll), so it shows or hides itself by the loaded state.
	 */
	@Override
	public void accept(Object result) {
		switch (kind) {
			case 0 -> ((MacroController) target).setEnabled(true);
			case 3 -> {
				// Frames with mask 4 carry the effect meters, one block per effect in rack order:
				// its input meters, then its output meters, read as the other FX meter frames are.
				RoutingController controller = (RoutingController) target;
				EffectRack<?> rack = controller.settings.effects;
				// Effects are walked in list order, and each is mapped through getCount to an
				// entry of the modules array, which must be long enough for every such value.
				for (int i = 0; i < rack.effects.size(); i++) {
					EffectModule module = rack.modules[((Effect) rack.effects.get(i)).getCount()];
					// Each meter makes its own getLevel call, params before defaults, so this loop
					// order fixes which reading lands on which meter.
					for (ChannelSend meter : module.params) {
						meter.setValue(controller.getLevel());
					}
					for (ChannelSend meter : module.defaults) {
						meter.setValue(controller.getLevel());
					}
				}
			}
			case 4 -> ((PanelControl<?, ?>) target).updateVisibility();
			default -> ((ToggleAction) target).setActive(true);
		}
	}

	@Override
	public void refresh() {
		((ActivityNavigator) target).refresh();
	}

	/**
	 * Sends the target string as a JSON POST body and returns the parsed reply; the headers and
	 * setDoOutput(true) must come before the body is written, as HttpURLConnection refuses header
	 * changes once connected.
	 */
	@Override
	public IndexedValue handle(HttpURLConnection conn) throws IOException {
		String body = (String) target;
		conn.setRequestMethod("POST");
		conn.setRequestProperty("charset", "utf-8");
		conn.setRequestProperty("Content-Type", "application/json");
		conn.setRequestProperty("Accept", "application/json");
		conn.setDoOutput(true);
		HttpClient.writeStringBody(conn, body);
		return HttpClient.readResult(conn);
	}

	@Override
	public void apply(File v) throws IOException {
		((PresetSource) target).writeTo(v);
	}

	@Override
	public Object get(Object item) {
		// Only kind 2 yields a value; every other kind throws IllegalStateException, so this
		// mapper must be built with kind 2.
		return switch (kind) {
			case 2 -> {
				UsbRecorder recorder = (UsbRecorder) target;
				Integer channel = (Integer) item;
				// The item is a marker index, and the result is that marker's current value.
				yield recorder.markers.get(channel).get();
			}
			default -> throw new IllegalStateException();
		};
	}

	/**
	 * Each call makes a new TickFader on navigator a, styled from rule b and bound to a new holder
	 * that starts at 0.0.
	 */
	@Override
	public Object combine(Object a, Object b) {
		TextLabel label = (TextLabel) target;
		ActivityNavigator navigator = (ActivityNavigator) a;
		Stylesheet.Rule rule = (Stylesheet.Rule) b;
		TickFader fader = new TickFader(navigator);
		ControlFactory.applyLabelText(fader, rule, 1);
		fader.bindValue(ValueHolder.of(0.0F, label));
		return fader;
	}

	@Override
	public Parameter2 getLabel() {
		// Kind 4 returns the routing bus cutoff curve and kind 10 the console curve stored under
		// ammNomAtt; every other kind returns what the USB player's buildChannelChoices produces.
		return switch (kind) {
			case 4 -> ((RoutingMapper) target).bus.cutoffCurve;
			case 10 -> ((BaseConsole) target).curves.getCurve("ammNomAtt");
			default -> ((UsbPlayer) target).buildChannelChoices();
		};
	}

	/**
	 * Forwards the index to the group's upstream listener when one is set, ignoring which widget
	 * changed; with no listener the action is dropped.
	 */
	@Override
	public void onAction(int index, Widget changed) {
		IntListener listener = ((ActionGroupPage.ActionGroup) target).upstreamListener;
		if (listener != null) {
			listener.onIntChanged(index);
		}
	}
}
