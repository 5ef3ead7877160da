package com.bixolon.android.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;

import java.nio.ByteBuffer;

public class ImageProcessor
{
	static int getCodeCount(byte[] buffer, byte code, int srcStart, int srcEnd)
	{
		int count = 0;
		for (int i = srcStart; i < srcEnd; i++)
			if (buffer[i] == code)
			{
				count++;
				if (count == 255)
					break;
			}
			else
				break;
		return count;
	}

	static int runLengthEncoding(byte[] src, int width, int height, byte[] dst)
	{
		int dstPos = 0;

		int srcEnd = 0;
		int srcStart = 0;
		int lineHeight;
		for (; height > 0; height -= lineHeight)
		{
			if (height > 246)
			{
				lineHeight = 246;
				dst[dstPos++] = 0x08;
				dst[dstPos++] = 0x43;
				dst[dstPos++] = 0x52;

				dst[dstPos++] = 0x00;
				dst[dstPos++] = 0x00;
				dst[dstPos++] = 0x00;
				dst[dstPos++] = 0x00;
				dst[dstPos++] = 0x00;

				dst[dstPos++] = (byte) ((width << 3) % 256);
				dst[dstPos++] = (byte) ((width << 3) / 256);
				dst[dstPos++] = (byte) 0xF6;
				dst[dstPos++] = 0x00;

				srcEnd += width * lineHeight;
				int srcBytes = 0;
				for (srcBytes = 0; srcBytes < width * lineHeight; srcBytes++)
					if (src[srcBytes + srcStart] == 0)
					{
						int count = getCodeCount(src, (byte) 0, srcBytes + srcStart, srcEnd);
						dst[dstPos++] = 0;
						dst[dstPos++] = (byte) count;
						srcBytes += count - 1;
					}
					else if ((short) (src[srcBytes + srcStart] & 0xFF) == 255)
					{
						int count = getCodeCount(src, (byte) 0xFF, srcBytes + srcStart, srcEnd);
						dst[dstPos++] = (byte) 0xFF;
						dst[dstPos++] = (byte) count;
						srcBytes += count - 1;
					}
					else
					{
						dst[dstPos++] = src[srcBytes + srcStart];
					}
				srcStart += srcBytes;

				dst[dstPos++] = 0x08;
				dst[dstPos++] = 0x43;
				dst[dstPos++] = 0x52;
				dst[dstPos++] = (byte) 0xFF;
				dst[dstPos++] = 0x00;
			}
			else
			{
				lineHeight = height;

				dst[dstPos++] = 0x08;
				dst[dstPos++] = 0x43;
				dst[dstPos++] = 0x52;

				dst[dstPos++] = 0x00;
				dst[dstPos++] = 0x00;
				dst[dstPos++] = 0x00;
				dst[dstPos++] = 0x00;
				dst[dstPos++] = 0x00;

				dst[dstPos++] = (byte) ((width << 3) % 256);
				dst[dstPos++] = (byte) ((width << 3) / 256);
				dst[dstPos++] = (byte) (height % 256);
				dst[dstPos++] = (byte) (height / 256);

				srcEnd += width * height;
				int srcBytes = 0;
				for (srcBytes = 0; srcBytes < width * height; srcBytes++)
					if (src[srcBytes + srcStart] == 0)
					{
						int count = getCodeCount(src, (byte) 0, srcBytes + srcStart, srcEnd);
						dst[dstPos++] = 0;
						dst[dstPos++] = (byte) count;
						srcBytes += count - 1;
					}
					else if ((short) (src[srcBytes + srcStart] & 0xFF) == 255)
					{
						int count = getCodeCount(src, (byte) 0xFF, srcBytes + srcStart, srcEnd);
						dst[dstPos++] = (byte) 0xFF;
						dst[dstPos++] = (byte) count;
						srcBytes += count - 1;
					}
					else
					{
						dst[dstPos++] = src[srcBytes + srcStart];
					}
				srcStart += srcBytes;

				dst[dstPos++] = 0x08;
				dst[dstPos++] = 0x43;
				dst[dstPos++] = 0x52;
				dst[dstPos++] = (byte) 0xFF;
				dst[dstPos++] = 0x00;
			}
		}

		return dstPos;
	}

