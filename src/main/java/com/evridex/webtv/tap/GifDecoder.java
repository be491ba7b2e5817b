/*
 * Decodes a whole GIF stream into a list of full-canvas ARGB_4444 bitmaps, each with its own
 * delay. read resets the per-decode state, parses the header and optional global color table, then
 * readContents walks the blocks. Graphics control extensions set per-frame values, and image
 * descriptors go to readImage. readImage LZW-decodes the color indices and composites them over
 * the previous canvas according to the previous frame's disposal method. All readers share the
 * status field and stop once it is non-zero. Afterwards callers query frames, delays and the loop
 * count by index.
 */
package com.evridex.webtv.tap;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

/**
 * Gif decoder that is used to decode gif ad contents
 */
public final class GifDecoder {

    /**
     * Stream being decoded; read sets it and closes it when decoding ends.
     */
    protected InputStream input;
    /**
     * Error state shared by all readers: 0 means no error, 1 a format or read error, 2 a null
     * input. Once it is non-zero the read loops stop.
     */
    protected int status;
    protected int width;
    protected int height;
    protected boolean hasGlobalTable;
    /**
     * Each table holds up to 256 packed ARGB colors. activeColorTable points at the current
     * frame's local table if it has one, otherwise at the global table.
     */
    protected int[] globalColorTable;
    protected int[] localColorTable;
    protected int[] activeColorTable;
    protected int bgIndex;
    /**
     * Background color looked up from the global table in readHeader; readImage may set it to 0.
     */
    protected int bgPixel;
    protected int pixelAspect;
    protected boolean hasLocalTable;
    protected int localTableSize;
    protected boolean interlaced;
    protected int frameX;
    protected int frameY;
    protected int frameWidth;
    protected int frameHeight;
    /**
     * Disposal method from the most recent graphics control extension. It describes how the next
     * decoded frame is to be removed and is reset after each frame.
     */
    protected int disposalMethod = 0;
    protected boolean hasTransparency = false;
    protected int transparentIndex;
    protected int delay = 0;
    /**
     * Sized 256 because a sub-block's length is a single byte, so at most 255 data bytes follow
     * it.
     */
    protected byte[] block = new byte[256]; // current data block
    protected int blockSize = 0;            // block size
    /**
     * Disposal method of the previously decoded frame, which decides what the canvas holds before
     * the current frame is drawn.
     */
    protected int lastDisposal = 0;
    /**
     * LZW tables, allocated on first use and reused across frames. They have 4096 entries because
     * GIF codes are at most 12 bits, and the stack has one extra slot for the added first
     * character.
     */
    protected byte[] pixelStack;
    protected byte[] suffixTable;
    protected short[] prefixTable;
    /**
     * Color indices of the current frame, one byte per pixel; the array only grows between frames.
     */
    protected byte[] pixels;
    protected Vector frames;                // frames read from current file
    protected Bitmap currentImage;
    protected int frameCount;
    /**
     * Full canvas of the previous frame, used as the starting image when the next frame is
     * composited.
     */
    protected Bitmap lastFrame;
    /**
     * Background color in effect when the previous frame was decoded, used for that frame's
     * disposal 2 fill.
     */
    protected int savedBgPixel;
    protected int globalTableSize;
    /**
     * Stays 1 unless a NETSCAPE2.0 application extension supplies a value.
     */
    protected int loopCount = 1;

    private boolean hasError() {
        return status != 0;
    }

