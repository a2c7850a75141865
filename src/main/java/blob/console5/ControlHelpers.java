package blob.console5;

public class ControlHelpers {
}
