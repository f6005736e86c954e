/*
 * Base for computer players: registered as a listener, it reacts to turn events for its own color
 * by calling the subclass's play, which acts through the shared CommandExecutor.
 */
package chess.ai;

import chess.ai.actions.AIActions;
import chess.controller.CommandExecutor;
import chess.controller.event.GameAdapter;
import chess.model.Color;

public abstract class AI extends GameAdapter implements AIActions {

    protected final CommandExecutor commandExecutor;
    protected final Color color;

    public AI(CommandExecutor commandExecutor, Color color) {
        this.commandExecutor = commandExecutor;
        this.color = color;
    }

    // Where the magic happen
    protected abstract void play();

    @Override
    public void onPlayerTurn(Color color, boolean undone) {
        // Turns reached through an undo are skipped, so undoing does not make the AI move again.
        if(this.color != color || undone) {
            return;
        }
        play();
    }

    @Override
    public CommandExecutor getCommandExecutor() {
        return commandExecutor;
    }

    public Color getColor() {
        return color;
    }

}
