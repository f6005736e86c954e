package chess.controller.event;

import chess.controller.commands.PromoteCommand;
import chess.model.Color;
import chess.model.Coordinate;
import chess.model.Move;

/**
 * Events of a game. With AsyncGameDispatcher these calls run on its worker thread, one event at a
 * time, in dispatch order, so implementations must not assume they run on the thread that played
 * the move. onGameStart and onGameEnd are documented as running on another thread.
 */
public interface GameListener {
    /** Appelé au début d'un tour de jeu */
    void onPlayerTurn(Color color, boolean cancelledAction);
    /** Appelé quand un joueur gagne */
    void onWin(Color color);
    /** Appelé lorsqu'un roi est en échec */
    void onKingInCheck();
    /**
     * Appelé lorsqu'un roi est en échec et mat.
     * Relié avec la logique d'échec et mat
     */
    void onKingInMat();
    /**
     * Appelé lorsqu'il y à PAT.<br/>
     * C'est à dire quand un joueur ne peux plus bouger et n'est pas en échec.
     */
    void onPatSituation();
    /**
     * Appelé quand un joueur abandonne
     */
    void onSurrender(Color color);
    /**
     * Appelé au début du jeu, quand on selectionne
     * les parametres de celui-ci.<br/>
     * Ces événements sont déclénchés sur un autre Thread !
     */
    void onGameStart();
    /**
     * Appelé quand il faut promouvoire un pion à une position.
     */
    void onPromotePawn(Coordinate pieceCoords);
    /**
     * Appelé imédiatement après que le modèl du plateau est mit à jour.
     */
    void onBoardUpdate();
    /**
     * Appelé à la fin du jeu, quand on rentre
     * au menu principal.<br/>
     * Ces événements sont déclénchés sur un autre Thread !
     */
    void onGameEnd();
    /**
     * Appelé lorsqu'un mouvement à été éxecuté
     */
    void onMove(Move move, boolean eaten);
    /**
     * Appelé lorsqu'un mouvement n'est pas autorisé
     */
    void onMoveNotAllowed(Move move);
    /**
     * Appelé lorsqu'il y à match nul
     */
    void onDraw();
    /**
     * Appelé lorsqu'un roque a lieu
     */
    void onCastling(boolean bigCastling, Move kingMove, Move rookMove);
    /**
     * Appelé lorsqu'un pion est promu dans un autre cellule
     */
    void onPawnPromoted(PromoteCommand.PromoteType promotion, Coordinate coordinate);
}
