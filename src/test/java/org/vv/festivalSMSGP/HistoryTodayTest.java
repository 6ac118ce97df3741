/*
 * Tests the history-of-today screen against the app's own day resources. lines decrypts and unzips
 * one day's raw resource into its text lines. waitForDay checks that the loading dialog shows and
 * then closes, and compares the title and row count with those lines. The first test opens the
 * screen from the main menu, moves to yesterday and tomorrow, filters by type, and checks that a
 * reload keeps the old rows until the main thread handles its end message. The second test checks
 * the line format and type count of every day of 2024.
 */
package org.vv.festivalSMSGP;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipInputStream;

import javax.crypto.CipherInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.vv.business.FileEncryptUtils;
import org.vv.vo.History;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class HistoryTodayTest {

    /** The lines of a day's resource: an encrypted zip whose first entry holds them. */
    private static List<String> lines(Context context, Calendar day) throws Exception {
        // MONTH is zero-based, hence the +1; 5 March gives "h0305".
        String name = String.format("h%02d%02d", day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        // getIdentifier returns 0 when no raw resource has that name, and the assert then fails
        // with the name.
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        assertNotEquals(name, 0, id);
        List<String> lines = new ArrayList<>();
        // The cipher stream decrypts the raw bytes as they are read and the zip stream unpacks the
        // result; try-with-resources closes the whole chain, reader included.
        try (ZipInputStream zip = new ZipInputStream(new CipherInputStream(context.getResources().openRawResource(id), FileEncryptUtils.getDecodeAESCipher()))) {
            // Positions the stream at the first entry's data; any later entries are never read.
            zip.getNextEntry();
            BufferedReader reader = new BufferedReader(new InputStreamReader(zip, StandardCharsets.UTF_8));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static void waitForDay(HistoryTodayActivity activity, Calendar day) throws Exception {
        // Runs the tasks already posted to the paused main looper, so the dialog shown when the
        // load starts is up before the assert.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.loadingDialog.isShowing());
        // waitFor keeps idling the looper, so the worker's posted result can run and hide the
        // dialog.
        Ui.waitFor(() -> !activity.loadingDialog.isShowing());
        // The title is unpadded, so 5 March is expected as "3月5日".
        assertEquals((day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日", activity.tvTitle.getText().toString());
        // One adapter row is expected for each resource line.
        assertEquals(lines(activity, day).size(), activity.historyAdapter.getItemCount());
    }

    @Test
    public void menuOpensTodayDaysSwitchAndFilterByType() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_history);
        // Robolectric records the started intent instead of launching it, so the test builds the
        // activity from that intent itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryTodayActivity.class.getName(), intent.getComponent().getClassName());

        HistoryTodayActivity activity = Robolectric.buildActivity(HistoryTodayActivity.class, intent).setup().get();
        waitForDay(activity, Calendar.getInstance());
        History first = activity.historyAdapter.list.get(0);
        // Rebuilds the first row in the file's "type##year：info" form, shortening the shown "公元前"
        // back to the file's "前".
        assertEquals(lines(activity, Calendar.getInstance()).get(0), first.getType() + "##" + first.getYear().replace("公元前", "前") + "：" + first.getInfo());

        // The expected day is computed from today each time, so pressing tomorrow after yesterday
        // must show today plus one, not the shown day plus one.
        for (int offset : new int[]{-1, 1}) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, offset);
            (offset < 0 ? activity.btnYesterday : activity.btnTomorrow).performClick();
            waitForDay(activity, day);
        }

        // The filter offers "全部" and then the day's types; a type shows only its entries.
        int all = activity.historyAdapter.getItemCount();
        shadowOf(activity).clickMenuItem(R.id.action_history_option);
        assertEquals("全部", activity.options[0]);
        String type = activity.options[1];
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        dialog.clickOnItem(1);
        // A strictly smaller count needs at least two types on the day, which the second test
        // checks for every day.
        assertTrue(activity.historyAdapter.getItemCount() < all);
        for (History history : activity.historyAdapter.list) {
            assertEquals(type, history.getType());
        }
        shadowOf(activity).clickMenuItem(R.id.action_history_option);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(all, activity.historyAdapter.getItemCount());

        // While a day loads, the shown entries stay, even once the worker has posted the end of
        // the load (0x1001); they are replaced on the main thread when that message is handled.
        List<History> shown = new ArrayList<>(activity.historyAdapter.list);
        activity.btnToday.performClick();
        // Polls for up to 400 × 25 ms = 10 s without idling the looper, so the posted message
        // stays queued where hasMessages can see it.
        for (int i = 0; i < 400 && !activity.handler.hasMessages(0x1001); i++) {
            Thread.sleep(25);
        }
        assertEquals(shown, activity.historyAdapter.list);
        shadowOf(getMainLooper()).idle();
        // Splitting "3月5日" on 月 and 日 gives ["3", "5"]; the day is read back from the title
        // instead of assuming today.
        String[] monthDay = activity.tvTitle.getText().toString().split("[月日]");
        Calendar day = Calendar.getInstance();
        day.set(Calendar.MONTH, Integer.parseInt(monthDay[0]) - 1);
        day.set(Calendar.DAY_OF_MONTH, Integer.parseInt(monthDay[1]));
        assertEquals(lines(activity, day).size(), activity.historyAdapter.getItemCount());
    }

    @Test
    public void everyDayOfALeapYearHasEntriesOfTwoTypes() throws Exception {
        Calendar day = Calendar.getInstance();
        // clear drops the time fields; 2024 is a leap year, so the 366 days include 29 February
        // and every resource from h0101 to h1231.
        day.clear();
        day.set(2024, Calendar.JANUARY, 1);
        for (int i = 0; i < 366; i++, day.add(Calendar.DAY_OF_YEAR, 1)) {
            Set<String> types = new HashSet<>();
            for (String line : lines(RuntimeEnvironment.getApplication(), day)) {
                // Each line needs a type without '#', then "##", an optional "前", digits, "年：" and
                // some text.
                assertTrue(line, line.matches("[^#]+##前?\\d+年：.+"));
                types.add(line.split("##")[0]);
            }
            // The message is the date, so a failure names the day that lacks a second type.
            assertTrue(day.getTime().toString(), types.size() >= 2);
        }
    }
}
