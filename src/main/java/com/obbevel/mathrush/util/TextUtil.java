/*
 * Picks one word form from a template for a given count by matching the count's decimal digits
 * against each form's numeric tag, falling back to the form with an empty tag.
 */
package com.obbevel.mathrush.util;

import java.util.regex.Pattern;

public class TextUtil {

    public static String getTextWithCompletion(String text, int amount) {
        // Text that lacks either the {{{ or the }}} marker, including null, is returned unchanged.
        if (text != null && text.contains("}}}")
                && text.contains("{{{")) {
            text = text.replaceAll(Pattern.quote("}}}"), "");
            text = text.replaceAll("\\{\\{\\{", "");
            // All spaces are removed, so forms cannot contain spaces.
            text = text.replaceAll(" ", "");
            String[] result = text.split(Pattern.quote("}"));
            String defaultString = "";
            for (String s : result) {
                String[] temp = s.split("\\{");
                // An empty tag such as word{} leaves one piece, because split drops trailing empty
                // strings; that form becomes the default.
                if (temp.length == 1) {
                    defaultString = temp[0];
                }
                else if (temp[1].contains("-")) {
                    String[] nums = temp[1].split("-");
                    if (nums.length != 1) {
                        // Matches when the count ends with any number in the range, so with
                        // {11-19} the count 112 matches through 12. The first form that matches,
                        // in template order, wins.
                        for (int i = Integer.parseInt(nums[0]); i < Integer.parseInt(nums[1]) + 1; i++) {
                            if (("" + amount).endsWith(i + "")) {
                                return temp[0];
                            }
                        }
                    }
                    else if (amount >= Integer.parseInt(nums[0])) {
                        // A tag such as {5-} has no upper bound after split, so it matches any
                        // count of 5 or more.
                        return temp[0];
                    }
                }
                else if (("" + amount).endsWith(temp[1])) {
                    return temp[0];
                }
            }
            return defaultString;
        }
        else {
            return text;
        }
    }
}
