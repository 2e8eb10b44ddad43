/*
 * Edits an HTML description in a rich-text web view and hands the edited HTML back to the caller.
 * onCreate sets up the editor and loads the "text" extra into both the editor and a hidden preview
 * TextView. A text-change listener keeps that preview in step with the editor. The click listener
 * sends formatting commands to the editor. Saving puts the editor's HTML into the launching intent
 * as "ret_text" and returns it with RESULT_OK, while back finishes without setting a result.
 */
package com.telnoren.foodsafety.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.RichEditor.JsWebView;
import com.telnoren.foodsafety.Tools.View.mActivity;

public class DescriptionActivity extends mActivity {

    private JsWebView mEditor;
    private TextView mPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);

        mEditor = (JsWebView) findViewById(R.id.editor);
        mEditor.setEditorHeight(200);
        mEditor.setPlaceholder(getString(R.string.placeholder));

        mPreview = (TextView) findViewById(R.id.preview);
        // The preview mirrors the editor's text but stays hidden; the listener below is the only
        // thing that updates it.
        mPreview.setVisibility(View.GONE);

        mEditor.setOnTextChangeListener(new JsWebView.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                mPreview.setText(text);
            }
        });

        Button btn_back = (Button)findViewById(R.id.btn_description_back);
        btn_back.setOnClickListener(m_Listener);
        TextView textView_save = (TextView)findViewById(R.id.textViewView_description_save);
        textView_save.setOnClickListener(m_Listener);

        findViewById(R.id.action_undo).setVisibility(View.GONE);
        findViewById(R.id.action_redo).setVisibility(View.GONE);
        findViewById(R.id.action_bold).setOnClickListener(m_Listener);
        findViewById(R.id.action_italic).setOnClickListener(m_Listener);
        findViewById(R.id.action_underline).setOnClickListener(m_Listener);
        findViewById(R.id.action_heading1).setOnClickListener(m_Listener);
        findViewById(R.id.action_heading2).setOnClickListener(m_Listener);
        findViewById(R.id.action_heading3).setOnClickListener(m_Listener);
        findViewById(R.id.action_heading4).setOnClickListener(m_Listener);
        findViewById(R.id.action_heading5).setOnClickListener(m_Listener);
        findViewById(R.id.action_heading6).setOnClickListener(m_Listener);

        // The incoming "text" extra seeds both the editor and the preview, so the two start out in
        // agreement.
        if(getIntent()!=null){
            String text = getIntent().getExtras().getString("text");
            mEditor.setHtml(text);
            mPreview.setText(text);
        }
    }

    View.OnClickListener m_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_description_back:
                    finish();
                    break;
                case R.id.textViewView_description_save:
                    // The launching intent is reused as the result, so the caller gets back its
                    // own extras plus "ret_text" holding the current HTML.
                    Intent intent = getIntent();
                    intent.putExtra("ret_text",mEditor.getHtml());
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                case R.id.action_undo:
                    mEditor.undo();
                    break;
                case R.id.action_redo:
                    mEditor.redo();
                    break;
                // Bold, italic and underline toggle a style, so each button tracks its own on/off
                // state in its view tag. A missing or 0 tag means off: the first tap darkens the
                // button with a mostly opaque black (alpha 0xE0) and stores 1, and the next tap
                // clears the background and stores 0. The tag counts taps only and is never read
                // back from the editor.
                case R.id.action_bold:
                    mEditor.setBold();
                    if(v.getTag()==null || (Integer)v.getTag()==0){
                        v.setBackgroundColor(0xE0000000);
                        v.setTag(1);
                    }else{
                        v.setBackgroundColor(Color.TRANSPARENT);
                        v.setTag(0);
                    }
                    break;
                case R.id.action_italic:
                    mEditor.setItalic();
                    if(v.getTag()==null || (Integer)v.getTag()==0){
                        v.setBackgroundColor(0xE0000000);
                        v.setTag(1);
                    }else{
                        v.setBackgroundColor(Color.TRANSPARENT);
                        v.setTag(0);
                    }
                    break;
                case R.id.action_underline:
                    mEditor.setUnderline();
                    if(v.getTag()==null || (Integer)v.getTag()==0){
                        v.setBackgroundColor(0xE0000000);
                        v.setTag(1);
                    }else{
                        v.setBackgroundColor(Color.TRANSPARENT);
                        v.setTag(0);
                    }
                    break;
                // Heading buttons pass levels 1 to 6 straight to the editor and keep no highlight
                // state.
                case R.id.action_heading1:
                    mEditor.setHeading(1);
                    break;
                case R.id.action_heading2:
                    mEditor.setHeading(2);
                    break;
                case R.id.action_heading3:
                    mEditor.setHeading(3);
                    break;
                case R.id.action_heading4:
                    mEditor.setHeading(4);
                    break;
                case R.id.action_heading5:
                    mEditor.setHeading(5);
                    break;
                case R.id.action_heading6:
                    mEditor.setHeading(6);
                    break;
            }
        }
    };
}
