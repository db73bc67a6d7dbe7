/*
 * Builds one page of an image pager: newInstance stores the image name in the fragment's
 * arguments, and onCreateView reads it back, turns it into a URL and loads it with Picasso, or
 * shows a placeholder when no name is present.
 */
package com.cytazo.quikpass;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytazo.quikpass.volley.Constant;
import com.squareup.picasso.Picasso;

/**
 * One page of a sliding advert pager: shows one image. The image name is a path under
 * Constant.BANNER, or already a full URL.
 */
public class PagerFragment1 extends Fragment {

    private static final String ARG_IMAGE_NAME = "image_name";

    public static Fragment newInstance(String imageName, Context context) {
        PagerFragment1 fragment = new PagerFragment1();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_IMAGE_NAME, imageName);
        // The name travels in the arguments bundle so the system can recreate the fragment with
        // the same image.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_fragment1, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.pager_image);

        String imageName = getArguments() == null ? null : getArguments().getString(ARG_IMAGE_NAME);
        // Missing arguments, a null name or a name of only spaces all show the local placeholder
        // without any network load.
        if (imageName == null || imageName.trim().isEmpty()) {
            imageView.setImageResource(R.drawable.bg_placeholder);
        } else {
            String url = imageName.startsWith("http://") || imageName.startsWith("https://")
                    ? imageName : Constant.BANNER + imageName;
            // The placeholder also shows while the download is in progress.
            Picasso.with(getActivity())
                    .load(url)
                    .placeholder(R.drawable.bg_placeholder)
                    .into(imageView);
        }
        return view;
    }
}
