package blob.app;

import blob.clock.Clock;

/**
 * The app's shared timing state. Timed widgets read the time from clock, and their time runs at
 * tickRate: 1 while the scene that shows them is entered, 0 (stopped) otherwise.
 */
public final class App {
    public static long tickRate = 0L;
    public static Clock clock = Clock.DEFAULT;
}
