/*
 * Global settings screen: on entry it loads the global settings node and builds a form of grouped
 * fields, shown as an overlay panel. Most fields are bound to that node by key. A few development
 * toggles are instead bound through CachedValue pairs of a getter and a setter that act on
 * process-wide flags. onBackPressed applies the node to the global settings and, if the UI scale
 * changed, rebuilds graphics before returning. The font row and its picker dialog pass the chosen
 * font back through an EventCallback.
 */
package blob.settings;

import blob.mainmenu.ActionCallback;
import blob.prefs2.FloatPreferenceBinding;
import blob.strip5.SoloButton;
import blob.callbacks.CallbackDispatcher;
import blob.digico.RequestFactory;
import blob.common2.CommonUtil;
import blob.config.Config2;
import blob.devson.DevsonObject;
import blob.f0.Dimens;
import blob.exception.ValidationException;
import blob.textures.FontConfig;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.format.SerialHelper;
import blob.geom.Vec2;
import blob.remote2.CallbackHandler;
import blob.lang.LocalizedName;
import blob.layer3.LayerTask;
import blob.lazy.CachedValue;
import blob.menu3.MenuEntry;
import blob.values.ValueSetter;
import blob.mixer14.StringList;
import blob.mixers.MixerModel;
import blob.mixers.SeriesInfo;
import blob.d5.Holder;
import blob.prefs.PanelLayout;
import blob.popup.ChoicePopup;
import blob.popup.SearchPopupMenu;
import blob.presetgrid.JobRunner;
import blob.scenes.EventCallback;
import blob.screen.ActivityNavigator;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;
import blob.uihints.AndroidMeterView;
import blob.uihints.RefreshListener;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.global.GlobalSettings;
import org.dranevik.mixingstation.gdx.data.settings.GdxGlobalSettings;

public final class SettingsScreen2 extends Config2 {

	@Override
	public final void addNetworkTab(MenuEntry menu) {
		// Adds one Network item with action id 1, which handleAction answers by navigating.
		menu.addItem("Network", 1, 0, null);
	}

	public SettingsScreen2(AndroidMeterView v, int tab) {
		super(v, tab);
	}

	/**
	 * The panel currently shown; it is disposed before a rebuild or refresh so the old one is
	 * released.
	 */
	public PanelLayout settingsView;
	/**
	 * Node every field binds to; taken from the global settings on entry and applied back in
	 * onBackPressed.
	 */
	public DevsonObject settingsMap;

	@Override public final void onEnter() {
		navigator.setSubtitle("Setup");
		navigator.setTitle("Global settings");
		// Must be set before buildSettingsTree, which uses it as the root for every binding.
		settingsMap = service.globalSettings.getSettings();
		buildSettingsTree();
	}


	@Override public final void refreshScreen() {
		// Nothing to refresh before the first build.
		if (settingsView == null)
			return;
		settingsView.dispose();
		// Disposes the panel now and posts the follow-up work to the event bus as a job tied to
		// this screen.
		service.eventBus.post(new JobRunner(3, this));
	}