	/**
	 * Converts the image in {@code filename} to a byte array of monochrome,
	 * run-length encoded print data.
	 * 
	 * @param filename
	 *            The filename of a loaded image to be printed.
	 * @param width
	 *            Number of pixels to be printed from left to right. It is
	 *            limited to 576 for model 3120 and to 512 otherwise; -1 selects
	 *            that maximum and -2 the width of the image itself.
	 * @param alignment
	 *            Only written to the log.
	 * @param level
	 *            The darkness of printed image (0 to 100).
	 * @param model
	 *            The printer model, which decides the maximum width.
	 * @return A byte array which contains converted data on the image, or
	 *         {@code null} if the image could not be loaded.
	 */
	public byte[] printImage(String filename, int width, int alignment, int level, int model)
	{
		TextLog$log.o("ProcessImage.printImage(" + filename + ", " + width + ", " + alignment + ", " + level + ")");

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		Bitmap orgImage = BitmapFactory.decodeFile(filename, options);

		if (orgImage == null)
		{
			TextLog$log.o("BXLSERVICE", filename + " does not exist");
			return null;
		}

		int height = orgImage.getHeight();
		int m_Width = orgImage.getWidth();

		final int printerMaxWidth = (model == 3120) ? 576 : 512;

		// -1: use the printer's maximum width, -2: keep the image's own width.
		if (width == -1)
			width = printerMaxWidth;
		else if (width == -2)
			width = m_Width;

		// Check the parameter of 'width'.
		if (m_Width == width)
		{
			// Constrain the size of image by printing width.
			if (width > printerMaxWidth)
			{
				height = height * printerMaxWidth / width;
				width = printerMaxWidth;
			}
		}
		else
		{
			if (width > printerMaxWidth)
			{
				height = height * printerMaxWidth / m_Width;
				width = printerMaxWidth;
			}
			else
			{
				height = height * width / m_Width;
			}
		}

		Bitmap scaledImage = Bitmap.createScaledBitmap(orgImage, width, height, true);
		// createScaledBitmap may return the source bitmap itself.
		if (scaledImage != orgImage)
			orgImage.recycle();
		if (scaledImage.getConfig() != Bitmap.Config.RGB_565)
		{
			Bitmap rgbImage = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(rgbImage);
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(scaledImage, 0, 0, null);
			scaledImage.recycle();
			scaledImage = rgbImage;
		}
		ByteBuffer byteBuffer = ByteBuffer.allocate(((width * height) << 1));
		scaledImage.copyPixelsToBuffer(byteBuffer);
		scaledImage.recycle();

		// Set the printing width in byte.
		final int byteWidth = ((width % 8 != 0) ? (width / 8 + 1) : (width / 8));

		// Create a new image data.
		byte[] monoImage = new byte[byteWidth * height];
		level = level / 10;
		if (level > 9)
			level = 9;
		else if (level < 0)
			level = 0;

		byte[] eachPixel = new byte[3];
		boolean isBlackPixel = false;
		int pixel = 0;
		int m = 0;
		int p = 0;

		byte[] threshold = new byte[]
		{ 1, 5, 8, 7, 9, 3, 4, 2, 6 };

		long spent = SystemClock.currentThreadTimeMillis();
		for (int h = 0; h < height; h++)
		{
			int i = 0;
			int l = 0;
			while (i < width)
			{
				p = i * 2 + (width * h << 1);
				pixel = ((byteBuffer.get(p) & 0xff) << 8) + (byteBuffer.get(p + 1) & 0xff);

				eachPixel[0] = (byte) ((pixel & 0xF800) >> 11);
				eachPixel[1] = (byte) ((pixel & 0x07E0) >> 5);
				eachPixel[2] = (byte) (pixel & 0x001F);

				if (threshold[i % 3 + h % 3 * 3] > level && !(eachPixel[0] == 31 && eachPixel[1] == 63 && eachPixel[2] == 31))// black
					// color
					// bit
					isBlackPixel = true;
				else
					isBlackPixel = false;

				byte j = (byte) (7 - i % 8);

				if (isBlackPixel)
					monoImage[m] += 1 << j;

				if (l == 7)
				{
					l = 0;
					m++;
				}
				else
				{
					l++;
				}

				i++;
			}
			if (l != 0)
			{
				m++;
			}
		}
		TextLog$log.o("spent on monochrome data: " + (SystemClock.currentThreadTimeMillis() - spent));
		// eof Synchronous Monochrome.

		// Synchronous Run-length encoding.
		final int BUFFER_MAX_SIZE = ((byteWidth * height) << 1) + 17 * (height / 246 + 1);

		byte[] tempBuffer = new byte[BUFFER_MAX_SIZE];
		spent = SystemClock.currentThreadTimeMillis();
		int tempBufferPos = runLengthEncoding(monoImage, byteWidth, height, tempBuffer);
		TextLog$log.o("spent on run length encoding: " + (SystemClock.currentThreadTimeMillis() - spent));

		byte[] printData = new byte[tempBufferPos];
		for (int i = 0; i < printData.length; i++)
		{
			printData[i] = tempBuffer[i];
		}

		return printData;
	}
}
