package chess.view.consolerender;

import chess.controller.Command;
import chess.controller.CommandExecutor;
import chess.controller.commands.CastlingCommand;
import chess.controller.commands.PromoteCommand;
import chess.model.Color;
import chess.model.Coordinate;
import chess.model.Move;
import chess.model.Piece;
import chess.view.GameView;

import java.util.List;
import java.util.Objects;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Represents a console display for the chess game. Interacts with the game model through commands and listens to
 * game events
 */
public class Console extends GameView {

    /**
     * Scanner to read the user's input.
     */
    private final Scanner scanner = new Scanner(System.in);

    /**
     * Command executor. Can execute defined command and run them on the game.
     */
    private final CommandExecutor commandExecutor;

    /**
     * Object to get the name of each piece in a string.
     */
    private final ConsolePieceName consolePieceName = new ConsolePieceName();

    /**
     * Wether we should read user input or not.
     */
    private boolean captureInput;

    /**
     * Single thread executor
     */
    private final ExecutorService executor;

    /**
     * Constructor of the class.
     * @param commandExecutor Reference to the game command executor.
     * @param captureInput Wether we should read user input or not.
     */
    public Console(CommandExecutor commandExecutor, boolean captureInput) {
        this.commandExecutor = commandExecutor;
        this.executor = Executors.newSingleThreadExecutor();
        this.captureInput = captureInput;
    }

    /**
     * Default constructor. Construct a console with the captureInput flag on true.
     * @param commandExecutor Reference to the game command executor.
     */
    public Console(CommandExecutor commandExecutor) {
        this(commandExecutor, true);
    }

    /**
     * Convert string coordinates to an actual coordinate object. Letters (capital or not) give the column,
     * the digit gives the row, '8' being the first row and the number going -1 on each row.
     * @param coordinates String version of the coordinates of the piece.
     * @return The converted coordinates of the piece.
     * @throws Exception Thrown if the string conversion failed.
     */
    public Coordinate stringToCoordinate(String coordinates) throws Exception {

        // get the x pos and y pos as chars
        char xPos = coordinates.charAt(0);
        // Throws for input shorter than two characters, and extra characters are ignored. Both
        // letter cases map to columns from 0. The digit is counted from the bottom: with VALUE_MAX
        // 8, '8' gives y 0 and '1' gives y 7.
        char yPos = coordinates.charAt(1);

        // convert them to get the actual x and y coordinates
        int x, y;

        // if not between capital letters
        if (xPos < 'A' || xPos > 'Z') {

            // if not between lowercase letters
            if (xPos < 'a' || xPos > 'z') {

                // we threw an exception
                throw new Exception("Invalid input");
            }

            // we convert
            x = xPos - 'a';
        }
        else {
            // we convert
            x = xPos - 'A';
        }

        // if not between '1' and '9'
        if (yPos < '1' || yPos > '9') {
            // we throw an exception
            throw new Exception("Invalid input");
        }
        else {
            // we convert
            y = Coordinate.VALUE_MAX - 1 - (yPos - '1');
        }

        // we return the coordinate object
        return new Coordinate(x, y);
    }

    /**
     * Called when a player turn is happening. Allow to select the possible actions, asking again
     * until a command have been executed.
     * @param color The color to be played
     * @param undone Whether the turn comes from an undone move
     */
    @Override
    public void onPlayerTurn(Color color, boolean undone) {

        // With input capture off, no prompt is shown and no input task is started.
        if (!captureInput) return;

        // output
        System.out.println("\u001B[38;2;255;0;0m" + "Player turn: " + color + "\u001B[0m");

        // an AI plays this color: nothing to ask
        if (hasAIAttached(color)) return;

        // create the thread that will ask the user which command to do
        this.executor.submit(() -> {

            // Non-empty at the start so the menu is printed on the first pass.
            String line = "0";

            // while the current player did not choose a command
            boolean endTurn;

            // stay in the switch while the user didn't pick a valid option
            do {
                // we print the options as long as the user didn't pick a valid option
                if (!line.isEmpty()) {
                    // An empty line, such as the rest of a line left by the promotion prompt's
                    // next(), skips reprinting the menu.
                    System.out.println("Pick your choice:\n" +
                            "1 - Move\n" +
                            "2 - Show potential moves\n" +
                            "3 - Surrender\n");
                    System.out.flush();
                }

                // get the next user input and switch according to the input
                line = scanner.nextLine();
                // Only a surrender or a completed move ends the loop. Any other input shows the
                // menu again.
                endTurn = switch (line) {
                    // if surrender, we skip the turn
                    case "3" -> playerPickedSurrender(color);

                    // if show moves
                    case "2" -> {
                        // Showing moves never ends the turn.
                        playerPickedShowMoves(color);

                        // we allow the user to select another option
                        yield false;
                    }

                    // if move
                    case "1" -> playerPickedMove(color);

                    // do not end turn
                    default -> false;
                };
            } while (!endTurn);
        });
    }

