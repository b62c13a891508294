/*
 * Exercises the Quran tab through AppStartActivity: the 114-chapter list and its search, opening a
 * sura in QuranDetailNewActivity, bookmarking verses and reaching them again from
 * QuranBookMarkActivity. Screens are chained by reading the intent each activity started and
 * building the next activity from it by hand. ClickLimit's last click and DaoFactory's open
 * quran.db both outlive a test. A @Before resets the click, and an @After deletes every bookmark
 * left in the database. Two tests stand apart: one builds a QuranDetailAdapter row directly, and
 * the other runs UnZipUtil on an archive that is not there.
 */
package com.lanveria.prayscreenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.prayscreenlock.activity.AppStartActivity;
import com.lanveria.prayscreenlock.activity.QuranBookMarkActivity;
import com.lanveria.prayscreenlock.activity.QuranDetailNewActivity;
import com.lanveria.prayscreenlock.adapter.QuranDetailAdapter;
import com.lanveria.prayscreenlock.dao.DaoFactory;
import com.lanveria.prayscreenlock.dao.impl.QuranDao;
import com.lanveria.prayscreenlock.entity.QuranBookMarkEntity;
import com.lanveria.prayscreenlock.util.ClickLimit;
import com.lanveria.prayscreenlock.util.FileUtils;
import com.lanveria.prayscreenlock.util.UnZipUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** The Quran tab's chapter list, reading a sura, bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class QuranTest {

    /**
     * The activity hosting the Quran tab; openQuranTab sets it, and the helpers read started
     * intents from it.
     */
    private AppStartActivity main;

    /** The clock restarts each test but ClickLimit's last click stays: forget it. */
    @Before
    public void forgetLastClick() throws Exception {
        // -1000 puts the last click far enough back that a click at the restarted clock's early
        // times is not taken as a repeat.
        ReflectionHelpers.setStaticField(ClickLimit.class, "lastClick", -1000L);
    }

    /** The quran.db copy outlives a test (DaoFactory keeps it open): drop the bookmarks a test left. */
    @After
    public void dropBookmarks() {
        // Gets the DAO over quran_v2.zip and quran.db, the database the tests bookmark in.
        QuranDao dao = DaoFactory.getQuranDao(RuntimeEnvironment.getApplication(), "quran_v2.zip", "quran.db");
        for (QuranBookMarkEntity b : dao.getBookMarkFromDB()) {
            // Clears both the verse's bookmark flag and the bookmark row, so neither the bookmark
            // list nor the verse icons carry over into the next test.
            dao.updateQuranBookMarkStatus(b.getSurah_no(), b.getAyah_no(), false);
            dao.deleteBookMarkFromDB(b.getSurah_no(), b.getAyah_no());
        }
    }

    private ListView openQuranTab() {
        // Tab 1 of the indicator is the Quran tab; idling lets its fragment build the chapter
        // list.
        main = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(1).performClick();
        idle();
        return (ListView) main.findViewById(R.id.lv_quran_chapter);
    }

    /** Taps a row of the chapter list and opens the sura screen it starts. */
    private ActivityController<QuranDetailNewActivity> openSura(ListView chapters, int row) {
        // The row view is brought on screen first because performItemClick takes it. The click
        // starts QuranDetailNewActivity, which is then built from that intent.
        chapters.performItemClick(row(chapters, row), row, 0);
        return Robolectric.buildActivity(QuranDetailNewActivity.class, next(main)).setup();
    }

    /** The row on screen for a position, scrolled to as the user would. */
    private static View row(ListView list, int position) {
        idle();
        // A ListView has children only for rows on screen. The child index is the position minus
        // the first visible position, and null means the row is off screen.
        if (list.getChildAt(position - list.getFirstVisiblePosition()) == null) {
            // setSelection scrolls the row into view. After layout the same subtraction finds it:
            // position 17 with first visible 17 gives child 0.
            list.setSelection(position);
            idle();
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static Intent next(Activity from) {
        // Pops the oldest started intent not yet read, or null when there is none.
        return shadowOf(from).getNextStartedActivity();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a verse's bookmark icon past the double-click guard; returns the icon. */
    private static ImageView tapBookmark(QuranDetailNewActivity sura, int verseRow) {
        // A second of clock time lets each tap pass ClickLimit, even a second tap on the same
        // icon.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ImageView icon = (ImageView) row((ListView) sura.findViewById(R.id.quran_list), verseRow)
                .findViewById(R.id.bookmark_image);
        icon.performClick();
        return icon;
    }

    private static int iconOf(ImageView icon) {
        // getCreatedFromResId gives the drawable resource the icon was last set from, so tests
        // compare it with R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void chapterListSearchOpensSuraAndLastRead() {
        ListView chapters = openQuranTab();
        // There is one row per sura; row 0 is Al-Fatihah with 7 verses.
        assertEquals(114, chapters.getCount());
        View first = row(chapters, 0);
        assertEquals("1.", text(first, R.id.sequence));
        assertEquals("Al-Fatihah", text(first, R.id.ChapterName));
        assertEquals("The Opener(7)", text(first, R.id.ChapterFirst));
        assertEquals("الفاتحة", text(first, R.id.ChapterInArab));

        EditText search = (EditText) main.findViewById(R.id.quran_search);
        search.setText("al-kahf");
        // IME_ACTION_SEARCH runs the search handler as the keyboard's search key would. Lower-case
        // "al-kahf" must still find Al-Kahf.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // Position 17 is the 18th sura, Al-Kahf; the search selects it in the full list.
        assertEquals(17, chapters.getSelectedItemPosition());

        // Opening the sura and closing it records it as last read, which QuranBookMarkActivity
        // then shows.
        openSura(chapters, 17).destroy();
        main.findViewById(R.id.bookmark_im).performClick();
        QuranBookMarkActivity marks = Robolectric.buildActivity(QuranBookMarkActivity.class, next(main)).setup().get();
        TextView last = (TextView) marks.findViewById(R.id.lastposition);
        assertEquals("Last read:Al-Kahf", last.getText().toString());
        last.performClick();
        Intent again = next(marks);
        // The last-read link reopens by chapter number 18, not list position 17, and carries no
        // verse position.
        assertEquals(18, again.getIntExtra("chapterId", 0));
        assertFalse(again.hasExtra("position"));
    }

    @Test
    public void searchWithNoMatchToasts() {
        openQuranTab();
        EditText search = (EditText) main.findViewById(R.id.quran_search);
        search.setText("Al-Nothing");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The unmatched search ends in the no_search_chapter toast.
        assertEquals(main.getString(R.string.no_search_chapter), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readingASuraShowsArabicInQuranFontAndEnglish() {
        // Row 1 is Al-Baqarah, which has 286 verses.
        QuranDetailNewActivity sura = openSura(openQuranTab(), 1).get();
        assertEquals("Al-Baqarah", ((TextView) sura.findViewById(R.id.tv_title)).getText().toString());
        ListView verses = (ListView) sura.findViewById(R.id.quran_list);
        assertEquals(286, verses.getCount());
        View first = row(verses, 0);
        assertEquals("الٓمٓ", text(first, R.id.arab_content));
        // Compares against a Typeface made from the same asset path the verse view must use.
        assertEquals(Typeface.createFromAsset(sura.getAssets(), "fonts/me_quran.ttf"),
                ((TextView) first.findViewById(R.id.arab_content)).getTypeface());
        // English lines start with the verse number, here 1.
        assertEquals("1.Alif, Lam, Meem", text(first, R.id.eng_content));
    }

    @Test
    public void bookmarkIsListedAndOpensTheChapterAtTheVerse() {
        ListView chapters = openQuranTab();
        ActivityController<QuranDetailNewActivity> sura = openSura(chapters, 1);
        // Row 4 is verse 5; the tap switches its icon to the selected drawable.
        assertEquals(R.drawable.bookmark_selected, iconOf(tapBookmark(sura.get(), 4)));
        sura.destroy();

        main.findViewById(R.id.bookmark_im).performClick();
        QuranBookMarkActivity marks = Robolectric.buildActivity(QuranBookMarkActivity.class, next(main)).setup().get();
        ListView list = (ListView) marks.findViewById(R.id.bookmark_list);
        assertEquals(1, list.getCount());
        View mark = row(list, 0);
        assertEquals("البقرة", text(mark, R.id.ChapterInArab));
        assertEquals("Al-Baqarah", text(mark, R.id.ChapterName));
        // Bookmarks show verse numbers from 1, so row 4 reads Verse 5.
        assertEquals("Verse 5", text(mark, R.id.ChapterFirst));

        list.performItemClick(mark, 0, 0);
        QuranDetailNewActivity atVerse = Robolectric.buildActivity(QuranDetailNewActivity.class, next(marks)).setup().get();
        ListView verses = (ListView) atVerse.findViewById(R.id.quran_list);
        idle();
        // Opened from a bookmark, the sura selects the saved verse's row, index 4.
        assertEquals(4, verses.getSelectedItemPosition());
        View verse = row(verses, 4);
        // The first two characters of the English text are the verse number, "5.".
        assertEquals("5.", text(verse, R.id.eng_content).substring(0, 2));
        assertEquals(R.drawable.bookmark_selected, iconOf((ImageView) verse.findViewById(R.id.bookmark_image)));
    }

    @Test
    public void removedBookmarkIsGoneFromListAndIcon() {
        ListView chapters = openQuranTab();
        ActivityController<QuranDetailNewActivity> sura = openSura(chapters, 0);
        // Bookmarks verse 3 of Al-Fatihah and keeps the sura screen open.
        tapBookmark(sura.get(), 2);
        main.findViewById(R.id.bookmark_im).performClick();
        ActivityController<QuranBookMarkActivity> marks =
                Robolectric.buildActivity(QuranBookMarkActivity.class, next(main)).setup();
        ListView list = (ListView) marks.get().findViewById(R.id.bookmark_list);
        assertEquals(1, list.getCount());
        // Paused and stopped, so it can be restarted after the bookmark is removed.
        marks.pause().stop();

        // A second tap on the same icon removes the bookmark.
        assertEquals(R.drawable.bookmark_unselected, iconOf(tapBookmark(sura.get(), 2)));
        sura.pause().stop().destroy();
        // After restart, start and resume the list counts 0, so the bookmark screen rebuilds its
        // list when it comes back.
        marks.restart().start().resume();
        assertEquals(0, list.getCount());
        // A freshly opened sura must also show verse 3 unmarked, read from the database rather
        // than from the earlier screen.
        QuranDetailNewActivity again = openSura(chapters, 0).get();
        assertEquals(R.drawable.bookmark_unselected, iconOf((ImageView) row((ListView) again.findViewById(R.id.quran_list), 2)
                .findViewById(R.id.bookmark_image)));
    }

    /** r7 keeps the tab's view in a wrapper; a fragment library that does not leaves the kept root parentless, as here. */
    @Test
    public void quranTabKeepsItsChaptersWhenItsViewIsRecreated() {
        openQuranTab();
        // Reads the activity's private field that holds the Quran tab fragment.
        Fragment quran = ReflectionHelpers.getField(main, "mMuslimFragment");
        FragmentManager fm = main.getSupportFragmentManager();
        fm.beginTransaction().detach(quran).commit();
        fm.executePendingTransactions();
        // The kept root is taken out of its container by hand between detach and attach, so the
        // attach must cope with a root that has no parent.
        View root = ReflectionHelpers.getField(quran, "mainLayout");
        ((ViewGroup) root.getParent()).removeView(root);
        fm.beginTransaction().attach(quran).commit();
        fm.executePendingTransactions();
        // A count of 114 means the rebuilt view still holds the full chapter list.
        assertEquals(114, ((ListView) main.findViewById(R.id.lv_quran_chapter)).getCount());
    }

    @Test
    public void plainChapterRowShowsItsName() {
        // Builds a row from a plain string list with no parent view; the string lands in
        // eng_content.
        View row = new QuranDetailAdapter(RuntimeEnvironment.getApplication(), Arrays.asList("Al-Fatihah"))
                .getView(0, null, null);
        assertEquals("Al-Fatihah", text(row, R.id.eng_content));
    }

    /** An unzip that fails leaves no database file that a later start would take as complete. */
    @Test
    public void failedUnzipLeavesNoDatabaseFile() {
        // -1 is the result when the archive cannot be opened.
        assertEquals(-1, new UnZipUtil(RuntimeEnvironment.getApplication(), "none.zip", "none.db").unzip());
        // The output file must be absent afterwards, looked up in the directory the app uses.
        assertFalse(new File(FileUtils.DB_DIR + "none.db").exists());
    }
}
