/*
 * Wraps an auto-completing text field with a title, a required marker, an underline and a clear
 * button into one form row. Listeners set up in init keep the underline highlight and the clear
 * button in step with focus, text and the inherited enable flag. Suggestions come from the
 * AutoCompleteListener: setAutoCompleteListener builds the adapter, and each focus gain reloads
 * the adapter's list from OnComplete and opens the drop-down. Every text edit sets the changed
 * flag, which callers read and reset through getChanged and setChanged.
 */
package com.telnoren.foodsafety.Tools.View;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.mAutoComplete.mAutoCompleteAdapter;
import com.telnoren.foodsafety.Tools.mAutoComplete.mAutoCompleteTextView;

import java.util.List;

public class ViewPage_Item_AutoCompleteEditView extends ViewPage_Item {
	private int m_id;
	private TextView textView_title, textView_required;
	private mAutoCompleteTextView editText_context;
	private View line;
	private ImageView ivDelete;
	private Context mContext;
	/**
	 * Set by every text change, including programmatic ones, so a caller that loads initial text
	 * with setText should call setChanged(false) afterwards.
	 */
	private Boolean changed = false;
	private AutoCompleteListener autoCompleteListener;
	private mAutoCompleteAdapter adapter;

	/**
	 * OnComplete supplies the full suggestion list, both on focus gain and whenever the adapter
	 * asks for a keyword; OnClick receives the position of the picked drop-down row.
	 */
	public interface AutoCompleteListener {
		public List<String> OnComplete();
		public void OnClick(int index);
	}

	public void setChanged(Boolean changed) {
		this.changed = changed;
	}

	public Boolean getChanged() {
		return changed;
	}

	public ViewPage_Item_AutoCompleteEditView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ViewPage_Item_AutoCompleteEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();

	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.viewpage_item_autocompleteedit, this, true);
		m_id = getId();
		textView_required = (TextView) findViewById(R.id.textView_required);
		textView_title = (TextView) findViewById(R.id.textView_edititem_title);
		editText_context = (mAutoCompleteTextView) findViewById(R.id.editText_edititem);
		line = findViewById(R.id.view_edititem_line);
		ivDelete = (ImageView) findViewById(R.id.iv_delete);
		ivDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text runs the text watcher, so clearing also marks the field
				// changed.
				editText_context.setText("");
				ivDelete.setVisibility(View.GONE);
			}
		});
		editText_context.setDropDownHeight(300);
		editText_context.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// A field made read-only through setEditText_InputVisable ignores focus entirely,
				// with no highlight, no clear button and no drop-down.
				if (!enable)
					return;
				set_highlight(hasFocus);
				checkDeletefocus(hasFocus);
				mAutoCompleteTextView auto_tv = (mAutoCompleteTextView) v;
				if (hasFocus) {
					// The adapter is created together with the listener in
					// setAutoCompleteListener, so a non-null listener means the adapter exists
					// here.
					if (autoCompleteListener != null) {
						adapter.setList(autoCompleteListener.OnComplete());
						auto_tv.showDropDown();
					}
				} else {
					auto_tv.dismissDropDown();
				}
			}
		});

		editText_context.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs before afterTextChanged, which hides the button again when the text ends up
				// empty; clearing "abc" first shows the button, then hides it.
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
				changed = true;
				if (s.toString().length() == 0)
					ivDelete.setVisibility(View.GONE);
			}

		});
		editText_context.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the adapter's current list, the one last returned by
				// OnComplete.
				if (enable)
					autoCompleteListener.OnClick(position);

			}
		});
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

	private void checkDeletefocus(Boolean hasFocus) {
		if (!enable) {
			ivDelete.setVisibility(View.GONE);
			return;
		}
		if (hasFocus && editText_context.getText().length() > 0)
			ivDelete.setVisibility(View.VISIBLE);
		else
			ivDelete.setVisibility(View.GONE);
	}

	/**
	 * Empty input reads as null rather than an empty string.
	 */
	public String getText() {
		if (editText_context.getText().length() > 0)
			return editText_context.getText().toString();
		else
			return null;
	}

	/**
	 * A null argument leaves the current text untouched instead of clearing it.
	 */
	public void setText(String text) {
		if (text != null)
			editText_context.setText(text);
	}

	public void setEditText_InputType(int inputType) {
		editText_context.setInputType(inputType);
	}

	@Override
	public void setEditText_InputVisable(Boolean vis) {
		if (!vis) {
			// Removing the key listener blocks typing; only false is acted on, so this method
			// cannot make the field editable again.
			editText_context.setKeyListener(null);
			enable = false;
		}
	}

	public void setMaxLength(int maxLength) {
		// Replaces any filters already on the field with this single length limit.
		editText_context.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	public void setAutoCompleteListener(AutoCompleteListener autoComplete) {
		autoCompleteListener = autoComplete;
		// OnChanged ignores its keyword and returns whatever OnComplete gives, so every lookup
		// gets the same list.
		adapter = new mAutoCompleteAdapter(mContext, R.layout.autocomplete_item, new mAutoCompleteAdapter.DBListener() {
			@Override
			public List<String> OnChanged(String keyword) {
				return autoCompleteListener.OnComplete();
			}
		});
		editText_context.setAdapter(adapter);
	}

	public void setLineVisable(Boolean vis) {
		if (!vis)
			line.setVisibility(View.INVISIBLE);
		else
			line.setVisibility(View.VISIBLE);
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
