package chess.ai;

import static chess.Play.at;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chess.Play;
import chess.ai.ais.AlphaBetaAI;
import chess.ai.ais.DumbAI;
import chess.ai.ais.HungryAI;
import chess.ai.alphabeta.AlphaBetaThread;
import chess.controller.CommandExecutor;
import chess.controller.commands.NewGameCommand;
import chess.controller.event.GameAdapter;
import chess.model.ChessBoard;
import chess.model.Color;
import chess.model.Game;
import chess.model.pieces.Bishop;
import chess.model.pieces.King;
import chess.model.pieces.Knight;
import chess.model.pieces.Pawn;
import chess.model.pieces.Queen;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class AITest {
    private final Game game = new Game();
    private final CommandExecutor executor = new CommandExecutor(game);
    private final List<Color> turns = new CopyOnWriteArrayList<>();

    /** Starts the game on the executor, as the programs do; turns counts each new turn. */
    private void start() {
        executor.addListener(new GameAdapter() {
            @Override
            public void onPlayerTurn(Color color, boolean undone) {
                turns.add(color);
            }
        });
        executor.executeCommand(new NewGameCommand());
    }

    /**
     * After 1.e4 d5 2.Qg4 Black may take a pawn on e4 or the queen on g4. The AI is made before the
     * game starts but listens only from its first turn on.
     */
    private void blackTakesTheQueenOrThePawn(Function<CommandExecutor, AI> newAI) throws InterruptedException {
        AI ai = newAI.apply(executor);
        start();
        Play.moves(executor, "e2e4 d7d5");
        Play.waitFor(() -> turns.size() == 3, 5);
        executor.addListener(ai);
        Play.moves(executor, "d1g4");
        Play.waitFor(() -> turns.size() == 5, 60);
        assertInstanceOf(Bishop.class, game.getBoard().pieceAt(at("g4")));
        executor.close();
    }

    @Test
    void dumbAIAnswersWithALegalMove() throws InterruptedException {
        executor.addListener(new DumbAI(executor, Color.Black));
        start();
        Play.moves(executor, "e2e4");
        Play.waitFor(() -> turns.size() == 3, 5);
        assertEquals(List.of(Color.White, Color.Black, Color.White), turns);
        assertEquals(2, game.getMoves().size());
        executor.close();
    }

    @Test
    void hungryAITakesTheQueen() throws InterruptedException {
        blackTakesTheQueenOrThePawn(executor -> new HungryAI(executor, Color.Black));
    }

    /** Black's only moves are the promotions of its pawn on b2, once White's queen takes f7. */
    @Test
    void hungryAIPromotesWhenNoPlainMoveIsLeft() throws InterruptedException {
        executor.addListener(new HungryAI(executor, Color.Black));
        start();
        ChessBoard board = game.getBoard();
        board.clearBoard();
        board.pieceComes(new King(Color.Black), at("h8"));
        board.pieceComes(new Pawn(Color.Black), at("b2"));
        board.pieceComes(new Queen(Color.White), at("f6"));
        board.pieceComes(new King(Color.White), at("e3"));
        Play.moves(executor, "f6f7");
        Play.waitFor(() -> turns.size() == 3, 5);
        assertEquals(Color.Black, board.pieceAt(at("b1")).getColor());
        executor.close();
    }

    @Test
    void alphaBetaAITakesTheQueen() throws InterruptedException {
        List<String> printed = new CopyOnWriteArrayList<>();
        blackTakesTheQueenOrThePawn(executor -> {
            AlphaBetaAI ai = new AlphaBetaAI(executor, Color.Black, 3);
            ai.onStartEval.connect(count -> printed.add("start " + count));
            ai.onCompleteEval.connect(value -> printed.add("best"));
            return ai;
        });
        assertEquals(List.of("start 27", "best"), printed);
        // The game is closed as a closed window does, without onGameEnd: no search thread may
        // keep the program running.
        assertTrue(Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof AlphaBetaThread).allMatch(Thread::isDaemon));
    }

    /** At an even depth the search ends on White's replies. */
    @Test
    void alphaBetaAITakesTheQueenAtAnEvenDepth() throws InterruptedException {
        blackTakesTheQueenOrThePawn(executor -> new AlphaBetaAI(executor, Color.Black, 2));
    }

    @Test
    void piecePosCostIsSignedByColorAndMirroredForBlack() {
        PiecePosCost white = new PiecePosCost(Color.White);
        PiecePosCost black = new PiecePosCost(Color.Black);
        Knight whiteKnight = new Knight(Color.White);
        Knight blackKnight = new Knight(Color.Black);

        float center = white.getEvaluation(whiteKnight, at("d4"));
        assertTrue(center > 0 && center < PieceCost.PAWN / 2);
        assertTrue(white.getEvaluation(whiteKnight, at("a1")) < center);
        assertEquals(-center, black.getEvaluation(whiteKnight, at("d4")));
        assertEquals(center, black.getEvaluation(blackKnight, at("d5")));
        assertEquals(-center, white.getEvaluation(blackKnight, at("d5")));
        assertEquals(0, white.getEvaluation(null, at("d4")));
        // a pawn is worth more near its promotion row, whichever its color
        assertTrue(white.getEvaluation(new Pawn(Color.White), at("e7"))
                > white.getEvaluation(new Pawn(Color.White), at("e3")));
        assertTrue(black.getEvaluation(new Pawn(Color.Black), at("e2"))
                > black.getEvaluation(new Pawn(Color.Black), at("e6")));
    }
}
