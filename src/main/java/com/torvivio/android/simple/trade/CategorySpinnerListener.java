/*
 * Keeps the user-info view's city spinner in step with its province spinner. Choosing a province
 * looks up that province's map in the owner's cityMap and copies the map's values into the shared
 * cities list. A new adapter is then installed on the city spinner, starting at the first city.
 * Selections on the city spinner do nothing.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.HashMap;

class CategorySpinnerListener implements AdapterView.OnItemSelectedListener {
	final UserInfoView owner;

	CategorySpinnerListener(UserInfoView userInfoView) {
		this.owner = userInfoView;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The two spinners are told apart by comparing their hash codes with the owner's fields.
		if (adapterView.hashCode() == owner.provinceSpinner
				.hashCode()) {
			String provinceName = (String) owner.provinceSpinner
					.getSelectedItem();
			if (provinceName != null && provinceName.length() > 0) {
				HashMap<String, String> provinceMap = new HashMap<String, String>();
				provinceMap = (HashMap<String, String>) owner.cityMap
						.get(provinceName);
				String cities[] = new String[provinceMap.size()];
				provinceMap.values().toArray(cities);
				owner.cities.clear();

				for (int i = 0; i < cities.length; i++) {
					String city = cities[i];
					owner.cities.add(city);
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(owner
						.getContext(),
						android.R.layout.simple_spinner_item,
						owner.cities);
				adapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				owner.citySpinner.setAdapter(adapter);
				owner.citySpinner.setSelection(0);
			}
		} else if (adapterView.hashCode() == owner.citySpinner
				.hashCode()) {

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
