package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selection listener for the product spinner; copies the chosen table row's fields into the page
 * and triggers follow-up loading.
 */
class ProductSpinnerListener2 implements AdapterView.OnItemSelectedListener {
	final FundPortfolioPage owner;

	ProductSpinnerListener2(FundPortfolioPage page) { owner = page; }

	@Override
	public void onItemSelected(AdapterView adapter, View view,
			int position, long id) {
		owner.selectedIndex = position;
		
		// Row data is only applied when the table has more than one row; fillFundDetails still
		// runs either way.
		if(owner.bounds.table != null && owner.bounds.table.length > 1) {
			if(owner.bounds.table[owner.selectedIndex][FundPortfolioPage.fundListIndex] != null && !com.torvivio.android.simple.app.StringUtil.isEmpty(owner.bounds.table[owner.selectedIndex][FundPortfolioPage.fundListIndex])) {
				// The fund list keeps its previous value when the chosen row's cell is null or
				// empty.
				owner.selectedFunds = com.torvivio.android.simple.app.StringUtil.splitByChar(owner.bounds.table[owner.selectedIndex][FundPortfolioPage.fundListIndex], ',');
			}
			
			if(owner.amountInput != null)
				owner.amountInput.setText(owner.bounds.table[owner.selectedIndex][FundPortfolioPage.amountTextIndex]);
			
			owner.portfolioCode = owner.bounds.table[owner.selectedIndex][FundPortfolioPage.portfolioCodeIndex];
			owner.minBuyAmount = owner.bounds.table[owner.selectedIndex][FundPortfolioPage.amountIndex];
			// The chosen portfolio code is also published as a shared parameter before the
			// strategy request goes out.
			com.torvivio.android.simple.app.StringUtil.putParam("PARAM_YIJIAN_ZHUHEDAIMA", owner.portfolioCode);
			owner.requestStrategyIndex();
		}
		
		owner.fillFundDetails();
	}

	@Override
	public void onNothingSelected(AdapterView adapter) {
	}
}
