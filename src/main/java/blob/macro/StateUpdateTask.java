/*
 * Runnable posted to the host's message queue that passes a trigger controller's on/off result to
 * its macro's setEnabled when the queue runs it.
 */
package blob.macro;

public final class StateUpdateTask implements Runnable {

    public final TargetController controller;
    public final boolean active;

    public StateUpdateTask(TargetController controller, boolean active) {
        this.controller = controller;
        this.active = active;
    }

    @Override
    public final void run() {
        this.controller.macro.setEnabled(this.active);
    }

}
