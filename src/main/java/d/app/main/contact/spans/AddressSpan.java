/*
 * Makes the contact screen's address text clickable. A tap builds a geo URI from the fragment's
 * latitude and longitude, with the URI-encoded address as the search query, and asks the system to
 * open it.
 */
package d.app.main.contact.spans;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.misanor.kdcc.nli.fragment.ContactUsFragment;

/**
 * The bank's address on the contact screen: a tap shows it on a map.
 */
public class AddressSpan extends ClickableSpan {

    public final ContactUsFragment fragment;
    public final String address;

    public AddressSpan(ContactUsFragment fragment, String address) {
        this.fragment = fragment;
        this.address = address;
    }

    @Override
    public void onClick(View widget) {
        Uri uri = Uri.parse("geo:" + fragment.latitude + "," + fragment.longitude + "?q=" + Uri.encode(address));
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
