/*
 * Holds the vertex arrays that together make up one 3D model, so the renderer can draw them as one
 * unit and close releases each of them in list order.
 */
package chess.view.DDDrender;

import chess.view.DDDrender.opengl.VertexArray;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

/**
 * Model that contains all the VertexArray object for a 3D object.
 */
public class DDDModel implements Closeable {
    private final List<VertexArray> vaos;

    public DDDModel(List<VertexArray> vaos) {
        this.vaos = vaos;
    }

    public List<VertexArray> getVaos() {
        return vaos;
    }

    @Override
    public void close() throws IOException {
        for (final VertexArray vertexArray : vaos)
            vertexArray.close();
    }
}
