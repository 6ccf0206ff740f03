package com.telmezo.data.playback.players;

import android.content.Context;
import android.os.Build;

import com.telmezo.data.config.AppConfig;

public class PlayerUtil {
	
	/**
	 * Make a player to play the content at the specified url, returning the most appropriate
	 * implementation for current phone  
	 * 
	 * @param context
	 * @param config
	 * @param id
	 * @param url
	 * 
	 * @return Player
	 */
	public static Player instanceUrlPlayer(Context context, AppConfig config, String id, String url){
		// ExoPlayer-based playback is used above API 16; older devices fall back to the platform
		// player.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
			return new UrlPlayerExo(context, config, id, url);
		} else {
			return new UrlPlayerNative(context, config, id, url);
		}
	}
	
}
