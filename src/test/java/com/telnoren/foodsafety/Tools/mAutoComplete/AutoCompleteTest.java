/*
 * Puts a ViewPage_Item_AutoCompleteEditView in an activity with a listener that returns two names,
 * then types one letter into its mAutoCompleteTextView and waits until the adapter fills. It then
 * expects both names in the list and the popup showing. Completing list item 1 must call
 * OnClick(1) and set the item's text to that name.
 */
package com.telnoren.foodsafety.Tools.mAutoComplete;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.View.ViewPage_Item_AutoCompleteEditView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The auto-complete item lists its listener's whole list for any typed text, even one letter. */
@RunWith(RobolectricTestRunner.class)
public class AutoCompleteTest {

    @Test
    public void oneTypedLetterListsAllSuggestions() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ViewPage_Item_AutoCompleteEditView item = new ViewPage_Item_AutoCompleteEditView(activity);
        activity.setContentView(item);
        final int[] clicked = { -1 };
        item.setAutoCompleteListener(new ViewPage_Item_AutoCompleteEditView.AutoCompleteListener() {
            public List<String> OnComplete() { return Arrays.asList("上海市", "北京市"); }
            public void OnClick(int index) { clicked[0] = index; }
        });
        mAutoCompleteTextView field = (mAutoCompleteTextView) item.findViewById(R.id.editText_edititem);
        field.requestFocus();
        field.setText("x");
        // Filter results reach the adapter through the main looper, so the loop alternates a sleep
        // with an idle. It gives up after about a second, 100 tries of 10 ms, and the count
        // assertion below then reports the failure.
        for (int i = 0; i < 100 && field.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, field.getAdapter().getCount());
        assertEquals("北京市", field.getAdapter().getItem(1));
        assertTrue(field.isPopupShowing());
        shadowOf(Looper.getMainLooper()).idle();
        field.setListSelection(1);
        // With a list selection set, performCompletion replaces the text with the selected item
        // and fires the item click, which the listener records as index 1.
        field.performCompletion();
        assertEquals(1, clicked[0]);
        assertEquals("北京市", item.getText());
    }
}
