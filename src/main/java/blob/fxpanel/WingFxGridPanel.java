/*
 * Builds an effect panel over a background image. It holds four mode-1 VariantPanels, two
 * SoulButtons labeled FAST and -40, an ON switch, and a level indicator made of nine stacked
 * cells. The constructor creates and adds each child once. createDrawable places them by fractions
 * against the image, building a fresh tree each time updateLayout calls it and fits it to this
 * view's bounds.
 */
package blob.fxpanel;

import blob.ex.BrushView;
import blob.yx.ImageActor;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.meter4.LevelIndicatorGroup;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.f0.Dimens;
import blob.gesture.ClipGroup;
import blob.mixer28.AbstractMixerScreen;

public final class WingFxGridPanel extends ClipGroup {

    public final ImageActor wingFx;
    public final VariantPanel fader1;
    public final VariantPanel fader2;
    public final VariantPanel fader3;
    public final VariantPanel fader4;
    public final SoulButton speedLabel;
    public final SoulButton levelLabel;
    public final SwitchView toggle;
    public final LevelIndicatorGroup grid;
    public final BrushView cell1;
    public final BrushView cell2;
    public final BrushView cell3;
    public final BrushView cell4;
    public final BrushView cell5;
    public final BrushView cell6;
    public final BrushView cell7;
    public final BrushView cell8;
    public final BrushView cell9;

    public WingFxGridPanel(ActivityNavigator nav) {
        super(nav);
        AbstractMixerScreen screen = nav.app.context;

        wingFx = new ImageActor(nav);
        wingFx.setImagePath("wing_fx_even88g");
        wingFx.maxWidth = 1000.0f * Dimens.density;
        addChild(wingFx);

        fader1 = new VariantPanel(nav, 1);
        addChild(fader1);

        fader2 = new VariantPanel(nav, 1);
        addChild(fader2);

        fader3 = new VariantPanel(nav, 1);
        addChild(fader3);

        fader4 = new VariantPanel(nav, 1);
        addChild(fader4);

        speedLabel = new SoulButton(nav, "FAST");
        addChild(speedLabel);

        levelLabel = new SoulButton(nav, "-40");
        addChild(levelLabel);

        // The 0,255,0 string becomes this switch's lowerColor, given to the narrow left strip of
        // its off state; the nine indicator cells below use the same string.
        toggle = new SwitchView(nav, "0,255,0", "ON");
        addChild(toggle);

        grid = new LevelIndicatorGroup(nav);
        grid.useLessOrEqualMode();
        addChild(grid);

        // Cells are added to the grid in order from cell1 to cell9, which is also the order of
        // their rising second numbers in createDrawable.
        cell1 = new BrushView(nav);
        cell1.parseStrokeWidth("0,255,0");
        grid.addEntry(cell1);

        cell2 = new BrushView(nav);
        cell2.parseStrokeWidth("0,255,0");
        grid.addEntry(cell2);

        cell3 = new BrushView(nav);
        cell3.parseStrokeWidth("0,255,0");
        grid.addEntry(cell3);

        cell4 = new BrushView(nav);
        cell4.parseStrokeWidth("0,255,0");
        grid.addEntry(cell4);

        cell5 = new BrushView(nav);
        cell5.parseStrokeWidth("0,255,0");
        grid.addEntry(cell5);

        cell6 = new BrushView(nav);
        cell6.parseStrokeWidth("0,255,0");
        grid.addEntry(cell6);

        cell7 = new BrushView(nav);
        cell7.parseStrokeWidth("0,255,0");
        grid.addEntry(cell7);

        cell8 = new BrushView(nav);
        cell8.parseStrokeWidth("0,255,0");
        grid.addEntry(cell8);

        cell9 = new BrushView(nav);
        cell9.parseStrokeWidth("0,255,0");
        grid.addEntry(cell9);
    }

    @Override
    public final void updateLayout() {
        // The cast below relies on createDrawable returning a PaddingLayout, which it does on
        // every call here.
        Overlay drawable = createDrawable();
        ((PaddingLayout) drawable).setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }

    @Override
    public final Overlay createDrawable() {
        PaddingLayout outer = new PaddingLayout();
        float pad = 10.0f * Dimens.density;
        outer.left2 = pad;
        outer.right = pad;

        GroupLayout group = new GroupLayout();
        group.anchor = wingFx;
        // The four faders share every number but the first, which steps by about 0.183: 0.272,
        // 0.455, 0.638, 0.82.
        group.addChild(fader1, 0.272f, 0.16f, 0.105f, 0.5f);
        group.addChild(fader2, 0.455f, 0.16f, 0.105f, 0.5f);
        group.addChild(fader3, 0.638f, 0.16f, 0.105f, 0.5f);
        group.addChild(fader4, 0.82f, 0.16f, 0.105f, 0.5f);
        // Both SoulButtons sit at 0.654 and share the 0.08 by 0.15 size; only their first numbers
        // differ.
        group.addChild(speedLabel, 0.172f, 0.654f, 0.08f, 0.15f);
        group.addChild(levelLabel, 0.421f, 0.654f, 0.08f, 0.15f);
        group.addChild(toggle, 0.09f, 0.194f, 0.05f, 0.088f);

        // Indicator cells stacked vertically inside the grid
        GroupLayout gridContents = new GroupLayout();
        // Each cell is 0.05 tall within the grid, and the cells start roughly 0.12 apart (0, 0.12,
        // 0.235, 0.355, ...), leaving gaps of about 0.07.
        float div1 = 0.05f;
        gridContents.addChild(cell1, 0.0f, 0.0f, 1.0f, div1);
        gridContents.addChild(cell2, 0.0f, 0.12f, 1.0f, div1);
        gridContents.addChild(cell3, 0.0f, 0.235f, 1.0f, div1);
        gridContents.addChild(cell4, 0.0f, 0.355f, 1.0f, div1);
        gridContents.addChild(cell5, 0.0f, 0.475f, 1.0f, div1);
        gridContents.addChild(cell6, 0.0f, 0.594f, 1.0f, div1);
        gridContents.addChild(cell7, 0.0f, 0.72f, 1.0f, div1);
        gridContents.addChild(cell8, 0.0f, 0.84f, 1.0f, div1);
        gridContents.addChild(cell9, 0.0f, 0.96f, 1.0f, div1);
        // The cell layout is attached to the grid as renderer2 before the grid itself is placed in
        // the outer group.
        grid.renderer2 = gridContents;
        // The grid is a narrow column, 0.027 by 0.39. Its first number, 0.103, falls between the
        // switch at 0.09 and the first SoulButton at 0.172.
        group.addChild(grid, 0.103f, 0.4f, 0.027f, 0.39f);

        outer.child = group;
        outer.asLayout();
        return outer;
    }
}
