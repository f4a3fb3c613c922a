/*
 * Builds a Video for a live channel from the URL in the launching intent and keeps it across state
 * saves, while reporting resume and pause to StatsManage. The channel name and id are picked by
 * substring tests on that URL. When the isRadio extra is true, which is also its default when
 * absent, the id is dropped and the URL itself becomes the video's uri.
 */
package com.sytenex.actualidaddos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.sytenex.actualidaddos.R;
import com.sytenex.apiclient.model.Video;
import com.sytenex.stats.StatsManage;

public class DirectoHLSActivity extends AppCompatActivity
{

    private static final String TAG = DirectoHLSActivity.class.getSimpleName();

    /**
     * Static, so every instance of this activity shares one Video, and a restore replaces it for
     * all of them.
     */
    private static Video mVideo;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        Intent data = getIntent();
        // The full intent URI is the only input for both the channel name and the id.
        String dataString = data.getData().toString();

        String name = getNameCanal(dataString);
        String id = getCanalId(dataString);
        mVideo = new Video();
        mVideo.setShortTitle(name);
        mVideo.setLongTitle(name);
        mVideo.setId(id);

        if(data!= null && data.getData()!= null && data.getBooleanExtra("isRadio",true)){
            mVideo.setId(null);
            mVideo.setUri(dataString);
            Log.v(TAG,"Directo radio");
        }
    }

    /**
     * The first match wins, so a URL containing both "LA1" and "24H" gets "La 1"; a URL matching
     * none of the tests is named "RNE".
     */
    private String getNameCanal(String urlVideo){
        return urlVideo.contains("LA1") ? "La 1" :
                urlVideo.contains("LA2") ? "La 2" :
                        urlVideo.contains("TDP") ? "Teledeporte" :
                                urlVideo.contains("24H") ? "Canal 24H" : "RNE";
    }

    /**
     * Same order as getNameCanal, with a case-sensitive "la1cal" test placed after "TDP". Any URL
     * that already contains "LA1" gets the first id; no match gives a null id.
     */
    private String getCanalId(String urlVideo){
        return urlVideo.contains("LA1") ? "1688877" :
                urlVideo.contains("LA2") ? "1688885" :
                        urlVideo.contains("TDP") ? "1712295" :
                                urlVideo.contains("la1cal") ? "3293681" :
                                        urlVideo.contains("24H") ? "1694255" : null;
    }

    @Override
    protected void onResume() 
    {
    	super.onResume();    	
	}
    
	/**
	 * Método que reanuda el control de estadísticas
	 */
    @Override
  	protected void onPostResume() 
	{
    	super.onPostResume();
    	// Stats resume here rather than in onResume.
    	StatsManage.resumeActivity(this);
  	}
    
    
    /**
	 * Método que pausa el control de estadísticas
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatsManage.pauseActivity();
	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored as a Parcelable under "Video" and read back under the same key in
		// onRestoreInstanceState.
		outState.putParcelable("Video", mVideo);

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey("Video")) {
			mVideo = (Video) savedInstanceState.get("Video");
		}
	}



	@Override
	public void onBackPressed() {
		finish();
	}
    
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Both branches use the default handling, so back and every other key behave as in the
	    // superclass.
	    switch (keyCode)
	    {	      
	        case KeyEvent.KEYCODE_BACK:
	        {
	            return super.onKeyDown(keyCode, event);
	        }

	        default:
	        {	        	
                return super.onKeyDown(keyCode, event);
	        }	        
	    }
	}

	
	
	
	
}
