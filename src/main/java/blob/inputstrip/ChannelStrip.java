/*
 * Builds the settings strip for one signal source: name and colour, input gain, group, remote, fx
 * send, channel mode, mute, polarity and a peak meter. The constructor creates every panel once,
 * and bindNode rebinds them to a given source and sets which panels are visible. createDrawable
 * builds the layout tree only from the panels visible at that moment, so bindNode has to run
 * before the layout is built. ModePanel ties three toggles to the source's MODE slot, and each
 * toggle matches one mode value.
 */
package blob.inputstrip;

import blob.uihints.AndroidMeterView;
import blob.shapes.StyledArea;
import blob.binding4.IntEqualityBinding;
import blob.strip5.IndexedChannelStrip;
import blob.strip5.MuteButton;
import blob.strip5.PhantomPowerButton;
import blob.strip5.SoloButton;
import blob.zr.ChannelInfo;
import blob.overlay.Overlay;
import blob.delay.StringEditor;
import blob.gesture.SimpleActorGroup;
import blob.inputs.ClockSettings;
import blob.inputs.InputChannel;
import blob.inputs.InputGroup;
import blob.dial.BarKnob;
import blob.textlabel.TextLabel;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.netheader.MultiFactory;
import blob.fxpanel.ObjectFactory;
import blob.listeners.ItemValueListener;
import blob.meter4.PeakMeter;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.surface.PaflFactory;
import blob.sections.Section;
import blob.dynamics2.ParamKeys;
import blob.popup.ColorSelectPopup;
import blob.popup.PopupMenu;
import blob.controls5.PeqBandControl;
import blob.controls5.SourceView;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.mixer28.AbstractMixerScreen;
import blob.f0.Dimens;
import blob.toggle.ThemedToggle;

import java.util.ArrayList;

public final class ChannelStrip extends SimpleActorGroup
{
   /**
    * Shows the source's label text, which bindNode sets.
    */
   public final TextLabel sourceSelector;
   public final ColorNamePanel colorNamePanel;
   public final HeadampPanel headampPanel;
   public final UserSignalPanel userSignalPanel;
   public final RemotePanel remotePanel;
   public final OscillatorPanel oscillatorPanel;
   /**
    * Bound to the source's MUTE parameter in bindNode.
    */
   public final MuteButton inputSection;
   /**
    * Labelled Ø and bound to the polarity INVERT parameter, but only for input channels.
    */
   public final SoloButton phaseInvert;
   /**
    * Meter fed from the source's routeRef.
    */
   public final PeakMeter sourceView;
   public final ModePanel modePanel;
   public final StyledArea gainSection;
   /**
    * Session that is current when the strip is built; bindNode uses it for group binding and for
    * fx units.
    */
   public final MixerBase<?> host;

   public ChannelStrip(ActivityNavigator navigator)
   {
      super(navigator);
      sourceSelector = new TextLabel(this.context, "Select source");
      colorNamePanel = new ColorNamePanel(this.context);
      headampPanel = new HeadampPanel(this.context);
      userSignalPanel = new UserSignalPanel(this.context);
      remotePanel = new RemotePanel(this.context);
      oscillatorPanel = new OscillatorPanel(this.context);
      inputSection = new MuteButton(this.context);
      phaseInvert = new SoloButton(this.context, "\u00D8");
      modePanel = new ModePanel(this.context);
      gainSection = new StyledArea(this.context);

      AndroidMeterView app = navigator.app;
      AbstractMixerScreen env = app.context;
      host = app.config.currentSession;
      sourceView = new PeakMeter(host, navigator);

      inputSection.inverted = false;

      // Every panel is a child from the start, whether shown or not; bindNode only changes the
      // visible flags.
      addChild(gainSection);
      addChild(sourceSelector);
      addChild(inputSection);
      addChild(phaseInvert);
      addChild(headampPanel);
      addChild(userSignalPanel);
      addChild(sourceView);
      addChild(remotePanel);
      addChild(modePanel);
      addChild(oscillatorPanel);
      addChild(colorNamePanel);
   }

