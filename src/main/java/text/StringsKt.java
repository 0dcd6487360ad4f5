/*
 * Returns the first count characters of a string, clamping count to its length and rejecting
 * negative counts.
 */
package text;

public class StringsKt extends TextBase {
    public static final String take(int count, String take) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(take, "<this>");
        boolean nonNegative = count >= 0;
        if (!nonNegative) {
            String message = "Requested character count " + count + " is less than zero.";
            throw new IllegalArgumentException(message.toString());
        }
        int length = take.length();
        // Clamping makes a too-large count safe: take(10, "ab") returns "ab", while take(3,
        // "abcdef") returns "abc".
        if (count > length) {
            count = length;
        }
        String substring = take.substring(0, count);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        return substring;
    }
}
