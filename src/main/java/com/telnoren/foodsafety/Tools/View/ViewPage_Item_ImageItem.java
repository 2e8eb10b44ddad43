/*
 * Lays out a form row with a title, a required marker, an optional text field, a tappable image,
 * an underline and a clear button. Taps on the image go to an OnImageClickListener. The image's
 * tag holds an ImBean that pairs the caller's tag with this row's view id, so a handler that
 * receives only the image view can tell which row and which item the tap came from. The text field
 * follows the same focus, clear-button and changed-flag rules as the other rows, gated by the
 * inherited enable flag.
 */
package com.telnoren.foodsafety.Tools.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnoren.foodsafety.R;

public class ViewPage_Item_ImageItem extends ViewPage_Item {
	private TextView textView_title, textView_required;
	private EditText editText_context;
	private ImageView imageView;
	private Context mContext;
	private View line;
	private Boolean changed = false;
	private OnImageClickListener onImageClickListener;
	private ImageView ivDelete;

	public interface OnImageClickListener {
		public void OnImageClick(View iv);
	}

	public void setChanged(Boolean changed) {
		this.changed = changed;
	}

	public Boolean getChanged() {
		return changed;
	}

	public ViewPage_Item_ImageItem(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ViewPage_Item_ImageItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();

	}

	@Override
	public void setEditText_InputVisable(Boolean vis) {
		// Only removes the key listener, which blocks typing; the enable flag is left as it is.
		if (!vis)
			editText_context.setKeyListener(null);
	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.viewpage_item_imageitem, this, true);
		textView_required = (TextView) findViewById(R.id.textView_required);
		textView_title = (TextView) findViewById(R.id.textView_imageitem_title);
		editText_context = (EditText) findViewById(R.id.editText_imageitem);
		imageView = (ImageView) findViewById(R.id.imageView_imageitem);
		line = findViewById(R.id.view_edititem_line);
		ivDelete = (ImageView) findViewById(R.id.iv_delete);
		ivDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editText_context.setText("");
				ivDelete.setVisibility(View.GONE);
			}
		});
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing until a listener is set; the view passed on is the ImageView,
				// whose tag is an ImBean.
				if (onImageClickListener != null)
					onImageClickListener.OnImageClick(v);

			}
		});
		editText_context.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				set_highlight(hasFocus);
				checkDeletefocus(hasFocus);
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
				changed = true;
				// onTextChanged has already shown the button, so this hides it again for empty
				// text.
				if(s.toString().length()==0)
					ivDelete.setVisibility(View.GONE);
			}

		});
		// Gives the image an ImBean from the start, so getImageTag returns a wrapper even before
		// the caller sets a tag of its own.
		setImageTag(null);
	}

	/**
	 * When editText_visable is false the text field is set GONE, so it takes no space and only the
	 * title and image remain.
	 */
	public void initContext(Boolean required, Boolean editText_visable, String title) {
		this.required = required;
		if (required)
			textView_required.setVisibility(View.VISIBLE);
		else
			textView_required.setVisibility(View.INVISIBLE);
		if (editText_visable)
			editText_context.setVisibility(View.VISIBLE);
		else
			editText_context.setVisibility(View.GONE);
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

	public void setText(String text) {
		// Null is passed straight to the field, which TextView shows as empty text.
		editText_context.setText(text);
	}

	public String getText() {
		// Null for an empty field.
		if (editText_context.getText().length() > 0)
			return editText_context.getText().toString();
		else
			return null;
	}

	public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
		this.onImageClickListener = onImageClickListener;
	}

	public void setEditText_InputType(int inputType) {
		editText_context.setInputType(inputType);
	}

	public void setImageView(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	public void setImageView(int id) {
		imageView.setImageResource(id);
	}

	/**
	 * 圖片tag
	 * 
	 */
	public void setImageTag(Object tag) {
		// The parent id is read when this runs, so a call after setId records the new id; the call
		// from init records the id the view had during construction.
		ImBean imagbean = new ImBean();
		imagbean.setParent_id(getId());
		imagbean.setImage_tag(tag);
		imageView.setTag(imagbean);
	}

	public Object getImageTag() {
		// Returns the ImBean wrapper; callers cast it and use getImage_tag for their own value.
		return imageView.getTag();
	}

	public void setLineVisable(Boolean vis) {
		if (!vis)
			line.setVisibility(View.INVISIBLE);
		else
			line.setVisibility(View.VISIBLE);
	}

	/**
	 * Stored as the ImageView tag so that one shared click handler can tell rows and images apart.
	 */
	public class ImBean {
		private Object image_tag;
		private int parent_id;

		public void setImage_tag(Object image_tag) {
			this.image_tag = image_tag;
		}

		public Object getImage_tag() {
			return image_tag;
		}

		public void setParent_id(int parent_id) {
			this.parent_id = parent_id;
		}

		public int getParent_id() {
			return parent_id;
		}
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
