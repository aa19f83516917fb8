/*
 * Fills a ListView with video_titles through a plain one-line ArrayAdapter. A tap starts
 * WebViewActivity with a "url" extra taken from video_urls at the same position.
 */
package com.lorsatix.meetingmojo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the video titles. A tap plays the matching address in WebViewActivity.
 */
public class VideosFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast holds only if the root of fragment_videos is the ListView itself.
        ListView videoList = (ListView) inflater.inflate(R.layout.fragment_videos, container, false);
        videoList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.video_titles)));
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The two arrays are matched by index, so a tap on row 3 sends video_urls[3], and
                // video_urls needs at least as many entries as video_titles. The array is read
                // again on every tap.
                intent.putExtra("url", getResources().getStringArray(R.array.video_urls)[position]);
                startActivity(intent);
            }
        });
        return videoList;
    }
}
