/*
 * Picks an EGL framebuffer config for a GLSurfaceView from those matching configSpec, which
 * requires at least 4 bits per RGB channel. chooseConfig first asks EGL only for the match count,
 * then fetches every match and scans them, reading each attribute through readAttrib. All reads
 * share the one-element attribBuffer, so one instance should not serve two chooseConfig calls at
 * once. Among configs whose depth reaches minDepth, it prefers the first RGBA8888 config with
 * multisample or coverage buffers meeting minSamples. Failing that it takes the first RGBA8888
 * config, then the first RGB565 config with no alpha.
 */
package blob.egl;

import android.opengl.GLSurfaceView;

import blob.channel.ParamFactory;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public final class DepthSamplesConfigChooser implements GLSurfaceView.EGLConfigChooser {
    public final int minDepth;
    public final int minSamples;
    /**
     * Scratch out-parameter reused by every readAttrib call, so no array is allocated per
     * attribute.
     */
    public final int[] attribBuffer;
    /**
     * Key/value pairs ending in EGL_NONE, as eglChooseConfig expects; built once and reused for
     * both eglChooseConfig calls.
     */
    public final int[] configSpec;

    /**
     * Creates a config chooser which selects a config with the specified parameters.
     *
     * @param minDepth minimum depth buffer size, in bits
     * @param minSamples minimum number of samples
     */
    public DepthSamplesConfigChooser(int minDepth, int minSamples) {
        attribBuffer = new int[1];
        this.minDepth = minDepth;
        this.minSamples = minSamples;
        configSpec =
                new int[] {
                        // Required: at least 4 bits per RGB channel, OpenGL ES 2.0 renderable.
                        EGL10.EGL_RED_SIZE, 4,
                        EGL10.EGL_GREEN_SIZE, 4,
                        EGL10.EGL_BLUE_SIZE, 4,
                        EGL10.EGL_RENDERABLE_TYPE, 4,
                        EGL10.EGL_NONE
                };
    }

    /**
     * Returns 0 when eglGetConfigAttrib fails. A failed depth read therefore fails the minDepth
     * test unless minDepth is 0 or less.
     */
    public int readAttrib(EGL10 egl10, EGLDisplay eGLDisplay, EGLConfig eGLConfig, int attribute) {
        int[] buffer = attribBuffer;
        boolean success = egl10.eglGetConfigAttrib(eGLDisplay, eGLConfig, attribute, buffer);
        int result = success ? buffer[0] : 0;
        return result;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl10, EGLDisplay eGLDisplay) {
        // Get number of matching configurations.
        int[] numConfig = new int[1];

        int[] configSpec = this.configSpec;
        // A null config array with size 0 makes EGL fill only numConfig with the match count,
        // which sizes the array for the second call.
        egl10.eglChooseConfig(eGLDisplay, configSpec, null, 0, numConfig);
        int i = numConfig[0];
        EGLConfig result;
        if (i > 0) {
            // Get all matching configurations.
            EGLConfig[] configs = new EGLConfig[i];
            egl10.eglChooseConfig(eGLDisplay, configSpec, configs, i, numConfig);

            EGLConfig chosenConfig = null;
            EGLConfig bestConfig565 = null;
            EGLConfig bestConfigStencil = null;
            for (int j = 0;  j < i; j++) {
                // Get the depth and stencil sizes.
                EGLConfig candidate = configs[j];
                int depth = readAttrib(egl10, eGLDisplay, candidate, EGL10.EGL_DEPTH_SIZE);
                int stencil = readAttrib(egl10, eGLDisplay, candidate, EGL10.EGL_STENCIL_SIZE);
                // Configs with too shallow a depth buffer are skipped entirely, so they can't
                // become any of the three candidates.
                if (depth >= minDepth) {
                    if (stencil >= 0) {
                        // Get the color buffer dimensions.
                        int rBits = readAttrib(egl10, eGLDisplay, candidate, EGL10.EGL_RED_SIZE);
                        int gBits = readAttrib(egl10, eGLDisplay, candidate, EGL10.EGL_GREEN_SIZE);
                        int bBits = readAttrib(egl10, eGLDisplay, candidate, EGL10.EGL_BLUE_SIZE);
                        int aBits = readAttrib(egl10, eGLDisplay, candidate, EGL10.EGL_ALPHA_SIZE);


                        // Only the first 5-6-5 no-alpha config is kept; it is the last-resort
                        // fallback.
                        if ((bestConfig565 == null) && (rBits == 5) && (gBits == 6) && (bBits == 5)
                                && (aBits == 0)) {
                            bestConfig565 = candidate;
                        }
                        int minSamples = this.minSamples;
                        if ((bestConfigStencil == null) && (rBits == 8) && (gBits == 8) && (bBits == 8)
                                && (aBits == 8)) {
                            bestConfigStencil = candidate;

                            // With minSamples 0, the first RGBA8888 config ends the scan before
                            // the sample checks run. chosenConfig is still null at that point, so
                            // the fallback below returns this config.
                            if (minSamples == 0) {
                                break;
                            }
                        }
                        int sampleBuffers = readAttrib(egl10, eGLDisplay, candidate, EGL10.EGL_SAMPLE_BUFFERS);
                        int samples = readAttrib(egl10, eGLDisplay, candidate, EGL10.EGL_SAMPLES);

                        // Only the first qualifying config is taken, because chosenConfig must
                        // still be null.
                        boolean multisampled = (chosenConfig == null)
                                && (sampleBuffers == 1)
                                && (samples >= minSamples)
                                && (rBits == 8)
                                && (gBits == 8)
                                && (bBits == 8)
                                && (aBits == 8);
                        if (multisampled) {
                            chosenConfig = candidate;
                        } else {
                            // Coverage sampling attributes of the NV extension.
                            int coverageBuffers = readAttrib(egl10, eGLDisplay, candidate, 12512);
                            int coverageSamples = readAttrib(egl10, eGLDisplay, candidate, 12513);
                            boolean coverageSampled = (chosenConfig == null)
                                    && (coverageBuffers == 1)
                                    && (coverageSamples >= minSamples)
                                    && (rBits == 8)
                                    && (gBits == 8)
                                    && (bBits == 8)
                                    && (aBits == 8);
                            if (coverageSampled) {
                                chosenConfig = candidate;
                            }
                        }
                    }
                }
            }
            // Fallback order: multisampled or coverage-sampled config, then the first RGBA8888,
            // then the first 565. The result stays null only if none was found.
            if (chosenConfig == null) {
                chosenConfig = bestConfigStencil;
                if (bestConfigStencil == null) {
                    chosenConfig = bestConfig565;
                }
            }
            result = chosenConfig;
        } else {
            // When nothing matches configSpec, the failure is reported; if fail returns, the
            // chooser yields null.
            ParamFactory.fail("No configs match configSpec");
            EGLConfig arrayOfEGLConfig1 = null;
            result = arrayOfEGLConfig1;
        }
        return result;
    }
}
