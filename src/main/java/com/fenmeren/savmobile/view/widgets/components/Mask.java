/*
 * Formats strings with masks in which each '#' takes the next input character and any other
 * character is copied as a separator. applyMask formats a whole string at once, choosing between
 * two masks by length, while the insert watchers reformat an EditText on every edit. Each watcher
 * strips separators with unmask, rebuilds the text against one mask, writes it back and moves the
 * cursor to the end. A flag makes the watcher skip the change event that its own setText causes.
 */
package com.fenmeren.savmobile.view.widgets.components;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class Mask {

    /**
     * Removes each '.', '-', '/', '(', ':' and ')' character; any other character, including a
     * space, is kept.
     */
    public static String unmask(String s) {
        return s.replaceAll("[.]", "").replaceAll("[-]", "")
                .replaceAll("[/]", "").replaceAll("[(]", "")
                .replaceAll("[:]", "").replaceAll("[)]", "");
    }

    /**
     * Uses secondMask while the text fits its '#' slots and mask once the text is longer. For
     * example, with secondMask "###.###" (6 slots after unmask) a 6-character text goes into
     * secondMask and a 7-character one into mask.
     */
    public static String applyMask(String mask,
                                   String secondMask, String text) {
        try {
            if (text.length() > unmask(secondMask).length()) {
                return applyMask(mask, text);
            } else if (text.length() <= unmask(secondMask).length()) {
                return applyMask(secondMask, text);
            }
        } catch (Exception e) {
            // If text is shorter than the chosen mask's '#' count, charAt throws, so the input
            // comes back unchanged.
            return text;
        }
        return text;
    }

    /**
     * Walks the mask once, so the result is always as long as the mask: "###-##" with "12345"
     * gives "123-45". Text characters beyond the '#' count are dropped.
     */
    private static String applyMask(String mask, String text) {

        String maskedText = "";
        int i = 0;
        for (char m : mask.toCharArray()) {
            if (m == '#') {
                maskedText += text.charAt(i++);
            } else {
                maskedText += m;
            }
        }
        return maskedText;
    }

    public static TextWatcher insert(final String mask,
                                     final String secondMask, final EditText ediTxt) {

        return new TextWatcher() {
            // Set just before setText so that the nested onTextChanged call this triggers returns
            // early instead of reformatting again.
            boolean isUpdating;
            String old = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String str = Mask.unmask(s.toString());
                String maskedText = "";
                if (isUpdating) {
                    // Records the unmasked length after each programmatic update, so the next user
                    // edit can tell growth from deletion.
                    old = str;
                    isUpdating = false;
                    return;
                }
                int i = 0;
                // Compares the masked length, separators included, against the full secondMask
                // length.
                if (s.toString().length() <= secondMask.length()) {

                    for (char m : secondMask.toCharArray()) {
                        // Separators are added while the unmasked text grows, and on a deletion
                        // only while typed characters still follow them.
                        if (m != '#' && (str.length() > old.length() || i < str.length())) {
                            maskedText += m;
                            continue;
                        }
                        try {
                            maskedText += str.charAt(i);
                            i++;
                        } catch (Exception e) {
                            break;
                        }
                    }
                } else {

                    for (char m : mask.toCharArray()) {
                        if (m != '#' && (str.length() > old.length() || i < str.length())) {
                            maskedText += m;
                            continue;
                        }
                        try {
                            maskedText += str.charAt(i);
                            i++;
                        } catch (Exception e) {
                            break;
                        }
                    }
                }

                isUpdating = true;
                // Changing the text here re-enters onTextChanged, where the isUpdating branch
                // consumes the event.
                ediTxt.setText(maskedText);
                // Puts the cursor at the end, since the rebuilt text replaces the whole content.
                ediTxt.setSelection(maskedText.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * Works like the other insert, but also passes the EditText to action after each reformat.
     */
    public static TextWatcher insert(final String mask,
                                     final String secondMask, final EditText ediTxt, final MaskExtraAction action) {

        return new TextWatcher() {
            boolean isUpdating;
            String old = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String str = Mask.unmask(s.toString());
                String maskedText = "";
                if (isUpdating) {
                    old = str;
                    isUpdating = false;
                    return;
                }
                int i = 0;
                if (s.toString().length() <= secondMask.length()) {

                    for (char m : secondMask.toCharArray()) {
                        if (m != '#' && (str.length() > old.length() || i < str.length())) {
                            maskedText += m;
                            continue;
                        }
                        try {
                            maskedText += str.charAt(i);
                            i++;
                        } catch (Exception e) {
                            break;
                        }
                    }
                } else {

                    for (char m : mask.toCharArray()) {
                        if (m != '#' && (str.length() > old.length() || i < str.length())) {
                            maskedText += m;
                            continue;
                        }
                        try {
                            maskedText += str.charAt(i);
                            i++;
                        } catch (Exception e) {
                            break;
                        }
                    }
                }

                isUpdating = true;
                ediTxt.setText(maskedText);
                ediTxt.setSelection(maskedText.length());

                // Runs after setText has returned, so it sees the masked text; the nested call
                // from setText returns early and does not run the action.
                action.execute(ediTxt);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * Callback that receives the EditText after the watcher has reformatted it.
     */
    public interface MaskExtraAction {
        void execute(EditText txtVew);
    }
}
