/*
 * Builds a two-state button whose off-state child holds the "wing_soul_btn_on" image with an LED,
 * and whose on-state child holds a shadow rotated 180 below the "wing_soul_btn_off" image, plus a
 * text label passed to setClipBounds. The constructor only creates and parents the images.
 * updateLayout places them by giving each frame a fresh GroupLayout before the base layout runs.
 */
package blob.fxpanel;

import blob.strip5.SwitchContainer;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.GroupLayout;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.view4.ViewBinding;
import blob.yx.ImageActor;

public final class ButtonPanel extends SwitchContainer {
  public final ViewBinding buttonFrame;
  public final ImageActor buttonOnImage;
  public final ImageActor shadowImage;
  public final ImageActor buttonOffImage;
  public final ImageActor ledIndicator;
  public final ViewBinding offFrame;

  public ButtonPanel(ActivityNavigator nav, float leda, String labelText) {
    super(nav);
    AbstractMixerScreen app = nav.app.context;

    setOffChild(buttonFrame = new ViewBinding(nav));
      buttonOnImage = new ImageActor(nav); buttonOnImage.setImagePath("wing_soul_btn_on");
      buttonFrame.addChild(buttonOnImage);
      ledIndicator = new ImageActor(nav);  ledIndicator.alpha = leda; ledIndicator.setImagePath("led_base");
      buttonFrame.addChild(ledIndicator);
    setOnChild(offFrame = new ViewBinding(nav));
      shadowImage = new ImageActor(nav); shadowImage.useExplicitBounds = true; shadowImage.setImagePath("wing_shadow_b"); shadowImage.rotation = 180;
      offFrame.addChild(shadowImage);
      buttonOffImage = new ImageActor(nav); buttonOffImage.setImagePath("wing_soul_btn_off");
      offFrame.addChild(buttonOffImage);
    TextLabel labelBrush = new TextLabel(nav, labelText);
    labelBrush.setColorInherit();
    labelBrush.alignMode = 3;
    // The label's second fraction, 0.7, equals the width fraction the button images take in
    // updateLayout.
    setClipBounds(labelBrush, .0f, .7f);
  }

  @Override public void updateLayout() {
    GroupLayout root = new GroupLayout();
    root.addChild(buttonOnImage, .0f, .0f, .7f, 1);
    // The LED starts at 0.75, just past the 0.7-wide button image, and spans 0.35 to 0.70 on the
    // other axis.
    root.addChild(ledIndicator,  .75f, .35f, .25f, .35f);
    buttonFrame.binding = root;

    GroupLayout root2 = new GroupLayout();
    root2.addChild(shadowImage, .0f, .55f, .7f, .65f);
    root2.addChild(buttonOffImage, .0f, .0f, .7f, 1);
    offFrame.binding = root2;

    super.updateLayout();
  }
}
