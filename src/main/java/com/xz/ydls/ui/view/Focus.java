/*
 * Lays out the names in mLabels as rows of tappable TextViews inside a LinearLayout, wrapping by
 * measured width and capped at mLines rows. Tapping a label puts it in the EditText, moves the
 * cursor to its end, hides the keyboard and clicks the TextView. When the last allowed row
 * overflows, trailing labels are removed to make room for a "...更多" entry. Clicking that entry
 * sets mLines to -1, and the rebuild then treats it as unlimited. Callers fill mLabels and then
 * call updateLabelView, which rebuilds everything each time.
 */
package com.xz.ydls.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.base.util.DensityUtil;
import com.xz.base.util.InputTools;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.HotWord;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索引导控件
 *
 */
public class Focus {

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private EditText mEditText;
	private TextView mTextView;
	private LinearLayout mKeyWordsLayout = null;
	private int mLabelLayoutWidth = 0; // 焦点词汇块（一个一个的小框框）布局区域的宽度
	/**
	 * Computed lazily as 28dp; rows are this height plus 2 px.
	 */
	private int mLabelTextHeight = 0;
	
	/**
	 * Public list that each update reads afresh; entries with blank names are skipped.
	 */
	public List<HotWord> mLabels = new ArrayList<HotWord>();
	private int mLabelTextLeftMargin;
	private Paint mLabelTextPaint;
	private int mLines = 5; // 要显示的行数
	
	
	public Focus(Context context,EditText edit_text,TextView text_view,LinearLayout linear_layout) {
		mContext = context;
		mEditText = edit_text;
		mTextView = text_view;
		mKeyWordsLayout = linear_layout;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * 更新热词，搜索历史控件<br />
	 * 当数据更新后执行此方法更新数据
	 */
	public void updateLabelView(){
		if(mLines <= 0){
			// The -1 set by the more entry becomes 99999, which in practice means no limit, and it
			// stays that way for later calls.
			mLines = 99999;
		}
		mKeyWordsLayout.removeAllViews();
		if (mLabelLayoutWidth == 0) {
			// 标签区域的宽度：屏幕宽度减去 24dp
			DensityUtil.getScreenDispaly(mContext);
			// getScreenDispaly runs first so that SCREEN_WIDTH is filled in; the result is cached
			// after the first call.
			mLabelLayoutWidth = DensityUtil.SCREEN_WIDTH - DensityUtil.dip2px(mContext, 24f);
		}
		final int itemRightMargin = DensityUtil.dip2px(mContext, 8f);
		final int itemBottomMargin = DensityUtil.dip2px(mContext, 12f);

		int totalWidth = 0;
		int itemWidth = 0;
		int line=0;
		LinearLayout tableRow = new LinearLayout(mContext);
		final int size = mLabels.size();
		for (int col=0; col < size; col++) {
			if (line >= mLines){
				break;
			}
			if(StringUtil.isBlank(mLabels.get(col).getName())){
				continue;
			}
			final String label = mLabels.get(col).getName();
			TextView tv = (TextView)mLayoutInflater.inflate(R.layout.voice_search_label, null);
			tv.setText(label);
			tv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Acts only on ACTION_UP, but returns true so that every touch is consumed.
					if(event.getAction() ==MotionEvent.ACTION_UP){
						mEditText.setText(label);
						ViewUtil.editTextFocusIndex(mEditText,label.length() );
						InputTools.hideSoftInput(mEditText);
						mTextView.performClick();
					}
					return true;
				}
			});
			// 设置标签高度
			if(mLabelTextHeight == 0){
				mLabelTextHeight = DensityUtil.dip2px(mContext, 28f);
			}
			LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mLabelTextHeight);
			tp.rightMargin = itemRightMargin;
			tp.gravity = Gravity.CENTER_VERTICAL;
			
			// totalWidth leaves out the 8dp right margins; e.g. with a 1000 px area and 300 px
			// labels the sums are 300, 600 and 900, then 1200 overflows and starts a new row at
			// 300.
			itemWidth = getLabelWidth(label, tv);
			totalWidth += itemWidth;
			if (totalWidth > mLabelLayoutWidth) {
				if (line == mLines - 1) {
					// 若是最后一行并且会折行的话，把行尾的标签去掉，换成一个可点击的“更多”
					String more = "...更多";
					// 这里 60dp 是“更多”的宽度
					int textWidth = DensityUtil.dip2px(mContext, 60f) + itemRightMargin;
					// Example at density 3: textWidth is 180+24 = 204, so the labels must fit in
					// 796; a 900 row drops its last 300 px label and ends at 600.
					int layoutWidthWithMore = mLabelLayoutWidth - textWidth;
					// 排除当前字符串的长度
					totalWidth -= itemWidth;
					// 或者产看拿掉几个字符串是否可以代替
					while (totalWidth > layoutWidthWithMore) {
						tv = (TextView) tableRow.getChildAt(tableRow.getChildCount() - 1);
						tableRow.removeView(tv);
						totalWidth -= getLabelWidth(tv.getText().toString(), tv);
					}
					// 计算显示更多的宽度
					TextView moreTv = new TextView(mContext);
					moreTv.setTextSize(14);
					moreTv.setTextColor(Color.parseColor("#666666"));
					moreTv.setText(more);
					moreTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					moreTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mLines = -1;
							updateLabelView();
						}
					});
					// The more entry takes the leftover width minus its margin and is
					// right-aligned.
					LinearLayout.LayoutParams tp2 = new LinearLayout.LayoutParams(mLabelLayoutWidth - totalWidth
							- itemRightMargin, DensityUtil.dip2px(mContext, 28f));
					tp2.rightMargin = itemRightMargin;
					tp2.gravity = Gravity.CENTER_VERTICAL;
					tableRow.addView(moreTv, tp2);
					mKeyWordsLayout.addView(tableRow, getTableRowLayout(itemBottomMargin));
					// line now equals mLines, so the next label breaks the loop and the check
					// after the loop skips adding tableRow again.
					line++;
				} else {
					totalWidth = itemWidth;
					// A label wider than the whole area on an empty row does not leave an empty
					// row behind.
					if (tableRow.getChildCount() > 0) {
						mKeyWordsLayout.addView(tableRow, getTableRowLayout(itemBottomMargin));
						line++;
					}
					tableRow = new LinearLayout(mContext);
					tableRow.addView(tv, tp);
				}
			}else {
				tableRow.addView(tv, tp);
			}
		}
		// Adds the last partly filled row unless the more row already used the final line.
		if (line < mLines) {
			mKeyWordsLayout.addView(tableRow, getTableRowLayout(itemBottomMargin));
		}
	}
	
	/**
	 * Width is the measured text plus a fixed 28dp, and a blank text gives 0; the paint is cached
	 * from the first TextView, so all labels are measured with one style.
	 */
	private int getLabelWidth(String text,TextView tv) {
		int labelWidth = 0;
		if (!StringUtil.isBlank(text)) {
			if (mLabelTextPaint == null) {
				mLabelTextPaint = tv.getPaint();
				mLabelTextLeftMargin = DensityUtil.dip2px(mContext, 28f);
			}
			
			int textWidth = (int) mLabelTextPaint.measureText(text, 0, text.length());
			labelWidth = mLabelTextLeftMargin + textWidth;
		}
		return labelWidth;
	}
	
	private LinearLayout.LayoutParams getTableRowLayout(int bottomMargin) {
		LinearLayout.LayoutParams tpLine = new LinearLayout.LayoutParams(
				(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO ? LinearLayout.LayoutParams.FILL_PARENT : LinearLayout.LayoutParams.MATCH_PARENT),
				mLabelTextHeight + 2);
		tpLine.bottomMargin = bottomMargin;
		return tpLine;
	}
}
