/*
 * Lays out the Vintage EQ panel: a styled switch paired with its title, then a padded row that
 * alternates button columns with bar knobs and ends with a spacer and a fourth bar knob. Each
 * frequency button is a SoloButton styled "slFetComp" with 50 * Dimens.scale in position.y.
 * createDrawable rebuilds the tree on every call from the controls made in the constructor, and
 * updateLayout applies it to the panel's bounds.
 */
package blob.fxpanel;

import blob.strip5.SoloButton;
import blob.f0.Dimens;
import blob.gesture.ClipGroup;
import blob.dial.BarKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.PairLayout;
import blob.screen.ActivityNavigator;
import blob.tabs.FixedBox;
import blob.textlabel.TextLabel;
import blob.shapes.StyledArea;
import blob.ui3.Widget;
import blob.overlay.Overlay;

public final class VintageEqPanel extends ClipGroup {

  public final StyledArea eqVinSwitch;

  // Подпись модуля.
  public final TextLabel  vintageEqBand;

  /**
   * The low band has four buttons and the two upper bands three each, each band listed from
   * highest to lowest label.
   */
  public final SoloButton knob220Hz, knob110Hz, knob60Hz,  knob35Hz;
  public final BarKnob    eqVinKnob1;

  public final SoloButton knob1600Hz, knob700Hz, knob360Hz;
  public final BarKnob    eqVinKnob2;

  public final SoloButton knob7200Hz, knob4800Hz, knob3200Hz;
  public final BarKnob    eqVinKnob3;

  public final BarKnob    eqVinKnob4;

  public VintageEqPanel(ActivityNavigator nav) {
    super(nav);
    AbstractMixerScreen app = nav.app.context;

    eqVinSwitch  = new StyledArea(nav); eqVinSwitch .setStyle("slEqVin");
    addChild(eqVinSwitch);

    vintageEqBand = new TextLabel(nav, "Vintage EQ"); addChild(vintageEqBand);

    knob220Hz  = new SoloButton(nav, "220 Hz");  knob220Hz .position.y = 50 * Dimens.scale; knob220Hz .setStyle("slFetComp");
    addChild(knob220Hz );
    knob110Hz  = new SoloButton(nav, "110 Hz");  knob110Hz .position.y = 50 * Dimens.scale; knob110Hz .setStyle("slFetComp");
    addChild(knob110Hz );
    knob60Hz   = new SoloButton(nav,  "60 Hz");  knob60Hz  .position.y = 50 * Dimens.scale; knob60Hz  .setStyle("slFetComp");
    addChild(knob60Hz  );
    knob35Hz   = new SoloButton(nav,  "35 Hz");  knob35Hz  .position.y = 50 * Dimens.scale; knob35Hz  .setStyle("slFetComp");
    addChild(knob35Hz  );
    eqVinKnob1 = new BarKnob(nav);                               eqVinKnob1.setStyle("slEqVin");
    addChild(eqVinKnob1);

    knob1600Hz = new SoloButton(nav, "1.6 kHz"); knob1600Hz.position.y = 50 * Dimens.scale; knob1600Hz.setStyle("slFetComp");
    addChild(knob1600Hz);
    knob700Hz  = new SoloButton(nav, "700 Hz");  knob700Hz .position.y = 50 * Dimens.scale; knob700Hz .setStyle("slFetComp");
    addChild(knob700Hz );
    knob360Hz  = new SoloButton(nav, "360 Hz");  knob360Hz .position.y = 50 * Dimens.scale; knob360Hz .setStyle("slFetComp");
    addChild(knob360Hz );
    eqVinKnob2 = new BarKnob(nav);                               eqVinKnob2.setStyle("slEqVin");
    addChild(eqVinKnob2);

    knob7200Hz = new SoloButton(nav, "7.2 kHz"); knob7200Hz.position.y = 50 * Dimens.scale; knob7200Hz.setStyle("slFetComp");
    addChild(knob7200Hz);
    knob4800Hz = new SoloButton(nav, "4.8 kHz"); knob4800Hz.position.y = 50 * Dimens.scale; knob4800Hz.setStyle("slFetComp");
    addChild(knob4800Hz);
    knob3200Hz = new SoloButton(nav, "3.2 kHz"); knob3200Hz.position.y = 50 * Dimens.scale; knob3200Hz.setStyle("slFetComp");
    addChild(knob3200Hz);
    eqVinKnob3 = new BarKnob(nav);                               eqVinKnob3.setStyle("slEqVin");
    addChild(eqVinKnob3);

    eqVinKnob4 = new BarKnob(nav);                               eqVinKnob4.setStyle("slEqVin");
    addChild(eqVinKnob4);
  }

  /**
   * The cast relies on createDrawable returning an AlignLayout.
   */
  @Override public void updateLayout() {
    ((AlignLayout) createDrawable()).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
  }

  @Override public Overlay createDrawable() {
    AlignLayout   parent = new AlignLayout();
    PairLayout    row00  = new PairLayout();           row00 .leading = eqVinSwitch; row00 .right  = vintageEqBand;
    PaddingLayout row01  = new PaddingLayout(); row01.setPadding(12 * Dimens.scale);

    ExpandLayout  row10 = new ExpandLayout(5 * Dimens.scale, 0);

    // Buttons are added in the same high-to-low order as their labels, which sets their order in
    // the column.
    ColumnLayout column00 = new ColumnLayout (5 * Dimens.scale, 0);
    column00.add(knob220Hz);
    column00.add(knob110Hz);
    column00.add(knob60Hz);
    column00.add(knob35Hz);
    column00.pack();
    // Assigned after pack(), this replaces whatever width pack() left, giving every button column
    // the same 50 * Dimens.scale.
    column00.size.x = Dimens.scale * 50;
    row10.add(column00);
    row10.add(eqVinKnob1);

    ColumnLayout column01 = new ColumnLayout (5 * Dimens.scale, 0);
    column01.add(knob1600Hz);
    column01.add(knob700Hz);
    column01.add(knob360Hz);
    // The spacer carries the same 50 * Dimens.scale in position.y as a button, so this
    // three-button column has four items like column00.
    Widget spacer01 = new FixedBox(context);
    spacer01.position.y = 50 * Dimens.scale;
    column01.add(spacer01);
    column01.pack();
    column01.size.x = Dimens.scale * 50;
    row10.add(column01);
    row10.add(eqVinKnob2);

    ColumnLayout column02 = new ColumnLayout (5 * Dimens.scale, 0);
    column02.add(knob7200Hz);
    column02.add(knob4800Hz);
    column02.add(knob3200Hz);
    Widget spacer02 = new FixedBox(context);
    spacer02.position.y = 50 * Dimens.scale;
    column02.add(spacer02);
    column02.pack();
    column02.size.x = Dimens.scale * 50;
    row10.add(column02);
    row10.add(eqVinKnob3);

    // spacer03 adds a 10 * Dimens.scale gap before the last knob, which stands alone without a
    // button column.
    Widget spacer03 = new FixedBox(context);
    spacer03.position.x = 10 * Dimens.scale;
    row10.add(spacer03);
    row10.add(eqVinKnob4);
    // row10 ends with eight children: three column-and-knob pairs, the spacer and eqVinKnob4. It
    // is packed only after the last add.
    row10.pack();

    row01.child = row10;

    // As in the peak EQ layout, row01 is passed twice to PanelLayouts.attach, and row00 becomes
    // the parent's child; nothing here is packed.
    PanelLayouts.attach(row01, row00, row01);
    parent.child = row00;
    return parent;
  }
}
