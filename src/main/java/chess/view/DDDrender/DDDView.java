/*
 * Drives the 3D chess view: it builds piece and board entities from the model, turns window cell
 * signals into selection highlights and moves sent through the command executor, and animates
 * moves and camera turns. Game callbacks run on a thread that blocks, while per-frame consumers
 * run on the window thread. Each Thread.sleep lasts animationTime, so an animation has played out
 * before final positions are set. Popups share this object's monitor: openPopup records a title
 * for the window thread to open, then waits until a Close or promotion button calls notifyAll. The
 * click field holds the selected cell between the two clicks of a move.
 */
package chess.view.DDDrender;

import chess.controller.Command;
import chess.controller.CommandExecutor;
import chess.controller.commands.GetAllowedMovesPieceCommand;
import chess.controller.commands.PromoteCommand;
import chess.model.Color;
import chess.model.Coordinate;
import chess.model.Move;
import chess.model.Piece;
import chess.view.DDDrender.world.BoardEntity;
import chess.view.DDDrender.world.PieceEntity;
import chess.view.DDDrender.world.World;
import chess.view.GameView;

import imgui.ImGui;
import imgui.ImVec2;
import imgui.flag.ImGuiCond;
import imgui.flag.ImGuiWindowFlags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.joml.Vector2f;
import org.joml.Vector3f;

/**
 * GameView implementation for a 3D rendering.
 */
public class DDDView extends GameView {
    /**
     * Piece tints by side, plus highlight colours: RED marks the hovered or selected cell and
     * piece, YELLOW marks the legal destinations.
     */
    private static final Vector3f BLACK = new Vector3f(0.3f, 0.3f, 0.3f), WHITE = new Vector3f(1, 1, 1),
            RED = new Vector3f(1, 0, 0), YELLOW = new Vector3f(1, 1, 0), BLUE = new Vector3f(0, 0, 1);
    private final CommandExecutor commandExecutor;
    private final Window window;
    private final World world;
    /**
     * Created in initBoard on the window thread; every highlight method dereferences it, so those
     * methods rely on onGameStart having finished.
     */
    private BoardEntity boardEntity;
    private final Camera camera;
    /**
     * Cell of the selected piece, or null when nothing is selected; while it is set, hover
     * highlighting in onCellEnter and onCellExit is suspended.
     */
    private Coordinate click = null;
    /**
     * Length in seconds of both move and camera animations, and also how long the game thread
     * sleeps while they play.
     */
    private static final float animationTime = 0.5f;
    /**
     * Only its parity is used in cameraTick: an odd value animates the half turn, an even value
     * makes the per-frame step zero.
     */
    private static final int animationTurns = 1;
    /**
     * Shared progress of the current move animation, from 0 towards 1; each move's consumer adds
     * to it every frame.
     */
    private float moveProgress = 0;
    /**
     * Title that the window thread opens on its next footer render, or null when no popup is
     * pending.
     */
    private String waitingPopup = null;
    /**
     * Set by the setup task of onGameStart, under this object's lock, before it notifies.
     */
    private boolean boardReady = false;

    public DDDView(CommandExecutor commandExecutor) {
        this.commandExecutor = commandExecutor;
        world = new World();
        camera = new Camera();
        window = new Window(new Renderer(), world, camera);
    }


    @Override
    public CommandExecutor getCommandExecutor() {
        return commandExecutor;
    }

    private void cancelClick() {
        this.click = null;
    }

    private void setClick(Coordinate coordinate) {
        this.click = coordinate;
    }

    /**
     * Two-click selection: the first click selects a piece that has legal moves; the second plays
     * a legal destination, moves the selection to another cell, or deselects when the same cell is
     * clicked again.
     */
    private void onCellClick(Coordinate coordinate) {

        if (click == null) {

            List<Coordinate> allowedMoves = getPieceAllowedMoves(coordinate);
            if (allowedMoves.isEmpty())
                return;

            setClick(coordinate);
            previewMoves(coordinate);

        } else {

            // A piece is already selected: handle the second click
            final GetAllowedMovesPieceCommand movesCommand = new GetAllowedMovesPieceCommand(click);
            // The selected piece is queried again; NotAllowed means the player may not move now,
            // so the preview and the selection are dropped.
            if (sendCommand(movesCommand) == Command.CommandResult.NotAllowed) { // Check that the player can play
                cancelPreview(click);
                cancelClick();
                return;
            }
            List<Coordinate> allowedMoves = movesCommand.getDestinations();

            if (allowedMoves.isEmpty()) {
                cancelPreview(click);
                cancelClick();
                return;
            }

            // Example: with e2 selected and destinations e3 and e4, clicking e4 sends the move;
            // clicking d2 moves the selection to d2, and if d2 has no moves previewMoves paints
            // nothing but d2 stays selected.
            if (allowedMoves.contains(coordinate)) {
                cancelPreview(click);
                // The preview is cleared before the move is sent, while cancelPreview can still
                // find the piece and its destinations at click.
                sendMove(new Move(click, coordinate));
                cancelClick();
            } else if (!coordinate.equals(click)) {
                cancelPreview(click);
                previewMoves(coordinate);
                setClick(coordinate);
            } else {
                cancelClick();
            }


        }
    }

