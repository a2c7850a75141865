/*
 * A switch container whose off child is a view group holding one led_base image, drawn at the
 * alpha given to the constructor; no on child is set. On each call, updateLayout binds a new
 * layout that stretches the image over the whole group, then lets the superclass lay out.
 */
package blob.fxpanel;

import blob.view4.ViewBinding;
import blob.yx.ImageActor;
import blob.layout4.GroupLayout;
import blob.screen.ActivityNavigator;
import blob.mixer28.AbstractMixerScreen;
import blob.strip5.SwitchContainer;

public final class LedPanel3 extends SwitchContainer {
   public final ViewBinding ledGroup;
   public final ImageActor ledBase;

   public LedPanel3(ActivityNavigator navigator, float alpha) {
      super(navigator);
      AbstractMixerScreen screen = navigator.app.context;
      this.ledGroup = new ViewBinding(navigator);
      this.setOffChild(this.ledGroup);
      this.ledBase = new ImageActor(navigator);
      this.ledBase.alpha = alpha;
      this.ledBase.setImagePath("led_base");
      this.ledGroup.addChild(this.ledBase);
   }

   @Override
   public final void updateLayout() {
      GroupLayout groupLayout = new GroupLayout();
      float buttonInset = 0.0F;
      groupLayout.addChild(this.ledBase, buttonInset, buttonInset, 1.0F, 1.0F);
      this.ledGroup.binding = groupLayout;
      super.updateLayout();
   }
}
