// Stand-in for the keypad library's screen probe: size, density and a resolution class.
package com.quarira.transkey;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceProperty {
	// 1..7 phones by the short side in px, 8 and 9 tablets (600 dp and 720 dp smallest width)
	int m_resolution;
	int m_width;
	int m_height;
	float m_density;
	float m_scale;

	public DeviceProperty() {
	}

	public void DetectResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		m_width = dm.widthPixels;
		m_height = dm.heightPixels;
		m_density = dm.densityDpi;
		m_scale = dm.density;

		int shortSide = Math.min(m_width, m_height);
		float smallestDp = shortSide / m_scale;
		if (smallestDp >= 720) {
			m_resolution = 9;
		} else if (smallestDp >= 600) {
			m_resolution = 8;
		} else if (shortSide <= 240) {
			m_resolution = 1;
		} else if (shortSide <= 320) {
			m_resolution = 2;
		} else if (shortSide <= 480) {
			m_resolution = 3;
		} else if (shortSide <= 540) {
			m_resolution = 4;
		} else if (shortSide <= 720) {
			m_resolution = 5;
		} else if (shortSide <= 1080) {
			m_resolution = 6;
		} else {
			m_resolution = 7;
		}
	}

	public boolean IsPortrait() {
		return m_height >= m_width;
	}

	public int getResolution() {
		return m_resolution;
	}

	public String getDeviceDescription() {
		return m_width + "x" + m_height + " " + (int) m_density + "dpi class " + m_resolution;
	}

	public int getHeight() {
		return m_height;
	}

	public int getWidth() {
		return m_width;
	}

	public float getDensity() {
		return m_density;
	}

	public float getScale() {
		return m_scale;
	}
}
