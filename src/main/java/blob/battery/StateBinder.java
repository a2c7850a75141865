/*
 * Links a processor's root node to one widget. bind(processor) attaches an RtaSession to that node
 * and pushes a first update at once. Each three-argument bind call passes the processor's
 * sidechainMeter and the value to the widget's onValueChanged.
 */
package blob.battery;

import blob.rta2.RtaSession;
import blob.model.Binder2;
import blob.model.Node2;
import blob.module.ProcessorModule;
import blob.ui3.Widget;
import blob.wireless.RfDevicePath;
import blob.binding7.Callback;

public final class StateBinder implements Binder2 {

    public ProcessorModule source;
    public RtaSession subscription;
    public final Widget target;

    public StateBinder(Callback<RfDevicePath> target) {
        this.target = (Widget) target;
    }

    @Override
    public void bind(Node2 object, String property, Object value) {
        ((Callback) target).onValueChanged(source.sidechainMeter, value);
    }

    public void bind(ProcessorModule processor) {
        this.source = processor;
        subscription = new RtaSession(this, "rf");
        subscription.attach(processor.rootNode);
        bind(null, null, null);
    }
}
