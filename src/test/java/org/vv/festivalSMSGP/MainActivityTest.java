/*
 * Starts the main activity and waits for the first page's festival list to have rows, for the
 * header logo view to exist and for its image to be set. Then it checks that exactly six festivals
 * are listed and that each visible tile's text matches the expected line pattern.
 */
package org.vv.festivalSMSGP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void startShowsHeaderAndGreetingFestivals() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView festivals = ((FragmentFestival) activity.pages[0]).recyclerView;
        // The logo is looked up again on every poll because it can be null until the header is
        // filled in.
        Ui.waitFor(() -> festivals.getChildCount() > 0 && activity.findViewById(R.id.fl_head).findViewById(R.id.iv_logo) != null);

        SimpleDraweeView head = activity.findViewById(R.id.fl_head).findViewById(R.id.iv_logo);
        Ui.waitFor(() -> head.getHierarchy().hasImage());
        // The six festivals with greetings, nearest first: name, date, lunar date, weekday, countdown.
        assertEquals(6, festivals.getAdapter().getItemCount());
        for (String tile : Ui.texts(festivals, R.id.tv_date)) {
            // The lunar line is either a month-and-day form or "大年夜", and the countdown is today,
            // tomorrow, days left or just passed.
            assertTrue(tile, tile.matches("(元旦|除夕|春节|母亲节|中秋节|国庆节)\n\\d{4}-\\d{1,2}-\\d{1,2}\n(\\S+月\\S+|大年夜)\n星期.\n(今天|明天|还有\\d+天|刚过)"));
        }
    }
}
