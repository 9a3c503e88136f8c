/*
 * Shows one zoomable network image in a fragment. newInstance stores the URL in the arguments and
 * onCreate reads it back. onCreateView builds the PhotoView with its tap and download handlers,
 * and onActivityCreated hands the URL to GlideUtils to fill the view. The load has to come after
 * onCreateView, because photoView is only assigned there. Tapping the photo finishes the hosting
 * activity, and the download button passes the same URL to ImageUtils.
 */
package com.lanteria.yz.v2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.lanteria.yz.R;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.ImageUtils;
import com.lanteria.yz.widget.zoom.PhotoView;

public class ImageDetailFragment extends Fragment {
    private String imageUrl;
    private PhotoView photoView;
    private ProgressBar loadingBar;
    private PhotoViewAttacher attacher;
    private ImageView downloadButton;
    DisplayMetrics metrics;
    int screenWidth, screenHeight;


    /**
     * 静态工厂方法，用图片地址初始化 fragment 的参数，然后返回新的fragment到调用者
     * 图片地址以key-url存入arguments
     * @param url 图片的网络地址
     * @return 返回一个新的图片浏览器fragment
     */
    public static ImageDetailFragment newInstance(String url) {
        ImageDetailFragment f = new ImageDetailFragment();

        // 提供参数到bundle构造器
        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when the fragment is not built through newInstance, the URL stays
        // null, and onActivityCreated still passes it on.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;

        // Needs the fragment to be attached, since the window manager comes from getActivity().
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        photoView = (PhotoView) v.findViewById(R.id.image);
        // The attacher adds pinch-zoom and tap detection to the PhotoView, so the tap listener is
        // registered on the attacher, not on the view.
        attacher = new PhotoViewAttacher(photoView);
        downloadButton = (ImageView) v.findViewById(R.id.iv_load_pic);

        attacher.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                getActivity().finish();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown while starting the download is caught here and shown as a
                // short invalid-address toast instead of propagating.
                try {
                    ImageUtils.startDownload(getActivity(), imageUrl);
                } catch (Exception e) {
                    Toast.makeText(getActivity(),"地址失效",Toast.LENGTH_SHORT).show();
                }
            }
        });

        loadingBar = (ProgressBar) v.findViewById(R.id.loading);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("图片细节mImageUrl-->",String.valueOf(imageUrl));
        GlideUtils.loadPic(getActivity(), imageUrl, photoView);
    }
}
