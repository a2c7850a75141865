/*
 * Builds the Soul EQ panel: a "wing_fx_soul_eq" background with eleven rotary knobs in two
 * staggered rows and three labelled LEDs, all placed by fraction in a group anchored to the
 * background. createDrawable wraps that group in 10 * Dimens.scale side padding and packs it,
 * creating new layout objects on each call. updateLayout applies the result to the panel's bounds.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.gesture.ClipGroup;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.yx.ImageActor;

public final class SoulEqPanel extends ClipGroup {

  // Фон панели Soul EQ.
  public final ImageActor soulEqBackground;

  // 11 регуляторов.
  public final WingRotaryKnob soulSlider1, soulSlider2, soulSlider3, soulSlider4, soulSlider5;
  public final WingRotaryKnob soulSlider6, soulSlider7, soulSlider8, soulSlider9, soulSlider10;
  public final WingRotaryKnob soulSlider11;

  public final LabeledLedPanel soulLedF3, soulLedFx3, soulLedEqIn;

  public SoulEqPanel(ActivityNavigator nav) {
    super(nav);
    AbstractMixerScreen app = nav.app.context;

    soulEqBackground = new ImageActor(nav); soulEqBackground.setImagePath("wing_fx_soul_eq"); soulEqBackground.maxWidth = 1000 * Dimens.scale;
    addChild(soulEqBackground);

    soulSlider1 = new WingRotaryKnob(nav, -1); addChild(soulSlider1);
    soulSlider2 = new WingRotaryKnob(nav, -1); addChild(soulSlider2);
    soulSlider3 = new WingRotaryKnob(nav, -1); addChild(soulSlider3);
    soulSlider4 = new WingRotaryKnob(nav, -1); addChild(soulSlider4);
    soulSlider5 = new WingRotaryKnob(nav, -1); addChild(soulSlider5);

    soulSlider6 = new WingRotaryKnob(nav, -1); addChild(soulSlider6);
    soulSlider7 = new WingRotaryKnob(nav, -1); addChild(soulSlider7);
    soulSlider8 = new WingRotaryKnob(nav, -1); addChild(soulSlider8);
    soulSlider9 = new WingRotaryKnob(nav, -1); addChild(soulSlider9);
    soulSlider10= new WingRotaryKnob(nav, -1); addChild(soulSlider10);
    soulSlider11= new WingRotaryKnob(nav, -1); addChild(soulSlider11);

    soulLedF3 = new LabeledLedPanel(nav, "f/3"); addChild(soulLedF3);
    soulLedFx3 = new LabeledLedPanel(nav, "fx3"); addChild(soulLedFx3);
    soulLedEqIn = new LabeledLedPanel(nav, "EQ\nIN"); addChild(soulLedEqIn);
  }

  /**
   * Works only because createDrawable returns a PaddingLayout; another return type would fail the
   * cast.
   */
  @Override public void updateLayout() {
    ((PaddingLayout) createDrawable()).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
  }

  @Override public Overlay createDrawable() {
    PaddingLayout parent = new PaddingLayout();
    parent.left = parent.right = 10 * Dimens.scale;

    GroupLayout slidersLayout = new GroupLayout();
    slidersLayout.anchor = soulEqBackground;
    // The top row leaves a gap from 0.316 + 0.1 = 0.416 to 0.592, where the f/3 and fx3 LEDs are
    // placed at 0.435 and 0.521.
    slidersLayout.addChild(soulSlider1, .025f,  .07f, .1f, .4f);
    slidersLayout.addChild(soulSlider2, .171f,  .07f, .1f, .4f);
    slidersLayout.addChild(soulSlider3, .316f,  .07f, .1f, .4f);
    slidersLayout.addChild(soulSlider4,  .592f,  .07f, .1f, .4f);
    slidersLayout.addChild(soulSlider5,  .738f,  .07f, .1f, .4f);

    // The lower six knobs start at 0.49, just after the top row ends at 0.07 + 0.4 = 0.47, and are
    // shifted sideways to fall between the upper ones.
    slidersLayout.addChild(soulSlider6, .105f,  .49f, .1f, .4f);
    slidersLayout.addChild(soulSlider7, .25f,   .49f, .1f, .4f);
    slidersLayout.addChild(soulSlider8, .382f,  .49f, .1f, .4f);
    slidersLayout.addChild(soulSlider9, .526f,  .49f, .1f, .4f);
    slidersLayout.addChild(soulSlider10,.657f,  .49f, .1f, .4f);
    slidersLayout.addChild(soulSlider11,.804f,  .49f, .1f, .4f);

    // Light lamps
    slidersLayout.addChild(soulLedF3, .435f,  .18f, .05f, .22f);
    slidersLayout.addChild(soulLedFx3, .521f, .18f, .05f, .22f);
    // EQ IN sits at 0.878, right of the fifth knob, which ends at 0.738 + 0.1 = 0.838.
    slidersLayout.addChild(soulLedEqIn, .878f, .18f, .05f, .22f);

    parent.child = slidersLayout;
    parent.pack();

    return parent;
  }
}
