/*
 * Builds an eleven-segment level indicator from brush views. Seven segments share the string
 * "111,215,63", three share "227,190,76" and the last uses "220,54,54"; each string is passed to
 * parseStrokeWidth, and the segments are added with addEntry in that order. updateLayout places
 * the segments in one row of equal slots and bounds that row to the meter's current bounds. The
 * row object is rebuilt on every pass and not kept.
 */
package blob.fxpanel;

import blob.ex.BrushView;
import blob.layout4.GroupLayout;
import blob.meter4.LevelIndicatorGroup;
import blob.screen.ActivityNavigator;
import blob.palette3.Palette;

public final class LevelMeter extends LevelIndicatorGroup {

    public final BrushView ledGreen1, ledGreen2, ledGreen3, ledGreen4, ledGreen5, ledGreen6, ledGreen7;
    public final BrushView ledYellow1, ledYellow2, ledYellow3;
    public final BrushView ledRed;

    public LevelMeter(ActivityNavigator context) {
        super(context);
        Palette theme = context.app.theme;

        ledGreen1 = new BrushView(context);
        ledGreen1.parseStrokeWidth("111,215,63");
        this.addEntry(ledGreen1);

        ledGreen2 = new BrushView(context);
        ledGreen2.parseStrokeWidth("111,215,63");
        this.addEntry(ledGreen2);

        ledGreen3 = new BrushView(context);
        ledGreen3.parseStrokeWidth("111,215,63");
        this.addEntry(ledGreen3);

        ledGreen4 = new BrushView(context);
        ledGreen4.parseStrokeWidth("111,215,63");
        this.addEntry(ledGreen4);

        ledGreen5 = new BrushView(context);
        ledGreen5.parseStrokeWidth("111,215,63");
        this.addEntry(ledGreen5);

        ledGreen6 = new BrushView(context);
        ledGreen6.parseStrokeWidth("111,215,63");
        this.addEntry(ledGreen6);

        ledGreen7 = new BrushView(context);
        ledGreen7.parseStrokeWidth("111,215,63");
        this.addEntry(ledGreen7);

        ledYellow1 = new BrushView(context);
        ledYellow1.parseStrokeWidth("227,190,76");
        this.addEntry(ledYellow1);

        ledYellow2 = new BrushView(context);
        ledYellow2.parseStrokeWidth("227,190,76");
        this.addEntry(ledYellow2);

        ledYellow3 = new BrushView(context);
        ledYellow3.parseStrokeWidth("227,190,76");
        this.addEntry(ledYellow3);

        ledRed = new BrushView(context);
        ledRed.parseStrokeWidth("220,54,54");
        this.addEntry(ledRed);

    }

    @Override
    public final void updateLayout() {
        // Every segment is 0.035 by 1 at second value 0. First values step by about 0.053, from 0
        // to 0.536, so the last segment ends at 0.571.
        GroupLayout fv = new GroupLayout();
        fv.addChild(ledGreen1, 0f, 0f, 0.035f, 1f);
        fv.addChild(ledGreen2, 0.052f, 0f, 0.035f, 1f);
        fv.addChild(ledGreen3, 0.106f, 0f, 0.035f, 1f);
        fv.addChild(ledGreen4, 0.158f, 0f, 0.035f, 1f);

        fv.addChild(ledGreen5, 0.214f, 0f, 0.035f, 1f);
        fv.addChild(ledGreen6, 0.265f, 0f, 0.035f, 1f);
        fv.addChild(ledGreen7, 0.318f, 0f, 0.035f, 1f);

        // The gap before the first of these three segments is slightly wider: 0.376 minus 0.318 is
        // 0.058, against about 0.053 between the others.
        fv.addChild(ledYellow1, 0.376f, 0f, 0.035f, 1f);
        fv.addChild(ledYellow2, 0.429f, 0f, 0.035f, 1f);
        fv.addChild(ledYellow3, 0.482f, 0f, 0.035f, 1f);

        fv.addChild(ledRed, 0.536f, 0f, 0.035f, 1f);

        // Bounds are applied right after the row is built, so the placement follows the meter's
        // latest boundsX, boundsY, boundsWidth and boundsHeight.
        fv.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }
}
