/*
 * Wraps a platform dialog whose window content is replaced by a custom layout. The constructor
 * shows the dialog, sets the layout and looks up the title, message and button views that every
 * setter writes to. The setters change texts and make views visible. The tag lets a caller hand
 * any object to its button listeners, and dismiss closes the dialog.
 */
package com.telnoren.foodsafety.Tools.View;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telnoren.foodsafety.R;

/**
 * 自定义提示框：构造时即显示。
 * The title stays hidden until one is set, and each button appears once it is set. A button only
 * runs its listener; the listener dismisses the dialog itself.
 */
public class AlertDialog {

	private android.app.AlertDialog dialog;
	private TextView textView_title, textView_message;
	private Button btn_positive, btn_negative;
	private Object tag;

	public AlertDialog(Context context) {
		dialog = new android.app.AlertDialog.Builder(context).create();
		// The window's content is replaced only after show. The views below are then looked up in
		// that layout.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.alertdialog_custom);
		textView_title = (TextView) window.findViewById(R.id.textView_dialog_title);
		textView_message = (TextView) window.findViewById(R.id.textView_dialog_context);
		btn_positive = (Button) window.findViewById(R.id.btn_dialog_ok);
		btn_negative = (Button) window.findViewById(R.id.btn_dialog_cancel);
	}

	public void setTitle(int resId) {
		// Resolves the resource through the dialog's context and reuses the String setter, so the
		// title also becomes visible.
		setTitle(dialog.getContext().getString(resId));
	}

	public void setTitle(String title) {
		textView_title.setText(title);
		textView_title.setVisibility(View.VISIBLE);
	}

	public void setMessage(int resId) {
		textView_message.setText(resId);
	}

	public void setMessage(String message) {
		textView_message.setText(message);
	}

	/**
	 * A long text such as release notes: left-aligned and at least minLines lines high.
	 */
	public void setMessage(String message, int minLines) {
		textView_message.setText(message);
		// The other setMessage overloads leave gravity and minimum lines as the layout defines
		// them.
		textView_message.setGravity(Gravity.LEFT);
		textView_message.setMinLines(minLines);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		btn_positive.setText(text);
		btn_positive.setOnClickListener(listener);
		btn_positive.setVisibility(View.VISIBLE);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		btn_negative.setText(text);
		btn_negative.setOnClickListener(listener);
		btn_negative.setVisibility(View.VISIBLE);
	}

	public void setmNegativeButtonVisable(boolean visable) {
		// GONE, not INVISIBLE, so a hidden cancel button takes no room.
		btn_negative.setVisibility(visable ? View.VISIBLE : View.GONE);
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
