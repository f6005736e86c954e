package chess.view.DDDrender;

import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toRadians;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * The Camera class defines the current position of the camera in the 3D world
 * and also the projection matrix.
 */
public class Camera {
    public final static float
            fov = 70.0f,
            zNear = 0.01f,
            zFar = 1000.0f;
    /**
     * lookAt always aims at the origin, and the up vector points along positive Y.
     */
    private final static Vector3f up = new Vector3f(0, 1, 0), center = new Vector3f(0, 0, 0);
    private final float
            distance = 1.5f,
            camHeight = 1.5f;
    private float
            aspectRatio,
            angle;
    /**
     * The height stays at camHeight. Only x and z are rewritten when the angle changes.
     */
    private Vector3f pos = new Vector3f(0, camHeight, 0);

    public Camera() {
        // An angle of pi places the camera at about (0, 1.5, 1.5), since sin(pi) = 0 and -cos(pi)
        // = 1, scaled by distance 1.5.
        setRotateAngle((float) Math.PI);
    }

    /**
     * Moves the camera in a cartesian manner
     * @param x the change of the position for the camera in the x axis
     * @param y the change of the position for the camera in the y axis
     */
    public void move(float x, float y) {
        // This also changes x, but the next setRotateAngle overwrites x. The height in y is kept.
        pos.x += x;
        pos.y += y;
    }

    /**
     * Sets the angle of the camera
     * @param angle the angle in radian where the camera is pointed
     */
    public void setRotateAngle(float angle) {
        this.angle = angle;
        updatePostion();
    }

    /**
     * Updates the position of the camera given it's angle
     * <br>
     * The position is updated so that the camera always point to the center of the origin.
     */
    private void updatePostion() {
        final float
                finalX = (float) sin(angle),
                finalZ = (float) -cos(angle);
        // Keeps the current height and puts the camera on a circle of radius distance around the Y
        // axis. Angle 0 gives (0, y, -1.5).
        pos.set(distance * finalX, pos.get(1), distance * finalZ);
    }

    /**
     * @return the current camera's angle
     */
    public float getRotateAngle() {
        return angle;
    }

    /**
     * @return the current camera's position
     */
    public Vector3f getPos() {
        // Returns the live vector, so the caller's changes move the camera.
        return pos;
    }

    public float getFov() {
        return fov;
    }

    /**
     * Changes the fraction of the view's width and height
     * @param aspectRatio the fraction of the view's width and height
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * @return The perspective matrix for the camera
     */
    public Matrix4f getPerspectiveMatrix() {
        // aspectRatio is 0 until setAspectRatio is called, so call it before building this matrix.
        return new Matrix4f().perspective((float) toRadians(fov), aspectRatio, zNear, zFar);
    }

    /**
     * @return The view matrix for the camera
     */
    public Matrix4f getViewMatrix() {
        return new Matrix4f().lookAt(pos, center, up);
    }

    /**
     * Casts a ray from the camera through the cursor and returns the (x, z) point where it meets
     * the floor plane y = 0. windowPos is in pixels from the top-left corner.
     */
    public Vector2f getCursorWorldFloorPos(final Vector2f windowPos, final int width, final int height) {
        //Translate the mouse's pos from screen coords to opengl window coords
        final float
                relativeX = (windowPos.x / width) * 2 - 1,
                relativeY = 1 - (windowPos.y / height) * 2;
        // Example: the window center gives relative (0, 0). The Y axis is flipped because window y
        // grows downward.
        final Vector4f rayClip = new Vector4f(relativeX, relativeY, -1, 1);

        //Translate the ray in express in camera coords
        Vector4f rayEye = getPerspectiveMatrix().invert().transform(rayClip);
        // z = -1 points forward and w = 0 makes this a direction, so the inverse view matrix does
        // not apply translation to it.
        rayEye = new Vector4f(rayEye.x, rayEye.y, -1, 0);

        //Translate ray expressed in world coords
        final Vector4f rayWorld = getViewMatrix().invert().transform(rayEye);

        //find intersection point of the ray with the plane y = 0
        //0 (the plane) = lambda * ray.y + ray0.y (world coords) (lambda being the distance between the origin point of the ray and the intersection with the plane
        //We solve the equation for lambda :        lambda = - ray0.y / ray.y
        final float lambda = -pos.y / rayWorld.y;
        // If the ray is parallel to the floor (rayWorld.y == 0), lambda is infinite.
        return new Vector2f(lambda * rayWorld.x + pos.x, lambda * rayWorld.z + pos.z);
    }
}
