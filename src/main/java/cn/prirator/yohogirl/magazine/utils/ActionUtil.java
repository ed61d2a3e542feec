/*
 * Starts phone, SMS and email actions from a given Context. Calls and email go through Intents
 * started on that Context, while SMS is sent straight through the default SmsManager with no
 * screen shown.
 */
package cn.prirator.yohogirl.magazine.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

public class ActionUtil {

	public static void callPhone(Context context, String phoneNumber,
			boolean bShowDial) {
		if (phoneNumber == null || phoneNumber.length() == 0) {
			return;
		}
		String scheme = phoneNumber;
		// Adds the tel: scheme only when it is missing, so "12345" becomes "tel:12345" and
		// "tel:12345" is passed through unchanged.
		if (!phoneNumber.startsWith("tel:"))
			scheme = "tel:" + phoneNumber;
		// ACTION_CALL places the call at once, with no dialer screen in between, and Android
		// requires the CALL_PHONE permission for it.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(scheme));
		context.startActivity(intent);
	}

	public static void sendSMS(Context context, String smsAddress,
			String smsContent) {
		SmsManager smsManager = SmsManager.getDefault();
		PendingIntent pintent = PendingIntent.getBroadcast(context, 0,
				new Intent(), 0);
		smsManager.sendTextMessage(smsAddress, null, smsContent, pintent, null);
	}

	public static void sendEmail(Context context, String mailAddress,
			String mailTitle, String mailContent) {
		Intent data = new Intent(Intent.ACTION_SENDTO);
		// An empty or null address returns before anything is started.
		if (mailAddress == null || mailAddress.length() == 0) {
			return;
		}
		String scheme = "mailto:" + mailAddress;
		data.setData(Uri.parse(scheme));
		data.putExtra(Intent.EXTRA_SUBJECT, mailTitle);
		data.putExtra(Intent.EXTRA_TEXT, mailContent);
		context.startActivity(data);
	}
}
