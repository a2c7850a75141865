package blob.device;

import blob.exception.AppException;

/**
 * A request to the device could not be sent.
 */
public final class DeviceException extends AppException {
}
