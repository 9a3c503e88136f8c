/*
 * Shows one image in a zoomable view, loaded with Glide from a URL held in the fragment arguments.
 * newInstance stores the URL and onCreate reads it back. onCreateView wires the PhotoView to a
 * PhotoViewAttacher, so a tap on the photo goes back and the button downloads the same URL.
 * onActivityCreated then starts the load and refreshes the attacher.
 */
package com.lanteria.yz.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.lanteria.yz.R;
import com.lanteria.yz.utils.ImageUtils;
import com.lanteria.yz.widget.zoom.PhotoView;

/**
 * 大图查看界面的Fragment
 *
 */
public class ImageDetailFragment extends Fragment {
    private String imageUrl;
    private PhotoView photoView;
    private PhotoViewAttacher photoViewAttacher;
    private ProgressBar progressBar;
    private ImageView downloadButton;

    /**
     * Keeps the URL in the arguments bundle, so the fragment framework hands it back when it
     * re-creates the fragment.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments imageUrl stays null and is passed as null to both the Glide load and
        // the download call.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        photoView = (PhotoView) v.findViewById(R.id.image);

        photoViewAttacher = new PhotoViewAttacher(photoView);
        downloadButton = (ImageView) v.findViewById(R.id.iv_load_pic);
        photoViewAttacher.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // A single tap on the photo runs the host activity's back handling, which closes
                // the viewer.
                getActivity().onBackPressed();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageUtils.startDownload(getActivity(), imageUrl);
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Glide.with(getActivity()).load(imageUrl).apply(new RequestOptions().fitCenter()).into(photoView);
        // Asks the attacher to recompute its state for the view's current drawable after the load
        // has been started.
        photoViewAttacher.update();
    }
}
