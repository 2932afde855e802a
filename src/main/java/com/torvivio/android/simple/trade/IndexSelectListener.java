/*
 * Records the selected koukuan type position on a FundDingTou page and passes that position as
 * text to applyTagValue.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class IndexSelectListener implements AdapterView.OnItemSelectedListener {
    final FundDingTou owner;

    IndexSelectListener(FundDingTou owner2) {
        this.owner = owner2;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView != null) {
            // The index is stored only when it lies within koukuanTypes, for example position 2
            // with three types. Otherwise the old index stays, but applyTagValue still receives
            // the position.
            if (position >= 0 && this.owner.koukuanTypes != null && position < this.owner.koukuanTypes.length) {
                this.owner.koukuanTypeIndex = position;
            }
            this.owner.applyTagValue(adapterView, 1, new StringBuilder(String.valueOf(position)).toString());
        }
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