    /**
     * Called when the player picked the surrender option.
     * Since it will send the surrender won, we return true
     * @param color The color of the current turn
     * @return True.
     */
    private boolean playerPickedSurrender(Color color) {

        // we send the surrender event
        sendSurrender(color);

        // the turn is ended (end of the game)
        return true;
    }

    /**
     * Called when the player selected the 'move' option.
     * Will ask for a starting position, then an end position, to make a valid move.
     * @param color The color of the current turn.
     * @return True if a move was done, false if the user selected an invalid option or a move that isn't allowed.
     */
    public boolean playerPickedMove(Color color) {

        // Parse errors and failed commands land in the catch below, which prints the message and
        // returns false, so the menu is shown again.
        try {
            // ask the position of the piece to move
            System.out.println("Piece to move, or \"castling\" for a castling");

            // The answer is first checked for the castling keyword in any letter case, then parsed
            // as a coordinate.
            String answer = scanner.nextLine();

            // if the user selected the 'castle' option
            if (answer.equalsIgnoreCase("castling")) {
                // we do the castling
                return onAskedCastling();
            }

            // convert the string input into a coordinate
            Coordinate start = stringToCoordinate(answer);

            // ask the new position
            System.out.println("New position: ");

            // get the end coordinates, then convert them into a coordinate
            Coordinate end = stringToCoordinate(scanner.nextLine());

            // create the move and execute it
            var result = sendMove(new Move(start, end));

            // return true if the move was executed
            return switch (Objects.requireNonNull(result)) {
                // ActionNeeded also ends this loop. A null result makes requireNonNull throw,
                // which is caught below and gives false.
                case Moved, ActionNeeded -> true;
                default -> false;
            };


        }
        // if an exception occurred
        catch (Exception e) {

            // prompt the error
            System.out.println(e.getMessage());
        }

        // return false
        return false;
    }

    /**
     * Called when the player selected the 'show moves' option.
     * Will display a board with the possible moves for a certain piece.
     * @param color The color of the current turn.
     * @return False because the current player turn will still continue
     */
    private boolean playerPickedShowMoves(Color color) {
        try {

            // ask to which piece to display moves
            System.out.println("Piece to examine: ");

            // get and convert the piece coordinates
            Coordinate piece = stringToCoordinate(scanner.nextLine());

            // retrieve and display moves on the piece, if there's any.
            List<Coordinate> allowedMoves = getPieceAllowedMoves(piece);
            // An empty list skips drawing the board.
            if (allowedMoves.isEmpty()) {
                System.out.println("No moves allowed for this piece.");
                return false;
            }

            // we display the potential movement of the piece
            displayMoves(piece, allowedMoves);
        }
        // if an exception occurred
        catch (Exception e) {
            // we print the exception error
            System.out.println(e.getMessage());
        }

        // Always false, so the player stays in the menu.
        return false;
    }

    /**
     * Called when a victory have been done. Will display the victory of a player.
     * @param color The color of the victorious player
     */
    @Override
    public void onWin(Color color) {
        System.out.println("\u001B[38;2;255;0;0m" + "Victory of player " + color + "\u001B[0m");
    }

    /**
     * Called when a King of the board is in check.
     */
    @Override
    public void onKingInCheck() {
        System.out.println("\u001B[38;2;255;0;0m" + "Check!" + "\u001B[0m");
    }

    /**
     * Called when a King of the board is in mat
     */
    @Override
    public void onKingInMat() {
        System.out.println("\u001B[38;2;255;0;0m" + "Checkmate!" + "\u001B[0m");
    }

    /**
     * Called when the game consider itself to be in a Pat situation
     */
    @Override
    public void onPatSituation() {
        System.out.println("Pat! It's a draw!");
    }

    /**
     * Called when a Surrender win event is executed.
     * @param color The color of the player who surrendered
     */
    @Override
    public void onSurrender(Color color) {
        System.out.println("The " + color + " player has surrendered!");
    }

    /**
     * Called when the game starts
     */
    @Override
    public void onGameStart() {
        System.out.println("Game start!");
        // The first board is drawn right after the start banner.
        this.onBoardUpdate();
    }

