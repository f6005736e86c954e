/*
 * Renders the board and piece models into the renderer's frame buffer, using the context of a
 * hidden GLFW window, then reads back single pixels. A point of the world is projected to the
 * pixel where it appears. The tests check cell colors from two camera angles, the lighting of a
 * translated model, the release of the renderer by Window, and that every piece model loads whole
 * triangles. createContext must run before any GL call, because GL.createCapabilities binds LWJGL
 * to the context made current there.
 */
package chess.view.DDDrender;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chess.model.Color;
import chess.model.Coordinate;
import chess.model.Piece;
import chess.model.pieces.Bishop;
import chess.model.pieces.King;
import chess.model.pieces.Knight;
import chess.model.pieces.Pawn;
import chess.model.pieces.Queen;
import chess.model.pieces.Rook;
import chess.view.DDDrender.loader.Piece3DModel;
import chess.view.DDDrender.opengl.ElementBuffer;
import chess.view.DDDrender.opengl.FrameBuffer;
import chess.view.DDDrender.opengl.VertexArray;
import chess.view.DDDrender.opengl.VertexBuffer;
import chess.view.DDDrender.world.BoardEntity;
import chess.view.DDDrender.world.World;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;

/**
 * Runs on a hidden GLFW window, so it needs a screen (Xvfb).
 */
class BoardAndModelsTest {
    /**
     * Handle of the hidden window, kept so destroyContext can release it after all tests.
     */
    private static long window;

    @BeforeAll
    static void createContext() {
        assertTrue(GLFW.glfwInit());
        // The hint must be set before the window is created to keep it off screen.
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        window = GLFW.glfwCreateWindow(100, 100, "test", 0, 0);
        GLFW.glfwMakeContextCurrent(window);
        GL.createCapabilities();
    }

    @AfterAll
    static void destroyContext() {
        GLFW.glfwDestroyWindow(window);
        GLFW.glfwTerminate();
    }

    /** The color drawn, from the camera's point of view, on the center of a cell. */
    private static int[] colorAt(Renderer renderer, BoardEntity board, Camera camera, Coordinate cell) {
        // The cell's center on the board plane is taken as world x and z, with height 0.
        Vector2f center = DDDPlacement.coordinatesToVector(cell);
        return colorAt(renderer, camera, new Vector3f(center.x, 0, center.y), () -> board.render(renderer));
    }

    /** The color that draw leaves, from the camera's point of view, on a point of the world. */
    private static int[] colorAt(Renderer renderer, Camera camera, Vector3f point, Runnable draw) {
        FrameBuffer frameBuffer = renderer.getFrameBuffer();
        // The aspect ratio is set before Update so that the projection used to draw matches the
        // one used below to find the pixel.
        camera.setAspectRatio(frameBuffer.getAspectRatio());
        frameBuffer.Bind();
        frameBuffer.Clear();
        renderer.Update(camera);
        draw.run();

        // The point is projected to clip space; dividing by w gives coordinates in -1..1, mapped
        // to pixels by (n + 1) / 2 * size. For example, n = 0 on a width of 400 gives pixel 200.
        Vector4f clip = camera.getPerspectiveMatrix().mul(camera.getViewMatrix())
                .transform(new Vector4f(point, 1));
        int x = (int) ((clip.x / clip.w + 1) / 2 * frameBuffer.getWidth());
        int y = (int) ((clip.y / clip.w + 1) / 2 * frameBuffer.getHeight());
        ByteBuffer pixel = BufferUtils.createByteBuffer(3);
        // Packing alignment 1 lets a single RGB pixel fill exactly the 3-byte buffer, with no row
        // padding.
        GL11.glPixelStorei(GL11.GL_PACK_ALIGNMENT, 1);
        GL11.glReadPixels(x, y, 1, 1, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, pixel);
        frameBuffer.Unbind();
        // Masking with 0xFF turns the signed bytes into 0..255.
        return new int[] {pixel.get(0) & 0xFF, pixel.get(1) & 0xFF, pixel.get(2) & 0xFF};
    }

    /**
     * Pure blue, the clear color used below, falls into "other", so a pixel that misses the board
     * fails any expected cell color.
     */
    private static String kind(int[] color) {
        if (color[0] > 100 && color[1] > 100 && color[2] > 100) return "white";
        if (color[0] == 0 && color[1] == 0 && color[2] == 0) return "black";
        if (color[0] > 100 && color[1] == 0 && color[2] == 0) return "red";
        return "other";
    }

