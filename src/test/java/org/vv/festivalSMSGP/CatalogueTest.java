/*
 * Robolectric tests, in a zh-CN configuration, of the festival catalogue and of the dates
 * FestivalCalendar works out. The first test walks from the main screen's header image to the
 * catalogue and checks its tiles. It then opens one festival's introduction page and leaves it
 * with back. The second test checks every festival's next date against its rule, the sort order
 * and the countdown line, allowing for the clock moving while the list is built.
 */
package org.vv.festivalSMSGP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.vv.business.ComparatorFestival;
import org.vv.mycalendar.FestivalCalendar;
import org.vv.vo.Festival;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CatalogueTest {

    @Test
    public void headerOpensCatalogueAndTileOpensIntroduction() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.waitFor(() -> main.findViewById(R.id.fl_head).findViewById(R.id.iv_logo) != null);
        main.findViewById(R.id.fl_head).findViewById(R.id.iv_logo).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FestivalCatelogActivity.class.getName(), intent.getComponent().getClassName());
        // Opening the catalogue from the header uses the same left slide as the history menu item.
        assertEquals(R.anim.view_move_left_show, shadowOf(main).getPendingTransitionEnterAnimationResourceId());

        FestivalCatelogActivity catalogue = Robolectric.buildActivity(FestivalCatelogActivity.class, intent).setup().get();
        Ui.waitFor(() -> catalogue.recyclerView.getChildCount() > 0);
        assertEquals(25, catalogue.adapter.getItemCount());
        assertEquals("Ad placeholder", ((TextView) catalogue.findViewById(R.id.adView)).getText().toString());
        for (String tile : Ui.texts(catalogue.recyclerView, R.id.tv_date)) {
            // Each tile has four lines: 【name】, the solar date without zero padding, the lunar
            // month and day (or 大年夜 for the eve), then the countdown.
            assertTrue(tile, tile.matches("【\\S+】\n\\d{4}-\\d{1,2}-\\d{1,2}\n(\\S+月\\S+|大年夜)\n(今天|明天|还有\\d+天|刚过)"));
        }

        // Tile 1 rather than tile 0 shows that the tapped position, and not simply the first row,
        // decides which festival opens.
        String name = catalogue.adapter.getFestival(1).getName();
        Ui.tap(catalogue.recyclerView, 1);
        Intent introIntent = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(name, introIntent.getStringExtra("name"));
        FestivalIntroActivity intro = Robolectric.buildActivity(FestivalIntroActivity.class, introIntent).setup().get();
        WebView webView = intro.findViewById(R.id.webView);
        // The name is URL-encoded as UTF-8, so each Chinese character becomes three %XX escapes in
        // the loaded address.
        assertEquals("https://wikipedia.org/wiki/" + URLEncoder.encode(name, "utf-8"), shadowOf(webView).getLastLoadedUrl());

        // With no page history, back leaves the introduction with the slide to the right.
        intro.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(intro.isFinishing());
        assertEquals(R.anim.view_move_right_show, shadowOf(intro).getPendingTransitionEnterAnimationResourceId());
    }

    /**
     * One day in milliseconds. Days here are counted as exactly 24 hours.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Reads the calendar's own year, month and day (MONTH is 0-based, hence the +1) and returns
     * their lunar date. This matches what LauarUtils.toSolar feeds the library.
     */
    private static Lunar lunar(Calendar calendar) {
        return Solar.fromYmd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)).getLunar();
    }

    @Test
    public void festivalDatesFollowTheirRules() {
        // before and after bracket getAll, because the app reads the clock at some moment inside
        // that call.
        long before = System.currentTimeMillis();
        List<Festival> festivals = new FestivalCalendar().getAll(true, false);
        long after = System.currentTimeMillis();
        Map<String, Calendar> dates = new HashMap<>();
        for (int i = 0; i < festivals.size(); i++) {
            Festival festival = festivals.get(i);
            long time = festival.getCalendar().getTimeInMillis();
            dates.put(festival.getName(), festival.getCalendar());
            // The next date: at most two days back, at most a year ahead, and the list by date.
            assertTrue(festival.getName(), time > before - 3 * DAY && time < after + 367 * DAY);
            if (i > 0) {
                assertTrue(festivals.get(i - 1).getCalendar().getTimeInMillis() <= time);
            }
            // The app reads the clock somewhere between before and after: each reading in that
            // span gives one count, and only those counts are right.
            Set<String> countdowns = new HashSet<>();
            // Whole days from each end of the span, with division truncating toward zero. For
            // example, a festival 2.5 days after after and 3.2 days after before gives days 2 and
            // 3, so both 还有2天 and 还有3天 pass.
            for (long days = (time - after) / DAY; days <= (time - before) / DAY; days++) {
                // The leading newline matches the substring taken from showName's last line break,
                // so only the final line is compared.
                countdowns.add("\n" + (days < 0 ? "刚过" : days == 0 ? "今天" : days == 1 ? "明天" : "还有" + days + "天"));
            }
            String showName = festival.getShowName();
            assertTrue(showName, showName.startsWith("【" + festival.getName() + "】\n"));
            assertTrue(showName + " " + countdowns, countdowns.contains(showName.substring(showName.lastIndexOf('\n'))));
        }
        // The map is keyed by name, so a size of 25 also shows that no two festivals share a name.
        assertEquals(25, dates.size());
        // Festivals on the same time compare as equal, as a sort needs.
        Comparator<Festival> byDate = new ComparatorFestival();
        // A festival compared with itself must give 0.
        assertEquals(0, byDate.compare(festivals.get(0), festivals.get(0)));

        Calendar newYear = dates.get("元旦");
        assertEquals(Calendar.JANUARY, newYear.get(Calendar.MONTH));
        assertEquals(1, newYear.get(Calendar.DAY_OF_MONTH));

        Calendar mother = dates.get("母亲节");
        assertEquals(Calendar.MAY, mother.get(Calendar.MONTH));
        assertEquals(Calendar.SUNDAY, mother.get(Calendar.DAY_OF_WEEK));
        // The second Sunday of May.
        assertEquals(2, mother.get(Calendar.DAY_OF_WEEK_IN_MONTH));

        Lunar midAutumn = lunar(dates.get("中秋节"));
        assertEquals(8, midAutumn.getMonth());
        assertEquals(15, midAutumn.getDay());

        Calendar springFestival = dates.get("春节");
        assertEquals(1, lunar(springFestival).getMonth());
        assertEquals(1, lunar(springFestival).getDay());
        // The eve is exactly one day before 春节, whether the old year's last month has 29 or 30
        // days.
        assertEquals(springFestival.getTimeInMillis() - DAY, dates.get("除夕").getTimeInMillis());
        for (Festival festival : festivals) {
            if (festival.getName().equals("除夕")) {
                assertTrue(festival.getShowName().contains("\n大年夜\n"));
            }
        }

        Calendar qingming = dates.get("清明");
        assertEquals(Calendar.APRIL, qingming.get(Calendar.MONTH));
        // 清明 must fall between April 4 and April 6.
        assertTrue(qingming.get(Calendar.DAY_OF_MONTH) >= 4 && qingming.get(Calendar.DAY_OF_MONTH) <= 6);

        // showWeek adds the weekday line before the countdown.
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // With showWeek set, the name has no 【】 around it and the text has five lines. The fourth
        // line is the weekday: DAY_OF_WEEK is 1 for Sunday, hence the -1 index into weekDays.
        for (Festival festival : new FestivalCalendar().getAll(true, true)) {
            String weekDay = weekDays[festival.getCalendar().get(Calendar.DAY_OF_WEEK) - 1];
            assertTrue(festival.getShowName(), festival.getShowName().matches(festival.getName() + "\n[^\n]+\n[^\n]+\n" + weekDay + "\n\\S+"));
        }
    }
}
