/*
 * Dispatcher that drops every event and every listener, for when nothing should react to the game.
 * Its getListeners result stays empty, since addListener keeps nothing.
 */
package chess.controller.event;

import chess.controller.commands.PromoteCommand;
import chess.model.Color;
import chess.model.Coordinate;
import chess.model.Move;

import java.util.List;

/**
 * Dispatcher vide, aucun événemnt ne déclenche.<br/>
 * @see GameDispatcher
 * @see AsyncGameDispatcher
 */
public class EmptyGameDispatcher extends GameDispatcher {
    @Override
    public void onBoardUpdate() {}

    @Override
    public void onDraw() {}

    @Override
    public void onGameEnd() {}

    @Override
    public void onGameStart() {}

    @Override
    public void onKingInCheck() {}

    @Override
    public void onKingInMat() {}

    @Override
    public void onMove(Move move, boolean eaten) {}

    @Override
    public void onMoveNotAllowed(Move move) {}

    @Override
    public void onPatSituation() {}

    @Override
    public void onPlayerTurn(Color color, boolean cancelledAction) {}

    @Override
    public void onPromotePawn(Coordinate pieceCoords) {}

    @Override
    public void onSurrender(Color coward) {}

    @Override
    public void onWin(Color winner) {}

    @Override
    public void onCastling(boolean bigCastling, Move kingMove, Move rookMove) {}

    @Override
    public void onPawnPromoted(PromoteCommand.PromoteType promotion, Coordinate coordinate) {}

    /**
     * The listener is discarded, so it never receives events and never shows up in getListeners.
     */
    @Override
    public void addListener(GameListener listener) {}

    @Override
    public void close() {}

    @Override
    public List<GameListener> getListeners() {
        // List.of() is immutable, so adding to the returned list throws
        // UnsupportedOperationException instead of registering anything.
        return List.of();
    }
}