    /**
     * Called when the game ends
     */
    @Override
    public void onGameEnd() {
        System.out.println("Thank you for playing!");
        // shutdown stops new tasks but lets a task already submitted run on, including one waiting
        // on the scanner.
        this.commandExecutor.close();
        this.executor.shutdown();
    }

    /**
     * The player have to promote a pawn to another piece
     * @param pieceCoords Position of the pawn
     */
    @Override
    public void onPromotePawn(Coordinate pieceCoords) {
        // an AI picks its own piece
        if (hasAIAttached(getPieceAt(pieceCoords).getColor())) return;

        // we prompt which piece need to be promoted
        System.out.println("The pawn on the " + pieceCoords + " coordinates needs to be promoted.");
        System.out.println("Enter 'B' to promote it into a Bishop, 'N' for a Knight, 'Q' for a Queen, 'R' for a Rook.");
        System.out.flush();

        // we ask to the user which piece he wants to promote to
        this.executor.submit(() -> {

            boolean valid = false;
            do {

                try {
                    // next() reads one token and leaves the rest of the line in the scanner.
                    String promotion = scanner.next();

                    PromoteCommand.PromoteType newPiece = switch (promotion) {
                        case "B", "b", "Bishop", "bishop" -> PromoteCommand.PromoteType.Bishop;
                        case "N", "n", "Knight", "knight" -> PromoteCommand.PromoteType.Knight;
                        case "Q", "q", "Queen", "queen" -> PromoteCommand.PromoteType.Queen;
                        case "R", "r", "Rook", "rook" -> PromoteCommand.PromoteType.Rook;
                        // Unknown input goes to the catch, which asks again.
                        default -> throw new Exception();
                    };
                    // Set before sending, so a failure in sendPawnPromotion prints the message
                    // once and does not ask again.
                    valid = true;

                    this.sendPawnPromotion(newPiece);
                }
                catch (Exception e) {
                    System.out.println("Invalid input!");
                }

            } while(!valid);
        });
    }

    /**
     * Called when the board is updated, to redraw it.
     */
    @Override
    public void onBoardUpdate() {

        // The board is drawn only when input capture is on.
        if (!captureInput) return;

        // create a string builder
        StringBuilder string = new StringBuilder();

        // we append the letters indicating the columns
        string.append("   a  b  c  d  e  f  g  h \n");
        // Row 0 is printed first and labelled 8, matching stringToCoordinate, where '8' gives y 0.
        // Cells with even i+j get the lighter background.
        for (int i = 0; i < Coordinate.VALUE_MAX; i++) {

            // we append the number indicating which row we're on
            string.append(Coordinate.VALUE_MAX - i).append(" ");

            // we append the pieces of the row
            for (int j = 0; j < Coordinate.VALUE_MAX; j++) {

                // get the piece at these coordinates
                Piece p = getPieceAt(new Coordinate(j, i));

                // depending on the row and column we change the background color
                string.append((i + j) % 2 == 0 ? "\033[48;2;180;180;180m" : "\033[48;2;120;120;120m");

                // if there is no piece we print an empty cell
                if (p == null) string.append("   \u001B[0m");

                    // otherwise we print it and we reset the color change
                else string.append(" ").append(this.consolePieceName.getString(p)).append(" ").append("\u001B[0m");
            }

            // we end the row
            string.append("\n");
        }

        // we display the board
        System.out.println(string);
        System.out.flush();
    }

    /**
     * Display the movement possibilities of a piece on the board
     * @param piece The piece to move
     * @param moves The possible moves of the piece
     */
    public void displayMoves(Coordinate piece, List<Coordinate> moves) {
        // create a string builder
        StringBuilder string = new StringBuilder();

        // we append the letters indicating the columns
        string.append("   a  b  c  d  e  f  g  h \n");
        // Target squares get a yellow background. The selected square's red background is appended
        // after its checkerboard color so it wins, and it shows only when a piece stands there.
        for (int i = 0; i < Coordinate.VALUE_MAX; i++) {

            // we append the number indicating which row we're on
            string.append(Coordinate.VALUE_MAX - i).append(" ");

            // we append the pieces of the row
            for (int j = 0; j < Coordinate.VALUE_MAX; j++) {

                // get the piece at these coordinates
                Coordinate currentCell = new Coordinate(j, i);
                Piece p = getPieceAt(currentCell);

                // depending on the row and column we change the background color
                if (moves.contains(currentCell)) string.append("\033[43m");
                else string.append((i + j) % 2 == 0 ? "\033[48;2;180;180;180m" : "\033[48;2;120;120;120m");

                // if there is a piece we display it
                if (p == null) string.append("   \u001B[0m");
                else if (currentCell.equals(piece))
                    string.append("\033[41m").append(" ").append(this.consolePieceName.getString(p)).append(" ")
                            .append("\u001B[0m");
                else string.append(" ").append(this.consolePieceName.getString(p)).append(" ").append("\u001B[0m");
            }

            // Each board row ends on its own line.
            string.append("\n");
        }

        // we display the possible/allowed moves of the piece
        System.out.println(string);
    }