    /**
     * Reads color table as 256 RGB integer values
     *
     * @param ncolors int number of colors to read
     * @return int array containing 256 colors (packed ARGB with full alpha)
     */
    private int[] readColorTable(int ncolors) {

        int byteCountPerColor = 3;
        // Each color takes three bytes (red, green, blue), so a 256-color table needs 768 bytes.
        int nbytes = byteCountPerColor * ncolors;
        int[] tab = null;

        byte[] byteColorTable = new byte[nbytes];

        int count = 0;
        try {
            // All bytes must come from this single read. A shorter result, -1 at end of stream, or
            // 0 after an exception sets status 1, and the method returns null.
            count = input.read(byteColorTable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (count < nbytes) {
            status = 1;
        } else {

            int i = 0;

            // The table has 256 entries whatever ncolors is, so any one-byte pixel index is in
            // bounds. Entries past ncolors stay 0, which the compositing loop treats as
            // transparent.
            tab = new int[256]; // max size to avoid bounds checks

            for (int j = 0; j < ncolors; j++) {

                int r = (byteColorTable[i++] & 0xff);
                int g = (byteColorTable[i++] & 0xff);
                int b = (byteColorTable[i++] & 0xff);

                // Alpha is forced to 0xff, so a real table color is never 0. For red 255, green
                // 128 and blue 0 the value is 0xFFFF8000.
                int rgb = 0xff000000 | (r << 16) | (g << 8) | b;

                tab[j] = rgb;
            }
        }

        return tab;
    }

    /**
     * Reads next byte from input stream
     */
    private int readByte() {

        int curByte = 0;

        try {
            // At end of stream read returns -1, which is passed on without setting status; only an
            // exception marks an error here.
            curByte = input.read();
        } catch (Exception e) {
            status = 1;
        }

        return curByte;
    }

    /**
     * Reads next block of data from input stream.
     *
     * @return int number of bytes actually read.
     */
    private int readBlock() {

        // The first byte is the sub-block length. A length of 0 marks the end of a block sequence,
        // and -1 at end of stream also reads no data.
        blockSize = readByte();
        int n = 0;

        if (blockSize > 0) {

            try {

                // read may return fewer bytes than asked, so the loop repeats until the whole
                // sub-block is in block or the stream ends.
                while (n < blockSize) {
                    int count = input.read(block, n, blockSize - n);
                    if (count == -1)
                        break;
                    n += count;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A sub-block cut short by the end of the stream sets status 1, but the bytes already
            // read still count in the result.
            if (n < blockSize) {
                status = 1;
            }
        }

        return n;
    }

    /**
     * Reads GIF data from stream.
     */
    private void readContents() {

        // read GIF file content blocks
        boolean done = false;

        // Loops over top-level blocks until the terminator or an error; frames decoded before an
        // error stay in frames.
        while (!(done || hasError())) {

            // At end of stream this is -1, which falls to the default case, so a stream without a
            // terminator ends with status 1.
            int code = readByte();

            switch (code) {

                case 0x2C: // image separator
                    readImage();
                    break;

                case 0x21: // extension
                    code = readByte();
                    switch (code) {
                        case 0xf9: // graphics control extension
                            readGraphicCtrlExt();
                            break;

                        case 0xff: // application extension
                            // The first sub-block of an application extension holds its 11-byte
                            // identifier.
                            readBlock();
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                app += (char) block[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                // readNetscapeExtension and skipBlock both consume the remaining
                                // sub-blocks through the zero-length terminator.
                                readNetscapeExtension();
                            } else {
                                skipBlock(); // don't care
                            }
                            break;

                        default: // uninteresting extension
                            skipBlock();
                    }
                    break;

                case 0x3b: // terminator
                    done = true;
                    break;

                default:
                    status = 1;
            }
        }
    }

    /**
     * Reads Graphics Control Extension values
     */
    private void readGraphicCtrlExt() {

        readByte(); // block size
        int packed = readByte(); // packed fields
        // The method sits in bits 2 to 4 of the packed byte. For 0x09 it is (0x09 & 0x1c) >> 2 =
        // 2, and bit 0, the transparency flag, is set.
        disposalMethod = (packed & 0x1c) >> 2; // disposal method
        if (disposalMethod == 0) {
            disposalMethod = 1; // elect to keep old image if discretionary
        }
        hasTransparency = (packed & 1) != 0;
        // The stored delay is in hundredths of a second, so a value of 10 becomes 100 ms.
        delay = readShort() * 10; // delay in milliseconds
        transparentIndex = readByte(); // transparent color index
        readByte();                    // block terminator
    }

    /**
     * Reads GIF file header information.
     */
    private void readHeader() {
        // Reads the six-byte signature and version. Only the GIF prefix is checked, so any version
        // is accepted.
        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) readByte();
        }

        if (!id.startsWith("GIF")) {
            status = 1;
            return;
        }

        // read logical screen descriptor
        width = readShort();
        // readShort joins two bytes low byte first, so 0x40 then 0x01 gives 0x0140 = 320. Java
        // evaluates the left readByte first, which keeps that order.
        height = readShort();
        int packed = readByte();
        // The low three bits give the global table size as 2 << n, so n = 7 means 256 colors and n
        // = 0 means 2.
        hasGlobalTable = (packed & 0x80) != 0; // 1 : global color table flag
        // 2-4 : color resolution
        // 5 : gct sort flag
        globalTableSize = 2 << (packed & 7); // 6-8 : gct size
        bgIndex = readByte(); // background color index
        pixelAspect = readByte(); // pixel aspect ratio

        if (hasGlobalTable && !hasError()) {
            // read global color table
            globalColorTable = readColorTable(globalTableSize);
            if (globalColorTable != null) {
                // Only the background color is resolved here. If the table read failed, bgPixel is
                // left unchanged, and the error status already stops decoding.
                bgPixel = globalColorTable[bgIndex];
            }
        }
    }

    /**
     * Decodes LZW image data into pixel array.
     */
    private void readImage() {
        frameX = readShort(); // image position x,y = upper left corner
        frameY = readShort();
        frameWidth = readShort(); // image size
        frameHeight = readShort();

        int packed = readByte();
        hasLocalTable = (packed & 0x80) != 0; // 1 - local color table flag
        interlaced = (packed & 0x40) != 0; // 2 - interlace flag
        // 3 - sort flag
        // 4-5 - reserved
        localTableSize = (int) Math.pow(2, (packed & 0x07) + 1);

        // localTableSize is 2^(n+1) from the low three bits, the same rule as the global table. A
        // local table replaces the global one for this frame only.
        if (hasLocalTable) {
            // read table
            localColorTable = readColorTable(localTableSize);
            activeColorTable = localColorTable; // make local table active
        } else {
            activeColorTable = globalColorTable; // make global table active
            // With the global table, a background index equal to the transparent index makes
            // bgPixel 0. Only readHeader sets bgPixel again, so it stays 0 for later frames.
            if (bgIndex == transparentIndex) {
                bgPixel = 0;
            }
        }

        int save = 0;
        // The transparent entry is zeroed for this frame so that its pixels come out as color 0
        // and leave the canvas underneath visible. The saved value is restored after compositing.
        if (hasTransparency && activeColorTable != null) {
            save = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0; // set transparent color if
            // specified
        }

        // With neither a local nor a global table there is nothing to map indices to, so the frame
        // is abandoned with status 1.
        if (activeColorTable == null) {
            status = 1; // no color table defined
        }

        if (hasError()) {
            return;
        }

        int npix = frameWidth * frameHeight;

        // allocate new pixel array
        if (pixels == null || pixels.length < npix) {
            pixels = new byte[npix];
        }

        if (prefixTable == null) {
            prefixTable = new short[4096];
        }

        if (suffixTable == null) {
            suffixTable = new byte[4096];
        }

        if (pixelStack == null) {
            pixelStack = new byte[4097];
        }

        // initialize GIF data stream decoder

        int dataSize = readByte();
        // LZW setup: for dataSize 8, clear is 256, end of information is 257 and the first free
        // code is 258. Codes start 9 bits wide with mask 511.
        int clear = 1 << dataSize;
        int endOfInformation = clear + 1;
        int available = clear + 2;
        int old = -1;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;

        // Root codes decode to themselves.
        for (int code = 0; code < clear; code++) {
            prefixTable[code] = 0;
            suffixTable[code] = (byte) code;
        }

        // decode GIF pixel stream

        int topStack = 0;
        int first = 0;
        int pixelIndex = 0;
        int blockIndex = 0;
        int blockRemaining = 0;
        int datum = 0;
        int bits = 0;

        // Each pass either loads a byte, decodes one code onto pixelStack, or pops one pixel.
        // pixelCount only advances on a pop.
        for (int pixelCount = 0; pixelCount < npix; ) {

            if (topStack == 0) {

                // Bytes are added above the bits already in datum and codes are taken from the low
                // bits, matching GIF's least-significant-bit-first packing.
                if (bits < codeSize) {
                    // load next byte
                    if (blockRemaining == 0) {
                        blockRemaining = readBlock();
                        // When no further data sub-block arrives, decoding ends; pixels not
                        // reached are zeroed after the loop.
                        if (blockRemaining <= 0) {
                            break;
                        }
                        blockIndex = 0;
                    }

                    int temp = (block[blockIndex] & 0xff);
                    temp <<= bits;
                    datum += temp;
                    bits += 8;

                    blockIndex++;
                    blockRemaining--;
                    continue;
                }

                // get the next code

                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;

                // A code beyond the next free slot cannot be decoded, and end of information ends
                // the frame; either one stops the loop.
                if ((code > available) || (code == endOfInformation)) {
                    break;
                }

                if (code == clear) {
                    // reset
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    old = -1;
                    continue;
                }

                // new code

                if (old == -1) {
                    // The first code after a clear is a root and is output directly, with nothing
                    // to add to the table yet.
                    pixelStack[topStack++] = suffixTable[code];
                    old = code;
                    first = code;
                    continue;
                }

                int in = code;

                // A code equal to the next free slot is not in the table yet. It stands for the
                // previous string plus that string's first character, so that character is pushed
                // and the previous code is expanded.
                if (code == available) {
                    pixelStack[topStack++] = (byte) (first & 0xff);
                    code = old;
                }

                // Walks the prefix chain pushing suffixes, so the string sits reversed on the
                // stack and pops out in order.
                while (code > clear) {
                    pixelStack[topStack++] = suffixTable[code];
                    code = prefixTable[code];
                }

                first = (suffixTable[code] & 0xff);

                // add a new string to the string table,

                if (available >= 4096) {
                    // Once all 4096 codes are used, no entry can be added and decoding of this
                    // frame stops.
                    break;
                }

                pixelStack[topStack++] = (byte) (first & 0xff);
                prefixTable[available] = (short) old;
                suffixTable[available] = (byte) first;
                available++;

                // The code width grows when the next free code reaches the mask's limit. With
                // 9-bit codes, available 512 gives codeSize 10 and mask 511 + 512 = 1023; the 4096
                // check keeps codes at 12 bits.
                if ((available & codeMask) == 0 && available < 4096) {
                    codeSize++;
                    codeMask += available;
                }

                old = in;

                continue;
            }

            // pop a pixel off the pixel stack

            topStack--;
            pixels[pixelIndex++] = pixelStack[topStack];
            pixelCount++;
        }

        for (int i = pixelIndex; i < npix; i++) {
            pixels[i] = 0; // clear missing pixels
        }

        // Consumes any sub-blocks left in the image data up to their terminator.
        skipBlock(); // read terminator

        if (hasError()) {
            return;
        }

        // Counted before compositing so that the disposal 3 lookup below sees this frame in
        // frameCount.
        frameCount++;

        currentImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        int[] img = new int[width * height];

        // lastDisposal is 0 initially and after a frame with no graphics control extension; the
        // canvas then starts empty.
        if (lastDisposal > 0) {
            if (lastDisposal == 3) {
                // Disposal 3 restores the frame before the previous one. When decoding the third
                // frame, frameCount is 3, n becomes 0 and frame 0 is used; for the second frame
                // there is no such frame and the canvas starts empty.
                int n = frameCount - 2;
                if (n > 0) {
                    n = n - 1;
                    lastFrame = getFrame(n);
                } else {
                    lastFrame = null;
                }
            }

            if (lastFrame != null) {
                lastFrame.getPixels(img, 0, width, 0, 0, width, height);
                // Disposal 2 clears the previous frame's rectangle to the saved background, or to
                // 0 when the current frame has transparency.
                if (lastDisposal == 2) {
                    // fill last image rect area with background color

                    int fillColor = 0;
                    if (!hasTransparency) {
                        fillColor = savedBgPixel;
                    }

                    // The rectangle is clipped to the logical screen.
                    for (int i = 0; i < prevHeight && i + prevY < height; i++) {
                        // Rows are clipped to height and columns to width - prevX, so a rectangle
                        // that runs past the canvas is only partly filled.
                        int pixel = (i + prevY) * width + prevX;
                        int iend = Math.min(prevWidth, width - prevX) + pixel;
                        while (pixel < iend) {
                            img[pixel++] = fillColor;
                        }
                    }
                }
            }
        }

        int pass = 1;
        int inc = 8;
        int iline = 0;

        for (int i = 0; i < frameHeight; i++) {
            int line = i;

            if (interlaced) {
                if (iline >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                    }
                }

                line = iline;
                iline += inc;
            }

            // Lines below the canvas are skipped and parts past the right edge are clipped, so a
            // frame larger than the logical screen is cut off.
            line += frameY;
            if (line < height) {
                int k = line * width;
                int dest = k + frameX; // start of line in dest
                int next = dest + frameWidth; // end of dest line
                if (next > (k + width)) {
                    next = k + width; // past dest edge
                }
                // Source rows are read in order even when interlaced, since only the destination
                // line is reordered.
                int sourcePos = i * frameWidth; // start of line in source
                while (dest < next) {
                    int index = pixels[sourcePos++] & 0xff;
                    int color = activeColorTable[index];
                    // Color 0 comes from the transparent slot or an unused table entry and leaves
                    // the pixel already on the canvas.
                    if (color != 0) {
                        img[dest] = color;
                    }
                    dest++;
                }
            }
        }

        // The composited canvas becomes the frame and is stored with the delay from this frame's
        // graphics control extension.
        currentImage = Bitmap.createBitmap(img, width, height, Bitmap.Config.ARGB_4444);
        frames.addElement(new GifFrame(currentImage, delay));

        if (hasTransparency) {
            activeColorTable[transparentIndex] = save;
        }

        // This frame's disposal method and rectangle are kept for when the next frame is
        // composited.
        lastDisposal = disposalMethod;

        prevX = frameX;
        prevY = frameY;
        prevWidth = frameWidth;
        prevHeight = frameHeight;

        lastFrame = currentImage;
        savedBgPixel = bgPixel;

        // == RESET FRAME VARIABLES ==
        disposalMethod = 0;
        // Resets the per-frame extension values, so a frame without its own graphics control
        // extension gets the defaults.
        hasTransparency = false;
        delay = 0;
        localColorTable = null;
    }

    /**
     * Reads Netscape extenstion to obtain iteration count
     */
    private void readNetscapeExtension() {
        do {
            readBlock();
            // Sub-block id 1 carries a 16-bit count, low byte first, so bytes 5 and 0 give
            // loopCount 5. The loop continues through the zero-length terminator.
            if (block[0] == 1) {
                // loop count sub-block
                int b1 = block[1] & 0xff;
                int b2 = block[2] & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        } while (blockSize > 0 && !hasError());
    }

    /**
     * Reads next 16-bit value, LSB first
     */
    private int readShort() {
        // read 16-bit value, LSB first
        return readByte() | (readByte() << 8);
    }

    /**
     * Skips variable length blocks up to and including next zero length block.
     */
    private void skipBlock() {
        do {
            readBlock();
        } while (blockSize > 0 && !hasError());
    }

    /**
     * Rectangle of the previous frame, filled with background when its disposal method is 2.
     */
    protected int prevX = 0;
    protected int prevY = 0;
    protected int prevWidth = 0;
    protected int prevHeight = 0;

    /**
     * @return delay count of the frame at the given index
     */
    public final int getDelay(int n) {
        // Returns -1 for an index outside 0 to frameCount - 1. The result is also written into the
        // delay field.
        delay = -1;
        if ((n >= 0) && (n < frameCount)) {
            delay = ((GifFrame) frames.elementAt(n)).delay;
        }
        return delay;
    }

    /**
     * @return frame count
     */
    public final int getFrameCount() {
        return frameCount;
    }

    /**
     * Reads gif data from the given input stream
     *
     * @param input InputStream
     * @return read status code
     */
    public final int read(InputStream input) {

        // Starts a fresh decode. The frames list is replaced, so bitmaps from an earlier read are
        // no longer reachable through this decoder.
        status = 0;
        frameCount = 0;
        frames = new Vector();

        globalColorTable = null;
        localColorTable = null;

        if (input != null) {

            this.input = input;
            readHeader();

            if (!hasError()) {
                readContents();
                if (frameCount < 0) {
                    status = 1;
                }
            }

        } else {
            // A null stream sets status 2. The close below then throws NullPointerException, which
            // the empty catch absorbs.
            status = 2;
        }

        try {
            // The stream is closed in every case, including after a format error.
            input.close();
        } catch (Exception ignored) {
        }

        return status;
    }

    /**
     * @param n frame number
     * @return frame at the requested index
     */
    public final Bitmap getFrame(int n) {

        if (frameCount <= 0) {
            return null;
        }

        // Non-negative indices wrap around, so with 3 frames index 5 returns frame 2.
        n = n % frameCount;

        return ((GifFrame) frames.elementAt(n)).bitmap;
    }

    /**
     * @return iteration count
     */
    public final int getLoopCount() {
        return loopCount;
    }
}
