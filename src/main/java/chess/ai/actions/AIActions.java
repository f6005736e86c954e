/*
 * Builds the list of actions the side to move may take from the player's moves and the allowed
 * castlings, wrapping each in an AIAction bound to this sender's executor. A pawn move that
 * reaches the far rank becomes one move-and-promote action per promotion type instead of a plain
 * move.
 */
package chess.ai.actions;

import chess.controller.CommandSender;
import chess.controller.commands.GetAllowedCastlingsCommand;
import chess.controller.commands.PromoteCommand;
import chess.model.Color;
import chess.model.Move;
import chess.model.Piece;
import chess.model.pieces.Pawn;

import java.util.ArrayList;
import java.util.List;

public interface AIActions extends CommandSender {
    default List<AIAction> getAllowedActions() {
        List<Move> moves = getPlayerMoves();
        GetAllowedCastlingsCommand.CastlingResult castlingResult = getAllowedCastlings();

        // The extra 10 slots leave room for promotion and castling actions beyond the move count.
        List<AIAction> actions = new ArrayList<>(moves.size() + 10);

        for (Move move : moves) {
            Piece movingPiece = getPieceAt(move.getStart());

            if (movingPiece instanceof Pawn) {
                // White promotes on row 0 and Black on row 7.
                int enemyLineY = (movingPiece.getColor() == Color.White) ? 0 : 7;
                if (move.getFinish().getY() == enemyLineY) {
                    for (PromoteCommand.PromoteType promote : PromoteCommand.PromoteType.values()) {
                        actions.add(new AIActionMoveAndPromote(getCommandExecutor(), move, promote));
                    }

                    continue;
                }
            }

            actions.add(new AIActionMove(getCommandExecutor(), move));
        }
        
        // Both adds big castling and then small castling; any other result adds nothing.
        switch (castlingResult) {
            case Both -> {
                actions.add(new AIActionCastling(getCommandExecutor(), true));
                actions.add(new AIActionCastling(getCommandExecutor(), false));
            }
            case Small -> actions.add(new AIActionCastling(getCommandExecutor(), false));
            case Big -> actions.add(new AIActionCastling(getCommandExecutor(), true));
            default -> {
            }
        }

        return actions;
    }
}
