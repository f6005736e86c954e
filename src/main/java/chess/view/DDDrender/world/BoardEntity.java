package chess.view.DDDrender.world;

import chess.model.Coordinate;
import chess.view.DDDrender.Renderer;
import chess.view.DDDrender.loader.BoardModelLoader;
import chess.view.DDDrender.opengl.VertexArray;
import chess.view.DDDrender.opengl.VertexBuffer;

import java.io.IOException;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Board of colored cells. The color buffer is taken as vertex buffer 1 of the board model, so
 * BoardModelLoader must keep colors in that slot.
 */
public class BoardEntity extends Entity {

    /**
     * The cell of the board, represented as a vertex array object
     */
    private final VertexArray vao;

    /**
     * The VBO used to store the color of the cells
     */
    private final VertexBuffer colorVbo;

    /**
     * White color for the cells
     */
    private static final Vector3f WHITE = new Vector3f(1.0f, 1.0f, 1.0f);

    /**
     * Black color for the cells
     */
    private static final Vector3f BLACK = new Vector3f(0.0f, 0.0f, 0.0f);

    /**
     * Constructor of the class
     */
    public BoardEntity() {

        // load the board model
        this.vao = BoardModelLoader.GetBoardModel();

        // load the color vbo
        this.colorVbo = this.vao.getVertexBuffers().get(1);
    }

    /**
     * Sets the color of a cell
     * @param coord The coordinates of the cell
     * @param color The color of the cell
     */
    public void setCellColor(Coordinate coord, Vector3f color) {

        // create the color array (one color of 3 components for each of the 4 vertices of a cell)
        float[] data = new float[]{
                color.x, color.y, color.z,
                color.x, color.y, color.z,
                color.x, color.y, color.z,
                color.x, color.y, color.z,
        };

        // calculate the offset of the cell
        int cellNumber = (Coordinate.VALUE_MAX - 1 - coord.getX())
                * Coordinate.VALUE_MAX + (Coordinate.VALUE_MAX - 1 - coord.getY());
        // Each cell holds 4 vertices of 3 floats of 4 bytes, so 48 per cell. Cells count backwards
        // on both axes: with VALUE_MAX 8, (0,0) is cell 63 at offset 3024 and (7,7) is cell 0.
        int offset = cellNumber * 4 * 4 * 3;

        // update the color vbo
        this.colorVbo.UpdateData(offset, data);
    }

    /**
     * Sets the color of a cell to its default color
     * @param coord The coordinates of the cell
     */
    public void resetCellColor(Coordinate coord) {
        // Even x+y is white, so (0,0) is white and (0,1) is black.
        this.setCellColor(coord, (coord.getX() + coord.getY()) % 2 == 0 ? WHITE : BLACK);
    }

    @Override
    public void render(Renderer renderer) {
        renderer.RenderVao(renderer.getBoardShader(), vao);
    }

    @Override
    public void close() throws IOException {
        // Only the vertex array is closed; the color buffer is one of its buffers.
        this.vao.close();
    }

    @Override
    public Matrix4f getTransform() {
        // The board has no transform, so callers of getTransform must handle null.
        return null;
    }
}
