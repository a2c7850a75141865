package blob.remote2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import blob.connection2.ConnectionState;
import blob.connection2.MixerConnection;
import blob.connection2.SessionState;
import blob.connection2.StateInfo;
import blob.connection2.StateMachine;
import blob.connectresult.ConnectResult;
import blob.host.LauncherDelegate;
import blob.notify.MixService;

import org.dranevik.ms.android.MsAndroidLauncher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Kind 4 finishes a sync for the session's mixer connection: a successful background resync goes
 * back to WORKING:CONNECTED, while a completion that finds nothing to finish leaves the state alone.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    private MixService hub;
    private MixerConnection connection;
    private StateMachine machine;

    @Before
    public void setUp() {
        MsAndroidLauncher launcher = Robolectric.buildActivity(MsAndroidLauncher.class).create().start().resume().get();
        hub = ((LauncherDelegate) launcher.application).config;
        connection = hub.mixerConnection;
        machine = hub.stateMachine;
    }

    /** The completion job and the state move it posts both run on the hub's event bus. */
    private void drainEventBus() {
        hub.eventBus.postAndWait(() -> { });
        hub.eventBus.postAndWait(() -> { });
    }

    @Test(timeout = 30000)
    public void successfulBackgroundSyncReturnsToWorkingConnected() {
        machine.current = new StateInfo(ConnectionState.WORKING, SessionState.BACKGROUND_SYNC);
        ConnectResult result = new ConnectResult();
        result.success = true;
        connection.result = result;

        connection.onDone();
        drainEventBus();

        assertSame(ConnectionState.WORKING, machine.current.phase);
        assertSame(SessionState.CONNECTED, machine.current.subState);
    }

    @Test(timeout = 30000)
    public void completionWithNothingToFinishLeavesTheStateAlone() {
        // A failure while IDLE: no session exists, and nothing is touched or posted.
        StateInfo idle = machine.current;
        connection.result = null;
        new TaskRunner(4, connection).run();
        drainEventBus();
        assertSame(idle, machine.current);
        assertSame(ConnectionState.CONNECTING, connection.state);

        // A success outside BACKGROUND_SYNC is not a resync to finish.
        StateInfo syncing = new StateInfo(ConnectionState.CONNECTING, SessionState.SYNCHRONIZING);
        machine.current = syncing;
        ConnectResult result = new ConnectResult();
        result.success = true;
        connection.result = result;
        new TaskRunner(4, connection).run();
        drainEventBus();
        assertSame(syncing, machine.current);
        assertEquals(ConnectionState.CONNECTING, connection.state);
    }
}
