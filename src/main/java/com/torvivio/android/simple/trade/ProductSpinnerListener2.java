/*
 * Spinner listener for the fund portfolio page. The selected position indexes a row of
 * viewState.cells; the fund list, amount and portfolio code are copied from that row onto the
 * page. The code is then stored in config under PARAM_YIJIAN_ZHUHEDAIMA, and requestStrategyIndex
 * runs.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class ProductSpinnerListener2 implements AdapterView.OnItemSelectedListener {
	final FundPortfolioPage owner;

	ProductSpinnerListener2(FundPortfolioPage page) { owner = page; }

	@Override
	public void onItemSelected(AdapterView adapter, View view,
			int position, long id) {
		owner.selectedRow = position;
		
		// Rows are read only when cells holds more than one row; fillFundDetails runs after every
		// selection either way.
		if(owner.viewState.cells != null && owner.viewState.cells.length > 1) {
			// An empty fund column leaves selectedFunds as it was for the previous row; otherwise
			// the column is split on commas.
			if(owner.viewState.cells[owner.selectedRow][FundPortfolioPage.groupStockIndex] != null && !com.torvivio.android.simple.app.DataUtils.isNullOrEmpty(owner.viewState.cells[owner.selectedRow][FundPortfolioPage.groupStockIndex])) {
				owner.selectedFunds = com.torvivio.android.simple.app.DataUtils.splitByChar(owner.viewState.cells[owner.selectedRow][FundPortfolioPage.groupStockIndex], ',');
			}
			
			if(owner.amountInput != null)
				owner.amountInput.setText(owner.viewState.cells[owner.selectedRow][FundPortfolioPage.amountIndex]);
			
			owner.portfolioCode = owner.viewState.cells[owner.selectedRow][FundPortfolioPage.groupCodeIndex];
			// minBuyAmount and the amount field take the same column.
			owner.minBuyAmount = owner.viewState.cells[owner.selectedRow][FundPortfolioPage.amountIndex];
			com.torvivio.android.simple.app.DataUtils.putConfigValue("PARAM_YIJIAN_ZHUHEDAIMA", owner.portfolioCode);
			owner.requestStrategyIndex();
		}
		
		owner.fillFundDetails();
	}

	@Override
	public void onNothingSelected(AdapterView adapter) {
	}
}
