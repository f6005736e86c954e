package chess.view.audio;

import java.io.ByteArrayInputStream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

/**
 * Plays sounds on the default audio device.
 */
public class AudioPlayer {

	/**
	 * Start playing a sound and return at once. The clip is released when it stops.
	 * @param sound The content of a WAV file.
	 */
	public static void playSound(byte[] sound) {
		try {
			Clip clip = AudioSystem.getClip();
			clip.addLineListener(event -> {
				if (event.getType() == LineEvent.Type.STOP)
					clip.close();
			});
			clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(sound)));
			clip.start();
		} catch (Exception e) {
			// No sound device: the game goes on silently.
			System.err.println("[AudioPlayer] Cannot play sound: " + e);
		}
	}
}
