package blob.connection2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import blob.diagnostics.OverflowingExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Posted moves run on the dispatcher: a move the phase and sub state tables allow becomes current
 * and reaches the listeners; a move either table refuses changes nothing.
 */
public class StateMachineTest {

    private final OverflowingExecutor dispatcher = new OverflowingExecutor();
    private final List<Transition> seen = new CopyOnWriteArrayList<>();
    private StateMachine machine;

    @Before
    public void setUp() {
        dispatcher.start();
        machine = new StateMachine(dispatcher);
        machine.addListener((tr, ev) -> seen.add(tr));
    }

    @After
    public void tearDown() {
        dispatcher.stop();
    }

    @Test(timeout = 20000)
    public void allowedMoveBecomesCurrentAndReachesListeners() {
        StateInfo idle = machine.current;
        StateInfo searching = new StateInfo(ConnectionState.CONNECTING, SessionState.SEARCHING);

        machine.post(searching, this);
        dispatcher.postAndWait(() -> { });

        assertSame(searching, machine.current);
        assertSame(idle, machine.initial);
        assertEquals(1, seen.size());
        assertSame(idle, seen.get(0).from);
        assertSame(searching, seen.get(0).to);
    }

    @Test(timeout = 20000)
    public void movesOutsideThePhaseOrSubStateTableAreRefused() {
        // IDLE may not move straight to WORKING.
        machine.post(new StateInfo(ConnectionState.WORKING, SessionState.CONNECTED), this);
        dispatcher.postAndWait(() -> { });
        assertEquals(new StateInfo(ConnectionState.IDLE, SessionState.IDLE), machine.current);
        assertTrue(seen.isEmpty());

        // Within CONNECTING, SEARCHING may not skip CONNECTING and go to SYNCHRONIZING.
        StateInfo searching = new StateInfo(ConnectionState.CONNECTING, SessionState.SEARCHING);
        machine.post(searching, this);
        machine.post(new StateInfo(ConnectionState.CONNECTING, SessionState.SYNCHRONIZING), this);
        dispatcher.postAndWait(() -> { });
        assertSame(searching, machine.current);
        assertEquals(1, seen.size());
    }
}
