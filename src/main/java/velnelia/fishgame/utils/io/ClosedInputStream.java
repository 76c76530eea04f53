package velnelia.fishgame.utils.io;

import java.io.InputStream;

/**
 * An InputStream that is always at its end: read returns -1.
 */
public class ClosedInputStream extends InputStream {

    public int read() {
        return -1;
    }
}
