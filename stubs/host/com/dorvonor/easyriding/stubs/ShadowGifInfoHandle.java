/*
 * Stand-in, under Robolectric, for android-gif-drawable's native GIF decoder (an Android build
 * that can't load on the JVM), so that the real GifDrawable and GifImageView run. It reads the
 * GIF's structure itself (size, frames and their delays) and draws the image that the platform's
 * BitmapFactory decodes from it; the natives it doesn't replace keep Robolectric's defaults.
 */
package com.dorvonor.easyriding.stubs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    private static final Map<Long, Gif> OPEN = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    /** One opened GIF: its bytes up to the trailer, its size and each frame's delay in ms. */
    private static final class Gif {
        final byte[] data;
        final int width;
        final int height;
        final List<Integer> delays;
        int frameIndex;

        Gif(byte[] data, int width, int height, List<Integer> delays) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.delays = delays;
        }
    }

    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginalDescriptor) throws IOException {
        FileInputStream in = new FileInputStream(fd);
        in.getChannel().position(offset);
        Gif gif = parse(in);
        long handle = NEXT_HANDLE.getAndIncrement();
        OPEN.put(handle, gif);
        return handle;
    }

    /** Reads the header, then walks the blocks to the trailer, counting image descriptors. */
    private static Gif parse(InputStream in) throws IOException {
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        byte[] header = read(in, copy, 13);
        if (header[0] != 'G' || header[1] != 'I' || header[2] != 'F') {
            throw new IOException("not a GIF");
        }
        int width = (header[6] & 0xff) | (header[7] & 0xff) << 8;
        int height = (header[8] & 0xff) | (header[9] & 0xff) << 8;
        skipColorTable(in, copy, header[10]);
        List<Integer> delays = new ArrayList<>();
        int delay = 0;
        while (true) {
            int block = read(in, copy, 1)[0] & 0xff;
            if (block == 0x3B) {
                break;
            } else if (block == 0x21) {
                int label = read(in, copy, 1)[0] & 0xff;
                byte[] first = subBlock(in, copy);
                if (label == 0xF9 && first.length >= 3) {
                    delay = ((first[1] & 0xff) | (first[2] & 0xff) << 8) * 10;
                }
                while (subBlock(in, copy).length > 0) {
                    // the extension's other sub-blocks
                }
            } else if (block == 0x2C) {
                byte[] descriptor = read(in, copy, 9);
                skipColorTable(in, copy, descriptor[8]);
                read(in, copy, 1); // LZW minimum code size
                while (subBlock(in, copy).length > 0) {
                    // the frame's image data
                }
                delays.add(delay);
                delay = 0;
            } else {
                throw new IOException("bad GIF block " + block);
            }
        }
        if (delays.isEmpty()) {
            throw new IOException("GIF without frames");
        }
        return new Gif(copy.toByteArray(), width, height, delays);
    }

    private static void skipColorTable(InputStream in, ByteArrayOutputStream copy, byte packed) throws IOException {
        if ((packed & 0x80) != 0) {
            read(in, copy, 3 * (1 << ((packed & 7) + 1)));
        }
    }

    private static byte[] subBlock(InputStream in, ByteArrayOutputStream copy) throws IOException {
        return read(in, copy, read(in, copy, 1)[0] & 0xff);
    }

    private static byte[] read(InputStream in, ByteArrayOutputStream copy, int count) throws IOException {
        byte[] bytes = new byte[count];
        int done = 0;
        while (done < count) {
            int n = in.read(bytes, done, count - done);
            if (n < 0) {
                throw new IOException("GIF ends early");
            }
            done += n;
        }
        copy.write(bytes);
        return bytes;
    }

    @Implementation
    protected static int getWidth(long handle) {
        return OPEN.get(handle).width;
    }

    @Implementation
    protected static int getHeight(long handle) {
        return OPEN.get(handle).height;
    }

    @Implementation
    protected static int getNumberOfFrames(long handle) {
        return OPEN.get(handle).delays.size();
    }

    /**
     * Draws the image into the buffer and moves to the next frame; returns the delay until that
     * frame, or -1 after the last one, as the native decoder does.
     */
    @Implementation
    protected static long renderFrame(long handle, Bitmap buffer) {
        Gif gif = OPEN.get(handle);
        // Every call decodes the whole file, so all frames show one picture, unlike the native
        // decoder, which draws each frame in turn.
        Bitmap image = BitmapFactory.decodeByteArray(gif.data, 0, gif.data.length);
        if (image != null) {
            new Canvas(buffer).drawBitmap(image, null, new Rect(0, 0, gif.width, gif.height), null);
        }
        int delay = gif.delays.get(gif.frameIndex);
        gif.frameIndex++;
        if (gif.frameIndex == gif.delays.size()) {
            gif.frameIndex = 0;
            return -1;
        }
        return delay;
    }

    @Implementation
    protected static boolean reset(long handle) {
        OPEN.get(handle).frameIndex = 0;
        return true;
    }

    @Implementation
    protected static void free(long handle) {
        OPEN.remove(handle);
    }
}
