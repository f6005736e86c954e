package chess.view.DDDrender.world;

import chess.view.DDDrender.DDDModel;
import chess.view.DDDrender.Renderer;

import java.io.IOException;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Entity drawn from a 3D model. The transform is cached and rebuilt only when position or rotation
 * changes through the constructor or a setter.
 */
public class ModelEntity extends Entity {

    /**
     * Position of the entity
     */
    protected Vector3f position;

    /**
     * Color of the entity. Multiplied with the DDDModel color.
     */
    protected Vector3f color;

    /**
     * Rotation of the entity
     */
    protected float rotation;

    /**
     * 3D model of the entity
     */
    protected DDDModel model;

    /**
     * The entity transform
     */
    private Matrix4f transform;

    /**
     * Default constructor.
     * @param model 3D model of the entity
     * @param position Position of the entity
     * @param color Color of the entity. Multiplied with the {@link DDDModel} color.
     * @param rotation Rotation of the entity
     */
    public ModelEntity(DDDModel model, Vector3f position, Vector3f color, float rotation) {
        this.position = position;
        this.color = color;
        this.rotation = rotation;
        this.model = model;

        // Must run after position and rotation are set, because it reads both.
        this.updateTransform();
    }

    @Override
    public void render(Renderer renderer) {
        renderer.Render(this.model, this.color, this.transform);
    }

    /**
     * Sets the position of the entity
     * @param position The new position of the entity
     */
    public void setPosition(Vector3f position) {
        // The transform copies the vector's values, so changing the passed vector later does not
        // move the entity until setPosition is called again.
        this.position = position;
        this.updateTransform();
    }

    /**
     * Sets the color of the entity. This color is multiplied with the {@link DDDModel} color.
     * @param color The new color to be set
     */
    public void setColor(Vector3f color) {
        // Color is not part of the transform, so nothing is rebuilt.
        this.color = color;
    }

    /**
     * Sets the rotation of the entity
     * @param rotation The new rotation of the entity, in radians
     */
    public void setRotation(float rotation) {
        this.rotation = rotation;
        this.updateTransform();
    }

    @Override
    public void close() throws IOException {
        this.model.close();
    }

    /**
     * Updates the entity transform
     */
    private void updateTransform() {
        // Translate then rotate: the model turns about the Y axis around its own origin, then
        // moves to position.
        this.transform = new Matrix4f()
                .translate(this.position)
                .rotate(this.rotation, new Vector3f(0f, 1f, 0f));
    }

    @Override
    public Matrix4f getTransform() {
        return this.transform;
    }
}
