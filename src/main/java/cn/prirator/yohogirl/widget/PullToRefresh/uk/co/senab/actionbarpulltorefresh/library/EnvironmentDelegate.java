/*
 * Supplies the Context used for inflating layouts for a given Activity.
 */
package cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;

public interface EnvironmentDelegate {
	
	Context getContextForInflater(Activity activity);
}
