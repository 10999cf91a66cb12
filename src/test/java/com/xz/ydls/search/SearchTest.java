/*
 * Checks search on the search tab and on the search and result screens, which share the same
 * keyword field, search button and suggestion list ids. Tests type into et_seek_hint, press
 * tx_select_music, and read the screens with texts and rings. Hot words open results by id, typed
 * words open them by name, and blank words start nothing. The history keeps the ten newest
 * entries, and typing lists suggestions.
 */
package com.xz.ydls.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xz.base.core.ui.view.SearchAction;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.host.Phone;
import com.xz.ydls.ui.activity.FragActivity;
import com.xz.ydls.ui.activity.SearchActivity;
import com.xz.ydls.ui.activity.SearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Search: hot words, typed keywords, the history and the suggestions, on the search tab and the search screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {
	private FragActivity mMain;

	@Before
	public void openMainTabs() throws Exception {
		Phone.server();
		mMain = Phone.mainTabs();
	}

	private void searchTab() {
		mMain.findViewById(R.id.rb_search).performClick();
		Phone.run(500);
	}

	/**
	 * Sets the keyword field, then lets 300 ms pass for the screen to react.
	 */
	private static void type(Activity a, String text) {
		((EditText) a.findViewById(R.id.et_seek_hint)).setText(text);
		Phone.run(300);
	}

	/**
	 * Collects texts from a view tree. With id 0 it walks the whole tree and takes every TextView.
	 * With an id it looks that id up in each direct child only, skipping children where it is
	 * missing or is not a TextView.
	 */
	private static List<String> texts(ViewGroup group, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (id != 0) {
				v = v.findViewById(id);
			}
			if (v instanceof TextView) {
				out.add(((TextView) v).getText().toString());
			} else if (v instanceof ViewGroup && id == 0) {
				out.addAll(texts((ViewGroup) v, 0));
			}
		}
		return out;
	}

	/** The rings listed, once the first page has come (the list's own header and footer left out). */
	private static int rings(SearchResultActivity r) {
		ListView list = r.findViewById(android.R.id.list);
		// Results arrive asynchronously; headers and footers are counted out, so an empty list
		// with its footer does not pass.
		Phone.until(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10000);
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void hotWordOnSearchTabOpensItsRingsById() {
		searchTab();
		ViewGroup words = mMain.findViewById(R.id.keywords_layout);
		Phone.until(() -> texts(words, 0).contains("闹钟"), 10000);
		View label = null;
		// Hot words are laid out in rows of labels, so the label is found by scanning each row.
		for (int i = 0; i < words.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) words.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				if ("闹钟".equals(((TextView) row.getChildAt(j)).getText().toString())) {
					label = row.getChildAt(j);
				}
			}
		}
		long now = SystemClock.uptimeMillis();
		// The label is driven by a bare ACTION_UP touch at (1, 1) rather than by a click.
		label.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		SearchResultActivity r = Phone.next(SearchResultActivity.class, 5000);
		// A hot word passes its id, and the results are that word's own rings.
		assertEquals("406", r.getIntent().getStringExtra("focus_id"));
		// the hot word's rings (清晨闹钟, 鸟鸣唤醒), not the one ring whose name holds the word
		assertEquals(2, rings(r));
	}

	@Test
	public void keywordTypedInSearchActivityOpensResults() {
		mMain.findViewById(R.id.LinearLayout_SearchLayout).performClick();
		SearchActivity s = Phone.next(SearchActivity.class, 5000);
		type(s, "牧歌");
		s.findViewById(R.id.tx_select_music).performClick();
		SearchResultActivity r = Phone.next(SearchResultActivity.class, 5000);
		assertEquals("牧歌", r.getIntent().getStringExtra("focus_name"));
		// A typed keyword passes only its name, with no id.
		assertNull(r.getIntent().getStringExtra("focus_id"));
		assertEquals(2, rings(r));
		ListView list = r.findViewById(android.R.id.list);
		assertEquals("草原晨曲", ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_music_name)).getText().toString());
	}

	@Test
	public void blankKeywordIsRefusedAndNoResultShowsTheEmptyView() {
		searchTab();
		type(mMain, "   ");
		mMain.findViewById(R.id.tx_select_music).performClick();
		Phone.run(300);
		// A blank keyword starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		type(mMain, "没有这首歌");
		mMain.findViewById(R.id.tx_select_music).performClick();
		SearchResultActivity r = Phone.next(SearchResultActivity.class, 5000);
		Phone.until(() -> r.findViewById(R.id.tv_error_hint) != null, 10000);
		// An empty result shows the no_data hint and hides the list.
		assertEquals(r.getString(R.string.no_data), ((TextView) r.findViewById(R.id.tv_error_hint)).getText().toString());
		assertEquals(View.GONE, r.findViewById(R.id.lv_list).getVisibility());
	}

	@Test
	public void historyKeepsTheTenNewestFirstAndDeletesOneOrAll() {
		searchTab();
		// Eleven words are searched, one more than the history keeps.
		for (int i = 1; i <= 11; i++) {
			type(mMain, "词" + i);
			mMain.findViewById(R.id.tx_select_music).performClick();
		}
		type(mMain, "词5");
		// Searching 词5 again moves it to the front rather than adding a duplicate.
		mMain.findViewById(R.id.tx_select_music).performClick();
		Phone.run(200);
		// Empties the queue of started-activity intents left by the searches above.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the result screens asked for above are not opened
		}
		mMain.findViewById(R.id.rb_recommend).performClick();
		mMain.findViewById(R.id.LinearLayout_SearchLayout).performClick();
		SearchActivity s = Phone.next(SearchActivity.class, 5000);
		ViewGroup history = s.findViewById(R.id.history_keywords_layout);
		List<String> words = texts(history, R.id.keyword);
		// After eleven searches the history holds 词11 down to 词2, since 词1 is dropped.
		// Re-searching 词5 then lifts it to the front, giving ten entries, newest first.
		assertEquals(List.of("词5", "词11", "词10", "词9", "词8", "词7", "词6", "词4", "词3", "词2"), words);

		// Child 1 is 词11; deleting it leaves nine.
		history.getChildAt(1).findViewById(R.id.delete).performClick();
		assertFalse(texts(history, R.id.keyword).contains("词11"));
		assertEquals(9, texts(history, R.id.keyword).size());

		history.getChildAt(history.getChildCount() - 1).performClick(); // 清除搜索历史
		assertEquals(View.GONE, history.getVisibility());
	}

	@Test
	public void typingListsSuggestionsOnEachSearchScreenAndPickingOneSearches() {
		searchTab();
		type(mMain, "草");
		ListView hints = mMain.findViewById(R.id.lv_auto_list);
		Phone.until(() -> mMain.findViewById(R.id.ll_auto_list).getVisibility() == View.VISIBLE, 5000);
		// Suggestions for 草 come in this order and are kept in the search disk cache under the
		// typed word.
		assertEquals(List.of("草原", "草原晨曲", "月光草原"), texts(hints, R.id.tv_search_hint_name));
		assertTrue(GlobalApp.getInstance().getSearchDiskCache().exists("草"));

		hints.getChildAt(2).performClick();
		SearchResultActivity r = Phone.next(SearchResultActivity.class, 5000);
		assertEquals("月光草原", r.getIntent().getStringExtra("focus_name"));

		// The result screen lists suggestions too, as does a fresh SearchActivity below.
		type(r, "DJ");
		Phone.until(() -> r.findViewById(R.id.ll_auto_list).getVisibility() == View.VISIBLE, 5000);
		SearchActivity s = Phone.start(SearchActivity.class, new Intent(mMain, SearchActivity.class));
		type(s, "苏");
		Phone.until(() -> s.findViewById(R.id.ll_auto_list).getVisibility() == View.VISIBLE, 5000);
		assertEquals(List.of("苏和"), texts(s.findViewById(R.id.lv_auto_list), R.id.tv_search_hint_name));
	}

	/** The search bar helper SearchAction: its button searches, and reads so once a keyword is typed. */
	@Test
	public void searchActionButtonReadsSearchForTypedKeyword() {
		EditText field = new EditText(mMain);
		TextView button = new TextView(mMain);
		new SearchAction(mMain, new ImageView(mMain), button, field);
		field.setText("草");
		// Once the field holds text, the button reads 搜索.
		assertEquals("搜索", button.getText().toString());
	}
}
