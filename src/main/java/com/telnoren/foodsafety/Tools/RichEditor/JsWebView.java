package com.telnoren.foodsafety.Tools.RichEditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 富文本编辑器：a WebView showing the editable page assets/editor.html. Commands are sent to the
 * page's script, and are queued until the page has loaded. The page reports every change of its
 * HTML back, which getHtml returns and the text change listener receives on the UI thread.
 */
public class JsWebView extends WebView {

	private static final String EDITOR_PAGE = "file:///android_asset/editor.html";

	private boolean ready = false;
	private List<String> pending = new ArrayList<String>();
	private String contents = "";
	private OnTextChangeListener onTextChangeListener;

	public interface OnTextChangeListener {
		void onTextChange(String text);
	}

	public JsWebView(Context context) {
		super(context);
		init();
	}

	public JsWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void init() {
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void onChange(final String html) {
				post(new Runnable() {
					@Override
					public void run() {
						contents = html;
						if (onTextChangeListener != null)
							onTextChangeListener.onTextChange(html);
					}
				});
			}
		}, "JsBridge");
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				ready = true;
				for (String script : pending)
					exec(script);
				pending.clear();
			}
		});
		loadUrl(EDITOR_PAGE);
	}

	private void exec(String script) {
		if (ready)
			loadUrl("javascript:" + script);
		else
			pending.add(script);
	}

	public void setOnTextChangeListener(OnTextChangeListener listener) {
		onTextChangeListener = listener;
	}

	public void setEditorHeight(int px) {
		exec("editor.setHeight(" + px + ");");
	}

	public void setPlaceholder(String placeholder) {
		exec("editor.setPlaceholder(" + JSONObject.quote(placeholder) + ");");
	}

	public void setHtml(String html) {
		contents = html == null ? "" : html;
		exec("editor.setHtml(" + JSONObject.quote(contents) + ");");
	}

	/**
	 * The HTML last set or reported by the page, never null.
	 */
	public String getHtml() {
		return contents;
	}

	public void undo() {
		exec("editor.exec('undo');");
	}

	public void redo() {
		exec("editor.exec('redo');");
	}

	public void setBold() {
		exec("editor.exec('bold');");
	}

	public void setItalic() {
		exec("editor.exec('italic');");
	}

	public void setUnderline() {
		exec("editor.exec('underline');");
	}

	public void setHeading(int heading) {
		exec("editor.exec('formatBlock', '<h" + heading + ">');");
	}
}
