/*
 * Sets up a fresh game: it clears the board, places both armies on their starting squares, resets
 * the game state, and announces the start and the first player's turn. Black fills rows 0 and 1
 * and White the last two rows, so White's pieces sit at the highest row indexes. It returns
 * NotMoved, so the executor neither switches turns nor records it.
 */
package chess.controller.commands;

import chess.controller.Command;
import chess.controller.event.GameListener;
import chess.model.ChessBoard;
import chess.model.Color;
import chess.model.Coordinate;
import chess.model.Game;
import chess.model.pieces.Bishop;
import chess.model.pieces.King;
import chess.model.pieces.Knight;
import chess.model.pieces.Pawn;
import chess.model.pieces.Queen;
import chess.model.pieces.Rook;

public class NewGameCommand extends Command {
    @Override
    public CommandResult execute(Game game, GameListener outputSystem) {
        ChessBoard board = game.getBoard();
        // Clearing first keeps pieces from an earlier game off the new board.
        board.clearBoard();

        // Each side gets one pawn per column, on the row next to its back rank.
        for (int i = 0; i < Coordinate.VALUE_MAX; i++) {
            board.pieceComes(new Pawn(Color.Black), new Coordinate(i, 1));
            board.pieceComes(new Pawn(Color.White), new Coordinate(i, Coordinate.VALUE_MAX - 2));
        }

        board.pieceComes(new Rook(Color.Black), new Coordinate(0, 0));
        board.pieceComes(new Rook(Color.Black), new Coordinate(Coordinate.VALUE_MAX - 1, 0));
        board.pieceComes(new Rook(Color.White), new Coordinate(0, Coordinate.VALUE_MAX - 1));
        board.pieceComes(new Rook(Color.White), new Coordinate(Coordinate.VALUE_MAX - 1, Coordinate.VALUE_MAX - 1));

        board.pieceComes(new Knight(Color.Black), new Coordinate(1, 0));
        board.pieceComes(new Knight(Color.Black), new Coordinate(Coordinate.VALUE_MAX - 2, 0));
        board.pieceComes(new Knight(Color.White), new Coordinate(1, Coordinate.VALUE_MAX - 1));
        board.pieceComes(new Knight(Color.White), new Coordinate(Coordinate.VALUE_MAX - 2, Coordinate.VALUE_MAX - 1));

        board.pieceComes(new Bishop(Color.Black), new Coordinate(2, 0));
        board.pieceComes(new Bishop(Color.Black), new Coordinate(Coordinate.VALUE_MAX - 3, 0));
        board.pieceComes(new Bishop(Color.White), new Coordinate(2, Coordinate.VALUE_MAX - 1));
        board.pieceComes(new Bishop(Color.White), new Coordinate(Coordinate.VALUE_MAX - 3, Coordinate.VALUE_MAX - 1));

        // Both kings start on column 4, the column CastlingCommand moves the king from.
        board.pieceComes(new Queen(Color.Black), new Coordinate(3, 0));
        board.pieceComes(new King(Color.Black), new Coordinate(4, 0));
        board.pieceComes(new Queen(Color.White), new Coordinate(3, Coordinate.VALUE_MAX - 1));
        board.pieceComes(new King(Color.White), new Coordinate(4, Coordinate.VALUE_MAX - 1));

        game.reset();

        outputSystem.onGameStart();
        // The turn announced is the one left by reset; undone is false because this turn follows a
        // new game, not an undo.
        outputSystem.onPlayerTurn(game.getPlayerTurn(), false);

        return CommandResult.NotMoved;
    }
}
