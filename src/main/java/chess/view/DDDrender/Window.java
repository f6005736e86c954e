/*
 * Opens a GLFW window with an OpenGL context and ImGui, then runs a render loop on the calling
 * thread until stop, close or the user closes the window, and tears everything down before run
 * returns. Each frame draws the world's entities into the renderer's offscreen frame buffer and
 * shows that buffer as an image inside a full-screen ImGui panel. It also maps the mouse position
 * over the image to a board cell and fires enter, exit and click signals. Other threads hand work
 * to the loop through scheduleTask or addRegularTask, and the loop runs that work after presenting
 * each frame.
 */
package chess.view.DDDrender;

import chess.model.Coordinate;
import chess.view.DDDrender.opengl.FrameBuffer;
import chess.view.DDDrender.world.Entity;
import chess.view.DDDrender.world.World;

import common.AssetManager;
import common.Signal0;
import common.Signal1;

import imgui.ImFontConfig;
import imgui.ImGui;
import imgui.ImVec2;
import imgui.flag.ImGuiWindowFlags;
import imgui.gl3.ImGuiImplGl3;
import imgui.glfw.ImGuiImplGlfw;
import imgui.type.ImBoolean;
import imgui.type.ImInt;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.function.Consumer;

import org.joml.Vector2f;
import org.lwjgl.Version;
import org.lwjgl.glfw.Callbacks;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.glfw.GLFWVidMode;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

public class Window implements Closeable {
    private long window;
    private final ImGuiImplGl3 implGl3 = new ImGuiImplGl3();
    private final ImGuiImplGlfw implGlfw = new ImGuiImplGlfw();

    private final Renderer renderer;
    private final Camera cam;
    private final World world;
    /**
     * One-shot work queued from any thread, drained completely after each frame on the render
     * thread, in insertion order.
     */
    private final Queue<Runnable> tasks;
    /**
     * Called once per frame with ImGui's frame delta in seconds until removed; guarded by this
     * object's lock, which executeTasks holds while iterating.
     */
    private final List<Consumer<Float>> regularTasks;
    /**
     * Cell under the cursor in the previous frame; null only before the first cursor check, and
     * may hold a cell failing isValid when the pointer is off the board.
     */
    private Coordinate lastCell = null;

    public final Signal1<Coordinate> OnCellClick = new Signal1<Coordinate>();
    public final Signal1<Coordinate> OnCellEnter = new Signal1<Coordinate>();
    public final Signal1<Coordinate> OnCellExit = new Signal1<Coordinate>();

    public final Signal0 OnImGuiTopRender = new Signal0();
    public final Signal0 OnImGuiBottomRender = new Signal0();


    /**
     * Render resolution in tenths of the displayed image size, 1 to 10 from the slider; 10 means
     * full size.
     */
    private ImInt detailLevel = new ImInt(10);
    private ImBoolean pixelatedFrame = new ImBoolean(true);

    /**
     * Volatile so a stop or close from another thread is seen by the loop condition on its next
     * pass.
     */
    private volatile boolean shouldBeClosed = false;


    public Window(Renderer renderer, World world, Camera camera) {
        this.renderer = renderer;
        cam = camera;
        tasks = new ConcurrentLinkedDeque<>();

        this.world = world;
        regularTasks = new ArrayList<>();
    }

    public synchronized void addRegularTask(Consumer<Float> task) {
        regularTasks.add(task);
    }

    public synchronized void removeRegularTask(Consumer<Float> task) {
        regularTasks.remove(task);
    }

    public synchronized void scheduleTask(Runnable runnable) {
        tasks.add(runnable);
    }

    /**
     * Returns null once the queue is empty, which ends the drain loop in executeTasks.
     */
    private synchronized Runnable getNextTask() {
        return tasks.poll();
    }

    /**
     * init must finish before loop. Teardown runs only once the loop exits, ImGui first, while the
     * window and its context still exist.
     */
    public void run() {
        System.out.println("LWJGL " + Version.getVersion() + "!");

        init();
        loop();

        implGl3.shutdown();
        implGlfw.shutdown();
        ImGui.destroyContext();

        Callbacks.glfwFreeCallbacks(window);
        GLFW.glfwDestroyWindow(window);

        GLFW.glfwTerminate();
        GLFW.glfwSetErrorCallback(null).free();
    }

    private void initImGui() {
        ImGui.setCurrentContext(ImGui.createContext());

        implGl3.init("#version 330");
        // Passing true lets the GLFW backend install its own input callbacks, so ImGui receives
        // mouse and keyboard events.
        implGlfw.init(window, true);

        ImFontConfig config = new ImFontConfig();
        // The font bytes live in a Java array, so the atlas must not try to free them itself.
        config.setFontDataOwnedByAtlas(false);
        try (InputStream font = AssetManager.getResource("fonts/comic.ttf")) {
            ImGui.getIO().getFonts().addFontFromMemoryTTF(
                font.readAllBytes(),
                50,
                config
            );
        } catch (IOException e) {
            // An IOException is only printed and initialization continues without this font.
            e.printStackTrace();
        }
    }

