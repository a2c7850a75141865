/*
 * Shows fine and mute buttons, a sends-on-fader area, and a level button that toggles an index
 * binding between -1 and a remembered value. The constructor chooses the sends widgets from app
 * settings. rebuildLayout must run before refreshLayout, since it creates layoutRoot. bindSources
 * subscribes the panel to the enabled binding, and getRoot removes that subscription again. The
 * level button reports to onIntChanged through its input listener.
 */
package blob.panel2;

import blob.strip5.MuteButton;
import blob.f0.Dimens;
import blob.layout.FaderSendsPage;
import blob.binding4.IntEqualityBinding;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout2;
import blob.layout4.LayoutBox;
import blob.strip5.ContextMenuButton;
import blob.strip5.SoloButton;
import blob.strip5.ToggleBinding;
import blob.binding7.Slot;
import blob.timer2.BlinkDriver;
import blob.ui3.Widget;
import blob.layer3.LayerHost;
import blob.ui.ModeView;
import blob.screen.ActivityNavigator;
import blob.host.LauncherDelegate;
import blob.mixer28.AbstractMixerScreen;
import blob.notify.MixService;
import blob.listeners.IntListener;
import blob.binding7.Callback;

import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

/**
 * Panel with fine and mute buttons, send controls and a channel button.
 */
public final class SendFaderPanel extends ModeView implements IntListener, Callback<Boolean> {
  public final LayerHost settings;
  public final MuteButton muteControl;
  public final SoloButton fineControl;
  public final SoloButton levelControl;
  /**
   * Index remembered while the index binding is held at -1; it is put back when the level button
   * toggles again or the panel is disabled at -1.
   */
  public int savedValue = 0;
  public final Widget sendsFader;
  /**
   * Stays null when the mix-list widget is used or the session has no sends-on-fader target;
   * rebuildLayout skips it then.
   */
  public Widget sendFader;
  /** The layout built by rebuildLayout; refreshLayout fits it to the panel's bounds. */
  public LayoutBox layoutRoot;

  public SendFaderPanel(ActivityNavigator navigator, LayerHost settings) {
    super(navigator);
    fineControl = new SoloButton(context, "Fine");
    muteControl = new MuteButton(context, "Mute Enable");

    this.settings = settings;
    muteControl.inverted = false;

    // Pick fader widgets according to
    // AppSettings.showSendsOnFaderMixList.
    LauncherDelegate host = navigator.app;
    AbstractMixerScreen mixer = (AbstractMixerScreen) host.context;
    MixService m = host.config;

    AppSettings appSettings = m.globalSettings.userAppSettings;
    MixerSessionSettings session = m.mixerSettings;

    // The mix-list widget replaces both the send button and the sends page.
    if (appSettings.showSendsOnFaderMixList) {
      this.addChild(this.sendsFader = new ChannelListBuilder(navigator, appSettings, this.settings));
    } else {
      // The send button is offered while the session has a sends-on-fader target enabled.
      if (!this.settings.getRoutes().isEmpty()) {
        SoloButton sendFader = new SoloButton(navigator, "Snd->Fader");
        Slot<Boolean> stBoolStore = this.settings.getEnabledBinding();
        sendFader.bindStateAndShow(stBoolStore, false);

        if (appSettings.flashingSendsOnFader) {
          // With flashing on, the button is wrapped in a ToggleBinding that listens to the store
          // and is registered with the blink driver while the store is true.
          ToggleBinding btn = new ToggleBinding<>(navigator, sendFader);
          btn.pendingState = stBoolStore;

          stBoolStore.addListener(btn);
          Boolean enabled = stBoolStore.get();
          ((ContextMenuButton) btn.delegate).applyState(enabled);

          // Restart the blinking while the binding is on.
          BlinkDriver blink = btn.dispatcher;
          if (enabled) {
            // Removing before adding keeps the binding from being registered twice.
            blink.removeListener(btn);
            blink.addListener(btn);
          } else {
            blink.removeListener(btn);
          }

          this.sendFader = btn;
        } else {
          this.sendFader = sendFader;
        }

        this.addChild(this.sendFader);
      }

      FaderSendsPage fragFaderSends =
          new FaderSendsPage(navigator);
      fragFaderSends.setTarget(m.currentSession, this.settings);
      this.sendsFader = fragFaderSends;

      this.addChild(fragFaderSends);
    }

    // Labelled with the default layer's name.
    levelControl = new SoloButton(navigator, this.settings.getDefaultLayer().name);

    levelControl.inputListener = this;
    levelControl.setMode(3);

    // Bound through an IntEqualityBinding built from -1 and the index binding.
    IntEqualityBinding stBind =
        new IntEqualityBinding(-1, this.settings.getIndexBinding());
    levelControl.bindStateAndShow(stBind, true);

    this.addChild(levelControl);
    this.addChild(muteControl);
    this.addChild(fineControl);
  }

