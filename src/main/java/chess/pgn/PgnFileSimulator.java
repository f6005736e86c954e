package chess.pgn;

import chess.controller.CommandExecutor;

import common.AssetManager;

/**
 * Simulate a game in terms of commands through a PGN file
 */
public class PgnFileSimulator extends PgnSimulator
{

    /**
     * Create a new PgnFileSimulator
     *
     * @param commandExecutor the command executor
     * @param fileName        the file name to open
     */
    public PgnFileSimulator(CommandExecutor commandExecutor, String fileName)
    {
        // The whole resource is read into a string now; parsing waits until the game starts.
        super(commandExecutor, AssetManager.getResourceAsString(fileName));
    }
}
