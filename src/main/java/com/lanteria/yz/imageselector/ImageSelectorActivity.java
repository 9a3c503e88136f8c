/*
 * Lets the user pick images from device storage and returns their file paths to the activity that
 * started it. start2 passes the limit, single-pick flag and preselected paths. onCreate builds the
 * grid and asks for storage access, and only after access is granted does ImageScanner load the
 * folders. Its callback fills the folder list, shows the first folder and reapplies the
 * preselected paths. Check changes in ImageGridAdapter drive the button labels. Preview runs in
 * PreviewActivity and either returns here or confirms at once. Confirming finishes with the paths
 * under "select_result". If access is denied, a dialog sends the user to app settings, and onStart
 * checks again on return.
 */
package com.lanteria.yz.imageselector;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.imageselector.adapter.FolderAdapter;
import com.lanteria.yz.imageselector.adapter.ImageGridAdapter;
import com.lanteria.yz.imageselector.loader.ImageScanner;
import com.lanteria.yz.imageselector.utils.TimeFormatter;
import com.lanteria.yz.imageselector.entry.Image;
import com.lanteria.yz.imageselector.entry.ImageFolder;

import java.util.ArrayList;

/**
 * 图片选择主Activity
 */
public class ImageSelectorActivity extends Activity {
    private RecyclerView imageList;
    private RecyclerView folderList;
    private TextView confirmText;
    private TextView previewText;
    private FrameLayout confirmButton;
    private FrameLayout previewButton;
    private TextView folderNameText;
    private TextView timeText;
    private View maskingView;
    private GridLayoutManager gridLayoutManager;
    private ImageGridAdapter imageAdapter;
    private ImageFolder currentFolder;
    /**
     * Set only once folders have loaded; until then the folder button does nothing.
     */
    private boolean hasFolders;
    /**
     * Flipped as soon as an animation starts, so a second tap during the 300 ms slide reverses
     * direction instead of repeating it.
     */
    private boolean folderListShown;
    private boolean timeTextShown;
    private ArrayList<ImageFolder> folders;
    /**
     * Set when the user goes to app settings, so the permission check runs again once this screen
     * is visible.
     */
    private boolean reloadOnStart = false;
    /**
     * Created on the main thread, so the delayed hide of the date label runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Zero, the default when no limit is passed, makes the confirm label show only the count.
     */
    private int maxCount;
    private boolean singlePick;
    /**
     * Paths to mark as checked after the first load; set to null once applied.
     */
    private ArrayList<String> selectedPaths;

