/*
 * Extends the shared EQ graph view with frequency handles and a filled band that splits bands by
 * the sign of their threshold. The selectedIndex field covers both kinds of target: values below
 * the band-data length pick a band, and higher values pick a handle at selectedIndex minus that
 * length. A press sets up one of three modes: a handle drag, a vertical slope drag on the nearest
 * band, or the base class drag. updateCurve rebuilds the cached fill mesh and places handles and
 * labels. render draws dots, the fill and a response line built from each band's gain plus a
 * clamped threshold term.
 */
package blob.view3;

import blob.send.ChannelSend;
import blob.band.BandControl;
import blob.band.EqualizerBand;
import blob.console5.ControlHelpers;
import blob.effects16.EffectModelAdapter;
import blob.equalizer3.Band;
import blob.equalizer3.CurveContext;
import blob.response.FilterBand;
import blob.response.FilterResponse;
import blob.geom.Vec2;
import blob.rta3.FrequencyGrid;
import blob.layer.Mesh;
import blob.layer.TextureRegion;
import blob.mixsession.MixerBase;
import blob.param4.Parameter2;
import blob.param.curve.FloatMapper;
import blob.param.curve.TextLabel;
import blob.render2.BatchRenderer;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.meter4.PointerSlider;
import blob.stroke.LineStroke;
import blob.stroke.StrokeCursor;
import blob.textlabel.TextPanel;
import blob.ui3.Widget;
import blob.format.SerialHelper;
import blob.binding7.Slot;

import java.util.List;

public final class EqGraphView extends blob.eqview.EqGraphView
{

    public EqGraphView(ActivityNavigator navigator, FrequencyGrid grid, List<String> list)
    {
        super(navigator, grid, false, 80, list);
    }

    /**
     * Only handle selections, indices at or past the band count, reach the base frequency drag.
     * Plain band selections ignore horizontal movement here.
     */
    @Override
    public final void dragBandFrequency(Band band, float deltaX)
    {
        Band data[] = bandModel.getData();
        if(selectedIndex < data.length)
        {
            return;
        } else
        {
            super.dragBandFrequency(band, deltaX);
            return;
        }
    }

    /**
     * This is the reverse of dragBandFrequency: gain drags pass through only for plain band
     * selections and are dropped while a handle is selected.
     */
    @Override
    public final void dragBandGain(Band band, float deltaA)
    {
        Band data[] = bandModel.getData();
        if(selectedIndex >= data.length)
        {
            return;
        } else
        {
            super.dragBandGain(band, deltaA);
            return;
        }
    }

    /**
     * Pins the stroke baseline to the bottom edge of the plot area, originY plus its height
     * scaleY.
     */
    @Override
    public final void updatePointY(StrokeCursor strokeCursor)
    {
        strokeCursor.baseY = originY + scaleY;
    }

    /**
     * Binds the zoom slider to the selected band's bandwidth slot. A handle index or a negative
     * index is past the range check and leaves the slider untouched. A null bandwidth slot is
     * still assigned as progress, but the slider position then keeps its previous value.
     */
    @Override
    public final void syncDragState()
    {
        if(selectedIndex < 0 || selectedIndex >= bands.length)
        {
            return;
        } else
        {
            EqualizerBand control = (EqualizerBand)bands[selectedIndex];
            Slot<Float> slot = control.bandwidth;
            zoomSlider.progress = slot;
            if(slot != null)
            {
                zoomSlider.position = slot.getParameter().toLinear(slot.get().floatValue());
            }
            return;
        }
    }

    @Override
    public final FilterResponse createLayout(int bandIndex, Parameter2 freqScale)
    {
        return new LevelSummer(bandIndex, freqScale);
    }

    /**
     * The view uses a fixed step count of 2.
     */
    @Override
    public final int getStepCount()
    {
        return 2;
    }

    /**
     * For handle selections the matching band data entry is returned. For example, with 4 bands a
     * selectedIndex of 5 maps to data[1].
     */
    @Override
    public final Band getSelectedBand()
    {
        // indices past the band data refer to the handles
        Band data[] = bandModel.getData();
        if(selectedIndex >= data.length)
        {
            return data[selectedIndex - data.length];
        }
        return super.getSelectedBand();
    }

