/*
 * Holds a growing list of overlay items, each built from a latitude, longitude and name, and hands
 * them to the base class by count and index through a() and a(int). When e(index) is invoked it
 * shows the text from b() of that item in a short toast and returns true.
 */
package com.torvivio.android.simple.maps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.baidu.mapapi.c;
import com.baidu.mapapi.d;
import com.baidu.mapapi.t;

import java.util.ArrayList;
import java.util.List;

class PointOverlay extends d {
	private List points = new ArrayList();
	private Context context;
	final TztBaiduMapActivity outer;

	public PointOverlay(TztBaiduMapActivity outer, Drawable marker, Context context)
	{
		super(a(marker));
		this.outer = outer;
		this.context = context;
	}
	
	@Override
	public int a(){
		return this.points.size();
	}
	
	@Override
	protected t a(int i){
		return (t)this.points.get(i);
	}
	
	public void addPoint(double lat, double lng, String name){
		// Both coordinates are scaled by one million and truncated to int, so 31.23 becomes
		// 31230000.
		c geoPoint = new c((int)(lat * 1E6),(int)(lng * 1E6));
		
		t overLayItem = new t(geoPoint, "P1", name);
		this.points.add(overLayItem);
		this.b();
	}
	
	@Override
	protected boolean e(int index) {
			Toast.makeText(this.context, ((t)this.points.get(index)).b(), 0).show();
		return true;
	}
}
