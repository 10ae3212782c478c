/*
 * Each call to run scrolls the held ScrollView down to its end with FOCUS_DOWN. The runnable can
 * be posted so the scroll happens later on the UI thread.
 */
package app.otherplayer.listeners;

import android.widget.ScrollView;

import com.galdarix.galdarix.Presentation.classifica.Fragment_Other_Player;

public class ScrollToBottomRunnable implements Runnable
{
	final private ScrollView scrollView;

	public ScrollToBottomRunnable(final Fragment_Other_Player player, final ScrollView scrollView)
	{
		this.scrollView=scrollView;
	}

	@Override
	public void run() { scrollView.fullScroll(ScrollView.FOCUS_DOWN); }
}
