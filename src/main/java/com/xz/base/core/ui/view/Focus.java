/*
 * Lays out the hot-word entries in mLabels as rows of tappable labels inside the given
 * LinearLayout. updateLabelView clears the layout and rebuilds it each time, so callers fill
 * mLabels first and then call it. Each label's width is estimated by getLabelWidth, and the
 * running total decides when a row wraps. Only mLines rows are shown; on overflow the last row
 * ends in a "...更多" entry, and tapping it redraws with no row limit. Tapping a label copies its
 * text into the edit text, hides the keyboard and clicks the text view to run the search.
 */
package com.xz.base.core.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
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

public class Focus {

    private Context mContext;
    private EditText mEditText;
    private TextView mTextView;
    private LayoutInflater mLayoutInflater;

    private LinearLayout mKeyWordsLayout = null;

    private int mLabelLayoutWidth = 0;
    private int mLabelTextHeight = 0;

    private int mLabelTextLeftMargin;
    private Paint mLabelTextPaint;

    /**
     * Caller-filled source list; entries with a blank name are skipped when laying out.
     */
    public List<HotWord> mLabels = new ArrayList<HotWord>();

    /**
     * Row limit; any value of zero or below is turned into 99999 by updateLabelView, which in
     * effect means unlimited.
     */
    private int mLines = 5;

    public Focus(Context context, EditText edit_text, TextView text_view, LinearLayout linear_layout) {
        this.mContext = context;
        this.mEditText = edit_text;
        this.mTextView = text_view;
        this.mKeyWordsLayout = linear_layout;
        mLayoutInflater = LayoutInflater.from(this.mContext);
    }


