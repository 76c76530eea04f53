/*
 * Adapts a StringBuilder to the Writer interface: every write and append goes into one builder,
 * which getBuilder exposes and toString copies out. close and flush do nothing, so writing after
 * close still works.
 */
package velnelia.fishgame.utils.io;

import java.io.Serializable;
import java.io.Writer;

public class StringBuilderWriter extends Writer implements Serializable, AutoCloseable {
    private final StringBuilder builder;

    public StringBuilderWriter() {
        this.builder = new StringBuilder();
    }

    public StringBuilderWriter(int capacity) {
        this.builder = new StringBuilder(capacity);
    }

    public StringBuilderWriter(StringBuilder builder) {
        // A null builder is replaced by a fresh one, so the field is never null.
        this.builder = builder != null ? builder : new StringBuilder();
    }

    public void close() {
    }

    public void flush() {
    }

    /**
     * A null string is skipped rather than written.
     */
    public void write(String value) {
        if (value != null) {
            builder.append(value);
        }
    }

    /**
     * A null array is skipped; a bad offset or length makes StringBuilder.append throw
     * IndexOutOfBoundsException.
     */
    public void write(char[] value, int offset, int length) {
        if (value != null) {
            builder.append(value, offset, length);
        }
    }
    
    public StringBuilder getBuilder() {
        return builder;
    }

    public String toString() {
        return builder.toString();
    }

    public Writer append(char value) {
        builder.append(value);
        return this;
    }

    public Writer append(CharSequence value) {
        // StringBuilder appends a null sequence as the text "null".
        builder.append(value);
        return this;
    }

    public Writer append(CharSequence value, int start, int end) {
        builder.append(value, start, end);
        return this;
    }
}
