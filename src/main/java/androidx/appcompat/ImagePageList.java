package androidx.appcompat;

import com.galvetia.parecis.bizmob.nativeView.imageViewer.ImagePage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The image viewer's page list: one page per entry of "list" (its "url"), and the counts
 * total_count, convert_count (pages converted so far) and current_page.
 */
public final class ImagePageList {

	private final ImagePage[] pages;
	private final JSONObject counts = new JSONObject();

	public ImagePageList(JSONObject pageData) throws JSONException {
		JSONArray list = pageData.getJSONArray("list");
		pages = new ImagePage[list.length()];
		for (int i = 0; i < pages.length; i++) {
			pages[i] = new ImagePage(i + 1, list.getJSONObject(i).getString("url"));
		}
		counts.put("total_count", pages.length).put("convert_count", 0).put("current_page", 0);
	}

	/** the counts */
	public JSONObject getCounts() {
		return counts;
	}

	/** page at index, or null */
	public ImagePage getPage(int index) {
		return index >= 0 && index < pages.length ? pages[index] : null;
	}

	/** pages converted so far */
	public void setConvertCount(int count) {
		try {
			counts.put("convert_count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
