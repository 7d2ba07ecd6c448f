/*
 * Result of one push query; getCount treats a null item list as empty.
 */
package cn.zenrevik.tingshuls.pushservice;

import java.util.List;

public class PushBatch {
    public int kind = 1;
    public int delayMinutes = 0;
    public List items = null;

    public int getCount() {
        return items == null ? 0 : items.size();
    }

}
