/*
 * Selection handler for a type spinner on a FundBusinessView. The chosen position is stored as
 * filteredIndex, leaving selectedRow untouched. fillFieldsFromRow is then called so the fields
 * reflect the newly chosen filtered entry.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

 class SpinnerTypeListener implements AdapterView.OnItemSelectedListener {
    SpinnerTypeListener(FundBusinessView fundBusinessView,
                        Spinner optAnType) {
        this.fundBusinessView = fundBusinessView;
        spinner = optAnType;
    }

    final FundBusinessView fundBusinessView;
    private final Spinner spinner;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        spinner.getSelectedItem().toString();
        fundBusinessView.filteredIndex = position;
        fundBusinessView.fillFieldsFromRow();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
