package cn.zenrevik.tingshuls.util;

import cn.zenrevik.tingshuls.callback.StateListener;

class PhoneNumPostCallback implements StateListener {

    @Override
    public void onStateChanged() {
        PreferenceUtil.putBoolean(
                AppConstants.SP_HAS_POST_PHONENUM, true);
    }

    @Override
    public void onProgress(int progress) {
    }

}
