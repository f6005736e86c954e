package chess;

import chess.ai.ais.AlphaBetaAI;
import chess.ai.alphabeta.AlphaBetaConsolePrinter;
import chess.controller.CommandExecutor;
import chess.controller.commands.NewGameCommand;
import chess.model.Color;
import chess.model.Game;
import chess.view.DDDrender.DDDView;

public class OpenGLMain {

    public static void main(String[] args) {

        // We need a model
        Game game = new Game();
        // through wich we can modify it
        CommandExecutor commandExecutor = new CommandExecutor(game);
        // We show how the game is rendered
        DDDView ddd = new DDDView(commandExecutor);
        commandExecutor.addListener(ddd);
        // Add an AI
        AlphaBetaAI ai = new AlphaBetaAI(commandExecutor, Color.Black, 5);
        commandExecutor.addListener(ai);
        AlphaBetaConsolePrinter aiResults = new AlphaBetaConsolePrinter(ai);
        aiResults.connect();

        // Start the game
        commandExecutor.executeCommand(new NewGameCommand());

        ddd.run();

        // Closes the executor only after ddd.run() has returned.
        commandExecutor.close();
    }

}
