/*
 * Collects bytes in a 16384-byte array and hands each full array to a BufferedOutputStream over
 * the target file. The constructor opens and truncates the file. Callers then make any number of
 * write and writeChar calls and finally call close once, which writes the partial tail. I/O
 * failures are rethrown as XmlWriteException.
 */
package com.syviza.easinoteio.writer;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;

class BufferedXmlWriter {

    private FileOutputStream fileStream;
    private BufferedOutputStream bufferedStream;
    private final byte[] buffer = new byte[16384];
    /**
     * Count of filled bytes in buffer, from 0 to buffer.length.
     */
    private int bufferLength;

    BufferedXmlWriter(final String filePathAndName) {
        try {
            fileStream = new FileOutputStream(filePathAndName);
            bufferedStream = new BufferedOutputStream(fileStream);
        } catch (Exception e) {
            throw new XmlWriteException(e);
        }
    }

    private void flushIfFull() {
        if (bufferLength >= buffer.length) {
            flushBuffer();
        }
    }

    /**
     * Writes the entire array, so it must only run once bufferLength equals buffer.length.
     */
    private void flushBuffer() {
        try {
            bufferedStream.write(buffer);
            bufferLength = 0;
        } catch (IOException e) {
            throw new XmlWriteException(e);
        }
    }

    void write(String string) {
        // Encodes with the platform default charset.
        byte[] stringBytes = string.getBytes();
        int stringLength = stringBytes.length;
        // Copies in chunks: with 16380 bytes filled and a 10-byte string, 4 bytes fill the buffer,
        // the next pass finds no room and flushes, then the last 6 are copied.
        for (int i = 0; i < stringLength; ) {
            int requiredLength = stringLength - i;
            int availableBufferLength = buffer.length - bufferLength;
            int copyLength
                    = requiredLength > availableBufferLength ? availableBufferLength : requiredLength;
            if (copyLength == 0) {
                flushBuffer();
            } else {
                while (copyLength-- > 0) {
                    buffer[bufferLength++] = stringBytes[i++];
                }
            }
        }
    }

    void writeChar(char ch) {
        flushIfFull();
        // The cast keeps only the low eight bits of the char.
        buffer[bufferLength++] = (byte) ch;
    }

    void close() {
        try {
            // Only the filled prefix is written, and it is flushed before the streams close.
            bufferedStream.write(buffer, 0, bufferLength);
            bufferedStream.flush();
            closeQuietly(fileStream);
            closeQuietly(bufferedStream);
            bufferLength = 0;
        } catch (IOException e) {
            throw new XmlWriteException(e);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
