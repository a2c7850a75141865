package blob.rta3;

import blob.f0.Dimens;
import blob.format.SerialHelper;
import blob.shapes.StyledArea;
import blob.param4.Parameter2;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;
import blob.ui3.Widget;

public final class FrequencyGrid extends Widget {
    /**
     * Display text for each entry of FREQUENCIES at the same index. Both arrays must keep the same
     * length and order, because bandX and frequencyLabels are indexed alongside them.
     */
    public static final String[] FREQUENCY_LABELS = {
            "20", "40", "60", "80", "100", "200", "300", "400", "500", "600", "800", "1k", "2k", "3k", "4k", "5k", "6k",
            "8k", "10k", "20k" };

    public static final int[] FREQUENCIES = {
            20, 40, 60, 80, 100, 200, 300, 400, 500, 600, 800, 1000, 2000, 3000, 4000, 5000, 6000, 8000, 10000, 20000 };

    // Bounds of the grid portion inside our bounds (the area without the labels).
    public float gridX, gridY, gridWidth, gridHeight;

    // X position of the vertical grid line for each frequency.
    public final float[] bandX = new float[FREQUENCIES.length];

    // Maps a frequency to its normalized horizontal position.
    public Parameter2 response;

    // Maps normalized vertical positions to the values shown by the gain labels.
    public Parameter2 labelScale;

    public final StyledArea gridBackground;
    public final float gridColor;
    public final boolean showLabels, showTicks;

    // Y positions of the horizontal grid lines, bottom first.
    public final float[] gridLines;

    // Frequency labels below the grid.
    public final TextLabel[] frequencyLabels;

    // Value labels left of the horizontal grid lines.
    public final TextLabel gainLabels[];

    // When set, the grid fills the whole bounds and leaves no room for labels.
    public boolean compact;

    public FrequencyGrid(ActivityNavigator a, boolean labels, boolean ticks) {
        super(a);
        gridBackground = new StyledArea(a, "diagram-grid");
        gridColor = Dimens.colorToFloat(gridBackground.currentStyle.getColor("color"));
        showLabels = labels;
        showTicks = ticks;

        // Seven evenly spaced horizontal lines, from the bottom upwards.
        gridLines = new float[7];

        if (labels) {
            frequencyLabels = new TextLabel[FREQUENCIES.length];
            for (int i = 0; i < frequencyLabels.length; i++) {
                TextLabel label = new TextLabel(a, FREQUENCY_LABELS[i], 1, 1);
                label.setFontSize(TextureManager.captionFontSize);
                label.setColorValue(gridColor);
                frequencyLabels[i] = label;
            }
        } else
            frequencyLabels = new TextLabel[0];

        if (ticks) {
            gainLabels = new TextLabel[gridLines.length];
            for (int i = 0; i < gainLabels.length; i++) {
                TextLabel label = new TextLabel(a, "", 0, 1);
                label.setFontSize(TextureManager.captionFontSize);
                label.setColorValue(gridColor);
                gainLabels[i] = label;
            }
        } else
            gainLabels = new TextLabel[0];
    }

    public final void setData(Parameter2 response, Parameter2 labelScale) {
        this.response = response;
        this.labelScale = labelScale;

        // Labels from the bottom (0) to the top (1) of the scale.
        TextLabel[] labels = this.gainLabels;
        // Divisor that spreads the labels over 0 to 1. With seven labels the steps are 0, 1/6,
        // ..., 1. Without gain labels the loop never runs.
        float stp = labels.length - 1;
        for (int i = 0; i < labels.length; i++) {
            float v = labelScale.denormalize(i / stp);
            String label = SerialHelper.formatFixed(v, 0, false);
            labels[i].setText(label);
        }

        // Before bounds are set, a layout would give negative grid sizes, for example gridWidth =
        // 0 - 33 - 15 at density 1.
        if (boundsWidth > 0)
            updateLayout();
    }

    @Override
    public final void getRoot() {
    }

    @Override
    public final void disposeAll() {
        super.disposeAll();

        gridBackground.disposeAll();
        for (TextLabel label : frequencyLabels)
            label.disposeAll();

        for (TextLabel label : gainLabels)
            label.disposeAll();
    }

