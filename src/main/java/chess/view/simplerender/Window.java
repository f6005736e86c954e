package chess.view.simplerender;

import chess.controller.CommandExecutor;
import chess.controller.commands.PromoteCommand;
import chess.model.Coordinate;
import chess.model.Move;
import chess.model.Piece;
import chess.view.GameView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Swing view of the game. A move takes two clicks on the board: the first selects a piece and the
 * second gives its destination.
 */
public class Window extends GameView {
	private final CommandExecutor commandExecutor; // Pour communiquer avec le controller
	/**
	 * Null while no piece is selected; set only when the clicked piece has at least one allowed
	 * move.
	 */
	private Coordinate lastClick = null; // Position à laquelle un utilisateur avait mis un premier clic
	private final JFrame frame; // Pour la fenêtre principale
	/**
	 * Indexed [x][y], with x as the column and y as the row.
	 */
	private final JLabel[][] cells; // chaque JLabel dans cells est une case dans de la fenêtre
	private final JLabel displayText; // Pour la zone de texte notament les tours

	// instanciation des 3 boutons
	private final JButton castlingButton = new JButton("Roque");
	private final JButton bigCastlingButton = new JButton("Grand Roque");
	private final JButton undoButton = new JButton("Annuler le coup précédent");

	public Window(CommandExecutor commandExecutor) {
		frame = new JFrame();
		cells = new JLabel[Coordinate.VALUE_MAX][Coordinate.VALUE_MAX];
		displayText = new JLabel();

		this.commandExecutor = commandExecutor;

		// The board is 8 cells of 100px in each direction (800x800); the extra 110px leaves room
		// for the text line and the buttons.
		frame.setSize(800, 910); // 800x800 correspond à l'échiquier, on ajoute 110px de "padding" pour les boutons
		// The frame is shown empty here; its content is built later in onGameStart.
		frame.setVisible(true);
		frame.setLocationRelativeTo(null); // NULL définit la position de la fenêtre au centre de l'écran
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE); // Libère la fenêtre à la fermeture
		frame.addWindowListener(new WindowAdapter() { // Prend en compte la fermeture de la fenêtre
			public void windowClosed(WindowEvent e) {
				commandExecutor.close();
			}
		});
	}

	/**
	 * Retourner la couleur d'une case de l'échiquier
	 * 
	 * @param x
	 * @param y
	 */
	private Color getCellColor(int x, int y) {
		// (x + y) odd is dark, so (0,0) is light, and so are (1,1) and (7,7).
		return ((x + y) % 2 == 1 ? Color.DARK_GRAY : Color.LIGHT_GRAY); // Condition pour définir la couleur
	}

	/**
	 * Adds the three buttons below the chessboard.
	 * This function is called exclusively in buildBoard/0
	 * 
	 * @param bottom
	 */
	private void buildButtons(JPanel bottom) {
		// Listeners are added on every call, so building the board twice would make each button
		// send its command twice.
		castlingButton.addActionListener(event -> sendCastling());
		bigCastlingButton.addActionListener(event -> sendBigCastling());
		undoButton.addActionListener(event -> sendUndo());

		bottom.add(castlingButton);
		bottom.add(bigCastlingButton);
		bottom.add(undoButton);
	}

	/**
	 * Builds the content of the frame and displays the chessboard
	 */
	private void buildBoard() {
		JPanel content = new JPanel(); // Créer le conteneur global (haut, milieu et bas)
		JPanel grid = new JPanel(new GridLayout(Coordinate.VALUE_MAX, Coordinate.VALUE_MAX)); // GridLayout (repartir de gauche à droite)
		JPanel bottom = new JPanel(); // Conteneur du bas l'échiquier

		// les 3 boutons!
		buildButtons(bottom);

		// Ajout dans le conteneur final
		content.add(displayText);
		content.add(grid);
		content.add(bottom);

		frame.setContentPane(content);

		// Boucle qui créer chaque case de l'échiquier ainsi que son apparence
		for (int y = 0; y < Coordinate.VALUE_MAX; y++) {
			for (int x = 0; x < Coordinate.VALUE_MAX; x++) {
				JLabel label = new JLabel(); // Objet graphique
				label.setOpaque(true); // Rendre le fond de la case visible
				label.setBackground(getCellColor(x, y)); // Définir la couleur de la case

				cells[x][y] = label; // Sauvegarder la case aux coordonnées (x,y)

				final int xx = x; // Copies finales pour la classe anonyme
				final int yy = y;
				label.addMouseListener(new MouseAdapter() { // Réagit au clic de souris sur la case
					public void mousePressed(MouseEvent e) {
						onCellClicked(xx, yy);
					}
				});
				grid.add(label); // Ajoute cet objet dans l'échiquier
			}
		}

		// Must run after the loop, since it reads every entry of cells.
		updateBoard(); // Call it once at the end of the production of the board.
	}

	/**
	 * Update the chessboard to display each piece's icon.
	 */
	private void updateBoard() {
		PieceIcon pieceIcon = new PieceIcon();
		for (int y = 0; y < Coordinate.VALUE_MAX; y++) {
			for (int x = 0; x < Coordinate.VALUE_MAX; x++) {
				JLabel cell = cells[x][y];
				// An icon that fails to load is printed and leaves that cell's previous icon; the
				// other cells are still updated.
				try {
					cell.setIcon(pieceIcon.getIcon(getPieceAt(x, y)));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Draws a mark on each cell the piece at (x, y) can move to.
	 * This function is exclusively called in onCellClicked/2
	 * 
	 * @param x
	 * @param y
	 * @return false if the piece has no allowed move
	 */
	private boolean previewMoves(int x, int y) {
		// Get la liste des mouvement possible
		List<Coordinate> allowedMoves = getPieceAllowedMoves(new Coordinate(x, y));

		// On doit réjeter le click si aucun mouvement est possible
		if (allowedMoves.isEmpty())
			return false;

		// The dots are painted straight onto the label's Graphics and are not part of its state,
		// so any repaint erases them; clearMoves relies on this.
		allowedMoves.forEach(destCoord -> {
			JLabel cell = cells[destCoord.getX()][destCoord.getY()];
			// Dessiner dans la case: une zone graphique est nécessaire à un affichage
			Graphics g = cell.getGraphics();
			// Alpha 128 is half transparent, so the piece on a target cell stays visible.
			g.setColor(new Color(128, 128, 128, 128)); // couleur avec transparence (R,G,B,Transparence)
			// A 50px dot at offset 25 is centered in a 100px cell.
			g.fillOval(25, 25, 50, 50); // Marque l'emplacement de la case avec un point
		});

		return true;
	}

	/**
	 * Marks the source and the destination of an invalid move in red
	 * 
	 * @param move
	 */
	private void drawInvalid(Move move) {
		JLabel from = cells[move.getStart().getX()][move.getStart().getY()]; // Case de départ
		JLabel to = cells[move.getFinish().getX()][move.getFinish().getY()]; // Case d'arrivé

		// The red stays until the next click, when clearMoves restores the normal colors.
		from.setBackground(Color.RED);
		to.setBackground(Color.RED);
	}

	/**
	 * This function is exclusively called in onCellClicked/2 to
	 * clear chessboard from its last background colors
	 */
	private void clearMoves() {
		for (int y = 0; y < Coordinate.VALUE_MAX; y++) {
			for (int x = 0; x < Coordinate.VALUE_MAX; x++) {
				JLabel cell = cells[x][y];
				cell.setBackground(getCellColor(x, y));
				// Painting now, not waiting for a repaint, removes the preview dots at once.
				cell.paint(cell.getGraphics()); // On applique une boucle de peinture sur la case
			}
		}
	}

	/**
	 * Enables castlingButton and bigCastlingButton only when the move is possible
	 */
	private void updateButtons() {
		// Refreshed on every turn; the undo button is never disabled.
		castlingButton.setEnabled(canDoCastling());
		bigCastlingButton.setEnabled(canDoBigCastling());
	}

	/**
	 * Handles a click in the chessboard: the first click selects a piece and
	 * previews its moves, the second one sends the move
	 * 
	 * @param x
	 * @param y
	 */
	private void onCellClicked(int x, int y) {
		// Every click first wipes the previous dots and red marks.
		clearMoves();

		if (lastClick == null) { // C'est le premier clic que l'utilisateur fait
			// S'il n'a pas cliqueé sur une pièce, on ne fait rien
			if (isCellEmpty(x, y))
				return;

			// Si il n'y a rien à afficher, on ne fait rien
			if (!previewMoves(x, y))
				return;

			lastClick = new Coordinate(x, y);
		} else {
			// Clicking the selected cell again only cancels the selection.
			if (!lastClick.equals(new Coordinate(x, y))) { // L'utilisateur a cliqué une autre case!
				// Sinon, ça annule tout simplement l'action de clic
				Move move = new Move(lastClick, new Coordinate(x, y));
				sendMove(move); // Envoie le mouvement au controller
			}

			lastClick = null; // nulle aprés chaque configuration du dernier clic ou annulation
		}
	}

	/**
	 * @param color
	 * @param undone
	 */
	@Override
	public void onPlayerTurn(chess.model.Color color, boolean undone) {
		displayText.setText("Current turn: " + color);
		updateButtons();
	}

	@Override
	public void onWin(chess.model.Color pieceColor) {
		JOptionPane.showMessageDialog(frame, "Victory of " + pieceColor);
	}

	/**
	 * Display a notification warning "Check!"
	 */
	@Override
	public void onKingInCheck() {
		// Queued on the Swing event thread and returns at once, unlike the win, pat and draw
		// dialogs, which block the caller until they are closed.
		SwingUtilities.invokeLater(() -> {
			JOptionPane.showMessageDialog(frame, "Check!");
		});
	}

	/**
	 * the match ends with a loser...
	 */
	@Override
	public void onKingInMat() {
		SwingUtilities.invokeLater(() -> {
			JOptionPane.showMessageDialog(frame, "Checkmate!");
		});
	}

	/**
	 * The match ends without a definitive loser
	 */
	@Override
	public void onPatSituation() {
		JOptionPane.showMessageDialog(frame, "Pat. It's a draw!");
	}

	/**
	 * A player surrendered
	 */
	@Override
	public void onSurrender(chess.model.Color surrenderedPlayer) {
		JOptionPane.showMessageDialog(frame, surrenderedPlayer + " has surrendered.");
	}

	/**
	 * The match ending, uses to release any resource previously used into the
	 * implemented view,
	 * which this here is the window.
	 */
	@Override
	public void onGameEnd() {
		// The dialog is modal, so the frame is disposed only after it is closed.
		JOptionPane.showMessageDialog(frame, "End of the game");
		frame.dispose();
		// Disposing the frame also fires windowClosed, which calls close() as well, so close()
		// runs twice on this path.
		commandExecutor.close();
	}

	/**
	 * The match starting, is when the window will be build and displayed at first
	 */
	@Override
	public void onGameStart() {
		buildBoard(); // On a d'abord créé la fenêtre alors on vas créér peu a peut le tableau
	}

	/**
	 * When a pawn reaches the other side of the board, displays a dialog which
	 * lets the player choose a type for the pawn
	 * 
	 * @see PromoteCommand.PromoteType
	 */
	@Override
	public void onPromotePawn(Coordinate pieceCoords) {
		Piece pawn = getPieceAt(pieceCoords);
		chess.model.Color player = pawn.getColor();

		// An AI player picks its own piece, so no dialog is shown.
		if (hasAIAttached(player))
			return;

		SwingUtilities.invokeLater(() -> {
			// Appel sur le thread d'affichage

			String result = null;
			// The options are the enum names, and the first one is preselected.
			Object[] possibilities = new Object[PromoteCommand.PromoteType.values().length];

			int i = 0;
			for (PromoteCommand.PromoteType type : PromoteCommand.PromoteType.values())
				possibilities[i++] = type.name();

			// Redemande tant qu'aucun choix n'a été fait
			while (result == null || result.isEmpty()) {
				result = (String) JOptionPane.showInputDialog(
						frame,
						"Choose the type of piece to upgrade the pawn", // Message a afficher
						"Promote Dialog", // Titre de la fenetre
						JOptionPane.PLAIN_MESSAGE, // type de message
						null, // On a pas besoin d'une icône
						possibilities, // est le tableau/la liste
						possibilities[0]); // Premier choix de boite de dialogue
			}

			// Every option is a PromoteType name, so a match is always found.
			PromoteCommand.PromoteType choosedType = null;
			for (PromoteCommand.PromoteType type : PromoteCommand.PromoteType.values()) {
				if (type.name().equals(result)) {
					choosedType = type;
					break;
				}
			}

			// Envoyer la commande si un type a été choisi
			if (choosedType != null)
				sendPawnPromotion(choosedType);
		});
	}

	@Override
	public void onBoardUpdate() {
		updateBoard();
	}

	/**
	 * Marks the refused move on the board
	 */
	@Override
	public void onMoveNotAllowed(Move move) {
		drawInvalid(move);
	}

	/**
	 * It's a draw, so we display the window notice
	 */
	@Override
	public void onDraw() {
		JOptionPane.showMessageDialog(frame, "Same position was repeated three times. It's a draw!");
	}

	@Override
	public CommandExecutor getCommandExecutor() {
		return commandExecutor;
	}

	/**
	 * Nothing to run: the window reacts to events only
	 */
	@Override
	public void run() {
	}
}
