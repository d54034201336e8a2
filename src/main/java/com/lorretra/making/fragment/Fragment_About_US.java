package com.lorretra.making.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorretra.Class_Global;
import com.lorretra.R;

/**
 * About Us, opened from the drawer and from the home banner: what the app is for. Contact Us
 * shows its own text and title the same way.
 */
public class Fragment_About_US extends Fragment {

    /**
     * Subclasses set textId and title in their constructor, before onCreateView reads them.
     * Contact Us does this.
     */
    int textId = R.string.about_us;
    String title = "About Us";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.xml_text_page, container, false);
        ((TextView) rootview.findViewById(R.id.tvText)).setText(textId);
        // The title goes into the hosting activity's tv_logo, so any host of this fragment must
        // have that view.
        TextView tv_logo = getActivity().findViewById(R.id.tv_logo);
        tv_logo.setText(title);
        return rootview;
    }

    @Override
    public void onResume() {
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }
}
