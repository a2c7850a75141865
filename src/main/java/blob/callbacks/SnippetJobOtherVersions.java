package blob.callbacks;

/*
 * Code of another version that the shrinker had merged into SnippetJob and that nothing selects.
 * Every creator of SnippetJob passes a constant kind: 0 (SnippetScene), 2 (ActionPage), 3
 * (DraggableList), 4 (MsAndroidLauncher), 6 (ChannelStripFader), 7 (SwitchBinding), 8
 * (TransportController) and 9 (ItemList), each with its own case. No creator (call, lambda or
 * method reference, in or out of the build) passes kind 5 or any kind without a case, so case 5
 * (stopping a blob.transport.Player) and the default body (a blob.sessions.Session job) are never
 * reached. Those types stand in no file. It stays out of the build (README).
 */
final class SnippetJobOtherVersions {
    Object target;

    // SnippetJob.run(), switch (kind):
    void cases0(int kind) {
        switch (kind) {
case 5: {       final blob.transport.Player b = (blob.transport.Player) target;
                b.stop();
                // After stopping, the state is reset to IDLE/IDLE with the player as the change
                // source.
                b.engine.state.set(new blob.transport.PlayerState(blob.transport.Mode.IDLE, blob.transport.Phase.IDLE), b);
                return; }
// Unknown kinds fall through to here, so target must be a Session.
default: {      final blob.sessions.Session b = (blob.sessions.Session) target;
                b.executor.run(new blob.tasks.Task(24,b));
                return; }
        }
    }
}
