/*
 * Robolectric tests of the greeting flow. Tiles on the main screen open ContentActivity with the
 * right data file and title, a tap there sends the message by SMS, and ContentData fills in
 * placeholders and length notes. start brings up MainActivity and selects the second tab, so that
 * both the festival page and the common-days page have rows. The last test switches to zh-TW to
 * check the conversion to traditional script.
 */
package org.vv.festivalSMSGP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.vv.business.ContentData;
import org.vv.vo.Festival;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class GreetingTest {

    private static MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView festivals = ((FragmentFestival) activity.pages[0]).recyclerView;
        RecyclerView common = ((FragmentCommonDay) activity.pages[1]).recyclerView;
        Ui.waitFor(() -> festivals.getChildCount() > 0);
        // The common-days page stays hidden until its tab is selected, which makes showPage show
        // it so it can lay out rows.
        activity.<com.google.android.material.tabs.TabLayout>findViewById(R.id.tabs).getTabAt(1).select();
        Ui.waitFor(() -> common.getChildCount() > 0);
        return activity;
    }

    /** Opens the ContentActivity the intent names and returns its message texts. */
    private static ContentActivity open(Intent intent) throws Exception {
        // The intent's target is checked before the activity is built, so a tile that opens the
        // wrong screen fails here.
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        Ui.waitFor(() -> content.recyclerView.getChildCount() > 0);
        return content;
    }

    @Test
    public void festivalTileOpensItsMessagesAndTapSendsSms() throws Exception {
        MainActivity activity = start();
        FragmentFestival page = (FragmentFestival) activity.pages[0];
        // The page's list backs its tiles in order, so entry 0 is the tile tapped at position 0.
        Festival festival = page.list.get(0);
        Ui.tap(page.recyclerView, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(festival.getDataFile(), intent.getStringExtra("dataFile"));
        ContentActivity content = open(intent);
        assertEquals(festival.getName(), content.getSupportActionBar().getTitle().toString());

        List<String> rows = Ui.texts(content.recyclerView, R.id.tv_content);
        // At least three rows are needed so that the tap on position 1 further down has a row to
        // hit.
        assertTrue(rows.size() >= 3);
        for (String row : rows) {
            // A row with no { left shows that every placeholder in the file was filled in.
            assertFalse(row, row.contains("{"));
        }
        assertTrue(Ui.texts(content.recyclerView, R.id.tv_size).get(0).startsWith("普通短信70字"));

        Ui.tap(content.recyclerView, 1);
        Intent sms = shadowOf(content).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        // The SMS body must be exactly the text shown in row 1.
        assertEquals(rows.get(1), sms.getStringExtra("sms_body"));
    }

    @Test
    public void commonOccasionTileOpensItsMessages() throws Exception {
        MainActivity activity = start();
        FragmentCommonDay page = (FragmentCommonDay) activity.pages[1];
        // The four common occasions in their order. Position 1 is 结婚, whose data file is
        // c_wedding.xml.
        assertEquals(List.of("生日", "结婚", "乔迁", "毕业"), Ui.texts(page.recyclerView, R.id.tv_date));
        Ui.tap(page.recyclerView, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("c_wedding.xml", intent.getStringExtra("dataFile"));
        ContentActivity content = open(intent);
        assertEquals("结婚", content.getSupportActionBar().getTitle().toString());
        assertTrue(Ui.texts(content.recyclerView, R.id.tv_content).get(0).contains("新婚快乐"));
    }

    @Test
    public void contentDataFillsYearAndZodiacAndCountsSmsSize() {
        ArrayList<Map<String, String>> messages = new ContentData().dataLoader("sms_chunjie.xml");
        Calendar shifted = Calendar.getInstance();
        // The expected year is the year four months from now. From September on, adding four
        // months crosses into January, so the messages already greet the next year.
        shifted.add(Calendar.MONTH, 4);
        int year = shifted.get(Calendar.YEAR);
        StringBuilder all = new StringBuilder();
        messages.forEach(message -> all.append(message.get("content")));
        assertFalse(all.toString(), all.toString().contains("{"));
        assertTrue(all.toString(), all.toString().contains("的辛苦已经过去，" + year + "的好运"));
        // The year before it must also appear, in the line about last year's toil.
        assertTrue(all.toString().contains((year - 1) + "的辛苦"));
        // The zodiac animal of the lunar year follows last year's animal in the twelve-year cycle.
        String animals = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
        String first = messages.get(1).get("content");
        // The animal is read four characters after 年，迎来 and the old one two characters after 辞旧.
        // For example, 兔 at index 3 must be followed by 龙 at index 4, and 猪 at index 11 wraps
        // round to 鼠 at index 0.
        int now = animals.indexOf(first.charAt(first.indexOf("年，迎来") + 4));
        int last = animals.indexOf(first.charAt(first.indexOf("辞旧") + 2));
        assertEquals((last + 1) % 12, now);
        // 70 characters make one SMS, 71 two.
        messages.addAll(new ContentData().dataLoader("sms_yuandan.xml"));
        Set<Integer> lengths = new HashSet<>();
        for (Map<String, String> message : messages) {
            lengths.add(message.get("content").length());
            int length = message.get("content").length();
            // For example, a 71-character message must read 普通短信70字，本短信71字，分2条发送.
            assertEquals("普通短信70字，本短信" + length + "字，分" + (length > 70 ? 2 : 1) + "条发送", message.get("size"));
        }
        assertTrue(lengths.toString(), lengths.contains(70) && lengths.contains(71));
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void contentDataShowsTraditionalOutsideSimplifiedChinese() {
        Map<String, String> message = new ContentData().dataLoader("c_wedding.xml").get(0);
        assertTrue(message.get("content"), message.get("content").startsWith("恭喜你們喜結良緣"));
    }
}
