package blob.document;

import blob.model.DataModelNode;
import blob.port.IoPort;

/**
 * Container node of the mixer document that stands for a module with its own device; the
 * document finds it under its key (RootNode.findModule).
 */
public abstract class ModuleNode extends DataModelNode {

    public abstract Device getDevice();

    /** The device behind a module. */
    public interface Device {
        Layout getLayout();
    }

    /** Port layout of a device; the first port is the device's main port. */
    public interface Layout {
        IoPort[] getPorts();
    }
}