    /**
     * CurveContext whose frequency axis is the mixer routing's frequency scale and whose gain axis
     * is symmetric around zero.
     */
    public static final class Range implements CurveContext {

        @Override
        public final Parameter2 getFreqScale()
        {
            return source.routing.getFreqScale();
        }

        @Override
        public final Parameter2 getGainScale()
        {
            return range;
        }

        public final MixerBase<?> source;
        public Parameter2 range;

        public Range(MixerBase mixer, BandControl bandControls[])
        {
            source = mixer;
            // With no bands, or a first band that has no gain slot, the gain axis falls back to
            // the routing's inputCurve.
            if(bandControls.length == 0 || ((EqualizerBand)bandControls[0]).gain == null)
            {
                range = mixer.routing.inputCurve;
                return;
            }
            Parameter2 parameter = ((EqualizerBand)bandControls[0]).gain.getParameter();
            range = parameter;
            // Takes the real gain limits at normalized 0 and 1 and mirrors the larger magnitude.
            // For example, limits of -24 and +12 give a -24..+24 axis that keeps the parameter's
            // step.
            float minGain = parameter.denormalize(0.0F);
            float maxGain = parameter.denormalize(1.0F);
            float maxAbsGain = Math.max(Math.abs(minGain), maxGain);
            // range symmetric around zero
            range = new TextLabel(-maxAbsGain, maxAbsGain, parameter.step, 0);
        }
    }

    @Override
    public final void updateCurve()
    {
        super.updateCurve();
        // The summed fill mesh is rebuilt only when needsRebuild is set. Otherwise the cached
        // curveShape from an earlier rebuild is drawn.
        if(needsRebuild)
        {
            // bands are summed as power, split by the sign of their threshold
            float highSum[] = new float[curveValues.length];
            float lowSum[] = new float[curveValues.length];
            Band data[] = bandModel.getData();
            float binBuffer[] = new float[curveValues.length];
            for(int i = 0; i < data.length; i++)
            {
                float threshold = ControlHelpers.getDisplayFloat(((EqualizerBand)bands[i]).threshold);
                FilterBand response = bandData.points[i];
                for(int j = 0; j < response.values.length; j++)
                {
                    // Each bin's dB value plus the band threshold becomes linear power,
                    // 10^((v+t)/10), so bands can be summed in the power domain. For example, 0 dB
                    // gives 1.0.
                    binBuffer[j] = (float)Math.pow(10.0, (response.values[j] + threshold) / 10.0F);
                }

                // Bands with a positive threshold add power to the high sum. Zero or negative
                // thresholds go to the low sum, and the opposite sum receives the band's raw
                // response through addDecibels.
                if(threshold > 0.0F)
                {
                    LevelSummer.addInPlace(highSum, binBuffer);
                    LevelSummer.addDecibels(lowSum, response.values);
                } else
                {
                    LevelSummer.addInPlace(lowSum, binBuffer);
                    LevelSummer.addDecibels(highSum, response.values);
                }
            }

            for(int k = 0; k < highSum.length; k++)
            {
                // Converts summed power back to dB. For example, two bins of 1.0 sum to 2.0, which
                // gives about 3.01 dB.
                highSum[k] = (float)(Math.log10(highSum[k]) * 10D);
            }

            for(int l = 0; l < lowSum.length; l++)
            {
                lowSum[l] = (float)(Math.log10(lowSum[l]) * 10D);
            }

            // The shared base curve is added on top of both envelopes, so the fill is drawn
            // relative to the overall EQ curve.
            LevelSummer.addInPlace(highSum, curveValues);
            LevelSummer.addInPlace(lowSum, curveValues);
            // Capacity is one quad per layout bin plus the closing quad added after the loop.
            LineStroke stroke = new LineStroke(0.0F, bandLayout.size + 1);
            float baseY = originY + scaleY * baseRatio;
            float prevX = stroke.lastX = originX;
            stroke.lastY = baseY;
            float lowY = baseY;
            float prevHighY = lowY;
            // Each bin adds a quad from the previous x to this bin's x, filled between the high
            // and low envelopes. This assumes bandLayout.magnitudes has at least
            // curveValues.length entries.
            for(int i = 0; i < curveValues.length; i++)
            {
                FrequencyGrid strokeSettings = viewport;
                float normalized = strokeSettings.labelScale.normalize(lowSum[i]);
                float curved = SerialHelper.clamp01(normalized);
                // Normalized level is clamped and inverted into screen y. For example, with gridY
                // 10, gridHeight 100 and a clamped value of 0.25, y is 85.
                lowY = strokeSettings.gridY + strokeSettings.gridHeight - curved * strokeSettings.gridHeight;
                float x = originX + bandLayout.magnitudes[i] * scaleX;
                normalized = strokeSettings.labelScale.normalize(highSum[i]);
                curved = SerialHelper.clamp01(normalized);
                float highY = strokeSettings.gridY + strokeSettings.gridHeight - curved * strokeSettings.gridHeight;
                stroke.addQuad(x, highY, x, lowY, prevX, lowY, prevX, prevHighY);
                prevX = x;
                prevHighY = highY;
            }

            float endX = originX + scaleX;
            // The last quad extends the final bin's strip from the last bin's x to the right edge
            // of the plot.
            stroke.addQuad(endX, baseY, endX, lowY, prevX, lowY, prevX, prevHighY);
            curveShape = stroke.toMesh(Widget.renderer);
        }
        // Each handle's x follows its band's frequency: the slot value goes to linear form, then
        // to real Hz, then is normalized on the axis frequency scale. Handles sit at the top of
        // the plot, and bands must have at least as many entries as handles.
        for(int i = 0; i < handles.length; i++)
        {
            EqualizerBand bandModel2 = (EqualizerBand)bands[i];
            Slot<Float> g = bandModel2.frequency;
            Parameter2 parameter = g.getParameter();
            float value = g.get().floatValue();
            value = parameter.toLinear(value);
            value = parameter.denormalize(value);
            value = axisModel.getFreqScale().normalize(value);
            handles[i].x = originX + value * scaleX;
            handles[i].y = originY + dotRadius;
        }

        // Labels sit along the bottom edge and are scaleY / 2.5 tall, with Dimens.minLabelHeight
        // as the minimum. Each label's right edge ends dotRadius to the left of its band point.
        float labelHeight = Math.max(Dimens.minLabelHeight, scaleY / 2.5F);
        float labelY = (originY + scaleY) - labelHeight;
        float labelWidth = Dimens.labelHalfWidth * 2.0F;
        for(int i = 0; i < bandLabels.length; i++)
        {
            BandPoint bandPoint2 = bandData.points[i];
            bandLabels[i].setBounds((bandPoint2.screenX - dotRadius) - labelWidth, labelY, labelWidth, labelHeight);
        }

    }

