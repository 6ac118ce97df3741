/*
 * Shows a three-column grid of entries read from the asset "org.vv.data/catelog_2.xml". Each entry
 * is a map with the keys id, name, imgName and dataFile. The file is read on a background thread,
 * and the result is posted through a Handler so that the adapter is updated on the main thread.
 * Tapping an entry opens ContentActivity with that entry's dataFile and name.
 */
package org.vv.festivalSMSGP;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Map;

import org.vv.business.ChineseCode;
import org.vv.business.FesitialData;

public class FragmentCommonDay extends Fragment {
    private static final String TAG = "FragmentCommonDay";

    /**
     * Created with the fragment and used only from the background thread started in onCreateView.
     */
    FesitialData fesitialData = new FesitialData();
    CommonDayAdapter commonDayAdapter;
    RecyclerView recyclerView;

    /**
     * Replaced by the loaded list in handleMessage, so click handling and the adapter index the
     * same list.
     */
    ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * Built while the fragment is constructed on the main thread, so handleMessage runs there.
     */
    Handler handler = new Handler(new MyHandlerCallback());

    private static final int LOAD_DATA_COMPLETE = 0x2100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.v_common_day, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(getContext(), recyclerView,
                new RecyclerViewClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // Reads the fragment's list field, which is the adapter's list once
                        // loading is done.
                        Map<String, String> map = list.get(position);
                        String dataFile = map.get("dataFile");
                        // ContentActivity gets both keys in the extras Bundle: "dataFile" says
                        // what to load and "name" is the entry's name.
                        Intent intent = new Intent(getActivity(), ContentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("dataFile", dataFile);
                        bundle.putString("name", map.get("name"));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }

                }
        ));

        commonDayAdapter = new CommonDayAdapter();
        recyclerView.setAdapter(commonDayAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setHasFixedSize(true);
        int space = getResources().getDimensionPixelSize(R.dimen.space);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));

        // Starts a new read each time the view is created, for example after the fragment returns
        // from the back stack.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The local list shadows the field; the field only changes when the message is
                // handled on the main thread.
                ArrayList<Map<String, String>> list = fesitialData.read("org.vv.data/catelog_2.xml", new String[]{"id", "name", "imgName", "dataFile"});
                Message message = handler.obtainMessage(LOAD_DATA_COMPLETE);
                message.obj = list;
                handler.sendMessage(message);
            }
        }).start();

        return rootView;
    }

    class CommonDayAdapter extends RecyclerView.Adapter<CommonDayAdapter.CommonDayViewHolder> {

        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();

        @Override
        public int getItemCount() {
            return list.size();
        }

        public void setData(ArrayList<Map<String, String>> items) {
            this.list = items;
        }

        @Override
        public CommonDayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.common_item, parent, false);
            return new CommonDayViewHolder(view);
        }

        class CommonDayViewHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView ivLogo;
            TextView tv;

            CommonDayViewHolder(View v) {
                super(v);
                ivLogo = v.findViewById(R.id.iv_logo);
                tv = v.findViewById(R.id.tv_date);
            }
        }

        @Override
        public void onBindViewHolder(CommonDayViewHolder holder, int position) {
            Map<String, String> map = list.get(position);
            // The name is shown as read when ChineseCode.isCN() is true and passed through
            // ChineseCode.convertToFT otherwise.
            if (ChineseCode.isCN()) {
                holder.tv.setText(map.get("name"));
            } else {
                holder.tv.setText(ChineseCode.convertToFT(map.get("name")));
            }
            // The imgName value is the mipmap resource name; its numeric id becomes the path of a
            // res: URI for SimpleDraweeView.
            Uri imageUri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(getResourceIdByName(map.get("imgName"))))
                    .build();
            holder.ivLogo.setImageURI(imageUri);
        }

    }

    class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            // A null obj is skipped, so the grid keeps its previous contents.
            if (message.what == LOAD_DATA_COMPLETE && message.obj != null) {
                list = (ArrayList<Map<String, String>>) message.obj;
                commonDayAdapter.setData(list);
                // A full refresh, because the whole list is swapped rather than appended.
                commonDayAdapter.notifyDataSetChanged();
            }

            return true;
        }

    }

    /**
     * Uses getActivity(), so it only works while the fragment is attached.
     */
    public int getResourceIdByName(String name) {
        return getResources().getIdentifier(name, "mipmap", getActivity().getPackageName());
    }

}
