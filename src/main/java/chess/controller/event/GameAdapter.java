/*
 * Gives every GameListener event an empty body, so a subclass overrides only the events it
 * handles. The class is abstract with no abstract methods, so it can only be used through a
 * subclass. GameDispatcher builds on it.
 */
package chess.controller.event;

import chess.controller.commands.PromoteCommand;
import chess.model.Color;
import chess.model.Coordinate;
import chess.model.Move;

/**
 * Implémentation vide de {@link GameListener}.<br/>
 * Le but est d'implementer uniquement les méthodes utilisées.
 * @see GameListener
 * @see GameDispatcher
 */
public abstract class GameAdapter implements GameListener {
    /**
     * cancelledAction is ignored here, so a subclass that must treat undone turns differently has
     * to override this method.
     */
    @Override
    public void onPlayerTurn(Color color, boolean cancelledAction) {}

    @Override
    public void onWin(Color color) {}

    @Override
    public void onKingInCheck() {}

    @Override
    public void onKingInMat() {}

    @Override
    public void onPatSituation() {}

    @Override
    public void onSurrender(final Color color) {}

    @Override
    public void onGameStart() {}

    @Override
    public void onPromotePawn(Coordinate pieceCoords) {}

    @Override
    public void onBoardUpdate() {}

    @Override
    public void onGameEnd() {}

    @Override
    public void onMove(Move move, boolean eaten) {}

    @Override
    public void onMoveNotAllowed(Move move) {}

    @Override
    public void onDraw() {}

    @Override
    public void onCastling(boolean bigCastling, Move kingMove, Move rookMove) {}

    @Override
    public void onPawnPromoted(PromoteCommand.PromoteType promotion, Coordinate coordinate) {}
}
