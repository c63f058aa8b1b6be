/*
 * Inserts clip content into an EditText. Each clip item is converted to text; the first replaces
 * the current selection and later ones follow on new lines.
 */
package app.widget;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;

import android.widget.EditText;

import androidx.core.view.ContentInfoCompat;

public final class ReceiveContentHelper {
   public static ContentInfoCompat receiveContent(EditText view, ContentInfoCompat payload) {
      if (Log.isLoggable("ReceiveContent", Log.DEBUG)) {
         Log.d("ReceiveContent", "onReceive: " + payload);
      }

      // Content from the input method is handed back unconsumed, so the caller's default handling
      // applies.
      if (payload.getSource() == ContentInfoCompat.SOURCE_INPUT_METHOD) {
         return payload;
      } else {
         ClipData clip = payload.getClip();
         int flags = payload.getFlags();
         Editable editable = view.getText();
         Context context = view.getContext();
         boolean didFirst = false;

         for(int i = 0; i < clip.getItemCount(); ++i) {
            ClipData.Item item = clip.getItemAt(i);
            CharSequence clipItem;
            if ((flags & ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT) != 0) {
               CharSequence text = item.coerceToText(context);
               // With the plain-text flag, spans are dropped by converting Spanned text to a
               // String.
               clipItem = text instanceof Spanned ? text.toString() : text;
            } else {
               clipItem = item.coerceToStyledText(context);
            }

            if (clipItem != null) {
               if (!didFirst) {
                  int selStart = Selection.getSelectionStart(editable);
                  int selEnd = Selection.getSelectionEnd(editable);
                  // Selection bounds may be reversed or -1. For example, start 5 and end 2 give a
                  // replaced range of 2..5, and -1 is raised to 0.
                  int start = Math.max(0, Math.min(selStart, selEnd));
                  int end = Math.max(0, Math.max(selStart, selEnd));
                  Selection.setSelection(editable, end);
                  editable.replace(start, end, clipItem);
                  didFirst = true;
               } else {
                  // Later items go after a newline at the cursor. Null items are skipped, so the
                  // first non-null item is the one that does the replace.
                  editable.insert(Selection.getSelectionEnd(editable), "\n");
                  editable.insert(Selection.getSelectionEnd(editable), clipItem);
               }
            }
         }

         // Returning null means nothing is left for the caller.
         return null;
      }
   }
}
