package blob.channel;

public class ParamFactory {
}
