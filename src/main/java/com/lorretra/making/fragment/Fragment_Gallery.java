/*
 * Loads gallery entries from the server's getGalleryDetails endpoint, one list per tab (images,
 * videos, certificates), and shows them in a RecyclerView. A tab click sets galleryTypeSelection,
 * recolors the tabs and calls getGallerySelections, which either parses cached JSON or posts a
 * request through getGallery; both paths end in ParseJSON_Gallery, which refills the shared
 * galleryArrayList that the inner adapter reads by position. Image and certificate rows load
 * pictures with Picasso and open a full-screen fragment on tap, while video rows show a YouTube
 * thumbnail and launch the video. A separate audio path, inflateAlertDialog with PlayAudioTask and
 * the UpdateSongTime ticker, prepares the static MediaPlayer off the main thread and drives a seek
 * bar and time label from it.
 */
package com.lorretra.making.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorretra.Class_Global;
import com.lorretra.R;
import com.lorretra.model.Gallery;
import com.lorretra.utils.Class_ConnectionDetector;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one of three server-backed lists (images, videos, certificates), chosen by tabs. Each
 * list's JSON is kept in the "LORRETRA" preferences so later visits can skip the network.
 */
public class Fragment_Gallery extends Fragment {
    /**
     * Inflated layout kept so init and ParseJSON_Gallery can look up views after onCreateView has
     * returned.
     */
    View rootview;
    TextView tvImages, tvVideo, tvCertificate;

    View viewImages, viewVideo, viewCertificate;

    RecyclerView rvGallery;

    /**
     * The selected value decides both which preference keys getGallerySelections reads and which
     * keys a server reply is stored under.
     */
    enum GalleryTypeSelection {
        GALLERY, VIDEO, CERTIFICATE
    }

    ;

    /**
     * Reset to GALLERY in init, so each newly created view opens on the images tab.
     */
    GalleryTypeSelection galleryTypeSelection = GalleryTypeSelection.GALLERY;

    /**
     * One list shared by all three tabs; ParseJSON_Gallery clears and refills it, and
     * GalleryAdapter reads it directly by position instead of holding its own copy.
     */
    ArrayList<Gallery> galleryArrayList = new ArrayList<Gallery>();
    ImageView imgShare;
    GalleryAdapter galleryArrayAdapter;

    LinearLayout llTabview;
    Class_ConnectionDetector cd;
    /**
     * JSON text last cached or fetched for each tab, mirrored from the preference keys of the same
     * names.
     */
    String gallery, video, certificate;

    /**
     * Per-tab refetch flags read from preferences; they default to true when the key was never
     * written, so the first visit to each tab goes to the network.
     */
    Boolean isGetCertificates;
    Boolean isGetVideo;
    Boolean isGetGallery;

    ProgressDialog dialog;
    /**
     * Static, so one player is shared by every instance of this fragment; inflateAlertDialog
     * replaces it with a new MediaPlayer each time it runs.
     */
    public static MediaPlayer mediaplayer;
    /**
     * Track length and current position in milliseconds, used by the time-label formatting in
     * PlayAudioTask and UpdateSongTime.
     */
    private int finalTime;
    private int startTime = 0;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, normally
     * the main thread, so the posted UpdateSongTime may touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Path of the audio item relative to the server's gallery folder; PlayAudioTask appends it to
     * Class_Global.IMAGE_URL + "gallery/".
     */
    String gallery_path;
    AlertDialog alertDialog = null;
    /**
     * Bound from the audio dialog layout in inflateAlertDialog and used by PlayAudioTask and
     * UpdateSongTime, so those must run after the dialog is inflated.
     */
    TextView tv_time;
    SeekBar seekBar_audio;
    ImageView iv_play, iv_pause, iv_close;