    /**
     * The extra keys written here are the same AppConfig keys that onCreate reads back.
     */
    public static void start2(Activity activity, int requestCode, boolean singlePick, int maxCount,
                              ArrayList<String> selectedPaths) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(AppConfig.MAX_SELECT_COUNT, maxCount);
        intent.putExtra(AppConfig.IS_SINGLE, singlePick);
        intent.putStringArrayListExtra(AppConfig.SELECTED, selectedPaths);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);

        Intent intent = getIntent();
        maxCount = intent.getIntExtra(AppConfig.MAX_SELECT_COUNT, 0);
        singlePick = intent.getBooleanExtra(AppConfig.IS_SINGLE, false);
        // May be null when the caller passed no list; loadImageFolders then skips restoring
        // selections.
        selectedPaths = intent.getStringArrayListExtra(AppConfig.SELECTED);
        initStatusBar();
        initViews();
        initListeners();
        initImageGrid();
        checkStoragePermission();
        // The folder list starts pushed below its own height and hidden, so the first
        // showFolderList slides it up from off screen.
        hideFolderListInstantly();
        // Starts with both buttons disabled and plain labels until an image is checked.
        updateButtonState(0);
    }

    /**
     * 设置状态栏颜色
     */
    private void initStatusBar() {
        // setStatusBarColor exists only from Lollipop on, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#373c3d"));
        }
    }

    private void initViews() {
        imageList = (RecyclerView) findViewById(R.id.rv_image);
        folderList = (RecyclerView) findViewById(R.id.rv_folder);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        previewText = (TextView) findViewById(R.id.tv_preview);
        confirmButton = (FrameLayout) findViewById(R.id.btn_confirm);
        previewButton = (FrameLayout) findViewById(R.id.btn_preview);
        folderNameText = (TextView) findViewById(R.id.tv_folder_name);
        timeText = (TextView) findViewById(R.id.tv_time);
        maskingView = findViewById(R.id.masking);
    }

    private void initListeners() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Previews only the checked images, starting from the first of them; a copy of the list is
        // passed.
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Image> mImages = new ArrayList<>();
                mImages.addAll(imageAdapter.getSelectImages());
                openPreview(mImages, 0);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
        findViewById(R.id.btn_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasFolders) {
                    return;
                }
                if (folderListShown) {
                    hideFolderList();
                } else {
                    showFolderList();
                }
            }
        });
        maskingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFolderList();
            }
        });
        imageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                showTimeOnScroll();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                showTimeOnScroll();
            }
        });
    }

    /**
     * The column count follows the current orientation, 4 in portrait and 5 in landscape, matching
     * onConfigurationChanged.
     */
    private void initImageGrid() {
        boolean portrait = getResources().getConfiguration().orientation
                           == Configuration.ORIENTATION_PORTRAIT;
        if (portrait) {
            gridLayoutManager = new GridLayoutManager(this, 4);
        } else {
            gridLayoutManager = new GridLayoutManager(this, 5);
        }
        imageList.setLayoutManager(gridLayoutManager);
        imageAdapter = new ImageGridAdapter(this, maxCount, singlePick);
        imageList.setAdapter(imageAdapter);
        ((SimpleItemAnimator) imageList.getItemAnimator()).setSupportsChangeAnimations(false);
        // When called from onCreate, folders has not been loaded yet, so the grid starts empty
        // until the scan callback fills it.
        if (folders != null && !folders.isEmpty()) {
            setCurrentFolder(folders.get(0));
        }
        imageAdapter.setOnCheckListener(new ImageGridAdapter.OnCheckListener() {
            @Override
            public void onImageCheck(Image image, boolean isCheck, int checkSize) {
                updateButtonState(checkSize);
            }
        });
        imageAdapter.setOnItemClickListener(new ImageGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Image image, int position) {
                // Previews the whole current folder, opened at the tapped position.
                openPreview(imageAdapter.getData(), position);
            }
        });
    }

    private void initFolderList() {
        if (folders != null && !folders.isEmpty()) {
            hasFolders = true;
            folderList.setLayoutManager(new LinearLayoutManager(this));
            FolderAdapter folderAdapter = new FolderAdapter(this, folders);
            folderAdapter.setOnFolderSelectListener(new FolderAdapter.OnFolderSelectListener() {
                @Override
                public void onSelect(ImageFolder folder) {
                    setCurrentFolder(folder);
                    hideFolderList();
                }
            });
            folderList.setAdapter(folderAdapter);
        }
    }

    private void hideFolderListInstantly() {
        // Posted so it runs after the list is laid out; before layout getHeight returns 0 and the
        // offset would have no effect.
        folderList.post(new Runnable() {
            @Override
            public void run() {
                folderList.setTranslationY(folderList.getHeight());
                folderList.setVisibility(View.GONE);
            }
        });
    }

    private void setCurrentFolder(ImageFolder folder) {
        if (folder == null || imageAdapter == null) {
            return;
        }
        // Choosing the folder already shown keeps the scroll position and skips the refresh.
        if (folder.equals(currentFolder)) {
            return;
        }
        currentFolder = folder;
        folderNameText.setText(folder.getName());
        imageList.scrollToPosition(0);
        imageAdapter.refresh(folder.getImages());
    }

    /**
     * Example: 3 checked with maxCount 9 gives "确定(3/9)", with maxCount 0 "确定(3)", and in
     * single-pick mode just "确定"; the preview label always shows the count.
     */
    private void updateButtonState(int checkSize) {
        if (checkSize == 0) {
            confirmButton.setEnabled(false);
            previewButton.setEnabled(false);
            confirmText.setText("确定");
            previewText.setText("预览");
        } else {
            confirmButton.setEnabled(true);
            previewButton.setEnabled(true);
            previewText.setText("预览(" + checkSize + ")");
            if (singlePick) {
                confirmText.setText("确定");
            } else if (maxCount > 0) {
                confirmText.setText("确定(" + checkSize + "/" + maxCount + ")");
            } else {
                confirmText.setText("确定(" + checkSize + ")");
            }
        }
    }

    private void showFolderList() {
        if (!folderListShown) {
            maskingView.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(folderList, "translationY",
                                                             folderList.getHeight(), 0).setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The list becomes visible when the slide starts, so it enters from below
                    // instead of appearing at its final spot.
                    folderList.setVisibility(View.VISIBLE);
                }
            });
            animator.start();
            folderListShown = true;
        }
    }

    private void hideFolderList() {
        if (folderListShown) {
            // The mask goes away at once, while the list stays visible until the slide ends and
            // only then is set to GONE.
            maskingView.setVisibility(View.GONE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(folderList, "translationY", 0,
                                                             folderList.getHeight()).setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    folderList.setVisibility(View.GONE);
                }
            });
            animator.start();
            folderListShown = false;
        }
    }

    private void hideTimeText() {
        if (timeTextShown) {
            // Fades only the opacity; the label keeps its layout space while invisible.
            ObjectAnimator.ofFloat(timeText, "alpha", 1, 0).setDuration(300).start();
            timeTextShown = false;
        }
    }

    private void showTimeText() {
        if (!timeTextShown) {
            ObjectAnimator.ofFloat(timeText, "alpha", 0, 1).setDuration(300).start();
            timeTextShown = true;
        }
    }

    /**
     * A single shared instance, so removeCallbacks can cancel the pending hide before a new one is
     * posted.
     */
    private Runnable hideTimeTask = new Runnable() {
        @Override
        public void run() {
            hideTimeText();
        }
    };

    /**
     * 滚动时显示第一个可见图片的日期
     */
    private void showTimeOnScroll() {
        // Returns -1 when nothing is visible, which the range check below rejects.
        int position = getFirstVisiblePosition();
        if (position >= 0 && position < imageAdapter.getData().size()) {
            // The image time is multiplied by 1000L for the formatter, in long arithmetic.
            String time = TimeFormatter.formatTime(imageAdapter.getData().get(position).getTime() * 1000L);
            timeText.setText(time);
            showTimeText();
            // Restarting the delay on every scroll event keeps the date shown until 1500 ms after
            // the last one.
            handler.removeCallbacks(hideTimeTask);
            handler.postDelayed(hideTimeTask, 1500);
        }
    }

    /**
     * 获取RecyclerView当前第一个可见的Item的位置
     */
    private int getFirstVisiblePosition() {
        return gridLayoutManager.findFirstVisibleItemPosition();
    }

    /**
     * 将已选择的图片设置到Result并传回上一个页面
     */
    private void confirmSelection() {
        if (imageAdapter != null) {
            // With nothing checked this still finishes with RESULT_OK and an empty list, which can
            // happen when preview confirms.
            ArrayList<Image> selected = imageAdapter.getSelectImages();
            ArrayList<String> selectedPaths = new ArrayList<>();
            for (Image image : selected) {
                selectedPaths.add(image.getPath());
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("select_result", selectedPaths);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 打开图片预览页面
     */
    private void openPreview(ArrayList<Image> images, int position) {
        if (images == null || images.isEmpty()) {
            return;
        }
        // Passes the current selection along with the images so the preview can show and change
        // check states.
        PreviewActivity.openActivity(this, images, imageAdapter.getSelectImages(), singlePick, maxCount, position);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (reloadOnStart) {
            reloadOnStart = false;
            checkStoragePermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirm from the preview ends the picker directly; otherwise the preview may have
        // changed checks, so the grid and button counts are refreshed.
        if (requestCode == AppConfig.PREVIEW_REQUEST_CODE) {
            if (data != null && data.getBooleanExtra(AppConfig.IS_CONFIRM, false)) {
                confirmSelection();
            } else {
                imageAdapter.notifyDataSetChanged();
                updateButtonState(imageAdapter.getSelectImages().size());
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other orientation values leave the column count as it was but still redraw the grid.
        if (gridLayoutManager != null && imageAdapter != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridLayoutManager.setSpanCount(4);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridLayoutManager.setSpanCount(5);
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    private void checkStoragePermission() {
        // Without mounted external storage, nothing loads and the grid stays empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // This request code is matched by the literal 17 in onRequestPermissionsResult, so both
        // must change together.
        int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 17;
        if (ContextCompat.checkSelfPermission(getApplication(),
                                              Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED) {
            // 有访问存储的权限
            loadImageFolders();
        } else {
            ActivityCompat
                    .requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 17) {
            // An empty result array, as when the request is interrupted, is treated like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                loadImageFolders();
            } else {
                // Permission Denied
                showPermissionDialog();
            }
        }
    }

    private void showPermissionDialog() {
        // Not cancelable, so the user must either leave the picker or go to settings.
        new AlertDialog.Builder(this).setCancelable(false).setTitle("提示")
                .setMessage("该相册需要赋予访问存储的权限，请到“设置”>“应用”>“权限”中配置权限。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
                // After settings opens, onStart sees this flag when the user returns and checks
                // the permission again.
                reloadOnStart = true;
            }
        }).show();
    }

    private void loadImageFolders() {
        ImageScanner.loadImages(this, new ImageScanner.OnImagesLoadedListener() {
            @Override
            public void onLoaded(ArrayList<ImageFolder> folders) {
                // The folder list is stored in the callback and read again inside the UI-thread
                // task below.
                ImageSelectorActivity.this.folders = folders;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ImageSelectorActivity.this.folders == null || ImageSelectorActivity.this.folders.isEmpty()) {
                            return;
                        }
                        initFolderList();
                        setCurrentFolder(ImageSelectorActivity.this.folders.get(0));
                        // Applied once and then cleared, so a later reload from onStart does not
                        // overwrite checks the user has changed.
                        if (selectedPaths != null && imageAdapter != null) {
                            imageAdapter.setSelectedImages(selectedPaths);
                            selectedPaths = null;
                        }
                    }
                });
            }
        });
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI with this app's package name opens this app's own details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the folder list is open closes the list and keeps the picker; otherwise
        // normal back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (folderListShown) {
                hideFolderList();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
