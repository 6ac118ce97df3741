/*
 * Shows the greeting messages of one data file in a list, and a tap on a row opens an SMS composer
 * with that message as its body. onCreate sets the toolbar title, wires the list and its tap
 * listener, then starts a worker thread that loads the file through ContentData. The result
 * reaches the main thread as a LOAD_DATA_COMPLETE message, and the callback swaps the adapter's
 * list and refreshes it. The back key and the toolbar's up arrow both leave through close, so both
 * exits play the same slide.
 */
package org.vv.festivalSMSGP;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Map;

import org.vv.business.ChineseCode;
import org.vv.business.ContentData;

/**
 * The greeting messages of one festival or occasion (extras "dataFile" and "name"); a tap on a
 * message hands its text to the SMS app.
 */
public class ContentActivity extends AppCompatActivity {

    private static final int LOAD_DATA_COMPLETE = 0x2300;

    RecyclerView recyclerView;
    /**
     * Starts with an empty list so the RecyclerView can be bound before the data arrives;
     * getItemCount is 0 until the handler replaces the list.
     */
    ContentAdapter adapter = new ContentAdapter();
    /**
     * Built while the activity is constructed on the main thread, so the Handler uses the main
     * looper and handleMessage runs there, where touching the adapter is allowed.
     */
    Handler handler = new Handler(new MyHandlerCallback());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        String dataFile = getIntent().getStringExtra("dataFile");
        String name = getIntent().getStringExtra("name");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The extra is shown as given under a zh-CN or Hans locale, and converted to traditional
        // characters under any other locale.
        getSupportActionBar().setTitle(ChineseCode.isCN() ? name : ChineseCode.convertToFT(name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow takes the same exit as the back key, so both get the right-moving slide.
        toolbar.setNavigationOnClickListener(view -> close());

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, R.drawable.recycler_devide_line));
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(this, recyclerView,
                new RecyclerViewClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // ACTION_SENDTO with a bare smsto: URI opens a messaging app with no
                        // recipient filled in, and sms_body carries the text. position is an
                        // adapter position, so it indexes the same list the adapter shows.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                        intent.putExtra("sms_body", adapter.list.get(position).get("content"));
                        startActivity(intent);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));

        // The file is read off the main thread, and the result is handed over by message rather
        // than set here, because the adapter may only change on the main thread. Until it arrives
        // the list has no rows, so taps find nothing to send.
        new Thread(() -> {
            Message message = handler.obtainMessage(LOAD_DATA_COMPLETE);
            message.obj = new ContentData().dataLoader(dataFile);
            handler.sendMessage(message);
        }).start();
    }

    private void close() {
        // finish comes first; overridePendingTransition then swaps the default exit animation for
        // the right-moving pair.
        finish();
        overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so that close runs with its animation; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyHandlerCallback implements Handler.Callback {

        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message message) {
            // The cast holds because the worker only ever puts dataLoader's ArrayList in obj for
            // this code. The whole list object is replaced rather than appended to, so
            // notifyDataSetChanged is the matching refresh.
            if (message.what == LOAD_DATA_COMPLETE) {
                adapter.list = (ArrayList<Map<String, String>>) message.obj;
                adapter.notifyDataSetChanged();
            }
            // Returning true for every message means the Handler's own handleMessage is never
            // reached.
            return true;
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        TextView tvSize;

        ContentViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvSize = itemView.findViewById(R.id.tv_size);
        }
    }

    /**
     * Each row is a map, and only two of its keys are bound: content, the message text, and size,
     * the line about its SMS length.
     */
    class ContentAdapter extends RecyclerView.Adapter<ContentViewHolder> {
        ArrayList<Map<String, String>> list = new ArrayList<>();

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_item, parent, false);
            return new ContentViewHolder(item);
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {
            holder.tvContent.setText(list.get(position).get("content"));
            holder.tvSize.setText(list.get(position).get("size"));
        }
    }
}