   @Override
   public final Overlay createDrawable()
   {
      ColumnLayout colorSection = new ColumnLayout(Dimens.unit * 5, 0);
      colorSection.alignment = 2;
      colorSection.addChild(colorNamePanel);

      // Horizontal row holding the meter column, the optional headamp, group and oscillator
      // panels, and then the mute and polarity column.
      ExpandLayout inputPanelSection = new ExpandLayout(Dimens.unit, 4);

      ColumnLayout sourcePanel = new ColumnLayout(Dimens.unit, 0);
      // Moves the meter three gaps in from the edge of its column.
      sourceView.position.x = Dimens.gap * 3;
      sourcePanel.addChild(sourceView);
      sourcePanel.asLayout();
      inputPanelSection.addChild(sourcePanel);

      // Only panels that are currently shown take part in the layout
      if (headampPanel.visible)
      {
         inputPanelSection.addChild(headampPanel);
      }
      if (userSignalPanel.visible)
      {
         inputPanelSection.addChild(userSignalPanel);
      }
      if (oscillatorPanel.visible)
      {
         inputPanelSection.addChild(oscillatorPanel);
      }

      // Mute and polarity are stacked in one column that closes the row.
      ColumnLayout colData = new ColumnLayout(Dimens.unit, 0);
      colData.addChild(inputSection);
      colData.addChild(phaseInvert);
      colData.asLayout();

      inputPanelSection.addChild(colData);
      inputPanelSection.asLayout();
      // The row goes into the outer column under the colour/name panel, and the mode and remote
      // panels follow it.
      colorSection.addChild(inputPanelSection);

      colorSection.addChild(modePanel);
      colorSection.addChild(remotePanel);

      // The list built here supplies both the entry that starts the vertical channel and the first
      // overlay, which gets padding below.
      ArrayList list = ObjectFactory.finishLayout(colorSection);
      float padding = Dimens.unit;
      ColumnLayout verticalChannel = MultiFactory.addAndCreateEntry(list, colorSection, 0, 0.0f);
      verticalChannel.alignment = 2;
      verticalChannel.mode = 0;
      if (sourceSelector != null)
      {
         // The source label gets zero padding, the bottom one included.
         PaddingLayout paflChannel = PaflFactory.createFader(sourceSelector, 0.0f);
         paflChannel.bottom = 0.0f;
         paflChannel.asLayout();
         verticalChannel.addChild(paflChannel);
      }

      // Wraps the first entry of the finished list in one unit of padding on every side.
      Overlay first = (Overlay)list.get(0);
      blob.layout4.PaddingLayout troveTarget = new blob.layout4.PaddingLayout(first);
      troveTarget.setPadding(padding);
      troveTarget.asLayout();

      // The padded entry and the gain area share a split, which is added after the optional source
      // label.
      SplitLayout splitLayout = new SplitLayout(troveTarget, gainSection);
      verticalChannel.addChild(splitLayout);
      verticalChannel.asLayout();
      float preferredWidth = verticalChannel.preferredSize.x;
      return verticalChannel;
   }

