/*
 * Turns a game's recorded commands into PGN movetext by replaying them one by one on a fresh game
 * through a CommandExecutor. Each move's text is built from the replay board before the command
 * runs, because the moving piece and the other legal moves must be read from the position before
 * the move; the check or mate mark is added after it runs. Promotions take two commands, so their
 * text is held back until the promotion completes, and the result tag comes from the replayed
 * game's final status.
 */
package chess.pgn;

import chess.controller.Command;
import chess.controller.CommandExecutor;
import chess.controller.PlayerCommand;
import chess.controller.commands.CastlingCommand;
import chess.controller.commands.GetPieceAtCommand;
import chess.controller.commands.GetPlayerMovesCommand;
import chess.controller.commands.MoveCommand;
import chess.controller.commands.NewGameCommand;
import chess.controller.commands.PromoteCommand;
import chess.controller.event.EmptyGameDispatcher;
import chess.model.Color;
import chess.model.Coordinate;
import chess.model.Game;
import chess.model.Move;
import chess.model.Piece;
import chess.model.pieces.Pawn;

import java.util.List;

/**
 * Export chess games to PGN (Portable Game Notation) format
 */
public class PgnExport
{
    private final static PiecePgnName piecePgnName = new PiecePgnName();

    private static Piece pieceAt(CommandExecutor commandExecutor, Coordinate coordinate)
    {
        var cmd = new GetPieceAtCommand(coordinate);
        commandExecutor.executeCommand(cmd);
        return cmd.getPiece();
    }

    private static List<Move> playerMoves(CommandExecutor commandExecutor)
    {
        GetPlayerMovesCommand cmd = new GetPlayerMovesCommand();
        commandExecutor.executeCommand(cmd);
        return cmd.getMoves();
    }

    /**
     * Reads the status for the side to move: draw or stalemate gives 1/2-1/2, and after a mate the
     * side to move has lost, so White to move gives 0-1. Any other status gives an empty string.
     */
    private static String gameEnd(Game game)
    {
        switch (game.checkGameStatus(game.getPlayerTurn()))
        {
            case Draw:
            case Pat:
                return "1/2-1/2";
            case CheckMate:
                //we played a move, so label is inverted
                if (game.getPlayerTurn() == Color.White)
                    return "0-1";
                else
                    return "1-0";
            default:
                return "";
        }
    }

    /**
     * Only the first other move that reaches the same square with a piece of the same class
     * counts. The file letter is used when the files differ, otherwise the rank digit: knights on
     * b1 and f1 both reaching d2 make the b1 knight's move Nbd2.
     */
    private static String resolveAmbiguity(CommandExecutor cmdExec, Move pieceMove)
    {
        //get the piece type
        Piece movingPiece = pieceAt(cmdExec, pieceMove.getStart());
        assert movingPiece != null;

        //pawn works without ambiguity management
        if (movingPiece instanceof Pawn)
            return "";

        // Moves of the side about to play, taken before the command runs.
        List<Move> moves = playerMoves(cmdExec);

        for (Move move : moves)
        {
            //looking for another move to the same coordinate
            if (!move.equals(pieceMove) &&
                move.getFinish().equals(pieceMove.getFinish()))
            {
                //get the same piece type
                Piece otherPiece = pieceAt(cmdExec, move.getStart());

                //is the other piece the same type ?
                if (!otherPiece.getClass().equals(movingPiece.getClass()))
                    continue;

                String pos = toString(pieceMove.getStart());

                if (move.getStart().getX() != pieceMove.getStart().getX())
                    return Character.toString(pos.charAt(0));
                else
                    return Character.toString(pos.charAt(1));
            }
        }

        return "";
    }

    private static String capture(MoveCommand move, Piece movingPiece)
    {
        String result = "";
        if (move.getDeadPiece() != null)
        {
            // A pawn capture is named by its starting file, as in exd5, because pawns have no
            // piece letter.
            if (movingPiece instanceof Pawn)
                result += toString(move.getMove().getStart()).charAt(0);

            result = result + "x";
        }

        return result;
    }