  @Override
  public final void layoutCompact() {
    rebuildLayout(1);
  }

  @Override
  public final void layoutExpanded() {
    rebuildLayout(2);
  }

  @Override
  public final void refreshLayout() {
    // layoutRoot is null until layoutCompact or layoutExpanded has run, so calling this first
    // throws a NullPointerException.
    this.layoutRoot.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
  }

  public final void bindSources(Slot<Boolean> muteStore, Slot<Boolean> fineStore) {
    Slot<Boolean> enableStore = this.settings.getEnabledBinding();

    enableStore.addListener(SendFaderPanel.this);
    // Applies the current enabled value at once instead of waiting for the next change.
    SendFaderPanel.this.onValueChanged(enableStore.get(), null);

    this.fineControl.bindStateAndShow(fineStore, true);
    this.muteControl.bindStateAndShow(muteStore, true);
  }

  public final void rebuildLayout(int mode) {
    boolean vertical = mode == 1;
    float unit = Dimens.unit;
    FlowLayout2 layoutMgr;

    // Mode 1 uses an ExpandLayout; any other mode uses a ColumnLayout.
    if (vertical) {
      layoutMgr = new ExpandLayout(unit, 0);
    } else {
      layoutMgr = new ColumnLayout(unit, 0);
    }

    layoutMgr.alignment = 1;

    layoutMgr.addChild(this.fineControl);
    layoutMgr.addChild(this.muteControl);

    {
      Widget faderArea;

      // Optional widgets are added only when present and visible, so hidden ones take no space.
      if ((faderArea = this.sendFader) != null) {
        if (faderArea.isVisible()) {
          layoutMgr.addChild(faderArea);
        }
      }

      if ((faderArea = this.sendsFader) != null) {
        if (faderArea.isVisible()) {
          // The sends area is given the layout mode before it is added.
          faderArea.onWheel(mode);
          layoutMgr.addChild(faderArea);
        }
      }
    }

    layoutMgr.addChild(this.levelControl);

    this.layoutRoot = layoutMgr.asLayout();
  }

  @Override
  public final void onValueChanged(Boolean value, Object param2) {
    // The level button is visible only while the enabled binding is true.
    this.levelControl.visible = value;
    Slot<Integer> st = this.settings.getIndexBinding();

    // When the panel is disabled while the index is -1, the remembered index is put back, so the
    // binding is not left at -1.
    if (value || st.get() != -1) {
      return;
    }

    st.set(this.savedValue, this);
  }

  @Override
  public final void onIntChanged(int value) {
    // Toggles the index. Example: index 3 becomes -1 with savedValue 3, and the next call sets it
    // back to 3.
    Slot<Integer> st = this.settings.getIndexBinding();

    if (st.get() == -1) {
      st.set(this.savedValue, this);
    } else {
      this.savedValue = st.get();
      st.set(-1, this);
    }
  }

  @Override
  public final void getRoot() {
    super.getRoot();
    // Detaches the listener added in bindSources.
    this.settings.getEnabledBinding().removeListener(SendFaderPanel.this);
  }

  @Override
  public final boolean onPress(float x, float y, int p) {
    // Returns false, so presses on the panel itself are not consumed.
    return false;
  }

  @Override
  public final void onDrag(float x, float y) {}

  @Override
  public final void onRelease(float x, float y, int p) {}
}
