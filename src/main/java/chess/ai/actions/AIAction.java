/*
 * Wraps one AI choice as controller commands sent to a CommandExecutor kept from construction; the
 * no-argument apply and undo use that executor, while the overloads let the same action be
 * replayed on another executor, such as a search simulation.
 */
package chess.ai.actions;

import chess.controller.CommandExecutor;
import chess.controller.CommandSender;
import chess.controller.commands.UndoCommand;

public abstract class AIAction implements CommandSender {
    private final CommandExecutor commandExecutor;

    public AIAction(CommandExecutor commandExecutor) {
        this.commandExecutor = commandExecutor;
    }

    @Override
    public CommandExecutor getCommandExecutor() {
        return commandExecutor;
    }

    public void undoAction(CommandExecutor commandExecutor) {
        sendCommand(new UndoCommand(), commandExecutor);
    }

    public void undoAction() {
        undoAction(commandExecutor);
    }

    public void applyAction() {
        applyAction(commandExecutor);
    }

    public abstract void applyAction(CommandExecutor commandExecutor);
}
