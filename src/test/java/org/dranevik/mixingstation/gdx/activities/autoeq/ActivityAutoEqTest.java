package org.dranevik.mixingstation.gdx.activities.autoeq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import blob.equalizer3.ParametricBand;
import blob.screens.OfflineConsole;
import blob.slider.routing.RoutedSlider;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tools > Auto EQ on console 9, offline: Measure (the RTA frames a console would send), Reference,
 * Calculate and Apply give the first channel's parametric bands the fitted result.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityAutoEqTest {

    private OfflineConsole app;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheService() throws IOException {
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void autoEqAppliesTheFittedBands() throws InterruptedException {
        app = new OfflineConsole(3, 0);
        app.tapMenu(57);
        ActivityAutoEq autoEq = (ActivityAutoEq) app.screen();
        ActivityAutoEq.MeasureStep measure = (ActivityAutoEq.MeasureStep) autoEq.step;
        measure.measureButton.onIntChanged(0);
        RoutedSlider rta = app.mixService.currentSession.rta;
        float[] frame = ((float[]) rta.valuesState.get()).clone();
        for (int i = 0; i < frame.length; i++) {
            frame[i] = i == frame.length / 2 ? 0.9f : 0.5f;
        }
        // (the measurement runs on the app's executor; it dismisses its popup once the result is in)
        for (int i = 0; i < 2000 && (autoEq.params.spectrum == null || app.popup(ActivityAutoEq.MeasureTask.class) != null); i++) {
            rta.valuesState.set(frame.clone(), null);
            Thread.sleep(10);
            OfflineConsole.idle();
        }
        OfflineConsole.idle();
        assertNotNull(autoEq.params.spectrum);
        measure.nextButton.onIntChanged(0);
        ((ActivityAutoEq.ReferenceStep) autoEq.step).calculateButton.onIntChanged(0);
        ActivityAutoEq.ResultStep result = (ActivityAutoEq.ResultStep) autoEq.step;
        result.applyButton.onIntChanged(0);

        ParametricBand[] bands = app.mixService.currentSession.channels[0].eq1.getBands();
        // bands 0 and 3 are the preamp EQ's cut filters, which take no fitted band
        for (int i = 1; i < 3; i++) {
            assertEquals((Float) result.eqResult.bands[i].getGain().get(), bands[i].gain.get(), 0.01f);
            assertEquals((Float) result.eqResult.bands[i].getFreq().get(), bands[i].freq.get(), 1f);
        }
    }

    @Test
    public void theMeasurementReachesTheStepOnTheRenderThread() throws InterruptedException {
        app = new OfflineConsole(3, 0);
        app.tapMenu(57);
        ActivityAutoEq autoEq = (ActivityAutoEq) app.screen();
        ((ActivityAutoEq.MeasureStep) autoEq.step).measureButton.onIntChanged(0);
        ActivityAutoEq.MeasureTask task = app.popup(ActivityAutoEq.MeasureTask.class);
        RoutedSlider rta = app.mixService.currentSession.rta;
        for (int i = 0; i < 2000 && task.selector.count < 50; i++) {
            rta.valuesState.set(((float[]) rta.valuesState.get()).clone(), null);
            Thread.sleep(5);
        }
        // (the executor has had time to finish its run; the render thread has not run since)
        Thread.sleep(1000);
        assertNull(autoEq.params.spectrum);
        OfflineConsole.idle();
        assertNotNull(autoEq.params.spectrum);
        assertNull(app.popup(ActivityAutoEq.MeasureTask.class));
    }
}