    /**
     * init must run after rootview is assigned, because every lookup there goes through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_gallery, container, false);
        init();
        return rootview;
    }

    public void init() {
        // These views belong to the hosting activity, so this needs that activity's layout to
        // contain ll_logo, ll_menu and tv_logo.
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);
        LinearLayout ll = getActivity().findViewById(R.id.ll_logo);
        LinearLayout ll_menu = getActivity().findViewById(R.id.ll_menu);
        ll_menu.setVisibility(View.VISIBLE);
        ll.setVisibility(View.VISIBLE);

        // A fresh list for each created view, so items from an earlier view are not carried over.
        galleryArrayList = new ArrayList<Gallery>();
        TextView tv_logo = getActivity().findViewById(R.id.tv_logo);
        tv_logo.setText("Gallery");
        imgShare = rootview.findViewById(R.id.imgShare);
        // Shares plain text through the system chooser with a link to this app's store page, built
        // from the package name; any failure is only logged.
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    String shareBody = String.valueOf(R.string.app_name);
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Farm Market");
                    String shareMessage = "\nCheckout Farm Market for exploring more Agricultural products.\n\n";
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(sharingIntent, "choose one"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tvImages = rootview.findViewById(R.id.tvImages);
        tvVideo = rootview.findViewById(R.id.tvVideo);
        tvCertificate = rootview.findViewById(R.id.tvCertificate);

        viewImages = rootview.findViewById(R.id.viewImages);
        viewVideo = rootview.findViewById(R.id.viewVideo);
        viewCertificate = rootview.findViewById(R.id.viewCertificate);

        llTabview = rootview.findViewById(R.id.llTabview);


        rvGallery = rootview.findViewById(R.id.rvGallery);

        cd = new Class_ConnectionDetector(getActivity());
        galleryTypeSelection = GalleryTypeSelection.GALLERY;

        // An empty adapter is attached up front so the RecyclerView has one before data arrives;
        // ParseJSON_Gallery later installs a new adapter.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        galleryArrayAdapter = new GalleryAdapter(getActivity());
        rvGallery.setLayoutManager(mLayoutManager);
        rvGallery.setAdapter(galleryArrayAdapter);
        // First load for the default tab; tab colors are only set by the click handlers below, so
        // the initial look comes from the layout as inflated.
        getGallerySelections();

        // Each tab handler keeps the same order, set the selection, recolor, then load, so
        // getGallerySelections and the reply handler both see the new tab.
        tvCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryTypeSelection = GalleryTypeSelection.CERTIFICATE;
                setGallerySelectionColors();
                getGallerySelections();
            }
        });

        tvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryTypeSelection = GalleryTypeSelection.VIDEO;
                setGallerySelectionColors();
                getGallerySelections();
            }
        });

        tvImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryTypeSelection = GalleryTypeSelection.GALLERY;
                setGallerySelectionColors();
                getGallerySelections();
            }
        });
    }


    /**
     * A fetch happens when the tab's stored text is empty or its flag is still true; otherwise the
     * cached string is parsed. Example: after a successful video load, "video" holds the reply and
     * isGetVideo is false, so the next video tab click parses that string with no request. Flags
     * and strings are reread from preferences on every call rather than taken from the fields.
     */
    private void getGallerySelections() {
        SharedPreferences preferences = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
        isGetCertificates = preferences.getBoolean("isGetCertificates", true);
        isGetVideo = preferences.getBoolean("isGetVideo", true);
        isGetGallery = preferences.getBoolean("isGetGallery", true);

        if (galleryTypeSelection == GalleryTypeSelection.CERTIFICATE) {
            certificate = preferences.getString("certificate", "");
            if (certificate == null || certificate.equals("") || isGetCertificates) {
                getGallery("certificate");
            } else {
                ParseJSON_Gallery(certificate);
            }
        } else if (galleryTypeSelection == GalleryTypeSelection.VIDEO) {
            video = preferences.getString("video", "");
            if (video == null || video.equals("") || isGetVideo) {
                getGallery("video");
            } else {
                ParseJSON_Gallery(video);
            }
        } else if (galleryTypeSelection == GalleryTypeSelection.GALLERY) {
            gallery = preferences.getString("gallery", "");
            if (gallery == null || gallery.equals("") || isGetGallery) {
                getGallery("gallery");
            } else {
                ParseJSON_Gallery(gallery);
            }
        }
    }

