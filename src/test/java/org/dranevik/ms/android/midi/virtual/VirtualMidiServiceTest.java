package org.dranevik.ms.android.midi.virtual;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.media.midi.MidiReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/**
 * The virtual MIDI port as the system finds it: a MIDI device service of the app whose device
 * description gives the one input port its code serves and an output port; a message sent to the
 * input port reaches the output port's receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualMidiServiceTest {

    @Test
    public void systemFindsThePortAndItPassesMessages() throws Exception {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        List<ResolveInfo> services = packages.queryIntentServices(
                new Intent("android.media.midi.MidiDeviceService"), PackageManager.GET_META_DATA);
        assertEquals(1, services.size());
        assertEquals(VirtualMidiService.class.getName(), services.get(0).serviceInfo.name);
        assertEquals("android.permission.BIND_MIDI_DEVICE_SERVICE", services.get(0).serviceInfo.permission);

        // the description the system reads: one device with one input and one output port
        XmlResourceParser description = services.get(0).serviceInfo.loadXmlMetaData(packages, "android.media.midi.MidiDeviceService");
        List<String> tags = new ArrayList<>();
        for (int event = description.next(); event != XmlPullParser.END_DOCUMENT; event = description.next()) {
            if (event == XmlPullParser.START_TAG) {
                tags.add(description.getName());
            }
        }
        assertEquals(List.of("devices", "device", "input-port", "output-port"), tags);

        VirtualMidiService service = Robolectric.buildService(VirtualMidiService.class).get();
        List<byte[]> received = new ArrayList<>();
        service.outputReceivers = new MidiReceiver[] {new MidiReceiver() {
            @Override
            public void onSend(byte[] msg, int offset, int count, long timestamp) {
                received.add(java.util.Arrays.copyOfRange(msg, offset, offset + count));
            }
        }};
        byte[] controlChange = {(byte) 0xB0, 7, 100};
        service.onGetInputPortReceivers()[0].send(controlChange, 0, 3);
        assertEquals(1, received.size());
        assertArrayEquals(controlChange, received.get(0));
    }
}
