/*
 * Turns an Android Bitmap into monochrome printer data. bitmap2printerData runs the pipeline: it
 * keeps the aspect ratio to find the height, and flattens the image to RGB_565 on white. It then
 * expands each pixel to four bytes (R, G, B, 0xFF), converts to gray with optional equalization,
 * error-diffuses to a few gray levels, and packs one bit per dot. The stages after bitmap2Bytes
 * read and edit that one four-byte-per-pixel array in place, so they must run in this order with
 * the same width and height. makeMonoImageData packs the same array into 24-dot column bands
 * instead of raster rows.
 */
package com.bixolon.android.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BxlBitmap {
  private static final int R300_DOT_LENGTH = 576;
  private static final String TAG = "BXLBITMAP";

  /**
   * Widens the 5-bit blue field to 0-255 by shifting left 3 and adding 4 to land mid-step; a full
   * field of 31 gives 252.
   */
  private static int blueFromRgb565(int color) {
    return ((0x1F & color) << 3) + 4;
  }

  private static byte[] bitmap2Bytes(Bitmap srcBitmap, int width, int height) {
    // Scaling can hand back the source itself, which is why both recycle calls below first check
    // identity with srcBitmap.
    Bitmap bitmap = Bitmap.createScaledBitmap(srcBitmap, width, height, true);
    Bitmap scaledBitmap;
    // RGB_565 has no alpha, so transparent areas are drawn over a white rectangle; otherwise they
    // would come out black and print as solid dots.
    if (bitmap.hasAlpha() || bitmap.getConfig() != Bitmap.Config.RGB_565) {
      scaledBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
      Paint paint1 = new Paint();
      paint1.setDither(false);

      Paint paint2 = new Paint();
      paint2.setColor(-1);

      Canvas canvas = new Canvas();
      canvas.setBitmap(scaledBitmap);

      canvas.drawRect(0.0F, 0.0F, width, height, paint2);
      canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint1);

      if (bitmap != srcBitmap) {
        bitmap.recycle();
      }

      Log.i("Support", "source image has alpha channel. ( converted to RGB565: 16bit )");
    } else {
      scaledBitmap = bitmap;

      Log.i("Support", "source image doesn't has alpha channel.");
    }

    // Two bytes per RGB_565 pixel. copyPixelsToBuffer advances the position, so it is reset to 0
    // below before reading.
    ByteBuffer byteBuffer = ByteBuffer.allocate((width * height) << 1);
    scaledBitmap.copyPixelsToBuffer(byteBuffer);

    Log.i("BXLBITMAP", "scaledImage " + scaledBitmap.getConfig());

    if (scaledBitmap != srcBitmap) {
      scaledBitmap.recycle();
    }
    ((Buffer) byteBuffer).position(0);

    // Produces the four-bytes-per-pixel layout that every later stage indexes as (row * width +
    // column) * 4.
    byte[] bytes = byteBuffer2Bytes(byteBuffer, byteBuffer.remaining(), width, height);
    ((Buffer) byteBuffer).clear();

    Log.i("BXLBITMAP", "prnDataSize " + bytes.length + "[" + bytes.length + "]");

    return bytes;
  }

  /**
   * Returns bare packed rows with no command header; threshold is a 0-100 percent, plus 10000 to
   * enable auto leveling.
   */
  public static byte[] bitmap2printerData(Bitmap bitmap, int width, int threshold) {
    return bitmap2printerData(bitmap, width, threshold, false);
  }

  /** printable: the data starts with the GS v 0 raster image header */
  static byte[] bitmap2printerData(Bitmap bitmap, int width, int threshold, boolean printable) {
    boolean isAutoLeveling = false;
    int dithering_type = 0;

    // a threshold of 10000 or more enables auto leveling with two-level dithering
    if (threshold >= 10000) {
      isAutoLeveling = true;
      // Example: 10050 leaves a threshold of 50 with equalization and black/white diffusion, while
      // plain 50 diffuses to four gray levels.
      threshold -= 10000;
      dithering_type = 1;
    } else {
      isAutoLeveling = false;
      dithering_type = 2;
    }

    int height = getBitmapHeight(bitmap, width);
    byte[] returnData = bitmap2Bytes(bitmap, width, height);

    convertToGray(returnData, width, height, isAutoLeveling);
    makeDiffusionImageData(returnData, width, height, dithering_type);
    returnData = makeMonoGsvData(returnData, width, height, threshold, printable);

    return returnData;
  }

  static int byte2Int(byte value) {
    return value & 0xFF;
  }

  /**
   * Uses absolute get, so the buffer position is untouched. length must be at most 2 * width *
   * height or the output overflows; each two input bytes become four output bytes, the fourth
   * always 0xFF.
   */
  public static byte[] byteBuffer2Bytes(ByteBuffer buffer, int length, int width, int height) {
    byte[] bytes = new byte[(width * height) << 2];

    int j = 0;

    for (int i = 0; i < length; ) {
      // The byte at i + 1 is taken as the high byte of the 16-bit pixel.
      int k = word(buffer.get(i + 1), buffer.get(i));
      int redFromRGB565 = redFromRgb565(k);
      int greenFromRGB565 = greenFromRgb565(k);
      int blueFromRGB565 = blueFromRgb565(k);

      bytes[j] = (byte) redFromRGB565;
      bytes[(j + 1)] = (byte) greenFromRGB565;
      bytes[(j + 2)] = (byte) blueFromRGB565;
      j += 3;
      bytes[j] = -1;

      i += 2;
      j++;
    }

    return bytes;
  }

  /**
   * Rounds up to whole bytes: 576 dots give 72 bytes, 10 dots give 2.
   */
  public static int bytesOfWidth(int width) {
    return (width / 8) + (width % 8 != 0 ? 1 : 0);
  }

  public static void convertToGray(byte[] imageData, int width, int height, boolean isAutoLeveling) {
    int[] grayArray = new int[256];

    Log.i(TAG, "start to make GRAY SCALE with Auto Leveling");
    for (int i = 0; i < height; i++) {
      for (int j = 0; j < width; j++) {

        int pos = (i * width + j) * 4;
        int r = byte2Int(imageData[pos]);
        int g = byte2Int(imageData[(pos + 1)]);
        int b = byte2Int(imageData[(pos + 2)]);

        // Weighted channel sum; white after expansion (252, 254, 252) gives 253.
        int gray = (int) (r * 0.2125D + g * 0.7154D + b * 0.0721D);
        imageData[pos] = (byte) gray;
        imageData[(pos + 1)] = imageData[pos];
        imageData[(pos + 2)] = imageData[pos];

        grayArray[(gray & 0xFF)] += 1;
      }
    }

    // Histogram equalization: the histogram becomes cumulative and each gray maps to round(255 *
    // pixels at or below it / pixel count). With 100 pixels and 50 at or below a value, it maps to
    // round(127.5) = 128; the brightest value present maps to 255.
    if (isAutoLeveling) {

      float scale = (float) (255.0D / (width * height));

      for (int i = 1; i < 256; i++) {
        grayArray[i] += grayArray[(i - 1)];
      }

      for (int i = 0; i < height; i++) {
        for (int j = 0; j < width; j++) {
          int k = (i * width + j) * 4;
          byte gray = (byte) Math.round(scale * grayArray[(imageData[k] & 0xFF)]);

          imageData[k] = (gray > 255 ? -1 : gray);
          imageData[(k + 1)] = imageData[k];
          imageData[(k + 2)] = imageData[k];
        }
      }

    }
  }

  private static int greenFromRgb565(int color) {
    // Takes the 6-bit green field from bits 5-10 in steps of 4 and adds 2, giving 2 to 254.
    return ((color & 0x7E0) >> 3) + 2;
  }

  /**
   * Scales by intendWidth / source width and truncates: 800x600 at width 576 gives 432 rows.
   */
  public static int getBitmapHeight(Bitmap bitmap, int intendWidth) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    double h = (double) intendWidth / width * height;

    return (int) h;
  }

  /**
   * The percent maps to 0-255 with integer division (50 gives 127); returns 0, no dot, only when
   * all three channels exceed it.
   */
  private static byte getMonoDot(byte r, byte g, byte b, int threshold) {
    int loptT = threshold * 255 / 100;
    return (byte) ((byte2Int(r) > loptT) && (byte2Int(g) > loptT) && (byte2Int(b) > loptT) ? 0 : 1);
  }

  /**
   * Any level but 2 or 3 falls through to case 1, splitting at 128 into 0 or 255. Level 2 snaps to
   * 32, 96, 160 or 224 (100 gives 96); level 3 leaves the switch and snaps to eight centers from
   * 16 to 240.
   */
  public static int getNearest(int value, int level) {
    switch (level) {
      default:
      case 1:
        return value < 128 ? 0 : 255;
      case 2:
        return 32 + (((byte) (value / 64)) << 6);
      case 3:
    }
    return 16 + (((byte) (value / 32)) << 5);
  }

  /**
   * Formats all 32 bits in groups of four, so 5 gives "0000 0000 0000 0000 0000 0000 0000 0101 "
   * with a trailing space.
   */
  public static String log(int value) {
    String str = "";
    for (int j = 0; j < Integer.numberOfLeadingZeros(value); j++) {
      str = str + "0";
    }

    str = str + Integer.toBinaryString(value);

    String result = "";
    for (int i = 0; i < 32; i += 4) {
      result = result + str.substring(i, i + 4) + " ";
    }

    return result;
  }

  /**
   * Floyd-Steinberg diffusion on the first byte of each pixel: each value snaps to getNearest and
   * passes its error on in sixteenths, 7 right, 3 down-left, 5 down, 1 down-right. The scan goes
   * left to right, top to bottom, so only unvisited pixels receive error.
   */
  public static void makeDiffusionImageData(byte[] imageData, int width, int height, int fromLevel) {
    Log.i(TAG, "make_diffusion_image_data: " + fromLevel);

    for (int i = 0; i < height; i++) {
      for (int j = 0; j < width; j++) {

        int pos = (i * width + j) * 4;
        int original = byte2Int(imageData[pos]);

        int nearest = getNearest(original, fromLevel);
        // At level 1, 100 snaps to 0 leaving +100, so the right neighbor gains 43.75; 200 snaps to
        // 255 leaving -55.
        int quan_err = original - nearest;

        imageData[pos] = ((byte) nearest);

        if (j + 1 < width) {
          double unquan = quan_err * 0.4375D;
          double target = byte2Int(imageData[(pos + 4)]);
          target += unquan;
          // Results are clamped to 0-255; 255 or more is stored as -1, which byte2Int reads back
          // as 255.
          if (target < 0.0D) {
            imageData[(pos + 4)] = 0;
          } else if ((target >= 0.0D) && (target < 255.0D)) {
            imageData[(pos + 4)] = ((byte) (int) Math.round(target));
          } else {
            imageData[(pos + 4)] = -1;
          }
        }

        if (i + 1 < height) {
          if (j - 1 >= 0) {
            double unquan = quan_err * 0.1875D;
            double target = byte2Int(imageData[(pos + width * 4 - 4)]);
            target += unquan;
            if (target < 0.0D) {
              imageData[(pos + width * 4 - 4)] = 0;
            } else if ((target >= 0.0D) && (target < 255.0D)) {
              imageData[(pos + width * 4 - 4)] = ((byte) (int) Math.round(target));
            } else {
              imageData[(pos + width * 4 - 4)] = -1;
            }
          }
        }

        if (i + 1 < height) {
          double unquan = quan_err * 0.3125D;
          double target = byte2Int(imageData[(pos + width * 4)]);
          target += unquan;
          if (target < 0.0D) {
            imageData[(pos + width * 4)] = 0;
          } else if ((target >= 0.0D) && (target < 255.0D)) {
            imageData[(pos + width * 4)] = ((byte) (int) Math.round(target));
          } else {
            imageData[(pos + width * 4)] = -1;
          }
        }


        if ((i + 1 < height) && (j + 1 < width)) {
          double unquan = quan_err * 0.0625D;
          double target = byte2Int(imageData[(pos + width * 4 + 4)]);
          target += unquan;
          if (target < 0.0D) {
            imageData[(pos + width * 4 + 4)] = 0;
          } else if ((target >= 0.0D) && (target < 255.0D)) {
            imageData[(pos + width * 4 + 4)] = ((byte) (int) Math.round(target));
          } else {
            imageData[(pos + width * 4 + 4)] = -1;
          }
        }

        // Neighbors only had their first byte adjusted; copying the final value into all three
        // channels lets later stages test R, G and B alike.
        imageData[pos] = ((byte) nearest);
        imageData[(pos + 1)] = ((byte) nearest);
        imageData[(pos + 2)] = ((byte) nearest);
      }
    }
  }

  /**
   * One bit per dot, leftmost dot in the high bit, 1 meaning a dot. Each row starts on a fresh
   * byte, so spare low bits stay 0.
   */
  public static byte[] makeMonoGsvData(byte[] imageData, int width, int height, int threshold, boolean printable) {
    int widthBytes = bytesOfWidth(width);
    int size = printable ? widthBytes * height + 8 : widthBytes * height;
    Log.i(TAG, "makeMonoGsvData[" + imageData.length + "]:" + size);

    byte[] gsvData = new byte[size];
    int index = 0;

    if (printable) {
      // GS v 0 raster image header
      gsvData[0] = 29;
      gsvData[1] = 118;
      gsvData[2] = 48;
      gsvData[3] = 0;
      // Width is in bytes and height in dots, each as a little-endian pair.
      gsvData[4] = ((byte) (widthBytes % 256));
      gsvData[5] = ((byte) (widthBytes / 256));
      gsvData[6] = ((byte) (height % 256));
      gsvData[7] = ((byte) (height / 256));
      index = 8;
    }

    for (int i = 0; i < height; i++) {
      int k = 0;
      for (int j = 0; j < width; j++) {

        int pos = (i * width + j) * 4;
        int r = byte2Int(imageData[pos]);
        int g = byte2Int(imageData[(pos + 1)]);
        int b = byte2Int(imageData[(pos + 2)]);

        // threshold 50 gives 127, so dithered levels 32 and 96 print and 160 and 224 do not;
        // threshold 0 prints every dot.
        int dot = (int) (threshold * 255.0D / 100.0D);
        int bit = (threshold != 0) && (r >= dot) && (g >= dot) && (b >= dot) ? 0 : 1;

        int s = 7 - j % 8;
        // The array starts zeroed and each bit is set once, so adding acts as OR.
        gsvData[index] = ((byte) (byte2Int(gsvData[index]) + (bit << s)));

        if (k == 7) {
          k = 0;
          index++;
        } else {
          k++;
        }
      }

      // Width 10 fills byte 0 and two bits of byte 1, leaving k at 2, so the index steps past the
      // partial byte.
      if (k != 0) {
        index++;
      }

    }

    return gsvData;
  }

  /**
   * Each 24-row band holds, per column, 24 vertical dots in three bytes with the top dot highest;
   * rows past the bottom pad as 0. Height 50 gives three bands, the last holding rows 48 and 49.
   */
  public static byte[] makeMonoImageData(byte[] imageData, int width, int height, int threshold) {
    int gapLineCount = 3;
    int rasterHeight = 24;
    int headerSize = 5;

    // each band: ESC * header, 3 bytes per column, ESC J trailer
    int size = (width * gapLineCount + headerSize + 3) * (height / rasterHeight + (height % 24 != 0 ? 1 : 0));
    byte[] imgData = new byte[size];

    int imgIndex = 0;
    byte[] byteLine = new byte[rasterHeight];

    for (int i = 0; i < height; i += rasterHeight) {
      imgData[(imgIndex++)] = 27;
      imgData[(imgIndex++)] = 42;
      imgData[(imgIndex++)] = 33;
      imgData[(imgIndex++)] = ((byte) (width % 256));
      imgData[(imgIndex++)] = ((byte) (width / 256));

      for (int j = 0; j < width; j++) {
        for (int k = 0; k < rasterHeight; k++) {
          int m = i + k;
          int n;
          byte monoDot;
          if (m < height) {

            n = (width << 2) * m + (j << 2);
            monoDot = getMonoDot(imageData[n], imageData[(n + 1)], imageData[(n + 2)], threshold);

            byteLine[k] = monoDot;
          } else {
            byteLine[k] = 0;
          }

        }

        for (int k = 0; k < gapLineCount; k++) {
          int n = k << 3;
          int dot = 128 * (byteLine[(n + 0)] == 1 ? 1 : 0);
          dot += 64 * (byteLine[(n + 1)] == 1 ? 1 : 0);
          dot += 32 * (byteLine[(n + 2)] == 1 ? 1 : 0);
          dot += 16 * (byteLine[(n + 3)] == 1 ? 1 : 0);
          dot += 8 * (byteLine[(n + 4)] == 1 ? 1 : 0);
          dot += 4 * (byteLine[(n + 5)] == 1 ? 1 : 0);
          dot += 2 * (byteLine[(n + 6)] == 1 ? 1 : 0);
          dot += 1 * (byteLine[(n + 7)] == 1 ? 1 : 0);

          imgData[(imgIndex++)] = ((byte) dot);
        }
      }

      imgData[(imgIndex++)] = 27;
      imgData[(imgIndex++)] = 74;
      imgData[(imgIndex++)] = 24;
    }

    return imgData;
  }

  /**
   * Takes the 5-bit red field from bits 11-15 in steps of 8 and adds 4, giving 4 to 252.
   */
  private static int redFromRgb565(int color) {
    return 4 + ((color & 0xF800) >> 8);
  }

  /**
   * Masking stops negative bytes from sign-extending into the 16-bit result.
   */
  private static int word(byte high, byte low) {
    return (low & 0xFF) | (high & 0xFF) << 8;
  }
}