   public final void bindNode(SignalGroup list, SignalSource node)
   {
      // A source with no name slot hides the whole strip, and the panels keep whatever they were
      // bound to before.
      if (node.resolveName() == null)
      {
         visible = false;
         return;
      }

      sourceSelector.setText(node.getLabel());

      colorNamePanel.node = node;
      colorNamePanel.nameField.bindSource(node.resolveName());
      colorNamePanel.colorField.bindIndex(node.resolveColor());
      // Mute is bound for every named source, whatever its type.
      inputSection.bindStateAndShow(node.getTyped(ParamKeys.MUTE), true);

      PeqBandControl remoteValue = remotePanel.remoteValue;
      PreampControl stream = node.streamRef;
      // Without a preamp reference there is nothing to control remotely, so the remote panel is
      // hidden.
      if (stream == null)
      {
         remotePanel.visible = false;
      }
      else
      {
         remoteValue.bindPreset(stream, ClockSettings.rmtSetting.name);
         remotePanel.remoteSource.bindFromSource(ClockSettings.rcvcSetting, node.streamRef);
         // The remote panel is shown only if the remote value control reports itself visible after
         // it is bound.
         remotePanel.visible = remoteValue.isVisible();
      }

      MixerBase<?> mixer = this.host;
      if (node instanceof InputChannel)
      {
         InputChannel input = (InputChannel)node;
         phaseInvert.bindStateAndShow(node.getTyped(ParamKeys.PolarityKeys.INVERT), true);
         InputGroup inputGroup = input.inputGroup;
         // Only an input channel that belongs to a group shows the group panel, with its tap and
         // LR-mode parameters.
         if (inputGroup == null)
         {
            userSignalPanel.visible = false;
         }
         else
         {
            userSignalPanel.signalSource.bindSource(inputGroup, inputGroup.channelList, mixer);
            userSignalPanel.rangeStart.bindPreset(input.inputGroup, ParamKeys.StereoKeys.TAP.name);
            userSignalPanel.rangeEnd.bindPreset(input.inputGroup, InputGroup.lrModeKey.name);
            userSignalPanel.visible = true;
         }
      }
      else
      {
         userSignalPanel.visible = false;
      }
      sourceView.setSource(node.routeRef);
      modePanel.updateModes(node);
      // Hidden first, and shown again further down only on the non-fx path when a preamp is
      // present.
      headampPanel.visible = false;

      // Groups of kind 13 show the oscillator panel, bound to the fx unit at node.index - 1, so
      // index 1 selects element 0. They return early, so the headamp panel stays hidden.
      if (list.kind == 13)
      {
         ChannelInfo[] channelInfos = mixer.createFxUnits();
         ChannelInfo fxProcessor = channelInfos[node.index - 1];
         // levelA takes the gain of the unit's first send, levelB its level, and offset its
         // position.
         oscillatorPanel.levelA.bindModel(fxProcessor.getSends()[0].getGain());
         oscillatorPanel.levelB.bindModel(fxProcessor.getLevel());
         oscillatorPanel.offset.bindValueSource(fxProcessor.getPosition());
         oscillatorPanel.visible = true;
         // reset() runs only once the strip has a width, that is after it has been laid out, so
         // that the new visibility is taken into account.
         if (boundsWidth > 0)
         {
            reset();
         }
         visible = true;
         return;
      }

      oscillatorPanel.visible = false;
      PreampControl preamp = node.streamRef;
      // The headamp panel shows only for sources that have a preamp, and it binds gain and phantom
      // power from it.
      if (preamp != null)
      {
         headampPanel.headampControl.bindModel(preamp.gain);
         headampPanel.phaseControl.bindStateAndShow(node.streamRef.phantom, true);
         headampPanel.visible = true;
      }

      if (boundsWidth > 0)
      {
         reset();
      }
      visible = true;
   }

   /**
    * Shows a source's name editor next to its colour selector, and opens the colour picker when
    * the colour strip reports an item value.
    */
   public static final class ColorNamePanel
   extends Section
   implements ItemValueListener
   {
      public final StringEditor nameField;
      public final IndexedChannelStrip colorField;
      /**
       * Set by bindNode before the colour field is used; onItemValue reads its colour slot and
       * label.
       */
      public SignalSource node;

      public ColorNamePanel(ActivityNavigator navigator)
      {
         super(navigator, "Color / Name", 2);
         nameField = new StringEditor(this.context, "Name");
         colorField = new IndexedChannelStrip(this.context, 0);
         addChild(nameField);
         addChild(colorField);
         colorField.trackListener = this;
      }

      @Override
      public final void onItemValue(int listRef, Object object)
      {
         // Builds a colour-select popup bound to the current node's colour slot and titled with
         // the node's label.
         ProcessorModule module = (ProcessorModule)object;
         Slot<Integer> m2 = node.resolveColor();
         PopupMenu menu = new ColorSelectPopup(this.context, m2);
         menu.setTitle(node.getLabel());
         menu.removeFromParent();
      }

      @Override
      public final Overlay createContent()
      {
         // Colour comes first, then the name, in one row.
         ExpandLayout colorNameRow = new ExpandLayout(Dimens.unit, 2);
         colorNameRow.addChild(colorField);
         colorNameRow.addChild(nameField);
         colorNameRow.asLayout();
         return colorNameRow;
      }
   }

   /**
    * Input gain knob and phantom power button for sources that have a preamp.
    */
   public static final class HeadampPanel
   extends Section
   {
      public final BarKnob headampControl;
      public final PhantomPowerButton phaseControl;

      public HeadampPanel(ActivityNavigator navigator)
      {
         super(navigator, "Headamp", 2);
         headampControl = new BarKnob(this.context);
         phaseControl = new PhantomPowerButton(this.context);
         this.addChild(headampControl);
         this.addChild(phaseControl);
      }

      @Override
      public final Overlay createContent()
      {
         ColumnLayout headampRow = new ColumnLayout(Dimens.unit, 0);
         headampRow.addChild(headampControl);
         headampRow.addChild(phaseControl);
         headampRow.asLayout();
         return headampRow;
      }
   }

