package chess.view.DDDrender.opengl;

import org.lwjgl.opengl.GL15;

/**
 * Element array buffer holding the indices of the triangles to draw.
 */
public class ElementBuffer {
    private final int id;
    private final int indicesCount;

    public ElementBuffer(int[] indices) {
        indicesCount = indices.length;
        id = GL15.glGenBuffers();
        GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, id);
        GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indices, GL15.GL_STATIC_DRAW);
        GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    /**
     * Binding it while a vertex array is bound records it in that vertex array.
     */
    public void Bind() {
        GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, id);
    }

    public int GetIndicesCount() {
        return indicesCount;
    }

    public void close() {
        GL15.glDeleteBuffers(id);
    }
}
