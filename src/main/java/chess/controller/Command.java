/*
 * Base for every action run against a Game; execute reports one of four results and sends events
 * to the listener.
 */
package chess.controller;

import chess.controller.event.GameListener;
import chess.model.Game;

public abstract class Command {
    public enum CommandResult {
        Moved, NotMoved, ActionNeeded, NotAllowed
    }

    public abstract CommandResult execute(Game game, GameListener outputSystem);
}
