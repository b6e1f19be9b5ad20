package com.bravoro.gif;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntArray;

/**
 * A stand-in for the GIF animation loader library the game uses (outside code that is not part of
 * this project). It decodes a GIF87a/89a file (global and local colour tables, LZW, interlace, the
 * graphic control extension's delay, transparency and disposal) and composes every frame on the
 * logical screen into its own Texture. Each frame owns its texture; the caller disposes them.
 * A libGDX Animation has one frame duration, so frames with longer delays repeat their region:
 * the duration is the greatest common divisor of the delays (a 0 delay counts as 0.1 s).
 */
public final class AnimationLoader {

    private AnimationLoader() {
    }

    public static Animation<TextureRegion> load(Animation.PlayMode mode, InputStream gif) {
        Array<Pixmap> pixmaps = new Array<>();
        IntArray delays = new IntArray();
        try {
            decode(gif, pixmaps, delays);
        } catch (IOException e) {
            for (Pixmap p : pixmaps) p.dispose();
            throw new GdxRuntimeException("Cannot read GIF", e);
        } finally {
            try {
                gif.close();
            } catch (IOException ignored) {
            }
        }
        if (pixmaps.size == 0) throw new GdxRuntimeException("GIF has no frames");
        int unit = 0;
        for (int i = 0; i < delays.size; i++) unit = gcd(unit, delays.get(i));
        // Typed items, so getKeyFrames() returns a TextureRegion[] (Animation copies the items' type).
        Array<TextureRegion> frames = new Array<>(TextureRegion.class);
        for (int i = 0; i < pixmaps.size; i++) {
            TextureRegion region = new TextureRegion(new Texture(pixmaps.get(i)));
            pixmaps.get(i).dispose();
            for (int n = delays.get(i) / unit; n > 0; n--) frames.add(region);
        }
        return new Animation<>(unit / 100f, frames, mode);
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    /** Decodes every frame, composed on the logical screen, into RGBA8888 pixmaps; delays in 1/100 s. */
    private static void decode(InputStream input, Array<Pixmap> pixmaps, IntArray delays) throws IOException {
        InputStream in = new BufferedInputStream(input);
        byte[] header = readBytes(in, 6);
        String sig = new String(header, "US-ASCII");
        if (!sig.equals("GIF87a") && !sig.equals("GIF89a")) throw new IOException("Not a GIF file");
        int width = readShort(in), height = readShort(in), packed = read(in);
        read(in); // background colour index: disposal 2 clears to transparent instead
        read(in); // pixel aspect ratio
        byte[] globalTable = (packed & 0x80) != 0 ? readBytes(in, 3 << ((packed & 7) + 1)) : null;
        byte[] canvas = new byte[width * height * 4];
        int delay = 0, disposal = 0, transparent = -1;
        while (true) {
            int block = in.read();
            if (block == 0x21) { // extension
                int label = read(in);
                if (label == 0xF9) { // graphic control extension
                    byte[] gce = readSubBlocks(in);
                    int flags = gce[0] & 0xff;
                    disposal = (flags >> 2) & 7;
                    delay = (gce[1] & 0xff) | (gce[2] & 0xff) << 8;
                    transparent = (flags & 1) != 0 ? gce[3] & 0xff : -1;
                } else {
                    readSubBlocks(in);
                }
            } else if (block == 0x2C) { // image descriptor
                int fx = readShort(in), fy = readShort(in), fw = readShort(in), fh = readShort(in);
                int flags = read(in);
                byte[] table = (flags & 0x80) != 0 ? readBytes(in, 3 << ((flags & 7) + 1)) : globalTable;
                if (table == null) throw new IOException("GIF frame without colour table");
                int minCodeSize = read(in);
                byte[] indices = lzw(readSubBlocks(in), minCodeSize, fw * fh);
                byte[] previous = disposal == 3 ? canvas.clone() : null;
                boolean interlaced = (flags & 0x40) != 0;
                for (int row = 0; row < fh; row++) {
                    int y = fy + (interlaced ? interlacedRow(row, fh) : row);
                    if (y >= height) continue;
                    for (int col = 0; col < fw && fx + col < width; col++) {
                        int index = indices[row * fw + col] & 0xff;
                        if (index == transparent || index * 3 + 2 >= table.length) continue;
                        int p = (y * width + fx + col) * 4;
                        canvas[p] = table[index * 3];
                        canvas[p + 1] = table[index * 3 + 1];
                        canvas[p + 2] = table[index * 3 + 2];
                        canvas[p + 3] = (byte) 0xff;
                    }
                }
                Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
                ByteBuffer pixels = pixmap.getPixels();
                pixels.position(0);
                pixels.put(canvas);
                pixels.position(0);
                pixmaps.add(pixmap);
                delays.add(delay == 0 ? 10 : delay);
                if (disposal == 2) { // restore to background: the frame's area becomes transparent
                    for (int y = fy; y < fy + fh && y < height; y++)
                        for (int x = fx; x < fx + fw && x < width; x++)
                            for (int k = 0; k < 4; k++) canvas[(y * width + x) * 4 + k] = 0;
                } else if (disposal == 3) { // restore to previous
                    canvas = previous;
                }
                delay = 0;
                disposal = 0;
                transparent = -1;
            } else if (block == 0x3B || block == -1) { // trailer, or a file cut short
                return;
            } else {
                throw new IOException("Bad GIF block " + block);
            }
        }
    }

    /** Maps the n-th stored row of an interlaced image to its place: rows 0,8,.. then 4,12,.. then 2,6,.. then 1,3,.. */
    private static int interlacedRow(int n, int height) {
        int[] start = {0, 4, 2, 1}, step = {8, 8, 4, 2};
        for (int pass = 0; pass < 4; pass++) {
            int rows = (height - start[pass] + step[pass] - 1) / step[pass];
            if (n < rows) return start[pass] + n * step[pass];
            n -= rows;
        }
        return height;
    }

    /** GIF's variable-length-code LZW; returns the colour index of each pixel. */
    private static byte[] lzw(byte[] data, int minCodeSize, int pixelCount) {
        byte[] out = new byte[pixelCount];
        int clear = 1 << minCodeSize, end = clear + 1;
        int[] prefix = new int[4096];
        byte[] suffix = new byte[4096], stack = new byte[4097];
        for (int i = 0; i < clear; i++) suffix[i] = (byte) i;
        int size = minCodeSize + 1, mask = (1 << size) - 1, next = clear + 2, old = -1;
        int bits = 0, datum = 0, pos = 0, op = 0;
        byte first = 0;
        while (op < pixelCount) {
            while (bits < size) {
                if (pos >= data.length) return out;
                datum |= (data[pos++] & 0xff) << bits;
                bits += 8;
            }
            int code = datum & mask;
            datum >>>= size;
            bits -= size;
            if (code == clear) {
                size = minCodeSize + 1;
                mask = (1 << size) - 1;
                next = clear + 2;
                old = -1;
                continue;
            }
            if (code == end) break;
            if (old == -1) {
                if (code >= clear) break; // corrupt stream
                first = suffix[code];
                out[op++] = first;
                old = code;
                continue;
            }
            int current = code, sp = 0;
            if (code >= next) { // the code being defined: old's string plus its first byte
                stack[sp++] = first;
                code = old;
            }
            while (code >= clear) {
                stack[sp++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code];
            stack[sp++] = first;
            if (next < 4096) {
                prefix[next] = old;
                suffix[next] = first;
                next++;
                if ((next & mask) == 0 && next < 4096) {
                    size++;
                    mask = (1 << size) - 1;
                }
            }
            old = current;
            while (sp > 0 && op < pixelCount) out[op++] = stack[--sp];
        }
        return out;
    }

    private static byte[] readSubBlocks(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int n = read(in); n > 0; n = read(in)) out.write(readBytes(in, n));
        return out.toByteArray();
    }

    private static byte[] readBytes(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int off = 0; off < n; ) {
            int r = in.read(b, off, n - off);
            if (r < 0) throw new EOFException("GIF cut short");
            off += r;
        }
        return b;
    }

    private static int read(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) throw new EOFException("GIF cut short");
        return b;
    }

    private static int readShort(InputStream in) throws IOException {
        return read(in) | read(in) << 8;
    }
}
