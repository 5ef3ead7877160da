/*
 * Robolectric tests of the printer library against local test servers. The first opens a listener
 * that accepts but never answers, to check that ConfigurationTool reports 403. It then runs a
 * network print session and a configuration read against PrinterStandIn and compares what it
 * captured with the text and pixels the test sent. The second checks that UsbLauncher keeps a
 * USB-detach receiver registered only between connect and disconnect.
 */
package com.bixolon.android.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

import stubs.printer.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
// BxlBitmap reads RGB_565 pixels, which only the native graphics mode holds
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BxlServiceTest {

	@Test
	public void printsTextAndBitmapAndReadsConfiguration() throws Exception {
		// a printer that hangs up after a second: the answer is this exchange's failure
		try (ServerSocket slow = new ServerSocket(PrinterStandIn.CONFIG_PORT, 1, InetAddress.getByName("127.0.0.1"))) {
			// Accepts one connection and holds it for 1.5 seconds without writing, then closes it.
			new Thread(() -> {
				try (Socket socket = slow.accept()) {
					Thread.sleep(1500);
				} catch (Exception e) {
					// the exchange fails either way
				}
			}).start();
			assertEquals(403, new ConfigurationTool().start("127.0.0.1", true, null));
		}

		// The slow listener is closed by now, leaving the configuration port free for the exchange
		// at the end of this test.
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
			// Printing must leave the caller's bitmap usable.
			assertFalse(opaque.isRecycled());
			assertEquals(0x12, service.getStatus());
			service.disconnect();

			assertEquals(Collections.singletonList("Receipt no. 42"), printer.getLines());
			PrinterStandIn.Image image = printer.getImages().get(0);
			// 16 pixels at one bit each pack into 2 bytes per row.
			assertEquals(2, image.widthBytes);
			assertEquals(2, image.height);
			// Each row is 0xFF for its eight black pixels, with set bits marking black, then 0x00
			// for the eight white ones; two rows give four bytes.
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

	@Test
	public void usbPrinterWatchesAttachAndDetachWhileConnected() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UsbLauncher usb = new UsbLauncher((UsbManager) activity.getSystemService(Context.USB_SERVICE), activity, new Handler(), new byte[64], 1);
		usb.connect();
		assertEquals(1, watchers(activity));
		usb.disconnect();
		assertEquals(0, watchers(activity));
	}

	/**
	 * Counts the Application's receivers whose filter includes USB_DEVICE_DETACHED; there must be
	 * one while connected and none after disconnect.
	 */
	private static long watchers(Activity activity) {
		return shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.intentFilter.hasAction(UsbManager.ACTION_USB_DEVICE_DETACHED)).count();
	}
}
