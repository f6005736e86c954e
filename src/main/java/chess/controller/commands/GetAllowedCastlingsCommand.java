/*
 * Asks the board which castlings the player to move may do and stores the answer as one enum
 * value.
 */
package chess.controller.commands;

import chess.controller.Command;
import chess.controller.event.GameListener;
import chess.model.Game;

public class GetAllowedCastlingsCommand extends Command {
    public enum CastlingResult {
        None, Small, Big, Both
    }

    private CastlingResult castlingResult;

    @Override
    public CommandResult execute(Game game, GameListener outputSystem) {
        boolean canSmallCastle = game.getBoard().canSmallCastle(game.getPlayerTurn());
        boolean canBigCastle = game.getBoard().canBigCastle(game.getPlayerTurn());

        // Small adds 1 and big adds 2, and the sum indexes CastlingResult by its declared order.
        // For example, both allowed gives 3, which is Both, and only big gives 2, which is Big.
        int result = 0;

        if (canSmallCastle) {
            result++;
        }

        if (canBigCastle) {
            result += 2;
        }

        castlingResult = CastlingResult.values()[result];

        return CommandResult.NotMoved;
    }

    public CastlingResult getCastlingResult() {
        return this.castlingResult;
    }
}
