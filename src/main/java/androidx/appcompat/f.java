package androidx.appcompat;

/**
 * A row of the download list: file name, complete flag, icon frame (0-5) and percent.
 */
public final class f {

	private String name;
	private boolean complete;
	private int icon;
	private int percent;

	/** file name */
	public String b() {
		return name;
	}

	public void a(String name) {
		this.name = name;
	}

	/** download complete */
	public boolean a() {
		return complete;
	}

	public void a(boolean complete) {
		this.complete = complete;
	}

	/** icon frame */
	public void a(int icon) {
		this.icon = icon;
	}

	public int c() {
		return icon;
	}

	/** percent */
	public void b(int percent) {
		this.percent = percent;
	}

	public int d() {
		return percent;
	}
}
