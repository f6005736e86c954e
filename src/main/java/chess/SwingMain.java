package chess;

import chess.ai.ais.AlphaBetaAI;
import chess.ai.alphabeta.AlphaBetaConsolePrinter;
import chess.controller.CommandExecutor;
import chess.controller.commands.NewGameCommand;
import chess.controller.event.GameAdapter;
import chess.model.Color;
import chess.model.Game;
import chess.pgn.PgnExport;
import chess.view.audio.GameAudio;
import chess.view.simplerender.Window;

public class SwingMain {

    public static void main(String[] args) {

        // We need a model
        Game game = new Game();
        // through wich we can modify it
        CommandExecutor commandExecutor = new CommandExecutor(game);
        // We show how the game is rendered
        Window window = new Window(commandExecutor);
        commandExecutor.addListener(window);
        // And add an AI too
        AlphaBetaAI ai = new AlphaBetaAI(commandExecutor, Color.Black, 5);
        commandExecutor.addListener(ai);
        AlphaBetaConsolePrinter aiResults = new AlphaBetaConsolePrinter(ai);
        aiResults.connect();

        // Print the pgn at end of game
        commandExecutor.addListener(new GameAdapter() {
            @Override
            public void onGameEnd() {
                System.out.println(PgnExport.exportGame(game));
            }
        });

        // Play some audio
        commandExecutor.addListener(new GameAudio());

        // Start the game
        commandExecutor.executeCommand(new NewGameCommand());

    }

}
