package chess.view.DDDrender.shader;

import java.io.Closeable;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL20;

/**
 * A vertex and a fragment shader linked into one program. Nothing touches OpenGL before
 * LoadProgram, so a shader can be built before the context exists.
 */
public abstract class ShaderProgram implements Closeable {
    private int programId = 0;
    private int vertexShaderId = 0;
    private int fragmentShaderId = 0;

    /**
     * Compiles and links the program, then fetches the uniform locations of the subclass.
     */
    public void LoadProgram(String vertexSource, String fragmentSource) {
        vertexShaderId = LoadShader(vertexSource, GL20.GL_VERTEX_SHADER);
        fragmentShaderId = LoadShader(fragmentSource, GL20.GL_FRAGMENT_SHADER);

        programId = GL20.glCreateProgram();
        GL20.glAttachShader(programId, vertexShaderId);
        GL20.glAttachShader(programId, fragmentShaderId);
        GL20.glLinkProgram(programId);

        if (GL20.glGetProgrami(programId, GL20.GL_LINK_STATUS) == GL20.GL_FALSE) {
            System.err.println("Failed to link shader program:");
            System.err.println(GL20.glGetProgramInfoLog(programId));
        }

        GetAllUniformLocation();
    }

    private static int LoadShader(String source, int type) {
        int shaderId = GL20.glCreateShader(type);
        GL20.glShaderSource(shaderId, source);
        GL20.glCompileShader(shaderId);

        if (GL20.glGetShaderi(shaderId, GL20.GL_COMPILE_STATUS) == GL20.GL_FALSE) {
            System.err.println("Failed to compile shader:");
            System.err.println(GL20.glGetShaderInfoLog(shaderId));
        }

        return shaderId;
    }

    protected abstract void GetAllUniformLocation();

    public void Start() {
        GL20.glUseProgram(programId);
    }

    protected int GetUniformLocation(String uniformName) {
        return GL20.glGetUniformLocation(programId, uniformName);
    }

    /**
     * Applies to the program in use, so Start must be called first.
     */
    protected void LoadMat4(int location, Matrix4f mat) {
        float[] data = new float[16];
        mat.get(data);
        GL20.glUniformMatrix4fv(location, false, data);
    }

    protected void LoadVector(int location, Vector3f vector) {
        GL20.glUniform3f(location, vector.x, vector.y, vector.z);
    }

    @Override
    public void close() {
        GL20.glUseProgram(0);
        GL20.glDetachShader(programId, vertexShaderId);
        GL20.glDetachShader(programId, fragmentShaderId);
        GL20.glDeleteShader(vertexShaderId);
        GL20.glDeleteShader(fragmentShaderId);
        GL20.glDeleteProgram(programId);
    }
}
