// Stand-in for Unity's UnityPlayerActivity: not the engine; its content is a plain black player
// view with no game in it.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Only onCreate here; Unity's also forwards pause, resume, destroy.
 */
public class UnityPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView player = new TextView(this);
		player.setBackgroundColor(Color.BLACK);
		player.setTextColor(Color.WHITE);
		player.setText("Unity player");
		setContentView(player);
	}
}
