/*
 * Shows a Swing launcher where the user picks a display mode, a controller for each color and
 * optional audio and PGN output, then builds a game from those choices. The constructor draws the
 * controls and keeps the buttons in fields, and the Start button's listener calls startGame, which
 * reads them. startGame creates one Game and one CommandExecutor and registers the view, any AIs,
 * audio and the PGN printer as listeners. Only after that does it issue the new-game command, so
 * every listener is in place before the game starts. The launcher frame is disposed before the
 * chosen view's run method is called.
 */
package chess;

import chess.ai.AI;
import chess.ai.ais.AlphaBetaAI;
import chess.ai.ais.DumbAI;
import chess.ai.ais.HungryAI;
import chess.ai.alphabeta.AlphaBetaConsolePrinter;
import chess.controller.CommandExecutor;
import chess.controller.commands.NewGameCommand;
import chess.controller.event.GameAdapter;
import chess.model.Color;
import chess.model.Game;
import chess.pgn.PgnExport;
import chess.view.DDDrender.DDDView;
import chess.view.GameView;
import chess.view.audio.GameAudio;
import chess.view.consolerender.Console;
import chess.view.simplerender.Window;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class App {

    /**
     * Appended to the frame title in the constructor.
     */
    private static final String version = "v1.1";

    private final JFrame frame;
    private final JPanel content;

    // Display mode selection
    private ButtonGroup viewSelection;
    /**
     * getViewSelection tests only the console and 2D buttons, so any other state falls through to
     * the 3D view.
     */
    private JRadioButton consoleButton;
    private JRadioButton swingButton;
    private JRadioButton openglButton;

    // Player selection
    private final JRadioButton[] manualButtons = new JRadioButton[2];
    /**
     * Each array has one slot per color, indexed by Color.ordinal(); drawPlayer fills a color's
     * slot and getAISelection reads the same slot, so an ordinal of 2 or more would throw
     * ArrayIndexOutOfBoundsException.
     */
    private final JRadioButton[] dumbButtons = new JRadioButton[2];
    private final JRadioButton[] hungryButtons = new JRadioButton[2];
    private final JRadioButton[] alphaButtons = new JRadioButton[2];

    /**
     * Both checkboxes are read only when Start is pressed, not when they are toggled.
     */
    private JCheckBox audioCheck;
    private JCheckBox pgnCheck;

    private void drawViewSelection() {
        JPanel viewPanel = new JPanel();
        JLabel text = new JLabel("Display mode: ");
        viewPanel.add(text);
        viewSelection = new ButtonGroup();

        consoleButton = new JRadioButton("Console");
        viewPanel.add(consoleButton);
        viewSelection.add(consoleButton);

        swingButton = new JRadioButton("2D Window");
        viewPanel.add(swingButton);
        viewSelection.add(swingButton);

        openglButton = new JRadioButton("3D Window");
        viewPanel.add(openglButton);
        viewSelection.add(openglButton);

        // This preselection matches the else branch of getViewSelection, so the default and the
        // fallback are both the 3D view.
        openglButton.setSelected(true);

        content.add(viewPanel);
    }

    /**
     * Each call creates its own ButtonGroup, so White's and Black's choices are independent of
     * each other.
     */
    private void drawPlayer(Color color) {
        JPanel playerContent = new JPanel();
        JLabel text = new JLabel(color + ": ");
        playerContent.add(text);
        ButtonGroup playerSelection = new ButtonGroup();

        int playerIndex = color.ordinal();

        JRadioButton manualButton = new JRadioButton("Manual");
        playerContent.add(manualButton);
        playerSelection.add(manualButton);
        // Manual starts selected; getAISelection returns null for it, so no AI is added for that
        // color.
        manualButton.setSelected(true);

        JRadioButton dumbButton = new JRadioButton("DumbAI");
        playerContent.add(dumbButton);
        playerSelection.add(dumbButton);

        JRadioButton hungryButton = new JRadioButton("HungryAI");
        playerContent.add(hungryButton);
        playerSelection.add(hungryButton);

        JRadioButton alphaButton = new JRadioButton("AlphaBetaAI");
        playerContent.add(alphaButton);
        playerSelection.add(alphaButton);

        content.add(playerContent);
        manualButtons[playerIndex] = manualButton;
        dumbButtons[playerIndex] = dumbButton;
        hungryButtons[playerIndex] = hungryButton;
        alphaButtons[playerIndex] = alphaButton;
    }

    private void drawFooter() {
        JPanel footerArea = new JPanel();
        audioCheck = new JCheckBox("Audio");
        footerArea.add(audioCheck);
        pgnCheck = new JCheckBox("PGN export");
        footerArea.add(pgnCheck);

        JButton startButton = new JButton("Start");
        // Nothing is built until this click; startGame then reads the current state of every
        // button.
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                startGame();
            }
        });
        footerArea.add(startButton);

        content.add(footerArea);
    }

    public App() {
        //Create and set up the window.
        frame = new JFrame();
        frame.setTitle("3DChess " + version);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        // Create the panel
        content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));
        frame.setContentPane(content);
        frame.setLocationRelativeTo(null);
        frame.setSize(500, 500);

        // The PAGE_AXIS BoxLayout stacks panels in the order they are added: mode, White, Black,
        // footer.
        drawViewSelection();
        drawPlayer(Color.White);
        drawPlayer(Color.Black);
        drawFooter();

        frame.setVisible(true);
    }

    private GameView getViewSelection(CommandExecutor commandExecutor) {
        if (consoleButton.isSelected()) {
            return new Console(commandExecutor);
        } else if (swingButton.isSelected()) {
            return new Window(commandExecutor);
        } else {
            return new DDDView(commandExecutor);
        }
    }

    /**
     * Returns null when the Manual button is the selected one, which addAI treats as a human
     * player.
     */
    private AI getAISelection(CommandExecutor commandExecutor, Color color) {
        int playerIndex = color.ordinal();
        if (dumbButtons[playerIndex].isSelected()) {
            return new DumbAI(commandExecutor, color);
        } else if (hungryButtons[playerIndex].isSelected()) {
            return new HungryAI(commandExecutor, color);
        } else if (alphaButtons[playerIndex].isSelected()) {
            // 5 is passed as the third constructor argument, the same value OpenGLMain and
            // SwingMain use.
            AlphaBetaAI ai = new AlphaBetaAI(commandExecutor, color, 5);
            // The printer is connected to this AI before it is returned, so it is in place before
            // the game starts.
            AlphaBetaConsolePrinter printer = new AlphaBetaConsolePrinter(ai);
            printer.connect();
            return ai;
        }
        return null;
    }

    /**
     * A registered AI gets its turns through the executor's onPlayerTurn events; a null AI is
     * simply not registered.
     */
    private void addAI(CommandExecutor commandExecutor, Color color) {
        AI ai = getAISelection(commandExecutor, color);
        if (ai == null) {
            return;
        }
        commandExecutor.addListener(ai);
    }

    private void addOptionalAudio(CommandExecutor commandExecutor) {
        if (audioCheck.isSelected()) {
            commandExecutor.addListener(new GameAudio());
        }
    }

    private void addOptionalPgnExport(CommandExecutor commandExecutor, Game game) {
        if (!pgnCheck.isSelected()) {
            return;
        }
        // Only onGameEnd is overridden; it prints the PGN of the same Game instance the executor
        // changes.
        commandExecutor.addListener(new GameAdapter() {
            @Override
            public void onGameEnd() {
                System.out.println(PgnExport.exportGame(game));
            }
        });
    }


    private void addAIs(CommandExecutor commandExecutor) {
        addAI(commandExecutor, Color.White);
        addAI(commandExecutor, Color.Black);
    }

    private GameView addView(CommandExecutor commandExecutor) {
        GameView view = getViewSelection(commandExecutor);
        commandExecutor.addListener(view);
        return view;
    }

    /**
     * Order matters: every listener is added before NewGameCommand runs, so each one receives the
     * game-start events.
     */
    private void startGame() {
        Game game = new Game();
        CommandExecutor commandExecutor = new CommandExecutor(game);
        GameView view = addView(commandExecutor);
        addAIs(commandExecutor);
        addOptionalAudio(commandExecutor);
        addOptionalPgnExport(commandExecutor, game);
        commandExecutor.executeCommand(new NewGameCommand());

        // The launcher is disposed first; view.run is the last call, and for the console choice it
        // uses the GameView's run.
        frame.dispose();
        view.run();
    }


    public static void main(String[] args) {
        new App();
    }
}
