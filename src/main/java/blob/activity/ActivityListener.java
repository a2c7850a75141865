/*
 * Declares a callback with a single argument-free method that signals an event.
 */
package blob.activity;

public interface ActivityListener {
   void onEvent();
}
