/*
 * Stand-in for the share SDK class cn.sharesdk.framework.Platform (not served by any registry).
 * No network traffic: each platform holds one fixed, plausible user (its id and name given by the
 * platform class, its picture at the image host under the id). showUser signs that user in
 * and reports it through the listener's onComplete; followFriend completes at once; removeAccount
 * signs the user out. Results reach the listener on the main thread, after the call returns, as
 * the real SDK's do. The signed-in state is kept per platform name for the whole process.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_GETTING_FRIEND_LIST = 2;
	public static final int ACTION_SENDING_DIRECT_MESSAGE = 5;
	public static final int ACTION_FOLLOWING_USER = 6;
	public static final int ACTION_TIMELINE = 7;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private static final Set<String> signedIn = new HashSet<String>();
	private static Handler handler;

	protected final Context context;
	private final String name;
	private final String userId;
	private final String userName;
	private PlatformActionListener listener;
	private final PlatformDb db = new PlatformDb(this);

	protected Platform(Context context, String name, String userId, String userName) {
		this.context = context;
		this.name = name;
		this.userId = userId;
		this.userName = userName;
	}

	public String getName() {
		return name;
	}

	protected String getUserId() {
		return userId;
	}

	protected String getUserName() {
		return userName;
	}

	protected String getUserIcon() {
		return "http://img.service.example/avatar/" + userId + ".jpg";
	}

	/** The user as the platform's user-info call reports it. */
	protected abstract HashMap<String, Object> getUserInfo();

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		synchronized (signedIn) {
			return signedIn.contains(getName());
		}
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The argument is ignored here; in the SDK it turns off sign-in through the platform's
	 * installed app.
	 */
	public void SSOSetting(boolean disabled) {
	}

	/**
	 * Signs the platform's user in (a null account means the user of this device) and reports the
	 * user's info with ACTION_USER_INFOR.
	 */
	public void showUser(String account) {
		// onError and onCancel are never called here, so a failed or cancelled sign-in cannot
		// happen.
		synchronized (signedIn) {
			signedIn.add(getName());
		}
		complete(ACTION_USER_INFOR, getUserInfo());
	}

	public void followFriend(String account) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", account);
		complete(ACTION_FOLLOWING_USER, res);
	}

	public void removeAccount() {
		synchronized (signedIn) {
			signedIn.remove(getName());
		}
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener target = listener;
		if (target == null) {
			return;
		}
		synchronized (Platform.class) {
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				target.onComplete(Platform.this, action, res);
			}
		});
	}
}
