package chess.view;

import chess.ai.AI;
import chess.controller.CommandSender;
import chess.controller.event.GameAdapter;
import chess.controller.event.GameListener;
import chess.model.Color;

public abstract class GameView extends GameAdapter implements CommandSender {
    /**
     * Executes the controller's main loop
     */
    public abstract void run();

    /**
     * Checks if the given color has an AI attached to it.
     * <br>
     * Note: you should only call this method in onGameStart() or after to ensure an AI has been attached.
     * @param color the color to check
     *
     * @return true if an AI with the given color is attached to the controller
     */
    public boolean hasAIAttached(Color color) {
        // Only listeners registered on the executor are checked, so an AI counts only if it was
        // added as a listener and plays the requested color.
        for (GameListener listener : getCommandExecutor().getListeners()) {
            if (listener instanceof AI ai && ai.getColor() == color)
                return true;
        }
        // No listener matched, which includes the case of an empty listener list.
        return false;
    }
}
