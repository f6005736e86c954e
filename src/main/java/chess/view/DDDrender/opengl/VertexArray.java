package chess.view.DDDrender.opengl;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Vertex array object owning its element buffer and the vertex buffers bound to it.
 */
public class VertexArray implements Closeable {
    private final int id;
    private final ElementBuffer elementBuffer;
    private final List<VertexBuffer> vertexBuffers = new ArrayList<>();

    public VertexArray(ElementBuffer elementBuffer) {
        this.elementBuffer = elementBuffer;
        id = GL30.glGenVertexArrays();
        Bind();
        elementBuffer.Bind();
        Unbind();
    }

    public void Bind() {
        GL30.glBindVertexArray(id);
    }

    public void Unbind() {
        GL30.glBindVertexArray(0);
    }

    /**
     * Must be called while this vertex array is bound: sets and enables each attribute of the
     * buffer. Buffers are kept in call order.
     */
    public void BindVertexBuffer(VertexBuffer vertexBuffer) {
        vertexBuffer.Bind();
        for (VertexAttribPointer attrib : vertexBuffer.getVertexAttribs()) {
            GL20.glVertexAttribPointer(attrib.index(), attrib.size(), GL11.GL_FLOAT, false,
                    vertexBuffer.getStrideBytes(), attrib.offset());
            GL20.glEnableVertexAttribArray(attrib.index());
        }
        vertexBuffers.add(vertexBuffer);
    }

    public List<VertexBuffer> getVertexBuffers() {
        return vertexBuffers;
    }

    /**
     * @return the number of indices to draw
     */
    public int GetVertexCount() {
        return elementBuffer.GetIndicesCount();
    }

    @Override
    public void close() {
        for (VertexBuffer vertexBuffer : vertexBuffers)
            vertexBuffer.close();
        elementBuffer.close();
        GL30.glDeleteVertexArrays(id);
    }
}
