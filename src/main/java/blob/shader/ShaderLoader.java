/*
 * Reads vertex and fragment sources from the internal lib/shaders folder, adjusts them and
 * compiles them with libGDX. On macOS a leading version directive becomes 330 core. When useShader
 * is true and legacy is false, GLSL 3 keywords are rewritten to attribute, varying, gl_FragColor
 * and texture2D. A failed compile disposes the program and surfaces a ShaderException with the
 * log.
 */
package blob.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import blob.util2.StringUtils;

public final class ShaderLoader {
    /**
     * Set up by ShaderManager on the first button shader load; version then holds the reported
     * shading language version.
     */
    public boolean initialized;
    public String version;
    public boolean legacy;

    public final ShaderProgram loadShader(String shader, boolean useShader) {
        // A base name such as btn resolves to btn.frag and btn.vert.
        return compileShader(shader.concat(".frag"), shader.concat(".vert"), useShader);
    }

    public final ShaderProgram compileShader(String fragmentShader, String vertexShader, boolean useShader) {
        try {
            String vertexShaderSource = Gdx.files.internal("lib/shaders/".concat(vertexShader)).readString("UTF-8");
            String fragmentShaderSource = Gdx.files.internal("lib/shaders/".concat(fragmentShader)).readString("UTF-8");
            // Only a source that begins with the directive is changed, and the .+ match stops at
            // the end of that line.
            if (vertexShaderSource.startsWith("#version") && System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                vertexShaderSource = vertexShaderSource.replaceFirst("#version.+", "#version 330 core");
            }
            if (fragmentShaderSource.startsWith("#version") && System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                fragmentShaderSource = fragmentShaderSource.replaceFirst("#version.+", "#version 330 core");
            }

            // Rewrite GLSL 3 syntax into the older GLSL form
            if (useShader && !legacy) {
                vertexShaderSource = StringUtils.replaceRegex("^in ", "attribute ", vertexShaderSource);
                vertexShaderSource = StringUtils.replaceRegex("^out ", "varying ", vertexShaderSource);
                vertexShaderSource = StringUtils.replaceRegex("^#version.+$", "", vertexShaderSource);

                fragmentShaderSource = fragmentShaderSource.replace("out vec4 fragColor;", "");
                // $1 keeps the preceding non-word characters, and a non-word character must
                // follow, so an identifier such as fragColorX is left untouched.
                fragmentShaderSource = StringUtils.replaceRegex("(^|[\\W]+)fragColor(?=[\\W])", "$1gl_FragColor", fragmentShaderSource);
                fragmentShaderSource = StringUtils.replaceRegex("^in ", "varying ", fragmentShaderSource);
                fragmentShaderSource = StringUtils.replaceRegex("^#version.+$", "", fragmentShaderSource);
                fragmentShaderSource = StringUtils.replaceRegex("( )texture\\(", "$1texture2D(", fragmentShaderSource);
            }

            ShaderProgram program = new ShaderProgram(vertexShaderSource, fragmentShaderSource);
            if (!program.isCompiled()) {
                // First lines of the sources as compiled, showing which version directive
                // remained.
                String shaderInfo = vertexShaderSource.split("\n")[0]+", "+fragmentShaderSource.split("\n")[0];
                ShaderException failure = new ShaderException("Compilation failed. Version: "+version+", shader: "+vertexShader+", "+fragmentShader+":\n"+program.getLog()+"\n" + shaderInfo);
                program.dispose();
                throw failure;
            }
            return program;
        } catch (Throwable thrown) {
            // Any failure, including ShaderException and I/O errors, propagates unchanged through
            // rethrow.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
