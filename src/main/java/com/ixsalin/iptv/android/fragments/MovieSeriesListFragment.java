package com.ixsalin.iptv.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.the.world.tv.R;

import java.util.List;

import io.nn.lpop.PlaybackHelper;

/**
 * The movie and series list of the larger program, here as far as the cards use it: the number
 * of cards in a row, and the details of one item shown over the current screen.
 */
public class MovieSeriesListFragment extends Fragment {
    /** Cards per row in movie and series grids. */
    public static int spanCount = 6;

    private ConnectionInfoModel connectionInfo;
    private BaseModel item;
    private String playerPackage;

    /**
     * Shows the details of items[position] over the activity; Play (movies and episodes) plays it
     * from the connection with the given player package. Back closes the details.
     */
    public void show(Context context, ConnectionInfoModel connectionInfo, List<BaseModel> items, int position, String playerPackage) {
        this.connectionInfo = connectionInfo;
        this.item = items.get(position);
        this.playerPackage = playerPackage;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, this)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_movie_series_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (item == null) {
            // Re-created by the system without its item: nothing to show.
            getParentFragmentManager().popBackStack();
            return;
        }
        TextView name = view.findViewById(R.id.text_info_name);
        TextView description = view.findViewById(R.id.text_info_description);
        View play = view.findViewById(R.id.btn_info_play);
        String image = null;
        if (item instanceof VodModel) {
            name.setText(((VodModel) item).getName());
            description.setText(((VodModel) item).getCategory_name());
            image = ((VodModel) item).getStream_icon();
        } else if (item instanceof SeriesModel) {
            name.setText(((SeriesModel) item).getName());
            description.setText(((SeriesModel) item).getCategory_name());
            image = ((SeriesModel) item).getStream_icon();
            play.setVisibility(View.GONE);
        } else if (item instanceof SeriesInfoModel.Episodes) {
            name.setText(((SeriesInfoModel.Episodes) item).getTitle());
            description.setText(getString(R.string.search_season, ((SeriesInfoModel.Episodes) item).getSeason()));
            image = ((SeriesInfoModel.Episodes) item).getMovie_image();
        }
        Glide.with(this).load(image).placeholder(R.drawable.cover_vod).error(R.drawable.cover_vod)
                .into((ImageView) view.findViewById(R.id.image_info_poster));
        play.setOnClickListener(v -> PlaybackHelper.play(requireActivity(), connectionInfo, item, playerPackage, null, false));
        play.requestFocus();
    }
}
