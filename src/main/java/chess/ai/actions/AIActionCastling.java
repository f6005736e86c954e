/*
 * Castling as an AI action: applying it sends one CastlingCommand, where the flag true asks for
 * big castling and false for small, matching how AIActions builds them.
 */
package chess.ai.actions;

import chess.controller.CommandExecutor;
import chess.controller.commands.CastlingCommand;

public class AIActionCastling extends AIAction {
    private final boolean bigCastling;

    public AIActionCastling(CommandExecutor commandExecutor, boolean bigCastling) {
        super(commandExecutor);
        this.bigCastling = bigCastling;
    }

    @Override
    public void applyAction(CommandExecutor commandExecutor) {
        sendCommand(new CastlingCommand(bigCastling), commandExecutor);
    }
}