	public final void buildSettingsTree() {
		if (settingsView != null) {
			settingsView.dispose();
		}
		ActivityNavigator navigator = this.navigator;
		DevsonObject root = settingsMap;
		// Used only by the Users row's handler below.
		GdxGlobalSettings s = service.globalSettings;
		{
			FormGroupList fields = new FormGroupList();

			FormGroup group;
			FieldSpec.BooleanFieldSpec field;
			{
				group = new FormGroup("General");
				fields.add(group);

				// Two separate calls: fonts goes to the picker, and candidates is searched for the
				// stored key.
				LocalizedName[] fonts = FontConfig.defaultFonts();

				String fontKey = root.getString("font", "");
				LocalizedName[] candidates = FontConfig.defaultFonts();
				int index = 0;
				LocalizedName def;
				// unknown keys fall back to the first default font
				while (true) {
					// Checks at most the first four candidates; for example, a key matching the
					// third font stops the loop at index 2.
					if (index >= 4) {
						def = FontConfig.defaultFonts()[0];
						break;
					}
					def = candidates[index];
					if (def.key.equals(fontKey)) {
						break;
					}
					index++;
				}
				FieldSpec.ListenerFieldSpec l = FieldSpec.createWithListener("Font", def.name,
						new SettingsAction(this, fonts, def, root));
				l.hint = "font.help";
				l.sizeConstraint = new Vec2(Dimens.unitWidth * 2.0f, Dimens.unitHeight);
				group.addField(l);

				// Range 0.25 to 3.0, with 0.1 given to the constructor; step is then set to 0.2
				// afterwards.
				ScaleSlider sfp = new ScaleSlider(0.25f, 3.0f, 0.1f, "", 1, "UI Scale");
				sfp.step = 0.2f;

				// The slider's key comes from the curve's unit field rather than from a literal.
				String label = sfp.unit;
				FieldSpec.SliderFieldSpec slider = new FieldSpec.SliderFieldSpec(sfp);
				slider.key = label;
				slider.hint = "uiSize.help";
				// onBackPressed compares uiScale before and after applying, so changing this
				// slider is what can trigger a graphics rebuild.
				slider.binding = new FloatPreferenceBinding("uiScale", root, 0.0f);
				group.addField(slider);

				FieldSpec.IntFieldSpec fine = FieldSpec.createInt("Scroll mode");
				fine.options = new Holder[]{Holder.withCode(0, "Default"),
						Holder.withCode(1, "Inverted"),
						Holder.withCode(2, "Disable"),};
				fine.hint = "scrollBehav.help";

				fine.bindSource(root, "scrollMode");

				group.addField(fine);

				// The Power row appears only when the environment supplies options; with null it
				// is left out.
				Holder<String>[] modes = CommonUtil.environment.getChannels();
				if(modes != null)
				{
					FieldSpec.IntFieldSpec power = FieldSpec.createInt("Power");
					power.options = modes;

					power.hint = "powerMgmt.help";

					power.bindSource(root, "powerSavingMode");
					group.addField(power);
				}

			}
			{
				group = new FormGroup("Personal Monitoring");
				fields.add(group);
				field = FieldSpec.createToggle("Allow bus processing");
				field.hint = "busProcInMonMode.help";
				field.bindSource(root, "busProcessing");
				group.addField(field);

				field = FieldSpec.createToggle("Show bus Fader");
				field.hint = "busFaderInMonMode.help";
				field.bindSource(root, "busFader");
				group.addField(field);
			}
			{
				group = new FormGroup("Permissions");
				// Drops any stored access entry from the node every time the tree is built, before
				// the Users row is added.
				root.entries.remove("access");
				FieldSpec.ListenerFieldSpec l = FieldSpec.createWithListener(
						"Users", "Manage", new CallbackHandler(1, this, s));
				group.addField(l);
				fields.add(group);
			}
			{
				FormGroup autoRecall = new FormGroup("Autostart (pro feature)");
				fields.add(
						autoRecall);

				FieldSpec.IntFieldSpec modelSpinner = FieldSpec.createInt("Autostart mixer");
				ArrayList<Holder> holders = new ArrayList<>();
				// Code -1 means no autostart mixer and is listed first.
				holders.add(Holder.withCode(-1, "None"));

				SeriesInfo[] series = MixerModel.catalog().series;
				// Walks the first 13 series of the catalog. Each model adds one option keyed by
				// its id and labelled with the series name and model name on two lines.
				for (int a = 0; a < 13; a++) {
					SeriesInfo serie = series[a];
					for (MixerModel model : serie.handlers) {
						holders.add(Holder.withCode(model.getId(), serie.name+ "\n" +model.name));
					}
				}
				// Options keep None first, then catalog order.
				modelSpinner.options = holders.toArray(new Holder[]{});
				modelSpinner.hint = "autostartMixerModel.help";
				modelSpinner.bindSource(root, "autostartConsoleId");
				autoRecall.addField(modelSpinner);
				{
					FieldSpec.TextFieldSpec ip = FieldSpec.createString("IP");
					ip.hint = "autostartIp.help";
					ip.bindSource(root, "autostartIp");
					autoRecall.addField(ip);
				}
			}

			{
				FormGroup form = new FormGroup("Advanced");
				fields.add(form);

				{
					FieldSpec.BooleanFieldSpec f = FieldSpec.createToggle(
							"Auto reconnect");
					f.hint = "autoReconnect.help";
					f.bindSource(root, "autoRecon");
					form.addField(f);
				}
				{

					FieldSpec.BooleanFieldSpec f = FieldSpec.createToggle(
							"Ignore subnets");
					f.hint = "disableSubnetCheck.help";
					f.bindSource(root, "allowDifferentSubnet");
					form.addField(f);
				}
			}
			{//path
				group = new FormGroup("Filesystem");
				fields.add(group);

				String txt = "Path: " + CommonUtil.environment.getName();
				// A string field with only its key set and no binding, so it just shows the path
				// text.
				FieldSpec.StringFieldSpec t = new FieldSpec.StringFieldSpec();
				t.key = txt;
				group.addField(t);
			}

			{
				FormGroup form = new FormGroup("Development");
				fields.add(form);
				{

					FieldSpec.BooleanFieldSpec f = FieldSpec.createToggle(
							"Skip sync");
					f.hint = "skipSync.help";
					f.bindSource(root, "skipConsoleSync");

					form.addField(f);
				}

				{//rateLimit

					FieldSpec.BooleanFieldSpec f = FieldSpec.createToggle("Disable rate limit");
					// Not bound to the node: the toggle reads ControlHelpers.indexedMode through
					// SettingsFactory(0) and writes it through RateLimitSetter. It therefore acts
					// on the shared flag and is not part of the settings node.
					f.binding = new CachedValue<>(new SettingsFactory(
							0),
							new RateLimitSetter());

					f.hint = "netRateLimit.help";
					form.addField(f);
				}
				{
					FieldSpec.BooleanFieldSpec f = FieldSpec.createToggle("RM Dev");
					f.bindSource(root, "rmDev");

					form.addField(f);
				}
				{
					FieldSpec.BooleanFieldSpec f = FieldSpec.createToggle("Packet capture");
					// The same getter and setter pattern, using RequestFactory(1) and a callback
					// given this screen.
					f.binding = new CachedValue<>(
							new RequestFactory(1),
							new blob.digico.ActionCallback(2, this));
					f.hint = "captureTraffic.help";
					form.addField(f);
				}
				{
					FieldSpec.BooleanFieldSpec f = FieldSpec.createToggle("Midi capture");
					// Reads MidiDumpLogger.dumpEnabled through CaptureFactory(0); writes go
					// through a ValueSetter for this screen.
					f.binding = new CachedValue<>(new CaptureFactory(
							0), new ValueSetter(3, this));

					f.hint = "captureTraffic.help";
					form.addField(f);
				}
			}
			{
				FormGroup displayGroup = new FormGroup("Display");
				fields.add(displayGroup);

				FieldSpec.StringFieldSpec string;

				// Display facts, formatted to one decimal place, become unbound text rows in list
				// order.
				ArrayList<String> lines = new ArrayList<>();
				lines.add("Pixel: " + Dimens.widthPixels + "x" + Dimens.heightPixels);
				lines.add("OS Scaling: ".concat(SerialHelper.formatFixed(Dimens.osScaling, 1, false)));
				lines.add("Density: ".concat(SerialHelper.formatFixed(Dimens.density, 1, false)));
				lines.add("Size (estimate): " + SerialHelper.formatFixed(Dimens.diagonalInches, 1, false) + "\"");
				for (String text: lines) {
					string = new FieldSpec.StringFieldSpec();
					string.key = text;
					displayGroup.addField(string);
				}
			}
			// The new panel replaces the overlay; settingsView keeps it so later rebuilds and
			// refreshes can dispose it.
			this.settingsView = new PanelLayout(navigator, fields);

			this.navigator.setOverlay(settingsView);
		}
	}


