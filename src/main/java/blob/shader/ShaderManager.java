/*
 * Loads shader programs through one ShaderLoader and records each one in a list guarded by the
 * instance monitor. The button shader load also configures the loader once. It reads the shading
 * language version when the configurator's checkMode is set, and the legacyShaders system property
 * can override the resulting flag. When the flag is set, it first tries the path without
 * rewriting, and on a ShaderException it reports telemetry and retries with rewriting.
 */
package blob.shader;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import blob.netheader.AppConfigurator;
import blob.routing24.Router;

import java.util.ArrayList;

import org.dranevik.mixingstation.telemetry.Telemetry;
import org.dranevik.mixingstation.telemetry.TelemetryEvent;
import org.dranevik.mixingstation.telemetry.TelemetrySink;

public final class ShaderManager {
    public final ShaderLoader loader = new ShaderLoader();
    /**
     * Programs are added by each load method and removed by release.
     */
    public final ArrayList programs = new ArrayList();

    public ShaderManager() {
        loader.initialized = false;
        loader.version = "";
    }

    public final ShaderProgram loadShader(String name) {
        ShaderProgram shader = loader.loadShader(name, true);
        synchronized (this) {
            programs.add(shader);
        }
        return shader;
    }

    /**
     * Unlike loadShader, the fragment and vertex base names may differ.
     */
    public final ShaderProgram loadProgram(String fragmentShader, String vertexShader) {
        ShaderLoader compiler = loader;
        ShaderProgram compiledShader = compiler.compileShader(fragmentShader.concat(".frag"), vertexShader.concat(".vert"), true);
        synchronized (this) {
            programs.add(compiledShader);
        }
        return compiledShader;
    }

    public final ShaderProgram loadButtonShader() {
        ShaderLoader loader = this.loader;
        if (!loader.initialized) {
            String supportedVersion;
            boolean legacy;
            if (AppConfigurator.cacheStore.checkMode != null) {
                // GL_SHADING_LANGUAGE_VERSION
                supportedVersion = GLES20.glGetString(GLES20.GL_SHADING_LANGUAGE_VERSION);
                loader.version = supportedVersion;
                // A null version, the Cg compiler string, or a version outside the 1.x, 2.x and
                // GLSL ES 1 or 2 families leaves legacy true.
                if (supportedVersion != null && !supportedVersion.toLowerCase().contains("nvidia via cg compiler")
                        && (loader.version.contains("GLSL ES 1.") || loader.version.contains("GLSL ES 2.")
                        || loader.version.startsWith("1.") || loader.version.startsWith("2."))) {
                    legacy = false;
                } else {
                    legacy = true;
                }
            } else {
                legacy = true;
            }
            String fallbackMode = System.getProperty("legacyShaders");
            boolean fallback = fallbackMode != null && Boolean.parseBoolean(fallbackMode);
            loader.initialized = true;
            // When the property is true, legacy is forced to false whatever detection found.
            loader.legacy = fallback ? false : legacy;
        }
        ShaderProgram program = null;
        if (loader.legacy) {
            try {
                program = loader.loadShader("btn", false);
            } catch (Exception e) {
                // Other exceptions propagate; only compilation failures trigger the fallback.
                if (!(e instanceof ShaderException)) {
                    throw e;
                }
                TelemetrySink instance = Telemetry.getInstance();
                TelemetryEvent event = new TelemetryEvent("screen", "shader");
                event.addData("gles200", String.valueOf(loader.legacy));
                event.addData("shaderVersion", loader.version);
                event.addData("error", e.getMessage());
                ((Telemetry) instance).track(event);
                // Clearing the flag sends this load and later loads through the rewriting path.
                loader.legacy = false;
            }
        }
        if (program==null) {
            program = loader.loadShader("btn", true);
        }
        synchronized (this) {
            programs.add(program);
        }
        return program;
    }

    public final void release(Router router) {
        // The context is disposed first, outside the monitor, and then removed from the list.
        router.context.dispose();
        synchronized (this) {
            programs.remove(router.context);
        }
    }
}
