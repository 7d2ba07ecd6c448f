/*
 * Static mutable fields shared across the process: a category, a source, and a behavior code
 * starting at 1.
 */
package cn.zenrevik.tingshuls.model;

public class ReportContext {
    public static String mCategory;
    public static String mSource;
    public static int mBehavior =1;
}
