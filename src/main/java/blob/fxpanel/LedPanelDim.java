/*
 * Holds one explicitly bounded LED image as the off-state child of a switch container. On each
 * updateLayout it binds the image to a fresh group layout, then calls the base layout.
 */
package blob.fxpanel;

import blob.strip5.SwitchContainer;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.GroupLayout;
import blob.screen.ActivityNavigator;
import blob.view4.ViewBinding;
import blob.yx.ImageActor;

public final class LedPanelDim extends SwitchContainer {
  public final ViewBinding ledFrame;
  public final ImageActor ledImage;

  public LedPanelDim(ActivityNavigator nav) {
    super(nav);
    AbstractMixerScreen app = nav.app.context;

    setOffChild(ledFrame = new ViewBinding(nav));
      ledImage = new ImageActor(nav); ledImage.useExplicitBounds = true; ledImage.alpha = -4.513965E37f; ledImage.setImagePath("led_base");
      ledFrame.addChild(ledImage);
  }

  @Override public void updateLayout() {
    GroupLayout root = new GroupLayout();
    // With these numbers the LED covers 0.26 to 0.66 across and 0.42 to 0.82 on the other axis.
    root.addChild(ledImage, .26f, .42f, .4f, .4f);
    ledFrame.binding = root;
    super.updateLayout();
  }
}
