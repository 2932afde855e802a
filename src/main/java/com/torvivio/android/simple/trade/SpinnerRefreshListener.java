/*
 * Selection handler for an account spinner on a FundBusinessView. The chosen position becomes
 * selectedRow, and fillFieldsFromRow is called so the form shows that row. Unlike
 * SpinnerBindListener, it refills fields directly instead of a dependent spinner.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

 class SpinnerRefreshListener implements AdapterView.OnItemSelectedListener {
    SpinnerRefreshListener(FundBusinessView fundBusinessView,
                           Spinner accountSpinner) {
        this.fundBusinessView = fundBusinessView;
        spinner = accountSpinner;
    }

    final FundBusinessView fundBusinessView;
    private final Spinner spinner;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        spinner.getSelectedItem().toString();
        fundBusinessView.selectedRow = position;
        fundBusinessView.fillFieldsFromRow();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
