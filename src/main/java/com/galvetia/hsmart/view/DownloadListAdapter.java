package com.galvetia.hsmart.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvetia.hsmart.R;

import java.util.ArrayList;

/**
 * 다운로드 어뎁터 정의
 */
final class DownloadListAdapter extends ArrayAdapter {
	
	/**
	 * 다운로드 리스트 액티비티
	 */
	private DownloadListActivity activity;

	/**
	 * 해시코드
	 */
	private final String identity = this.toString();

	/**
	 * 생성자
	 * @param activity 다운로드 리스트 액티비티
	 * @param context 액티비티 컨텍스트
	 * @param textViewResourceId 텍스트 뷰 리소스 아이디
	 * @param objects 객체 리스트
	 */
	public DownloadListAdapter(final DownloadListActivity activity, final Context context, final int textViewResourceId, final ArrayList objects) {
		// objects is the list this adapter shows; getItem reads from it by position.
		super(context, textViewResourceId, objects);
		this.activity = activity;
	}

	/**
	 * 현재 위치의 뷰 반환
	 * @param position 포지션
	 * @param convertView 컨버트 뷰
	 * @param parent 부모 뷰
	 * @return 뷰
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		// Rows are recycled, so each branch below must set every child's visibility, or a row
		// keeps the previous item's state.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.download_progress, null);
		}
		androidx.appcompat.DownloadItem p = (androidx.appcompat.DownloadItem) this.getItem(position);
		// A null item returns the inflated or recycled view unchanged.
		if (p != null) {
            // isComplete() picks the completed row with a delete icon; otherwise the row shows progress
            // and an icon looked up by name with getIcon() appended.
            if (p.isComplete()) {
                // Completed
            	((TextView) v.findViewById(R.id.status_text)).setText(p.getName()+"\n"+"Completed");
                ((ImageView) v.findViewById(R.id.status_icon)).setImageResource(android.R.drawable.ic_menu_agenda);
                ((ProgressBar) v.findViewById(R.id.status_progress)).setVisibility(View.GONE);
                ((TextView) v.findViewById(R.id.status_percent)).setVisibility(View.GONE);
                ImageView statusDelete = ((ImageView) v.findViewById(R.id.status_delete));
                statusDelete.setImageResource(android.R.drawable.ic_delete);
                // The row position is the tag, so the shared clickListener can tell which row was
                // tapped.
                statusDelete.setTag(Integer.valueOf(position));
                statusDelete.setOnClickListener(activity.clickListener);
                statusDelete.setVisibility(View.VISIBLE);
            } else {
                // Downloading..
            	((TextView) v.findViewById(R.id.status_text)).setText(p.getName());
                ((ImageView) v.findViewById(R.id.status_icon)).setImageResource(
                        		activity.getResources().getIdentifier("com.galvetia.hsmart:drawable/stat_sys_download_anim"+p.getIcon(), null, null));
                ProgressBar statusProgress = ((ProgressBar) v.findViewById(R.id.status_progress));
                // The same getPercent() value sets the bar and the label, e.g. 42 gives "42%".
                statusProgress.setProgress(p.getPercent());
                statusProgress.setVisibility(View.VISIBLE);
                TextView statusTextView = ((TextView) v.findViewById(R.id.status_percent));
                statusTextView.setText(p.getPercent()+"%");
                statusTextView.setVisibility(View.VISIBLE);
                ((ImageView) v.findViewById(R.id.status_delete)).setVisibility(View.GONE);
            }
		}
		return v;
	}
}
