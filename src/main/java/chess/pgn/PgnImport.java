package chess.pgn;

import chess.controller.CommandExecutor;
import chess.controller.PlayerCommand;
import chess.controller.commands.CastlingCommand;
import chess.controller.commands.MoveCommand;
import chess.controller.commands.NewGameCommand;
import chess.controller.commands.PromoteCommand;
import chess.controller.event.EmptyGameDispatcher;
import chess.model.ChessBoard;
import chess.model.Coordinate;
import chess.model.Game;
import chess.model.Move;
import chess.model.Piece;
import chess.model.pieces.Bishop;
import chess.model.pieces.King;
import chess.model.pieces.Knight;
import chess.model.pieces.Pawn;
import chess.model.pieces.Queen;
import chess.model.pieces.Rook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Import chess games from PGN (Portable Game Notation) format
 */
public class PgnImport
{
    /**
     * Pawn has no letter, so a missing key means a pawn move.
     */
    private static final Map<String, Class<? extends Piece>> pieceMap = Map.of(
        "K", King.class,
        "Q", Queen.class,
        "R", Rook.class,
        "B", Bishop.class,
        "N", Knight.class);

    private static final Map<String, PromoteCommand.PromoteType> promoteMap = Map.of(
        "Q", PromoteCommand.PromoteType.Queen,
        "R", PromoteCommand.PromoteType.Rook,
        "B", PromoteCommand.PromoteType.Bishop,
        "N", PromoteCommand.PromoteType.Knight
    );

    /**
     * Marks an axis that a disambiguation pattern leaves unconstrained.
     */
    private static final int COORDINATE_ANY = -1;

    /**
     * Import a game from PGN content
     *
     * @param pgnContent the PGN content
     * @return a list of instructions representing the game
     */
    public static List<PlayerCommand> importGame(String pgnContent)
    {
        // The last blank-line-separated block is taken as the movetext; content with no blank line
        // is parsed whole.
        String[] parts = pgnContent.split("\\r?\\n\\r?\\n");

        return getMoves(parts[parts.length - 1]);
    }

    private static List<PlayerCommand> getMoves(String unparsedMoves)
    {
        // Braced comments are removed, over several lines too, then the text is split on
        // whitespace and dots, so "1. e4 e5" becomes [1, e4, e5].
        String[] moves = unparsedMoves
            .replaceAll("(?s)\\{.*?\\}", "")
            .replaceAll("\\n", " ")
            .split("[\\s.]+");

        //Virtual game used to track the board while parsing the moves
        Game virtualGame = new Game();

        CommandExecutor commandExecutor = new CommandExecutor(virtualGame, new EmptyGameDispatcher());
        List<PlayerCommand> instructions = new ArrayList<>();

        commandExecutor.executeCommand(new NewGameCommand());

        //Move numbers are skipped
        for (int i = 0; i < moves.length; i++)
        {
            // A number, also one repeated as "1..." before Black's move, or an empty token before
            // the first number, is not a move.
            if (moves[i].matches("\\d*")) continue;

            String move = moves[i];

            if (move.equals("1-0") || move.equals("0-1") || move.equals("1/2-1/2"))
                break;

            List<PlayerCommand> cmds = parseMove(move, virtualGame);
            // Each move executes at once, so the next parse sees the updated board and turn.
            commandExecutor.executeCommands(cmds);
            instructions.addAll(cmds);
        }

        return instructions;
    }