    private void init() {
        // Setup an error callback. The default implementation
        // will print the error message in System.err.
        GLFWErrorCallback.createPrint(System.err).set();

        // Initialize GLFW. Most GLFW functions will not work before doing this.
        if ( !GLFW.glfwInit() ) {
            throw new IllegalStateException("Unable to initialize GLFW");
        }

        // Configure GLFW
        GLFW.glfwDefaultWindowHints(); // optional, the current window hints are already the default
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE); // the window will stay hidden after creation
        GLFW.glfwWindowHint(GLFW.GLFW_RESIZABLE, GLFW.GLFW_TRUE); // the window will be resizable

        int WIDTH = 1000;
        int HEIGHT = 1000;

        // Create the window
        window = GLFW.glfwCreateWindow(WIDTH, HEIGHT, "3DChess", 0, 0);
        if ( window == MemoryUtil.NULL) {
            throw new RuntimeException("Failed to create the GLFW window");
        }

        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer pWidth = stack.mallocInt(1); // int*
            IntBuffer pHeight = stack.mallocInt(1); // int*

            // Get the window size passed to glfwCreateWindow
            GLFW.glfwGetWindowSize(window, pWidth, pHeight);

            // Get the resolution of the primary monitor
            GLFWVidMode vidmode = GLFW.glfwGetVideoMode(GLFW.glfwGetPrimaryMonitor());

            // Center the window
            GLFW.glfwSetWindowPos(
                window,
                (vidmode.width() - pWidth.get(0)) / 2,
                (vidmode.height() - pHeight.get(0)) / 2
            );

            // After centering the 1000x1000 window (on a 1920x1080 monitor it lands at 460, 40),
            // the window is grown to the monitor's full resolution, and the renderer is sized to
            // that same resolution.
            GLFW.glfwSetWindowSize(window, vidmode.width(), vidmode.height());

            // Make the OpenGL context current
            GLFW.glfwMakeContextCurrent(window);

            // Load the OpenGL functions for the current context
            GL.createCapabilities();

            // ImGui and the renderer need a current context with loaded GL functions, so they are
            // set up after createCapabilities.
            initImGui();

