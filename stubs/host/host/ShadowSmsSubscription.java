/*
 * Host patch (Robolectric, SDK 35): SmsManager.getDefault() asks the telephony service, which the
 * host lacks, for its subscription, so divideMessage throws "Sms is not supported". This shadow
 * answers with the default subscription and keeps Robolectric's SmsManager shadow, which records
 * what is sent.
 */
package host;

import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

@Implements(SmsManager.class)
public class ShadowSmsSubscription extends ShadowSmsManager {

	@Implementation
	protected int getSubscriptionId() {
		return SubscriptionManager.DEFAULT_SUBSCRIPTION_ID;
	}
}
