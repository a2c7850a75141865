package blob.surface4;

import static org.junit.Assert.assertTrue;

import blob.channel.CurrentValueAction;
import blob.device5.Device;
import blob.notify.AppComponents;
import blob.pref.ValueHolder;
import blob.scales.LevelScale;
import blob.setting.FloatSetting;
import blob.surface5.SurfaceDriver;

import java.lang.reflect.Proxy;

import org.junit.Test;

/** The surface driver's 14-bit fader bound to a dB level. */
public class CurvedParamViewTest {

    @Test
    public void aLevelKeepsItsDecibelCurveOverValueChanges() {
        AppComponents app = (AppComponents) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AppComponents.class}, (proxy, method, args) -> null);
        Device device = new Device(null, "surface");
        device.protocol = new SurfaceDriver(device);
        CurvedParamView fader = new CurvedParamView(0, app, device, "fdr-0", "1");
        // the selected value, a level from -90 to +10 dB
        CurrentValueAction level = new CurrentValueAction(1, app, "selected");
        FloatSetting setting = new FloatSetting(level);
        setting.bind(ValueHolder.createNumeric(0.0f, new LevelScale.LevelScaleLinear()));
        level.data = setting;
        fader.actionSlots.get(0).actions.add(level);

        fader.onActiveChanged(true);
        fader.onValueChanged(null, 0, true);
        fader.onValueChanged(null, 0, true);
        assertTrue(fader.curve instanceof CurvedParamView.DecibelCurve);
    }
}
