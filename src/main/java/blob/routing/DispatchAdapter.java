package blob.routing;

public class DispatchAdapter {
}
