package chess.view.audio;

import chess.controller.commands.PromoteCommand;
import chess.controller.event.GameAdapter;
import chess.model.Coordinate;
import chess.model.Move;

/**
 * Plays a sound for each game event it overrides. Other events stay silent.
 */
public class GameAudio extends GameAdapter {

	/**
	 * Set once by the constructor. When false, every sound request does nothing.
	 */
	private final boolean functional;

	/**
	 * Constructor of the class, and load the audio files in memory.
	 */
	public GameAudio() {

		// load audio files
		this.functional = AudioFiles.initFiles();

		// prompt if we couldn't load the game audio files
		if (!functional) {
			// The game carries on without sound after this message.
			System.err.println("[GameAudio] Failed to initialize audio files. Aborting ...");
		}
	}

	/**
	 * Play a sound if the audio files have been correctly initialized.
	 * @param soundName The name of the sound to play.
	 */
	private void playSound(String soundName) {
		// Avoids looking up audio that failed to load.
		if (!functional) return;
		AudioPlayer.playSound(AudioFiles.getAudio(soundName));
	}

	/**
	 * Called when the game starts
	 */
	@Override
	public void onGameStart() {
		this.playSound("game-start");
	}

	/**
	 * Called when the game ends
	 */
	@Override
	public void onGameEnd() {
		this.playSound("game-end");
	}

	/**
	 * Called when the player did a move not allowed
	 * @param move The not allowed move
	 */
	@Override
	public void onMoveNotAllowed(Move move) {
		this.playSound("illegal");
	}

	/**
	 * Called when the player done a move
	 * @param move The move done
	 * @param captured If the move done captured a piece
	 */
	@Override
	public void onMove(Move move, boolean captured) {
		// A capture plays its own sound instead of the plain move sound.
		if (captured) this.playSound("capture");
		else this.playSound("move-self");
	}

	/**
	 * Called when a King of the board is in check.
	 */
	@Override
	public void onKingInCheck() {
		this.playSound("move-check");
	}

	/**
	 * Called when a pawn has been promoted
	 *
	 * @param promotion The piece type the pawn was promoted to
	 * @param coordinate Position of the pawn
	 */
	@Override
	public void onPawnPromoted(PromoteCommand.PromoteType promotion, Coordinate coordinate) {
		this.playSound("promote");
	}

	/**
	 * Called when the player do a castling move
	 *
	 * @param bigCastling Whether the castling is a big castling
	 * @param kingMove The move of the king
	 * @param rookMove The move of the rook
	 */
	@Override
	public void onCastling(boolean bigCastling, Move kingMove, Move rookMove) {
		this.playSound("castle");
	}
}
