/*
 * Selection handler for an account spinner on a FundBusinessView. It records the chosen position
 * as selectedRow. It then asks the view to refill a dependent spinner, passing the code, type code
 * and flag given at construction plus the uniqueNames entry at that position.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

 class SpinnerBindListener implements AdapterView.OnItemSelectedListener {
    SpinnerBindListener(FundBusinessView fundBusinessView,
                        Spinner accountSpinner, String string, int typeCodeValue, int flagValue) {
        this.fundBusinessView = fundBusinessView;
        spinner = accountSpinner;
        code = string;
        typeCode = typeCodeValue;
        flag = flagValue;
    }

    final FundBusinessView fundBusinessView;
    private final Spinner spinner;
    private final String code;
    private final int typeCode;
    private final int flag;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        spinner.getSelectedItem().toString();
        fundBusinessView.selectedRow = position;
        // uniqueNames needs at least as many entries as the spinner has items, since it is indexed
        // by the selected position.
        fundBusinessView.fillFilteredSpinner(code, typeCode, flag,
                fundBusinessView.uniqueNames[fundBusinessView.selectedRow]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
