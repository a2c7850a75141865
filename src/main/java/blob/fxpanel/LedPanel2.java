/*
 * Wraps one LED image as the off-state child of a switch container. The constructor's float is
 * written straight to the image's alpha. updateLayout places the image across the full width, in a
 * band from 0.4 to 0.8, before the base layout runs.
 */
package blob.fxpanel;

import blob.strip5.SwitchContainer;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.GroupLayout;
import blob.screen.ActivityNavigator;
import blob.view4.ViewBinding;
import blob.yx.ImageActor;

public final class LedPanel2 extends SwitchContainer {

  public final ViewBinding ledFrame;
  public final ImageActor ledImage;

  public LedPanel2(ActivityNavigator nav, float ledColor) {
    super(nav);
    AbstractMixerScreen app = nav.app.context;

    setOffChild(ledFrame = new ViewBinding(nav));
      ledImage = new ImageActor(nav); ledImage.alpha = ledColor; ledImage.setImagePath("led_base");
      ledFrame.addChild(ledImage);
  }

  @Override public void updateLayout() {
    GroupLayout root = new GroupLayout();
    root.addChild(ledImage,  .0f, .4f, 1.0f, .4f);
    ledFrame.binding = root;
    super.updateLayout();
  }
}
