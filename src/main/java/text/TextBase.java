/*
 * An empty public class with no fields or methods.
 */
package text;

public class TextBase {
}
