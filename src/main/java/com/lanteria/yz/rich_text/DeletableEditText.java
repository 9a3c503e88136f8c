/*
 * Extends EditText so that a keyboard's single backward delete arrives as a DEL key press, and so
 * that paste inserts only the first clipboard item's text and then places the caret, using
 * getMaxLength to allow for text that a LengthFilter cut off.
 */
package com.lanteria.yz.rich_text;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import java.lang.reflect.Field;

@SuppressLint("AppCompatCustomView")
public class DeletableEditText extends EditText {
	public DeletableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DeletableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeletableEditText(Context context) {
		super(context);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection connection = super.onCreateInputConnection(outAttrs);
		// Wrapping every connection lets deleteSurroundingText below see the keyboard's deletions.
		return new DeleteInputConnection(connection, true);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.paste) {
			int min = 0;
			Editable editable = this.getText();
			// When the view is not focused, the range stays 0..length, so the paste replaces the
			// whole text.
			int start = editable.length();
			int len = this.getText().length();
			int max = getMaxLength();
			if (isFocused()) {
				int selStart = getSelectionStart();
				int selEnd = getSelectionEnd();
				// Ordering the two ends covers a selection made backwards.
				min = Math.max(0, Math.min(selStart, selEnd));
				start = Math.max(0, Math.max(selStart, selEnd));
			}
			ClipboardManager cm = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData cd = cm.getPrimaryClip();
			if (cd != null) {
				if (cd.getItemCount() > 0) {
					int selectStart = getSelectionStart();
					CharSequence text = cd.getItemAt(0).getText();
					if (text != null) {
						Selection.setSelection(editable, start);
						// A LengthFilter can shorten what is inserted, which is why the caret
						// position is recomputed below.
						editable.replace(min, start, text);
					}
					setText(editable);
					if (text != null) {
						// Example: len 10, selection 3..5 and a 4-char clip give 10 - 2 + 4 = 12;
						// with max 12 the caret goes to 3 + 4 = 7, and with max 10 the overflow of
						// 2 is subtracted, giving 5. A max of 0 means no limit was found.
						if (max <= 0 || (len - (start - min) + text.length()) <= max) {
							setSelection(selectStart + text.length());
						} else {
							int num = len - (start - min) + text.length() - max;
							setSelection(selectStart + text.length() - num);

						}
					}
				}
			}
			// Returning true keeps the default paste from also running.
			return true;
		}
		return super.onTextContextMenuItem(id);
	}

	/**
	 * Reads mMax from the LengthFilter by reflection; returns 0 when there is none or reflection
	 * throws.
	 */
	public int getMaxLength() {
		int maxLength = 0;
		try {
			InputFilter[] filters = getFilters();
			for (InputFilter filter : filters) {
				Class<?> c = filter.getClass();
				if (c.getName().equals("android.text.InputFilter$LengthFilter")) {
					Field[] fields = c.getDeclaredFields();
					for (Field field : fields) {
						if (field.getName().equals("mMax")) {
							field.setAccessible(true);
							maxLength = (Integer) field.get(filter);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maxLength;
	}

	private class DeleteInputConnection extends InputConnectionWrapper {
		public DeleteInputConnection(InputConnection target, boolean mutable) {
			super(target, mutable);
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			return super.sendKeyEvent(event);
		}

		/**
		 * Only a deletion of exactly one character before the cursor and none after becomes a DEL
		 * down/up pair, and both must succeed; other deletions pass straight through.
		 */
		@Override
		public boolean deleteSurroundingText(int beforeLength, int afterLength) {
			// 监听按下了退格键，间接获取了删除的快捷键
			if (beforeLength == 1 && afterLength == 0) {
				return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DEL))
						&& sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
								KeyEvent.KEYCODE_DEL));
			}
			return super.deleteSurroundingText(beforeLength, afterLength);
		}
	}
}
