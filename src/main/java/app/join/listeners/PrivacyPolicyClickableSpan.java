/*
 * Clickable text span that opens the privacy policy URL from GeneralSettings, then records the tap
 * through the registration screen's analytics manager.
 */
package app.join.listeners;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Presentation.join.UserRegistration;

// "Read the privacy policy" link in the privacy dialog
public class PrivacyPolicyClickableSpan extends ClickableSpan {
    public final UserRegistration registration;

    public PrivacyPolicyClickableSpan(UserRegistration registration) {
        this.registration = registration;
    }

    @Override
    public void onClick(View widget) {
        // The policy opens in whatever app handles the URL; the dialog stays open behind it.
        registration.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GeneralSettings.PRIVACY_URL)));
        // This runs only after startActivity returns. If no app can view the URL, startActivity
        // throws ActivityNotFoundException and the tap is not recorded.
        registration.analyticsManager.ManageTap("REGISTRATION_PRIVACY_READ");
    }
}
