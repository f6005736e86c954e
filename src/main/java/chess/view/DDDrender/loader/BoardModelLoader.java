package chess.view.DDDrender.loader;

import chess.model.Coordinate;
import chess.view.DDDrender.opengl.ElementBuffer;
import chess.view.DDDrender.opengl.VertexArray;
import chess.view.DDDrender.opengl.VertexBuffer;

/**
 * Builds the board: VALUE_MAX x VALUE_MAX flat cells on the plane y = 0, from -1 to 1 on X and Z.
 * Positions go to attribute 0 and colors to attribute 1, each in its own buffer.
 */
public class BoardModelLoader {
    private static final int VERTEX_SIZE = 3;
    private static final int VERTEX_POSITION_INDEX = 0;
    private static final int VERTEX_COLOR_INDEX = 1;
    private static final float CELL_SIZE = 2.0f / Coordinate.VALUE_MAX;

    /**
     * Cell n = i * VALUE_MAX + j covers X from -1 + i * CELL_SIZE and Z from -1 + j * CELL_SIZE,
     * which is where DDDPlacement puts the cell (VALUE_MAX - 1 - i, VALUE_MAX - 1 - j). Its 4
     * vertices are 4n to 4n + 3, as BoardEntity.setCellColor expects.
     */
    public static VertexArray GetBoardModel() {
        final int cellCount = Coordinate.VALUE_MAX * Coordinate.VALUE_MAX;
        float[] positions = new float[cellCount * 4 * VERTEX_SIZE];
        float[] colors = new float[cellCount * 4 * VERTEX_SIZE];
        int[] indices = new int[cellCount * 6];

        for (int i = 0; i < Coordinate.VALUE_MAX; i++) {
            for (int j = 0; j < Coordinate.VALUE_MAX; j++) {
                final int cell = i * Coordinate.VALUE_MAX + j;
                final float x0 = -1 + i * CELL_SIZE, x1 = x0 + CELL_SIZE;
                final float z0 = -1 + j * CELL_SIZE, z1 = z0 + CELL_SIZE;
                final float[] corners = {x0, z0, x1, z0, x1, z1, x0, z1};
                // Even x + y is white, as BoardEntity.resetCellColor gives.
                final float color = (i + j) % 2 == 0 ? 1.0f : 0.0f;

                for (int v = 0; v < 4; v++) {
                    final int offset = (cell * 4 + v) * VERTEX_SIZE;
                    positions[offset] = corners[v * 2];
                    positions[offset + 1] = 0;
                    positions[offset + 2] = corners[v * 2 + 1];
                    colors[offset] = color;
                    colors[offset + 1] = color;
                    colors[offset + 2] = color;
                }

                // Wound so that the culling set up in Window keeps the cells as the camera sees
                // them.
                final int first = cell * 4;
                final int[] cellIndices = {first, first + 3, first + 2, first, first + 2, first + 1};
                System.arraycopy(cellIndices, 0, indices, cell * 6, 6);
            }
        }

        VertexBuffer positionVBO = new VertexBuffer(positions, VERTEX_SIZE);
        positionVBO.AddVertexAttribPointer(VERTEX_POSITION_INDEX, 3, 0);

        VertexBuffer colorVBO = new VertexBuffer(colors, VERTEX_SIZE);
        colorVBO.AddVertexAttribPointer(VERTEX_COLOR_INDEX, 3, 0);

        VertexArray vao = new VertexArray(new ElementBuffer(indices));
        vao.Bind();
        vao.BindVertexBuffer(positionVBO);
        vao.BindVertexBuffer(colorVBO);
        vao.Unbind();

        return vao;
    }
}
