/*
 * Shows one image full screen from the "imagePath" fragment argument. It encodes spaces, prefixes
 * Class_Global.IMAGE_URL and loads the result into the image view with Picasso. When the path is
 * empty or the load fails, the noimage placeholder is shown instead.
 */
package com.lorretra.making.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lorretra.Class_Global;
import com.lorretra.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public  class Fragment_FullScreenViewActivity extends Fragment {
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_fullscreen_view, container, false);
        init();
        return rootView;
    }

    private void init() {
        final ImageView imgDisplay = rootView.findViewById(R.id.imgDisplay);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        String strPicUrl = "";
        // With no arguments, or no "imagePath" key, the path stays empty and the placeholder
        // branch runs.
        if (getArguments() != null)
            strPicUrl = getArguments().getString("imagePath", "");
        // Spaces become %20 so the path is usable in a URL, e.g. "my pic.jpg" becomes
        // "my%20pic.jpg".
        strPicUrl = strPicUrl.replaceAll(" ", "%20");
        if (strPicUrl.trim().length() > 0) {
            strPicUrl = Class_Global.IMAGE_URL+strPicUrl;
            try {
                imgDisplay.setVisibility(View.VISIBLE);
                // Picasso loads asynchronously; the callback only handles failure, replacing the
                // image with the placeholder.
                Picasso.get().load(strPicUrl).into(imgDisplay, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        imgDisplay.setImageResource(R.mipmap.noimage);
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }
        } else {
            imgDisplay.setVisibility(View.VISIBLE);
            imgDisplay.setImageResource(R.mipmap.noimage);
        }
    }


    @Override
    public void onResume() {
        // The same Class_Global resume and pause hooks as the expense form run before the
        // superclass calls.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }
}
