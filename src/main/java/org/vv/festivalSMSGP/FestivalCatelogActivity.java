/*
 * Shows a catalogue of festivals as a three-column grid, each cell with a picture and a name. The
 * full festival list is built on a background thread from FestivalCalendar. It is then posted as a
 * message to a Handler so that only the main thread touches the adapter. Tapping a cell opens
 * FestivalIntroActivity with the festival's name. Leaving through the toolbar arrow or the back
 * key plays a slide-right animation that mirrors the slide-left used when opening the intro page.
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.vv.business.ChineseCode;
import org.vv.mycalendar.FestivalCalendar;
import org.vv.vo.Festival;

public class FestivalCatelogActivity extends AdActivity {

    RecyclerView recyclerView;
    FestivalAdapter adapter;
    /**
     * Created while the activity is constructed on the main thread, so its callback runs there and
     * may update the RecyclerView.
     */
    Handler handler = new Handler(new MyHandlerCallback());

    /**
     * Message code that MyHandlerCallback checks before treating message.obj as the festival list.
     */
    private static final int LOAD_DATA_COMPLETE = 0x2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_festival_catelog);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_festival_catelog);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar arrow finishes the activity, so no parent activity has to be declared for up
        // navigation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            }
        });

        recyclerView = findViewById(R.id.recyclerView);

        adapter = new FestivalAdapter();
        recyclerView.setAdapter(adapter);
        // Three columns; the spacing decoration below adds the gap between cells.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        int space = getResources().getDimensionPixelSize(R.dimen.space8);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));

        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(this, recyclerView,
                new RecyclerViewClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // The position indexes the adapter's list, which is empty until the load
                        // message arrives, so taps only reach here once items are shown.
                        Festival festival = adapter.getFestival(position);
                        Intent intent = new Intent(FestivalCatelogActivity.this, FestivalIntroActivity.class);
                        intent.putExtra("name", festival.getName());
                        startActivity(intent);
                        overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }

                }
        ));

        // Called after the adapter is attached, so the handler always finds a non-null adapter
        // when the data arrives.
        loadFestivals();
    }

    private void loadFestivals() {
        // Builds the calendar off the main thread; only the finished list crosses back through the
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FestivalCalendar festivalCalendar = new FestivalCalendar();
                ArrayList<Festival> items = festivalCalendar.getAll(true, false);

                Message message = handler.obtainMessage(LOAD_DATA_COMPLETE);
                // The list travels as the message object; handleMessage casts it back to ArrayList
                // of Festival.
                message.obj = items;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Looks up a drawable in the mipmap resources by its name; getIdentifier returns 0 when no
     * resource has that name.
     */
    public int getResourceIdByName(String name) {
        return getResources().getIdentifier(name, "mipmap", getPackageName());
    }

    /**
     * Handles back here to play the same slide-right exit animation as the toolbar arrow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyHandlerCallback implements Handler.Callback {

        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == LOAD_DATA_COMPLETE) {
                if (message.obj != null) {
                    ArrayList<Festival> items = (ArrayList<Festival>) message.obj;
                    // setData replaces the list reference. The insert notification then covers
                    // positions 0 to size-1, which matches only because the adapter was empty
                    // before; 24 items, for example, are announced as one range of 24.
                    adapter.setData(items);
                    adapter.notifyItemRangeInserted(0, items.size());
                }
            }
            // Returns true for every message, so none fall through to another handler.
            return true;
        }

    }

    class FestivalAdapter extends RecyclerView.Adapter<FestivalAdapter.MyViewHolder> {

        /**
         * Starts empty so getItemCount is 0 until the background load finishes.
         */
        ArrayList<Festival> list = new ArrayList<Festival>();

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Keeps the caller's list itself rather than a copy.
         */
        public void setData(ArrayList<Festival> items) {
            this.list = items;
        }

        public Festival getFestival(int index) {
            return list.get(index);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.festival_item_catelog, parent, false);
            return new MyViewHolder(view);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView ivLogo;
            TextView tv;

            MyViewHolder(View view) {
                super(view);
                ivLogo = view.findViewById(R.id.iv_logo);
                tv = view.findViewById(R.id.tv_date);
            }
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Festival festival = list.get(position);

            // Shows the name unchanged when ChineseCode.isCN() is true and otherwise passes it
            // through ChineseCode.convertToFT.
            String name = null;
            if (ChineseCode.isCN()) {
                name = festival.getShowName();
            } else {
                name = ChineseCode.convertToFT(festival.getShowName());
            }
            holder.tv.setText(name);

            // The picture is found by naming convention. A festival with id 12 maps to the mipmap
            // named "f12", and its numeric resource id becomes the path of a res: URI that
            // SimpleDraweeView loads.
            String img = "f" + festival.getId();
            Uri imageUri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(getResourceIdByName(img)))
                    .build();
            holder.ivLogo.setImageURI(imageUri);
        }

    }

}
