/*
 * Lists the user's own days, kept by the MyDaysData singleton in files/vv/mydays.xml, and lets the
 * user add them (fab), edit them (tap) and delete them (long press). onCreate points the singleton
 * at the file before onCreateView first loads data. Each change goes to MyDaysData and is followed
 * by loadDate, which reads the days on a worker thread and posts them to the handler.
 * MyHandlerCallback then hands the new list to both the fragment and the adapter on the handler's
 * thread, so click positions and displayed rows index the same list.
 */
package org.vv.festivalSMSGP;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;

import org.vv.business.ChineseCode;
import org.vv.business.MyDaysData;
import org.vv.vo.MyDay;

public class FragmentMyDay extends Fragment {
    RecyclerView recyclerView;
    MyDaysAdapter myDaysAdapter;
    FloatingActionButton fab;

    private static final String TAG = "FragmentMyDay";
    /**
     * File name inside the "vv" folder of the app's private files directory.
     */
    private static final String dataName = "mydays.xml";
    /**
     * Message code passed from loadDate's worker thread to MyHandlerCallback.
     */
    private static final int LOAD_DATA_COMPLETE = 8448;

    /**
     * A Handler built without a Looper uses the looper of the thread that creates the fragment, so
     * load results are handled on that thread.
     */
    Handler handler = new Handler(new MyHandlerCallback());
    /**
     * Latest loaded days; replaced whole by the handler, never edited in place, and read by the
     * click listeners to map a position to a day.
     */
    ArrayList<MyDay> list = new ArrayList<MyDay>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The folder is created first because init is given a file inside it.
        File root = new File(getActivity().getFilesDir(), "vv");
        if (!root.exists()) {
            root.mkdirs();
        }

        File data = new File(root, dataName);
        // Must run before any loadDate call; onCreate precedes onCreateView, which does the first
        // load.
        MyDaysData.getInstance().init(data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v_my_day, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);

        fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentTemplate dialogFragmentTemplate = DialogFragmentTemplate.newInstance();
                // TYPE_CREATE opens the dialog in add mode; TYPE_MODIFY below opens it in edit
                // mode with the fields filled in.
                dialogFragmentTemplate.setType(DialogFragmentTemplate.TYPE_CREATE);
                dialogFragmentTemplate.setTitle(getString(R.string.myday_dlg_add));
                dialogFragmentTemplate.setDismissListener(new DialogFragmentTemplate.FragmentDialogListener() {
                    @Override
                    public void onFragment_Dialog_Listener(Bundle fragmentResult) {
                        String txt = fragmentResult.getString("txt");
                        // Month, day and the sunDay flag come back from the dialog exactly as it
                        // filled them; they are stored unchanged.
                        int month = fragmentResult.getInt("month");
                        int day = fragmentResult.getInt("day");
                        boolean sunDay = fragmentResult.getBoolean("sunDay");

                        // The creation time in milliseconds becomes the day's id, which later
                        // edits and deletes pass back to MyDaysData.
                        String id = String.valueOf(System.currentTimeMillis());
                        MyDay myDay = new MyDay(id, sunDay, month, day, txt);
                        MyDaysData.getInstance().addDay(myDay);
                        loadDate();
                    }
                });
                dialogFragmentTemplate.show(getFragmentManager(), "");
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(getContext(), recyclerView, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes the fragment's list, which after each load is the same object
                // the adapter draws from.
                MyDay myDay = list.get(position);
                DialogFragmentTemplate dialogFragmentTemplate = DialogFragmentTemplate.newInstance();
                dialogFragmentTemplate.setType(DialogFragmentTemplate.TYPE_MODIFY);
                dialogFragmentTemplate.setTitle(getString(R.string.myday_dlg_modify));
                dialogFragmentTemplate.setMonth(myDay.getMonth());
                dialogFragmentTemplate.setDay(myDay.getDay());
                dialogFragmentTemplate.setTxt(myDay.getTxt());
                dialogFragmentTemplate.setSunDay(myDay.isSunDay());
                dialogFragmentTemplate.setDismissListener(new DialogFragmentTemplate.FragmentDialogListener() {
                    @Override
                    public void onFragment_Dialog_Listener(Bundle fragmentResult) {
                        String txt = fragmentResult.getString("txt");
                        int month = fragmentResult.getInt("month");
                        int day = fragmentResult.getInt("day");
                        boolean sunDay = fragmentResult.getBoolean("sunDay");

                        // Only the id is kept from the tapped day; every other field is taken from
                        // the dialog's result.
                        MyDay modifyDate = new MyDay(myDay.getId(), sunDay, month, day, txt);
                        MyDaysData.getInstance().modifyDay(modifyDate);
                        loadDate();
                    }
                });
                dialogFragmentTemplate.show(getFragmentManager(), "");
            }

