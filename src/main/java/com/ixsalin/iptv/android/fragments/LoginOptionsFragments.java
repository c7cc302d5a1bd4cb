/*
 * Shows two login choices as buttons and hands the user's pick to the host PlaylistLoginActivity.
 * onCreate caches the host activity, onCreateView inflates the layout and passes it to initViews,
 * which labels, styles and wires both buttons, and onClick turns a button's view id into a screen
 * number for the activity's openFragment. initViews reads the cached activity, so onCreate has to
 * run before onCreateView, which the fragment lifecycle provides.
 */
package com.ixsalin.iptv.android.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.views.SplashSubBtnTextView;
import com.the.world.tv.R;

public class LoginOptionsFragments extends Fragment implements View.OnClickListener {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * Custom button views: setup fills in label, gravity, icon and height, and their public
     * textView is styled directly.
     */
    private SplashSubBtnTextView m3uButton,xstreamButton;
    /**
     * Set in onCreate; initViews and onClick both dereference it without a null check.
     */
    private PlaylistLoginActivity activity;
    private ImageView logoImage;

    public LoginOptionsFragments() {
        // Required empty public constructor
    }

    private void reserved() {
    }

    /**
     * Binds both buttons and the logo, gives each button the same icon, centered text and
     * dashboard button height, sets one font on both, and registers this fragment as their click
     * listener.
     */
    private void initViews(View v){
        m3uButton = v.findViewById(R.id.text_btn_m3u);
        xstreamButton = v.findViewById(R.id.text_btn_xstream);
        logoImage = v.findViewById(R.id.app_logo_main);
        m3uButton.setup(activity.getString(R.string.fragment_live_load_playlist_from_url),
                Gravity.CENTER, R.drawable.ic_person_black_24dp,
                (int)activity.getResources().getDimension(R.dimen.teqiq_dashboard_btn_height));
        // The M3U choice starts with focus, so it is the first button selected.
        m3uButton.requestFocus();
        Typeface plain = ResourcesCompat.getFont(activity, R.font.roboto_medium_500);
        m3uButton.textView.setTypeface(plain);
        xstreamButton.textView.setTypeface(plain);
        xstreamButton.setup(activity.getString(R.string.fragment_live_login_with_xstream_url),
                Gravity.CENTER, R.drawable.ic_person_black_24dp,
                (int)activity.getResources().getDimension(R.dimen.teqiq_dashboard_btn_height));
        m3uButton.setOnClickListener(this);
        xstreamButton.setOnClickListener(this);
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LoginOptionsFragments.
     */
    // TODO: Rename and change types and number of parameters
    public static LoginOptionsFragments newInstance(String param1, String param2) {
        LoginOptionsFragments fragment = new LoginOptionsFragments();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if this fragment is hosted by any other activity
        // type.
        activity = (PlaylistLoginActivity) getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login_options_fragments, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two buttons fall through and do nothing.
        switch (v.getId()){
            case R.id.text_btn_m3u:
                // The M3U button passes screen number 3 to the activity, and the Xstream button
                // below passes 4.
                activity.openFragment(3);
                break;
            case R.id.text_btn_xstream:
                activity.openFragment(4);
                break;
        }
    }
}
