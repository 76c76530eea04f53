/*
 * Buffers written bytes in a list of byte-array blocks, so growth adds a block instead of copying
 * everything into a larger array. count is the total bytes written, and blockBaseOffset is the
 * stream position where currentBlock begins, so count - blockBaseOffset is the write position
 * inside that block. The write methods fill currentBlock and call ensureCapacity when it is full.
 * toByteArray, writeTo and toInputStream walk the blocks from the first one, taking min(block
 * length, bytes left) from each until count bytes are used. reset keeps the blocks so later writes
 * reuse them, and the writes, reset, size, toByteArray and writeTo lock on the instance.
 */
package velnelia.fishgame.utils.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@code ByteArrayOutputStream}类用于实现输出流与数据流之间的数据缓冲。
 * 与{@code ByteArrayInputStream}对象一样，缓冲区中的字节数组可以在控制外部重置和重复使用。
 * 
 */
public class ByteArrayOutputStream extends OutputStream implements AutoCloseable {
    /**
     * Shared zero-length result that toByteArray returns when nothing has been written.
     */
    private static final byte[] EMPTY_BYTES = {};
    /**
     * Blocks in write order; only the first count bytes across them hold data, and reset keeps
     * them for reuse.
     */
    private final List<byte[]> blocks = new ArrayList<byte[]>();
    private byte[] currentBlock;
    private int blockIndex;
    /**
     * Sum of the lengths of the blocks before currentBlock, i.e. the stream offset of
     * currentBlock[0].
     */
    private int blockBaseOffset;
    private int count;

    /**
     * 创建一个新的字节数组输出流。
     */
    public ByteArrayOutputStream() {
        // The default first block holds 1024 bytes.
        this(1024);
    }

    /**
     * 创建一个新的字节数组输出流，并指定初始的字节数组。
     * 
     * @param initialSize 指定字节数组的初始化容量。
     */
    public ByteArrayOutputStream(int initialSize) {
        if (initialSize < 0) {
            throw new IllegalArgumentException("Negative initial size: "
                    + initialSize);
        }
        // Allocates the first block at exactly initialSize bytes; a size of zero gives an empty
        // block that the first write immediately grows past.
        synchronized (this) {
            ensureCapacity(initialSize);
        }
    }

    /**
     * Moves to the next block, reusing a block kept from before reset if one exists, otherwise
     * allocating one of size max(2 * current length, minCapacity - blockBaseOffset before the
     * move). For example, if count is 1000 in a 1024-byte first block and 5000 bytes are written,
     * the request is 6000 - 0, giving a 6000-byte block that holds the remaining 4976 bytes.
     * Reused blocks keep their own size, so callers loop until all their bytes are stored.
     */
    private void ensureCapacity(int minCapacity) {
        int bytesToAllocate = minCapacity - blockBaseOffset; // bytes until the
                                                             // end of the
                                                             // (possibly
                                                             // previously
                                                             // allocated)
                                                             // current block
        if (blockIndex < blocks.size() - 1) { // recycle existing
                                              // blocks
            ++blockIndex;
            // Advancing the base past the block being left keeps count - blockBaseOffset equal to
            // the position inside the new block.
            blockBaseOffset += currentBlock.length;
            currentBlock = blocks.get(blockIndex);
        } else {
            if (currentBlock == null) {
                // first time we add a block
                blockBaseOffset = 0;
                bytesToAllocate = minCapacity;
            } else {
                blockBaseOffset += currentBlock.length;
                // With a full 1024-byte first block, write(int) asks for 1025, so the choice is
                // max(2048, 1025 - 0) = 2048.
                bytesToAllocate = Math.max(currentBlock.length << 1,
                        bytesToAllocate);
            }
            blockIndex++;
            currentBlock = new byte[bytesToAllocate];
            blocks.add(currentBlock);
        }
    }

    /**
     * 将已写入的数据块包装为一个输入流返回。
     */
    private InputStream toInputStream() {
        // Wraps the valid prefix of each block in its own stream and chains them, so the block
        // arrays are read in place rather than copied; a count of zero skips the blocks entirely.
        int remainingBytes = this.count;
        if (remainingBytes == 0) {
            return new ClosedInputStream();
        } else {
            List<ByteArrayInputStream> list;
            list = new ArrayList<ByteArrayInputStream>(blocks.size());
            for (byte[] block : blocks) {
                // The last block used contributes only its filled part: blocks of 1024 and 2048
                // bytes with count 1500 give streams of 1024 and 476 bytes.
                int c = Math.min(block.length, remainingBytes);
                list.add(new ByteArrayInputStream(block, 0, c));
                remainingBytes -= c;
                if (remainingBytes == 0) {
                    break;
                }
            }

           return new SequenceInputStream(Collections.enumeration(list) );
        }
    }

    /**
     * @param input the inputStream to convert to buffered
     * @throws IOException if an I/O error occurs
     */
    public static InputStream toBufferedInputStream(InputStream input)
            throws IOException {
        // Reads input to its end before returning, so the returned stream serves data already held
        // in memory.
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.write(input);
        return output.toInputStream();
    }

    /**
     * 将缓冲区的数据清除并重置为零字节。
     */
    public synchronized void reset() {
        // Keeps every block; setting the base and index back to the start makes later writes
        // refill the kept blocks in order through the reuse branch of ensureCapacity.
        count = 0;
        blockBaseOffset = 0;
        blockIndex = 0;
        // The constructor always adds one block, so index 0 exists.
        currentBlock = blocks.get(0);
    }

