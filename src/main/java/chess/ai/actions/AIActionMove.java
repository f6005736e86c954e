/*
 * A plain move as an AI action: applying it sends one MoveCommand for the stored move, and getMove
 * exposes that move so callers such as HungryAI can score it.
 */
package chess.ai.actions;

import chess.controller.CommandExecutor;
import chess.controller.commands.MoveCommand;
import chess.model.Move;

public class AIActionMove extends AIAction {
    private final Move move;

    public AIActionMove(CommandExecutor commandExecutor, Move move) {
        super(commandExecutor);
        this.move = move;
    }

    public Move getMove() {
        return move;
    }

    @Override
    public void applyAction(CommandExecutor commandExecutor) {
        sendCommand(new MoveCommand(move), commandExecutor);
    }
}
