package chess.pgn;

import chess.controller.CommandExecutor;
import chess.controller.PlayerCommand;
import chess.controller.event.GameAdapter;

import common.Signal0;

import java.util.List;

/**
 * Simulate a game in term of commands through a PGN file
 */
public class PgnSimulator extends GameAdapter
{
    private final CommandExecutor commandExecutor;
    private final String pgn;
    public final Signal0 onComplete;

    /**
     * Create a new PgnSimulator
     *
     * @param commandExecutor the command executor
     * @param pgn             the PGN content to parse
     */
    public PgnSimulator(CommandExecutor commandExecutor, String pgn)
    {
        this.onComplete = new Signal0();
        this.commandExecutor = commandExecutor;
        this.pgn = pgn;
    }

    @Override
    public void onGameStart()
    {
        // Parsing waits until the game starts so the commands run against the freshly set-up
        // board; onComplete fires only after all have run.
        List<PlayerCommand> cmds = PgnImport.importGame(pgn);

        commandExecutor.executeCommands(cmds);
        onComplete.emit();
    }
}
