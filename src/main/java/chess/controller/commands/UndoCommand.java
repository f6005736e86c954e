/*
 * Reverts the most recent recorded player action, or refuses when there is none. Passing on the
 * undone command's Moved result makes the executor switch the turn back.
 */
package chess.controller.commands;

import chess.controller.Command;
import chess.controller.PlayerCommand;
import chess.controller.event.GameListener;
import chess.model.Game;

public class UndoCommand extends Command {
    @Override
    public CommandResult execute(Game game, GameListener outputSystem) {
        PlayerCommand lastAction = game.getLastAction();

        if (lastAction == null) {
            return CommandResult.NotAllowed;
        }

        return lastAction.undo(game, outputSystem);
    }
}
