package velnelia.fishgame.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
	/**
	 * Copies the contents of one {@link InputStream} to another.
	 * @param in the {@link InputStream} to read from
	 * @param out the {@link OutputStream} to write to
	 * @throws IOException on an error copying the streams
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while (( bytesRead = in.read(buffer)) != -1) {
			out.write(buffer, 0, bytesRead);
		}
	}
}
