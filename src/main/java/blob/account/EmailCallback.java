/*
 * Turns the outcome of an asynchronous request into a single email string passed to a listener. A
 * successful reply first stores its email in the shared reference. HTTP errors, I/O errors,
 * interruption and cancellation all report whatever the reference already holds. onStart and
 * onFinish do nothing.
 */
package blob.account;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import org.dranevik.protocols.web.backend.dto.LoginReplyDto;
import org.dranevik.protocols.web.backend.dto.UserDto;

import blob.webclient.AsyncTask;
import blob.webclient.HttpStatusException;
import blob.remote2.ListenerAdapter;

public final class EmailCallback
        implements AsyncTask.TaskCallback {

    /**
     * Shared with whoever built this callback, so the caller can read the stored email later.
     * linkLicense seeds it with an empty string, so a failed request reports "" rather than null.
     */
    public final AtomicReference<String> emailRef;
    public final ListenerAdapter callback;

    public EmailCallback(AtomicReference<String> emailRef,
            ListenerAdapter callback
    ) {
        this.emailRef = emailRef;
        this.callback = callback;
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onFinish() {

    }

    @Override
    public final void onHttpError(HttpStatusException error) {
        onCancel();
    }

    @Override
    public final void onIoError(IOException err) {
        onCancel();
    }

    @Override
    public final void onSuccess(Object o) {

        // The result must be a LoginReplyDto or this cast throws. The email is recorded, then
        // handed on as onCancel does.
        UserDto userDto = (LoginReplyDto) o;
        emailRef.set(userDto.email);
        onCancel();
    }

    @Override
    public final void onCancel() {
        // Read at call time, so a success reports the new email and a failure reports the earlier
        // value.
        String email = emailRef.get();
        callback.accepts(email);
    }

    @Override
    public final void onInterrupted() {
        onCancel();
    }

}
