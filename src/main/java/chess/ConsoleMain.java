package chess;

import chess.controller.CommandExecutor;
import chess.controller.commands.NewGameCommand;
import chess.model.Game;
import chess.view.consolerender.Console;

public class ConsoleMain {

    public static void main(String[] args) {
        // We need a model
        Game game = new Game();
        // through wich we can modify it
        CommandExecutor commandExecutor = new CommandExecutor(game);
        // We show how the game is rendered
        Console console = new Console(commandExecutor);
        // Unlike the other entry points, no run() or close() is called. The game starts through
        // the command below.
        commandExecutor.addListener(console);

        // Start the game
        commandExecutor.executeCommand(new NewGameCommand());
    }
}
