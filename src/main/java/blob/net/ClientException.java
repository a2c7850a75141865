package blob.net;

/**
 * A request to a remote service failed or was refused.
 */
public final class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