    /**
     * The selected tab gets white text and a white underline view, the other two return to the tab
     * colors; each case sets all six views so no earlier highlight is left behind.
     */
    private void setGallerySelectionColors() {
        int white = ContextCompat.getColor(getActivity(), R.color.white);
        int tabTextColor = ContextCompat.getColor(getActivity(), R.color.tabTextColor);
        int tabColor = ContextCompat.getColor(getActivity(), R.color.tabColor);

        switch (galleryTypeSelection) {

            case GALLERY:
                tvImages.setTextColor(white);
                tvVideo.setTextColor(tabTextColor);
                tvCertificate.setTextColor(tabTextColor);
                viewImages.setBackgroundColor(white);
                viewVideo.setBackgroundColor(tabColor);
                viewCertificate.setBackgroundColor(tabColor);
                break;
            case VIDEO:
                tvImages.setTextColor(tabTextColor);
                tvVideo.setTextColor(white);
                tvCertificate.setTextColor(tabTextColor);
                viewImages.setBackgroundColor(tabColor);
                viewVideo.setBackgroundColor(white);
                viewCertificate.setBackgroundColor(tabColor);
                break;
            case CERTIFICATE:
                tvImages.setTextColor(tabTextColor);
                tvVideo.setTextColor(tabTextColor);
                tvCertificate.setTextColor(white);
                viewImages.setBackgroundColor(tabColor);
                viewVideo.setBackgroundColor(tabColor);
                viewCertificate.setBackgroundColor(white);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the form field type (certificate, video or gallery) while a non-cancelable loading
     * dialog is shown; the reply goes through ParseJSON_Gallery and is cached for the current tab
     * only when it yields items.
     */
    private void getGallery(final String type) {
        // This local dialog, not the dialog field, is the one both listeners dismiss.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "getGalleryDetails", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before the isAdded check, so the dialog closes even when the rest of
                // the handler is skipped.
                dialog.dismiss();
                // A reply that comes after the user left this screen is dropped; the next visit
                // asks again.
                if (!isAdded()) {
                    return;
                }
                // The response is parsed before it is cached, and only a reply that parsed to
                // items is stored and its flag cleared.
                ParseJSON_Gallery(response);
                if (galleryArrayList.isEmpty()) {
                    return;
                }
                // The keys written follow galleryTypeSelection at the moment the reply arrives,
                // not the type string that was sent.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sharedPreferences.edit();
                if (galleryTypeSelection == GalleryTypeSelection.CERTIFICATE) {
                    certificate = response;
                    editor1.putString("certificate", response);
                    editor1.putBoolean("isGetCertificates", false);
                } else if (galleryTypeSelection == GalleryTypeSelection.VIDEO) {
                    video = response;
                    editor1.putString("video", response);
                    editor1.putBoolean("isGetVideo", false);
                } else if (galleryTypeSelection == GalleryTypeSelection.GALLERY) {
                    gallery = response;
                    editor1.putString("gallery", response);
                    editor1.putBoolean("isGetGallery", false);
                }
                // commit writes synchronously, so the cached text and cleared flag are stored
                // before the handler returns.
                editor1.commit();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // The error text is shown only while attached, because the Toast needs
                // getActivity.
                if (isAdded()) {
                    Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends this map as a form-encoded POST body, for example type=video.
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", type);
                return params;
            }
        };
        // Volley's DefaultRetryPolicy with 25000 ms, one retry and multiplier 1.0: the first try
        // waits 25 s, the retry's timeout grows by 25000 × 1.0 to 50 s, so an unreachable server
        // reports an error after about 75 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000,
                1,
                1.0f));
        // A new request queue is created on every call rather than reused.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Turns a JSON array of objects carrying fld_gallery_id, path, title, description and type
     * into Gallery items, then shows either the list or the no-records text. It is reached from
     * both the cache path and Volley's response listener, so it runs on the main thread with
     * rootview inflated.
     */
    private void ParseJSON_Gallery(String httpResponse) {

        TextView tvNoRecordsFound = rootview.findViewById(R.id.tvNoRecordsFound);

        // Cleared first, so text that is not a JSON array shows no records rather than the
        // previous tab's list.
        galleryArrayList.clear();
        try {
            JSONArray galleryArray = new JSONArray(httpResponse);

            // If a later object lacks a key, the items added before it are kept and displayed.

            if (galleryArray.length() > 0) {
                for (int i = 0; i < galleryArray.length(); i++) {
                    JSONObject jItem = galleryArray.getJSONObject(i);

                    Gallery objItem = new Gallery();

                    objItem.setFld_gallery_id(jItem.getString("fld_gallery_id"));
                    objItem.setFld_gallery_path(jItem.getString("fld_gallery_path"));
                    objItem.setFld_gallery_title(jItem.getString("fld_gallery_title"));
                    objItem.setFld_gallery_description(jItem.getString("fld_gallery_description"));
                    objItem.setFld_gallery_type(jItem.getString("fld_gallery_type"));
                    galleryArrayList.add(objItem);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new layout manager and adapter are installed on each non-empty parse, so the list is
        // rebuilt and starts again at the top.
        if (galleryArrayList.size() > 0) {
            tvNoRecordsFound.setVisibility(View.GONE);
            rvGallery.setVisibility(View.VISIBLE);
            rvGallery.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            galleryArrayAdapter = new GalleryAdapter(getActivity());
            rvGallery.setLayoutManager(mLayoutManager);
            rvGallery.setAdapter(galleryArrayAdapter);

            galleryArrayAdapter.notifyDataSetChanged();
        } else {
            // Empty and unreadable input share this branch: both an empty array and text that
            // fails to parse show the no-records view and the Toast.
            tvNoRecordsFound.setVisibility(View.VISIBLE);
            rvGallery.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "No Match Record Found", Toast.LENGTH_SHORT)
                    .show();

        }

    }

    /**
     * Row count and contents come straight from the outer galleryArrayList, so the adapter
     * reflects whatever the last parse left there.
     */
    private class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {
        Context mContext;

        public GalleryAdapter(Context context) {
            mContext = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_gallery, parent, false);

            return new MyViewHolder(itemView);
        }

        /**
         * Chooses what a row shows from the item's fld_gallery_type: CERTIFICATES and GALLERY rows
         * with a non-blank path load an image, VIDEO rows get a thumbnail and play button, and the
         * description appears only on the certificate tab. Visibility is set on each branch
         * because row views are recycled between items.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            String id = galleryArrayList.get(position).getFld_gallery_id();
            String fld_gallery_path = galleryArrayList.get(position).getFld_gallery_path();
            String fld_gallery_title = galleryArrayList.get(position).getFld_gallery_title();
            String fld_gallery_description = galleryArrayList.get(position).getFld_gallery_description();
            String fld_gallery_type = galleryArrayList.get(position).getFld_gallery_type();
            final ProgressBar progressView = holder.progressView;

            // Only spaces are percent-encoded, e.g. "award 1.jpg" becomes "award%201.jpg"; other
            // characters pass through unchanged.
            final String result = fld_gallery_path.replaceAll(" ", "%20");
            // A blank path goes to the else branch, which shows the noimage picture without any
            // request.
            if (fld_gallery_path.trim().length() > 0 && (fld_gallery_type.equals("CERTIFICATES") || fld_gallery_type.equals("GALLERY"))) {
                holder.tr_audio.setVisibility(View.GONE);
                holder.ll_video.setVisibility(View.GONE);

                String gallery_path = Class_Global.IMAGE_URL + "gallery/" + result;
                try {
                    // The spinner and launcher icon show while Picasso loads; both callbacks hide
                    // the spinner, and a failed load swaps in the noimage picture.
                    progressView.setVisibility(View.VISIBLE);
                    holder.ivGalleryImage.setImageResource(R.mipmap.ic_launcher);
                    holder.ivGalleryImage.setVisibility(View.VISIBLE);
                    Picasso.get().load(gallery_path)
                            .into(holder.ivGalleryImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    progressView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Exception e) {
                                    progressView.setVisibility(View.GONE);
                                    holder.ivGalleryImage.setImageResource(R.mipmap.noimage);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                progressView.setVisibility(View.GONE);
                holder.ivGalleryImage.setImageResource(R.mipmap.noimage);
            }

            // Adds a full-screen fragment over content_frame on the back stack, so Back returns
            // here; it passes the unencoded path prefixed with gallery/, read again by position at
            // click time.
            holder.ivGalleryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle arguments = new Bundle();

                    arguments.putString("imagePath", "gallery/" + galleryArrayList.get(position).getFld_gallery_path());
                    Fragment_FullScreenViewActivity fragment_fullScreenViewActivity = new Fragment_FullScreenViewActivity();
                    fragment_fullScreenViewActivity.setArguments(arguments);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.content_frame, fragment_fullScreenViewActivity);
                    transaction.addToBackStack(null);
                    transaction.commit();

                }
            });

            // extractYoutubeId needs the path to be a full URL with a protocol; a malformed one
            // costs only the thumbnail here.
            if (fld_gallery_type.equals("VIDEO")) {

                holder.tr_audio.setVisibility(View.GONE);
                holder.ll_certificate.setVisibility(View.GONE);

                String video_path = galleryArrayList.get(position).getFld_gallery_path();
                holder.tvVideoTitle.setText(galleryArrayList.get(position).getFld_gallery_title());
                try {
                    String videoId = extractYoutubeId(video_path);
                    String img_url = "http://img.youtube.com/vi/" + videoId + "/0.jpg"; // this is link which will give u thumbnail image of that video
                    Picasso.get()
                            .load(img_url)
                            .into(holder.img_thumnail);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                // The intent aimed at the package set below is tried first; if no activity
                // matches, a plain ACTION_VIEW of the short link is started instead. Any other
                // failure, such as a malformed path, shows the unable-to-open Toast.
                holder.iv_play_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String video_path = galleryArrayList.get(position).getFld_gallery_path();
                            String videoId = extractYoutubeId(video_path);
                            final Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setType("text/plain");
                            intent.setPackage("com.youtube.android");
                            intent.putExtra(Intent.EXTRA_TEXT, "https://youtu.be/" + videoId);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/" + videoId)));
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getActivity(), " Unable To Open Link.....!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            // Driven by the selected tab rather than the item type, and an empty description hides
            // the line.
            if (galleryTypeSelection == GalleryTypeSelection.CERTIFICATE && !fld_gallery_description.equals("")) {
                holder.tvDescription.setVisibility(View.VISIBLE);
                holder.tvDescription.setText(fld_gallery_description);
            } else {
                holder.tvDescription.setVisibility(View.GONE);
            }

            holder.tvTitle.setText(fld_gallery_title);

        }

        @Override
        public int getItemCount() {
            return galleryArrayList != null ? galleryArrayList.size() : 0;
        }

        /**
         * Every row view is looked up once when the holder is created, so binding does not search
         * the layout again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tvTitle, tvDescription, tvAudio, tvVideoTitle, tvAudioTitle;
            View border;
            ImageView ivGalleryImage, iv_play, img_thumnail, iv_play_video;
            TableRow tr_description, tr_audio;
            LinearLayout ll_gallery, ll_audio, ll_certificate, ll_video;
            ProgressBar progressView;

            public MyViewHolder(View view) {
                super(view);

                tvTitle = view.findViewById(R.id.tvTitle);
                tvDescription = view.findViewById(R.id.tvDescription);
                tvAudio = view.findViewById(R.id.tvAudio);
                tvVideoTitle = view.findViewById(R.id.tvVideoTitle);
                ivGalleryImage = view.findViewById(R.id.ivGalleryImage);
                iv_play = view.findViewById(R.id.iv_play);

                img_thumnail = view.findViewById(R.id.img_thumnail);
                iv_play_video = view.findViewById(R.id.iv_play_video);
                progressView = view.findViewById(R.id.progressView);
                ll_gallery = view.findViewById(R.id.ll_gallery);
                progressView = view.findViewById(R.id.progressView);
                ll_certificate = view.findViewById(R.id.ll_certificate);
                ll_video = view.findViewById(R.id.ll_video);
                tr_audio = view.findViewById(R.id.tr_audio);
            }
        }
    }

    /**
     * Reads the id from the v query parameter: a query of v=abc123&t=30 splits on & into v=abc123
     * and t=30, then on =, yielding abc123. With several v parameters the last wins, with none the
     * result is null, and text without a protocol throws MalformedURLException to the caller.
     */
    public String extractYoutubeId(String url) throws MalformedURLException {
        String query = new URL(url).getQuery();
        // A short share link (youtu.be/ID) has no query; its id is the last path segment.
        if (query == null) {
            return Uri.parse(url).getLastPathSegment();
        }
        String[] param = query.split("&");
        String id = null;
        for (String row : param) {
            String[] keyValue = row.split("=");
            if (keyValue[0].equals("v")) {
                id = keyValue[1];
            }
        }
        return id;
    }

    /**
     * Inflates the dialog controls into the fields PlayAudioTask and UpdateSongTime use, creates a
     * fresh MediaPlayer, shows the dialog and starts PlayAudioTask to prepare the stream off the
     * main thread. gallery_path has to be set before this is called.
     */
    public void inflateAlertDialog() {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.xml_dailogue, null);
        tv_time = view.findViewById(R.id.tv_time);
        seekBar_audio = view.findViewById(R.id.seekBar_audio);
        iv_play = view.findViewById(R.id.iv_play);
        iv_pause = view.findViewById(R.id.iv_pause);
        iv_close = view.findViewById(R.id.iv_close);

        mediaplayer = new MediaPlayer();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        alertDialog = builder.create();
        // A transparent window background lets the layout's own shape show, and clearing the two
        // focus flags lets views in the dialog take focus and raise the keyboard.
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.show();
        // Not cancelable, so outside taps and Back do not dismiss it by themselves; the key
        // listener below handles Back, stopping playback before dismissing.
        alertDialog.setCancelable(false);
        try {
            if (mediaplayer.isPlaying()) {
                return;
            } else {
                new PlayAudioTask(getActivity()).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mediaplayer.stop();
                    alertDialog.dismiss();
                }
                // Returning false leaves the key event unconsumed.
                return false;
            }
        });

