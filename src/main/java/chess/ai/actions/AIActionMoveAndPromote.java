/*
 * A pawn move that ends on the promotion rank, paired with the piece type to promote to.
 */
package chess.ai.actions;

import chess.controller.CommandExecutor;
import chess.controller.commands.MoveCommand;
import chess.controller.commands.PromoteCommand;
import chess.model.Move;

public class AIActionMoveAndPromote extends AIAction {
    private final Move move;
    private final PromoteCommand.PromoteType promoteType;

    public AIActionMoveAndPromote(CommandExecutor commandExecutor, Move move, PromoteCommand.PromoteType promoteType) {
        super(commandExecutor);
        this.move = move;
        this.promoteType = promoteType;
    }

    @Override
    public void applyAction(CommandExecutor commandExecutor) {
        // The move is sent first, so the pawn stands on the last rank before the PromoteCommand
        // follows to the same executor.
        sendCommand(new MoveCommand(move), commandExecutor);
        sendCommand(new PromoteCommand(promoteType), commandExecutor);
    }
}
