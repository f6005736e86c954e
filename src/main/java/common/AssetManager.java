package common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This class exists in order to get a resource
 * whether running on intelliJ or in gradle terminal
 */
public class AssetManager {
	private static final String gradleBase = "app/src/main/resources/"; // le chemin prit par gradle

	/**
	 * Obtenir une ressource bloquante peut demendez le chemin relatif ou [gradle]
	 * le chemin absolue
	 * 
	 * @param name
	 */
	public static InputStream getResource(String name) {
		// Lookup order: the path relative to the working directory, then under gradleBase, then
		// the classpath. The first one found wins, and null is returned if none exists.
		InputStream inputStream = getFileInputStream(name);
		if (inputStream != null)
			return inputStream;

		inputStream = getFileInputStream(gradleBase + name);
		if (inputStream != null)
			return inputStream;

		return ClassLoader.getSystemResourceAsStream(name);
	}

	/**
	 * Use getResource and return it's content as a String
	 * 
	 * @param path
	 */
	public static String getResourceAsString(String path) {
		StringBuilder builder = new StringBuilder();
		// Uses the platform default charset. Every line, the last included, ends with "\n", and
		// CRLF line endings come out as "\n".
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(getResource(path)))) {
			reader.lines().forEach(x -> builder.append(x + "\n"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		return builder.toString();
	}

	/**
	 * Retourner un InputStream si le fichier existe
	 * 
	 * @param file
	 * @return null si le fichier existe pas
	 */
	private static InputStream getFileInputStream(String file) {
		File f = new File(file);
		// A directory also passes exists(); opening it throws, which is printed and returns null,
		// so the next location is tried.
		if (f.exists()) {
			try {
				return new FileInputStream(f);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		return null;
	}
}
