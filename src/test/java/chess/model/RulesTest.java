/*
 * Checks the rules of chess through commands on a CommandExecutor: legal and blocked moves, check,
 * checkmate, stalemate, threefold repetition, castling, en passant, promotion, undo and surrender.
 * Most tests play on the executor built in the fields, whose events go nowhere, and then query the
 * board or the game status. Tests that need events build their own executor with an
 * AsyncGameDispatcher and wait for onGameEnd before checking the order of the events. Moves are
 * written as Play reads them and alternate White and Black from the starting position.
 */
package chess.model;

import static chess.Play.at;
import static chess.Play.moves;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chess.Play;
import chess.controller.Command.CommandResult;
import chess.controller.CommandExecutor;
import chess.controller.commands.CastlingCommand;
import chess.controller.commands.GetAllowedCastlingsCommand;
import chess.controller.commands.GetAllowedCastlingsCommand.CastlingResult;
import chess.controller.commands.GetPlayerMovesCommand;
import chess.controller.commands.PromoteCommand;
import chess.controller.commands.PromoteCommand.PromoteType;
import chess.controller.commands.SurrenderCommand;
import chess.controller.commands.UndoCommand;
import chess.controller.event.AsyncGameDispatcher;
import chess.controller.event.GameAdapter;
import chess.model.Game.GameStatus;
import chess.model.pieces.King;
import chess.model.pieces.Pawn;
import chess.model.pieces.Queen;
import chess.model.pieces.Rook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class RulesTest {
    private final Game game = new Game();
    /**
     * JUnit builds a new RulesTest for each test, so every test starts from a fresh game already
     * begun by Play.newGame.
     */
    private final CommandExecutor executor = Play.newGame(game);
    private final ChessBoard board = game.getBoard();

    /**
     * executeCommand fills in the command, and the result is read back from it afterwards.
     */
    private CastlingResult castlings() {
        GetAllowedCastlingsCommand cmd = new GetAllowedCastlingsCommand();
        executor.executeCommand(cmd);
        return cmd.getCastlingResult();
    }

    @Test
    void foolsMateEndsInCheckmateBlackWinning() throws InterruptedException {
        List<String> events = new CopyOnWriteArrayList<>();
        Game played = new Game();
        // Events may arrive after the command returns, so they are kept in a thread-safe list and
        // the test waits for "end" before comparing their order.
        CommandExecutor async = Play.newGame(played, new AsyncGameDispatcher(), new GameAdapter() {
            @Override
            public void onKingInMat() { events.add("mat"); }

            @Override
            public void onWin(Color color) { events.add("win " + color); }

            @Override
            public void onGameEnd() { events.add("end"); }
        });

        // Black's queen mates on h4 on the fourth move. The value returned is the result of d8h4,
        // and every earlier move had to return Moved.
        assertEquals(CommandResult.Moved, moves(async, "f2f3 e7e5 g2g4 d8h4"));
        Play.waitFor(() -> events.contains("end"), 10);
        assertEquals(List.of("mat", "win Black", "end"), events);
        async.close();
    }

    @Test
    void piecesMoveByTheirRulesAndAreBlocked() {
        // At the start White has 16 pawn moves and 4 knight moves.
        assertEquals(20, board.getAllowedMoves(Color.White).size());
        assertEquals(List.of(), board.getPieceAllowedMoves(at("a1")));
        assertEquals(List.of(at("a3"), at("c3")), board.getPieceAllowedMoves(at("b1")));
        // f1c4 is blocked by the pawn on e2, and e2e5 is a three-cell pawn step.
        assertEquals(CommandResult.NotAllowed, moves(executor, "f1c4"));
        assertEquals(CommandResult.NotAllowed, moves(executor, "e2e5"));
        moves(executor, "e2e4 e7e5");
        // With e2 empty, the bishop reaches e2, d3, c4, b5 and a6.
        assertEquals(5, board.getPieceAllowedMoves(at("f1")).size());
        // a pawn does not take straight ahead
        assertEquals(CommandResult.NotAllowed, moves(executor, "e4e5"));
        // A king steps only one cell, so e1e3 is refused.
        assertEquals(CommandResult.NotAllowed, moves(executor, "e1e3"));
    }

    @Test
    void checkIsSeenAndAMoveLeavingTheKingInCheckIsRefused() {
        // Bb5 checks along the diagonal opened by d7d5. a7a6 leaves the check in place, while c7c6
        // blocks it.
        moves(executor, "e2e4 d7d5 f1b5");
        assertEquals(GameStatus.Check, game.checkGameStatus(Color.Black));
        assertEquals(CommandResult.NotAllowed, moves(executor, "a7a6"));
        assertEquals(CommandResult.Moved, moves(executor, "c7c6"));
        assertEquals(GameStatus.OnGoing, game.checkGameStatus(Color.Black));
    }

    @Test
    void patEndsTheGame() {
        // Over these moves White's queen takes the pawns on a5, c7, d7 and b7, then the knight on
        // b8 and the bishop on c8, while Black's own pieces crowd around its king.
        moves(executor, "e2e3 a7a5 d1h5 a8a6 h5a5 h7h5 h2h4 a6h6 a5c7 f7f6 c7d7 e8f7 "
                + "d7b7 d8d3 b7b8 d3h7 b8c8 f7g6");
        assertEquals(GameStatus.OnGoing, game.checkGameStatus(Color.Black));
        // After c8e6, Black is not in check but has no legal move.
        moves(executor, "c8e6");
        assertEquals(GameStatus.Pat, game.checkGameStatus(Color.Black));
    }

    @Test
    void thirdRepetitionIsADraw() {
        // The knights go out and back twice. After these eight moves the starting position has
        // come back twice, and the game goes on.
        moves(executor, "g1f3 g8f6 f3g1 f6g8 g1f3 g8f6 f3g1 f6g8");
        assertEquals(GameStatus.OnGoing, game.checkGameStatus(Color.White));
        // g1f3 brings back the position after White's first move for the third time, so the status
        // for Black, to move, is a draw.
        moves(executor, "g1f3");
        assertEquals(GameStatus.Draw, game.checkGameStatus(Color.Black));
    }

    @Test
    void aPositionReachedByAPromotionCountsForTheRepetition() {
        // The h-pawn captures its way to d8, taking the queen, and is promoted to a knight. The
        // position right after the promotion is the first of the three that end in a draw.
        moves(executor, "h2h4 g7g5 h4g5 f7f6 g5f6 a7a6 f6e7 a6a5 e7d8");
        executor.executeCommand(new PromoteCommand(PromoteType.Knight));
        // The knights shuttle g8-h6 and b1-c3, so every fourth move restores the position that
        // followed the promotion.
        moves(executor, "g8h6 b1c3 h6g8 c3b1 g8h6 b1c3 h6g8");
        assertEquals(GameStatus.OnGoing, game.checkGameStatus(Color.White));
        moves(executor, "c3b1");
        assertEquals(GameStatus.Draw, game.checkGameStatus(Color.Black));
    }

    @Test
    void castlingsAllowedAndRefused() {
        moves(executor, "e2e4 e7e5 g1f3 b8c6");
        // White's bishop on f1 and its pieces on b1 to d1 still block both castlings.
        assertEquals(CastlingResult.None, castlings());
        assertEquals(CommandResult.NotAllowed, executor.executeCommand(new CastlingCommand(false)));
        moves(executor, "f1c4 g8f6 d2d4 d7d6 c1g5 c8g4 b1c3 d8d7");
        // d1 still holds the queen
        assertEquals(CastlingResult.Small, castlings());
        moves(executor, "d1d2 f8e7");
        // With d1 cleared, White may castle on either side.
        assertEquals(CastlingResult.Both, castlings());
        // true is the castling toward the queen's side: the king lands on c1 and the rook from a1
        // on d1.
        assertEquals(CommandResult.Moved, executor.executeCommand(new CastlingCommand(true)));
        assertInstanceOf(King.class, board.pieceAt(at("c1")));
        assertInstanceOf(Rook.class, board.pieceAt(at("d1")));
        assertNull(board.pieceAt(at("a1")));
        // It is now Black's turn, and Black, with b8 to d8 and f8 and g8 cleared, may castle both
        // ways.
        assertEquals(CastlingResult.Both, castlings());
        // no castling out of check
        moves(executor, "a7a6 c4f7");
        assertEquals(CastlingResult.None, castlings());
    }

    @Test
    void enPassantTakesThePawnBeside() {
        // Black's d-pawn steps two cells to stand beside White's pawn on e5, and f7f5 had done the
        // same two moves earlier.
        moves(executor, "e2e4 a7a6 e4e5 f7f5 a2a3 d7d5");
        // only right after the double step
        assertEquals(CommandResult.NotAllowed, moves(executor, "e5f6"));
        assertEquals(CommandResult.Moved, moves(executor, "e5d6"));
        // The captured pawn is removed from d5, not from the cell where the capturing pawn lands.
        assertNull(board.pieceAt(at("d5")));
        assertInstanceOf(Pawn.class, board.pieceAt(at("d6")));
    }

    @Test
    void promotionAndItsUndo() {
        moves(executor, "h2h4 g7g5 h4g5 f7f6 g5f6 a7a6 f6e7 a6a5");
        // The pawn on e7 takes Black's queen on d8, and the move then waits for a promotion
        // choice.
        assertEquals(CommandResult.ActionNeeded, moves(executor, "e7d8"));
        // nothing else may be played until the pawn is promoted
        assertEquals(CommandResult.NotAllowed, moves(executor, "a2a3"));
        assertEquals(CommandResult.Moved, executor.executeCommand(new PromoteCommand(PromoteType.Queen)));
        assertInstanceOf(Queen.class, board.pieceAt(at("d8")));
        assertEquals(Color.White, board.pieceAt(at("d8")).getColor());
        assertEquals(GameStatus.Check, game.checkGameStatus(Color.Black));

        // One undo takes back both the promotion and the capture: the pawn returns to e7 and a
        // Black piece is back on d8.
        assertEquals(CommandResult.Moved, executor.executeCommand(new UndoCommand()));
        assertEquals(Color.White, game.getPlayerTurn());
        assertInstanceOf(Pawn.class, board.pieceAt(at("e7")));
        assertEquals(Color.Black, board.pieceAt(at("d8")).getColor());
        // A second undo takes back Black's a6a5.
        assertEquals(CommandResult.Moved, executor.executeCommand(new UndoCommand()));
        assertEquals(Color.Black, game.getPlayerTurn());
        assertInstanceOf(Pawn.class, board.pieceAt(at("a6")));
        assertNull(board.pieceAt(at("a5")));
    }

    @Test
    void afterAnUndoTheMovesAreThoseOfThePlayerToMove() {
        // After e2e4 is undone, GetPlayerMovesCommand lists White's moves again, and e2e4 is among
        // them.
        moves(executor, "e2e4");
        executor.executeCommand(new UndoCommand());
        GetPlayerMovesCommand command = new GetPlayerMovesCommand();
        executor.executeCommand(command);
        assertTrue(command.getMoves().contains(new Move(at("e2"), at("e4"))));
    }

    @Test
    void surrenderGivesTheWinToTheOther() throws InterruptedException {
        List<String> events = new CopyOnWriteArrayList<>();
        CommandExecutor async = Play.newGame(new Game(), new AsyncGameDispatcher(), new GameAdapter() {
            @Override
            public void onSurrender(Color color) { events.add("surrender " + color); }

            @Override
            public void onWin(Color color) { events.add("win " + color); }

            @Override
            public void onGameEnd() { events.add("end"); }
        });
        // White surrenders on the async executor, so the test waits for the events, and the win
        // goes to Black.
        async.executeCommand(new SurrenderCommand(Color.White));
        Play.waitFor(() -> events.contains("end"), 10);
        assertEquals(List.of("surrender White", "win Black", "end"), events);
        async.close();
    }
}
