package com.bixolon.android.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import stubs.printer.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
// BxlBitmap reads RGB_565 pixels, which only the native graphics mode holds
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BxlServiceTest {

	@Test
	public void printsTextAndBitmapAndReadsConfiguration() throws Exception {
		PrinterStandIn printer = new PrinterStandIn("127.0.0.1", 0, "Counter 2", "shop-net");
		try {
			BxlService service = new BxlService(null);
			assertEquals(0, service.connect("127.0.0.1", printer.getDataPort()));
			assertEquals(0, service.printText("Receipt no. 42"));
			// left half black, right half white
			Bitmap bitmap = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			for (int x = 0; x < 8; x++) {
				bitmap.setPixel(x, 0, Color.BLACK);
				bitmap.setPixel(x, 1, Color.BLACK);
			}
			assertEquals(0, service.printBitmap(bitmap, 16, 50));
			// an opaque, immutable bitmap of the printed size, such as a decoded JPEG
			bitmap.setHasAlpha(false);
			Bitmap opaque = bitmap.copy(Bitmap.Config.ARGB_8888, false);
			assertEquals(0, service.printBitmap(opaque, 16, 50));
			assertFalse(opaque.isRecycled());
			assertEquals(0x12, service.getStatus());
			service.disconnect();

			assertEquals(Collections.singletonList("Receipt no. 42"), printer.getLines());
			PrinterStandIn.Image image = printer.getImages().get(0);
			assertEquals(2, image.widthBytes);
			assertEquals(2, image.height);
			assertArrayEquals(new byte[] {(byte) 0xFF, 0, (byte) 0xFF, 0}, image.data);
			assertArrayEquals(image.data, printer.getImages().get(1).data);

			ConfigurationTool tool = new ConfigurationTool();
			assertEquals(0, tool.start("127.0.0.1", true, null));
			assertEquals("Counter 2", tool.getSystemName());
			assertEquals("shop-net", tool.getSsid());
		} finally {
			printer.close();
		}
	}
}