	public final void recreateGraphics(RefreshListener doneListener) {
		// Shows a wait popup, then runs the graphics rebuild as a blocking task on the main
		// thread; the ActionCallback is given the popup and doneListener.
		SearchPopupMenu menu = new SearchPopupMenu(navigator);
		menu.setTitle("Recreating graphics");
		menu.setSearchText("Please wait...");
		menu.removeFromParent();
		new BlockingTask(new LayerTask(3, this.meterView,
				new ActionCallback(2, menu, doneListener))).runOnMainThread();
	}

	@Override public final boolean handleAction(int event, Widget c) {
		// Event 1 is the Network item added in addNetworkTab.
		if (event == 1) {
			ActivityNavigator screenManager = navigator;
			screenManager.navigate(screenManager.app.getComponent(43));
			return true;
		}
		return false;
	}

	@Override public final boolean onBackPressed() {
		GlobalSettings s = service.globalSettings;

			float beforeScale = s.uiScale;
			try {
				// A ValidationException is swallowed, so back still reaches the scale comparison
				// below.
				s.applySettings(settingsMap, false);
			} catch (ValidationException e) {
				// ignored
			}

			// Re-reads the global settings after applying them and compares the scale with the
			// value saved beforehand.
			GlobalSettings current = service.globalSettings;
			if (current.uiScale != beforeScale) {
				ActivityNavigator screenManager = navigator;
				// Returns true to consume back; a CallbackDispatcher for the navigator is passed
				// as the listener for when the rebuild is done.
				recreateGraphics(new CallbackDispatcher(9, screenManager));
				return true;
			}

		// With the scale unchanged, the settings are dispatched with event 9, and returning false
		// leaves back unhandled here.
		service.eventHub.dispatch(9, current, this);

		return false;
	}

	/**
	 * Lists the fonts as buttons; each button's index is its array position, which onIntChanged maps
	 * back to the font.
	 */
	public static final class FontPickerDialog extends ChoicePopup implements blob.listeners.IntListener {
		public final LocalizedName[] fonts;
		public final EventCallback callback;

		public FontPickerDialog(
				ActivityNavigator screenManager, LocalizedName[] potential, LocalizedName current,
				EventCallback options) {
			super(screenManager);
			this.setTitle("Font");
			this.fonts = potential;
			this.callback = options;

			// applyState turns on the button whose key matches the current font's key.
			for (int a = 0; a < potential.length; a++) {
				LocalizedName font = potential[a];
				SoloButton button = new SoloButton(screenManager, font.toString());
				button.inputListener = this;
				button.applyState(font.key.equals(current.key));

				button.index = a;
				button.inputListener = this;
				this.content4.addCell(button);
			}
		}

		@Override public final void onIntChanged(int a) {
			LocalizedName font = this.fonts[a];
			// Hands the index and font to the callback, then closes the dialog.
			this.callback.onItemValue(a, font);
			this.dismiss();
		}
	}
}
