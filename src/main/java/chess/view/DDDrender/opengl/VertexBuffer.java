package chess.view.DDDrender.opengl;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL15;

/**
 * Array buffer holding vertex data, dataStride floats per vertex. The data may be rewritten later,
 * so it is stored as dynamic.
 */
public class VertexBuffer {
    private final int id;
    private final int dataStride;
    private final List<VertexAttribPointer> vertexAttribs = new ArrayList<>();

    public VertexBuffer(float[] data, int dataStride) {
        this.dataStride = dataStride;
        id = GL15.glGenBuffers();
        Bind();
        GL15.glBufferData(GL15.GL_ARRAY_BUFFER, data, GL15.GL_DYNAMIC_DRAW);
        Unbind();
    }

    public void AddVertexAttribPointer(int index, int size, int offset) {
        vertexAttribs.add(new VertexAttribPointer(index, size, offset));
    }

    /**
     * Rewrites the data from a byte offset.
     */
    public void UpdateData(int offset, float[] data) {
        Bind();
        GL15.glBufferSubData(GL15.GL_ARRAY_BUFFER, offset, data);
        Unbind();
    }

    public void Bind() {
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, id);
    }

    public void Unbind() {
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
    }

    public List<VertexAttribPointer> getVertexAttribs() {
        return vertexAttribs;
    }

    /**
     * @return the size of one vertex in bytes
     */
    public int getStrideBytes() {
        return dataStride * Float.BYTES;
    }

    public void close() {
        GL15.glDeleteBuffers(id);
    }
}
