/*
 * Shows one festival's logo image and opens FestivalCatelogActivity when the logo is tapped.
 * newInstance puts the Festival into the argument bundle, onCreate reads it back into the festival
 * field, and onCreateView uses that field to pick the image, so the fragment must be built through
 * newInstance.
 */
package org.vv.festivalSMSGP;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import org.vv.vo.Festival;

public class FragmentImageHead extends Fragment {
    Festival festival;

    public static FragmentImageHead newInstance(Festival festival) {
        FragmentImageHead fragmentImageHead = new FragmentImageHead();
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putSerializable("festival", festival);
        fragmentImageHead.setArguments(fragmentArgs);
        return fragmentImageHead;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The "festival" key is only ever written by newInstance.
        festival = (Festival) getArguments().getSerializable("festival");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_head, container, false);
        SimpleDraweeView iv = view.findViewById(R.id.iv_logo);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FestivalCatelogActivity.class);
                startActivity(intent);

                // Called right after startActivity so the slide-left pair replaces the default
                // transition for this launch.
                getActivity().overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
            }
        });

        // For festival id 12 the name is "f12"; the URI path is that mipmap's numeric resource id
        // under the "res" scheme.
        iv.setImageURI(new Uri.Builder()
                .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                .path(String.valueOf(getResourceIdByName("f" + festival.getId())))
                .build());

        return view;
    }

    public int getResourceIdByName(String resourceName) {

        // getIdentifier returns 0 when no mipmap in the app's package has this name.
        return getResources().getIdentifier(resourceName, "mipmap", getActivity().getPackageName());
    }
}
