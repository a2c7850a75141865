/*
 * Assembles an effect panel on a "wing_fx_even88c" background with three knobs, four labelled
 * switches and a nine-segment LED bar, all created once in the constructor. createDrawable builds
 * a fresh layout tree on each call: a side-padded group anchored to the background that places
 * every control by fraction. updateLayout applies that tree to the panel's current bounds, so no
 * layout object is kept between calls.
 */
package blob.fxpanel;

import blob.ex.BrushView;
import blob.f0.Dimens;
import blob.meter4.LevelIndicatorGroup;
import blob.gesture.ClipGroup;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.yx.ImageActor;

public final class Even88Panel extends ClipGroup {

  // Фон панели Even88C.
  public final ImageActor backgroundImage;

  public final Knob selector1, selector2, selector3; // 3 вращаемых селектора
  public final WingSoulPanel modeFastSwitch, modeHardSwitch, gainMinus20Switch, onSwitch;
  public final LevelIndicatorGroup ledBarGroup;

  public final BrushView ledBar1, ledBar2, ledBar3, ledBar4, ledBar5, ledBar6, ledBar7, ledBar8, ledBar9;

  public Even88Panel(ActivityNavigator nav) {
    super(nav);
    AbstractMixerScreen app = nav.app.context;

    // The background's width is capped at 1000 * Dimens.scale, and the control group in
    // createDrawable is anchored to this image.
    backgroundImage = new ImageActor(nav); backgroundImage.setImagePath("wing_fx_even88c"); backgroundImage.maxWidth = 1000 * Dimens.scale;
    addChild(backgroundImage);

    selector1 = new Knob(nav, 2); addChild(selector1);
    selector2 = new Knob(nav, 2); addChild(selector2);
    selector3 = new Knob(nav, 2); addChild(selector3);

    modeFastSwitch  = new WingSoulPanel(nav, "FAST");
    addChild(modeFastSwitch);
    modeHardSwitch  = new WingSoulPanel(nav, "HARD");
    addChild(modeHardSwitch);
    gainMinus20Switch =new WingSoulPanel(nav, "-20");
    addChild(gainMinus20Switch);
    onSwitch        = new WingSoulPanel(nav, "ON");
    addChild(onSwitch);

    // Bars are registered with the group in order, so ledBar1 is its first entry and ledBar9 its
    // last.
    ledBarGroup = new LevelIndicatorGroup(nav); ledBarGroup.useLessOrEqualMode(); addChild(ledBarGroup);

    ledBar1 = new BrushView(nav); ledBar1.parseStrokeWidth("0,255,0"); ledBarGroup.addEntry(ledBar1);
    ledBar2 = new BrushView(nav); ledBar2.parseStrokeWidth("0,255,0"); ledBarGroup.addEntry(ledBar2);
    ledBar3 = new BrushView(nav); ledBar3.parseStrokeWidth("0,255,0"); ledBarGroup.addEntry(ledBar3);
    ledBar4 = new BrushView(nav); ledBar4.parseStrokeWidth("0,255,0"); ledBarGroup.addEntry(ledBar4);
    ledBar5 = new BrushView(nav); ledBar5.parseStrokeWidth("0,255,0"); ledBarGroup.addEntry(ledBar5);
    ledBar6 = new BrushView(nav); ledBar6.parseStrokeWidth("0,255,0"); ledBarGroup.addEntry(ledBar6);
    ledBar7 = new BrushView(nav); ledBar7.parseStrokeWidth("0,255,0"); ledBarGroup.addEntry(ledBar7);
    ledBar8 = new BrushView(nav); ledBar8.parseStrokeWidth("0,255,0"); ledBarGroup.addEntry(ledBar8);
    ledBar9 = new BrushView(nav); ledBar9.parseStrokeWidth("0,255,0"); ledBarGroup.addEntry(ledBar9);
  }

  /**
   * The cast holds because createDrawable returns a PaddingLayout; giving it another return type
   * would make this throw ClassCastException.
   */
  @Override public void updateLayout() {
    ((PaddingLayout) createDrawable()).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
  }

  @Override public Overlay createDrawable() {
    PaddingLayout parent = new PaddingLayout();
    parent.left = parent.right = 10 * Dimens.scale;

    GroupLayout root = new GroupLayout();
    root.anchor = backgroundImage;
    // The three knobs share y, width and height and sit about 0.273 apart: 0.225, 0.498, 0.772.
    root.addChild(selector1, .225f, .16f,  .105f, .5f);
    root.addChild(selector2, .4980f, .16f, .105f, .5f);
    root.addChild(selector3, .772f, .16f, .105f, .5f);

    // Switches are added in a different order from their placement: -20 at 0.19, HARD at 0.39 and
    // FAST at 0.658 on the lower row, while ON sits apart at 0.086 on the upper row (0.17).
    root.addChild(modeFastSwitch, .658f, .654f, .085f,.15f);
    root.addChild(modeHardSwitch, .39f,  .654f, .08f,.15f);
    root.addChild(gainMinus20Switch, .19f, .654f,  .08f,.15f);
    root.addChild(onSwitch,      .086f, .17f,   .08f,.15f);

    GroupLayout ledBarLayout = new GroupLayout();
    // Bars step by roughly 0.12; the last starts at 0.96, so with height 0.05 it reaches 1.01,
    // just past the group's range.
    ledBarLayout.addChild(ledBar1, .0f, .0f,    1.0f, .05f);
    ledBarLayout.addChild(ledBar2, .0f, .12f,   1.0f, .05f);
    ledBarLayout.addChild(ledBar3, .0f, .235f,  1.0f, .05f);
    ledBarLayout.addChild(ledBar4, .0f, .355f,  1.0f, .05f);
    ledBarLayout.addChild(ledBar5, .0f, .475f,  1.0f, .05f);
    ledBarLayout.addChild(ledBar6, .0f, .594f,  1.0f, .05f);
    ledBarLayout.addChild(ledBar7, .0f, .72f,  1.0f, .05f);
    ledBarLayout.addChild(ledBar8, .0f, .84f,  1.0f, .05f);
    ledBarLayout.addChild(ledBar9, .0f, .96f,  1.0f, .05f);
    ledBarGroup.renderer2 = ledBarLayout;
    // The bar layout becomes the group's renderer2, and the group itself occupies a narrow 0.027
    // by 0.39 strip at x 0.103.
    root.addChild(ledBarGroup, .103f, .4f, .027f, .39f);

    parent.child = root;
    parent.pack();

    return parent;
  }
}