    /**
     * 更新label view
     */
    public void updateLabelView() {
        // The "更多" entry sets mLines to -1, so the redraw it triggers lands here and lifts the
        // limit.
        if (mLines <= 0) {
            mLines = 99999;
        }

        // A full rebuild, so repeated calls never duplicate labels.
        mKeyWordsLayout.removeAllViews();

        // Computed once and cached: screen width minus 24dp, the space a row may use.
        if (mLabelLayoutWidth == 0) {
            DensityUtil.getScreenDispaly(mContext);
            mLabelLayoutWidth = DensityUtil.SCREEN_WIDTH - DensityUtil.dip2px(mContext, 24);
        }

        int itemRightMargin = DensityUtil.dip2px(mContext, 8);
        int itemBottomMargin = DensityUtil.dip2px(mContext, 12);

        int totalWidth = 0;
        LinearLayout tableRow = new LinearLayout(mContext);

        int size = mLabels.size();
        int line = 0;
        // The loop also stops once line reaches mLines, which the "more" branch forces by
        // incrementing line on the last row.
        for (int col = 0; col < size && line < mLines; col++) {
            if (StringUtil.isBlank(mLabels.get(col).getName())) {
                continue;
            }
            final String label = mLabels.get(col).getName();
            TextView tv = (TextView) mLayoutInflater.inflate(R.layout.voice_search_label, null);
            tv.setText(label);
            tv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acts only on finger release, and returns true for every event so the touch
                    // is consumed.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mEditText.setText(label);
                        ViewUtil.editTextFocusIndex(mEditText,label.length());
                        InputTools.hideSoftInput(mEditText);
                        mTextView.performClick();
                    }
                    return true;
                }
            });

            // Set lazily inside the loop, so with no labels it stays 0 and getTableRowLayout gives
            // the last row a height of 2px.
            if (mLabelTextHeight == 0) {
                mLabelTextHeight = DensityUtil.dip2px(mContext, 28);
            }

            LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mLabelTextHeight);
            tp.rightMargin = itemRightMargin;
            tp.gravity = Gravity.CENTER_VERTICAL;

            // totalWidth counts only text plus the fixed 28dp allowance; the 8dp right margins are
            // not added.
            int itemWidth = getLabelWidth(label, tv);
            totalWidth += itemWidth;
            // Example: with a row width of 1000, a total of 900 and a new label of 150, the sum of
            // 1050 overflows and the label cannot stay on this row.
            if (totalWidth > mLabelLayoutWidth) {
                // On the last allowed row the overflowing label is dropped, and trailing labels
                // are removed until a 60dp "more" entry fits.
                if (line == mLines - 1) {
                    String more = "..." + "更多";
                    int textWidth = DensityUtil.dip2px(mContext, 60) + itemRightMargin;
                    int layoutWidthWithMore = mLabelLayoutWidth - textWidth;

                    // Undo the label that did not fit before trimming, because it is never added.
                    totalWidth = totalWidth - itemWidth;
                    // Removes labels from the end of the row, subtracting each one's measured
                    // width, until the total is at most the row width minus 60dp and the margin.
                    while (totalWidth > layoutWidthWithMore) {
                        TextView view = (TextView) tableRow.getChildAt(tableRow.getChildCount() - 1);
                        tableRow.removeView(view);
                        totalWidth = totalWidth - getLabelWidth(view.getText().toString(), view);
                    }

                    TextView moreTv = new TextView(mContext);
                    moreTv.setTextSize(14);
                    moreTv.setTextColor(Color.parseColor("#666666"));
                    moreTv.setText(more);
                    moreTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    moreTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A negative value becomes 99999 on the redraw, so every label is
                            // shown.
                            mLines = -1;
                            updateLabelView();
                        }
                    });

                    // Width is whatever the row has left, so with right gravity the text sits at
                    // the row's right edge.
                    LinearLayout.LayoutParams tp1 = new LinearLayout.LayoutParams(mLabelLayoutWidth - totalWidth - itemRightMargin, DensityUtil
                            .dip2px(mContext, 28));
                    tp1.rightMargin = itemRightMargin;
                    tp1.gravity = Gravity.CENTER_VERTICAL;
                    tableRow.addView(moreTv, tp1);
                    mKeyWordsLayout.addView(tableRow, getTableRowLayout(itemBottomMargin));
                    // Now line equals mLines, which ends the loop and skips the final row add
                    // below.
                    line++;
                } else {
                    // The overflowing label opens the next row, so the running width restarts at
                    // its own width.
                    totalWidth = itemWidth;
                    // When the current row is still empty, as with a single label wider than the
                    // row, no empty row is pushed and no line is counted.
                    if (tableRow.getChildCount() > 0) {
                        mKeyWordsLayout.addView(tableRow, getTableRowLayout(itemBottomMargin));
                        line++;
                    }
                    tableRow = new LinearLayout(mContext);
                    tableRow.addView(tv, tp);
                }
            } else {
                tableRow.addView(tv, tp);
            }
        }
        // Adds the row still being built, unless the "more" branch already used the last line.
        if (line < mLines) {
            mKeyWordsLayout.addView(tableRow, getTableRowLayout(itemBottomMargin));
        }

    }

    /**
     * 计算label的长度
     */
    private int getLabelWidth(String text, TextView tv) {
        // Blank text is counted as 0 width.
        if (!StringUtil.isBlank(text)) {
            // The paint and the 28dp allowance are taken from the first TextView measured and
            // reused for every later label, so all labels are measured with that first paint.
            if (mLabelTextPaint == null) {
                mLabelTextPaint = tv.getPaint();
                mLabelTextLeftMargin = DensityUtil.dip2px(mContext, 28);
            }
            int textWidth = (int) mLabelTextPaint.measureText(text, 0, text.length());
            return textWidth + mLabelTextLeftMargin;
        }
        return 0;
    }

    /**
     * 标签行的样式
     */
    private LinearLayout.LayoutParams getTableRowLayout(int bottomMargin) {
        // Both branches give FILL_PARENT, so rows always span the parent's width whatever the SDK
        // level.
        int layoutWidth = Build.VERSION_CODES.FROYO > Build.VERSION.SDK_INT ? LinearLayout.LayoutParams.FILL_PARENT
                : LinearLayout.LayoutParams.FILL_PARENT;
        // Row height is the label height plus 2px.
        LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(layoutWidth, mLabelTextHeight + 2);
        layoutLp.bottomMargin = bottomMargin;
        return layoutLp;
    }

}
