/*
 * Reports, for each item position, its first span index and its span size, plus the total span
 * count.
 */
package app.ui2;

public interface SpanLookup {
    int getSpanIndex(int position);
    int getSpanSize(int position);
    int getSpanCount();
}
