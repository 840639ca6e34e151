/*
 * Screen listing the saved social links from preferences, together with how many posts each link
 * has in the publish queue. The links are kept as a Gson JSON array under prefs_social_links and
 * rewritten whenever a switch changes or the popup reports item 0. Queue data comes from
 * SocialViewModel: a load fills the adapter, and a finished delete triggers another load, so the
 * counts refresh after item 1 clears a link's queue.
 */
package com.app.LiveGPSTracker.app.socials;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.LiveGPSTracker.R;
import com.app.LiveGPSTracker.app.socials.linkclasses.SocialLink;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The socials screen: the saved links, each with its count of queued posts.
 */
public class SocialsActivity extends AppCompatActivity {
    private static final String PREFS_SOCIAL_LINKS = "prefs_social_links";
    private SharedPreferences preferences;
    private ArrayList<SocialLink> socialLinks;
    private SocialLinksAdapter adapter;
    private SocialViewModel socialViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socials);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing preference reads as an empty array, so the list starts empty rather than null.
        // The same list object goes to the adapter, so the adapter's edits are what saveLinks
        // writes.
        socialLinks = new Gson().fromJson(preferences.getString(PREFS_SOCIAL_LINKS, "[]"),
                new TypeToken<ArrayList<SocialLink>>() {}.getType());
        adapter = new SocialLinksAdapter(this, socialLinks);
        adapter.setCheckedChangeListener((position, checked) -> saveLinks());
        adapter.setPopupItemClickListener((itemId, position) -> {
            // Item 0 saves the list as the adapter left it; item 1 clears the queue of the link at
            // that position.
            if (itemId == 0) saveLinks();
            if (itemId == 1) deleteQueue(socialLinks.get(position));
        });
        RecyclerView list = findViewById(R.id.social_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        socialViewModel = new ViewModelProvider(this).get(SocialViewModel.class);
        socialViewModel.getPostPhotoData().observe(this, postData -> {
            adapter.setPostData(postData);
            adapter.notifyDataSetChanged();
        });
        socialViewModel.getOnDeletePosts().observe(this, deleted -> socialViewModel.loadPostPhotoData());
        socialViewModel.loadPostPhotoData();
    }

    private void saveLinks() {
        preferences.edit().putString(PREFS_SOCIAL_LINKS, new Gson().toJson(socialLinks)).apply();
    }

    /**
     * Takes the link's posts off the queue; the list reloads when they are deleted.
     */
    private void deleteQueue(SocialLink socialLink) {
        // The positions are indexes into the adapter's post list. For example, posts [vk,
        // telegram, vk] with link vk give {0, 2}.
        List<SocialsApi.PostPhoto> postData = adapter.getPostData();
        Set<Integer> positions = new HashSet<>();
        for (int i = 0; i < postData.size(); i++) {
            if (socialLink.equals(postData.get(i).getSocialLink())) positions.add(i);
        }
        socialViewModel.deletePosts(positions);
    }
}
