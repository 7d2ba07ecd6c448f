/*
 * One category entry that round-trips through an Android Bundle: toBundle writes each field under
 * a fixed key and fromBundle reads the same keys back. The two key sets must therefore stay
 * identical, including the spelling "LisCount". isSpecial picks out type 2.
 */
package cn.zenrevik.tingshuls.model;

import android.os.Bundle;

public class CategoryBean {

    public int catId;

    public int pId;

    public String img;

    public String des;

    public int listCount;

    public int count;

    public String name;

    public int type;

    /**
     * A null bundle yields an empty bean, not null, with zero ids and null strings; any key
     * missing from the bundle also falls back to 0 or null.
     */
    public static CategoryBean fromBundle(Bundle bundle) {
        CategoryBean bean = new CategoryBean();
        if (bundle != null) {
            bean.catId = bundle.getInt("CatId");
            bean.pId = bundle.getInt("PId");
            bean.img = bundle.getString("Img");
            bean.des = bundle.getString("Des");
            bean.listCount = bundle.getInt("LisCount");
            bean.count = bundle.getInt("Count");
            bean.name = bundle.getString("Name");
            bean.type = bundle.getInt("Type");
        }
        return bean;
    }

    /**
     * Only type 2 counts as special, and no named constant backs that value.
     */
    public boolean isSpecial() {
        return type == 2;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("CatId", catId);
        bundle.putInt("PId", pId);
        bundle.putString("Img", img);
        bundle.putString("Des", des);
        bundle.putInt("LisCount", listCount);
        bundle.putInt("Count", count);
        bundle.putString("Name", name);
        bundle.putInt("Type", type);
        return bundle;
    }

    @Override
    public String toString() {
        return "CategoryBean [CatId=" + catId + ", PId=" + pId + ", Img=" + img + ", Des=" + des
                + ", LisCount=" + listCount + ", Count=" + count + ", Name=" + name + ", Type="
                + type + "]";
    }

}
