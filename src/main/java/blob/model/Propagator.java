/*
 * Two callbacks that pass a binder and detail string upward.
 */
package blob.model;

public interface Propagator
{
   void notifyUp( Binder2 binder, String detail );
   void notifyUpdate( Binder2 binder, String detail );
}
