package chess.view.audio;

import common.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps in memory the content of each sound file GameAudio plays, found in the folder audio.
 */
public class AudioFiles {
	private static final String basePath = "audio/";
	private static final String[] names = {
			"game-start", "game-end", "illegal", "capture", "move-self", "move-check", "promote", "castle"
	};
	private static final Map<String, byte[]> audios = new HashMap<>();

	/**
	 * Load every sound file in memory.
	 * @return false if one of them could not be read.
	 */
	public static boolean initFiles() {
		for (String name : names) {
			try (InputStream input = AssetManager.getResource(basePath + name + ".wav")) {
				if (input == null)
					return false;
				audios.put(name, input.readAllBytes());
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * @param name The name of the sound, without folder nor extension.
	 * @return The content of its file, null if it was not loaded.
	 */
	public static byte[] getAudio(String name) {
		return audios.get(name);
	}
}
