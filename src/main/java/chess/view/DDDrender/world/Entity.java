package chess.view.DDDrender.world;

import chess.view.DDDrender.Renderer;

import java.io.Closeable;

import org.joml.Matrix4f;

/**
 * Anything placed in the world. Closing it releases what it holds.
 */
public abstract class Entity implements Closeable {

    /**
     * Render the entity using a given renderer
     * @param renderer The renderer passed by the game view.
     */
    public abstract void render(Renderer renderer);

    /**
     * Get the transform of the entity
     * @return The transform of the entity
     */
    public abstract Matrix4f getTransform();
}
