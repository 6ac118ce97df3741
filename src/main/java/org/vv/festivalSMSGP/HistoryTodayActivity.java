/*
 * Shows historical events for one calendar day and lets the user move to yesterday, today or
 * tomorrow and filter the events by type. loadHistoryList turns a month and day into the name of a
 * raw resource, signals the handler to show the loading dialog, and runs load on a worker thread.
 * load decrypts the resource with the shared cipher, unzips it, parses one History per line and
 * builds the filter choices in options. The END message refills allList with every event and list
 * with the shown ones; the filter dialog later rebuilds list from allList and options, which come
 * from the same load.
 */
package org.vv.festivalSMSGP;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import org.vv.business.FileEncryptUtils;
import org.vv.vo.History;

public class HistoryTodayActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    HistoryAdapter historyAdapter;
    LoadingDialog loadingDialog;

    TextView btnToday, btnYesterday, btnTomorrow;
    TextView tvTitle;
    /**
     * Events currently shown; the adapter holds this same object, and the filter rewrites it from
     * allList.
     */
    ArrayList<History> list = new ArrayList<>();
    /**
     * Every event of the loaded day, kept so a filter can be changed without reloading.
     */
    ArrayList<History> allList = new ArrayList<>();

    /**
     * Filter labels written by load on the worker thread; index 0 means "show all".
     */
    String[] options;
    Handler handler = new Handler(new MyHandlerCallback());
    /**
     * One cipher, fetched once in onCreate, is reused by every load call.
     */
    Cipher cipher;

    private static final String TAG = "HistoryTodayActivity";
    /**
     * These three codes are handled by MyHandlerCallback.
     */
    private static final int LOAD_HISTORY_LIST_START = 0x1000;
    private static final int LOAD_HISTORY_LIST_END = 0x1001;
    private static final int LOAD_HISTORY_LIST_ERROR = 0x1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_today);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Closing through the toolbar uses the same slide-right animation as the back key in
        // onKeyDown.
        toolbar.setNavigationOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        });

        try {
            cipher = FileEncryptUtils.getDecodeAESCipher();
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvTitle = findViewById(R.id.tv_title);
        btnToday = findViewById(R.id.tv_today);
        btnYesterday = findViewById(R.id.tv_yesterday);
        btnTomorrow = findViewById(R.id.tv_tomorrow);

        // Calendar.MONTH counts from 0, hence the +1; on 5 March this gives month 3, day 5, the
        // title "3月5日" and loadHistoryList("3", "5").
        btnToday.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH) + 1;
            tvTitle.setText(month + "月" + day + "日");

            loadHistoryList(String.valueOf(month), String.valueOf(day));
        });

        // Calendar.add on DAY_OF_YEAR carries into month and year, so on 31 December tomorrow
        // gives month 1, day 1.
        btnTomorrow.setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance(Locale.getDefault()); //这里要关注地区，以确定时间
            calendar.add(Calendar.DAY_OF_YEAR, 1);//日加1
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH) + 1;
            tvTitle.setText(month + "月" + day + "日");

            loadHistoryList(String.valueOf(month), String.valueOf(day));
        });

        btnYesterday.setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance(Locale.getDefault()); //这里要关注地区，以确定时间
            calendar.add(Calendar.DAY_OF_YEAR, -1);//日减1
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH) + 1;
            tvTitle.setText(month + "月" + day + "日");

            loadHistoryList(String.valueOf(month), String.valueOf(day));
        });
        // Outside taps do not close it; the START and END messages show and hide it.
        loadingDialog = new LoadingDialog(this, R.style.Loading_Dialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = loadingDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER); //控制在中间
        }

        recyclerView = findViewById(R.id.recyclerView);
        historyAdapter = new HistoryAdapter();
        recyclerView.setAdapter(historyAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        int space = getResources().getDimensionPixelSize(R.dimen.space8);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));

        // The first load is for today, as with the today button.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        tvTitle.setText(month + "月" + day + "日");
        loadHistoryList(String.valueOf(month), String.valueOf(day));

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * The raw resource holds a zip that is read through the cipher stream. Each line of its first
     * entry has the form type##year年：info; for "X##前221年：text" the type is "X", the year becomes
     * "公元前221年" and the info "text". The typeSet starts with "全部" and then collects each type
     * once.
     */
    private List<History> load(int resId) {
        List<History> list = new ArrayList<>();
        InputStream in;
        ZipInputStream zin = null;
        BufferedReader bd = null;
        // "全部" stands first, so index 0 of the filter shows every entry; the types follow.
        Set<String> typeSet = new LinkedHashSet<>(Collections.singleton("全部"));

        try {
            in = getResources().openRawResource(resId);

            // the raw resource is an encrypted zip archive
            CipherInputStream cipherInputStream = new CipherInputStream(in, cipher);
            zin = new ZipInputStream(cipherInputStream);

            // Moves the zip stream to the first entry, so the reader below reads only that entry's
            // text.
            zin.getNextEntry();
            bd = new BufferedReader(new InputStreamReader(zin, "utf-8"));

            String line;
            while ((line = bd.readLine()) != null) {
                History history = new History();
                // A line without "##", or whose second part has no "年：", makes the array shorter
                // than indexed here.
                String[] arr = line.split("##");
                history.setType(arr[0]);
                String[] str = arr[1].split("年：");
                String year = str[0].replace("前", "公元前") + "年";
                String info = str[1];
                history.setInfo(info);
                history.setYear(year);
                list.add(history);
                typeSet.add(arr[0]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bd != null) {
                try {
                    bd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The filter choices: "全部", then the distinct types in the order they first appear.
        options = typeSet.toArray(new String[]{});
        return list;
    }

    /**
     * Pads month and day to two digits to form the resource name; month "3" and day "5" give
     * "h0305". A missing name makes getIdentifier return 0.
     */
    private void loadHistoryList(String month, String day) {

        // Sent before the worker starts, so the loading dialog appears while the resource is read.
        handler.sendEmptyMessage(LOAD_HISTORY_LIST_START);
        if (month.length() == 1) {
            month = "0" + month;
        }

        String name = "h" + month;
        if (day.length() == 1) {
            day = "0" + day;
        }

        name = name + day;
        int rid = getResources().getIdentifier(name, "raw", this.getPackageName());

        new Thread(() -> {
            long start = System.currentTimeMillis();

            List<History> temp = load(rid);

            long end = System.currentTimeMillis();
            // Loading is stretched to a random 1000–1999 ms; if load took 300 ms and delay is
            // 1500, the thread sleeps 1200 ms before posting.
            int delay = new Random().nextInt(1000) + 1000;
            if (end - start < delay) {
                try {
                    Thread.sleep(delay - (end - start));
                } catch (InterruptedException e) {
                }
            }
            // The loaded list travels as the message object to LOAD_HISTORY_LIST_END on the
            // handler's thread.
            handler.obtainMessage(LOAD_HISTORY_LIST_END, temp).sendToTarget();
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The filter dialog lists options; the chosen index selects either all events or those
        // whose type equals options[which].
        if (id == R.id.action_history_option) {

            AlertDialog dialog = new AlertDialog.Builder(HistoryTodayActivity.this)
                    .setTitle("请选择过滤条件")
                    .setItems(
                            options, // 设置要显示的列表项
                            (dialog1, which) -> {
                                // Index 0 copies every event; other indexes keep only exact type
                                // matches. Both clear list in place so the adapter's reference
                                // stays valid.
                                if (which == 0) {
                                    Iterator<History> it = allList.iterator();
                                    list.clear();
                                    while (it.hasNext()) {
                                        History his = it.next();
                                        list.add(his);
                                    }
                                } else {
                                    Iterator<History> it = allList.iterator();
                                    list.clear();
                                    while (it.hasNext()) {
                                        History his = it.next();
                                        if (his.getType().equals(options[which])) {
                                            list.add(his);
                                        }
                                    }
                                }
                                if (historyAdapter != null) {
                                    historyAdapter.notifyDataSetChanged();
                                }
                                dialog1.dismiss();
                            }

                    )
                    .create();
            dialog.getWindow().setGravity(Gravity.CENTER); //控制在中间
            dialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {

            switch (message.what) {
                case LOAD_HISTORY_LIST_START:
                    // The isShowing check keeps repeated loads from showing the dialog twice.
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }

                    break;

                case LOAD_HISTORY_LIST_END:
                    // The dialog is dismissed before the adapter is refreshed.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    // The loaded entries replace the lists that the adapter and the filter dialog
                    // read here, on the main thread. The adapter is given the activity's list
                    // object, so the filter dialog can change it in place and then only needs
                    // notifyDataSetChanged.
                    list.clear();
                    allList.clear();
                    list.addAll((List<History>) message.obj);
                    allList.addAll((List<History>) message.obj);
                    // The same list object is given each time, so later in-place filtering reaches
                    // the adapter.
                    historyAdapter.setList(list);
                    historyAdapter.notifyDataSetChanged();
                    break;

                case LOAD_HISTORY_LIST_ERROR:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(HistoryTodayActivity.this, (String) message.obj, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
            return true;
        }
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvInfo;

        HistoryViewHolder(View itemView) {
            super(itemView);

            tvInfo = itemView.findViewById(R.id.tv_info);

        }
    }

    class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

        ArrayList<History> list = new ArrayList<>();

        public void setList(ArrayList<History> list) {
            this.list = list;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(HistoryTodayActivity.this).inflate(R.layout.history_list_item, parent, false);
            return new HistoryViewHolder(item);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            // Each row reads "[type] year info".
            holder.tvInfo.setText("[" + list.get(position).getType()+ "] " + list.get(position).getYear() + " " + list.get(position).getInfo());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes with the slide-right animation instead of the default transition;
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
