/*
 * Hosts a map screen in three stages. onCreate loads the layout by resource name, builds the map
 * manager with the key and configures the map view. It then adds two PointOverlay instances: a
 * green one at 0, 0 with an empty name, and a red one at coordinates read from the launching
 * intent. The manager then follows the activity lifecycle: onResume registers mapListener and
 * calls b(), onPause calls c(), and onDestroy calls d(). Each of these steps runs only while the
 * manager is non-null.
 */
package com.torvivio.android.simple.maps;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.h;
import com.torvivio.android.simple.app.DataUtils;

public class TztBaiduMapActivity extends MapActivity {
	private h mapListener;
	private com.baidu.mapapi.a_2 mapManager = null;
	private MapView mapView = null;
	private String mapKey = "YOUR_BAIDU_MAP_KEY";
	private PointOverlay redOverlay;
	private PointOverlay greenOverlay;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(DataUtils.getLayoutId(this, "tzt_baidumap"));
		mapManager = new com.baidu.mapapi.a_2(getApplication());
		mapManager.a(mapKey, null);
		super.a(mapManager);
		
		mapView = (MapView)findViewById(DataUtils.getViewId(this, "mapsView"));
		mapView.a(true);
		
		mapView.c().a(16);
		
		Drawable marker= getResources().getDrawable(DataUtils.getDrawableId(this, "tzt_mapgreen"));
		greenOverlay = new PointOverlay(this, marker, this);
		greenOverlay.addPoint(0, 0, "");
		mapView.e().add(greenOverlay);
		
		marker= getResources().getDrawable(DataUtils.getDrawableId(this, "tzt_mapred"));
		redOverlay = new PointOverlay(this, marker, this);
		// When either extra is absent it defaults to 0, so the red point then sits on the same
		// spot as the green one.
		redOverlay.addPoint(getIntent().getDoubleExtra("yinYuBuLat", 0), 
				getIntent().getDoubleExtra("yinYuBuLng", 0), "营业部");
		mapView.e().add(redOverlay);
		
		mapListener = new MapListener(this);
	}
	
	@Override
	protected void onDestroy(){  
        if(mapManager != null){  
        	mapManager.d();
        	// Cleared so that the null guards in onPause and onResume skip the released manager.
        	mapManager = null;
        }  
        super.onDestroy();  
	}
	
    @Override  
    protected void onPause(){  
        if(mapManager != null){
        	mapManager.c();  
        }
        super.onPause();  
    }
    
    @Override
    protected void onResume(){  
        if(mapManager != null){
        	// mapListener is assigned at the end of onCreate, which runs before the first
        	// onResume, so it is set by the time it is registered here.
        	mapManager.a().a(mapListener);
        	mapManager.b();  
        }
        super.onResume();  
    }
}