    /**
     * Paints the selected cell and its piece red and each destination yellow. Returns without
     * painting when there are no legal moves, and expects a piece entity at the cell whenever the
     * list is non-empty.
     */
    private void previewMoves(Coordinate coordinate) {
        List<Coordinate> allowedMoves = getPieceAllowedMoves(coordinate);
        if (allowedMoves.isEmpty())
            return;
        boardEntity.setCellColor(coordinate, RED);
        world.getPiece(coordinate).setColor(RED);
        for (Coordinate destCoord : allowedMoves) {
            boardEntity.setCellColor(destCoord, YELLOW);
        }
    }

    /**
     * Hover preview, only when nothing is selected: the cell turns red even when empty, then the
     * piece and its destinations are painted.
     */
    private void onCellEnter(Coordinate coordinate) {
        if (click == null) {
            boardEntity.setCellColor(coordinate, RED);

            final PieceEntity pEntity = world.getPiece(coordinate);
            if (pEntity == null)
                return;
            pEntity.setColor(RED);
            List<Coordinate> allowedMoves = getPieceAllowedMoves(coordinate);
            if (allowedMoves.isEmpty())
                return;
            for (Coordinate destCoord : allowedMoves) {
                boardEntity.setCellColor(destCoord, YELLOW);
            }
        }
    }

    /**
     * Undoes onCellEnter: the piece tint is restored from the model's piece colour, and
     * destinations are reset by querying the same allowed moves again.
     */
    private void onCellExit(Coordinate coordinate) {
        if (click == null) {
            boardEntity.resetCellColor(coordinate);

            final Piece p = getPieceAt(coordinate);
            if (p == null)
                return;

            final PieceEntity pEntity = world.getPiece(coordinate);
            if (pEntity == null)
                return;

            pEntity.setColor(p.getColor() == Color.White ? WHITE : BLACK);
            List<Coordinate> allowedMoves = getPieceAllowedMoves(coordinate);
            if (allowedMoves.isEmpty())
                return;
            for (Coordinate destCoord : allowedMoves) {
                boardEntity.resetCellColor(destCoord);
            }
        }
    }

    /**
     * The same reset as onCellExit but without the click check, and it assumes a piece entity
     * exists wherever the model has a piece.
     */
    private void cancelPreview(Coordinate coordinate) {

        boardEntity.resetCellColor(coordinate);

        final Piece p = getPieceAt(coordinate);
        if (p == null)
            return;


        world.getPiece(coordinate).setColor(p.getColor() == Color.White ? WHITE : BLACK);

        List<Coordinate> allowedMoves = getPieceAllowedMoves(coordinate);
        if (allowedMoves.isEmpty())
            return;

        for (Coordinate destCoord : allowedMoves) {
            boardEntity.resetCellColor(destCoord);
        }
    }