    /**
     * Called to say that a move is not allowed
     * @param move The unauthorized move
     */
    @Override
    public void onMoveNotAllowed(Move move) {
        System.out.println("Move not allowed.");
    }

    /**
     * Called to display that a draw was executed.
     */
    @Override
    public void onDraw() {
        System.out.println("Repeated positions!");
    }

    /**
     * Called when the player asked to do a castling. check if a castling is possible, and ask which one to do
     * if both are possible. If performed, we do not need the player to finish his turn.
     * @return True if we did a castle, false if that the system still processing
     */
    private boolean onAskedCastling() {

        // if a castling is valid
        var allowedCastlings = getAllowedCastlings();
        // Small and Big ask for confirmation and Both asks which side. Any other value ends
        // without a castling.
        return switch (allowedCastlings) {

            // ask if it is valid
            case Small -> onSmallCastling();

            // ask if it is valid
            case Big -> onBigCastling();

            // ask which castling we want to play, if it is still valid
            case Both -> onBothCastling();

            // if no castlings are valid.
            default -> {

                // we prompt it
                System.out.println("No castling allowed.");

                // return false, since we didn't do a castling
                yield false;
            }
        };
    }

    /**
     * Called when the player slected the 'small castling' option.
     * @return Return if we did this castling successfully
     */
    private boolean onSmallCastling() {
        // prompt
        System.out.println("Small castling allowed. Confirm with \"y\":");

        // get and parse the input
        String answer = scanner.nextLine();
        if (answer.equalsIgnoreCase("y") || answer.equalsIgnoreCase("yes")) {
            // Only a Moved result counts as done. false selects the small castling, as in
            // onBothCastling.
            return this.commandExecutor.executeCommand(new CastlingCommand(false)) == Command.CommandResult.Moved;
        }

        // we return false since we didn't do the castling
        return false;
    }

    /**
     * Called when the player selected the 'big castling' option.
     * @return Return if we did this castling successfully
     */
    private boolean onBigCastling() {
        // prompt
        System.out.println("Big castling allowed. Confirm with \"y\":");

        // get and parse the input
        String answer = scanner.nextLine();
        if (answer.equalsIgnoreCase("y") || answer.equalsIgnoreCase("yes")) {
            return this.commandExecutor.executeCommand(new CastlingCommand(true)) == Command.CommandResult.Moved;
        }

        // we return false since we didn't do the castling
        return false;
    }

    /**
     * Called when we can do a castle on both sides. Ask which one to chose.
     * @return Return if we did this castling successfully
     */
    private boolean onBothCastling() {
        // we ask to the player which castling he needs
        System.out.println("Both castlings allowed. Pick \"s\" to play a castling, \"b\" to play a big castling.");

        // parse the player input
        String answer = scanner.nextLine();
        // Matching is exact: only the listed spellings are accepted, and "castling" and "normal"
        // mean the small castling.
        return switch (answer) {
            case "s", "S", "small", "Small", "castling", "normal", "Normal" ->
                    this.commandExecutor.executeCommand(new CastlingCommand(false)) == Command.CommandResult.Moved;
            case "b", "B", "big", "Big", "big castling", "Big castling" ->
                    this.commandExecutor.executeCommand(new CastlingCommand(true)) == Command.CommandResult.Moved;
            // An unknown answer does nothing and returns false, so the menu is shown again.
            default -> false;
        };
    }

    /**
     * Set the capture input of the view
     * @param captureInput True to capture it, false to not capture it.
     */
    public void setCaptureInput(boolean captureInput) {
        // Takes effect at the next turn or board update. A menu task already running keeps
        // reading.
        this.captureInput = captureInput;
    }

    /**
     * All work happens in the event callbacks.
     */
    @Override
    public void run() {
        // nothing to do, since all the process happen after a view call of one of the
        // callback functions.
    }

    /**
     * Gets the command executor that allows to do commands on the game.
     * @return The command executor of the game
     */
    @Override
    public CommandExecutor getCommandExecutor() {
        return commandExecutor;
    }
}
