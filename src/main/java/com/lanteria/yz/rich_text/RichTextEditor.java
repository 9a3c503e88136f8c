/*
 * Keeps a vertical list of text and picture blocks inside a scroll view and reports them in order.
 * lastFocusEdit, updated by each text block's focus listener, decides where insertImage puts a
 * picture. The delete-key listener on each text block removes pictures, and each picture carries
 * its path as a view tag so buildEditData can read it back.
 */
package com.lanteria.yz.rich_text;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lanteria.yz.R;
import com.lanteria.yz.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 富文本编辑器: a column of text blocks and pictures. A picture is inserted after the text block
 * being edited, and a new text block follows it; backspace at the start of an empty block removes
 * the picture above it.
 */
public class RichTextEditor extends ScrollView {

    private LinearLayout allLayout;
    /**
     * Starts as the first block and only ever points at a text block, since only text blocks set
     * it.
     */
    private EditText lastFocusEdit;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        addView(allLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lastFocusEdit = createEditText("请输入内容");
        allLayout.addView(lastFocusEdit);
    }

    private EditText createEditText(String hint) {
        final DeletableEditText editText = new DeletableEditText(getContext());
        editText.setHint(hint);
        editText.setBackground(null);
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN counts, so one press removes at most one picture even though
                // the listener also sees the key-up; the cursor must sit at position 0, whatever
                // text follows it.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL
                        && editText.getSelectionStart() == 0) {
                    int index = allLayout.indexOfChild(editText);
                    if (index > 0 && allLayout.getChildAt(index - 1) instanceof ImageView) {
                        allLayout.removeViewAt(index - 1);
                        // Returning true consumes the key, while returning false below lets the
                        // field handle delete as usual. The two text blocks around a removed
                        // picture stay separate.
                        return true;
                    }
                }
                return false;
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusEdit = editText;
                }
            }
        });
        return editText;
    }

    private ImageView createImageView(String imagePath) {
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        // Only the path is kept for output; buildEditData reads this tag, never the bitmap shown
        // in the view.
        imageView.setTag(R.id.rich_text_image_path, imagePath);
        return imageView;
    }

    /** Index after the last block. */
    public int getLastIndex() {
        return allLayout.getChildCount();
    }

    public void addEditTextAtIndex(int index, String text) {
        EditText editText = createEditText("");
        editText.setText(text);
        // index must lie between 0 and getLastIndex(), or LinearLayout.addView throws.
        allLayout.addView(editText, index);
    }

    /** A picture by path or URL (loaded with Glide). */
    public void addImageViewAtIndex(int index, String imagePath) {
        ImageView imageView = createImageView(imagePath);
        GlideUtils.loadPic(getContext(), imagePath, imageView);
        allLayout.addView(imageView, index);
    }

    /** Inserts a picture after the text block being edited, and an empty text block after it. */
    public void insertImage(Bitmap bitmap, String imagePath) {
        // Example: with blocks [text A, picture, text B] and A focused, the new picture goes to 1
        // and a new text to 2, pushing the old picture to 3. If lastFocusEdit is not a child,
        // indexOfChild gives -1 and insertion starts at 0.
        int index = allLayout.indexOfChild(lastFocusEdit) + 1;
        ImageView imageView = createImageView(imagePath);
        imageView.setImageBitmap(bitmap);
        allLayout.addView(imageView, index);
        EditText editText = createEditText("");
        allLayout.addView(editText, index + 1);
        editText.requestFocus();
        // Set again because requestFocus may not grant focus, for example while the view is
        // detached, and then the focus listener would not run.
        lastFocusEdit = editText;
    }

    /** The blocks in order: text blocks give inputStr, pictures give imagePath. */
    public List<EditData> buildEditData() {
        List<EditData> dataList = new ArrayList<EditData>();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View child = allLayout.getChildAt(i);
            EditData data = new EditData();
            // Each entry sets exactly one of the two fields; the other stays null.
            if (child instanceof EditText) {
                data.inputStr = ((EditText) child).getText().toString();
            } else if (child instanceof ImageView) {
                data.imagePath = (String) child.getTag(R.id.rich_text_image_path);
            }
            dataList.add(data);
        }
        return dataList;
    }

    public static class EditData {
        public String inputStr;
        public String imagePath;
    }
}
