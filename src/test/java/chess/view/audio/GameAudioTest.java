/*
 * Plays the sound of one move through GameAudio and waits for data to reach the file the test
 * sound card writes. It also checks that nothing was printed to standard error during setup or
 * playback.
 */
package chess.view.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import chess.Play;
import chess.model.Coordinate;
import chess.model.Move;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class GameAudioTest {
    /**
     * The tests run with stubs/asound.conf, whose sound card writes what it plays to this file.
     */
    private static final File played = new File("/tmp/3dchess-sound.raw");

    @Test
    void aMoveIsPlayed() throws InterruptedException {
        PrintStream err = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        GameAudio audio;
        try {
            // Standard error is captured while the audio is created and played, and the finally
            // block restores it even if waiting fails.
            System.setErr(new PrintStream(errors, true));
            audio = new GameAudio();
            // The file is removed after construction, so only the sound of the move can make it
            // non-empty.
            played.delete();
            audio.onMove(new Move(new Coordinate(4, 6), new Coordinate(4, 4)), false);
            Play.waitFor(() -> played.length() > 0, 5);
        } finally {
            System.setErr(err);
        }
        assertEquals("", errors.toString());
    }
}
