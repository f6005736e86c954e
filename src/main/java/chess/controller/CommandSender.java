/*
 * Gives any class that can supply a CommandExecutor ready-made calls for querying and playing a
 * game. Query helpers build a command, send it, then read the answer stored on the command object.
 * This works because executeCommand has run execute by the time it returns. Action helpers return
 * the CommandResult directly. The overload that takes an executor lets a caller target a different
 * executor than its own.
 */
package chess.controller;

import chess.controller.Command.CommandResult;
import chess.controller.commands.CastlingCommand;
import chess.controller.commands.GetAllowedCastlingsCommand;
import chess.controller.commands.GetAllowedMovesPieceCommand;
import chess.controller.commands.GetPieceAtCommand;
import chess.controller.commands.GetPlayerMovesCommand;
import chess.controller.commands.MoveCommand;
import chess.controller.commands.NewGameCommand;
import chess.controller.commands.PromoteCommand;
import chess.controller.commands.PromoteCommand.PromoteType;
import chess.controller.commands.SurrenderCommand;
import chess.controller.commands.UndoCommand;
import chess.model.Color;
import chess.model.Coordinate;
import chess.model.Move;
import chess.model.Piece;

import java.util.List;

public interface CommandSender {
    CommandExecutor getCommandExecutor();

    default CommandResult sendCommand(Command cmd, CommandExecutor commandExecutor) {
        return commandExecutor.executeCommand(cmd);
    }

    default CommandResult sendCommand(Command cmd) {
        return sendCommand(cmd, this.getCommandExecutor());
    }

    /**
     * The result is filled on every execution, since this command always returns NotMoved.
     */
    default GetAllowedCastlingsCommand.CastlingResult getAllowedCastlings() {
        GetAllowedCastlingsCommand cmd = new GetAllowedCastlingsCommand();
        sendCommand(cmd);
        return cmd.getCastlingResult();
    }

    /**
     * Small castling is possible when the result is Small or Both.
     */
    default boolean canDoCastling() {
        GetAllowedCastlingsCommand.CastlingResult castlings = getAllowedCastlings();
        return castlings == GetAllowedCastlingsCommand.CastlingResult.Both
                || castlings == GetAllowedCastlingsCommand.CastlingResult.Small;
    }

    /**
     * Big castling is possible when the result is Big or Both.
     */
    default boolean canDoBigCastling() {
        GetAllowedCastlingsCommand.CastlingResult castlings = getAllowedCastlings();
        return castlings == GetAllowedCastlingsCommand.CastlingResult.Both
                || castlings == GetAllowedCastlingsCommand.CastlingResult.Big;
    }

    default Piece getPieceAt(int x, int y) {
        return getPieceAt(new Coordinate(x, y));
    }

    /**
     * An invalid coordinate makes the command refuse and leaves its piece null, so this returns
     * null for off-board cells just as for empty ones.
     */
    default Piece getPieceAt(Coordinate coordinate) {
        GetPieceAtCommand cmd = new GetPieceAtCommand(coordinate);
        sendCommand(cmd);
        return cmd.getPiece();
    }

    /**
     * Also true for off-board coordinates, because getPieceAt returns null there.
     */
    default boolean isCellEmpty(int x, int y) {
        return getPieceAt(x, y) == null;
    }

    default List<Move> getPlayerMoves() {
        GetPlayerMovesCommand cmd = new GetPlayerMovesCommand();
        sendCommand(cmd);
        return cmd.getMoves();
    }

    /**
     * Returns an empty list, not null, when the square is empty or holds the opponent's piece.
     */
    default List<Coordinate> getPieceAllowedMoves(Coordinate piecePos) {
        GetAllowedMovesPieceCommand cmd = new GetAllowedMovesPieceCommand(piecePos);
        sendCommand(cmd);
        return cmd.getDestinations();
    }

    /**
     * Small castling: the king goes from x 4 to x 6 and the rook from x 7 to x 5.
     */
    default CommandResult sendCastling() {
        return sendCommand(new CastlingCommand(false));
    }

    /**
     * Big castling: the king goes from x 4 to x 2 and the rook from x 0 to x 3.
     */
    default CommandResult sendBigCastling() {
        return sendCommand(new CastlingCommand(true));
    }

    default CommandResult sendMove(Move move) {
        return sendCommand(new MoveCommand(move));
    }

    default CommandResult sendStartGame() {
        return sendCommand(new NewGameCommand());
    }

    default CommandResult sendPawnPromotion(PromoteType promote) {
        return sendCommand(new PromoteCommand(promote));
    }

    default CommandResult sendSurrender(Color player) {
        return sendCommand(new SurrenderCommand(player));
    }

    default CommandResult sendUndo() {
        return sendCommand(new UndoCommand());
    }
}
