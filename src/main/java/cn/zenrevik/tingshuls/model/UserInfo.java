/*
 * User id and name; isValid treats only uid -1 as no user, so every other id, 0 included, counts
 * as valid.
 */
package cn.zenrevik.tingshuls.model;

public class UserInfo {
    public int uid;
    public String name;

    public UserInfo(int uid, String name) {
        this.uid = -1;
        this.uid = uid;
        this.name = name;
    }

    public boolean isValid() {
        return uid != -1;
    }
}
