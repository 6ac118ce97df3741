/*
 * Shows a three-column grid of festivals whose list is supplied from outside through setList; this
 * class loads no data itself. Each cell shows the festival's image and its show name, with the
 * text before the first newline drawn bold and 1.2 times larger. Tapping a cell opens
 * ContentActivity with the festival's dataFile and name. The adapter reads the fragment's list
 * field directly, so setList only swaps the reference and asks for a full refresh.
 */
package org.vv.festivalSMSGP;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.vv.business.ChineseCode;
import org.vv.business.FesitialData;
import org.vv.business.LauarUtils;
import org.vv.business.VVCalendar;
import org.vv.vo.Festival;

public class FragmentFestival extends Fragment {
    private static final String TAG = "FragmentFestival";

    VVCalendar vvCalendar;
    FesitialData fesitialData;
    LauarUtils lauarUtils;

    RecyclerView recyclerView;

    FestivalAdapter adapter;

    /**
     * Starts empty so the grid has no cells before setList is called.
     */
    List<Festival> list = new ArrayList<Festival>();

    /**
     * The adapter is created in onCreateView, so this must be called after the view exists.
     */
    public void setList(List<Festival> list) {
        this.list = list;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vvCalendar = new VVCalendar();
        fesitialData = new FesitialData();
        lauarUtils = new LauarUtils();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.v_festival, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(getContext(), recyclerView,
                new RecyclerViewClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // Indexes the fragment's list, the same one the adapter draws from, so
                        // positions match.
                        Festival festival = list.get(position);
                        String dataFile = festival.getDataFile();
                        Intent intent = new Intent(getActivity(), ContentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("dataFile", dataFile);
                        bundle.putString("name", festival.getName());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }

                }
        ));

        // Created after the touch listener is added; setList depends on this field being set.
        adapter = new FestivalAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setHasFixedSize(true);
        int space = getResources().getDimensionPixelSize(R.dimen.space);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Has no list of its own; getItemCount and onBindViewHolder both read the outer fragment's
     * list.
     */
    class FestivalAdapter extends RecyclerView.Adapter<FestivalAdapter.MyViewHolder> {

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.festival_item, parent, false);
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
            String info = null;
            // The show name is used as given when ChineseCode.isCN() is true and passed through
            // ChineseCode.convertToFT otherwise.
            if (ChineseCode.isCN()) {
                info = festival.getShowName();
            } else {
                info = ChineseCode.convertToFT(festival.getShowName());
            }
            SpannableString spannableString = new SpannableString(info);
            // The show name is expected to contain a newline, because the spans run from 0 to the
            // newline's index. For example, "Spring Festival\nJan 1" gives n = 15, so only "Spring
            // Festival" is bold and enlarged.
            int n = info.indexOf("\n");
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv.setText(spannableString);

            // The festival's imgName is looked up as a mipmap name, and the resulting numeric id
            // becomes the path of a res: URI for SimpleDraweeView.
            Uri imageUri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(getResourceIdByName(festival.getImgName())))
                    .build();
            holder.ivLogo.setImageURI(imageUri);
        }

    }

    /**
     * Needs the fragment to be attached, since it reads the package name from getActivity().
     */
    public int getResourceIdByName(String name) {
        return getResources().getIdentifier(name, "mipmap", getActivity().getPackageName());
    }

}
