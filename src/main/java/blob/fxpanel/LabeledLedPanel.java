/*
 * Makes a switch container whose off-state child stacks an LED image and a tinted brush, with a
 * size-20 text label passed to setClipBounds. updateLayout rebinds the frame's placement each time
 * before the base layout runs.
 */
package blob.fxpanel;

import blob.strip5.SwitchContainer;
import blob.ex.BrushView;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.GroupLayout;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.view4.ViewBinding;
import blob.yx.ImageActor;

public final class LabeledLedPanel extends SwitchContainer {
  public final ViewBinding ledFrame;
  public final ImageActor ledImage;
  public final BrushView ledTint;

  public LabeledLedPanel(ActivityNavigator nav, String label) {
    super(nav);
    AbstractMixerScreen app = nav.app.context;

    setOffChild(ledFrame = new ViewBinding(nav));
      ledImage = new ImageActor(nav); ledImage.alpha = -4.253659E37f; ledImage.setImagePath("led_base");
      ledFrame.addChild(ledImage);
      ledTint = new BrushView(nav); ledTint.parseStrokeWidth("0,0,0,90"); // nominally dark tint
      ledFrame.addChild(ledTint);
    TextLabel labelBrush = new TextLabel(nav, label);
    labelBrush.setColorInherit();
    labelBrush.setTextSize(20);
    labelBrush.alignMode = 0;
    setClipBounds(labelBrush, .0f, 1);
  }

  @Override public void updateLayout() {
    GroupLayout root = new GroupLayout();
    // The LED image starts at 1.03, beyond the frame's 0-to-1 range on that axis; the tint spans
    // 0.2 to 0.8 across, leaving 0.2 on each side.
    root.addChild(ledImage, .27f, 1.03f, .5f, .25f);
    root.addChild(ledTint,  .2f, .12f, .6f, .75f);
    ledFrame.binding = root;
    super.updateLayout();
  }
}
