/*
 * One setting row with a title and subtitle, which the constructor marks enabled by default.
 */
package cn.zenrevik.tingshuls.model;

public class SettingItem {
    public String title;
    public String subtitle;
    public boolean enabled;
    
    public SettingItem() {
        enabled = true;
    }
}
