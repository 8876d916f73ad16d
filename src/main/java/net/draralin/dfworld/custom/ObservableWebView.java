/*
 * WebView that reports each scroll change to one registered callback, passing on only the new
 * horizontal and vertical offsets.
 */
package net.draralin.dfworld.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {
	private OnScrollChangedCallback on_scroll_changed_callback;

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The superclass handles the scroll first; with no callback set the change goes
		// unreported, and setting another callback replaces the earlier one.
		super.onScrollChanged(l, t, oldl, oldt);
		if (on_scroll_changed_callback != null)
			on_scroll_changed_callback.onScroll(l, t);
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback on_scroll_changed_callback) {
		this.on_scroll_changed_callback = on_scroll_changed_callback;
	}

	public interface OnScrollChangedCallback {
		public void onScroll(int x, int y);
	}
}
