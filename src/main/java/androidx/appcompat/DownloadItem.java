package androidx.appcompat;

/**
 * A row of the download list: file name, complete flag, icon frame (0-5) and percent.
 */
public final class DownloadItem {

	private String name;
	private boolean complete;
	private int icon;
	private int percent;

	/** file name */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** download complete */
	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	/** icon frame */
	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getIcon() {
		return icon;
	}

	/** percent */
	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getPercent() {
		return percent;
	}
}