    @Override
    public final void unbindModel()
    {
        // After the base unbinding, this view's listener is also removed from every band's
        // threshold slot.
        super.unbindModel();
        BandControl aband[] = bands;
        int i = 0;
        do
        {
            if(i >= aband.length)
            {
                break;
            }
            EqualizerBand band3 = (EqualizerBand)aband[i];
            detachListener(band3.threshold, this);
            i++;
        } while(true);
    }

    @Override
    public final boolean onPress(float x, float y, int id)
    {
        // If the base class has already started a drag, it owns this gesture and the handle and
        // slope logic is skipped.
        super.onPress(x, y, id);
        if(dragging)
            return true;
        // Converts from local coordinates to the view's outer coordinates, which handle positions
        // and band screenX use.
        x += boundsX;
        y += boundsY;
        Band data[] = bandModel.getData();
        // Handles are hit-tested before bands. A hit selects index data.length + i, stores the
        // horizontal grab offset and shows the frequency tooltip.
        for(int i = 0; i < handles.length; i++)
        {
            Vec2 vec2 = handles[i];
            if(Widget.isNear(x, y, vec2.x, vec2.y, dotRadius))
            {
                dragOffsetX = vec2.x - x;
                selectedIndex = data.length + i;
                layoutInfoPanel();
                dragging = true;
                return true;
            }
        }

        BandPoint points[] = bandData.points;
        // Picks the band point closest in x only. Ties keep the lower index, and with no points
        // band 0 is selected.
        float mindist = Integer.MAX_VALUE;
        int nearest = 0;
        int i = 0;
        do
        {
            if(i >= points.length)
            {
                break;
            }
            float distance = Math.abs(x - points[i].screenX);
            if(distance < mindist)
            {
                mindist = distance;
                nearest = i;
            }
            i++;
        } while(true);
        // Records the press y as the reference for the vertical slope drag handled in onDrag.
        dragOffsetY = y;
        selectBand(nearest);
        dragging13 = true;
        return true;
    }

