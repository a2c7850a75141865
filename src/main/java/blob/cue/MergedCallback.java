/*
 * Routes value changes according to kind, and kind decides how target and extra are cast. Kind 0
 * expects a SceneIndexField and a ValueHolder, and sends the device's selected scene through that
 * holder. Any other kind expects an AmmModule and a BaseConsole, and posts a UiTask for the new
 * integer on the console's event bus.
 */
package blob.cue;

import blob.amm2.AmmModule;
import blob.bytes.ReadWriteBuffer;
import blob.avantis2.BaseConsole;
import blob.binding7.Callback;
import blob.mixsession.MixerBase;
import blob.pref.ValueHolder;
import blob.popup.UiTask;

public final class MergedCallback implements Callback {
    public final int kind;
    public final Object target;
    public final Object extra;

    public MergedCallback(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onValueChanged(Object value, final Object source) {
        if (this.kind == 0) {
            SceneDevice.SceneIndexField field = (SceneDevice.SceneIndexField) this.target;
            ValueHolder capture = (ValueHolder) this.extra;
            Integer intValue = (Integer) value;

            byte[] bytes = new byte[4];
            ValueHolder selectedScene = field.getDevice().selectedScene;
            // Both big-endian shorts take the device's selected scene, so scene 3 gives the bytes
            // 00 03 00 03.
            ReadWriteBuffer.BigEndian.writeShortAt(bytes, 0, (Integer) selectedScene.value);
            ReadWriteBuffer.BigEndian.writeShortAt(bytes, 2, (Integer) selectedScene.value);
            capture.transfer(bytes, source, capture);
        } else {
            AmmModule module = (AmmModule) this.target;
            MixerBase console = (BaseConsole) this.extra;
            Integer intValue = (Integer) value;
            console.connection.eventBus.post(new UiTask(module, intValue, source, 1));
        }
    }
}
