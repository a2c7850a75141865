/*
 * Swatch button that hides its own text label and draws a PaintView preview inset inside its
 * bounds; an invisible swatch draws nothing.
 */
package blob.coloreditor;

import blob.strip5.InputView;
import blob.layout4.AlignLayout;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.ex.PaintView;

public final class ColorSwatch extends InputView {
   public final PaintView preview;

   public ColorSwatch(ActivityNavigator navigator, int index) {
      super(navigator, "", index);
      this.preview = new PaintView(this.context);
      this.textLabel.visible = false;
   }

   @Override
   public final void updateLayout() {
      super.updateLayout();
      // The inset is 10% of the shorter side. For 100 by 50 bounds it is 5, which leaves a 90 by
      // 40 area, and the preview gets 80 by 40 through setPosition before AlignLayout places it in
      // that area.
      float inset = Math.min(this.boundsWidth, this.boundsHeight);
      inset *= 0.1F;
      this.preview.setPosition(this.boundsWidth * 0.8F, this.boundsHeight * 0.8F);
      AlignLayout align = new AlignLayout(this.preview);
      float x = this.boundsX + inset;
      float y = this.boundsY + inset;
      float width = this.boundsWidth - inset * 2.0F;
      float height = this.boundsHeight - inset * 2.0F;
      align.setBounds(x, y, width, height);
   }

   @Override
   public final void render(BatchRenderer renderer, float delta)
   {
     if (!this.visible)
       return;
     super.render(renderer, delta);
     this.preview.render(renderer, delta);
   }
}