    @Override
    public final void updateLayout() {
        float bx = boundsX, by = boundsY, bw = boundsWidth, bh = boundsHeight;
        gridBackground.setBounds(bx, by, bw, bh);

        // Compact mode returns before gridLines, gainLabels and bandX are recomputed, so they keep
        // their earlier values.
        if (compact) {
            gridX = boundsX;
            gridY = boundsY;
            gridWidth = boundsWidth;
            gridHeight = boundsHeight;
            return;
        }

        // All sizes scale with density. At density 1 this gives labels 10 high and 30 wide, a 33
        // gap for gain labels and a 5 margin.
        float labelHeight = 10 * Dimens.density;
        float labelWidth = 30 * Dimens.density;
        float gainLabelGap = labelWidth * 1.1f;
        float margin = 5 * Dimens.density;

        // With gain labels, room for them is left on the left and half a label width on the right.
        // Without them, a margin is left on both ends.
        if (showTicks) {
            gridX = bx + gainLabelGap;
            // At density 1 and width 300, this gives gridX = bx + 33 and gridWidth = 300 - 33 - 15
            // = 252.
            gridWidth = boundsWidth - gainLabelGap - labelWidth * 0.5f;
        } else {
            gridX = bx + margin;
            gridWidth = boundsWidth - 2 * margin;
        }

        if (showLabels) {
            // Leave one label height above the grid and two below it for the frequency labels.
            gridY = by + labelHeight;
            gridHeight = boundsHeight - labelHeight - 2 * labelHeight;
        } else {
            gridY = by + margin;
            gridHeight = boundsHeight - 2 * margin;
        }

        float[] lines = gridLines;
        // Six equal steps between seven lines, since y grows downwards. lines[0] is the bottom
        // edge (gridY + gridHeight) and the last line is gridY.
        float stp = gridHeight / (lines.length - 1);
        float y = gridY + gridHeight;
        for (int i = 0; i < lines.length; i++) {
            lines[i] = y;
            y -= stp;
        }

        // Gain labels sit at the left edge of the bounds. Each one is centred vertically on the
        // line with the same index, so gainLabels[i] shows the scale value at gridLines[i].
        float lbx = boundsX, lby = gridY + gridHeight;
        for (int i = 0; i < gainLabels.length; i++) {
            gainLabels[i].setBounds(lbx, lby - labelHeight * 0.5f, labelWidth, labelHeight);
            lby -= stp;
        }

        Parameter2 response = this.response;
        // Without a response mapping, bandX and the frequency labels cannot be placed and keep
        // their earlier positions.
        if (response == null)
            return;

        // Baseline of the frequency labels below the grid.
        lby = boundsY + boundsHeight - labelHeight * 1.3f;

        // Position the gridlines for each frequency.
        for (int i = 0; i < bandX.length; i++)
            bandX[i] = gridX + response.normalize(FREQUENCIES[i]) * gridWidth;

        // Position the labels for the frequencies on the bottom.

        TextLabel[] fl = frequencyLabels;
        // Without frequency labels only bandX is needed.
        if (fl.length == 0)
            return;

        // A label is one font size wide per character, minus one.
        float fontSize = TextureManager.captionFontSize;

        // Start with the highest frequency and go to the left; a label overlapping the last shown one is hidden.
        TextLabel nextLabel = null;
        for (int i = fl.length - 1; i >= 0; i--) {
            TextLabel label = fl[i];
            // Width in font sizes is the character count minus one, so "20" is one font size wide
            // and "10k" two. Each label is centred on its gridline.
            float labelWidth0 = FREQUENCY_LABELS[i].length() - 1;
            float labelWidth1 = fontSize * labelWidth0;
            float labelX = bandX[i] - labelWidth1 * 0.5f;
            if (nextLabel == null) {
                label.setBounds(labelX, lby, labelWidth1, labelHeight);
                nextLabel = label;
                continue;
            }

            label.setBounds(labelX, lby, labelWidth1, labelHeight);
            // nextLabel is the nearest shown label to the right. Touching or overlapping it hides
            // this one, so "20k" is always placed and lower labels are thinned out.
            boolean tooCloseToNext = nextLabel.boundsX <= label.boundsX + label.boundsWidth;
            if (tooCloseToNext) {
                label.visible = false;
                continue;
            }

            // A label hidden by an earlier layout can fit again after a resize.
            label.visible = true;
            nextLabel = label;
        }
    }

    @Override
    public final boolean onPress(float x, float y, int button) {
        // Presses are never consumed.
        return false;
    }

    @Override
    public final void onDrag(float x, float y) {
    }

    @Override
    public final void onRelease(float x, float y, int button) {
    }

    @Override
    public final void render(BatchRenderer renderer, float deltaTime) {
        if (!visible)
            return;

        float lineColor = gridColor;
        renderer.batch.colorBits = lineColor;

        // Horizontal lines, one density pixel thick.
        for (int i = 0; i < gridLines.length; i++)
            renderer.drawRegion(Widget.renderer, gridX, gridLines[i], gridWidth, Dimens.density);

        for (int i = 0; i < bandX.length; i++)
            renderer.drawRegion(Widget.renderer, bandX[i], gridY, Dimens.density, gridHeight);

        // Gain labels are drawn only when frequency labels are on. showTicks alone only changes
        // the layout.
        if (showLabels) {
            for (int i = 0; i < gainLabels.length; i++)
                gainLabels[i].render(renderer, deltaTime);

            for (int i = 0; i < frequencyLabels.length; i++)
                frequencyLabels[i].render(renderer, deltaTime);
        }
    }
}
