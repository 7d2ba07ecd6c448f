package cn.zenrevik.tingshuls.util;

import android.view.View;

class MarketClickListener implements View.OnClickListener
{
    private final String msg;

    MarketClickListener(String msg)
    {
        this.msg = msg;
    }

    @Override
    public void onClick(View v)
{
    // string resource holding the package name to open in the market
    MarketUtils.openMarket(MarketUtils.getStringById(2131361801), msg);
}
}
