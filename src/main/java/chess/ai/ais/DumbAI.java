/*
 * Plays a uniformly random allowed action.
 */
package chess.ai.ais;

import chess.ai.AI;
import chess.ai.actions.AIAction;
import chess.controller.CommandExecutor;
import chess.model.Color;

import java.util.List;
import java.util.Random;

public class DumbAI extends AI {
    private final Random random = new Random();

    public DumbAI(CommandExecutor commandExecutor, Color color) {
        super (commandExecutor, color);
    }

    @Override
    protected void play() {
        List<AIAction> actions = getAllowedActions();
        // At least one action is needed, because nextInt(0) throws; each index from 0 to size
        // minus 1 is equally likely.
        int randomAction = random.nextInt(actions.size());
        actions.get(randomAction).applyAction();
    }
}
