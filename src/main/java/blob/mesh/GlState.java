package blob.mesh;

import android.opengl.GLES20;

import com.badlogic.gdx.math.Matrix4;

import java.util.HashMap;

/**
 * A linked GL shader program built from vertex and fragment sources, with its uniform
 * locations looked up by name and cached.
 */
public final class GlState {

    /** Uniform locations by name; names the program lacks map to the given default. */
    public static final class UniformLocations {
        public final GlState program;
        public final HashMap<String, Integer> locations = new HashMap<>();

        public UniformLocations(GlState program) {
            this.program = program;
        }

        public int get(int defaultValue, String name) {
            Integer location = locations.get(name);
            if (location == null) {
                location = GLES20.glGetUniformLocation(program.handle, name);
                locations.put(name, location);
            }
            return location == -1 ? defaultValue : location;
        }
    }

    public final int handle;
    public final boolean compiled;
    public final UniformLocations uniformLocations = new UniformLocations(this);
    public String log = "";
    public final int vertexShader;
    public final int fragmentShader;

    public GlState(String vertexSource, String fragmentSource) {
        vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == -1 || fragmentShader == -1) {
            handle = -1;
            compiled = false;
            return;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            log += GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            handle = -1;
            compiled = false;
            return;
        }
        handle = program;
        compiled = true;
    }

    private int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            log += (type == GLES20.GL_VERTEX_SHADER ? "Vertex shader\n" : "Fragment shader\n")
                    + GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            return -1;
        }
        return shader;
    }

    /** The compile and link messages, empty when both went through. */
    public String infoLog() {
        return log;
    }

    public void bind() {
        GLES20.glUseProgram(handle);
    }

    public void setUniformMatrix(String name, Matrix4 matrix) {
        GLES20.glUniformMatrix4fv(uniformLocations.get(-1, name), 1, false, matrix.val, 0);
    }

    public void setUniformf(float value, String name) {
        GLES20.glUniform1f(uniformLocations.get(-1, name), value);
    }

    public void setUniformi(int value, String name) {
        GLES20.glUniform1i(uniformLocations.get(-1, name), value);
    }

    public void dispose() {
        GLES20.glUseProgram(0);
        if (vertexShader != -1) GLES20.glDeleteShader(vertexShader);
        if (fragmentShader != -1) GLES20.glDeleteShader(fragmentShader);
        if (handle != -1) GLES20.glDeleteProgram(handle);
    }
}