        // Close stops playback and dismisses the dialog.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaplayer != null && mediaplayer.isPlaying()) {
                    mediaplayer.stop();
                    mediaplayer.reset();
                }
                mediaplayer.stop();
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Refreshes the time label and seek bar every 100 ms while playing; once paused or finished it
     * stops reposting itself, and the play button posts it again. Example: finalTime 125000 ms
     * gives 2 minutes and 125 − 120 = 5 seconds, shown as 2:5, since %d adds no zero padding.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            if (mediaplayer.isPlaying()) {
                startTime = mediaplayer.getCurrentPosition();

                String hms_t = String.format(
                        "%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) finalTime)
                                - TimeUnit.MINUTES
                                .toSeconds(TimeUnit.MILLISECONDS
                                        .toMinutes((long) finalTime)));
                String hms_c = String.format(
                        "%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) startTime)
                                - TimeUnit.MINUTES
                                .toSeconds(TimeUnit.MILLISECONDS
                                        .toMinutes((long) startTime)));
                tv_time
                        .setText(hms_c + " / " + hms_t);

                // This programmatic setProgress reaches the seek listener with fromUser false, so
                // it never triggers a seek.
                seekBar_audio.setProgress(startTime);
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Prepares mediaplayer for the audio at Class_Global.IMAGE_URL + "gallery/" + gallery_path
     * and, on success, starts playback and wires the dialog controls; mediaplayer and the dialog
     * views must already exist, as inflateAlertDialog ensures before starting it.
     */
    public class PlayAudioTask extends AsyncTask<String, Void, String> {
        private Exception exception;

        Activity mContext;
        ProgressDialog downloadDialog;

        public PlayAudioTask(Activity mContext) {
            this.mContext = mContext;
        }

        /**
         * Runs on the main thread before the background work and shows a blocking Preparing Audio
         * dialog.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            downloadDialog = new ProgressDialog(mContext);
            downloadDialog.setIndeterminate(false);
            downloadDialog.setCancelable(false);
            downloadDialog.setMessage("Preparing Audio...");
            downloadDialog.show();
        }

        /**
         * prepare() blocks until the stream is ready, which is why it runs here off the main
         * thread. Returns "success" or the exception text, and keeps the exception so
         * onPostExecute can tell the two apart.
         */
        @Override
        protected String doInBackground(String... urls) {
            String outputstr = "";
            try {
                mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                String audio_path;

                // The field itself is rewritten with spaces encoded, so later runs see the encoded
                // path.
                if (gallery_path.contains(" ")) {
                    gallery_path = gallery_path.replaceAll(" ", "%20");


                }
                // e.g. a stored path "talk 1.mp3" is requested as IMAGE_URL +
                // "gallery/talk%201.mp3".
                audio_path = Class_Global.IMAGE_URL + "gallery/" + gallery_path;

                mediaplayer.setDataSource(audio_path);
                mediaplayer.prepare();
                outputstr = "success";
            } catch (Exception e) {
                e.printStackTrace();
                this.exception = e;
                return e.toString();
            }
            return outputstr;
        }

        /**
         * On the main thread, closes the preparing dialog; on success it sizes the seek bar,
         * writes the time label, starts the ticker and playback, and attaches the play, pause and
         * seek listeners. On failure nothing else happens after the dialog closes.
         */
        @Override
        protected void onPostExecute(String response) {
            try {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                if (exception == null && response.equals("success")) {
                    try {
                        // Max and progress share the millisecond unit of getDuration and
                        // getCurrentPosition, so a bar position can go straight to seekTo.
                        seekBar_audio.setMax(mediaplayer.getDuration());
                        finalTime = mediaplayer.getDuration();
                        startTime = mediaplayer.getCurrentPosition();

                        handler.postDelayed(UpdateSongTime, 100);
                        String hms_t = String.format(
                                "%d:%d",
                                TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                                TimeUnit.MILLISECONDS.toSeconds((long) finalTime)
                                        - TimeUnit.MINUTES
                                        .toSeconds(TimeUnit.MILLISECONDS
                                                .toMinutes((long) finalTime)));
                        String hms_c = String.format(
                                "%d:%d",
                                TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                                TimeUnit.MILLISECONDS.toSeconds((long) startTime)
                                        - TimeUnit.MINUTES
                                        .toSeconds(TimeUnit.MILLISECONDS
                                                .toMinutes((long) startTime)));
                        tv_time.setText(hms_c + " / " + hms_t);
                        mediaplayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Play restarts the ticker along with playback, because UpdateSongTime stops
                    // reposting while paused; pause only pauses and lets the ticker stop on its
                    // next run.
                    iv_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mediaplayer.start();
                            handler.postDelayed(UpdateSongTime, 100);
                            iv_pause.setVisibility(View.VISIBLE);
                            iv_play.setVisibility(View.GONE);
                        }
                    });

                    iv_pause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mediaplayer.pause();
                            iv_pause.setVisibility(View.GONE);
                            iv_play.setVisibility(View.VISIBLE);
                        }
                    });

                    seekBar_audio
                            .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar,
                                                              int progress, boolean fromUser) {
                                    // Only drags by the user seek, and only while audio is
                                    // playing.
                                    if (mediaplayer.isPlaying() && fromUser) {
                                        iv_pause.setVisibility(View.VISIBLE);
                                        iv_play.setVisibility(View.GONE);
                                        mediaplayer.seekTo(progress);
                                    }
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {
                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    // Installed when a drag ends; on completion it returns the bar
                                    // to 0, shows the play button and writes 0:0 against the total
                                    // length.
                                    mediaplayer
                                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                public void onCompletion(
                                                        MediaPlayer mp) {
                                                    seekBar_audio.setProgress(0);
                                                    iv_play.setVisibility(View.VISIBLE);
                                                    iv_pause.setVisibility(View.GONE);
                                                    String hms_t = String
                                                            .format("%d:%d",
                                                                    TimeUnit.MILLISECONDS
                                                                            .toMinutes((long) finalTime),
                                                                    TimeUnit.MILLISECONDS
                                                                            .toSeconds((long) finalTime)
                                                                            - TimeUnit.MINUTES
                                                                            .toSeconds(TimeUnit.MILLISECONDS
                                                                                    .toMinutes((long) finalTime)));
                                                    tv_time.setText("0:0 / " + hms_t);
                                                }
                                            });
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // Class_Global is given the activity on resume and called on pause, each before the
        // superclass call.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }

}