    @Test
    void eachCellIsDrawnWhereItsPiecesStandAndColoredAlone() throws IOException {
        try (Renderer renderer = new Renderer()) {
            renderer.Init(400, 500);
            // A blue background is told apart from black cells and from white ones.
            GL11.glClearColor(0, 0, 1, 1);
            GL11.glEnable(GL11.GL_DEPTH_TEST);
            // the culling of Window.loop
            GL11.glEnable(GL11.GL_CULL_FACE);
            GL11.glCullFace(GL11.GL_FRONT);
            GL11.glFrontFace(GL11.GL_CW);
            Camera camera = new Camera();
            BoardEntity board = new BoardEntity();
            Coordinate red = new Coordinate(2, 5);
            board.setCellColor(red, new Vector3f(1, 0, 0));

            // Angles 0 and PI view the board from opposite sides, so the cell placement is checked
            // in both directions.
            for (float angle : new float[] {0, (float) Math.PI}) {
                camera.setRotateAngle(angle);
                for (int i = 0; i < Coordinate.VALUE_MAX * Coordinate.VALUE_MAX; i++) {
                    Coordinate cell = Coordinate.fromIndex(i);
                    // Cells with an even x + y are white and the others black; the red cell (2, 5)
                    // has a sum of 7, which is why it reads black once its color is reset.
                    String expected = cell.equals(red) ? "red" : (cell.getX() + cell.getY()) % 2 == 0 ? "white" : "black";
                    assertEquals(expected, kind(colorAt(renderer, board, camera, cell)), cell + " at " + angle);
                }
            }
            board.resetCellColor(red);
            assertEquals("black", kind(colorAt(renderer, board, camera, red)));
            board.close();
        }
    }

    /**
     * A flat square facing up, moved to (0, 0, 1), where the light above the board, at (0, 10, 0),
     * is reflected straight into a camera at (0, 5, 1.5): half grey lit by (0.995 diffuse + 1
     * specular) / 1.205 attenuation gives 211.
     */
    @Test
    void aMovedModelIsLitWhereItStands() throws IOException {
        try (Renderer renderer = new Renderer()) {
            renderer.Init(400, 500);
            // Culling is off, so the square is drawn whatever the winding of its two triangles.
            GL11.glDisable(GL11.GL_CULL_FACE);
            // The four corners of a 0.2-wide square lie in the plane y = 0 on attribute 0; each
            // has an upward normal on attribute 1, and the indices split the square into two
            // triangles.
            VertexBuffer positions = new VertexBuffer(new float[] {-0.1f, 0, -0.1f, 0.1f, 0, -0.1f, 0.1f, 0, 0.1f, -0.1f, 0, 0.1f}, 3);
            positions.AddVertexAttribPointer(0, 3, 0);
            VertexBuffer normals = new VertexBuffer(new float[] {0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0}, 3);
            normals.AddVertexAttribPointer(1, 3, 0);
            VertexArray square = new VertexArray(new ElementBuffer(new int[] {0, 1, 2, 0, 2, 3}));
            square.Bind();
            square.BindVertexBuffer(positions);
            square.BindVertexBuffer(normals);
            square.Unbind();
            Camera camera = new Camera();
            camera.getPos().y = 5;

            try (DDDModel model = new DDDModel(List.of(square))) {
                int[] color = colorAt(renderer, camera, new Vector3f(0, 0, 1), () -> renderer.Render(model,
                        new Vector3f(0.5f, 0.5f, 0.5f), new Matrix4f().translate(0, 0, 1)));
                // The red channel is compared with a tolerance of 3 around the 211 worked out
                // above.
                assertEquals(211, color[0], 3);
            }
        }
    }

    /** Closing the window releases the renderer it was given, with its frame buffer. */
    @Test
    void theWindowUsesTheRendererItIsGiven() throws IOException {
        Renderer renderer = new Renderer();
        renderer.Init(10, 10);
        // The window is closed right away; the frame buffer's texture no longer being a GL texture
        // shows that the close released the renderer.
        new Window(renderer, new World(), new Camera()).close();
        assertFalse(GL11.glIsTexture(renderer.getFrameBuffer().getRenderTexture()));
    }

    @Test
    void everyPieceModelLoads() throws IOException {
        // Every one of the six piece types in each color must give at least one vertex array, with
        // a positive vertex count divisible by 3, so that it forms whole triangles.
        Piece3DModel models = new Piece3DModel();
        for (Color color : Color.values()) {
            Piece[] pieces = {new King(color), new Queen(color), new Rook(color), new Bishop(color), new Knight(color), new Pawn(color)};
            for (Piece piece : pieces) {
                DDDModel model = models.getModel(piece);
                assertFalse(model.getVaos().isEmpty());
                for (VertexArray vao : model.getVaos())
                    assertTrue(vao.GetVertexCount() > 0 && vao.GetVertexCount() % 3 == 0);
            }
        }
    }
}
