package blob.shapes;

import blob.util2.Action;
import blob.layer.TextureRegion;
import blob.host.LauncherDelegate;
import blob.render2.BatchRenderer;
import blob.timing2.FrameTiming;

/** Base class for time-based animations that count elapsed frames and invoke
    a callback each time the duration is reached, until an optional limit is
    exceeded.
*/
public class TimedAnimation extends AnimatedShape {
    
    // frames elapsed since start
    public long elapsed;
    
    // frames between callbacks and frame limit (zero for none)
    public final long duration;
    public final long limit;
    
    public boolean running;
    
    // callback fired on each completed duration
    public Action listener;
    
    
    public TimedAnimation(final Action al, final long d, final long m) {
        listener = al;
        
        // convert the given times to frame counts
        final long frameLength = FrameTiming.FRAME_NANOS_60HZ/1000000L;
        duration = (int) (d/frameLength);
        // A limit of zero means the animation never stops by itself.
        if(m==0) limit = 0;
        else    limit = (int) (m/frameLength);
        
        running = true;
    }
    
    //
    // main animation loop
    //
    
    @Override
    public final void draw(BatchRenderer r, TextureRegion t) {
        if(!running) return;
        final int dt = LauncherDelegate.sessionIndex;
        frameCount += dt;
        elapsed += dt;
        // A duration of zero fires the listener on every draw.
        if(frameCount>=duration) {
            // limit exceeded: stop after a last callback
            if(limit>0 && elapsed>limit) {
                running = false;
                listener.execute();
                return;
            }
            
            listener.execute();
            frameCount = 0;
        }
    }
}