    @Override
    public void onGameStart() {
        // Board setup and signal wiring run on the window thread. The game thread blocks below
        // until this task has set boardReady, even when it ends before the wait begins.
        window.scheduleTask(() -> {
            try {
                initBoard();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Signals are connected only after initBoard, so the handlers never see a null
            // boardEntity; an IOException from initBoard is only printed and the wiring still goes
            // ahead.
            window.OnCellClick.connect(this::onCellClick);
            window.OnCellEnter.connect(this::onCellEnter);
            window.OnCellExit.connect(this::onCellExit);
            window.OnImGuiTopRender.connect(this::onHeaderRender);
            window.OnImGuiBottomRender.connect(this::onFooterRender);
            synchronized (this) {
                boardReady = true;
                notifyAll();
            }
        });
        //This thread waits for the initialisation to be complete to return and let the main thread continue.
        synchronized (this) {
            try {
                // The loop rechecks the flag after each wakeup; an interrupt ends the wait early
                // and is only printed.
                while (!boardReady)
                    wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void onHeaderRender() {
        ImGui.text("FPS : " + (int) ImGui.getIO().getFramerate());
    }

    /**
     * Castling buttons are greyed out with beginDisabled when the base class reports the move
     * unavailable; pending popups are opened and all popups drawn here every frame.
     */
    private void onFooterRender() {
        //region Castling buttons

        ImGui.beginDisabled(!canDoCastling());
        if (ImGui.button("Roque"))
            sendCastling();
        ImGui.endDisabled();

        ImGui.sameLine();

        ImGui.beginDisabled(!canDoBigCastling());
        if (ImGui.button("Grand Roque"))
            sendBigCastling();
        ImGui.endDisabled();

        //endregion

        ImGui.sameLine();

        // The popup is opened before renderPopups in the same frame, so beginPopupModal can find
        // it open.
        openPopup();
        renderPopups();
    }

    /**
     * Consumes waitingPopup on the window thread: the title is passed to ImGui once and then
     * cleared, so the popup is not reopened every frame.
     */
    private void openPopup() {
        if (waitingPopup != null) {
            ImGui.openPopup(waitingPopup);
            waitingPopup = null;
        }
    }

    /**
     * Places the piece on the floor (y = 0) at its cell's position; black pieces are turned by pi
     * so they face the other side.
     */
    private PieceEntity createDefault(final Piece piece, final Coordinate boardPosition) throws IOException {
        final Vector2f pieceBoardPos = DDDPlacement.coordinatesToVector(boardPosition);
        final Vector3f pieceWorldPos = new Vector3f(pieceBoardPos.x(), 0, pieceBoardPos.y());

        return new PieceEntity(piece, pieceWorldPos, piece.getColor() == Color.White ? WHITE : BLACK,
                piece.getColor() == Color.White ? 0 : (float) Math.PI);
    }

    /**
     * Runs on the window thread: creates an entity for each occupied cell of the VALUE_MAX by
     * VALUE_MAX grid, then adds the board entity.
     */
    private void initBoard() throws IOException {

        for (int i = 0; i < Coordinate.VALUE_MAX; i++) {
            for (int j = 0; j < Coordinate.VALUE_MAX; j++) {
                final Coordinate pos = new Coordinate(i, j);
                final Piece piece = getPieceAt(pos);

                if (piece != null) {
                    world.addPiece(createDefault(piece, pos), pos);
                }
            }
        }

        boardEntity = new BoardEntity();
        world.addEntity(boardEntity);
    }

    /**
     * Quadratic Bezier (1-t)^2 B + 2t(1-t) M + t^2 E; at t = 0.5 the weights are 0.25, 0.5 and
     * 0.25. JOML mul and add change the receiver, so the vectors passed in are overwritten, and
     * pieceTick builds fresh ones on every call.
     */
    private Vector3f bezierCurve(Vector3f begin, Vector3f middle, Vector3f end, float t) {
        return begin.mul((1 - t) * (1 - t)).add(middle.mul(2 * t * (1 - t))).add(end.mul(t * t));
    }

    /**
     * Moves the entity along an arc that starts and ends on the floor, with its control point
     * above the midpoint at height 1; at progress 0.5 the piece reaches y = 2 * 0.5 * 0.5 * 1 =
     * 0.5.
     */
    private void pieceTick(float progress, final PieceEntity piece, final Move move) {
        final float height = 1;

        Vector2f pieceStartBoard = DDDPlacement.coordinatesToVector(move.getStart());
        Vector2f pieceDestinationBoard = DDDPlacement.coordinatesToVector(move.getFinish());

        //bezier curve
        final Vector3f
                start = new Vector3f(pieceStartBoard.x(), 0, pieceStartBoard.y()),
                top = new Vector3f((pieceDestinationBoard.x() + pieceStartBoard.x()) / 2, height, (pieceDestinationBoard.y() + pieceStartBoard.y()) / 2),
                end = new Vector3f(pieceDestinationBoard.x(), 0, pieceDestinationBoard.y());
        piece.setPosition(bezierCurve(start, top, end, progress));
    }

    /**
     * Animates all moves at the same time, sleeps for animationTime, then snaps each piece to its
     * destination and updates the world.
     */
    private void move3DPieces(final List<Move> moves) {
        // Parallel lists indexed like moves, so the loop after the sleep can remove each consumer
        // and move each entity.
        final List<PieceEntity> pEntities = new ArrayList<>(moves.size());
        final List<Consumer<Float>> consumers = new ArrayList<>(moves.size());

        moveProgress = 0; // gère la progression de l'animation (de 0 a 1)
        //on effectue les ticks sur le thread de rendu pour eviter que 2 threads modifie le progressMove en meme temps
        for (final Move move : moves) {
            // Entities are looked up before the world changes, so for castling both the king and
            // the rook are found at their start cells.
            final PieceEntity pEntity = world.getPiece(move.getStart());

            //le consumer est comme la methode tick() mais il a le delta en parametre
            Consumer<Float> moveConsumer = (delta) -> {
                // 1 tick veut dire 1 frame
                // Une animation doit s'effectuer en animationTime secondes
                // De combien de % l'animation doit avancer a chaque tick
                moveProgress += (delta / animationTime) / moves.size();

                // Every consumer adds its share to the shared moveProgress before drawing, so
                // together they advance it by delta / animationTime per frame; with two moves and
                // a 0.016 s frame each adds 0.016, the pair 0.032. The final position is set
                // explicitly after the sleep, whatever progress was reached.
                pieceTick(moveProgress, pEntity, move);
            };

            pEntities.add(pEntity);
            consumers.add(moveConsumer);
            window.addRegularTask(moveConsumer);
        }


        try {
            // Blocks the calling thread while the window thread runs the consumers; an interrupt
            // is ignored, so the snap below still happens.
            Thread.sleep((long) (animationTime * 1000));
        } catch (InterruptedException ignored) {
        }

        // on bouge les vrai pieces d'un coup apres l'anim

        for (int i = 0; i < moves.size(); i++) {
            final Move move = moves.get(i);
            final Consumer<Float> moveConsumer = consumers.get(i);
            final PieceEntity pEntity = pEntities.get(i);

            // The consumer is removed before the final position is set, so a later frame cannot
            // move the piece back onto the arc.
            window.removeRegularTask(moveConsumer);

            final Vector2f pieceDestBoardPos = DDDPlacement.coordinatesToVector(move.getFinish());
            final Vector3f pieceDestWorldPos = new Vector3f(pieceDestBoardPos.x(), 0, pieceDestBoardPos.y());

            // Entity at the move's dead-piece coordinates, taken before movePiece; its cell is
            // cleared now and the entity is ejected later on the window thread.
            final PieceEntity pDead = world.getPiece(move.getDeadPieceCoords());


            world.setPieceCoords(null, move.getDeadPieceCoords());
            window.scheduleTask(()-> world.ejectPiece(pDead));

            pEntity.setPosition(pieceDestWorldPos);
            world.movePiece(pEntity, move);
        }

    }

    @Override
    public void onMove(Move move, boolean captured) {
        // Capture handling comes from the move's dead-piece coordinates inside move3DPieces, so
        // the captured flag is not read here.
        move3DPieces(List.of(move));
    }

    /**
     * Per-frame camera step of pi * delta / animationTime radians, a half turn over animationTime
     * seconds; a 0.016 s frame turns about 0.1 rad. With an even animationTurns the step is 0 and
     * only the final set in cameraRotate turns the camera.
     */
    private void cameraTick(float delta) {
        // 1 tick veut dire 1 frame
        int oddAnimationTurn = animationTurns % 2;

        // un demi-tour correspond a pi
        // De combien il faut que la cam tourne a chaque tick

        camera.setRotateAngle(camera.getRotateAngle() + (float) Math.PI * delta * oddAnimationTurn / animationTime);
    }

    /**
     * The start angle is kept so that after the sleep the camera is set to exactly start + pi,
     * however many frames ran.
     */
    private void cameraRotate() {
        float start = camera.getRotateAngle();

        Consumer<Float> rotationConsumer = this::cameraTick;
        window.addRegularTask(rotationConsumer);

        try {
            Thread.sleep((long) (animationTime * 1000));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        window.removeRegularTask(rotationConsumer);

        // set Camera at defined position
        camera.setRotateAngle(start + (float) Math.PI);
    }

    @Override
    public void onPlayerTurn(final Color color, boolean undone) {
        // The camera swings half a turn on every turn change; the color and undone arguments are
        // not read.
        cameraRotate();
    }

    @Override
    public void run() {
        window.run(); //This method blocks the thread, thus we can close the components once it has returned.
        commandExecutor.close();
        try {
            window.close();
            world.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a modal centred on the main viewport: pivot (0.5, 0.5) centres the window on that
     * point, Appearing applies the position only when the popup appears, and NoMove keeps it
     * there.
     */
    private void renderPopup(final String title, final Runnable content) {
        //Center the popup
        final ImVec2 center = ImGui.getMainViewport().getCenter();
        ImGui.setNextWindowPos(center, ImGuiCond.Appearing, new ImVec2(0.5f, 0.5f));


        // beginPopupModal returns true only while the popup is open, which is why every popup can
        // be submitted each frame.
        if (ImGui.beginPopupModal(title, null, ImGuiWindowFlags.AlwaysAutoResize | ImGuiWindowFlags.NoMove)) {

            content.run();
            if (ImGui.button("Close")) {
                closeCurrentPopup();
            }

            ImGui.endPopup();
        }
    }

    /**
     * Closes the opened popup in imgui.
     * <br>
     * Make sure that the current thread does not block the DDDWindow UI, otherwise the popup won't close.
     * It is possible that the main thread is waiting because of a method that blocks, thus the UI won't update.
     */
    private void closeCurrentPopup() {
        ImGui.closeCurrentPopup();
        // Wakes every thread waiting on this monitor, including one in the loop of onGameStart,
        // which rechecks boardReady.
        synchronized (this) {
            notifyAll();
        }
    }

    private void renderPopup(final String title, final String text) {
        renderPopup(title, () -> ImGui.text(text));
    }

    /**
     * One button per PromoteType on a single row; a choice sends the promotion before releasing
     * the waiting thread, and the Close button added by renderPopup closes the dialog without a
     * choice.
     */
    private void renderPromoteDialog() {
        renderPopup("Promotion", () -> {
            ImGui.text("Select the promotion type :");

            for (final PromoteCommand.PromoteType promoteType : PromoteCommand.PromoteType.values()) {
                if (ImGui.button(promoteType.toString())) {
                    sendPawnPromotion(promoteType);
                    closeCurrentPopup();
                }
                ImGui.sameLine();
            }

            ImGui.newLine();
        });
    }

    /**
     * These titles are the IDs that openPopup(String) passes on through waitingPopup to open them.
     */
    private void renderPopups() {
        renderPopup("Check", "Your king is in check");
        renderPopup("Checkmate", "Checkmate, it's a win!");
        renderPromoteDialog();
        renderPopup("Pat", "It's a pat!");
        renderPopup("Tie", "It's a tie!");
        renderPopup("White surrender", "The white player has surrendered!");
        renderPopup("Black surrender", "The black player has surrendered!");
        renderPopup("White victory", "The white player has won !");
        renderPopup("Black victory", "The black player has won !");
        renderPopup("End", "End of the game, thank you for playing!");
    }

    /**
     * Opens a popup that blocks the main thread until the popup is closed.
     *
     * @param title the name of the Popup to open
     */
    private void openPopup(final String title) {
        // The title is set before waiting and the window thread opens it on a later frame; the
        // wait has no condition loop, so any notifyAll on this object releases it.
        waitingPopup = title;

        synchronized (this) {
            try {
                this.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onKingInCheck() {
        openPopup("Check");
    }

    @Override
    public void onDraw() {
        openPopup("Tie");
    }

    @Override
    public void onKingInMat() {
        openPopup("Checkmate");
    }

    @Override
    public void onGameEnd() {
        openPopup("End");
        // stop runs only after the End popup has been closed, because openPopup blocks until then.
        window.stop();
    }

    @Override
    public void onWin(Color color) {
        openPopup(color == Color.White ? "White victory" : "Black victory");
    }

    @Override
    public void onPatSituation() {
        openPopup("Pat");
    }

    @Override
    public void onSurrender(Color color) {
        openPopup(color == Color.White ? "White surrender" : "Black surrender");
    }

    @Override
    public void onCastling(boolean bigCastling, Move kingMove, Move rookMove) {
        move3DPieces(List.of(kingMove, rookMove));
    }

    @Override
    public void onPromotePawn(final Coordinate pieceCoords) {
        // When an AI plays the promoting side, no dialog opens and the method returns at once.
        if (hasAIAttached(getPieceAt(pieceCoords).getColor())) {
            return;
        }
        openPopup("Promotion");
    }

    @Override
    public void onPawnPromoted(final PromoteCommand.PromoteType promotion, final Coordinate coordinate) {
        //We don't need to play an animation since the new piece appears at the position of the old piece.
        window.scheduleTask(() -> {
            // On rend l'ancien model non visible (ejectPiece) puis on place le nouveau model
            world.ejectPiece(world.getPiece(coordinate));


            try {
                // The new entity is built from the model's current piece at the cell, after the
                // old entity at that cell has been ejected.
                world.addPiece(createDefault(getPieceAt(coordinate), coordinate), coordinate);
            } catch (IOException e) {
                e.printStackTrace();
            }

        });
    }
}