            renderer.Init(vidmode.width(), vidmode.height());
        } // the stack frame is popped automatically

        // Enable v-sync
        GLFW.glfwSwapInterval(1);

        // Make the window visible
        GLFW.glfwShowWindow(window);
    }

    private void render(float delta, float aspectRatio) {
        FrameBuffer frameBuffer = renderer.getFrameBuffer();
        // The camera's aspect ratio comes from the frame buffer's own size, and the picture drawn
        // here is shown later by renderWindow as an ImGui image.
        cam.setAspectRatio(frameBuffer.getAspectRatio());
        frameBuffer.Bind();
        frameBuffer.Clear();

        // Camera state is handed to the renderer before any entity draws.
        renderer.Update(cam);
        renderWorld();

        frameBuffer.Unbind();
    }

    private void renderWorld() {
        for (Entity entity : world.getEntites())
            entity.render(renderer);
    }

    /**
     * Synchronized so scheduleTask and addRegularTask wait while a drain runs; a task queued by a
     * running task is picked up in the same drain, since polling continues until the queue is
     * empty.
     */
    private synchronized void executeTasks(float delta) {
        for(Runnable task = getNextTask(); task != null; task = getNextTask()) {
            task.run();
        }

        for (Consumer<Float> consumer : regularTasks)
            consumer.accept(delta);
    }

    /**
     * Takes coordinates relative to the image's top-left corner, with y pointing down, in
     * displayed-image pixels.
     */
    private void checkCursor(float cursorPosX, float cursorPosY, int windowWidth, int windowHeight) {
        // Update the mouse position
        Vector2f cursorPos = cam.getCursorWorldFloorPos(new Vector2f(cursorPosX, cursorPosY), windowWidth, windowHeight);
        // Cells failing isValid, such as positions off the board, never reach the signals below.
        Coordinate selectedCell = DDDPlacement.vectorToCoordinates(cursorPos);


        // The first call only records the cell and enters it if valid, so no exit is ever fired
        // for a cell that was never entered.
        if(lastCell == null) {
            lastCell = selectedCell;
            if(selectedCell.isValid())
                OnCellEnter.emit(selectedCell);
        } else if(!lastCell.equals(selectedCell)) {
            // On a change the exit for the old cell comes before the enter for the new one; moving
            // from a valid square to an invalid position fires only the exit.
            if (lastCell.isValid())
                OnCellExit.emit(lastCell);

            if (selectedCell.isValid())
                OnCellEnter.emit(selectedCell);

            lastCell = selectedCell;
        }

        // A left click (button 0) in this frame selects the last hovered cell; clicks with the
        // pointer off the board are dropped by the isValid check.
        if (ImGui.getIO().getMouseClicked(0)) {
            if(lastCell != null && lastCell.isValid())
                OnCellClick.emit(lastCell);
        }
    }

    private void newFrame() {
        // Clear the screen
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

        implGlfw.newFrame();
        implGl3.newFrame();
        ImGui.newFrame();
    }

    private void renderWindow() {
        // The ImGui demo window is shown every frame alongside the main panel.
        ImGui.showDemoWindow();
        // Render the ImGui window
        FrameBuffer frameBuffer = renderer.getFrameBuffer();


        int frameWidth = (int) ImGui.getIO().getDisplaySizeX();
        // The 3D image takes the full display width and 80% of its height; a 1920x1080 display
        // gives a 1920x864 image.
        int frameHeight = (int) (ImGui.getIO().getDisplaySizeY() * 8.0f / 10.0f);


        // The panel is pinned to the top-left corner at full display size every frame and has no
        // title bar, resize grip, scrollbar or collapse button.
        ImGui.setNextWindowSize(ImGui.getIO().getDisplaySize());
        ImGui.setNextWindowPos(new ImVec2());
        ImGui.begin("Main Window", ImGuiWindowFlags.NoTitleBar | ImGuiWindowFlags.NoResize | ImGuiWindowFlags.NoScrollbar | ImGuiWindowFlags.NoCollapse);
        // Widgets added by top callbacks sit above the image and push it down, which is why the
        // image origin is read afterwards.
        OnImGuiTopRender.emit();

        ImVec2 mousePos = ImGui.getIO().getMousePos();
        // This is read before ImGui.image, because drawing the image moves the cursor.
        ImVec2 framePos = ImGui.getCursorScreenPos();
        // Subtracting the image origin gives coordinates inside the image; with the image at (0,
        // 40), a mouse at (500, 300) becomes (500, 260).
        checkCursor(
                mousePos.x - framePos.x,
                mousePos.y - framePos.y,
                frameWidth, frameHeight
        );
        // The texture's first row is the bottom of the picture, so v runs from 1 down to 0.
        ImGui.image(frameBuffer.getRenderTexture(), new ImVec2(frameWidth, frameHeight), new ImVec2(0, 1), new ImVec2(1, 0));
        OnImGuiBottomRender.emit();

        // When the slider moves, the buffer is resized to the image size times level/10; level 5
        // on a 1920x864 image gives 960x432.
        if(ImGui.sliderInt("Niveau de détail", detailLevel.getData(), 1, 10)) {
            frameBuffer.Resize(
                    (int)(frameWidth * detailLevel.get() / 10.0f),
                    (int)(frameHeight * detailLevel.get() / 10.0f)
            );
        }

        if(ImGui.checkbox("Minecraft", pixelatedFrame)) {
            // Passes the new checkbox state to the frame buffer's pixel scaling.
            frameBuffer.SetPixelScaling(pixelatedFrame.get());
        }
        ImGui.end();
    }

    private void loop() {
        // Set the clear color
        GL11.glClearColor(0.4f, 0.4f, 0.6f, 1.0f);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_CULL_FACE);
        // Clockwise faces count as front faces and front faces are culled, so only triangles wound
        // counter-clockwise on screen are drawn.
        GL11.glCullFace(GL11.GL_FRONT);
        GL11.glFrontFace(GL11.GL_CW);
        GL11.glColor4f(1, 0, 0, 1);

        // One-element arrays receive GLFW's window size; the size read at the end of each frame
        // sets that frame's viewport and feeds the next frame's aspect ratio argument.
        int[] width = new int[1];
        int[] height = new int[1];

        GLFW.glfwGetWindowSize(window, width, height);

        // Run the rendering loop until the window is stopped or the user
        // has attempted to close it.
        while ( !shouldBeClosed && !GLFW.glfwWindowShouldClose(window)) {

            newFrame();

            render(ImGui.getIO().getDeltaTime(), (float)width[0] / height[0]);
            renderWindow();

            ImGui.render();
            implGl3.renderDrawData(ImGui.getDrawData());

            GLFW.glfwSwapBuffers(window); // swap the color buffers
            GLFW.glfwPollEvents();

            // Tasks run after the frame is presented and events are polled, so their changes show
            // up in the next frame.
            executeTasks(ImGui.getIO().getDeltaTime());

            //Update viewport
            GLFW.glfwGetWindowSize(window, width, height);
            GL11.glViewport(0, 0, width[0], height[0]);
        }
    }

    public void stop() {
        // Only sets the flag; the loop finishes its current frame and run then tears down.
        shouldBeClosed = true;
    }

    @Override
    public void close() throws IOException {
        shouldBeClosed = true;
        // Also closes the renderer right away on the calling thread, without waiting for the loop
        // to exit.
        renderer.close();
    }
}
