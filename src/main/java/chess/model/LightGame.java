/*
 * Game that always reports OnGoing and keeps no repetition counts, so it never detects draw, check
 * or mate.
 */
package chess.model;

public class LightGame extends Game {

    @Override
    public GameStatus checkGameStatus(final Color color) {
        return GameStatus.OnGoing;
    }

    @Override
    public void undoTraitPiecesPos() {}

    @Override
    public void saveTraitPiecesPos() {}
}
