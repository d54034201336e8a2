package com.lorretra.making.fragment;

import com.lorretra.R;

/**
 * Contact Us, opened from the drawer: how to reach the company.
 */
public class Fragment_Contact_Us extends Fragment_About_US {

    /**
     * Only the text and the title change. The layout and lifecycle come from About Us.
     */
    public Fragment_Contact_Us() {
        textId = R.string.contact_us;
        title = "Contact Us";
    }
}
