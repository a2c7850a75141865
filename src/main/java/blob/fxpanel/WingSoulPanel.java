/*
 * A two-state button built on SwitchContainer. The off child groups the soulButtonOn image with an
 * led_base lamp, and the on child groups a shadow image rotated 180 degrees with the soulButtonOff
 * image. The title is attached as a text label through setClipBounds with 0 and 0.7. updateLayout
 * rebuilds both group bindings on each call before the superclass lays out.
 */
package blob.fxpanel;

import blob.view4.ViewBinding;
import blob.yx.ImageActor;
import blob.textlabel.TextLabel;
import blob.layout4.GroupLayout;
import blob.screen.ActivityNavigator;
import blob.mixer28.AbstractMixerScreen;
import blob.strip5.SwitchContainer;

public final class WingSoulPanel extends SwitchContainer {
   public final ViewBinding soulGroup;
   public final ImageActor soulButtonOn;
   public final ImageActor ledBase;
   public final ViewBinding shadowGroup;
   public final ImageActor shadowButton;
   public final ImageActor soulButtonOff;

   public WingSoulPanel(ActivityNavigator navigator, String title) {
      super(navigator);
      AbstractMixerScreen screen = navigator.app.context;
      this.soulGroup = new ViewBinding(navigator);
      this.setOffChild(this.soulGroup);
      this.soulButtonOn = new ImageActor(navigator);
      this.soulButtonOn.setImagePath("wing_soul_btn_on");
      this.soulGroup.addChild(this.soulButtonOn);
      this.ledBase = new ImageActor(navigator);
      this.ledBase.alpha = -4.253659E37F;
      this.ledBase.setImagePath("led_base");
      this.soulGroup.addChild(this.ledBase);
      this.shadowGroup = new ViewBinding(navigator);
      this.setOnChild(this.shadowGroup);
      this.shadowButton = new ImageActor(navigator);
      // Only the shadow image sets useExplicitBounds.
      this.shadowButton.useExplicitBounds = true;
      this.shadowButton.setImagePath("wing_shadow_b");
      this.shadowButton.rotation = 180.0F;
      this.shadowGroup.addChild(this.shadowButton);
      this.soulButtonOff = new ImageActor(navigator);
      this.soulButtonOff.setImagePath("wing_soul_btn_off");
      this.shadowGroup.addChild(this.soulButtonOff);
      TextLabel label = new TextLabel(navigator, title);
      label.resetColor();
      label.alignMode = 3;
      this.setClipBounds(label, 0.0F, 0.7F);
   }

   @Override
   public final void updateLayout() {
      GroupLayout mainLayout = new GroupLayout();
      float buttonInset = 0.0F;
      mainLayout.addChild(this.soulButtonOn, buttonInset, buttonInset, 0.7F, 1.0F);
      // The lamp starts at x 0.78, right of the button, which spans 0 to 0.7. With its width of
      // 0.25, it reaches 1.03.
      mainLayout.addChild(this.ledBase, buttonInset + 0.78F, 0.35F, 0.25F, 0.35F);
      this.soulGroup.binding = mainLayout;
      GroupLayout soulLayout = new GroupLayout();
      float shadowY = 0.0F;
      // The shadow sits lower, from y 0.55 with height 0.65, and is added to the group before the
      // button.
      soulLayout.addChild(shadowButton, shadowY, 0.55F, 0.7F, 0.65F);
       soulLayout.addChild(soulButtonOff, shadowY, 0.0F, 0.7F, 1.0F);
       this.shadowGroup.binding = soulLayout;
      super.updateLayout();
   }
}
