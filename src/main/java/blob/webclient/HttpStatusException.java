/*
 * Application exception that carries the HTTP status code of a failed request next to its message.
 */
package blob.webclient;

import blob.exception.AppException;

public final class HttpStatusException extends AppException {
    public final int statusCode;

    public HttpStatusException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }
}