            @Override
            public void onItemLongClick(View view, int position) {

                // The day is captured now, so the delete button removes this entry by id even if
                // the list is reloaded while the dialog is open.
                MyDay myDay = list.get(position);
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.myday_del_dlg_title)
                        .setPositiveButton(getString(R.string.myday_del_dlg_del), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removal is followed by a full reload rather than a local list
                                // edit, so the view reflects what MyDaysData returns.
                                MyDaysData.getInstance().removeDay(myDay.getId());
                                loadDate();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getString(R.string.myday_del_dlg_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();

                alertDialog.getWindow().setGravity(Gravity.CENTER); //控制在中间
                alertDialog.show();
            }
        }));

        // The adapter must exist before loadDate below, because the handler calls setList on it.
        myDaysAdapter = new MyDaysAdapter();
        recyclerView.setAdapter(myDaysAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, R.drawable.recycler_devide_line));

        loadDate();

        return view;
    }

    private void loadDate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This local list is separate from the field; the field changes only in the
                // handler.
                ArrayList<MyDay> list = MyDaysData.getInstance().loadDays();
                Message msg = handler.obtainMessage(LOAD_DATA_COMPLETE);
                msg.obj = list;
                handler.sendMessage(msg);
            }
        }).start();
    }

    class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {

            switch (message.what) {
                case LOAD_DATA_COMPLETE:
                    // A null result leaves the previous list and adapter contents as they were.
                    if (message.obj != null) {
                        list = (ArrayList<MyDay>) message.obj;
                        myDaysAdapter.setList(list);
                        myDaysAdapter.notifyDataSetChanged();
                    }

                    break;

            }
            // Returning true marks every message as handled by this callback.
            return true;
        }
    }

    static class ViewHolder {
        TextView tvTxt;
        TextView tvDate;
    }

    class MyDaysAdapter extends RecyclerView.Adapter<MyDaysAdapter.MyDaysViewHolder> {
        /**
         * Starts empty so getItemCount works before the first load arrives; setList stores the
         * given reference as is.
         */
        ArrayList<MyDay> list = new ArrayList<MyDay>();

        public void setList(ArrayList<MyDay> list) {
            this.list = list;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public MyDaysViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myday_item, parent, false);
            return new MyDaysViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyDaysViewHolder holder, int position) {
            MyDay myDay = list.get(position);
            holder.tvTxt.setText(myDay.getTxt());
            // When isCN() is false, the date text goes through convertToFT before display.
            if (ChineseCode.isCN()) {
                holder.tvDate.setText(myDay.getShowDate());
            } else {
                holder.tvDate.setText(ChineseCode.convertToFT(myDay.getShowDate()));
            }
        }

        class MyDaysViewHolder extends RecyclerView.ViewHolder {

            TextView tvTxt;
            TextView tvDate;

            public MyDaysViewHolder(View itemView) {
                super(itemView);
                tvTxt = itemView.findViewById(R.id.tv_txt);
                tvDate = itemView.findViewById(R.id.tv_date);
            }
        }
    }
}