    @Override
    public final void onRelease(float x, float y, int id)
    {
        // The slope-drag mode is cleared before the base class handles the release.
        dragging13 = false;
        super.onRelease(x, y, id);
    }

    @Override
    public final void onDrag(float x, float y)
    {
        // The slope drag takes over only while no zoom slider interaction is active. All other
        // drags fall through to the base class.
        if(dragging13 && !zoomSlider.helper.active)
        {
            if(selectedIndex >= 0 && selectedIndex < bands.length)
            {
                EqualizerBand band = (EqualizerBand)bands[selectedIndex];
                float dragY = y + boundsY;
                Slot<Float> slopeSlot = band.slope;
                Parameter2 parameter = slopeSlot.getParameter();
                float sensitivity = 0.38F;
                // Upward movement is positive. It is scaled by the view height and a 0.38
                // sensitivity: with boundsHeight 400, a 100-pixel upward drag gives 0.25 × 0.38 =
                // 0.095 normalized.
                float delta = dragOffsetY - dragY;
                float deltaNorm = delta / boundsHeight * sensitivity;
                // Moves smaller than one parameter step are ignored without updating the reference
                // y, so slow drags build up until they cross a step.
                if(Math.abs(deltaNorm) < parameter.step)
                {
                    return;
                }
                dragOffsetY = dragY;
                float norm = parameter.toLinear(slopeSlot.get().floatValue());
                float newNorm = norm + deltaNorm;
                // The new slope stays within the normalized 0-to-1 range and is snapped to the
                // parameter grid before being converted back and written with this view as the
                // source.
                newNorm = SerialHelper.clamp01(newNorm);
                newNorm = parameter.snapToGrid(newNorm);
                float currentValue = parameter.fromLinear(newNorm);
                slopeSlot.set(currentValue, this);
            }
        } else
        {
            super.onDrag(x, y);
        }
    }

    @Override
    public final void layoutInfoPanel()
    {
        Band data[] = bandModel.getData();
        // The tooltip is shown only for handle selections and shows the handle band's frequency as
        // formatted by the axis scale.
        if(selectedIndex >= data.length)
        {
            int idx = selectedIndex - data.length;
            EqualizerBand band = (EqualizerBand)bands[idx];
            Slot<Float> slot = band.frequency;
            Parameter2 param = slot.getParameter();
            float value = slot.get().floatValue();
            value = param.toLinear(value);
            value = param.denormalize(value);
            value = axisModel.getFreqScale().normalize(value);
            TextPanel tooltip = this.tooltip;
            tooltip.textField.setText(axisModel.getFreqScale().formatValue(value));
            float spriteSize = dotRadius;
            float offsetX = 1.2F * spriteSize;
            float panelWidth = Dimens.dp * 10F * 10F;
            float px = handles[idx].x + offsetX;
            // The panel sits 1.2 dotRadius to the right of the handle. If it would cross the
            // plot's right edge, it flips to the left side and switches sizeMode from 1 to 2.
            if(px + panelWidth >= originX + scaleX)
            {
                tooltip.textField.sizeMode = 2;
                px = handles[idx].x - offsetX - panelWidth;
            } else
            {
                tooltip.textField.sizeMode = 1;
            }
            tooltip.setBounds(px, handles[idx].y - spriteSize * 0.55F, panelWidth, Dimens.tooltipHeight);
            tooltip.visible = true;
            return;
        } else
        {
            tooltip.visible = false;
            return;
        }
    }

