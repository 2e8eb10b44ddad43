/*
 * Builds a titled form row around a plain EditText, with a required marker, a highlighted
 * underline and a clear button. Listeners set up in init drive the underline and the clear button
 * from focus and text changes. They also forward focus changes, and the text after each edit, to
 * an optional OnEditTextListener, tagged with the id captured at construction. The inherited
 * enable flag, changed by setEditEnable or setEditText_InputVisable, decides whether the clear
 * button may appear. Every edit sets the changed flag for callers to poll and reset.
 */
package com.telnoren.foodsafety.Tools.View;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnoren.foodsafety.R;

public class ViewPage_Item_EditText extends ViewPage_Item {

	private TextView textView_title, textView_required;
	private EditText editText_context;
	private ImageView ivDelete;
	private OnEditTextListener onEditTextListener;
	private Context mContext;
	private View line;
	/**
	 * Read from getId() once during init; for a view declared in XML this is its layout id,
	 * otherwise View.NO_ID, and a later setId does not update it. Listener callbacks report this
	 * value.
	 */
	private int m_id;
	private Boolean changed = false;

	public interface OnEditTextListener {
		public void OnFocusChange(int id, Boolean hasFocus);

		public void OnTextChanged(int id, String text);

	}

	public ViewPage_Item_EditText(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ViewPage_Item_EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.viewpage_item_edittext, this, true);
		m_id = getId();
		textView_required = (TextView) findViewById(R.id.textView_required);
		textView_title = (TextView) findViewById(R.id.textView_edititem_title);
		editText_context = (EditText) findViewById(R.id.editText_edititem);
		ivDelete = (ImageView) findViewById(R.id.iv_delete);
		ivDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text runs the watcher, so the listener gets OnTextChanged with an
				// empty string and changed becomes true.
				editText_context.setText("");
				ivDelete.setVisibility(View.GONE);
			}
		});
		line = findViewById(R.id.view_edititem_line);

		editText_context.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				set_highlight(hasFocus);
				checkDeletefocus(hasFocus);
				if (onEditTextListener != null)
					onEditTextListener.OnFocusChange(m_id, hasFocus);
			}
		});

		editText_context.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (enable)
					ivDelete.setVisibility(View.VISIBLE);
				else
					ivDelete.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Also set by programmatic setText calls, including the clearing done for null
				// values.
				changed = true;
				if (onEditTextListener != null)
					onEditTextListener.OnTextChanged(m_id, editText_context.getText().toString());
				if(s.toString().length()==0)
					ivDelete.setVisibility(View.GONE);
			}

		});

	}

	/**
	 * Unlike setEditText_InputVisable this can re-enable the field; enabling shows the clear
	 * button even when the text is empty or the field is unfocused.
	 */
	public void setEditEnable(Boolean enable) {
		this.enable = enable;
		editText_context.setEnabled(enable);
		if (enable)
			ivDelete.setVisibility(View.VISIBLE);
		else
			ivDelete.setVisibility(View.GONE);
	}

	private void checkDeletefocus(Boolean hasFocus) {
		if (!enable) {
			ivDelete.setVisibility(View.GONE);
			return;
		}
		if (hasFocus && editText_context.getText().length() > 0 && enable)
			ivDelete.setVisibility(View.VISIBLE);
		else
			ivDelete.setVisibility(View.GONE);
	}

	public void initContext(Boolean required, String title) {
		this.required = required;
		if (required)
			textView_required.setVisibility(View.VISIBLE);
		else
			textView_required.setVisibility(View.INVISIBLE);
		textView_title.setText(title);
	}

	public void set_highlight(Boolean highlight) {
		if (highlight) {
			line.setBackgroundResource(R.drawable.icon_tab_winter_ab);
		} else {
			line.setBackgroundResource(R.drawable.icon_line_gray);
		}
	}

	/**
	 * Returns null for an empty field.
	 */
	public String getText() {
		if (editText_context.getText().length() > 0)
			return editText_context.getText().toString();
		else
			return null;
	}

	/**
	 * Null, or the word null in any letter case with surrounding spaces ignored, clears the field;
	 * " Null " gives an empty field while "nullable" is kept.
	 */
	public void setText(String text) {
		if (text != null && !text.trim().toLowerCase().equals("null"))
			editText_context.setText(text);
		else
			editText_context.setText("");
	}

	public void setEditText_InputType(int inputType) {
		editText_context.setInputType(inputType);
	}

	@Override
	public void setEditText_InputVisable(Boolean vis) {
		// Only false is acted on, and it both blocks typing and hides the clear button.
		if (!vis){
			enable = false;
			editText_context.setKeyListener(null);
			ivDelete.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces all existing input filters with this one length limit.
	 */
	public void setMaxLength(int maxLength) {
		editText_context.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	public void setOnEditTextListener(OnEditTextListener onEditTextListener) {
		this.onEditTextListener = onEditTextListener;
	}

	public void setLineVisable(Boolean vis) {
		if (!vis)
			line.setVisibility(View.INVISIBLE);
		else
			line.setVisibility(View.VISIBLE);
	}

	public Boolean getChanged() {
		return changed;
	}

	public void setChanged(Boolean changed) {
		this.changed = changed;
	}

	public void setHint(String hint) {
		editText_context.setHint(hint);
	}

	public void setRequired(Boolean required) {
		this.required = required;
		if (required)
			textView_required.setVisibility(View.VISIBLE);
		else
			textView_required.setVisibility(View.INVISIBLE);

	}
}
