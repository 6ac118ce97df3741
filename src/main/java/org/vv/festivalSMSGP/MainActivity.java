/*
 * Main screen. It sets up three fragment pages declared in the layout, switches among them with
 * the tab bar, and loads all festivals on a worker thread. The loaded list comes back as a
 * LOAD_DATA_COMPLETE message. The callback puts a header image fragment for the first festival
 * into fl_head and gives the festival page only those festivals that have greeting messages. The
 * options menu opens the today-in-history screen with a left slide.
 */
package org.vv.festivalSMSGP;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.vv.mycalendar.FestivalCalendar;
import org.vv.vo.Festival;

/**
 * Main screen: the nearest festival's image as header, and three tabs: festival greetings, common
 * occasions and my days.
 */
public class MainActivity extends AdActivity {

    private static final int LOAD_DATA_COMPLETE = 0x2200;

    Handler handler = new Handler(new MyHandlerCallback());
    Fragment[] pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before AdActivity's onPostCreate, which looks up adView in this
        // layout and loads an ad into it.
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The three pages are declared in the layout, so their views exist from here on; a tab
        // shows its page and hides the others.
        FragmentManager fm = getSupportFragmentManager();
        pages = new Fragment[]{fm.findFragmentById(R.id.fragment_festival),
                fm.findFragmentById(R.id.fragment_common_day), fm.findFragmentById(R.id.fragment_my_day)};
        // The tab listener reacts only to changes, so the first page has to be shown here;
        // otherwise all three pages would stay visible at once.
        showPage(0);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the current tab leaves the page as it is.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The second flag adds the weekday line to each showName. The same call with false
                // gives the plain four-line text.
                ArrayList<Festival> items = new FestivalCalendar().getAll(true, true);
                Message message = handler.obtainMessage(LOAD_DATA_COMPLETE);
                message.obj = items;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * index is a tab position, 0 to 2. A single transaction shows that page and hides the other
     * two, so the fragments keep their views and their lists between tab changes.
     */
    private void showPage(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            if (i == index) {
                transaction.show(pages[i]);
            } else {
                transaction.hide(pages[i]);
            }
        }
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_history) {
            // Only the history item is handled here. Any other item falls through to the default
            // handling.
            startActivity(new Intent(this, HistoryTodayActivity.class));
            overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class MyHandlerCallback implements Handler.Callback {

        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message message) {
            // The check on isFinishing skips the fragment work once the activity is closing.
            // commitAllowingStateLoss lets the header commit even if state was already saved,
            // because the message can arrive at any time after the thread starts.
            if (message.what == LOAD_DATA_COMPLETE && !isFinishing()) {
                // Sorted by date, so the first festival is the nearest one.
                ArrayList<Festival> items = (ArrayList<Festival>) message.obj;
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_head, FragmentImageHead.newInstance(items.get(0)))
                        .commitAllowingStateLoss();
                // The header takes the first festival of the full list, even one without messages.
                // Only smsFestival entries reach the festival page.
                ArrayList<Festival> smsFestivals = new ArrayList<>();
                for (Festival festival : items) {
                    if (festival.isSmsFestival()) {
                        smsFestivals.add(festival);
                    }
                }
                ((FragmentFestival) pages[0]).setList(smsFestivals);
            }
            return true;
        }
    }
}
