package chess.view.DDDrender;

import chess.view.DDDrender.opengl.FrameBuffer;
import chess.view.DDDrender.opengl.VertexArray;
import chess.view.DDDrender.shader.BoardShader;
import chess.view.DDDrender.shader.PieceShader;
import chess.view.DDDrender.shader.ShaderProgram;

import java.io.Closeable;
import java.io.IOException;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Renderer for our chess 3D game.
 */
public class Renderer implements Closeable {
    /**
     * The shaders are created here but only loaded in Init, which must run before Update or
     * Render.
     */
    private BoardShader boardShader;
    private PieceShader pieceShader;
    private FrameBuffer frameBuffer;

    public Renderer() {
        boardShader = new BoardShader();
        pieceShader = new PieceShader();
    }

    /**
     * Initialize the renderer.
     *
     * @param windowWidth    the width of the window.
     * @param windowHeight   the height of the window.
     */
    public void Init(float windowWidth, float windowHeight) {
        boardShader.LoadShader();
        pieceShader.LoadShader();
        // Full window width and 80% of its height. For example, 1000x800 gives a 1000x640 frame
        // buffer.
        frameBuffer = new FrameBuffer((int) windowWidth, (int) (windowHeight * (8F / 10)));
    }

    /**
     * Update the shader uniform matrix for the camera's perspective matrix and view matrix.
     * @param cam the camera to render the player's point of view
     */
    public void Update(final Camera cam) {
        // Each program is started before its matrices are set, since OpenGL uniforms apply to the
        // program in use.
        boardShader.Start();
        boardShader.SetCamMatrix(cam);

        pieceShader.Start();
        pieceShader.SetCamMatrix(cam);
    }

    /**
     * Perform a draw call to render a model in the scene.
     * This draw call also colors the model to the specified color, and rotate the model.
     * @param model    the model to render
     * @param color     the color of the model
     * @param transform the transformation to apply to the model before rendering.
     */
    public void Render(final DDDModel model, final Vector3f color, final Matrix4f transform) {
        // Color and transform are set once and stay in effect for every vertex array of the model.
        pieceShader.Start();
        pieceShader.setModelColor(color);
        pieceShader.setModelTransform(transform);
        Render(model);
    }

    /**
     * Perform a draw call to render a model in the scene.
     *
     * @param model    the model to render
     */
    public void Render(final DDDModel model) {
        for (int i = 0; i < model.getVaos().size(); i++) {
            final VertexArray vao = model.getVaos().get(i);
            // Always draws with the piece shader. Without the color overload, the last color and
            // transform set are reused.
            RenderVao(pieceShader, vao);
        }
    }

    /**
     * Render a Vertex array into a frame buffer.
     * @param shader the shader program to use.
     * @param vertexArray the vertex array to use to render
     */
    public void RenderVao(ShaderProgram shader, VertexArray vertexArray) {
        shader.Start();
        vertexArray.Bind();
        // Draws triangles from 32-bit indices starting at offset 0. GetVertexCount is used as the
        // index count.
        GL30.glDrawElements(GL11.GL_TRIANGLES, vertexArray.GetVertexCount(),
                GL11.GL_UNSIGNED_INT, 0L);
        vertexArray.Unbind();
    }

    public FrameBuffer getFrameBuffer() {
        return frameBuffer;
    }

    public BoardShader getBoardShader() {
        return boardShader;
    }

    @Override
    public void close() throws IOException {
        boardShader.close();
        pieceShader.close();

        // frameBuffer is only assigned in Init.
        frameBuffer.close();
    }
}
