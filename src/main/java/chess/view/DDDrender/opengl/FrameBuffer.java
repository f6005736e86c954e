/*
 * Draws a scene off-screen into an OpenGL framebuffer whose color goes to an RGB texture and whose
 * depth goes to a renderbuffer, so the texture can be sampled afterwards. The constructor builds
 * and wires all three objects, Bind routes drawing into them at their own size, and Unbind returns
 * drawing to the default framebuffer 0. Resize reallocates both attachments in place, and close
 * deletes all three objects.
 */
package chess.view.DDDrender.opengl;

import java.io.Closeable;
import java.io.IOException;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public class FrameBuffer implements Closeable {

    private int fbo;
    private int renderTexture;
    private int depthBuffer;

    private int width, height;

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;

        //creates the FBO
        fbo = GL30.glGenFramebuffers();
        // The framebuffer must be bound before the attach calls below, which act on whatever is
        // bound; the constructor leaves it bound.
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);

        //creates the render texture
        renderTexture = GL30.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, renderTexture);
        // The final 0 allocates storage without uploading pixels, so the contents are undefined
        // until something is drawn.
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGB, width, height, 0, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, 0);

        //sets the filtering to no interpolation
        GL30.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        // The texture has no mipmaps, so a non-mipmap min filter is needed for it to be complete
        // and sampleable.
        GL30.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);

        //creates the depth buffer
        depthBuffer = GL30.glGenRenderbuffers();
        GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, depthBuffer);
        // The depth storage must match the texture size, or the framebuffer would have mismatched
        // attachments.
        GL30.glRenderbufferStorage(GL30.GL_RENDERBUFFER, GL11.GL_DEPTH_COMPONENT, width, height);
        GL30.glFramebufferRenderbuffer(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL30.GL_RENDERBUFFER, depthBuffer);

        //configure FBO
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, renderTexture, 0);

        //sets the layout location 0 to the color attachment
        int[] drawBuffers = {GL30.GL_COLOR_ATTACHMENT0};
        GL30.glDrawBuffers(drawBuffers);
    }

    // bind the FBO so things will be rendered to it
    public void Bind() {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
        // The viewport is global state, not stored per framebuffer, so it is set here; otherwise
        // the previous window-sized viewport would apply.
        GL11.glViewport(0, 0, width, height);
    }

    public void Unbind() {
        // The viewport is not restored here, so the caller must reset it for the window.
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    public void Clear() {
        // Clears whichever framebuffer is currently bound, so call it after Bind.
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
    }

    //resize the internal texture
    public void Resize(int width, int height) {
        this.width = width;
        this.height = height;

        //resize the texture
        GL30.glBindTexture(GL11.GL_TEXTURE_2D, renderTexture);
        // The texture and renderbuffer names stay the same, so their framebuffer attachments
        // remain valid after reallocation.
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGB, this.width, this.height, 0, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, 0);

        //resize the render buffer
        GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, depthBuffer);
        GL30.glRenderbufferStorage(GL30.GL_RENDERBUFFER, GL11.GL_DEPTH_COMPONENT, this.width, this.height);
    }

    //makes the texture pixelated or smoothed
    public void SetPixelScaling(boolean pixelated) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, renderTexture);
        int method = pixelated ? GL30.GL_NEAREST : GL30.GL_LINEAR;
        GL30.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, method);
        GL30.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, method);
    }

    public float getAspectRatio() {
        // For 1280x720 this gives about 1.78; a height of 0 yields infinity or NaN.
        return ((float) width) / height;
    }

    public int getWidth() {return width;}

    public int getHeight() {return height;}

    public int getRenderTexture() {return renderTexture;}

    @Override
    public void close() throws IOException {
        // Deletes all three objects; the handles are not reset afterwards.
        GL30.glDeleteFramebuffers(fbo);
        GL30.glDeleteRenderbuffers(depthBuffer);
        GL30.glDeleteTextures(renderTexture);
    }
}
