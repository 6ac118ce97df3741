/*
 * Tests the "my days" page on the main activity's third tab through its add and edit dialog and
 * its long-press delete. It checks dates for solar and lunar entries and the contents of
 * vv/mydays.xml in the files directory. It also checks how a half-written file is handled. myDays
 * builds a new activity each time, so a second call shows what the first one saved. dialog finds
 * the shown template dialog, and fill completes it and waits for the list to reload. Rows are
 * always addressed by their index among laid-out children.
 */
package org.vv.festivalSMSGP;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.Solar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MyDayTest {

    private static FragmentMyDay myDays() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 2 is the third tab; idling lets the selection's fragment work finish before
        // pages[2] is read.
        activity.<TabLayout>findViewById(R.id.tabs).getTabAt(2).select();
        shadowOf(getMainLooper()).idle();
        return (FragmentMyDay) activity.pages[2];
    }

    private static AlertDialog dialog(FragmentMyDay page) {
        // Idling commits the transaction that shows the dialog fragment, so it is in the fragment
        // manager's list.
        shadowOf(getMainLooper()).idle();
        for (Fragment fragment : page.getActivity().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragmentTemplate) {
                return (AlertDialog) ((DialogFragmentTemplate) fragment).getDialog();
            }
        }
        throw new AssertionError("no dialog");
    }

    /** Fills the shown dialog and presses OK; the list then reloads to the given size. */
    private static void fill(FragmentMyDay page, String text, boolean lunar, int month, int day, int rows) throws Exception {
        AlertDialog dialog = dialog(page);
        dialog.<EditText>findViewById(R.id.dialog_string_edittext).setText(text);
        // radio1 marks a lunar date and radio0 a solar one.
        dialog.<RadioButton>findViewById(lunar ? R.id.radio1 : R.id.radio0).setChecked(true);
        DatePicker picker = dialog.findViewById(R.id.datePicker1);
        // The month is zero-based as in DatePicker and the picker's year is kept, so month 7 with
        // day 15 means the eighth month.
        picker.updateDate(picker.getYear(), month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The text check makes sure the row shows the new value, not just the expected count.
        Ui.waitFor(() -> page.recyclerView.getChildCount() == rows && Ui.texts(page.recyclerView, R.id.tv_txt).contains(text));
    }

    @Test
    public void addEditDeleteDaysAndFindThemAfterRestart() throws Exception {
        FragmentMyDay page = myDays();
        // Zero-padded, so 5 March formats as "03月05日".
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        Calendar today = Calendar.getInstance();

        page.fab.performClick();
        // A new day starts with the solar radio checked.
        assertEquals(R.id.radio0, dialog(page).<android.widget.RadioGroup>findViewById(R.id.radioGroup1).getCheckedRadioButtonId());
        fill(page, "今天的日子", false, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 1);
        // A day on today's date is labelled "今天" after its date.
        assertEquals("日期：" + format.format(today.getTime()) + " 今天", Ui.texts(page.recyclerView, R.id.tv_date).get(0));

        // A lunar 8-15 is the date of 中秋节 in the year of two days ago.
        page.fab.performClick();
        fill(page, "中秋", true, 7, 15, 2);
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
        Solar midAutumn = Lunar.fromYmd(twoDaysAgo.get(Calendar.YEAR), 8, 15).getSolar();
        // Only the date prefix is checked; %02d matches the padded "MM月dd日" form, and the text
        // after it is left unchecked.
        assertTrue(Ui.texts(page.recyclerView, R.id.tv_date).get(1),
                Ui.texts(page.recyclerView, R.id.tv_date).get(1).startsWith(String.format("日期：%02d月%02d日", midAutumn.getMonth(), midAutumn.getDay())));

        // A tap edits the day with its values in the dialog.
        Ui.tap(page.recyclerView, 0);
        // The edit dialog opens filled with the tapped row's text.
        assertEquals("今天的日子", dialog(page).<EditText>findViewById(R.id.dialog_string_edittext).getText().toString());
        // The row count stays at 2, so an edit replaces a day instead of adding one.
        fill(page, "改过的日子", false, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 2);

        // A long press asks first: cancel keeps the day, delete removes it.
        Ui.longPress(page.recyclerView, 1);
        // The negative button cancels, and after idling both rows must remain.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, page.recyclerView.getChildCount());
        Ui.longPress(page.recyclerView, 1);
        // A second long press shows a new confirm dialog, whose positive button deletes.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> page.recyclerView.getChildCount() == 1);

        // Started again, the app reads the same file.
        String file = new String(Files.readAllBytes(new File(page.getActivity().getFilesDir(), "vv/mydays.xml").toPath()), StandardCharsets.UTF_8);
        // The file is read directly: the edited name must be in it, and both the deleted name and
        // the old name must be gone.
        assertTrue(file, file.contains("改过的日子") && !file.contains("中秋") && !file.contains("今天的日子"));
        FragmentMyDay restarted = myDays();
        Ui.waitFor(() -> restarted.recyclerView.getChildCount() == 1);
        assertEquals(List.of("改过的日子"), Ui.texts(restarted.recyclerView, R.id.tv_txt));
    }

    @Test
    public void lunarDayPastTheMonthsEndCountsOnToTheNextDay() throws Exception {
        // conventDate reads the lunar year numbered as the solar year of two days ago. Its first
        // 29-day month that the picker can give a day 30 (so not February) is taken.
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
        int year = twoDaysAgo.get(Calendar.YEAR);
        int month = 1;
        // Starts at lunar month 1, skips 2, and stops at the first month with 29 days; if month 4
        // is found, the picker gets index 3 and day 30.
        while (month == 2 || LunarMonth.fromYm(year, month).getDayCount() != 29) {
            month++;
        }
        // next(1) is the solar day after the lunar 29th, where a 30th that does not exist is
        // expected to land.
        Solar dayAfter29th = Lunar.fromYmd(year, month, 29).getSolar().next(1);
        String date = String.format("日期：%02d月%02d日", dayAfter29th.getMonth(), dayAfter29th.getDay());

        FragmentMyDay page = myDays();
        page.fab.performClick();
        fill(page, "三十", true, month - 1, 30, 1);
        assertTrue(Ui.texts(page.recyclerView, R.id.tv_date).get(0), Ui.texts(page.recyclerView, R.id.tv_date).get(0).startsWith(date));

        FragmentMyDay restarted = myDays();
        Ui.waitFor(() -> restarted.recyclerView.getChildCount() == 1);
        // The restarted list must show the same date, so the saved value keeps the rolled-over
        // day.
        assertTrue(Ui.texts(restarted.recyclerView, R.id.tv_date).get(0), Ui.texts(restarted.recyclerView, R.id.tv_date).get(0).startsWith(date));
    }

    @Test
    public void aFileCutShortIsKeptAndNothingCrashes() throws Exception {
        FragmentMyDay page = myDays();
        page.fab.performClick();
        // Month 0, day 1 is a solar 1 January.
        fill(page, "留下的日子", false, 0, 1, 1);
        File file = new File(page.getActivity().getFilesDir(), "vv/mydays.xml");
        byte[] whole = Files.readAllBytes(file.toPath());
        // Keeps the first half of the bytes, so the XML ends partway through.
        byte[] cut = Arrays.copyOf(whole, whole.length / 2);

        // A file that no longer parses stays as it is through a delete, an edit and an add, and
        // the list reloads empty.
        Files.write(file.toPath(), cut);
        Ui.longPress(page.recyclerView, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> page.myDaysAdapter.getItemCount() == 0);
        // The delete leaves the cut file byte for byte, and the list reloads empty.
        assertArrayEquals(cut, Files.readAllBytes(file.toPath()));

        // The whole file is put back so a new activity loads a row that can be tapped, and it is
        // cut again before the edit is confirmed.
        Files.write(file.toPath(), whole);
        FragmentMyDay restarted = myDays();
        Ui.waitFor(() -> restarted.recyclerView.getChildCount() == 1);
        Files.write(file.toPath(), cut);
        Ui.tap(restarted.recyclerView, 0);
        // Confirms the edit with its prefilled values unchanged.
        dialog(restarted).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> restarted.myDaysAdapter.getItemCount() == 0);
        restarted.fab.performClick();
        // Confirms a new day with the dialog's defaults and no text entered.
        dialog(restarted).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only idles, since the list is already empty; the file must still be the cut bytes.
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(cut, Files.readAllBytes(file.toPath()));
    }
}
