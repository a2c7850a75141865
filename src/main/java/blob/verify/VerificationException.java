package blob.verify;

/**
 * A licence that failed verification during activation; mixersetup.TaskRunner catches it and
 * shows its message.
 */
public final class VerificationException extends Exception {
}