    /**
     * 获取缓冲区的有效数据字节数。
     * 
     * @return 返回数据字节数。
     */
    public synchronized int size() {
        return count;
    }

    /**
     * 将缓冲区的有效内容转换为一个新的字节数组。
     * 
     * @return 返回转换的字节数组。
     */
    public synchronized byte[] toByteArray() {
        int remainingBytes = count;
        if (remainingBytes == 0) {
            return EMPTY_BYTES;
        }
        // Copies the filled part of each block, in order, into one array of exactly count bytes.
        byte[] newbuf = new byte[remainingBytes];
        int pos = 0;
        for (byte[] buf : blocks) {
            int c = Math.min(buf.length, remainingBytes);
            System.arraycopy(buf, 0, newbuf, pos, c);
            pos += c;
            remainingBytes -= c;
            if (remainingBytes == 0) {
                break;
            }
        }
        return newbuf;
    }

    /**
     * 将缓冲区的有效内容转换为一个字符串并返回，字节被转换为字符时，使用的默认字符编码。
     * 
     * @return 返回转换的字符串。
     */
    public String toString() {
        // Decodes with the platform default charset.
        return new String(toByteArray());
    }

    /**
     * 将缓冲区输入数据字节转换为字符字符串并返回，字节被转换为字符时，使用给定的字符编码。
     * 
     * @param charsetName 字符编码的名称。
     * @return 返回转换的字符串。
     * @throws UnsupportedEncodingException 如果指定的字符编码名称不存在，则引发异常。
     */
    public String toString(String charsetName) throws UnsupportedEncodingException {
        // An unknown charset name raises UnsupportedEncodingException before any decoding.
        return new String(toByteArray(), charsetName);
    }

    /**
     * 将一个指定的字节数据写入该缓冲区。
     * 
     * @param b 要写入的数据字节。
     * @see java.io.OutputStream#write(int)
     */
    public synchronized void write(int b) {
        // When this equals the block length, the current block is full.
        int inBufferPos = count - blockBaseOffset;
        int size = currentBlock.length;
        if (inBufferPos == size) {
            // Requesting count + 1 guarantees that the block moved to has room for this byte.
            int newCapacity = (count + 1);
            ensureCapacity(newCapacity);
            inBufferPos = 0; // always start at start of the current block
        }
        currentBlock[inBufferPos] = (byte) b;
        count++;
    }

    /**
     * 将缓冲区的数据内容写入指定的输出流。
     * 
     * @param out 要写入的输出流。
     * @throws IOException 如果发生I/O错误，则引发异常。
     */
    public synchronized void writeTo(OutputStream out) throws IOException {
        // Sends each block's filled prefix straight to out in order, without first building a
        // combined array.
        int remaining = count;
        for (byte[] block : blocks) {
            int c = Math.min(block.length, remaining);
            out.write(block, 0, c);
            remaining -= c;
            if (remaining == 0) {
                break;
            }
        }
    }

    /**
     * 将指定字节数组中的部分数据写入缓冲区。
     * 
     * @param b 要写入的字节数组。
     * @param off 开始读取的数组中的位置。
     * @param len 要写入的字节数。
     * @see java.io.OutputStream#write(byte[], int, int)
     */
    public void write(byte b[], int off, int len) {
        // The (off + len) < 0 test catches int overflow when off and len are both large.
        if ((off < 0) || (off > b.length) || (len < 0)
                || ((off + len) > b.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return;
        }
        synchronized (this) {
            // The final count is computed first, so ensureCapacity can size a new block for all
            // the bytes still to be copied.
            int newCount = count + len;
            int destPos = off;
            int remainingDestLen = len;
            int inBufferPos = count - blockBaseOffset;
            while (remainingDestLen > 0) {
                int bytesToCopy = Math.min(remainingDestLen, currentBlock.length
                        - inBufferPos);
                System.arraycopy(b, destPos, currentBlock, inBufferPos,
                        bytesToCopy);
                destPos += bytesToCopy;
                remainingDestLen -= bytesToCopy;
                // A block is only left while bytes remain, so a write ending exactly at a block's
                // end leaves that full block current until the next write grows past it.
                if (remainingDestLen > 0) {
                    ensureCapacity(newCount);
                    inBufferPos = 0;
                }
            }
            count = newCount;
        }
    }

    /**
     * @param in the InputStream to read from
     * @return total number of bytes read
     * @throws IOException if an I/O error occurs
     */
    public synchronized int write(InputStream in) throws IOException {

        // Reads straight into the free space of the current block until read returns -1, and
        // returns the total read. When the block is already full, the request has length zero,
        // which returns 0; the length check below then moves to a new block instead of ending the
        // loop.
        int readCount = 0;
        int inBufferPos = count - blockBaseOffset;
        int n = in.read(currentBlock, inBufferPos, currentBlock.length
                - inBufferPos);
        while (n != -1) {
            readCount += n;
            inBufferPos += n;
            count += n;
            if (inBufferPos == currentBlock.length) {
                // Asking for count + 1 makes a new block at least double-sized and never empty,
                // unless a recycled one is reused.
                ensureCapacity(count + 1);
                inBufferPos = 0;
            }
            n = in.read(currentBlock, inBufferPos, currentBlock.length
                    - inBufferPos);
        }
        return readCount;
    }

    /**
     * 关闭字节数组输出流。此方法无效。
     */
    public void close() {
        // no need to close
    }

}
