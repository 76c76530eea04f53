/*
 * File helpers: copy a stream into a file, creating parent directories as needed, and move a file
 * by renaming it or by copying it and deleting the source.
 */
package velnelia.fishgame.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileUtils {

    /**
     * 将输入流写入文件（需要时建立上级目录），写完关闭输入流
     */
    public static void copyInputStreamToFile(InputStream in, File dst) throws IOException {
        File parent = dst.getParentFile();
        // A bare file name has no parent and needs no directory; a directory that cannot be
        // created fails before anything is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create directory " + parent);
        }
        // Both streams are closed by try-with-resources even if the copy throws, so the caller's
        // stream is always closed.
        try (InputStream input = in; OutputStream out = new FileOutputStream(dst)) {
            StreamUtils.copyStream(input, out);
        }
    }

    /**
     * 移动文件：先改名，不行则复制后删除源文件
     */
    public static void moveFile(File src, File dst) throws IOException {
        if (!src.exists()) {
            throw new IOException("Source file does not exist: " + src);
        }
        if (dst.exists()) {
            throw new IOException("Destination file already exists: " + dst);
        }
        // Renaming can fail, e.g. across file systems; the copy then takes its place.
        if (!src.renameTo(dst)) {
            copyInputStreamToFile(new FileInputStream(src), dst);
            if (!src.delete()) {
                // The copy is removed when the source cannot be deleted, so the move does not end
                // with two copies.
                dst.delete();
                throw new IOException("Cannot delete " + src + " after copying it to " + dst);
            }
        }
    }
}
