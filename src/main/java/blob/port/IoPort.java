package blob.port;

/**
 * Input or output port listed in a device layout.
 */
public class IoPort extends Port {

    public IoPort(int id, String name) {
        super(id, name);
    }
}
