/*
 * Holds header texts, colors and the pull threshold for PullToRefreshLayout, which reads the
 * package-private fields directly. Builder fills a single instance one field at a time.
 */
package cn.prirator.yohogirl.widget.PullToRefresh.uk.co.senab.actionbarpulltorefresh.library;

/**
 * 下拉头的设置。颜色参数都是颜色资源id，由PullToRefreshLayout取出实际颜色。
 */
public final class Options {

	/** 进度条画在下拉头底边以内 */
	public static final int PROGRESS_BAR_STYLE_INSIDE = 0;
	/** 进度条画在下拉头底边以外 */
	public static final int PROGRESS_BAR_STYLE_OUTSIDE = 1;

	/** 拉到内容高度的这一比例即可松手刷新 */
	float refreshScrollDistance = 0.5f;
	String refreshingText;
	String pullText;
	String releaseText;
	/**
	 * A color resource id; 0 leaves the header's own color.
	 */
	int titleTextColor;
	int progressBarColor;
	int headerBackgroundColor;
	/**
	 * Any value other than PROGRESS_BAR_STYLE_OUTSIDE keeps the bar inside.
	 */
	int progressBarStyle = PROGRESS_BAR_STYLE_INSIDE;

	public static Builder create() {
		return new Builder();
	}

	public static class Builder {
		private final Options mOptions = new Options();

		public Builder refreshingText(String text) {
			mOptions.refreshingText = text;
			return this;
		}

		public Builder pullText(String text) {
			mOptions.pullText = text;
			return this;
		}

		public Builder releaseText(String text) {
			mOptions.releaseText = text;
			return this;
		}

		public Builder titleTextColor(int colorResId) {
			mOptions.titleTextColor = colorResId;
			return this;
		}

		public Builder progressBarColor(int colorResId) {
			mOptions.progressBarColor = colorResId;
			return this;
		}

		public Builder headerBackgroundColor(int colorResId) {
			mOptions.headerBackgroundColor = colorResId;
			return this;
		}

		public Builder progressBarStyle(int style) {
			mOptions.progressBarStyle = style;
			return this;
		}

		public Options build() {
			// Returns the same instance the builder keeps, so builder calls made after build still
			// change it.
			return mOptions;
		}
	}
}
