/*
 * Serializable user profile with nickname, avatar, email, city and bio, flags for VIP, online and
 * verified status, plus follower count, level and registration time.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.entity;

import java.io.Serializable;

public class UserDetail implements Serializable {


    private static final long serialVersionUID = -8568507685464473517L;

    public String name; // 用户昵称

    public String avatar;// 头像

    public String email;

    public String city;

    public String bio;

    public boolean vip;
    
    public boolean online;

    public int followers;

    public int level;

    public boolean verified;

    public long registerTime;
}
