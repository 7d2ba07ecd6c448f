package cn.zenrevik.tingshuls.util;

import android.view.View;

class MarketClickListener implements View.OnClickListener
{
    private final String from;

    MarketClickListener(String from)
    {
        this.from = from;
    }

    @Override
    public void onClick(View v)
{
    // string resource holding the package name to open in the market
    MarketUtils.openMarket(MarketUtils.getStringById(2131361801), from);
}
}