    private static String promote(PlayerCommand nextCommand)
    {
        // The promotion is written on the move that reaches the last rank, so it is read from the
        // command that follows, giving for example =Q.
        if (nextCommand != null &&
            nextCommand instanceof PromoteCommand promoteCommand)
        {
            String result = "=";

            result += switch (promoteCommand.getPromoteType())
            {
                case Queen -> "Q";
                case Knight -> "N";
                case Bishop -> "B";
                case Rook -> "R";
            };

            return result;
        }

        return "";
    }

    private static String castling(CastlingCommand castlingCommand)
    {
        String result = "O-O";
        // Big castling adds a third O, giving O-O-O.
        if (castlingCommand.isBigCastling())
            result = result + "-O";
        return result;
    }

    private static String checkCheckMate(Game game)
    {
        // Called after the move runs, so the status is that of the side now to move.
        switch (game.checkGameStatus(game.getPlayerTurn()))
        {
            case CheckMate:
                return "#";
            case Check:
                return "+";
            default:
                return "";
        }
    }

    private record MoveResult(String move, Command.CommandResult commandResult)
    {
    }

    /**
     * Builds the text, runs the command on the replay game and returns both, since the caller
     * needs the result to number moves and hold back pending promotions. A PromoteCommand yields
     * only its check mark and trailing space.
     */
    private static MoveResult printMove(
        PlayerCommand cmd, PlayerCommand nextCommand,
        Game virtualGame, CommandExecutor executor)
    {
        String result = "";

        if (cmd instanceof MoveCommand move)
        {
            Piece movingPiece = virtualGame.getBoard().pieceAt(move.getMove().getStart());
            assert movingPiece != null;
            result += piecePgnName.visit(movingPiece);

            result += resolveAmbiguity(executor, move.getMove());

            result += capture(move, movingPiece);

            result += toString(move.getMove().getFinish());

            result += promote(nextCommand);
        }
        else if (cmd instanceof CastlingCommand castlingCommand)
        {
            result += castling(castlingCommand);
        }

        Command.CommandResult commandResult = executor.executeCommand(cmd);

        result += checkCheckMate(virtualGame);

        result += " ";

        return new MoveResult(result, commandResult);
    }

    public static String exportGame(Game game)
    {
        Game virtualGame = new Game();
        CommandExecutor executor = new CommandExecutor(virtualGame, new EmptyGameDispatcher());

        executor.executeCommand(new NewGameCommand());

        List<PlayerCommand> commands = game.getMoves();

        String output = "";
        int tour = 1;

        String lastMove = null;

        for (int i = 0; i < commands.size(); i++)
        {
            PlayerCommand cmd = commands.get(i);
            PlayerCommand nextCommand = null;

            if (i != commands.size() - 1)
            {
                nextCommand = commands.get(i + 1);
            }

            //generate the move text
            MoveResult moveResult = printMove(cmd, nextCommand, virtualGame, executor);

            //if white just moved and it is now black turn, prefix the move number
            if (moveResult.commandResult() == Command.CommandResult.Moved &&
                virtualGame.getPlayerTurn() == Color.Black)
            {
                // Written only after a completed move that leaves Black to play, which places the
                // number in front of White's move text.
                output = output + tour + ".";
                tour++;
            }

            //keep the move text aside until the promotion is done
            if (moveResult.commandResult() == Command.CommandResult.ActionNeeded)
            {
                // ActionNeeded means the move waits for a promotion choice; its text, already
                // ending with =X, is kept until the promotion command returns Moved.
                lastMove = moveResult.move();
            }
            else if (lastMove != null && moveResult.commandResult() == Command.CommandResult.Moved)
            {
                // lastMove already ends with the "=X" suffix; the promotion command's own text
                // holds the check or mate mark, read once the promotion is done.
                output += lastMove.strip() + moveResult.move();
                lastMove = null;
            }
            else
            {
                output = output + moveResult.move();
            }
        }

        // The result tag follows a space and is empty when the game has not ended.
        return output + " " + gameEnd(virtualGame);
    }

    /**
     * Convert a coordinate to string representation accepted by the PGN file
     *
     * @param coordinate the coordinate to convert
     * @return the PGN string
     */
    public static String toString(Coordinate coordinate)
    {
        // x picks a file letter and y a rank counted from the top, so (4, 6) becomes e2.
        final String letters = "abcdefgh";
        final String numbers = "87654321";

        return Character.toString(letters.charAt(coordinate.getX())) +
                   numbers.charAt(coordinate.getY());
    }
}
