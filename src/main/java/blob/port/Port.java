package blob.port;

/**
 * One port of a module's device: its numeric id and its display name.
 */
public class Port {
    public final int id;
    public final String name;

    public Port(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
