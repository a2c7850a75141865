/*
 * Builds a channel panel on top of GainProcessor with a preamp group and an "Output Source"
 * section holding a list selector. The constructor assembles the child tree once. process then
 * binds the preamp group to port route 0 of the module and binds the selector to the "sp" slot of
 * the module's "busCfg" container. It shows the source section only when the selector is visible,
 * and lays out again if the strip already has a width. getChildEffects reports both extra sections
 * with the inherited ones, and the nested PreampSection builds its own column layout when drawn.
 */
package blob.channel8;

import blob.shapes.StyledArea;
import blob.strip5.SoloButton;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.handlers.ParamFactory;
import blob.surface.PaflFactory;
import blob.gesture.SimpleActorGroup;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.controls5.BaseListView;
import blob.f0.Dimens;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.routing11.ExtendedConfig;
import blob.screen.ActivityNavigator;
import blob.sections.Section;
import blob.gain.GainProcessor;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;
import blob.util2.ArrayUtils;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class InputStrip extends GainProcessor {

  /**
   * Field initializers run after the superclass constructor returns, so the context passed here is
   * whatever the super(...) call left in that inherited field.
   */
  public final PreampSection preampSection = new PreampSection(context);
  public final Section outputSource = new Section(context, "Output Source", 2);
  public final BaseListView sourceSelector = new BaseListView(context);

  public InputStrip(ActivityNavigator activityNavigator) {
    super(activityNavigator, 1);
    this.addChild(preampSection);
    // The selector sits inside the output-source section, so the visible flag that process sets on
    // the section governs the selector as well.
    outputSource.addChild(sourceSelector);
    this.addChild(outputSource);
  }

  // Appends the output source and preamp sections, then swaps the second child with the last one.
  @Override
  public final Widget[] getChildEffects() {
    // Example: if super returns [a, b, c], concat gives [a, b, c, outputSource, preampSection] and
    // the swap yields [a, preampSection, c, outputSource, b]. With an empty super result, index 1
    // is already the last slot and the order stays unchanged.
    Widget[] children = ArrayUtils.concat(super.getChildEffects(), new Widget[]{outputSource, preampSection});
    Widget second = children[1];
    children[1] = children[children.length - 1];
    children[children.length - 1] = second;
    return children;
  }

  @Override
  public final void process(ProcessorModule module, MixerBase<?> mixer) {
    super.process(module, mixer);
    preampSection.bind(module, mixer);
    Slot source = module.root.findContainer("busCfg").bindByName("sp");
    BaseListView selector = this.sourceSelector;
    selector.bindValueSource(source);
    // This is read after bindValueSource, so the section's visibility reflects the selector's
    // state once the new source is bound.
    boolean visible = selector.delegate.isVisible();
    outputSource.visible = visible;
    // A relayout happens only once the strip has a positive width. Before any bounds are set there
    // is nothing to lay out against.
    if (this.boundsWidth > 0.0F) {
      this.updateLayout();
    }
  }

  public static final class PreampSection extends SimpleActorGroup {

    public final TextLabel preamp = new TextLabel(context, "Preamp");
    public final StyledArea inputStage = new StyledArea(context);
    public final SoloButton hiZToggle = new SoloButton(context, "Hi-Z");

    public PreampSection(ActivityNavigator activityNavigator) {
      super(activityNavigator);
      hiZToggle.setMode(1);
      hiZToggle.inputListener = new ParamFactory(12, activityNavigator);
      this.addChild(inputStage);
      this.addChild(preamp);
      this.addChild(hiZToggle);
    }

    // Shows the Hi-Z toggle only when the channel's preamp exposes that setting.
    public final void bind(ProcessorModule module, MixerBase<?> mixer) {
      PreampControl control = mixer.createPortRoute(0, module).get();
      // Any other control type, including a null result, hides the whole preamp group and not just
      // the toggle.
      if (!(control instanceof ExtendedConfig)) {
        this.visible = false;
        return;
      }
      Slot<Boolean> enabled = ((ExtendedConfig) control).enabled;
      if (enabled == null) {
        this.visible = false;
        return;
      }
      hiZToggle.bindStateAndShow(enabled, true);
      this.visible = true;
    }

    @Override
    public final Overlay createDrawable() {
      float unit = Dimens.unit;
      ColumnLayout toggleColumn = new ColumnLayout(unit, 0);
      toggleColumn.addChild(hiZToggle);
      ArrayList overlays = blob.fxpanel.ObjectFactory.finishLayout(toggleColumn);
      float padding = Dimens.unit;
      ColumnLayout column = blob.netheader.MultiFactory.addAndCreateEntry(overlays, toggleColumn, 0, 0.0F);
      column.alignment = 2;
      column.fill = 0;
      TextLabel label = this.preamp;
      if (label != null) {
        PaddingLayout fader = PaflFactory.createFader(label, 0.0F);
        fader.bottom = 0.0F;
        fader.asLayout();
        column.addChild(fader);
      }

      // The first overlay from finishLayout is padded by one Dimens.unit. It is then paired with
      // the input stage in a split row, which comes after the optional label row.
      Overlay first = (Overlay) overlays.get(0);
      PaddingLayout padded = new PaddingLayout(first);
      padded.setPadding(padding);
      padded.asLayout();
      StyledArea stage = this.inputStage;
      column.addChild(new SplitLayout(padded, stage));
      column.asLayout();
      float width = column.preferredSize.x;
      return column;
    }
  }
}