   /**
    * Group selector plus the tap and LR-mode parameters of the channel's input group. It has no
    * createContent override here.
    */
   public static final class UserSignalPanel
   extends Section
   {
      public final SourceView signalSource;
      public final PeqBandControl rangeStart;
      public final PeqBandControl rangeEnd;

      public UserSignalPanel(ActivityNavigator navigator)
      {
         super(navigator, "User Signal", 2);
         signalSource = new SourceView(this.context);
         rangeStart = new blob.controls5.BaseListView(this.context);
         rangeEnd = new blob.controls5.BaseListView(this.context);
         this.addChild(signalSource);
         this.addChild(rangeStart);
         this.addChild(rangeEnd);
      }
   }

   /**
    * Remote receive button and remote setting control, placed side by side with no spacing.
    */
   public static final class RemotePanel
   extends Section
   {
      public final SoloButton remoteSource;
      public final PeqBandControl remoteValue;

      public RemotePanel(ActivityNavigator navigator)
      {
         super(navigator, "Remote", 2);
         remoteSource = new SoloButton(this.context, "");
         remoteValue = new blob.controls5.BaseListView(this.context, "");
         this.addChild(remoteSource);
         this.addChild(remoteValue);
      }

      @Override
      public final Overlay createContent()
      {
         ExpandLayout remoteRow = new ExpandLayout(0, 0);
         remoteRow.addChild(remoteSource);
         remoteRow.addChild(remoteValue);
         remoteRow.asLayout();
         return remoteRow;
      }
   }

   /**
    * Fx-unit controls used for kind-13 groups: send gain, level and position.
    */
   public static final class OscillatorPanel
   extends Section
   {
      public final BarKnob levelA;
      public final BarKnob levelB;
      public final PeqBandControl offset;

      public OscillatorPanel(ActivityNavigator navigator)
      {
         super(navigator, "Oscillator", 2);
         this.levelA = new BarKnob(this.context);
         this.levelB = new BarKnob(this.context);
         this.offset = new blob.controls5.BaseListView(this.context);

         this.addChild(levelA);
         this.addChild(levelB);
         this.addChild(offset);
      }

      @Override
      public final Overlay createContent()
      {
         // levelA and the offset control are stacked, and levelB sits in the row beside that
         // column.
         ColumnLayout levelColumn = new ColumnLayout(Dimens.unit, 0);
         levelColumn.addChild(levelA);
         levelColumn.addChild(offset);
         ExpandLayout oscillatorPanelSection = new ExpandLayout(Dimens.unit, 0);
         levelColumn.asLayout();
         oscillatorPanelSection.addChild(levelColumn);
         oscillatorPanelSection.addChild(levelB);
         oscillatorPanelSection.asLayout();
         return oscillatorPanelSection;
      }
   }

   /**
    * Three mutually matched toggles for the channel's MODE value: 0 for mono, 1 for stereo, 2 for
    * mid/side.
    */
   public static final class ModePanel
   extends Section
   {
      public final ThemedToggle monoButton;
      public final ThemedToggle stereoButton;
      public final ThemedToggle midSideButton;

      public ModePanel(ActivityNavigator navigator)
      {
         super(navigator, "Mode", 1);
         monoButton = new ThemedToggle(this.context, "mono", "M");
         stereoButton = new ThemedToggle(this.context, "stereo", "LR");
         midSideButton = new ThemedToggle(this.context, "mid_side", "M/S");
         this.addChild(monoButton);
         this.addChild(stereoButton);
         this.addChild(midSideButton);
      }

      public final void updateModes(SignalSource signal)
      {
         // The panel stays visible only if the source is an InputChannel and has a MODE slot.
         // Otherwise the toggles keep their earlier bindings but are hidden.
         boolean compatible = signal instanceof InputChannel;
         if (compatible)
         {
            InputChannel channel = (InputChannel)signal;
            Slot<Integer> modeSlot = channel.<Integer>getTyped(ParamKeys.MODE);
            compatible = modeSlot != null;
            if (compatible)
            {
               // Each toggle gets its own binding that compares the shared slot with one fixed
               // value, so the three toggles follow the same mode.
               monoButton.bindState(new IntEqualityBinding(0, modeSlot));
               stereoButton.bindState(new IntEqualityBinding(1, modeSlot));
               midSideButton.bindState(new IntEqualityBinding(2, modeSlot));
            }
         }
         this.visible = compatible;
      }
   }
}
