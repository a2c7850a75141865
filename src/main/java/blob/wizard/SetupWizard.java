/*
 * Runs a four-page setup wizard (screen size and channels, sends-on-fader size, layout preset,
 * done) whose pages all read and write one shared WizardState of value holders. Each WizardStep
 * factory builds its page from the navigator and that state. Picking a screen size presets
 * channelsPerLayer and showSoFMixList, and picking a layout preset updates the page's hint text.
 * On completion the wizard writes the choices into the settings object, applies them, resets
 * layers when needed, sets up the chosen preset's layouts and then hands the state to nextStep.
 */
package blob.wizard;

import blob.binding4.IntEqualityBinding;
import blob.strip5.SoloButton;
import blob.catalog.LayoutPresets;
import blob.devson.DevsonObject;
import blob.exception.ValidationException;
import blob.gesture.SimpleActorGroup;
import blob.textures.TextureManager;
import blob.host.LauncherDelegate;
import blob.strings2.Strings;
import blob.layer3.LayerManager;
import blob.layout.FaderSendsPage;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.controls5.BaseListView;
import blob.f0.Dimens;
import blob.mixer28.AbstractMixerScreen;
import blob.notify.MixService;
import blob.panel2.ChannelListBuilder;
import blob.binding7.Callback;
import blob.popup.WizardPopup;
import blob.settings7.SettingsException;
import blob.layouts3.ControlParam;
import blob.layouts3.LayoutProvider;
import blob.screen.ActivityNavigator;
import blob.tabs.FixedBox;
import blob.tabs.ScrollTabBar;
import blob.tabs.TabBar;
import blob.tabs.TabSpec;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SetupWizard
    extends WizardPopup<SetupWizard.WizardState>
    implements WizardPopup.WizardCompletionListener<SetupWizard.WizardState>
{
  public final WizardCompletionListener<WizardState> nextStep;

  /**
   * Settings object the choices are written into; when it is null at completion it is replaced by
   * the one held by the global settings.
   */
  public DevsonObject settings;

  public SetupWizard(
      ActivityNavigator context,
      WizardCompletionListener<WizardState> nextStep,
      DevsonObject settings
  ) {
    super(context,
        new WizardStep[]{
            new ScreenLayersFactory(),
            new SendsFaderFactory(),
            new AppLayoutFactory(),
            new DonePageFactory()
        },
        new WizardState());
    // host is set to this instance, whose onComplete does the settings work and then forwards to
    // nextStep.
    this.host = this;
    this.nextStep = nextStep;
    this.settings = settings;
  }

  @Override
  public final void onComplete(WizardState state) {

    ActivityNavigator windowRoot2 = this.context;

    blob.host.LauncherDelegate mixingStation = windowRoot2.app;

    AbstractMixerScreen current2 = (AbstractMixerScreen) mixingStation.context;

    MixService channelStripModel = mixingStation.config;

    if (this.settings == null) {
      this.settings = channelStripModel.globalSettings.getSettings();
    }

    // The SoF tab id becomes a boolean: 1 (Large) stores true, 0 (Small) stores false.
    this.settings.putBoolean(
        "showSoFMixList",
        ((Integer) state.showSoFMixList.value).intValue() == 1);

    // -1 is the fallback when no count is stored yet, so a first run with e.g. 16 chosen counts as
    // a change.
    final int defaultChannels = this.settings.getInt(-1, "defaultChannelsPerLayer");
    final int channelsPerLayer = ((Integer) state.channelsPerLayer.value);

    // Layers are rebuilt only when the count changed, the stored count is not 200, and the layer
    // manager reports its layout as matching; e.g. stored 8, chosen 16 and matching resets to 16
    // channels, while stored 200 leaves the layers alone.
    if (defaultChannels != channelsPerLayer && defaultChannels != 200) {
      LayerManager layerManager = channelStripModel.layerManager;
      final boolean mat = layerManager.isLayoutMatching();

      if (mat) {
        layerManager.resetLayers(channelsPerLayer);
      }
    }

    // The chosen count is stored whether or not a reset happened, so the next run compares against
    // it.
    this.settings.putInt(channelsPerLayer, "defaultChannelsPerLayer");

    try {
      // A ValidationException here ends completion before the layout step and nextStep.
      channelStripModel.globalSettings.applySettings(settings, false);

    } catch (ValidationException e) {
      return;
    }

    // selectedLayer starts at -1, so when no preset was picked the loop finds no match unless some
    // preset has index -1, and no layout is set up.
    final int selectedLayerIndex = (Integer) state.selectedLayer.value;
    final List layerPack = LayoutPresets.all();

    // Only the first preset whose index equals the selection is used; break stops the search after
    // it.
    for (int i = 0; i < layerPack.size(); i++) {
      ControlParam param = (ControlParam) layerPack.get(i);

      if ((param.index != selectedLayerIndex)) {
        continue;
      }

      LayoutProvider provider = channelStripModel.customLayouts.createDefaultLayouts(selectedLayerIndex);

      try {
        if (false) throw (SettingsException) null;
        if (false) throw (ValidationException) null;

        LauncherDelegate mixingStation2 = this.context.app;

        AbstractMixerScreen current = (AbstractMixerScreen) mixingStation2.context;

        // Builds the preset's layouts against the mixer config; a SettingsException or
        // ValidationException is swallowed so completion still reaches nextStep.
        provider.setup(mixingStation2.config);
      } catch (SettingsException | ValidationException ex) {}

      break;
    }

    // nextStep is called only when applying settings succeeded, whether or not setting up the
    // layout did.
    nextStep.onComplete(state);
  }

  /**
   * Third step: the layout preset list.
   */
  public static final class AppLayoutFactory
      implements WizardStep<WizardState>
  {
    @Override
    public Widget createContent(ActivityNavigator context, WizardState state) {
      return new LayerListPage(context, state);
    }

    @Override
    public String getTitle() {
      return "App Layout";
    }
  }

  /**
   * Last step: a fixed confirmation text.
   */
  public static final class DonePageFactory
      implements WizardStep<WizardState>
  {
    @Override
    public Widget createContent(ActivityNavigator context, WizardState state) {
      return new DonePage(context);
    }

    @Override
    public String getTitle() {
      return "Done";
    }
  }

  public static final class DonePage extends SimpleActorGroup {
    public final TextLabel doneLabel;

    public DonePage(ActivityNavigator context) {
      super(context);
      this.doneLabel = new TextLabel(context, "All done! You can always change the settings via the main menu at the top.");
      this.doneLabel.setFontSize(TextureManager.mediumFontSize);
      this.addChild(this.doneLabel);
    }

    @Override
    public void updateLayout() {
      // The label takes the page's full bounds.
      this.doneLabel.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }
  }

  /**
   * Lists every layout preset as a button tied to selectedLayer by that preset's index, and
   * listens to selectedLayer to show the picked preset's description.
   */
  public static final class LayerListPage extends SimpleActorGroup implements Callback {
    public final WizardState state;
    public final TextLabel titleLabel;
    public final List/*<ControlParam>*/ layers;
    public final TextLabel hintLabel;
    public final ArrayList layerRows;

    public LayerListPage(ActivityNavigator context, WizardState state) {
      super(context);
      this.state = state;
      this.titleLabel = new TextLabel(context, Strings.get("wizard.layout"));
      this.titleLabel.setFontSize(TextureManager.mediumFontSize);
      this.hintLabel = new TextLabel(context, "Select item to get more details");
      this.layerRows = new ArrayList();
      this.addChild(this.titleLabel);
      this.addChild(this.hintLabel);
      this.layers =  LayoutPresets.all();
      Iterator i = this.layers.iterator();

      while(i.hasNext()) {
        ControlParam layer = (ControlParam)i.next();
        SoloButton layerButton = new SoloButton(context, layer.label);
        layerButton.bindStateAndShow(new IntEqualityBinding(layer.index, state.selectedLayer), true);
        this.addChild(layerButton);
        this.layerRows.add(layerButton);
      }

      // The listener sits on the shared state, which outlives this page, so dispose must remove
      // it.
      state.selectedLayer.addListener(this);
    }

    @Override
    public void updateLayout() {
      this.titleLabel.setPosition(-1.0F, Dimens.rowHeight);
      this.hintLabel.setPosition(-1.0F, 3.0F * Dimens.rowHeight);
      BorderLayout pageLayout = new BorderLayout(Dimens.unit);
      pageLayout.leftChild = this.titleLabel;
      ColumnLayout rightLayout = new ColumnLayout(Dimens.unit, 0);
      ExpandLayout layersLayout = new ExpandLayout(Dimens.unit, 0);
      Iterator i = this.layerRows.iterator();

      while(i.hasNext()) {
        Widget row = (Widget)i.next();
        layersLayout.addChild(row);
      }

      layersLayout.asLayout();
      rightLayout.addChild(layersLayout);
      rightLayout.addChild(this.hintLabel);
      rightLayout.asLayout();
      pageLayout.centerChild = rightLayout;
      pageLayout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }

    @Override
    public void onValueChanged(Object value, Object source) {
      // Shows the localized text whose key is the matching preset's value; an index with no
      // preset, such as -1, clears the hint.
      Integer index = (Integer)value;
      Iterator i = this.layers.iterator();

      while(i.hasNext()) {
        ControlParam layer = (ControlParam)i.next();
        if(layer.index == index.intValue()) {
          this.hintLabel.setText(Strings.get(layer.value));
          return;
        }
      }

      this.hintLabel.setText("");
    }

    @Override
    public void dispose() {
      super.dispose();
      this.state.selectedLayer.removeListener(this);
    }
  }

  /**
   * The wizard's answers, shared by all pages; selectedLayer starts at -1 for no preset picked,
   * the others at 0.
   */
  public static final class WizardState {
    public final ValueHolder selectedLayer = new ValueHolder(-1);
    public final ValueHolder showSoFMixList = new ValueHolder(0);
    public final ValueHolder channelsPerLayer = new ValueHolder(0);
    public final ValueHolder screenSize = new ValueHolder(0);
  }

  /**
   * Lets the user pick the sends-on-fader size beside a preview built from the live session and
   * layer manager.
   */
  public static final class SofPage extends SimpleActorGroup {
    public final TextLabel titleLabel;
    public final TabBar sizeSelector;
    public final ScrollTabBar layoutPicker;
    public final ChannelListBuilder sofView;
    public final TextLabel previewLabel;
    public final FaderSendsPage sendsFader;

    public SofPage(ActivityNavigator context, WizardState state) {
      super(context);
      this.titleLabel = new TextLabel(context, Strings.get("wizard.sofUi"));
      this.sizeSelector = new TabBar(context, new TabSpec[]{new TabSpec(0, "Small"), new TabSpec(1, "Large")});
      this.previewLabel = new TextLabel(context, "Preview");
      this.sendsFader = new FaderSendsPage(context);
      this.layoutPicker = new ScrollTabBar(context, 2);
      this.titleLabel.setFontSize(TextureManager.mediumFontSize);
      this.sofView = new ChannelListBuilder(context,
          context.app.config.globalSettings.userAppSettings, context.app.config.layerManager
      );
      this.sendsFader.setTarget(context.app.config.currentSession, context.app.config.layerManager);
      this.addChild(this.sofView);
      this.addChild(this.sendsFader);
      this.addChild(this.sizeSelector);
      this.addChild(this.titleLabel);
      this.addChild(this.previewLabel);
      this.addChild(this.layoutPicker);
      // Tab ids 0 and 1 are the values written to showSoFMixList, which onComplete reads as false
      // and true.
      this.sizeSelector.setSelectionBinding(state.showSoFMixList);
    }

    @Override
    public void updateLayout() {
      this.titleLabel.position.x = -1.0F;
      ColumnLayout header = new ColumnLayout(Dimens.unit, 0);
      header.alignment = 1;
      header.addChild(this.titleLabel);
      header.addChild(this.sizeSelector);
      header.addChild(new FixedBox(this.context));
      header.addChild(this.previewLabel);
      ExpandLayout body = new ExpandLayout(Dimens.unit, 4);
      body.addChild(new FixedBox(this.context));
      body.addChild(this.sendsFader);
      body.addChild(this.layoutPicker);
      this.sofView.setPosition(Dimens.faderWidth, this.boundsHeight);
      body.addChild(this.sofView);
      body.addChild(new FixedBox(this.context));
      body.asLayout();
      header.addChild(body);
      header.asLayout();
      // The body is laid out first and nested as the last header row before the header takes the
      // page bounds.
      header.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }
  }

  /**
   * First step: screen size and channels per layer.
   */
  public static final class ScreenLayersFactory
      implements WizardStep<WizardState>
  {
    @Override
    public Widget createContent(ActivityNavigator context, WizardState state) {
      return new ScreenSizePage(context, state);
    }

    @Override
    public String getTitle() {
      return "Screen and layers";
    }
  }

  /**
   * Collects screen size and channels per layer; the screen size choice presets both the channel
   * count and the sends-on-fader size.
   */
  public static final class ScreenSizePage extends SimpleActorGroup {
    public final TextLabel titleLabel;
    public final TextLabel channelsLabel;
    public final TabBar screenSizeSelector;
    public final BaseListView channelsField;

    public final boolean isWide;

    public ScreenSizePage(ActivityNavigator context, WizardState state) {
      super(context);
      this.titleLabel = new TextLabel(context, Strings.get("wizard.screenSize"));
      this.screenSizeSelector = new TabBar(context, new TabSpec[]{new TabSpec(0, "Phone"), new TabSpec(1, "Small (7\")"), new TabSpec(2, "Medium (10\")"), new TabSpec(3, "Large (> 20\")")});
      this.channelsLabel = new TextLabel(context, Strings.get("wizard.chPerLayer"));
      this.channelsField = new BaseListView(context, "Channels per layer");
      this.titleLabel.setFontSize(TextureManager.mediumFontSize);
      this.addChild(this.titleLabel);
      this.addChild(this.screenSizeSelector);
      this.addChild(this.channelsLabel);
      this.addChild(this.channelsField);
      final ValueHolder channelsSlot = state.channelsPerLayer;
      final ValueHolder sizeValue = state.screenSize;
      // The channel field edits channelsPerLayer, limited to the options the layer manager
      // supplies.
      this.channelsField.bindSourceWithBands(channelsSlot, LayerManager.createChannelCountOptions());
      // isWide marks screens whose width-to-height ratio is at least 1.6, e.g. 1920 by 1200.
      this.isWide = Dimens.screenWidth / Dimens.screenHeight >= 1.6D;

      // Picking a screen size presets the channel count and the sends-on-fader size.
      sizeValue.addListener(new Callback() {
        @Override
        public final void onValueChanged(Object valueHolder, Object previous) {
          Integer index = (Integer)valueHolder;
          final int isWide = ScreenSizePage.this.isWide ? 1 : 0;
          Integer one = 1;

          switch(index.intValue()) {
            case 0:
              channelsSlot.transfer(8, this, channelsSlot);
              state.showSoFMixList.transfer(one - isWide, this, state.showSoFMixList);
              break;
            case 1:
              channelsSlot.transfer(10, this, channelsSlot);
              state.showSoFMixList.transfer(one - isWide, this, state.showSoFMixList);
              break;
            case 2:
              channelsSlot.transfer(16, this, channelsSlot);
              state.showSoFMixList.transfer(one, this, state.showSoFMixList);
              break;
            case 3:
              channelsSlot.transfer(24, this, channelsSlot);
              state.showSoFMixList.transfer(one, this, state.showSoFMixList);
          }

        }
      });
      // Seeds screenSize from the physical diagonal with the listener already attached: up to 5
      // inches is Phone, up to 7 Small, up to 12 Medium, above that Large; e.g. a 10-inch device
      // picks 2, whose presets are 16 channels and SoF size 1.
      if(Dimens.screenInches <= 5.0F) {
        sizeValue.transfer(0, this, sizeValue);
      } else if(Dimens.screenInches <= 7.0F) {
        sizeValue.transfer(1, this, sizeValue);
      } else if(Dimens.screenInches <= 12.0F) {
        sizeValue.transfer(2, this, sizeValue);
      } else {
        sizeValue.transfer(3, this, sizeValue);
      }

      this.screenSizeSelector.setSelectionBinding(sizeValue);
    }

    @Override
    public void updateLayout() {
      // Stacks title, size tabs, channel label and channel field in one column that fills the
      // page.
      ColumnLayout layout = new ColumnLayout(Dimens.unit, 0);
      this.titleLabel.position.x = -1.0F;
      this.channelsLabel.position.x = -1.0F;
      layout.addChild(this.titleLabel);
      layout.addChild(this.screenSizeSelector);
      layout.addChild(this.channelsLabel);
      layout.addChild(this.channelsField);
      layout.asLayout();
      layout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }
  }

  /**
   * Second step: the sends-on-fader page.
   */
  public static final class SendsFaderFactory
      implements WizardStep<WizardState>
  {
    @Override
    public Widget createContent(ActivityNavigator context, WizardState state) {
      return new SofPage(context, state);
    }

    @Override
    public String getTitle() {
      return "Sends on fader";
    }
  }
}