    private static List<PlayerCommand> parseMove(String move, Game game)
    {
        if (move.equals("O-O-O"))
            return Arrays.asList(new CastlingCommand(true));

        if (move.equals("O-O"))
            return Arrays.asList(new CastlingCommand(false));

        //Strip capture, check and checkmate markers
        move = move.replaceAll("[x|#|\\+]", "");

        //We need to manage the promotion, with the type of promotion and remove it from the string to parse the move
        PromoteCommand promoteCommand = null;
        if (move.contains("="))
        {
            // For "e8=Q" the last character is the type, and dropping the last two characters
            // leaves "e8".
            String promoteString = move.substring(move.length() - 1);
            // An unknown promotion letter yields a null type.
            promoteCommand = new PromoteCommand(promoteMap.get(promoteString));
            move = move.substring(0, move.length() - 2);
        }

        //Get the piece type to move
        Class<? extends Piece> pieceType = pieceMap.get(move.substring(0, 1));
        // If the first character is not a piece letter it is a pawn move, and that character stays
        // part of the square.
        if (pieceType == null)
            pieceType = Pawn.class;
        else
            move = move.substring(1);

        //we have the piece type and the dest coordinate
        assert move.length() == 4 || move.length() == 3 || move.length() == 2;

        //There is always a destination, and sometimes an ambiguity
        //Warning, every pattern is X:Y, like coordinates
        //we assume that there is one position that is null
        Coordinate ambiguity = new Coordinate(COORDINATE_ANY, COORDINATE_ANY);
        // "ed5" (from "exd5") keeps 'e' as the file pattern and "d5" as the destination.
        if (move.length() == 3)
        {
            ambiguity = getAmbiguityPattern(move.charAt(0));
            move = move.substring(1);
        }
        // "g1f3" names the whole start square.
        if (move.length() == 4)
        {
            ambiguity = stringToCoordinate(move);
            move = move.substring(2);
        }

        Coordinate dest = stringToCoordinate(move);
        Coordinate start = getStartCoord(dest, pieceType, ambiguity, game);

        List<PlayerCommand> cmds = new ArrayList<>();
        cmds.add(new MoveCommand(new Move(start, dest)));

        if (promoteCommand != null)
            cmds.add(promoteCommand);

        return cmds;
    }

    private static Coordinate getStartCoord(
        Coordinate dest, Class<? extends Piece> pieceType,
        Coordinate ambiguity, Game game)
    {
        ChessBoard board = game.getBoard();
        // The first start matching the type and pattern wins, in list order.
        List<Coordinate> starts = board.getAllowedStarts(dest, game.getPlayerTurn());

        assert !starts.isEmpty() : "No moves allowed!";

        for (Coordinate start : starts)
        {
            Piece piece = board.pieceAt(start);

            if (piece.getClass().equals(pieceType) && coordPatternMatch(start, ambiguity))
            {
                return start;
            }
        }

        assert false : "There is a small problem ...";

        // This is reached only with assertions disabled; the move is then built with a null start.
        return null;
    }

    private static int getXCoord(char xPos)
    {
        // 'a' maps to 0 and 'h' to 7.
        return xPos - 'a';
    }

    private static int getYCoord(char yPos)
    {
        // Ranks are inverted: with VALUE_MAX 8, '1' maps to 7 and '8' to 0, matching
        // PgnExport.toString.
        return Coordinate.VALUE_MAX - 1 - (yPos - '1');
    }

    private static boolean coordPatternMatch(Coordinate coord, Coordinate pattern)
    {
        if (pattern.getX() != COORDINATE_ANY && coord.getX() != pattern.getX())
            return false;

        if (pattern.getY() != COORDINATE_ANY && coord.getY() != pattern.getY())
            return false;

        return true;
    }

    private static Coordinate getAmbiguityPattern(char amb)
    {
        // A digit constrains the rank; anything else is taken as a file letter.
        if (Character.isDigit(amb))
        {
            return new Coordinate(COORDINATE_ANY, getYCoord(amb));
        }
        else
        {
            return new Coordinate(getXCoord(amb), COORDINATE_ANY);
        }
    }

    private static Coordinate stringToCoordinate(String coordinates)
    {
        char xPos = coordinates.charAt(0), yPos = coordinates.charAt(1);

        return new Coordinate(getXCoord(xPos), getYCoord(yPos));
    }

}
