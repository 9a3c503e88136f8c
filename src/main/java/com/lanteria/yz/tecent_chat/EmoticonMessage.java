/*
 * Wraps a chat message made of text and face elements, built from an existing message, a draft, or
 * an edited text buffer where each emoticon is an ImageSpan covering its decimal index. The
 * Editable constructor walks the spans left to right, emitting text elements for gaps and face
 * elements carrying the index and, when in range, the emoticon name as UTF-8 bytes.
 * buildSpannableText goes the other way for display: each face element becomes its index digits
 * covered by an ImageSpan of the asset image scaled 2x. render puts that text in a new TextView
 * inside the holder's container, and getSummary joins text with face names into a plain string.
 */
package com.lanteria.yz.tecent_chat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.app.MyApplication;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMTextElem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EmoticonMessage extends BaseMessage {
    public EmoticonMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Copies the draft's elements into a fresh message in their original order.
     */
    public EmoticonMessage(TIMMessageDraft draft) {
        message = new TIMMessage();
        List<TIMElem> elems = draft.getElems();
        for (TIMElem elem : elems) {
            message.addElement(elem);
        }
    }

    /**
     * Orders spans by start offset so the constructor can walk the text left to right. Both
     * offsets lie within the text length, so subtracting them cannot overflow.
     */
    private List<ImageSpan> sortSpans(final Editable edit, ImageSpan[] spans) {
        List<ImageSpan> list = new ArrayList<>();
        for (ImageSpan span : spans)
            list.add(span);
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareSpanStart((ImageSpan) lhs, (ImageSpan) rhs);
            }

            public int compareSpanStart(ImageSpan lhs, ImageSpan rhs) {
                return edit.getSpanStart(lhs) - edit.getSpanStart(rhs);
            }
        });
        return list;
    }

    /**
     * Each span's covered text must be decimal digits, or parseInt throws NumberFormatException.
     * Example: text "ab12c" with a span over 2..4 gives a text element "ab", then face 12, then a
     * text element "c".
     */
    public EmoticonMessage(Editable edit) {
        message = new TIMMessage();
        int currentIndex = 0;
        for (ImageSpan span : sortSpans(edit, edit.getSpans(0, edit.length(), ImageSpan.class))) {
            int spanStart = edit.getSpanStart(span);
            int spanEnd = edit.getSpanEnd(span);
            //第一次遇到表情符号时要把前面的非表情符号填充为Text消息
            if (currentIndex < spanStart){
                TIMTextElem elem = new TIMTextElem();
                elem.setText(edit.subSequence(currentIndex, spanStart).toString());
                message.addElement(elem);
            }
            TIMFaceElem faceElem = new TIMFaceElem();
            //设置表情的index
            int index = Integer.parseInt(edit.subSequence(spanStart, spanEnd).toString());
            faceElem.setIndex(index);
            //设置表情的data
            if (index < EmoticonTable.emoticonNames.length) {
                faceElem.setData(EmoticonTable.emoticonNames[index].getBytes(Charset.forName("UTF-8")));
            }
            message.addElement(faceElem);
            // Moves past the span so the next gap starts right after this emoticon.
            currentIndex = spanEnd;
        }
        //如果文本消息最后面有文本内容，也要填充
        if (currentIndex < edit.length()){
            TIMTextElem elem = new TIMTextElem();
            elem.setText(edit.subSequence(currentIndex, edit.length()).toString());
            message.addElement(elem);
        }
    }

    @Override
    public void render(MessageAdapter.Holder holder, Context context) {
        prepareHolder(holder);

        TextView textView = new TextView(MyApplication.getInstance());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        Resources res = MyApplication.getInstance().getResources();
        if (isSelfMessage()){
        }
        textView.setTextColor(res.getColor(R.color.black));

        List<TIMElem> elems = new ArrayList<TIMElem>();
        boolean hasTextElem = false;
        // Copies elements in order and records whether any text element exists, which controls the
        // leading-space padding below.
        for (int i = 0; i < message.getElementCount(); ++i) {
            elems.add(message.getElement(i));
            if (message.getElement(i).getType() == TIMElemType.Text){
                hasTextElem = true;
            }
        }
        SpannableStringBuilder stringBuilder = buildSpannableText(elems, context);
        if (!hasTextElem){
            //让文字垂直居中，避免emoji表情垂直居中但是只有一个文字时不居中
            stringBuilder.insert(0, " ");
        }
        textView.setText(stringBuilder);
        getContainer(holder).addView(textView);
        //展示状态
        showStatus(holder);
    }

    @Override
    public String getSummary() {
        StringBuilder summary = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); ++i) {
            switch (message.getElement(i).getType()){
                case Text:
                    summary.append(((TIMTextElem)message.getElement(i)).getText());
                    break;
                case Face:
                    byte[] data = ((TIMFaceElem)message.getElement(i)).getData();
                    if (data != null) {
                        summary.append(new String(data, Charset.forName("UTF-8")));
                    }
                    break;
            }
        }
        return summary.toString();
    }
    @Override
    public void release(){

    }


    /**
     * Length of the decimal form, e.g. 12 gives 2. The span below covers exactly the characters
     * that String.valueOf appended.
     */
    private static int countDigits(int i) {
        return String.valueOf(i).length();
    }

    /**
     * Text elements are appended unchanged, and each face element is appended as its index digits
     * with an image span over them. If the asset cannot be opened, the IOException is caught and
     * that face contributes no characters at all. Element types other than Text and Face are
     * skipped.
     */
    public static SpannableStringBuilder buildSpannableText(List<TIMElem> elems, Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int j = 0; j < elems.size(); ++j){
            switch (elems.get(j).getType()){
                case Text:
                    String text = ((TIMTextElem)elems.get(j)).getText();
                    builder.append(text);
                    break;
                case Face:
                    TIMFaceElem elem = ((TIMFaceElem)elems.get(j));
                    final int start = builder.length();
                    try {
                        InputStream inputStream = context.getAssets().open(String.format("emoticon/%d.gif", elem.getIndex()));
                        if (inputStream != null) {
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            Matrix matrix = new Matrix();
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            float scaleWidht = 2f;
                            float scaleHeight = 2f;
                            // Doubles both dimensions, e.g. a 32x32 image becomes 64x64.
                            matrix.postScale(scaleWidht, scaleHeight);
                            Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                            ImageSpan span = new ImageSpan(context, newbm, ImageSpan.ALIGN_BASELINE);
                            // The digits are appended first and then spanned, so the span range
                            // start..start+digits matches exactly what the Editable constructor
                            // later parses back into an index.
                            builder.append(String.valueOf(elem.getIndex()));
                            builder.setSpan(span, start, start + countDigits(elem.getIndex()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    }
                    break;
            }
        }
        return builder;
    }
}
