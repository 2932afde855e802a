/*
 * Keeps the owning map activity, which registers this listener again on every resume.
 */
package com.torvivio.android.simple.maps;

import com.baidu.mapapi.h;

class MapListener implements h{
	final TztBaiduMapActivity outer;
	
	MapListener(TztBaiduMapActivity outer)
    {
		this.outer = outer;
    }
}