    @Override
    public final void render(BatchRenderer renderer, float alpha)
    {
        super.render(renderer, alpha);
        float lastColor = colorHolder.lineColor;
        renderer.batch.colorBits = lastColor;
        Band data[] = bandModel.getData();
        // Negative whenever a band rather than a handle is selected, so no dot gets the selection
        // overlay then.
        int activeDotIdx = selectedIndex - data.length;
        for(int dotIdx = 0; dotIdx < handles.length; dotIdx++)
        {
            // Each handle is drawn as a dot with a 2dp-wide vertical line from just below the dot
            // down to the plot bottom.
            Vec2 dot = handles[dotIdx];
            renderer.draw(dotMesh, dot.x, dot.y);
            TextureRegion paint = Widget.renderer;
            float px = dot.x;
            float py = originY + dotRadius;
            float width = Dimens.dp * 2.0F;
            float height = scaleY - dotRadius;
            renderer.drawRegion(paint, px, py, width, height);
            if(dotIdx == activeDotIdx)
            {
                renderer.draw(selectedDotMesh, dot.x, dot.y);
            }
        }

        if(curveShape != null)
        {
            renderer.batch.colorBits = curveColor;
            renderer.draw(curveShape, 0.0F, 0.0F);
        }
        BandPoint points[] = this.bandData.points;
        float outputGains[] = responseCurve;
        BandControl bands[] = this.bands;
        float bandValues[] = new float[bands.length];
        for(int dotIdx = 0; dotIdx < points.length; dotIdx++)
        {
            EqualizerBand band = (EqualizerBand)bands[dotIdx];
            Slot<Float> gainSlot = band.gain;
            Parameter2 param = gainSlot.getParameter();
            float value = EffectModelAdapter.convertValue(gainSlot.get(), param);
            // The high-cut setting value, passed through its mapper when one exists, is limited to
            // the range between 0 and the band threshold. For example, a threshold of 6 turns 9
            // into 6 and -2 into 0, and a negative threshold allows only values from the threshold
            // up to 0.
            ChannelSend s = band.highCutSetting;
            float thresh = s.getValue();
            FloatMapper mapper = s.mapper;
            if(mapper != null)
            {
                thresh = mapper.mapValue(thresh);
            }
            Slot<Float> thresholdSlot = band.threshold;
            if(thresholdSlot != null)
            {
                float threshold = ControlHelpers.getDisplayFloat(thresholdSlot);
                if(threshold > 0.0F)
                {
                    thresh = Math.max(0.0F, Math.min(thresh, threshold));
                } else
                {
                    thresh = Math.min(0.0F, Math.max(thresh, threshold));
                }
            }
            // The band value drawn is its converted gain plus this limited threshold term.
            value += thresh;
            bandValues[dotIdx] = value;
        }

        // The per-band values are combined over the band points into responseCurve, which is drawn
        // as a 2dp line in grLineColor.
        LevelSummer.sumLevels(points, bandValues, outputGains);
        Mesh responseShape = buildCurveMesh(responseCurve, false, 1, Dimens.dp * 2.0F);
        lastColor = colorHolder.grLineColor;
        renderer.batch.colorBits = lastColor;
        renderer.draw(responseShape, 0.0F, 0.0F);
        // The tooltip and band labels are drawn last so they appear on top of the curves.
        tooltip.render(renderer, alpha);
        for(int i = 0; i < bandLabels.length; i++)
        {
            bandLabels[i].render(renderer, alpha);
        }

    }

    public float responseCurve[];
    public Mesh curveShape;
    /**
     * Read by updateCurve to decide whether the fill mesh must be rebuilt.
     */
    public boolean needsRebuild;
    public LevelSummer processor;
    /**
     * Band models indexed the same way as the band points and handles; each entry is cast to
     * EqualizerBand on use.
     */
    public BandControl bands[];
    public Vec2 handles[];
    public final TextPanel tooltip;
    public PointerSlider bandLabels[];
    /**
     * True only during a vertical slope drag started by a press that hit neither a handle nor a
     * base class drag.
     */
    public boolean dragging13;
    public final float curveColor;
    {
        bands = new BandControl[0];
        handles = new Vec2[0];
        tooltip = new TextPanel(context);
        bandLabels = new PointerSlider[0];
        dragging13 = false;
        curveColor = Dimens.toColor(Widget.scratchVector.stylesheet.mergedRule("common-peq-7").block.getColor("background-color"));
    }
}
