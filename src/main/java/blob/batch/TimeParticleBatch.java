/*
 * A ParticleBatch that also writes a wrapped time value to the shader's u_time uniform each time
 * it is bound.
 */
package blob.batch;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import blob.routing24.Router;

public final class TimeParticleBatch extends ParticleBatch {
    public final int timeUniform;

    public TimeParticleBatch(Router context) {
        super(context);
        // Because pedantic is false, libGDX returns -1 instead of throwing when the shader has no
        // u_time.
        this.timeUniform = context.context.fetchUniformLocation("u_time", false);
    }

    @Override
    public void bind(long time) {
        super.bind(time);
        ShaderProgram cmd = context.context;
        // milliseconds, wrapped at 16384
        float safeTime = time / 1000000L % 16384.0F;

        // The division is integer division, so a time of 20,000,000,000 gives 20000 ms, which
        // wraps to 3616. glUniform1f writes to the program in use, so the program is bound first.
        cmd.bind();
        GLES20.glUniform1f(timeUniform, safeTime);
    }
}
