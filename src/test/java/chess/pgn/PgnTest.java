/*
 * Checks PGN export and import by playing games through a command executor and comparing the
 * exported text with expected strings. It also replays the imported commands on a fresh game and
 * compares board snapshots built by describe. The last test starts a game on an asynchronous
 * dispatcher and waits for the file simulator to replay a stored game; events are collected in a
 * thread-safe list.
 */
package chess.pgn;

import static org.junit.jupiter.api.Assertions.assertEquals;

import chess.Play;
import chess.controller.CommandExecutor;
import chess.controller.commands.CastlingCommand;
import chess.controller.commands.NewGameCommand;
import chess.controller.commands.PromoteCommand;
import chess.controller.event.AsyncGameDispatcher;
import chess.controller.event.GameAdapter;
import chess.model.ChessBoard;
import chess.model.Color;
import chess.model.Coordinate;
import chess.model.Game;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class PgnTest {
    /**
     * Builds a snapshot of a game as one string: the side to move, then one token per cell in
     * index order. An empty cell gives ".", an occupied cell gives its color followed by the
     * piece's class name. Two games with equal strings have the same turn and the same placement.
     */
    private static String describe(Game game) {
        ChessBoard board = game.getBoard();
        StringBuilder text = new StringBuilder(game.getPlayerTurn().toString());
        for (int i = 0; i < Coordinate.VALUE_MAX * Coordinate.VALUE_MAX; i++) {
            var piece = board.pieceAt(Coordinate.fromIndex(i));
            text.append(piece == null ? "." : piece.getColor() + piece.getClass().getSimpleName());
        }
        return text.toString();
    }

    @Test
    void exportWritesEachMarkAndImportsBackToTheSamePosition() {
        Game game = new Game();
        CommandExecutor executor = Play.newGame(game);
        Play.moves(executor, "e2e4 d7d5 e4d5 g8f6 f1b5 c7c6 g1f3 c6b5");
        // Judging by the expected text, where move 5 is O-O, false selects the short castling.
        executor.executeCommand(new CastlingCommand(false));
        Play.moves(executor, "a7a6 d2d3 a6a5 b1d2 a5a4 d5d6 a4a3 d6e7 a3b2 e7f8");
        // The promotion is a separate command sent once the pawn stands on f8, and the export
        // writes it as part of that move: exf8=Q+.
        executor.executeCommand(new PromoteCommand(PromoteCommand.PromoteType.Queen));

        String pgn = PgnExport.exportGame(game);
        // The move text ends with two spaces and nothing after them while the game is still
        // running; the mate test below shows a result written after those same two spaces.
        assertEquals("1.e4 d5 2.exd5 Nf6 3.Bb5+ c6 4.Nf3 cxb5 5.O-O a6 6.d3 a5 7.Nbd2 a4 8.d6 a3 "
                + "9.dxe7 axb2 10.exf8=Q+  ", pgn);

        Game imported = new Game();
        // The imported commands run on a fresh game, so the equal snapshots show the export kept
        // enough to rebuild the same position and turn.
        Play.newGame(imported).executeCommands(PgnImport.importGame(pgn));
        assertEquals(describe(game), describe(imported));
    }

    @Test
    void exportOfAMateGivesTheResult() {
        Game game = new Game();
        Play.moves(Play.newGame(game), "f2f3 e7e5 g2g4 d8h4");
        assertEquals("1.f3 e5 2.g4 Qh4#  0-1", PgnExport.exportGame(game));
    }

    @Test
    void importReadsTheLineEndingsCommentsAndMoveNumbersOfStandardPgn() {
        // CRLF line endings, tag pairs, a brace comment spanning two lines, the "1..." black move
        // number and the trailing result token must all be skipped, leaving only the four moves.
        String pgn = "[Event \"Test\"]\r\n[Result \"1/2-1/2\"]\r\n\r\n"
                + "1. e4 {a comment\r\non two lines} 1... e5 2. Nf3 Nc6 1/2-1/2\r\n";
        Game imported = new Game();
        Play.newGame(imported).executeCommands(PgnImport.importGame(pgn));
        Game played = new Game();
        Play.moves(Play.newGame(played), "e2e4 e7e5 g1f3 b8c6");
        assertEquals(describe(played), describe(imported));
    }

    @Test
    void fileSimulatorReplaysTheGameWhenItStarts() throws InterruptedException {
        List<String> events = new CopyOnWriteArrayList<>();
        Game game = new Game();
        // The asynchronous dispatcher delivers events on another thread, which is why events is a
        // CopyOnWriteArrayList and the test polls with waitFor.
        CommandExecutor executor = new CommandExecutor(game, new AsyncGameDispatcher());
        PgnFileSimulator simulator = new PgnFileSimulator(executor, "pgn/foolsmate.pgn");
        simulator.onComplete.connect(() -> events.add("complete"));
        // The simulator is registered before the new game starts, so it receives the start event
        // that makes it replay the file.
        executor.addListener(simulator);
        executor.addListener(new GameAdapter() {
            @Override
            public void onWin(Color color) { events.add("win " + color); }
        });
        executor.executeCommand(new NewGameCommand());

        // Both events must have arrived before the check; the expected order puts the simulator's
        // completion ahead of the win notice.
        Play.waitFor(() -> events.size() == 2, 10);
        assertEquals(List.of("complete", "win Black"), events);
        assertEquals(4, game.getMoves().size());
        executor.close();
    }
}
