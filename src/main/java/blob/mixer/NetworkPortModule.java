/*
 * Connection panel that adds editable mixer send and receive ports, each shown as a label above a
 * text editor. applySettings must run before onSettingsSaved. It creates the cached port
 * properties, backed by the "txP" and "rxP" integer preferences in the connection's extra
 * settings, and binds the editors to them. Saving then pushes both cached values back.
 */
package blob.mixer;

import blob.binding4.CachedValueProperty;
import blob.binding4.IntStringProperty;
import blob.connection.MixerConnectionPanel;
import blob.delay.StringEditor;
import blob.forwarding.ForwardingDevice;
import blob.geom.Vec2;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.FlowLayout2;
import blob.prefs2.IntPreferenceBinding;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.validate.NumberRangeValidator;

import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;

public final class NetworkPortModule extends MixerConnectionPanel {
    /**
     * Null until applySettings runs; edited through sendPortInput.
     */
    public CachedValueProperty<String> rxPort;
    public final TextLabel sendPort = new TextLabel(this.context, "Mixer Send Port", 1, 2);
    public final StringEditor sendPortInput;
    public final TextLabel receivePort = new TextLabel(this.context, "Mixer Receive Port", 1, 2);
    public final StringEditor receivePortInput;
    /**
     * Null until applySettings runs; edited through receivePortInput.
     */
    public CachedValueProperty<String> txPort;

    @Override
    public final void onSettingsSaved() {
        this.rxPort.pushValue(this);
        this.txPort.pushValue(this);
    }

    @Override
    public final void layoutExtras(FlowLayout2 layoutTarget, Vec2 vec2) {
        // Lays out two equally weighted columns side by side; each column is laid out before it is
        // added, and the row's width is set to vec2.x only after its own layout pass.
        DistributedLayout distributedLayout = new DistributedLayout(1);
        ColumnLayout sendColumn = new ColumnLayout(Dimens.PADDING, 0);
        sendColumn.alignment = 1;
        sendColumn.add(this.sendPort);
        sendColumn.add(this.sendPortInput);
        sendColumn.layout();
        distributedLayout.addChild(sendColumn, 1.0f);
        ColumnLayout receiveColumn = new ColumnLayout(Dimens.PADDING, 0);
        receiveColumn.alignment = 1;
        receiveColumn.add(this.receivePort);
        receiveColumn.add(this.receivePortInput);
        receiveColumn.layout();
        distributedLayout.addChild(receiveColumn, 1.0f);
        distributedLayout.layout();
        distributedLayout.size.x = vec2.x;
        layoutTarget.add(distributedLayout);
    }

    @Override
    public final void applySettings(MixerConnectionSettings mixerConnectionSettings, ForwardingDevice forwardingDevice) {
        super.applySettings(mixerConnectionSettings, forwardingDevice);
        IntStringProperty txProperty = new IntStringProperty(1, new IntPreferenceBinding("txP", mixerConnectionSettings.extraSettings, 8000));
        this.txPort = new CachedValueProperty<>(txProperty);
        IntStringProperty rxProperty = new IntStringProperty(1, new IntPreferenceBinding("rxP", mixerConnectionSettings.extraSettings, 9000));
        this.rxPort = new CachedValueProperty<>(rxProperty);
        // Cross wiring: the send-port editor edits rxP and the receive-port editor edits txP.
        this.sendPortInput.bindSource(this.rxPort);
        this.receivePortInput.bindSource(this.txPort);
    }

    public NetworkPortModule(ActivityNavigator activityNavigator) {
        super(activityNavigator);
        this.sendPortInput = new StringEditor(activityNavigator, this.sendPort.text);
        this.receivePortInput = new StringEditor(activityNavigator, this.receivePort.text);
        // Rejects 0 and anything above 65535, the largest TCP/UDP port number.
        this.sendPortInput.addValidator(new NumberRangeValidator(1, 65535));
        this.receivePortInput.addValidator(new NumberRangeValidator(1, 65535));
        addChild(this.sendPortInput);
        addChild(this.sendPort);
        addChild(this.receivePortInput);
        addChild(this.receivePort);
    }
}
